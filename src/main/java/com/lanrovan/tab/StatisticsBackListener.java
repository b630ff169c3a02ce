/*
 * Closes the statistics screen: a click on the view equal to statistics.returnButton calls
 * statistics.finish(), and clicks from any other view are ignored.
 */
package com.lanrovan.tab;

import android.view.View;

final class StatisticsBackListener implements View.OnClickListener {
    final Statistics statistics;

    StatisticsBackListener(Statistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public final void onClick(View v) {
        if (v.equals(statistics.returnButton))
            statistics.finish();
    }
}
