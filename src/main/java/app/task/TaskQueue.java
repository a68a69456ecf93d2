/*
 * Blocking queue whose two offer methods both refuse, so ThreadPoolExecutor starts threads up to
 * its maximum instead of queueing; tasks rejected after that enter through enqueue, which calls
 * the real offer.
 */
package app.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列
 */
public class TaskQueue<T> extends LinkedBlockingQueue<T> {

    public TaskQueue() {
    }

    public boolean enqueue(T runnable) {
        return super.offer(runnable);
    }

    public TaskQueue(QueueMarker marker) {
    }

    @Override
    public boolean offer(T runnable) {
        return false;
    }


    @Override
    public boolean offer(T runnable, long timeout, TimeUnit unit) {
        return false;
    }
}
