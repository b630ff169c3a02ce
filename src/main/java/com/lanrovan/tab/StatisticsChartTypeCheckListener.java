/*
 * Maps the checked chart-type radio to the fragment's queryType, 1 for rbHistogram and 2 for
 * rbPie, and then calls refreshUi. These are the same bit values that StatisticsChartRefreshTask
 * masks with viewMode.
 */
package com.lanrovan.tab;

import android.widget.RadioGroup;

final class StatisticsChartTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final StatisticsGeneralFragment generalFragment;

    StatisticsChartTypeCheckListener(StatisticsGeneralFragment owner) {
        this.generalFragment = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbHistogram:
                this.generalFragment.queryType = 1;
                break;
            case R.id.rbPie:
                this.generalFragment.queryType = 2;
                break;
            default:
                // Other ids return before refreshUi, so queryType and the display stay unchanged.
                return;
        }
        this.generalFragment.refreshUi();
    }
}
