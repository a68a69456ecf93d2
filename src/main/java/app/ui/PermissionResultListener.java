/*
 * Reusable permission callback that reports one granted flag from the first result only; on denial
 * it reports false and shows the permission_05 message with exit set to false.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calrotec.funnyvoice.R;

public final class PermissionResultListener implements PermissionUtil.PermissionResultCallback {

	public final PermissionHelper.Callback callback;
	public final Context context;

	public PermissionResultListener(PermissionHelper.Callback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onPermissionResult(String[] permissions, int[] results) {
		// Entries after the first are ignored, so this fits single-permission requests.
		if (results[0] == PackageManager.PERMISSION_GRANTED) {
			if (callback != null) {
				callback.onResult(true);
			}
		} else {
			if (callback != null) {
				callback.onResult(false);
			}
			PermissionHelper.showPermissionDialog(context.getString(R.string.permission_01), context.getString(R.string.permission_05), false);
		}
	}
}
