/*
 * Tests AudioListActivity on a fresh app from AppTest, with both storage permissions granted. It
 * covers the list of the app's folder (extra "resource" 1) and the list of device audio from
 * MediaStore (resource 0). It also covers tapping a row to play it through RingtonePlayer, a file
 * that fails, the per-row effect button, an unreadable folder, and releasing the player on
 * destroy. Rows are read by laying the RecyclerView out and taking its children. ShadowMediaPlayer
 * is given each file's duration or error before playback.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import app.ui.RingtonePlayer;

import com.calrotec.funnyvoice.entity.RingtoneInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** The two audio lists and playback from them. */
public class AudioListTest extends AppTest {

    /** The device's audio as MediaStore reports it: a 30 s and a 90 s file. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The same two rows come back for every query, whatever projection, selection or sort
            // order is asked for. Durations are in milliseconds.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.DURATION});
            cursor.addRow(new Object[] {"/sdcard/Music/short.mp3", 30000L});
            cursor.addRow(new Object[] {"/sdcard/Music/long.mp3", 90000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives no Uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void allowStorage() {
        // Grants both storage permissions to the app before each test runs.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sets the activity up through its lifecycle with the list kind in the "resource" extra: 1 for
     * the app folder, 0 for device audio.
     */
    public static AudioListActivity open(int resource) {
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class,
                new Intent().putExtra("resource", resource)).setup().get();
        return list;
    }

    public static String title(AudioListActivity list, int row) {
        // child lays the RecyclerView out first, so the row at that index is bound before its
        // title is read.
        return ((TextView) child(list.findViewById(R.id.recycler_view), row).findViewById(R.id.title)).getText().toString();
    }

    /** A list of two files of the app's folder. */
    public AudioListActivity myAudio() throws IOException {
        // Empty files are enough to be listed; tests that play one give ShadowMediaPlayer its
        // details separately.
        new File(AppUtils.getAppFolder(), "a.wav").createNewFile();
        new File(AppUtils.getAppFolder(), "b.wav").createNewFile();
        AudioListActivity list = open(1);
        // The list fills in asynchronously, so the looper is idled until both files have arrived.
        waitFor(() -> list.adapter.getItemCount() == 2);
        return list;
    }

    @Test
    public void myAudioListsTheAppFolder() throws IOException {
        AudioListActivity list = myAudio();
        List<String> titles = new ArrayList<>();
        titles.add(title(list, 0));
        titles.add(title(list, 1));
        // The test does not rely on row order; the titles are sorted before comparing.
        titles.sort(null);
        assertEquals("[a.wav, b.wav]", titles.toString());
    }

    @Test
    public void deviceAudioKeepsClipsUpToAMinute() {
        // Registers DeviceMedia under the MediaStore authority, so the activity's MediaStore query
        // reaches it.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        AudioListActivity list = open(0);
        waitFor(() -> list.adapter.getItemCount() > 0);
        // Of the 30 s and 90 s clips only the 30 s one stays, because 90000 ms is over one minute.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("short.mp3", title(list, 0));
        assertEquals(30000, list.adapter.ringtones.get(0).getDuration());
    }

    @Test
    public void tappingARowPlaysItAndSelectsIt() throws IOException {
        AudioListActivity list = myAudio();
        View row = child(list.findViewById(R.id.recycler_view), 1);
        String path = list.adapter.ringtones.get(1).getPath();
        // Tells the shadow player that this path holds 600000 ms of audio with no preparation
        // delay, so playing it can proceed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
        row.performClick();
        assertEquals(path, list.player.currentRingtone.getPath());
        // The state is 1 right after the click and reaches 2 later through the looper; at 2 the
        // shadow player reports STARTED.
        assertEquals(1, list.player.state);
        waitFor(() -> list.player.state == 2);
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, shadowOf(list.player.player).getState());
        // The second row is looked up again after a fresh layout and must show as selected.
        assertTrue(child(list.findViewById(R.id.recycler_view), 1).isSelected());
    }

    @Test
    public void aFileThatCannotPlayLeavesTheListStill() throws IOException {
        AudioListActivity list = myAudio();
        String path = list.adapter.ringtones.get(0).getPath();
        // setDataSource for this path throws IOException. The tap then leaves the player and the
        // current ringtone null, and no listener callback fires.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unsupported"));
        List<RingtoneInfo> told = new ArrayList<>();
        // The listener records every callback, so any one of them firing would leave told
        // non-empty.
        list.player.listeners.add(new RingtonePlayer.PlayerListener() {
            public void onPlay(RingtoneInfo info) { told.add(info); }
            public void onReset(RingtoneInfo info) { told.add(info); }
            public void onStop(RingtoneInfo info) { told.add(info); }
            public void onCompleted(RingtonePlayer player, RingtoneInfo info) { told.add(info); }
            public void onErrorOccurred(RingtonePlayer player, RingtoneInfo info, int what, int extra) { told.add(info); }
            public void onProgressChanged(RingtonePlayer player, RingtoneInfo info, long progress, long duration) { told.add(info); }
        });
        child(list.findViewById(R.id.recycler_view), 0).performClick();
        assertNull(list.player.player);
        assertNull(list.player.currentRingtone);
        assertTrue(told.isEmpty());
    }

    @Test
    public void aRowsEffectButtonOpensTheEffectScreenForIt() throws IOException {
        AudioListActivity list = myAudio();
        // The row's check_box view acts as the effect button. Its click starts AudioEffectActivity
        // with the row's RingtoneInfo as the "ringtoneInfo" extra.
        child(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.check_box).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioEffectActivity.class.getName(), next.getComponent().getClassName());
        RingtoneInfo info = next.getParcelableExtra("ringtoneInfo");
        assertEquals(list.adapter.ringtones.get(0).getPath(), info.getPath());
    }

    @Test
    public void myAudioIsEmptyWhenTheAppFolderCannotBeRead() throws IOException {
        // A plain file takes the folder's path, so the list cannot read it as a folder. delete
        // clears an earlier folder only if it is empty, and the assertion confirms that the file
        // was actually created.
        File folder = new File(Environment.getExternalStorageDirectory(), "FunnyVoice");
        folder.delete();
        assertTrue(folder.createNewFile());
        AudioListActivity list = open(1);
        // ringtones becomes non-null once loading finishes, even when nothing was found; the wait
        // relies on that.
        waitFor(() -> list.adapter.ringtones != null);
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void leavingTheListReleasesThePlayerAndItsTimer() throws IOException {
        new File(AppUtils.getAppFolder(), "a.wav").createNewFile();
        // The controller is kept so the lifecycle can be driven to destroy later.
        ActivityController<AudioListActivity> controller = Robolectric.buildActivity(AudioListActivity.class,
                new Intent().putExtra("resource", 1)).setup();
        AudioListActivity list = controller.get();
        waitFor(() -> list.adapter.getItemCount() == 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list.adapter.ringtones.get(0).getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        child(list.findViewById(R.id.recycler_view), 0).performClick();
        waitFor(() -> list.player.state == 2);
        // The player is kept in a local so its shadow state can be checked after the activity is
        // torn down.
        MediaPlayer player = list.player.player;
        // Pausing, stopping and destroying the activity must release the player, leaving its
        // shadow in END. It must also cancel the java.util.Timer, so scheduling on it afterwards
        // throws IllegalStateException.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertThrows(IllegalStateException.class, () -> list.player.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
