/*
 * Edit dialog listener for an outgo main type: the positive button passes the edit field's text to
 * the fragment's changeName, and any other button does nothing.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class OutgoTypeEditDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	OutgoTypeEditDialogListener(SettingOutgoTypeFragment fragment, EditText editText)
	{
		this.fragment = fragment;
		this.inputText = editText;
	}
	
	final SettingOutgoTypeFragment fragment;
	final EditText inputText;
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch (i)
		{
		case DialogInterface.BUTTON_POSITIVE:
			// The text is read at click time and is not trimmed.
			fragment.changeName(inputText.getText().toString());
			break;
		}
	}
	
}
