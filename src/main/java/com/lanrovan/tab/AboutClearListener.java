/*
 * Dialog button handler that empties the About screen's feedback text field, whichever button was
 * pressed.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class AboutClearListener implements DialogInterface.OnClickListener {
    
    final About activity;

    AboutClearListener(final About activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.feedbackEditText.setText("");
    }
}
