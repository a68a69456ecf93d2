/*
 * Home screen that records microphone audio as 16 kHz mono 16-bit PCM through AudioRecorder. It
 * also opens AudioListActivity with resource 0 for local files or resource 1 for own recordings.
 * The record button toggles: it starts a session after storage and then RECORD_AUDIO permission,
 * or stops and saves. The pause button pauses and resumes, and refresh discards. The recording and
 * paused flags track button state, and recorder holds the session that finishRecording, pausing
 * and onDestroy act on.
 */
package com.calrotec.funnyvoice;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.audio.BaseAdActivity;
import app.audio.MainActivityCallback;
import app.billing.BillingManager;
import app.dialog.ExitDialog;
import app.voice.core.recorder.AudioFileUtils;
import app.voice.core.recorder.AudioRecorder;
import app.voice.core.recorder.RecordingSaveTask;
import app.ui.AppPreferences;
import app.ui.PermissionHelper;
import app.ui.PermissionResultListener;
import app.ui.PermissionUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

import com.calrotec.funnyvoice.subscribe.HomeGuide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseAdActivity {
    public ImageView recordingImage;
    public ImageView recordButton;
    public ImageView pauseButton;
    public ImageView refreshButton;
    /**
     * True from the start of a session until finishRecording, and decides whether the record
     * button starts or stops.
     */
    public boolean recording;
    public boolean paused;

    public AudioRecorder recorder;

    @Override
    public void onBackPressed() {
        // Subscribers go to BackPressHelper. Everyone else sees ExitDialog, and the screen
        // finishes once that dialog is dismissed by any route.
        if (BillingManager.getInstance().isSubscribed()) {
            BackPressHelper.handle();
        } else {
            ExitDialog exitDialog = new ExitDialog();
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.local_file) {
            Intent intent = new Intent(this, AudioListActivity.class);
            intent.putExtra("resource", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.my_audio) {
            Intent intent = new Intent(this, AudioListActivity.class);
            intent.putExtra("resource", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.imageView4) {
            if (recording) {
                finishRecording(true);
            } else {
                // Two permission steps are nested: storage first, then RECORD_AUDIO. Recording
                // starts only when both report permitted.
                PermissionHelper.requestStoragePermission(new PermissionHelper.Callback() {
                    @Override
                    public void onResult(boolean permitted) {
                        if (permitted) {
                            PermissionHelper.Callback callback = new PermissionHelper.Callback() {
                                @Override
                                public void onResult(boolean permitted) {
                                    if (permitted) {
                                        // Any earlier recorder is cancelled and dropped first, so
                                        // only one AudioRecord is opened by this screen at a time.
                                        if (recorder != null) {
                                            recorder.cancel();
                                            recorder = null;
                                        }
                                        pauseButton.setImageResource(R.mipmap.icon_main_pause);
                                        recording = true;
                                        recordButton.setImageResource(R.mipmap.icon_main_record_stop);
                                        pauseButton.setVisibility(View.VISIBLE);
                                        refreshButton.setVisibility(View.VISIBLE);
                                        loadRecordIcon(false);
                                        paused = false;
                                        // The file name is the current time in the pattern
                                        // yyyy-MM-dd-HH mm.ss, so two sessions started within the
                                        // same second get the same name.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH mm.ss");
                                        String recorderName = formatter.format(new Date());
                                        recorder = new AudioRecorder();
                                        // The buffer is the minimum getMinBufferSize reports for
                                        // the same rate, channel and encoding that the AudioRecord
                                        // below is built with.
                                        recorder.bufferSize = AudioRecord.getMinBufferSize(
                                                16000,
                                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                                        recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                                                AudioFormat.CHANNEL_IN_MONO,
                                                AudioFormat.ENCODING_PCM_16BIT,
                                                recorder.bufferSize);
                                        recorder.fileName = recorderName;
                                        recorder.status = AudioRecorder.Status.STATUS_READY;
                                        recorder.callback = new MainActivityCallback(MainActivity.this);
                                        recorder.startRecord(null);
                                    }
                                }
                            };
                            // Before Android M, a throwaway AMR_NB MediaRecorder is prepared and
                            // always released in finally, before RECORD_AUDIO is requested.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                MediaRecorder mediaRecorder = new MediaRecorder();
                                try {
                                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                    mediaRecorder.setAudioEncoder(
                                            MediaRecorder.AudioEncoder.AMR_NB);
                                    mediaRecorder.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    mediaRecorder.release();
                                }
                            }
                            PermissionUtil.requestPermission(Manifest.permission.RECORD_AUDIO,
                                    FunnyApplication.instance.getString(R.string.permission_01),
                                    FunnyApplication.instance.getString(R.string.permission_05),
                                    new PermissionResultListener(callback, FunnyApplication.instance));
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.button_pause) {
            if (paused) {
                // Resume recording
                paused = false;
                pauseButton.setImageResource(R.mipmap.icon_main_pause);
                loadRecordIcon(false);
                // Resuming calls startRecord again on the same recorder, so the session and its
                // file name carry on.
                recorder.startRecord(null);
            } else {
                // Pause recording
                paused = true;
                Log.d("AudioRecorder", "===pauseRecord===");
                // Pausing requires status STATUS_START; any other status throws
                // IllegalStateException. Otherwise the AudioRecord is stopped and the status
                // becomes STATUS_PAUSE.
                if (recorder.status != AudioRecorder.Status.STATUS_START) {
                    throw new IllegalStateException("not recording");
                }
                recorder.audioRecord.stop();
                recorder.status = AudioRecorder.Status.STATUS_PAUSE;
                pauseButton.setImageResource(R.mipmap.icon_main_resume);
                loadRecordIcon(true);
            }
        } else if (v.getId() == R.id.button_refresh) {
            finishRecording(false);
        }
    }

    /**
     * true saves the session and false discards it through recorder.cancel(). Either way the UI
     * goes back to idle: record icon shown, pause and refresh hidden, static image loaded.
     */
    public final void finishRecording(boolean save) {
        loadRecordIcon(true);
        if (save) {
            AudioRecorder audioRecorder = this.recorder;
            Log.d("AudioRecorder", "===stopRecord===");
            AudioRecorder.Status status = audioRecorder.status;
            // Saving requires a recorder whose status is past READY, so START, PAUSE or STOP;
            // NO_READY or READY throws IllegalStateException.
            if (status == AudioRecorder.Status.STATUS_NO_READY || status == AudioRecorder.Status.STATUS_READY) {
                throw new IllegalStateException("record not start");
            }
            audioRecorder.audioRecord.stop();
            audioRecorder.status = AudioRecorder.Status.STATUS_STOP;
            Log.d("AudioRecorder", "===release===");
            try {
                // Hand the recorded parts over to a background save
                if (audioRecorder.fileNames.size() > 0) {
                    ArrayList paths = new ArrayList<>();
                    for (String name : audioRecorder.fileNames) {
                        paths.add(AudioFileUtils.getFilePath(name));
                    }
                    audioRecorder.fileNames.clear();
                    new Thread(new RecordingSaveTask(audioRecorder, paths)).start();
                }
            } catch (IllegalStateException e) {
                throw new IllegalStateException(e.getMessage());
            }
            // The AudioRecord is released and nulled and the status set to NO_READY, so a later
            // save on this same recorder throws instead of stopping a released record.
            AudioRecord audioRecord = audioRecorder.audioRecord;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecorder.audioRecord = null;
            }
            audioRecorder.status = AudioRecorder.Status.STATUS_NO_READY;
        } else {
            recorder.cancel();
        }
        recording = false;
        recordButton.setImageResource(R.mipmap.icon_main_record);
        pauseButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTransparentStatusBar();
        recordingImage = findViewById(R.id.video_view);
        recordButton = findViewById(R.id.imageView4);
        pauseButton = findViewById(R.id.button_pause);
        refreshButton = findViewById(R.id.button_refresh);

        findViewById(R.id.local_file).setOnClickListener(this);
        findViewById(R.id.my_audio).setOnClickListener(this);
        findViewById(R.id.imageView4).setOnClickListener(this);
        findViewById(R.id.button_pause).setOnClickListener(this);
        findViewById(R.id.button_refresh).setOnClickListener(this);

        // Starts on the static image; the animated one is loaded only while recording.
        loadRecordIcon(true);
        boolean homeShowGuided = AppPreferences.preferences.getBoolean("homeShowGuided", false);
        // The guide over the record button is shown until the "homeShowGuided" preference is true;
        // otherwise the view is hidden.
        if (!homeShowGuided) {
            HomeGuide homeGuide = findViewById(R.id.guide);
            homeGuide.setTarget(findViewById(R.id.imageView4));
            homeGuide.setOnGuideCompleteListener(new HomeGuide.GuideCompleteListener() {
            });
        } else {
            findViewById(R.id.guide).setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes is cancelled, which frees the mic.
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * true sets the static drawable directly. false loads main_recording through Glide, with
     * CenterCrop applied both to bitmaps and, through GifDrawableTransformation, to GIF frames, so
     * either kind is cropped the same way.
     */
    public final void loadRecordIcon(boolean normalMode) {
        if (normalMode) {
            recordingImage.setImageResource(R.mipmap.main_recording_normal);
            return;
        }
        CenterCrop transformation = new CenterCrop();
        Glide.with(this).load(R.mipmap.main_recording).optionalTransform(transformation)
                .optionalTransform(GifDrawable.class, new GifDrawableTransformation(transformation)).into(recordingImage);
    }
}
