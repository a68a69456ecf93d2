/*
 * Self-rescheduling countdown for the payment screen. Each run shows the remaining time as mm:ss,
 * takes off one second and reposts itself one second later. When the time runs out it finishes the
 * activity.
 */
package app.audio;

import app.task.TaskExecutor;

import com.calrotec.funnyvoice.PaymentActivity;

import java.util.Locale;

public class PaymentCountdown implements Runnable {
    public final PaymentActivity activity;
    public final long duration;
    public long remainingMillis;

    public PaymentCountdown(PaymentActivity activity, long duration) {
        this.activity = activity;
        this.duration = duration;
        this.remainingMillis = duration;
    }

    @Override
    public void run() {
        // A destroyed activity ends the chain, so neither the view update nor finish runs on it.
        if (activity.isDestroyed()) {
            return;
        }
        // For example, 125000 ms gives 2 minutes and 5 seconds, shown as 02:05; the modulo drops
        // whole hours.
        long minutes = (remainingMillis % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (remainingMillis % (60 * 1000)) / 1000;
        String remainingTime = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        activity.countdownView.setText(remainingTime);

// 更新剩余时间
        remainingMillis -= 1000;

// 如果剩余时间不小于0，则继续定时任务
        if (remainingMillis >= 0) {
            TaskExecutor.getInstance().postToMainDelayed(this, 1000);
        } else {
// 倒计时结束的处理逻辑
            activity.finish();
        }
    }
}
