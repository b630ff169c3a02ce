/*
 * Edit dialog listener for an outgo subtype: the positive button hands the typed text to the
 * fragment's changeName, and any other button ignores the input.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class OutgoSubTypeEditDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	OutgoSubTypeEditDialogListener(SettingOutgoTypeFragment fragment, EditText editText)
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
			// The text is passed as typed, without trimming or an empty check.
			fragment.changeName(inputText.getText().toString());
			break;
		}
	}
	
}
