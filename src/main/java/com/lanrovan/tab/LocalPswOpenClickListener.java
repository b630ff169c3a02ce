package com.lanrovan.tab;

import android.app.FragmentTransaction;
import android.view.View;

/**
 * Opens SettingLocalPsw(0) to create the local password, with Back returning to the preferences.
 */
final class LocalPswOpenClickListener
	implements android.view.View.OnClickListener
{
	LocalPswOpenClickListener(SettingPreferFragment fragment)
	{
		this.fragment = fragment;
	}

	final SettingPreferFragment fragment;

	public final void onClick(View view) {
		FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
		ft.replace(R.id.mainContent, new SettingLocalPsw(0));
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null).commit();
	}
}
