/*
 * Exercises Promise on Robolectric's main looper: completion, listener dispatch, cancellation,
 * time-outs, chained and mapped promises, and blocking get. Listeners are called through the main
 * looper, not inside the call that completes the promise or adds the listener. Each test therefore
 * idles the looper before it checks what the told list recorded. JUnit makes a new instance for
 * each test, so told starts empty every time.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Promise completion, listeners, cancelling, time-outs and chaining. */
@RunWith(RobolectricTestRunner.class)
public class PromiseTest {
    /**
     * Every promise the record listener was called with, in call order; tests count its entries to
     * see how many notifications arrived.
     */
    public final List<Promise<Integer>> told = new ArrayList<>();
    public final Promise.Listener<Integer> record = told::add;

    /**
     * Runs the main looper's tasks that are due now; delayed tasks such as a pending time-out stay
     * queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstCompletionWins() {
        Promise<Integer> promise = new Promise<>();
        promise.addListener(record);
        assertTrue(promise.setResult(1));
        // After the first setResult succeeds, each later completion attempt returns false and the
        // value stays 1.
        assertFalse(promise.setResult(2));
        assertFalse(promise.setException(new Exception()));
        assertFalse(promise.cancelInternal());
        idle();
        assertEquals(1, told.size());
        assertEquals(Integer.valueOf(1), promise.value);
        assertTrue(promise.isSuccessful());
    }

    @Test
    public void aListenerAddedAfterCompletionStillRunsOnTheMainThread() {
        Promise<Integer> promise = new Promise<>();
        promise.setResult(5);
        promise.addListener(record);
        // The promise is already complete, yet addListener does not call the listener itself; the
        // call waits for the looper.
        assertTrue(told.isEmpty());
        idle();
        assertEquals(1, told.size());
    }

    @Test
    public void successAndFailureListenersHearOnlyTheirOutcome() {
        Promise<Integer> succeeded = new Promise<>();
        succeeded.addFailureListener(record);
        succeeded.setResult(1);
        Promise<Integer> failed = new Promise<>();
        failed.addSuccessListener(record);
        failed.setException(new IllegalStateException());
        idle();
        // Neither promise's outcome matched the listener it had, so nothing was recorded. A
        // failure listener added after the failure then runs exactly once.
        assertTrue(told.isEmpty());
        failed.addFailureListener(record);
        idle();
        assertEquals(1, told.size());
    }

    @Test
    public void cancellingNotifiesTheListeners() {
        Promise<Integer> promise = new Promise<>();
        promise.addListener(record);
        // cancel on a pending promise returns true, notifies listeners, and leaves the promise
        // cancelled rather than successful.
        assertTrue(promise.cancel(true));
        idle();
        assertEquals(1, told.size());
        assertTrue(promise.isCancelled());
        assertFalse(promise.isSuccessful());
    }

    @Test
    public void anUnansweredPromiseTimesOut() {
        Promise<Integer> promise = new Promise<>();
        promise.timeout = 1000;
        promise.addListener(record);
        // timeout is counted in milliseconds of looper time: at 999 ms the promise is still
        // pending, and the 1000th ms fails it with a TimeoutException and notifies the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(promise.isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(promise.error instanceof TimeoutException);
        assertEquals(1, told.size());
    }

    @Test
    public void chainsAndMappingsPassValuesAndErrorsOn() {
        Promise<Integer> source = new Promise<>();
        Promise<Integer> target = new Promise<>();
        Promise<Integer> next = new Promise<>();
        // The function's inner promise resolves with 4 * 10 = 40. That value ends up in next,
        // while target stays pending.
        source.addListener(new ChainListener<Integer, Integer>(source, target, value -> {
            Promise<Integer> inner = new Promise<>();
            inner.setResult(value * 10);
            return inner;
        }, next));
        source.setResult(4);
        idle();
        idle();
        assertEquals(Integer.valueOf(40), next.value);
        assertFalse(target.isDone());

        Exception error = new Exception("no");
        Promise<Integer> failing = new Promise<>();
        Promise<Integer> failedTarget = new Promise<>();
        failing.addListener(new ChainListener<Integer, Integer>(failing, failedTarget, value -> null, new Promise<>()));
        // A failed source never calls the function; the same exception object is passed on to the
        // target.
        failing.setException(error);
        idle();
        assertSame(error, failedTarget.error);

        Promise<Integer> mapped = new Promise<>();
        Promise<String> mappedTarget = new Promise<>();
        // An exception thrown by the mapping function becomes the target's error, and its value
        // stays null.
        mapped.addListener(new MappingListener<String, Integer>(mapped, mappedTarget, value -> {
            throw new IllegalArgumentException("bad");
        }));
        mapped.setResult(1);
        idle();
        assertEquals("bad", mappedTarget.error.getMessage());
        assertNull(mappedTarget.value);
    }

    @Test
    public void getThrowsForAFailedOrCancelledPromiseAndTimesOutBelowAMillisecond() throws Exception {
        Promise<Integer> failed = new Promise<>();
        IllegalStateException error = new IllegalStateException("no");
        failed.setException(error);
        // get wraps a failure in ExecutionException and keeps the original as the cause, with or
        // without a time limit. A cancelled promise throws CancellationException instead.
        assertSame(error, assertThrows(ExecutionException.class, failed::get).getCause());
        assertSame(error, assertThrows(ExecutionException.class, () -> failed.get(1, TimeUnit.SECONDS)).getCause());
        Promise<Integer> cancelled = new Promise<>();
        cancelled.cancel(true);
        assertThrows(CancellationException.class, cancelled::get);
        assertThrows(CancellationException.class, () -> cancelled.get(1, TimeUnit.SECONDS));

        // 5 microseconds is below one millisecond, yet the timed get still gives up with
        // TimeoutException. It runs on another thread, so a wait that never ends fails the test
        // after 2 s instead of blocking it.
        Future<Integer> waiting = Executors.newSingleThreadExecutor().submit(() -> new Promise<Integer>().get(5, TimeUnit.MICROSECONDS));
        ExecutionException timedOut = assertThrows(ExecutionException.class, () -> waiting.get(2, TimeUnit.SECONDS));
        assertTrue(timedOut.getCause() instanceof TimeoutException);
    }
}
