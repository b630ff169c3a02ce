package com.lanrovan.tab;

import android.content.Context;
import android.content.Intent;

import com.lanrovan.sync.TaskManager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Data provider of one statistic. Rows go into dataList as Hashtables with TAG_LABLE, TAG_FIRST
 * and, for two-value statistics, TAG_SECOND.
 */
public abstract class StatBase {
	/**
	 * Spinner position to create() index: the pie (R.array.PieType) and the histogram
	 * (R.array.HistogramType).
	 */
	static int[] partialTypeIndexes = new int[] { 0, 1, 4, 5 };
	static int[] allTypeIndexes = new int[] { 0, 1, 2, 3, 4, 5 };

	Context context;
	ArrayList<Hashtable<String, Object>> dataList;
	double totalValue = 0;
	// 只显示月份
	boolean showMonthOnly = false;
	MoneyTypeListAdapter histogram = null;

	StatBase(Context context, ArrayList<Hashtable<String, Object>> list) {
		this.context = context;
		this.dataList = list;
	}

	/**
	 * 0 outgo by type, 1 income by type, 2 outgo by month, 3 income and outgo by month, 4 by
	 * member, 5 by project. Any other index gives null.
	 */
	static StatBase create(Context context, ArrayList list, int index) {
		switch (index) {
		case 0:
			return new OutgoTypeStat(context, list);
		case 1:
			return new IncomeTypeStat(context, list);
		case 2:
			return new OutgoMonthStat(context, list);
		case 3:
			return new MonthBalanceStat(context, list);
		case 4:
			return new MemberStat(context, list);
		case 5:
			return new ProjectStat(context, list);
		}
		return null;
	}

	public abstract boolean fillQuery(TaskManager taskManager, QueryInfo info);

	public abstract boolean loadData(QueryInfo info);

	public abstract void calculateTotal();

	public abstract Class getTargetClass();

	protected void reset(QueryInfo info) {
		dataList.clear();
		totalValue = 0;
	}

	/**
	 * The date range type for QueryInfo.setType; 4 is the current month.
	 */
	public int getRangeType() {
		return 4;
	}

	public MoneyTypeListAdapter getHistogram(int mid) {
		if (null == histogram) {
			histogram = new MoneyTypeListAdapter(context, dataList, mid, R.layout.list_item_histogram);
		}
		return histogram;
	}

	public boolean hasSecondValue() {
		return false;
	}

	// 服务器返回的数据已写入dataList
	public void resume() {
		calculateTotal();
	}

	// 首页的图表只显示月份
	public void setMonthOnly() {
		showMonthOnly = true;
	}

	public void showDetails(StatisticsGeneralFragment fragment, QueryInfo info) {
		Intent intent = new Intent(context, getTargetClass());
		intent.putExtra("QUERYINFO", info);
		fragment.startActivityForResult(intent, 1);
	}
}
