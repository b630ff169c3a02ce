/*
 * Sends the clean and reset buttons of the data-clean screen, each present as a text button and an
 * image button, to confirmation dialogs.
 */
package com.lanrovan.tab;

import android.view.View;

final class DataManageCleanClickListener implements View.OnClickListener {

    final DataManageClean activity;

    DataManageCleanClickListener(final DataManageClean activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(activity.cleanButton) || v.equals(activity.cleanImageButton)) {

            // Month span from start to end: start month 11 of one year and end month 2 of the next
            // give 12 + 2 - 11 = 3. A negative span means the end precedes the start, so a message
            // is shown instead of the dialog; 0 is allowed.
            long difference = (activity.endYear - activity.startYear) * 12 + activity.endMonth
                    - activity.startMonth;
            if (difference < 0) {
                TabUtils.showInfoMessage(activity.getActivity(), R.string.timeIlegalClear, false);
                return;
            }

            TabUtils.showAlertDialog(activity.getActivity(), R.string.txtClearPrompt,
                    activity.cleanConfirmListener);

        } else if (v.equals(activity.initButton) || v.equals(activity.initImageButton)) {
            // On confirm, RestoreConfirmListener calls startRestore.
            TabUtils.showAlertDialog(activity.getActivity(), R.string.txtResetPrompt, new RestoreConfirmListener(this));
        }
    }
}
