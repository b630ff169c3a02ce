/*
 * Lists enabled income main types with the base fragment's name dialogs and server sync.
 */
package com.lanrovan.tab;

import android.os.Bundle;

import com.lanrovan.data.DataRecord;
import com.lanrovan.data.IncomeMainType;

public class SettingIncomeTypeFragment extends SettingDataBaseFragment {
	public SettingIncomeTypeFragment() {
		super("TBL_INCOMEMAINTYPEINFO");
	}

	@Override
	protected final DataRecord loadItem(long id) {
		return (id > 0) ? IncomeMainType.findById(id) : new IncomeMainType();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// addButton is created in onCreateView, which runs first, so it is ready here.
		addButton.setText(R.string.addIncomeType);
	}
	
	
}
