/*
 * Wraps a dialog click listener. On the positive button it stores ShowRemoteQueryWarning as 0 when
 * the checkbox is ticked and 1 when it is not.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.lanrovan.UserProfile;

final class RemoteQueryWarningListener implements DialogInterface.OnClickListener {

	RemoteQueryWarningListener(CheckBox checkBox, DialogInterface.OnClickListener listener) {
		this.checkBox = checkBox;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			UserProfile.setLongProperty("ShowRemoteQueryWarning", checkBox.isChecked() ? 0L : 1L);
			break;
		}
		// Every button is forwarded, and on positive this happens after the property is saved.
		listener.onClick(dialog, which);
	}
	
	final CheckBox checkBox;
	final DialogInterface.OnClickListener listener;
}
