package app.dialog;

import com.calrotec.funnyvoice.R;

/**
 * The loading dialog shown while work is under way.
 */
public class DialogHelper extends BaseDialog {

    public DialogHelper() {
        super(R.layout.dialog_loading);
    }
}
