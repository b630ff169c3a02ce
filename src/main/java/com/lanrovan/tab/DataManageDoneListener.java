/*
 * Handles the return button only: it hands back the intent that started the screen, unchanged,
 * with RESULT_OK and closes the screen; clicks on other views are ignored.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class DataManageDoneListener implements android.view.View.OnClickListener {

    final DataManage activity;

    DataManageDoneListener(final DataManage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(activity.returnButton)) {

            Intent intent = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

        }
    }
}
