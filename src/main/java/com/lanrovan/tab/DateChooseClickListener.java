/*
 * Closes the date chooser: cancel finishes without setting a result, while OK returns the picked
 * date through the starting intent.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class DateChooseClickListener implements android.view.View.OnClickListener {

    final DataManageDateChoose activity;

    DateChooseClickListener(final DataManageDateChoose activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(activity.cancelButton)) {
            activity.finish();
        } else if (v.equals(activity.okButton)) {
            Intent intent = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, intent);
            // Milliseconds are divided down to whole seconds with truncation, so 1999 ms becomes
            // 1.
            intent.putExtra(DataManageDateChoose.dateWithoutDayExtra,
                    activity.datePicker.getDate().getTime() / 1000);
            activity.finish();

        }
    }
}
