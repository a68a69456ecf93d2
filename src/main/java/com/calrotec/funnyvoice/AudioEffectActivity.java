/*
 * Shows nine voice effects for a ringtone passed in the intent, and lets the user preview an
 * effect or save it as a WAV file. On create, a background task marks effects whose output file
 * already exists, then hands the list to the nested adapter. Tapping a row previews it through
 * VoiceChangeTask. Tapping its save button goes through selectEffect, which applies the effect at
 * once for subscribers, or opens the payment screen and keeps the effect in pendingEffect for
 * onResume to apply. For non-subscribers, a locked row first shows an ad dialog, and its dismissal
 * stores the unlock in the unlockConfig preferences. applyEffect hands the conversion to
 * EffectApplyTask, which clears pendingEffect when done.
 */
package com.calrotec.funnyvoice;

import app.util.AppUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialManager;
import app.audio.BaseAdActivity;
import app.audio.EffectRotationResetListener;
import app.audio.VoiceChangeTask;
import app.audio.WatchAdDialog;
import app.billing.BillingManager;
import app.dialog.BaseDialog;
import app.dialog.DialogHelper;
import app.task.BackgroundTask;
import app.task.TaskExecutor;
import app.ui.AppPreferences;
import app.util.MediaUtils;

import com.bumptech.glide.Glide;

import com.calrotec.funnyvoice.entity.EffectInfo;
import com.calrotec.funnyvoice.entity.RingtoneInfo;
import com.calrotec.funnyvoice.jni.VoiceUtils;
import com.calrotec.funnyvoice.subscribe.EffectGuide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioEffectActivity extends BaseAdActivity {

    public EffectAdapter adapter;
    public ProgressBar progressBar;
    public TextView durationView;
    /**
     * Cleared by stopPlayback; while true, the play button stops playback instead of starting a
     * preview.
     */
    public boolean playing;
    public ImageView playButton;

    public EffectGuide guideLayout;

    public SharedPreferences preferences;

    public RingtoneInfo ringtoneInfo;

    /**
     * The row drawn as selected; rows compare against it by identity, so it must be an object
     * taken from adapter.effects.
     */
    public EffectInfo currentEffect;
    public ObjectAnimator rotateAnimator;

    public boolean guided;

    public Runnable progressTask;

    public ImageView discImage;

    /**
     * Effect chosen for saving that waits for the payment screen to close; onResume applies it
     * while it is non-null, and EffectApplyTask clears it after conversion.
     */
    public EffectInfo pendingEffect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_effect);
        findViewById(R.id.imageView5).setOnClickListener(this);
        setLightStatusBar(true);
        // Per-effect unlock flags are kept here under keys made of unlock_type_ followed by the
        // effect type.
        preferences = getSharedPreferences("unlockConfig", Context.MODE_PRIVATE);
        ringtoneInfo = getIntent().getParcelableExtra("ringtoneInfo");
        guideLayout = findViewById(R.id.guide_layout);
        progressBar = findViewById(R.id.progress_bar);
        durationView = findViewById(R.id.duration);
        playButton = findViewById(R.id.play_button);
        discImage = findViewById(R.id.imageView6);

        playButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Gives every row 15dp above and 17dp on each side; no bottom gap is set.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = MediaUtils.dpToPx(15F);
                outRect.left = MediaUtils.dpToPx(17F);
                outRect.right = MediaUtils.dpToPx(17F);

            }
        });
        adapter = new EffectAdapter();
        recyclerView.setAdapter(adapter);


        List<EffectInfo> effects = new ArrayList<>();
        effects.add(new EffectInfo(R.mipmap.effect_telephone, getResources().getString(R.string.effect_telephone), 1));
        effects.add(new EffectInfo(R.mipmap.effect_squirrerl, getResources().getString(R.string.effect_squirrerl), 2));
        effects.add(new EffectInfo(R.mipmap.effect_roboto, getResources().getString(R.string.effect_roboto), 3));
        effects.add(new EffectInfo(R.mipmap.effect_old, getResources().getString(R.string.effect_old), 4));
        effects.add(new EffectInfo(R.mipmap.effect_nervious, getResources().getString(R.string.effect_nervious), 5));
        effects.add(new EffectInfo(R.mipmap.effect_hexafiuoride, getResources().getString(R.string.effect_hexafiuoride), 6));
        effects.add(new EffectInfo(R.mipmap.effect_monster, getResources().getString(R.string.effect_monster), 7));
        effects.add(new EffectInfo(R.mipmap.effect_giant, getResources().getString(R.string.effect_giant), 8));
        effects.add(new EffectInfo(R.mipmap.effect_drunk, getResources().getString(R.string.effect_drunk), 9));
        // The list is built on the calling thread but the file checks run in the background; until
        // onPostExecute the adapter's list is null and it reports zero rows.
        TaskExecutor.getInstance().executeTask(null, new BackgroundTask<Void, List<EffectInfo>>() {
            @Override
            public List<EffectInfo> doInBackground(Void param) {
                String basePath = AppUtils.getAppFolder();
                // Mark effects whose output file already exists as saved
                for (EffectInfo effectInfo : effects) {
                    // Same name pattern as applyEffect: base name song and type 3 give
                    // song_effect3.wav after the app folder, so a file saved on an earlier visit
                    // marks its row as saved; the two patterns must stay in step.
                    String path = new StringBuilder().append(basePath)
                            .append(getFileBaseName(ringtoneInfo.getPath()))
                            .append("_effect").append(effectInfo.getType()).append(".wav")
                            .toString();
                    if (new File(path).exists()) {
                        effectInfo.setSaved(true);
                    }
                }
                return effects;
            }

            @Override
            public void onPostExecute(List<EffectInfo> result) {
                // Copied into a fresh list so the adapter holds its own list object.
                adapter.effects = new ArrayList<>(result);
                adapter.notifyDataSetChanged();
            }
        });
        // Once the guide has been completed, it stays hidden on later visits.
        guided = AppPreferences.preferences.getBoolean("effectShowGuided", false);
        if (guided) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imageView5) {
            finish();
        } else if (v.getId() == R.id.play_button) {
            if (playing) {
                stopPlayback();
            } else if (adapter.effects != null) {
                // Play always selects and previews the first effect in the list, once it has
                // arrived.
                currentEffect = adapter.effects.get(0);
                adapter.notifyDataSetChanged();
                TaskExecutor.getInstance().submit(new VoiceChangeTask(this, currentEffect));
            }
        }
    }

    /**
     * Stops the disc spin and restores the play icon; onPause calls it, so playback state is reset
     * whenever the screen leaves the foreground.
     */
    public final void stopPlayback() {
        cancelRotation();
        playButton.setImageResource(R.mipmap.audio_play);
        playing = false;
        VoiceUtils.changeVoice(null, "", 0, 0, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only non-subscribers see an interstitial as the screen is torn down.
        if (!BillingManager.getInstance().isSubscribed()) {
            InterstitialManager.instance.showAd();
        }
    }


    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    public void onResume() {
        super.onResume();
        // Resumes the save started by selectEffect once the payment screen returns; no
        // subscription check is made here, so any pending effect is applied.
        if (pendingEffect != null) {
            applyEffect(pendingEffect);
        }
    }

    public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        public List<EffectInfo> effects;

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false));
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            EffectInfo info = effects.get(position);
            Glide.with(holder.itemView).load(info.getIcon()).into(holder.icon);
            holder.title.setText(info.getDesc());

            // Rows for effects with an existing output file swap the save button for the saved
            // icon.
            if (info.isSaved()) {
                holder.saveButton.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.savedIcon.setVisibility(View.GONE);
            }
            // The identity match highlights only the current effect; each notifyDataSetChanged
            // call after currentEffect changes moves the highlight.
            holder.itemView.setSelected(info == currentEffect);
            // A row counts as locked until its flag is stored; the lock icon's visibility set here
            // is what both click handlers later test.
            boolean unlocked = preferences.getBoolean("unlock_type_" + effects.get(position).getType(), false);
            holder.lockIcon.setVisibility(unlocked ? View.INVISIBLE : View.VISIBLE);

            // The fourth row, once bound, becomes the guide's target; completing the guide records
            // it in app preferences so the guide is not shown again.
            if (!guided && position == 3) {
                guideLayout.setTarget(holder.itemView);
                guideLayout.setOnGuideCompleteListener(new EffectGuide.GuideCompleteListener() {
                    @Override
                    public void onGuideComplete() {
                        guided = true;
                        guideLayout.setVisibility(View.GONE);
                        AppPreferences.preferences.edit().putBoolean("effectShowGuided", true).apply();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return effects == null ? 0 : effects.size();
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {
            public ImageView lockIcon;
            public ImageView icon;
            public TextView title;
            public ImageView saveButton;
            public ImageView savedIcon;

            public EffectViewHolder(View itemView) {
                super(itemView);
                lockIcon = itemView.findViewById(R.id.lock_icon);
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
                saveButton = itemView.findViewById(R.id.save);
                savedIcon = itemView.findViewById(R.id.saved);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Non-subscribers tapping save on a locked row must first go through the
                        // ad dialog; any dismissal stores the unlock and continues to
                        // selectEffect, with the row position read only when the dialog closes.
                        if (!BillingManager.getInstance().isSubscribed() && lockIcon.getVisibility() == View.VISIBLE) {
                            BaseDialog dialog = new WatchAdDialog();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    preferences.edit().putBoolean("unlock_type_" + effects.get(getAdapterPosition()).getType(), true).apply();
                                    lockIcon.setVisibility(View.INVISIBLE);
                                    selectEffect(AudioEffectActivity.this, effects.get(getAdapterPosition()));
                                }
                            });
                            dialog.show();
                        } else {
                            selectEffect(AudioEffectActivity.this, effects.get(getAdapterPosition()));
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Row taps preview the effect, gated by the same ad dialog as the save
                        // button; the highlight is updated before the VoiceChangeTask is
                        // submitted.
                        if (!BillingManager.getInstance().isSubscribed() && lockIcon.getVisibility() == View.VISIBLE) {
                            BaseDialog dialog = new WatchAdDialog();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    preferences.edit().putBoolean("unlock_type_" + effects.get(getAdapterPosition()).getType(), true).apply();
                                    lockIcon.setVisibility(View.INVISIBLE);
                                    currentEffect = effects.get(getAdapterPosition());
                                    adapter.notifyDataSetChanged();
                                    TaskExecutor.getInstance().submit(new VoiceChangeTask(AudioEffectActivity.this, currentEffect));
                                }
                            });
                            dialog.show();
                        } else {
                            currentEffect = effects.get(getAdapterPosition());
                            adapter.notifyDataSetChanged();
                            TaskExecutor.getInstance().submit(new VoiceChangeTask(AudioEffectActivity.this, currentEffect));
                        }
                    }
                });

            }
        }
    }

    /**
     * Rounds to whole seconds before splitting: 125400 ms gives 125 s, so 2 minutes and 5 seconds,
     * returning 02:05; 59600 ms rounds to 60 s and gives 01:00.
     */
    public String formatDuration(long duration) {
        long minutes = Math.round(duration / 1000F) / 60;
        long seconds = Math.round(duration / 1000F) % 60;
        String res = minutes < 10 ? "0" : "";
        res += minutes;
        res += ":";
        res += seconds < 10 ? "0" : "";
        res += seconds;
        return res;
    }

    /**
     * Strips the folder and extension, so /music/song.mp3 gives song. The start index comes from
     * the ringtone's path and the end index from the argument, and the callers here pass that same
     * path. A name without a dot keeps everything after the last separator.
     */
    public final String getFileBaseName(String fullPath) {
        int start = ringtoneInfo.getPath().lastIndexOf(File.separator);
        if (start == -1) {
            start = 0;
        } else {
            start += 1;
        }
        int end = fullPath.lastIndexOf(".");
        if (end == -1) {
            end = fullPath.length();
        }
        return fullPath.substring(start, end);
    }

    /**
     * Records the effect as pending before branching, so a non-subscriber sent to PaymentActivity
     * has it applied by onResume on return, while a subscriber has it applied at once.
     */
    public static void selectEffect(AudioEffectActivity activity, EffectInfo effectInfo) {
        activity.pendingEffect = effectInfo;
        if (BillingManager.getInstance().isSubscribed()) {
            activity.applyEffect(effectInfo);
        } else {
            activity.startActivity(new Intent(activity, PaymentActivity.class));
        }
    }

    /**
     * Builds the same output name the startup check looks for, shows a progress dialog and submits
     * the conversion; EffectApplyTask dismisses the dialog and triggers the saved-row update when
     * done.
     */
    public final void applyEffect(EffectInfo effect) {
        final String outputPath = new StringBuilder().append(AppUtils.getAppFolder())
                .append(getFileBaseName(ringtoneInfo.getPath()))
                .append("_effect").append(effect.getType()).append(".wav")
                .toString();
        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.show();
        TaskExecutor.getInstance().submit(new EffectApplyTask(this, outputPath, effect, dialogHelper));
    }

    /**
     * Cancels any running spin first, so only one animator drives the disc; each turn takes 3000
     * ms at constant speed and repeats until cancelRotation.
     */
    public static void startRotation(AudioEffectActivity activity) {
        activity.cancelRotation();
        activity.rotateAnimator = ObjectAnimator.ofFloat(activity.discImage, "rotation", 0, 360);
        activity.rotateAnimator.addUpdateListener(new EffectRotationResetListener(activity));
        activity.rotateAnimator.setDuration(3000);
        activity.rotateAnimator.setInterpolator(new LinearInterpolator());
        activity.rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        activity.rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        activity.rotateAnimator.start();
    }

    public final void cancelRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
