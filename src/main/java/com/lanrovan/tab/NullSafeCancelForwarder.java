/*
 * Turns a dialog cancel into a BUTTON_POSITIVE click on the wrapped listener, and does nothing
 * when that listener is null, so callers may pass none.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class NullSafeCancelForwarder implements DialogInterface.OnCancelListener
{
	final DialogInterface.OnClickListener listener;

	NullSafeCancelForwarder(DialogInterface.OnClickListener listener)
	{
		this.listener = listener;
	}

	public final void onCancel(DialogInterface dialog)
	{
		if(this.listener != null)
			this.listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
