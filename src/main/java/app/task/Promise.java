/*
 * Implements a one-shot Future with callbacks: at most one of setResult, setException or
 * cancelInternal takes effect, decided by a done check under lock. That call copies the matching
 * listener lists, clears them and posts the copies to the main thread. Blocking get waits on lock
 * until a completion call runs notifyAll. The first listener registration records startTime and,
 * when timeout is positive, schedules timeoutTask, which completes the promise with a
 * TimeoutException; completing the promise removes that pending main-thread post.
 */
package app.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 线程任务接口
 */
public class Promise<T> implements Future<T> {

    /**
     * 回调函数
     */
    public interface Listener<T> {
        /**
         * 完成回调
         */
        void onComplete(Promise<T> promise);
    }

    /**
     * 结果映射接口
     */
    public interface Mapper<R, T> {

        /**
         * Listeners run from notifyListeners posts, so MappingListener and ChainListener call
         * apply on the main thread.
         */
        R apply(T input);
    }


    /**
     * 返回结果
     */
    public T value;

    /**
     * 返回的错误
     */
    public Exception error;

    /**
     * 成功的回调
     */
    public List<Listener<T>> successListeners = new ArrayList<>();
    /**
     * 失败的回调
     */
    public List<Listener<T>> failureListeners = new ArrayList<>();

    /**
     * 待处理的监听器
     */
    public List<Listener<T>> pendingListeners = new ArrayList<>();

    /**
     * 收听包括成功和失败
     */
    public List<Listener<T>> listeners = new ArrayList<>();

    /**
     * 锁
     */
    public final Object lock = new Object();

    /**
     * 是否完成
     */
    public boolean done = false;
    /**
     * 是否取消
     */
    public boolean cancelled = false;

    /**
     * 开始时间
     */
    public long startTime = 0;

    /**
     * 超时时间
     */
    public long timeout = 0;

    /**
     * Either posted to the main thread with the remaining delay or submitted to the pool when
     * already overdue; if the promise is done by then, setException returns false and nothing
     * changes.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setException(new TimeoutException("Wait timeout"));
        }
    };


    /**
     * Cancellation leaves error null, so this is false for cancelled and successful promises
     * alike.
     */
    public boolean hasException() {
        return error != null;
    }

    /**
     * 添加一个完成后的回调
     */
    public Promise addListener(final Listener<T> listener) {
        //先判断是否完成
        if (done) {
            //返回回调
            notifyListeners(Collections.singletonList(listener));
        } else {
            // Only the first registration starts the clock, so timeout must be set before any
            // listener is added; later registrations do not schedule again.
            if (startTime == 0) {
                //记录开始时间
                startTime = System.currentTimeMillis();
                scheduleTimeout();
            }

            //如果没有结束 加入监听集合
            synchronized (lock) {
                // Rechecking done under lock covers a completion call that copies the lists
                // between the first check and this add; without the fallback after the block, the
                // listener would never be called.
                if (!done) {
                    listeners.add(listener);
                    return this;
                }
            }
            //返回回调
            notifyListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * 添加一个失败的回调
     */
    public Promise addFailureListener(final Listener<T> listener) {
        // Tests hasException rather than done, so a promise that already succeeded or was
        // cancelled falls through to registration and then drops the listener.
        if (hasException()) {
            //返回回调
            notifyListeners(Collections.singletonList(listener));
            return this;
        } else {
            if (startTime == 0) {
                //记录开始时间
                startTime = System.currentTimeMillis();
                scheduleTimeout();
            }
            synchronized (lock) {
                if (!done) {
                    failureListeners.add(listener);
                    return this;
                }
            }
            // Reached only when completion happened during registration; the listener fires for a
            // failure only, so a success or cancellation leaves it uncalled.
            if (hasException()) {
                notifyListeners(Collections.singletonList(listener));
            }
            return this;
        }
    }

    /**
     * 添加一个成功的回调
     */
    public Promise addSuccessListener(final Listener<T> listener) {
        // A finished promise notifies a success listener only when it holds a value; after an
        // error or cancellation the listener is dropped.
        if (done) {
            if (!cancelled && !hasException()) {
                notifyListeners(Collections.singletonList(listener));
            }
            return this;
        } else {
            if (startTime == 0) {
                //记录开始时间
                startTime = System.currentTimeMillis();
                scheduleTimeout();
            }

            //成功之后调用
            synchronized (lock) {
                if (!done) {
                    successListeners.add(listener);
                    return this;
                }
            }
            if (!cancelled && !hasException()) {
                notifyListeners(Collections.singletonList(listener));
            }
            return this;
        }
    }

    /**
     * 取消当前的正在执行或者等待执行的线程任务
     *
     * @param mayInterruptIfRunning 是否允许中断正在执行的线程任务
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling only marks this promise done and cancelled and notifies pendingListeners and
        // listeners; it returns false once the promise is complete.
        return cancelInternal();
    }

    /**
     * 当前任务是否成功完成
     */
    public boolean isSuccessful() {
        // Serves as the lock-free fast path of both get methods.
        return done && !cancelled && !hasException();
    }

    public boolean cancelInternal() {

        if (done) {
            return false;
        }
        cancelTimeout();
        List<Listener<T>> clonePendingListeners;
        List<Listener<T>> cloneListeners;
        //加锁：保证当前的线程任务不能执行直到这个认为执行结束才执行下个线程任务
        synchronized (lock) {
            //保证多线程的数据一致性
            if (done) {
                //先判断是否已经完成
                return false;
            }
            // successListeners and failureListeners are not copied, so a cancellation reaches only
            // pendingListeners and listeners.
            cancelled = true;
            done = true;
            //通知 完成 状态
            clonePendingListeners = new ArrayList<>(pendingListeners);
            cloneListeners = new ArrayList<>(listeners);
            //释放锁 通知其余争取资源的线程来抢资源
            lock.notifyAll();
        }

        // The lists are emptied after copying, so a listener is notified once; later registrations
        // take the done branches instead.
        clearListeners();
        notifyListeners(clonePendingListeners);
        notifyListeners(cloneListeners);
        return true;
    }

    /**
     * 创建超时任务
     */
    public final void scheduleTimeout() {
        // Does nothing unless a start time and a positive timeout exist. Example: timeout 5000,
        // startTime 1000; at time 3000 realTimeout is 5000 - 2000 = 3000 and the task is posted
        // with that delay, while at time 7000 it is -1000 and the task goes straight to the pool.
        if (startTime > 0 && timeout > 0) {
            long realTimeout = timeout - (System.currentTimeMillis() - startTime);
            if (realTimeout > 0) {
                TaskExecutor.getInstance().postToMainDelayed(timeoutTask, realTimeout);
            } else {
                TaskExecutor.getInstance().submit(timeoutTask);
            }
        }
    }

    /**
     * 获取当前任务的返回对象
     */
    @Override
    public T get() throws InterruptedException, ExecutionException {

        if (isSuccessful()) {
            return value;
        }
        //加锁：保证当前的线程任务不能执行直到这个认为执行结束才执行下个线程任务
        synchronized (lock) {
            //保证多线程的数据一致性
            if (hasException()) {
                // Checking the error before cancellation is safe because a promise completes once
                // and never holds both.
                throw new ExecutionException(error);
            }
            if (cancelled) {
                throw new CancellationException();
            }
            if (done) {
                return value;
            }
            //释放锁
            lock.wait();
        }
        // There is a single wait; after notifyAll from a completion call, the outcome is read
        // again outside the lock.
        if (cancelled) {
            throw new CancellationException();
        }
        if (hasException()) {
            throw new ExecutionException(error);
        }
        return value;
    }

    /**
     * 当前的线程任务是否已取消
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 当前的线程任务是否执行完成
     */
    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * A null exception is rejected before any state changes, so it cannot complete the promise;
     * only failureListeners and listeners get this outcome.
     */
    public boolean setException(Exception exception) {
        if (done || exception == null) {
            return false;
        }
        cancelTimeout();
        List<Listener<T>> clonefailureListeners;
        List<Listener<T>> clonelisteners;
        synchronized (lock) {
            if (done) {
                return false;
            }
            error = exception;
            done = true;
            clonefailureListeners = new ArrayList<>(failureListeners);
            clonelisteners = new ArrayList<>(listeners);
            lock.notifyAll();
        }
        clearListeners();
        notifyListeners(clonefailureListeners);
        notifyListeners(clonelisteners);
        return true;
    }

    public final void clearListeners() {
        successListeners.clear();
        failureListeners.clear();
        pendingListeners.clear();
        listeners.clear();
    }


    /**
     * 获取当前任务的返回对象
     */
    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A timeout under one millisecond waits one millisecond, since wait(0) would block until
        // notified.
        if (isSuccessful()) {
            return value;
        }
        //加锁：保证当前的线程任务不能执行直到这个认为执行结束才执行下个线程任务
        synchronized (lock) {
            //保证多线程的数据一致性
            if (hasException()) {
                throw new ExecutionException(error);
            }
            if (cancelled) {
                throw new CancellationException();
            }
            if (done) {
                return value;
            }
            //释放锁
            lock.wait(Math.max(1, unit.toMillis(timeout)));
        }
        // If done is still false after the wait, no completion arrived in time; for example, a 2
        // second timeout waits 2000 ms, and without notifyAll it ends here.
        if (!done) {
            throw new TimeoutException("Wait timeout");
        }
        // Unlike get(), this reports cancellation before an error; the two never coexist.
        if (cancelled) {
            throw new CancellationException();
        }
        if (hasException()) {
            throw new ExecutionException(error);
        }
        return value;
    }

    /**
     * 设置当前线程任务的结果
     */
    public boolean setResult(T result) {
        // A null result is accepted and completes the promise as successful, unlike a null
        // exception in setException.
        if (done) {
            return false;
        }
        cancelTimeout();
        List<Listener<T>> clonesuccessListeners;
        List<Listener<T>> clonelisteners;
        synchronized (lock) {
            if (done) {
                return false;
            }
            value = result;
            done = true;
            clonesuccessListeners = new ArrayList<>(successListeners);
            clonelisteners = new ArrayList<>(listeners);
            lock.notifyAll();
        }
        clearListeners();
        notifyListeners(clonesuccessListeners);
        notifyListeners(clonelisteners);
        return true;
    }

    /**
     * This removes only a main-handler post; a timeoutTask that scheduleTimeout already handed to
     * the pool still runs and finds the promise done.
     */
    public final void cancelTimeout() {
        TaskExecutor.getInstance().removeFromMain(timeoutTask);
    }

    /**
     * Posts one main-thread runnable per call, so listeners run later and in list order, even for
     * a promise that was already done when they registered.
     */
    public final void notifyListeners(final List<Listener<T>> listeners) {
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                for (Listener<T> listener : listeners) {
                    listener.onComplete(Promise.this);
                }
            }
        });
    }
}
