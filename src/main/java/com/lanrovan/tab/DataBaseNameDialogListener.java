/*
 * Applies the name typed into a dialog's edit field to the fragment through changeName.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class DataBaseNameDialogListener
	implements android.content.DialogInterface.OnClickListener {

	DataBaseNameDialogListener(SettingDataBaseFragment fragment,EditText edittext){
		this.fragment = fragment;
		this.inputText = edittext;
	}
	
	final SettingDataBaseFragment fragment;
	final EditText inputText;
	
	public final void onClick(DialogInterface dialoginterface, int i) {
			
		switch (i)
		{		
		// Only the positive button applies the typed name; other buttons do nothing.
		case DialogInterface.BUTTON_POSITIVE:
			// The text is read when the button is pressed, so it holds the final edit. An empty
			// field passes an empty string, and the text is not trimmed.
			fragment.changeName(inputText.getText().toString());
			
			break;
		}
		}
}
