/*
 * Dialog click listener that hands the text typed into inputText to fragment.changeName when the
 * positive button is pressed.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class OutgoSubTypeAddDialogListener
	implements android.content.DialogInterface.OnClickListener {

	OutgoSubTypeAddDialogListener(SettingOutgoTypeFragment fragment, EditText edittext){
		this.fragment = fragment;
		this.inputText = edittext;
	}
	
	final SettingOutgoTypeFragment fragment;
	final EditText inputText;
	
	public final void onClick(DialogInterface dialoginterface, int i) {
		
		switch (i)
		{
		
		// Only the positive button applies the typed name; other buttons are ignored.
		case DialogInterface.BUTTON_POSITIVE:
			// The text is passed exactly as typed, untrimmed and possibly empty.
			fragment.changeName(inputText.getText().toString());
			break;
		}
		}
}
