/*
 * Maps the checked radio button to its position in DataManage.radioIds and shows the fragment at
 * that index. An id not in the array, such as -1 when the group is cleared, falls back to index 0.
 */
package com.lanrovan.tab;

import android.widget.RadioGroup;

final class DataManageRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final DataManage activity;

    DataManageRadioListener(final DataManage activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = 0;
        for (int i = 0; i < DataManage.radioIds.length; i++) {
            if (DataManage.radioIds[i] == checkedId) {
                index = i;
                break;
            }
        }
        activity.showFragment(index);
    }
}
