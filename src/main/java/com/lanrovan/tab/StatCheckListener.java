package com.lanrovan.tab;

import android.content.DialogInterface;
import android.widget.CompoundButton;

/**
 * The "from the server" box: flags 1 sends the statistic to the server. Checking it shows the
 * server-query prompt, whose button needs no action.
 */
final class StatCheckListener implements CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {
    final StatCondition condition;

    StatCheckListener(StatCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        condition.queryInfo.flags = isChecked ? 1 : 0;
        if (isChecked) {
            TabUtils.showRemoteQueryWarning(condition, this);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
