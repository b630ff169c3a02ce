/*
 * Wraps a caller's click listener: on OK it first stores the checkbox state under
 * "ShowNetworkWarning", then forwards every click, OK or not, to the caller.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.lanrovan.UserProfile;

final class NetworkWarningClickListener implements DialogInterface.OnClickListener
{
	final CheckBox checkBox;
	final DialogInterface.OnClickListener listener;

	NetworkWarningClickListener(CheckBox checkBox, DialogInterface.OnClickListener listener)
	{
		this.checkBox = checkBox;
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				// A checked box writes 0, which makes showNetworkWarning skip its dialog from then
				// on; an unchecked box writes 1.
				UserProfile.setLongProperty("ShowNetworkWarning",
					this.checkBox.isChecked() ? 0L : 1L);
				break;
		}
		this.listener.onClick(dialog, which);
	}
}
