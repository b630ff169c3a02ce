/*
 * Collects the new password and its confirmation from the reset dialog and passes both, with the
 * fragment, to SettingLocalPsw.verifyAndReset.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.EditText;

final class LocalPswChangeListener
	implements android.content.DialogInterface.OnClickListener
{
	LocalPswChangeListener(SettingLocalPsw psw, EditText editText,EditText editText2 )
	{		
		this.psw = psw;
		this.pswField = editText;
		this.confirmField = editText2;
	}
	
	final SettingLocalPsw psw;
	final EditText pswField;
	final EditText confirmField;
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// 取得用户在文本框中输入的新密码和确认密码
		String pwd     = pswField.getText().toString();
		String confirm = confirmField.getText().toString();
		// The button index is never examined, so this runs for whichever dialog button the
		// listener is attached to.
		SettingLocalPsw.verifyAndReset( psw, pwd, confirm );
	}	
}
