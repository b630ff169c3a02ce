/*
 * Opens the date chooser seeded with the sync start time under START_DATE, started from the sync
 * fragment with request code 0 so that the result returns to it.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.view.View;

final class SyncStartDateListener implements android.view.View.OnClickListener {

    final DataSynchronize activity;

    SyncStartDateListener(final DataSynchronize activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), DataManageDateChoose.class);
        intent.putExtra("START_DATE", activity.startTime);
        activity.startActivityForResult(intent, 0);
    }
}
