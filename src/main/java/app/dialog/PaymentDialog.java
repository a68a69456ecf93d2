package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.billing.BillingManager;

import com.calrotec.funnyvoice.R;

/**
 * Offers the weekly subscription; its buy button starts the purchase and closes the dialog.
 */
public class PaymentDialog extends BaseDialog {

    public PaymentDialog() {
        super(R.layout.dialog_payment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.buy).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy) {
            BillingManager.getInstance().purchase(getActivity(), "voice.changer.week");
        }
        super.onClick(v);
    }
}
