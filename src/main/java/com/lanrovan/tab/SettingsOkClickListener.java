/*
 * Closes the Settings screen from its return button and reports success to whatever started it;
 * clicks on any other view this listener is attached to are ignored.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.view.View;

/**
 * Finishes Settings with RESULT_OK and the activity's own intent.
 */
final class SettingsOkClickListener implements android.view.View.OnClickListener {

    final Settings activity;

    SettingsOkClickListener(final Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(activity.returnButton)) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }
}
