/*
 * Requests both external storage permissions through PermissionUtil and turns the per-permission
 * results into one granted flag for a Callback. On denial it reports false and then shows an
 * explanatory dialog on the current activity with exit set to true.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import app.audio.ActivityStack;

import com.calrotec.funnyvoice.FunnyApplication;
import com.calrotec.funnyvoice.R;

public class PermissionHelper {

	/**
	 * 需要读写权限
	 */
	public static final String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * 请求权限
	 *
	 * @param callback 返回回调
	 */
	public static void requestStoragePermission(final Callback callback) {
		final Context context = FunnyApplication.instance;
		// permission_01 and permission_04 serve as the rationale title and message; with no
		// current activity, requestPermissions returns false and callback is never called.
		PermissionUtil.requestPermissions(permissions, context.getString(R.string.permission_01), context.getString(R.string.permission_04),
				new PermissionUtil.PermissionResultCallback() {

					@Override
					public void onPermissionResult(String[] permissions, int[] results) {
						// Both entries must be granted; results follow the order of permissions,
						// read first and write second.
						if (results[0] == PackageManager.PERMISSION_GRANTED && results[1] == PackageManager.PERMISSION_GRANTED) {
							if (callback != null) {
								callback.onResult(true);
							}
						} else {
							if (callback != null) {
								callback.onResult(false);
							}
							showPermissionDialog(context.getString(R.string.permission_01), context.getString(R.string.permission_04), true);
						}
					}
				});
	}

	public interface Callback {

		public void onResult(boolean granted);
	}

	public static void showPermissionDialog(String title, String message, boolean exit) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(ActivityStack.instance.currentActivity());
		// 标题与内容
		dlg.setTitle(title);
		dlg.setMessage(message);
		DialogInterface.OnClickListener okListener = new OkClickListener(exit);
		// 确定按钮
		dlg.setNegativeButton(R.string.ok, okListener);
		dlg.create().show();
	}
}
