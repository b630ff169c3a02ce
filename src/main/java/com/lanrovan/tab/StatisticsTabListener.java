/*
 * Forwards each selection change in the radio group to Statistics.selectPage, passing the owning
 * statistics instance and the newly checked button id.
 */
package com.lanrovan.tab;

import android.widget.RadioGroup;

final class StatisticsTabListener implements RadioGroup.OnCheckedChangeListener {
    final Statistics statistics;

    StatisticsTabListener(Statistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Statistics.selectPage(statistics, checkedId);
    }
}
