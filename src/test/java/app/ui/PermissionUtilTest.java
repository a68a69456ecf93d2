/*
 * Checks how PermissionUtil keys pending permission requests and hands results back to them.
 * pendingRequests is static, so it is emptied before each test to keep entries from carrying over.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Permission request keys and the results handed back for them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void forgetRequests() {
        PermissionUtil.pendingRequests.clear();
    }

    @Test
    public void aKeyJoinsTheNamesLastPartsInOrder() {
        // The key joins the part of each name after its last dot, in array order, so a different
        // order gives a different key. An empty array and null both give the empty string.
        assertEquals("READ_EXTERNAL_STORAGEWRITE_EXTERNAL_STORAGE", PermissionUtil.permissionKey(STORAGE));
        assertEquals("WRITE_EXTERNAL_STORAGEREAD_EXTERNAL_STORAGE",
                PermissionUtil.permissionKey(new String[] {STORAGE[1], STORAGE[0]}));
        assertEquals("", PermissionUtil.permissionKey(new String[0]));
        assertEquals("", PermissionUtil.permissionKey(null));
    }

    @Test
    public void aResultReachesItsRequestOnceAndOthersAreIgnored() {
        List<int[]> told = new ArrayList<>();
        PermissionUtil.pendingRequests.put(PermissionUtil.permissionKey(STORAGE), (permissions, results) -> told.add(results));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // RECORD_AUDIO has no pending entry and is ignored. The first storage result is delivered
        // and uses the entry up, so the repeated result finds nothing.
        PermissionUtil.dispatchResult(new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {0});
        PermissionUtil.dispatchResult(STORAGE, granted);
        PermissionUtil.dispatchResult(STORAGE, granted);
        // Delivery goes through the main looper, so 300 ms of looper time is run before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, told.size());
        // Reference equality shows the listener got the very array that was passed in.
        assertTrue(told.get(0) == granted);
    }
}
