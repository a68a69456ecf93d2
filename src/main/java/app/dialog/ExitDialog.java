package app.dialog;

import com.calrotec.funnyvoice.R;

/**
 * Asks before leaving; the screen that shows it finishes when it is dismissed.
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog() {
        super(R.layout.dialog_exit);
    }
}
