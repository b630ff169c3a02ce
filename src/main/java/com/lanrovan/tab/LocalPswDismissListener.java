/*
 * Dialog listener that sends the fragment back through SettingLocalPsw.unlockAndReturn; it uses
 * neither the dialog nor the button index it receives.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class LocalPswDismissListener
	implements android.content.DialogInterface.OnClickListener
{
	
	LocalPswDismissListener(SettingLocalPsw psw)
	{		
		this.psw = psw;
	}
	
	final SettingLocalPsw psw;
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Any button of the dialog calls unlockAndReturn.
		SettingLocalPsw.unlockAndReturn(psw);		
	}
}
