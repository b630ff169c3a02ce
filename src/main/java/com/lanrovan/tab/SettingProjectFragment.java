/*
 * Lists projects from TBL_PROJECTINFO through the shared data-list base. loadItem returns the
 * stored project for a positive id, and a new empty ProjectInfo otherwise for adding.
 */
package com.lanrovan.tab;

import android.os.Bundle;

import com.lanrovan.data.DataRecord;
import com.lanrovan.data.ProjectInfo;

public class SettingProjectFragment extends SettingDataBaseFragment {
	public SettingProjectFragment() {
		super("TBL_PROJECTINFO");
	}
	
	@Override
	protected final DataRecord loadItem(long id) {
		if (id > 0) {
			return ProjectInfo.findById(id);
		}
		return new ProjectInfo();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		addButton.setText(R.string.addProject);
    }
    
}
