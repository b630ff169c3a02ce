/*
 * Click listener that acts only on the fragment's moreButton. It asks the fragment's dataProvider
 * to show details for the fragment's current queryInfo; clicks on any other view do nothing.
 */
package com.lanrovan.tab;

import android.view.View;

final class StatisticsChartClickListener implements View.OnClickListener {
    final StatisticsGeneralFragment generalFragment;

    StatisticsChartClickListener(StatisticsGeneralFragment owner) {
        this.generalFragment = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (v.equals(this.generalFragment.moreButton)) {
            this.generalFragment.dataProvider
                    .showDetails(this.generalFragment,
                            this.generalFragment.queryInfo);
        }
    }
}
