/*
 * Checks TaskExecutor's two jobs. A BackgroundTask computes on a pool thread whose name starts
 * with "TaskExecutor-", and onPostExecute then receives the result on the main thread. A fresh
 * executor runs at most seven tasks at once and queues the rest.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Background work and the pool that runs it. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void aBackgroundTaskComputesOffTheMainThreadAndDeliversOnIt() throws Exception {
        Thread main = Thread.currentThread();
        // The anonymous task writes its threads and result into these arrays, because captured
        // locals must be effectively final.
        Thread[] threads = new Thread[2];
        String[] delivered = new String[1];
        TaskExecutor.getInstance().executeTask(21, new BackgroundTask<Integer, String>() {
            @Override
            public String doInBackground(Integer param) {
                threads[0] = Thread.currentThread();
                return "x" + param * 2;
            }

            @Override
            public void onPostExecute(String result) {
                threads[1] = Thread.currentThread();
                delivered[0] = result;
            }
        });
        // onPostExecute arrives through the main looper, so the loop keeps idling it while the
        // pool works, for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (delivered[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // 21 * 2 = 42 with "x" in front.
        assertEquals("x42", delivered[0]);
        assertNotSame(main, threads[0]);
        assertTrue(threads[0].getName().startsWith("TaskExecutor-"));
        assertSame(main, threads[1]);
    }

    @Test
    public void tasksBeyondSevenThreadsWaitInTheQueue() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(10);
        AtomicInteger running = new AtomicInteger();
        // Each of the ten tasks counts itself as running and then blocks on release, so no thread
        // frees up before the check.
        for (int i = 0; i < 10; i++) {
            executor.submit(() -> {
                running.incrementAndGet();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                done.countDown();
            });
        }
        // After 200 ms, seven tasks hold the pool's threads and the other three wait in its queue.
        // Opening the latch lets all ten finish.
        Thread.sleep(200);
        assertEquals(7, running.get());
        assertEquals(3, executor.executor.getQueue().size());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
