/*
 * Splits work across threads: on a pool thread run computes result through doInBackground and
 * posts this same object to the main thread, where run then passes result to onPostExecute.
 */
package app.task;

import android.os.Looper;

/**
 * 后台任务抽象类
 */
public abstract class BackgroundTask<Param, Result> implements Runnable {


    /**
     * 任务数据对象
     */
    public Param param;

    /**
     * 返回对象
     */
    public Result result;

    @Override
    public final void run() {
        //当前线程不是主线程(在当前的线程中执行)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Pool threads have no Looper, so myLooper differs from the main one and the work runs
            // here.
            result = doInBackground(param);
            // If run is first called on the main thread, it skips doInBackground and passes
            // whatever result already holds.
            TaskExecutor.getInstance().postToMain(this);
            return;
        }
        //主线程中执行
        onPostExecute(result);
    }

    public abstract Result doInBackground(Param param);

    public abstract void onPostExecute(Result result);

}
