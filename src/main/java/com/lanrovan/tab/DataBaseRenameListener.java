/*
 * Rename dialog listener: the positive button passes the edit field's text to the fragment's
 * changeName, and every other button leaves the name unchanged.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class DataBaseRenameListener
	implements android.content.DialogInterface.OnClickListener
{

	DataBaseRenameListener(SettingDataBaseFragment fragment, EditText editText)
	{
		this.fragment = fragment;
		this.inputText = editText;
	}
	
	final SettingDataBaseFragment fragment;
	final EditText inputText;
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch (i)
		{
		case DialogInterface.BUTTON_POSITIVE:
			// The text is passed exactly as typed, with no trimming or empty check here.
			fragment.changeName(inputText.getText().toString());
			
			break;
		}
	}
	
}
