/*
 * Coordinates runtime permission requests. requestPermissions checks current grants and answers on
 * the main thread when all are held. Otherwise it files the callback in pendingRequests under a
 * key built from the permission names, then asks the system, possibly after a rationale dialog.
 * dispatchResult later finds the callback by the same key, removes it and delivers the results
 * after a 300 ms delay.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.audio.ActivityStack;
import app.task.TaskExecutor;

import com.calrotec.funnyvoice.FunnyApplication;
import com.calrotec.funnyvoice.R;

import java.util.HashMap;

public class PermissionUtil {

	public interface PermissionResultCallback {
		public void onPermissionResult(String[] permissions, int[] results);
	}

	/**
	 * Read and written only inside synchronized blocks; a key holds one callback, so a second
	 * request for the same permissions before the answer replaces the first, which then never
	 * fires.
	 */
	public static HashMap<String, PermissionResultCallback> pendingRequests = new HashMap<>();

	public static boolean requestPermissions(final String[] permissions, String title, String message, PermissionResultCallback callback) {
		Activity activity = ActivityStack.instance.currentActivity();
		if (activity == null) {
			return false;
		}
		final int[] results = new int[permissions.length];
		boolean allGranted = true;
		boolean shouldShowRequestPermissionRationale = false;
		FunnyApplication context = FunnyApplication.instance;
		for (int i = 0; i < permissions.length; ++i) {
			String permission = permissions[i];
			results[i] = ContextCompat.checkSelfPermission(context, permission);
			if (results[i] == PackageManager.PERMISSION_DENIED) {
				// A rationale is wanted when the system asks for one on any denied permission;
				// both branches mark the request as not fully granted.
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					shouldShowRequestPermissionRationale = true;
					allGranted = false;
				} else {
					allGranted = false;
				}
			}
		}

		if (allGranted) {
			TaskExecutor.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					callback.onPermissionResult(permissions, results);
				}
			});
			return true;
		}

		synchronized (pendingRequests) {
			pendingRequests.put(permissionKey(permissions), callback);
		}
		// The rationale dialog appears only when a message is given; it cannot be dismissed, so
		// the system request starts only from its OK button.
		if (shouldShowRequestPermissionRationale && !TextUtils.isEmpty(message)) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			// 标题、内容、不可取消
			dlg.setTitle(title);
			dlg.setMessage(message);
			dlg.setCancelable(false);
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(activity, permissions, 1008);
				}
			};
			// 确定按钮
			dlg.setPositiveButton(R.string.ok, okListener);
			dlg.create().show();
		} else {
			ActivityCompat.requestPermissions(activity, permissions, 1008);
		}
		return true;
	}

	public static boolean requestPermission(String permission, String title, String message, PermissionResultCallback callback) {
		return requestPermissions(new String[]{permission}, title, message, callback);
	}

	public static void dispatchResult(final String[] permissions, final int[] results) {
		PermissionResultCallback callback;
		synchronized (pendingRequests) {
			if (pendingRequests.size() == 0) {
				return;
			}
			// Results for a key with no stored callback, or that arrive after the callback was
			// taken, are dropped.
			callback = pendingRequests.remove(permissionKey(permissions));
		}
		if (callback == null) {
			return;
		}
		TaskExecutor.getInstance().postToMainDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onPermissionResult(permissions, results);
			}
		}, 300);
	}

	/**
	 * 以每个权限名最后一段拼接成请求键
	 */
	public static String permissionKey(String[] permissions) {
		// Example: android.permission.READ_EXTERNAL_STORAGE and
		// android.permission.WRITE_EXTERNAL_STORAGE give
		// READ_EXTERNAL_STORAGEWRITE_EXTERNAL_STORAGE. A name made only of dots splits into
		// nothing and is skipped.
		if (permissions == null || permissions.length == 0) {
			return "";
		}
		StringBuilder key = new StringBuilder();
		for (String p : permissions) {
			if (!TextUtils.isEmpty(p)) {
				String[] words = p.split("\\.");
				if (words.length == 0) {
					continue;
				}
				key.append(words[words.length - 1]);
			}
		}
		return key.toString();
	}
}
