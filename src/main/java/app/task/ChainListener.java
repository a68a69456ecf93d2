/*
 * Chains asynchronous steps. When the source promise finishes, its error or cancellation is passed
 * to target. A value is mapped into a new promise, and that promise's outcome is forwarded
 * unchanged into next through a MappingListener with an identity mapper.
 */
package app.task;

/**
 * 链式任务监听
 */
public class ChainListener<R, T> implements Promise.Listener<T> {

    public final Promise target;
    public final Promise.Mapper<Promise<R>, T> mapper;
    public final Promise<R> next;

    public ChainListener(Promise source, Promise target, final Promise.Mapper<Promise<R>, T> mapper, Promise<R> next) {
        this.target = target;
        this.mapper = mapper;
        this.next = next;
    }

    @Override
    public void onComplete(Promise<T> promise) {
        if (promise.hasException()) {
            target.setException(promise.error);
        } else if (promise.cancelled) {
            target.cancelInternal();
        } else {
            try {
                // Only an exception thrown by mapper itself reaches target; once the inner promise
                // exists, its own failure or cancellation goes to next instead.
                Promise<R> internalPromise = mapper.apply(promise.value);
                Promise.Mapper<R, R> idMapper = new Promise.Mapper<R, R>() {

                    @Override
                    public R apply(R input) {
                        return input;
                    }
                };
                internalPromise.addListener(new MappingListener<R, R>(internalPromise, next, idMapper));

            } catch (Exception e) {
                target.setException(e);
            }
        }
    }
}
