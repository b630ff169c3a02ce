/*
 * Turns a cancel of the dialog into a BUTTON_NEGATIVE click on the wrapped listener; if that
 * listener is null, cancel does nothing.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class TitledDialogCancelListener implements DialogInterface.OnCancelListener {

	TitledDialogCancelListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
	
	final DialogInterface.OnClickListener listener;
}
