/*
 * When the dialog is cancelled, it reports BUTTON_NEGATIVE to the wrapped click listener, unless
 * that listener is null.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class NegativeCancelListener implements DialogInterface.OnCancelListener {

	NegativeCancelListener(DialogInterface.OnClickListener listener) {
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
