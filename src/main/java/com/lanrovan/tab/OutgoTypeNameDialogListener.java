/*
 * Name dialog listener for outgo types: the positive button applies the typed name through the
 * fragment's changeName, and other buttons leave it unchanged.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class OutgoTypeNameDialogListener
	implements android.content.DialogInterface.OnClickListener {

	OutgoTypeNameDialogListener(SettingOutgoTypeFragment fragment, EditText edittext){
		this.fragment = fragment;
		this.inputText = edittext;
	}
	
	final SettingOutgoTypeFragment fragment;
	final EditText inputText;
	
	public final void onClick(DialogInterface dialoginterface, int i) {
		
		switch (i)
		{
		
		case DialogInterface.BUTTON_POSITIVE:
			// An empty field passes an empty string through unchanged.
			fragment.changeName(inputText.getText().toString());
			break;
		}
		}
}
