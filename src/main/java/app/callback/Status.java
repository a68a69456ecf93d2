package app.callback;

/**
 * The state of the work a Callback follows.
 */
public enum Status {
    RUNNING, FINISHED, FAILED
}
