/*
 * Opens the date chooser seeded with the current clean end date under END_DATE; the start-date
 * listener uses the same request code 0 and differs only in its extra key.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.view.View;

final class DataManageCleanEndDateListener implements View.OnClickListener {

    final DataManageClean activity;

    DataManageCleanEndDateListener(final DataManageClean activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivity(), DataManageDateChoose.class);
        intent.putExtra("END_DATE", activity.endDate);
        activity.startActivityForResult(intent, 0);
    }
}
