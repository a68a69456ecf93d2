/*
 * Listener receiving a typed result, an error, completion and status updates.
 */
package app.callback;

public interface Callback<T> {
    void onResult(T result);
    void onError(Throwable throwable);
    void onComplete();
    void onStatus(Status status);
}
