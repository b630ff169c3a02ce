/*
 * Opens the currency choice dialog with the fragment's moneyTypeId preselected. The option ids it
 * returns are stored on the fragment, where PreferPickerItemListener later reads them.
 */
package com.lanrovan.tab;

import android.view.View;

final class PreferPickerClickListener
	implements android.view.View.OnClickListener
{

	PreferPickerClickListener(SettingPreferFragment fragment)
	{		
		this.fragment = fragment;
	}
	
	final SettingPreferFragment fragment;
	
	public final void onClick(View view)
	{
		// moneyTypeId is cast to int for the picker.
		fragment.optionIds = TabUtils.showMoneyTypeChoice(fragment.getActivity(), (int)fragment.moneyTypeId, new PreferPickerItemListener(this));
		
	}
}
