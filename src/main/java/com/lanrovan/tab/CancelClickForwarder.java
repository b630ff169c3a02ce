/*
 * Turns a dialog cancel into a BUTTON_POSITIVE click on the wrapped listener, which must be
 * non-null, so cancelling acts like OK.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class CancelClickForwarder implements DialogInterface.OnCancelListener
{
	final DialogInterface.OnClickListener listener;

	CancelClickForwarder(DialogInterface.OnClickListener listener)
	{
		this.listener = listener;
	}

	public final void onCancel(DialogInterface dialog)
	{
		listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
