/*
 * On the positive button, opens the password reset dialog only for a registered user; otherwise it
 * shows a toast and goes no further. Other buttons do nothing.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

import com.lanrovan.UserInfo;

final class LocalPswConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	LocalPswConfirmListener(SettingLocalPsw psw)
	{
		this.psw = psw;
	}
	
	final SettingLocalPsw psw;
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch (i)
		{
		case DialogInterface.BUTTON_POSITIVE:
			
			// 检查用户是否已经注册			
			String name = UserInfo.getInstance().getUsername();
			// A null or empty username counts as not registered.
			if(name == null || name.length() <= 0) {
				TabUtils.showToast(psw.getActivity(),R.string.PSWNotRegisterUser);
				break;
			}
			
			SettingLocalPsw.showResetDialog(psw);
			break;
		}
	}
	
}
