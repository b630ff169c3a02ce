/*
 * Opens the date chooser seeded with the current clean start date under START_DATE, started from
 * the fragment with request code 0 so that the result returns to it.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.view.View;

final class DataManageCleanStartDateListener implements View.OnClickListener {
    
    final DataManageClean activity;

    DataManageCleanStartDateListener(final DataManageClean activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), DataManageDateChoose.class);
        intent.putExtra("START_DATE", activity.startDate);
        activity.startActivityForResult(intent, 0);
    }
}
