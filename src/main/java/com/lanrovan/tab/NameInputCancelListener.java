/*
 * Treats cancelling the dialog as a BUTTON_NEGATIVE click on the wrapped listener; a null listener
 * leaves cancel with no effect.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class NameInputCancelListener implements DialogInterface.OnCancelListener {

	NameInputCancelListener(DialogInterface.OnClickListener listener) {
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
