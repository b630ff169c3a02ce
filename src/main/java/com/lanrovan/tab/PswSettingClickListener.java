/*
 * Replaces the main content with a new SettingLocalPsw fragment using a fade transition. The swap
 * is added to the back stack, so Back returns to the preferences screen.
 */
package com.lanrovan.tab;

import android.app.FragmentTransaction;
import android.view.View;

final class PswSettingClickListener
	implements android.view.View.OnClickListener
{
	PswSettingClickListener(SettingPreferFragment fragment)
	{		
		this.fragment = fragment;
	}
	
	final SettingPreferFragment fragment;
	
	public final void onClick(View view) {
		FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
		ft.replace(R.id.mainContent, new SettingLocalPsw(1));
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null).commit();
		
	}	
	
}
