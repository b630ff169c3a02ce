/*
 * A cancel listener whose click listener is fixed at null, so the null check skips the forward and
 * a cancel reaches no handler.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener
{
	final DialogInterface.OnClickListener listener = null;

	public final void onCancel(DialogInterface dialog)
	{
		if(listener != null)
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
