package com.lanrovan.tab;

import com.lanrovan.data.MoneyType;

/**
 * Shows the name of the new default currency after the server accepted it.
 */
final class MoneyTypeTextUpdater implements Runnable
{
	final SettingPreferFragment fragment;

	MoneyTypeTextUpdater(SettingPreferFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run()
	{
		fragment.moneyTypeText.setText(MoneyType.getNameById(fragment.moneyTypeId));
	}
}
