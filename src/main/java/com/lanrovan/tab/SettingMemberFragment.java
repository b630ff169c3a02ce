/*
 * Lists enabled members with the base fragment's name dialogs and server sync.
 */
package com.lanrovan.tab;

import android.os.Bundle;

import com.lanrovan.data.DataRecord;
import com.lanrovan.data.MemberInfo;

public class SettingMemberFragment extends SettingDataBaseFragment {
	public SettingMemberFragment() {
		super("TBL_MEMBERINFO");
	}

	@Override
	protected final DataRecord loadItem(long id) {
		return (id > 0) ? MemberInfo.findById(id) : new MemberInfo();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super, so addButton, created in onCreateView, already exists.
		addButton.setText(R.string.addMember);
	}
}
