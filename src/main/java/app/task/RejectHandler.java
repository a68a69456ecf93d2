/*
 * Takes tasks the thread pool rejects and puts them into its TaskQueue through enqueue, which
 * bypasses that queue's refusing offer.
 */
package app.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拒绝处理类
 */
public class RejectHandler implements RejectedExecutionHandler {

    public RejectHandler(String name) {
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        TaskQueue queue = (TaskQueue) executor.getQueue();
        queue.enqueue(runnable);
    }
}
