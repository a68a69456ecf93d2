/*
 * Button listener for PermissionHelper's dialog that keeps the exit flag; closing is left to the
 * dialog itself.
 */
package app.ui;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {

	public final boolean exit;

	public OkClickListener(boolean exit) {
		this.exit = exit;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
	}
}
