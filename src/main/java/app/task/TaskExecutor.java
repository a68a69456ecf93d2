/*
 * Process-wide singleton that runs work on a thread pool and posts work to the main thread through
 * one Handler. Because TaskQueue refuses offer, the pool grows from 3 to 7 threads before
 * RejectHandler queues any extra task. Promise and BackgroundTask use it for main-thread callbacks
 * and timeouts.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器
 */
public class TaskExecutor {


    public static volatile TaskExecutor instance;
    public Handler mainHandler;
    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        //初始化线程池
        //核心线程数量3,最大线程数量7,空闲时间5000毫秒,时间单位TimeUnit.MILLISECONDS,队列TaskQueue,创建线程的类TaskThreadFactory,拒绝的处理类RejectHandler
        executor = new ThreadPoolExecutor(
                3,
                7,
                5000,
                TimeUnit.MILLISECONDS,
                new TaskQueue(null), new TaskThreadFactory(null), new RejectHandler(null));
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 提交线程任务
     */
    public synchronized void submit(Runnable task) {
        executor.execute(task);
    }

    /**
     * 移除主线程中的任务
     */
    public synchronized void removeFromMain(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /**
     * 提交主线程任务
     */
    public synchronized void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * 提交主线程延时任务
     */
    public synchronized void postToMainDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * 执行后台任务
     */
    public synchronized <Param, Result> void executeTask(Param param, BackgroundTask<Param, Result> task) {
        // param lives on the task object, so running one task object twice at once lets the second
        // param overwrite the first.
        task.param = param;
        executor.execute(task);
    }
}
