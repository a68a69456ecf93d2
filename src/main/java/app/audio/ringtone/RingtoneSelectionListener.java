package app.audio.ringtone;

/**
 * What a recorder hands its finished recording to; MainActivityCallback opens the effect screen with it.
 */
public interface RingtoneSelectionListener {
}
