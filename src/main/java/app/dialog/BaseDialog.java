package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.audio.ActivityStack;
import app.task.TaskExecutor;

import com.calrotec.funnyvoice.R;

/**
 * A dialog shown on the current activity. It shows the layout given to the constructor, and a view with the id
 * button_ok closes it.
 */
public class BaseDialog extends DialogFragment implements View.OnClickListener {
    /** The layout. */
    public int layoutId;
    /** Whether back or a tap outside closes it. */
    public boolean cancelable = true;
    /** The dialog, once created. */
    public Dialog dialog;
    public DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);
        View ok = root.findViewById(R.id.button_ok);
        if (ok != null) {
            ok.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        adjustLayoutParams(params);
        window.setAttributes(params);
    }

    /**
     * Lets a dialog size its window before it shows.
     */
    public void adjustLayoutParams(WindowManager.LayoutParams params) {
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void show() {
        FragmentActivity activity = (FragmentActivity) ActivityStack.instance.currentActivity();
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Dismisses on the main thread, so it may be called from a worker.
     */
    public void dismissDialog() {
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        });
    }
}
