package com.lanrovan.tab;

import android.app.FragmentTransaction;
import android.view.View;

import com.lanrovan.UserInfo;

final class LockScreenCallback implements PasswordCheckCallback {
	final Lanrovan lanrovan;
	
	LockScreenCallback(Lanrovan lanrovan) {
		super();
		this.lanrovan = lanrovan;
	}
	
	@Override
	public final void onPasswordChecked() {
		// With no local password, startup resumes, sync is shown, the first tab opens and the mask
		// hides. Otherwise the password fragment replaces the main content on the back stack.
		String localPw = UserInfo.getInstance().getLocalPassword();
		if (null == localPw || localPw.length() == 0) {
			lanrovan.startupChain.resume();
			lanrovan.syncButton.setVisibility(View.VISIBLE);
			lanrovan.switchTab(Lanrovan.tabIds[0]);
			lanrovan.loginMask.setVisibility(View.GONE);
		} else {
			lanrovan.localPassword = new SettingLocalPsw(3);
			FragmentTransaction ft = lanrovan.getFragmentManager().beginTransaction();
			ft.replace(R.id.mainContent, lanrovan.localPassword);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
}
