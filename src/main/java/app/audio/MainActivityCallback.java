package app.audio;

import app.audio.ringtone.RingtoneSelectionListener;

import com.calrotec.funnyvoice.MainActivity;

/**
 * Wraps the main activity for ringtone selection; OpenEffectTask reaches the activity through it.
 */
public class MainActivityCallback implements RingtoneSelectionListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
