/*
 * Runnable that shows either the histogram or the pie chart of a statistics fragment and hides the
 * other. It chooses by masking queryType with viewMode, where bit value 1 means histogram and 2
 * means pie. It gives the visible chart the fragment's results and puts a matching legend adapter
 * into listView.
 */
package com.lanrovan.tab;

import android.view.View;

final class StatisticsChartRefreshTask implements Runnable {
    final StatisticsGeneralFragment generalFragment;

    StatisticsChartRefreshTask(StatisticsGeneralFragment owner) {
        this.generalFragment = owner;
    }

    @Override
    public final void run() {
        // Fall back to the histogram when the chosen chart type is not available
        if ((this.generalFragment.queryType & this.generalFragment.viewMode) == 0) {
            // For example, queryType 2 with viewMode 1 gives 2 & 1 = 0, so queryType becomes 1 and
            // the histogram radio is checked.
            this.generalFragment.queryType = 1;
            this.generalFragment.statisticsGroup.check(R.id.rbHistogram);
        }

        // A mask of 1 runs the histogram branch and 2 the pie branch. Any other result changes no
        // view; for example, viewMode 2 with the fallback queryType 1 still gives 0.
        if ((this.generalFragment.queryType & this.generalFragment.viewMode) == 1) {
            // Each view is null-checked, so the branch still updates whichever of the two charts
            // and the list exists.
            if (this.generalFragment.pieView != null)
                this.generalFragment.pieView.setVisibility(View.GONE);
            if (this.generalFragment.histogramView != null) {
                this.generalFragment.histogramView.setVisibility(View.VISIBLE);
                this.generalFragment.histogramView
                        .setData(this.generalFragment.results);
                // The histogram draws its second value only when the data provider reports that it
                // has one.
                this.generalFragment.histogramView
                        .setShowSecondValue(this.generalFragment.dataProvider.hasSecondValue());
                this.generalFragment.histogramView.invalidate();
            }
            if (this.generalFragment.listView != null) {
                // The histogram legend comes from the provider for the query's moneyTypeId, so it
                // must be fetched again after a query changes that id.
                MoneyTypeListAdapter mlAdapter = this.generalFragment.dataProvider
                        .getHistogram(this.generalFragment.queryInfo.moneyTypeId);
                this.generalFragment.listView.setAdapter(mlAdapter);
                mlAdapter.disable();
            }

        } else if ((this.generalFragment.queryType & this.generalFragment.viewMode) == 2) {
            if (this.generalFragment.histogramView != null)
                this.generalFragment.histogramView.setVisibility(View.GONE);
            if (this.generalFragment.pieView != null) {
                this.generalFragment.pieView.setVisibility(View.VISIBLE);
                this.generalFragment.pieView
                        .setData(this.generalFragment.results);
                this.generalFragment.pieView.invalidate();
            }
            if (this.generalFragment.listView != null) {
                // A new pie legend adapter is built on each refresh from the pie view, using
                // list_item_pie3 rows.
                PieLegendAdapter lAdapter = new PieLegendAdapter(
                        this.generalFragment.getActivity(),
                        this.generalFragment.pieView,
                        R.layout.list_item_pie3);
                this.generalFragment.listView.setAdapter(lAdapter);
                lAdapter.disable();
            }
        }
    }
}
