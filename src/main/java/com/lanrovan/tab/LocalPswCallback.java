/*
 * Receives the outcome of a password change. On success it stores and saves the new password in
 * UserInfo and clears the local password. On failure it hands the result to PswResetFailRunnable.
 */
package com.lanrovan.tab;

import com.lanrovan.UserInfo;
import com.lanrovan.sync.TaskResult;

final class LocalPswCallback
	implements TaskResultCallback
{

	LocalPswCallback(SettingLocalPsw psw, String pwd)
	{
		super();
		this.psw = psw;
		this.pswText = pwd;
	}
	
	final SettingLocalPsw psw;
	final String pswText;
	
	public final void onTaskResult(TaskResult result) {
		if (result.success) {
			// 更改密码成功, 更新UserInfo中的用户登陆密码
			UserInfo.getInstance().setPassword(pswText);
			
			// 保存用户状态信息
			UserInfo.getInstance().saveUserInfo();		
			
			// 清除本地密码
			SettingLocalPsw.clearLocalPassword();
			
			//更改密码成功, 上层需要进行消息提示
			psw.getActivity().runOnUiThread(new PswResetSuccessRunnable(this));
			
		}else{
			// 更改密码出错, 需要将错误信息提示给用户
			new ResultDialogHandler(psw.getActivity(), false, null).result = result;
			// Both outcomes go through runOnUiThread, so their dialogs are shown on the main
			// thread whatever thread delivers the result.
			psw.getActivity().runOnUiThread(new PswResetFailRunnable(this, result));
		}		
	}	
}
