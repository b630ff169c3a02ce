/*
 * Unlike the other cancel listeners, it turns a cancel into a BUTTON_POSITIVE click on the wrapped
 * listener; a null listener makes cancel do nothing.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class PositiveCancelListener implements DialogInterface.OnCancelListener {

	PositiveCancelListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
	
	final DialogInterface.OnClickListener listener;
}
