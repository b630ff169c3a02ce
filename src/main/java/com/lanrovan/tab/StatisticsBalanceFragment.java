/*
 * Builds a balance report from the local database. runQuery reads every enabled account that is
 * not type 3, together with its money type, works out each account's balance and sums the balances
 * per money type in query order. Per-account rows go into accountList, and the per-money-type
 * totals go into the parallel names and balances arrays; the two list adapters read these.
 * queryInfo.type is set by the two radios through StatisticsBalanceCheckListener and chooses which
 * list is visible. onActivityCreated makes the first runQuery call, after onCreateView has created
 * the views it touches.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.lanrovan.AppFrame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Balance report. queryInfo.type 0 lists the enabled accounts with their current balances, type
 * 1 the sum of the set balances per money type.
 */
public class StatisticsBalanceFragment extends LanrovanFragment {
	CompoundButton firstRadio;
	CompoundButton secondRadio;
	AbsListView balanceListView;
	AbsListView nameListView;
	QueryInfo queryInfo = new QueryInfo();
	List accountList = new ArrayList();
	String[] names = new String[0];
	String[] balances = new String[0];
	/**
	 * A single listener instance serves both radios.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new StatisticsBalanceCheckListener(this);

	public StatisticsBalanceFragment() {
		queryInfo.type = 0;
	}

	@Override
	public final void runQuery() {
		accountList.clear();
		LinkedHashMap<String, Long> totals = new LinkedHashMap<String, Long>();
		Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery("select a.id as _id, a.name as _name, "
				+ "a.balance as _balance, a.balancedate as _balancedate, a.hasbalance as _hasbalance, "
				+ "b.name as _moneytypename, b.flag as _flag from TBL_ACCOUNTINFO a, TBL_MONEYTYPE b "
				+ "where a.enable = 1 and a.moneytype = b.id and a.type <> 3 order by b.orderno, a.orderno", null);
		while (cursor.moveToNext()) {
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("TAG_LABLE", cursor.getString(1));
			ht.put("flag", cursor.getString(6));
			String moneyType = cursor.getString(5);
			// A money type whose accounts all lack a set balance still gets a total of 0, so it
			// still appears in names, with a zero amount.
			long total = totals.containsKey(moneyType) ? totals.get(moneyType) : 0;
			// Only an account with a set balance has one; the others show the not-set hint.
			if (cursor.getLong(4) != 0) {
				// Column indexes follow the select list: 0 is id, 3 is balancedate and 2 is
				// balance.
				long amount = TabUtils.calcAccountBalance(cursor.getLong(0), cursor.getLong(3), cursor.getLong(2));
				ht.put("TAG_INITED", "1");
				ht.put("TAG_FIRST", TabUtils.formatAmount(amount));
				total += amount;
			} else {
				ht.put("TAG_INITED", "0");
			}
			totals.put(moneyType, total);
			accountList.add(ht);
		}
		cursor.close();

		// LinkedHashMap keeps keys in first-seen order, which follows the query's orderno sort, so
		// names[i] and balances[i] describe the same money type.
		names = totals.keySet().toArray(new String[totals.size()]);
		balances = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			balances[i] = TabUtils.formatAmount(totals.get(names[i]));
		}

		balanceListView.setVisibility(queryInfo.type == 0 ? View.VISIBLE : View.GONE);
		nameListView.setVisibility(queryInfo.type == 0 ? View.GONE : View.VISIBLE);
		((BaseAdapter) nameListView.getAdapter()).notifyDataSetChanged();
		((BaseAdapter) balanceListView.getAdapter()).notifyDataSetChanged();
		// The refresh task is posted to the UI thread after both adapters have been notified.
		getActivity().runOnUiThread(new StatisticsBalanceRefreshTask(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		runQuery();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.statistics_balance_layout, container, false);
		firstRadio = (CompoundButton) content.findViewById(R.id.rbBalanceByAccount);
		firstRadio.setOnCheckedChangeListener(checkListener);
		secondRadio = (CompoundButton) content.findViewById(R.id.rbBalanceByMoneyType);
		secondRadio.setOnCheckedChangeListener(checkListener);
		balanceListView = (AbsListView) content.findViewById(R.id.lvBalance);
		balanceListView.setAdapter(new BalanceListAdapter(this, getActivity()));
		nameListView = (AbsListView) content.findViewById(R.id.lvBalanceNames);
		nameListView.setAdapter(new StatisticsNameAdapter(this, getActivity()));
		return content;
	}
}
