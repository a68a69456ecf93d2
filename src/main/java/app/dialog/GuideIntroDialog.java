package app.dialog;

import com.calrotec.funnyvoice.R;

/**
 * Tells a new user what the guided control does.
 */
public class GuideIntroDialog extends BaseDialog {

    public GuideIntroDialog() {
        super(R.layout.dialog_guide_intro);
    }
}
