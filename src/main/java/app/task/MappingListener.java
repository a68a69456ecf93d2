/*
 * Forwards a finished promise's outcome to target: an error or cancellation passes through as it
 * is, and a value goes through mapper before target.setResult.
 */
package app.task;

/**
 * 结果映射监听
 */
public class MappingListener<R, T> implements Promise.Listener<T> {

    public final Promise target;
    public final Promise.Mapper mapper;

    public MappingListener(Promise source, Promise target, final Promise.Mapper mapper) {
        this.target = target;
        this.mapper = mapper;
    }

    @Override
    public void onComplete(Promise<T> promise) {
        if (promise.hasException()) {
            target.setException(promise.error);
        } else if (promise.cancelled) {
            target.cancelInternal();
        } else {
            try {
                // The raw mapper makes this cast unchecked; an exception thrown inside apply
                // becomes target's error instead.
                R result = (R) mapper.apply(promise.value);
                target.setResult(result);
            } catch (Exception e) {
                target.setException(e);
            }
        }
    }
}
