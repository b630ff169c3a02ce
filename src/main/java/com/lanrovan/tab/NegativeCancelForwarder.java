/*
 * Turns a dialog cancel into a BUTTON_NEGATIVE click on the wrapped listener, which must be
 * non-null, so backing out acts like Cancel.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class NegativeCancelForwarder implements DialogInterface.OnCancelListener
{
	final DialogInterface.OnClickListener listener;

	NegativeCancelForwarder(DialogInterface.OnClickListener listener)
	{
		this.listener = listener;
	}

	public final void onCancel(DialogInterface dialog)
	{
		listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
