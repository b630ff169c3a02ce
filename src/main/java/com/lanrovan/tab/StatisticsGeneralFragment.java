package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;

import com.lanrovan.UserInfo;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.TaskResult;

//statistics fragment.keeps a reference to a StatBase data provider for loading the data and refreshing the ui
public class StatisticsGeneralFragment extends LanrovanFragment implements TaskResultCallback {
	RadioGroup statisticsGroup;
	ListView listView;
	/**view mode of the statistics fragment; 3 shows the chart type switch*/
	int viewMode = 3;
	Histogram histogramView;
	Pie pieView;
	Button moreButton;

	/**holds the query data used to retrieve query results*/
	QueryInfo queryInfo;
	/**query type*/
	int queryType = 1;
	/**the running query task, which receives forwarded activity results*/
	private ActivityResultHandler progress = null;
	/**list of query results*/
	ArrayList results = new ArrayList();

	/**
	 * @see StatisticsChartClickListener
	 */
	private View.OnClickListener moreClickListener = new StatisticsChartClickListener(this);
	/**
	 * @see StatisticsChartTypeCheckListener
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new StatisticsChartTypeCheckListener(this);

	/**saves one of the types of queries*/
	StatBase dataProvider = null;

	/**
	 * The values match the field initializers, so the chart type switch starts visible and
	 * queryType starts at 1.
	 */
	public StatisticsGeneralFragment() {
		viewMode = 3;
		queryType = 1;
	}

	//refreshes the ui by running the StatisticsChartRefreshTask on the ui thread
	final void refreshUi() {
		Activity act = getActivity();
		act.runOnUiThread(new StatisticsChartRefreshTask(this));
	}

	/**
	 * Needs setDataProvider to have been called with a non-null provider, because both branches
	 * call dataProvider.
	 */
	@Override
	public final void runQuery() {
		// Cleared before either path, so rows from the previous query never mix with the new
		// results.
		results.clear();
		// A positive flag sends the query through a SyncDialogController whose task manager the
		// provider fills. It is kept in progress so that onActivityResult can forward request
		// codes to it.
		if (queryInfo.flags > 0) {
			final SyncDialogController task = new SyncDialogController(getActivity());
			task.setCallback(this);
			task.setTitleAndMessage(R.string.txtQueryProgress, R.string.txtTransformData);
			progress = task;
			TaskManager manager = new TaskManager(task);
			dataProvider.fillQuery(manager, queryInfo);
			task.setManager(manager);
			task.start(true, true);
		} else {
			dataProvider.loadData(queryInfo);
		}

		// Only the local path redraws here. The network path has registered this fragment as the
		// task's callback instead.
		if (queryInfo.flags <= 0) {
			refreshUi();
		}
	}

	/**
	 * The value is stored even before the view exists, and onCreateView applies it later.
	 */
	public final void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		if (statisticsGroup != null) {
			statisticsGroup.setVisibility(viewMode == 3 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onTaskResult(TaskResult result) {
		// The provider is resumed before the redraw, so the chart reads the updated data.
		if (result.success) {
			dataProvider.resume();
			refreshUi();
		} else {
			ResultDialogHandler dialogHandler = new ResultDialogHandler(getActivity(), false, null);
			dialogHandler.showSuccess = false;
			dialogHandler.result = result;
			// Run the handler on the ui thread
			Activity act = getActivity();
			act.runOnUiThread(dialogHandler);
		}
	}

	public final void setDataProvider(StatBase dataProvider) {
		// A null provider is only logged. The previous provider and queryInfo stay unchanged.
		if (dataProvider == null) {
			Log.e(toString(), "Can't run statistics without a data provider!");
		} else {
			this.dataProvider = dataProvider;
			queryInfo = new QueryInfo();
			UserInfo user = UserInfo.getInstance();
			queryInfo.moneyTypeId = (int) user.getDefaultMoneyType();
			queryInfo.setType(this.dataProvider.getRangeType());
		}
	}

	public final ArrayList getResults() {
		return results;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		runQuery();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 returns a new QueryInfo under "QUERYINFO". Histogram 0 scrolls back
			// to its money type before the query runs again.
			if (requestCode == 1) {
				queryInfo = (QueryInfo) data.getParcelableExtra("QUERYINFO");
				dataProvider.getHistogram(0).setMoneyType(queryInfo.moneyTypeId);
				runQuery();
			} else {
				// Every other OK result goes to the running network task, if there is one.
				if (progress != null) {
					progress.onActivityResult(requestCode, resultCode);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.statistics_basic_layout, container, false);
		statisticsGroup = (RadioGroup) content.findViewById(R.id.rbStatisticsView);

		// optional graphical elements to show for different statistics
		if (viewMode == 3) {
			statisticsGroup.setOnCheckedChangeListener(checkedChangeListener);
		} else {
			statisticsGroup.setVisibility(View.GONE);
		}

		histogramView = (Histogram) content.findViewById(R.id.histogramView);
		pieView = (Pie) content.findViewById(R.id.pieView);
		listView = (ListView) content.findViewById(R.id.listView);
		moreButton = (Button) content.findViewById(R.id.btnMore);
		moreButton.setOnClickListener(moreClickListener);
		// This replaces any QueryInfo built in setDataProvider, rebuilding it with the same range
		// type and default money type.
		queryInfo = new QueryInfo();

		if (dataProvider != null) {
			queryInfo.setType(dataProvider.getRangeType());
			UserInfo user = UserInfo.getInstance();
			queryInfo.moneyTypeId = (int) user.getDefaultMoneyType();
		} else {
			Log.e(toString(), "Can't run statistics without a data provider!");
		}

		return content;
	}
}
