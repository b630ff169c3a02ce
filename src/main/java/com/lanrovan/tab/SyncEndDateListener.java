/*
 * Opens the date chooser seeded with the sync end time under END_DATE, using request code 0 like
 * the start-time listener, so only the extra key tells them apart.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.view.View;

final class SyncEndDateListener implements android.view.View.OnClickListener {

    final DataSynchronize activity;

    SyncEndDateListener(final DataSynchronize activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), DataManageDateChoose.class);
        intent.putExtra("END_DATE", activity.endTime);
        activity.startActivityForResult(intent, 0);
    }
}
