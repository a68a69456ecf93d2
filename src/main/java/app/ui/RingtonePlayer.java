/*
 * Plays ringtones with a MediaPlayer and reports playback to a list of PlayerListener objects. The
 * handlers onPrepared, onCompletion and onError update the current RingtoneInfo flags and state. A
 * daemon Timer polls the position every 200 ms and posts changes to the main thread for
 * onProgressChanged. stop only halts playback, while stopAndReset also resets the player and drops
 * the current ringtone.
 */
package app.ui;

import android.media.MediaPlayer;

import app.task.TaskExecutor;

import com.calrotec.funnyvoice.entity.RingtoneInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 铃声播放器
 */
public class RingtonePlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public int state = 0;//状态：0:Idle,1:Preparing,2:Playing
	public Timer timer;
	public MediaPlayer player;
	public TimerTask progressTask;
	public RingtoneInfo currentRingtone;
	public LinkedList<PlayerListener> listeners = new LinkedList<>();

	/**
	 * 播放器进度通知事件
	 */
	public interface PlayerListener {

		void onPlay(RingtoneInfo info);

		void onReset(RingtoneInfo info);

		void onStop(RingtoneInfo info);

		void onCompleted(RingtonePlayer player, RingtoneInfo info);

		void onErrorOccurred(RingtonePlayer player, RingtoneInfo info, int what, int extra);

		/**
		 * 进度通知 UI thread
		 *
		 */
		void onProgressChanged(RingtonePlayer player, RingtoneInfo info, long progressMs, long durationMs);
	}

	/**
	 * 停止
	 */
	public void stop() {
		// With no current ringtone nothing happens, not even cancelling the timer; otherwise
		// listeners hear onStop before the player stops.
		if (currentRingtone == null) {
			return;
		}
		currentRingtone.isPlaying = false;

		for (PlayerListener l : listeners) {
			//通知停止播放
			l.onStop(currentRingtone);
		}

		if(player != null){
			player.stop();
			// Returning to 0 keeps a preparation that finishes later from starting playback in
			// onPrepared.
			state = 0;
		}

		cancelProgressTimer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The timer is cancelled before the null check, so it stops even when no ringtone is
		// current.
		cancelProgressTimer();
		if (currentRingtone == null) {
			return;
		}
		currentRingtone.isPlaying = false;

		// 通知播放完毕后发生的事件
		for (PlayerListener l : listeners) {
			l.onCompleted(this, currentRingtone);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, final int what, final int extra) {
		//置软件当前的播放状态
		currentRingtone.isPlaying = false;
		for (PlayerListener listener : listeners) {
			//发生的事件和画面提示信息告知
			listener.onErrorOccurred(this, currentRingtone, what, extra);
		}

		stopAndReset();
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 播放准备好了
		if (state == 1) {
			// Playback starts only while state is still 1 from a requested preparation.
			state = 2;
			player.start();
		}
	}

	public final void stopAndReset() {
		if (player != null) {
			stop();
			player.reset();

			if (currentRingtone != null) {
				currentRingtone.currentSource = false;
				currentRingtone.isPlaying = false;
				currentRingtone = null;
			}
		}
	}

	/**
	 * 取消进度计时器
	 */
	public final void cancelProgressTimer() {
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	/**
	 * 开始进度计时器 定时 读取player进度信息 并 通知UI事件
	 */
	public final void startProgressTimer() {
		//如果进度计时器不为空 则取消原来的进度计时器, 否则创建一个新的
		if (timer != null) {
			// One daemon Timer is kept and only its task is replaced, since a cancelled TimerTask
			// cannot be scheduled again.
			this.cancelProgressTimer();
		} else {
			this.timer = new Timer("RingtonePlayer", true);
		}

		this.progressTask = new ProgressTask(this);

		timer.schedule(progressTask, 10, 200);
	}

	/**
	 * 定时 读取player进度信息 并 通知UI事件
	 */
	public class ProgressTask extends TimerTask {

		public long lastPosition = -1;
		public final RingtonePlayer owner;

		public ProgressTask(RingtonePlayer owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			//播放是否为空 播放是否结束 播放的集合是否大于0
			if (player != null && player.isPlaying() && listeners.size() > 0) {
				//播放器当前位置
				long position = player.getCurrentPosition();
				// Unchanged positions send no update, and a position past the duration is clamped,
				// e.g. 30050 against 30000 reports 30000.
				if (position == lastPosition) {
					return;
				}
				lastPosition = position;
				final long duration = player.getDuration();
				if (lastPosition > duration) {
					lastPosition = duration;
				}
				//使用主线程回调
				TaskExecutor.getInstance().postToMain(new ProgressNotifyTask(this, listeners, duration));
			}
		}

		/**
		 * UI thread 进度与长度通知
		 */
		public class ProgressNotifyTask implements Runnable {
			public final ProgressTask owner;
			public final List<PlayerListener> playerListeners;
			public final long duration;

			public ProgressNotifyTask(ProgressTask owner, List<PlayerListener> playerListeners, long duration) {
				this.owner = owner;
				this.playerListeners = playerListeners;
				this.duration = duration;
			}

			@Override
			public void run() {
				for (PlayerListener l : playerListeners) {
					// lastPosition and currentRingtone are read when this runs on the main thread,
					// not when it was posted, so a later tick can change what is reported.
					l.onProgressChanged(owner.owner, owner.owner.currentRingtone, owner.lastPosition, duration);
				}
			}
		}
	}
}
