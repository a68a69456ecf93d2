/*
 * Lists audio files and plays the tapped one through a RingtonePlayer. The player's listener
 * callbacks then drive the spinning disc, the play/pause icon, the progress bar and the time text.
 * Rows call startPlayback, and their check box opens AudioEffectActivity for that file.
 * startPlayback and the play button read and write the player's fields directly: state, its
 * MediaPlayer, currentRingtone, listeners and timer. onCreate must create the player before any
 * row binds or playback starts, because both dereference it.
 */
package com.calrotec.funnyvoice;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.BaseAdActivity;
import app.audio.ListRotationResetListener;
import app.audio.LocalRingtoneLoadTask;
import app.audio.MediaFolderCallback;
import app.ads.InterstitialManager;
import app.task.TaskExecutor;
import app.ui.PermissionHelper;
import app.ui.RingtonePlayer;

import com.calrotec.funnyvoice.entity.RingtoneInfo;
import com.luck.picture.lib.model.LocalMediaLoader;

import java.io.File;
import java.util.List;
import java.util.Timer;

import org.fmod.FMOD;

public class AudioListActivity extends BaseAdActivity implements RingtonePlayer.PlayerListener {
    public ImageView discImage;
    public ImageView playButton;
    public ObjectAnimator rotateAnimator;
    public ProgressBar progressBar;
    public TextView durationText;
    public RingtoneAdapter adapter;
    /**
     * Set from the "resource" extra. The value 1 picks the title main_2 and LocalRingtoneLoadTask;
     * any other value picks main_1 and LocalMediaLoader.
     */
    public int resourceType = 0;

    /**
     * Shared by binding, playback and the play button. It is created in onCreate, and this
     * activity registers itself as one of its listeners.
     */
    public RingtonePlayer player;

    /**
     * A null ringtones list counts as empty. The selected row is the one whose path matches
     * player.currentRingtone.
     */
    public class RingtoneAdapter extends RecyclerView.Adapter {

        /**
         * Nothing in the shown code assigns this list, so it stays null until something outside
         * sets it; getItemCount then reports 0.
         */
        public List<RingtoneInfo> ringtones;

        public class RingtoneViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView descView;
            public TextView pathView;

            public RingtoneViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                descView = itemView.findViewById(R.id.desc);
                pathView = itemView.findViewById(R.id.path);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts playback of this row's ringtone. The refresh afterwards moves the
                        // selected highlight to the row that now matches player.currentRingtone.
                        AudioListActivity.playRingtone(getOuterAdapter().getOuterActivity(),
                                getOuterAdapter().ringtones.get(getAdapterPosition()));
                        RingtoneAdapter.this.notifyDataSetChanged();
                    }
                });
                itemView.findViewById(R.id.check_box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check box opens the effects screen for this row, passing its
                        // RingtoneInfo as the "ringtoneInfo" extra instead of playing it.
                        Intent intent = new Intent(AudioListActivity.this, AudioEffectActivity.class);
                        intent.putExtra("ringtoneInfo", getOuterAdapter().ringtones.get(getAdapterPosition()));
                        startActivity(intent);
                    }
                });
            }

            final RingtoneAdapter getOuterAdapter() {
                return RingtoneAdapter.this;
            }
        }

        final AudioListActivity getOuterActivity() {
            return AudioListActivity.this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RingtoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RingtoneViewHolder viewHolder = (RingtoneViewHolder) holder;
            RingtoneInfo info = ringtones.get(position);
            String userPath = info.getPath();
            // The title is the text after the last separator, so "/music/a/b.mp3" shows "b.mp3",
            // and a path with no separator is shown whole.
            int index = userPath.lastIndexOf(File.separator);
            if (index != -1) {
                viewHolder.titleView.setText(info.getPath().substring(index + 1));
            } else {
                viewHolder.titleView.setText(info.getPath());
            }
            viewHolder.descView.setText(formatDuration(info.getDuration()));
            viewHolder.pathView.setText(info.getPath());
            RingtoneInfo currentInfo = player.currentRingtone;
            // Rows are matched by path text, so a different RingtoneInfo object with the same path
            // is still shown as selected.
            if (currentInfo != null && TextUtils.equals(currentInfo.getPath(), userPath)) {
                viewHolder.itemView.setSelected(true);
            } else {
                viewHolder.itemView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return ringtones == null ? 0 : ringtones.size();
        }
    }

    /**
     * Static entry used by the row click listener; it only forwards to startPlayback on the given
     * activity.
     */
    public static void playRingtone(AudioListActivity activity, RingtoneInfo info) {
        activity.startPlayback(info);
    }

    @Override
    public void onReset(RingtoneInfo ringtoneInfo) {
        // Cancels any running animator first so that two animators never drive the disc at once.
        // The rotation then restarts at 0 degrees, one full turn every 3000 ms, repeating until
        // cancelled.
        cancelRotation();
        rotateAnimator = ObjectAnimator.ofFloat(discImage,
                "rotation", 0f, 360f);
        rotateAnimator.addUpdateListener(new ListRotationResetListener(AudioListActivity.this));
        rotateAnimator.setDuration(3000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        // A pause icon marks the playing state, and onClick checks currentRingtone.isPlaying for
        // the same meaning.
        playButton.setImageResource(R.mipmap.audio_pause);
    }

    @Override
    public void onStop(RingtoneInfo ringtoneInfo) {
        cancelRotation();
        playButton.setImageResource(R.mipmap.audio_play);
        cancelRotation();
    }

    public final void startPlayback(RingtoneInfo info) {
        RingtonePlayer player = this.player;
        if (info != null) {
            // Both flags are set before the branch. A null info skips everything except the list
            // refresh at the end.
            info.currentSource = true;
            info.isPlaying = true;
            RingtoneInfo current = player.currentRingtone;
            // Same path as the loaded ringtone. State 0 gets state 1 and prepareAsync. State 2
            // with a stopped MediaPlayer is resumed with start(). Any other state is left alone,
            // but listeners still get onReset.
            if (current != null && info.isSelfPath(current.getPath())) {
                // Same ringtone: prepare it if idle, or resume it if prepared and not playing
                int state = player.state;
                if (state != 0) {
                    if (state == 2 && !player.player.isPlaying()) {
                        player.player.start();
                        player.startProgressTimer();
                    }
                } else {
                    player.state = 1;
                    player.player.prepareAsync();
                    player.startProgressTimer();
                }
                for (RingtonePlayer.PlayerListener listener : player.listeners) {
                    listener.onReset(info);
                }
            } else {
                // The first playback creates the MediaPlayer with the RingtonePlayer as its error,
                // completion and prepared listener and sets state 0. Later playbacks reuse it
                // through stopAndReset before the new data source is set.
                if (player.player == null) {
                    player.player = new MediaPlayer();
                    player.player.setOnErrorListener(player);
                    player.player.setOnCompletionListener(player);
                    player.player.setOnPreparedListener(player);
                    player.state = 0;
                } else {
                    player.stopAndReset();
                }
                try {
                    player.player.setDataSource(info.getPath());
                } catch (Exception e) {
                    if (player.player != null) {
                        player.stop();
                        player.player.release();
                        player.player = null;
                        player.currentRingtone = null;
                    }
                    Timer timer = player.timer;
                    if (timer != null) {
                        timer.cancel();
                        player.timer = null;
                    }
                    player.progressTask = null;
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Listeners hear about the new ringtone before player.currentRingtone is switched, so they
                // must use the info they are given.
                for (RingtonePlayer.PlayerListener listener : player.listeners) {
                    listener.onReset(info);
                }
                // State 1 is set before prepareAsync, so a repeat tap on this row meanwhile falls
                // into the same-path branch and changes nothing.
                player.currentRingtone = info;
                player.state = 1;
                player.player.prepareAsync();
                player.startProgressTimer();
            }
        }
        // Refreshed on every path except the failed data source, which refreshes and returns
        // early, so row highlights follow currentRingtone.
        adapter.notifyDataSetChanged();
    }

    public final void cancelRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imageView5) {
            finish();
        } else if (v.getId() == R.id.play) {
            // The play button does nothing while the list is empty, including before any files are
            // loaded.
            if (adapter.getItemCount() <= 0) {
                return;
            }
            RingtoneInfo current = player.currentRingtone;
            if (current != null) {
                // Playing: the MediaPlayer is paused and listeners get onPlay, which here shows
                // the play icon and stops the disc. Paused: start() is called only if a
                // MediaPlayer exists and is idle, followed by onReset to spin the disc again.
                if (current.isPlaying) {
                    MediaPlayer mediaPlayer = player.player;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        player.player.pause();
                    }
                    player.currentRingtone.isPlaying = false;
                    for (RingtonePlayer.PlayerListener listener : player.listeners) {
                        listener.onPlay(player.currentRingtone);
                    }
                } else {
                    MediaPlayer mediaPlayer = player.player;
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        player.player.start();
                        player.currentRingtone.isPlaying = true;
                        for (RingtonePlayer.PlayerListener listener : player.listeners) {
                            listener.onReset(player.currentRingtone);
                        }
                    }
                }
            } else {
                // No ringtone chosen yet, so the button plays the first row.
                if (adapter.ringtones != null && adapter.ringtones.size() > 0) {
                    startPlayback(adapter.ringtones.get(0));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        findViewById(R.id.imageView5).setOnClickListener(this);
        setLightStatusBar(true);
        resourceType = getIntent().getIntExtra("resource", 0);
        TextView title = findViewById(R.id.textView8);
        if (resourceType == 1) {
            title.setText(R.string.main_2);
        } else {
            title.setText(R.string.main_1);
        }
        discImage = findViewById(R.id.imageView6);
        playButton = findViewById(R.id.play);
        progressBar = findViewById(R.id.progress_bar);
        durationText = findViewById(R.id.duration);
        playButton.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RingtoneAdapter();
        recyclerView.setAdapter(adapter);

        PermissionHelper.requestStoragePermission(new PermissionHelper.Callback() {
            @Override
            public void onResult(boolean permitted) {
                // 1 loads with LocalRingtoneLoadTask on TaskExecutor; any other value uses
                // LocalMediaLoader with this activity's MediaFolderCallback.
                if (resourceType == 1) {
                    TaskExecutor.getInstance().executeTask(null, new LocalRingtoneLoadTask(AudioListActivity.this));
                } else {
                    LocalMediaLoader media = new LocalMediaLoader(AudioListActivity.this, 3, false,
                            60000L, 0L);
                    media.loadAllMedia(new MediaFolderCallback(AudioListActivity.this));
                }
            }
        });
        // Rows read player.currentRingtone while binding. Callbacks reach this screen only after it is
        // registered here.
        player = new RingtonePlayer();
        player.listeners.add(this);
        FMOD.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the player from calling into a destroyed activity, and its
        // MediaPlayer and timer are released. The shared interstitial's callback is cleared before
        // the exit ad is shown.
        player.listeners.remove(this);
        if (player.player != null) {
            player.player.release();
        }
        if (player.timer != null) {
            player.timer.cancel();
        }
        InterstitialManager interstitialManager = InterstitialManager.instance;
        interstitialManager.callback = null;
        interstitialManager.showAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is handed to player.stop() whenever the screen leaves the foreground, not only
        // on destroy.
        player.stop();
    }

    @Override
    public void onPlay(RingtoneInfo info) {
        // onPlay, onErrorOccurred and onCompleted all end the same way: play icon shown and disc
        // rotation cancelled.
        playButton.setImageResource(R.mipmap.audio_play);
        cancelRotation();
    }

    @Override
    public void onErrorOccurred(RingtonePlayer player, RingtoneInfo info, int what, int extra) {
        playButton.setImageResource(R.mipmap.audio_play);
        cancelRotation();
    }

    @Override
    public void onCompleted(RingtonePlayer player, RingtoneInfo info) {
        playButton.setImageResource(R.mipmap.audio_play);
        cancelRotation();
    }

    @Override
    public void onProgressChanged(RingtonePlayer player, RingtoneInfo info, long progress, long duration) {
        // The bar's max is reset on every tick, so it follows the current duration. Both values
        // are cast to int.
        progressBar.setMax((int) duration);
        progressBar.setProgress((int) progress);
        StringBuilder durationBuilder = new StringBuilder();
        durationBuilder.append(formatDuration(progress)).append("/").append(formatDuration(duration));
        durationText.setText(durationBuilder.toString());
    }

    public String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        // Rounds to whole seconds first, then splits into minutes and seconds. For 125400 ms,
        // 125.4 rounds to 125, giving "02:05". For 59600 ms, 59.6 rounds to 60, giving "01:00".
        // Minutes of 100 or more print all their digits.
        long m = Math.round(duration / 1000f) / 60;
        float s = Math.round(duration / 1000f) % 60;
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m).append(":");
        if (Math.round(s) < 10) {
            sb.append("0");
        }
        sb.append(Math.round(s));
        return sb.toString();
    }
}
