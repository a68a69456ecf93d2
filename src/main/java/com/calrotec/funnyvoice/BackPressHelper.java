package com.calrotec.funnyvoice;

import app.audio.ActivityStack;

/**
 * Lets a subscriber leave at once: the current activity finishes.
 */
public class BackPressHelper {

    public static void handle() {
        ActivityStack.instance.currentActivity().finish();
    }
}
