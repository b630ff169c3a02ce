/*
 * Maps the picked row index to a currency id through the fragment's saved optionIds, applies it
 * with changeMoneyType and closes the dialog.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class PreferPickerItemListener
	implements android.content.DialogInterface.OnClickListener
{
	PreferPickerItemListener(PreferPickerClickListener clickListener)
	{		
		this.pickerListener = clickListener;
	}
	
	final PreferPickerClickListener pickerListener;
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// i indexes optionIds, so that array must be set by the picker before any choice is
		// clicked.
		pickerListener.fragment.moneyTypeId = pickerListener.fragment.optionIds[i];
		SettingPreferFragment.changeMoneyType(pickerListener.fragment);
		dialoginterface.dismiss();
	}
}
