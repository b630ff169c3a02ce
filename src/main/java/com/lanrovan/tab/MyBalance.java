/*
 * Shows a period's outgo, income and transfer records in a list, with totals for one money type at
 * a time, and lets the user change the date range, account, money type and record kind. A shared
 * QueryInfo holds the filter state: the static builders turn it into SQL conditions, the text
 * updaters display it, and onActivityResult can replace it. In those builders -1 marks an unset
 * filter, and recordKinds bits 1, 2 and 4 pick outgo, income and transfers. onResume either starts
 * a LoadTask or requeries existing cursors. showRecords installs the list adapter, then reloadList
 * rebuilds the per-money-type totals that updateSummary shows.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.data.Income;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.SqlEntity;
import com.lanrovan.data.TransferItem;
import com.lanrovan.util.CalendarDate;

import java.util.ArrayList;
import java.util.Date;

// 月结
public class MyBalance extends LanrovanFlurryStatistic
		{

	/**
	 * Shown instead of the list when the adapter has no rows, with the query's start and end
	 * dates.
	 */
	private TextView listHintText;

	/**
	 * Latest background load. startLoadTask asks it to cancel before replacing it, and onResume
	 * tests its status before requerying.
	 */
	private LoadTask loadTask;
	/**
	 * Filter state read by every SQL builder and text updater. It is non-null once onCreate
	 * finishes and is replaced as a whole in onActivityResult.
	 */
	QueryInfo queryInfo = null;
	/**
	 * Closed in onDestroy. onResume requeries it and hands it back to loadTask.
	 */
	Cursor totalCursor;
	/**
	 * Owned by the activity: showRecords closes the previous cursor when a different one arrives,
	 * and onDestroy closes the last.
	 */
	Cursor recordCursor; // 月结列表的游标

	Button exitButton;
	Button moreButton;
	Button datePrevButton;
	Button dateNextButton;

	private TextView dateText;

	Button accountPrevButton;
	Button accountNextButton;

	private TextView accountText;

	Button moneyTypePrevButton;
	Button moneyTypeNextButton;

	private TextView moneyTypeText;

	private TextView outgoText;
	private TextView incomeText;
	private TextView transOutText;
	private TextView transInText;
	private TextView titleText;

	RadioButton allRadio;
	RadioButton outgoRadio;
	RadioButton incomeRadio;
	RadioButton transferRadio;

	ListView recordList;

	/**
	 * Built on the first cycleAccount call and not rebuilt later. Slot 0 holds -1, which means all
	 * accounts.
	 */
	int[] accountIds = null;
	/**
	 * Index into balanceItems of the totals on screen. reloadList resets it to 0.
	 */
	int statIndex = 0;
	/**
	 * Money type whose name, flag and totals the summary shows. This is separate from
	 * queryInfo.moneyTypeId, which filters the SQL.
	 */
	int moneyTypeId = 0;
	/**
	 * Raw list of BalanceItem entries from BalanceLoader.load. It may be null or empty, and
	 * updateSummary checks both.
	 */
	ArrayList balanceItems;

	/**
	 * One listener instance serves all eight buttons, and one checked listener serves all four
	 * radios.
	 */
	View.OnClickListener clickListener = new MyBalanceClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new MyBalanceCheckedListener(
			this);

	final int[] weekdayNames = new int[] { R.string.txtSunday,
			R.string.txtMonday, R.string.txtTuesday, R.string.txtWednesday,
			R.string.txtThursday, R.string.txtFriday, R.string.txtSaturday };

	/**
	 * The flag prefix is used only in multi-currency mode. Otherwise moneyFlag is ignored and only
	 * the formatted amount is returned.
	 */
	private static String formatMoneyWithFlag(long money, String moneyFlag) {
		if (!UserInfo.multiCurrency) {
			return TabUtils.formatAmount(money);
		}
		return moneyFlag + TabUtils.formatAmount(money);

	}

	// 按记录类型生成列表中的描述文字
	String getRecordDescription(Cursor cursor, int flag, int direction) {
		String description;
		// Flags match those used when deleting: 0 outgo, 1 income, 2 transfer. 3 and 4 build
		// lending and payback texts around the _transferinname column.
		switch (flag) {
		case 0: {
			String name = cursor.getString(cursor.getColumnIndex("_name"));
			// Outgo reads as main type, dash, subtype. For example, main type "Food" and name
			// "Lunch" give "Food-Lunch".
			String mainTypeName = cursor.getString(cursor
					.getColumnIndex("_maintypename")) + "-";
			description = mainTypeName + name;
			break;
		}
		case 1:
			description = cursor.getString(cursor.getColumnIndex("_name"));
			break;
		case 2: {
			// getColumnIndexOrThrow throws IllegalArgumentException when a transfer column is
			// absent, whereas getColumnIndex would return -1.
			int outAccountId = cursor.getInt(cursor
					.getColumnIndexOrThrow("_transferoutaccountid"));
			int inAccountId = cursor.getInt(cursor
					.getColumnIndexOrThrow("_transferinaccountid"));
			// Each transfer row costs two account-name lookups by id, one for each side.
			description = getResources().getString(R.string.txtTransferDes,
					SqlEntity.queryStringById("TBL_ACCOUNTINFO", "name", outAccountId),
					SqlEntity.queryStringById("TBL_ACCOUNTINFO", "name", inAccountId));
			break;
		}
		case 3:
			// direction 1 picks the lend-out text and any other value the borrow-in text. For
			// payback, direction 0 picks "from" and anything else "to".
			description = getResources().getString(
					direction == 1 ? R.string.loanOutTosb : R.string.loanInFromsb,
					cursor.getString(cursor.getColumnIndex("_transferinname")));
			break;
		case 4:
			description = getResources().getString(
					direction == 0 ? R.string.paybackFromsb : R.string.paybackTosb,
					cursor.getString(cursor.getColumnIndex("_transferinname")));
			break;
		default:
			// Unknown flags get an empty description rather than an exception.
			description = "";
			break;
		}
		return description;
	}

	/**
	 * Builds the outgoing side of transfers: amounts and dates as in the other filters, the
	 * account on transferoutaccountid and the money type on d.id. Bit 4 of recordKinds selects
	 * transfers; without it the clause is only a.id = 0.
	 */
	public static String buildTransferWhereClause(QueryInfo queryInfo) {
		String whereClause = "";
		if ((queryInfo.recordKinds & 4) == 0)
			return whereClause + String.format(" and a.id = 0 ");

		// 金额区间 - 不分币种或指定币种
		if (-1 != queryInfo.minAmount)
			whereClause += String.format(" and a.transferoutmoney >= %d",
					queryInfo.minAmount);
		if (-1 != queryInfo.maxAmount)
			whereClause += String.format(" and a.transferoutmoney <= %d",
					queryInfo.maxAmount);

		// 日期区间
		whereClause += String.format(" and a.ymd >= %d", queryInfo.startTime);
		whereClause += String.format(" and a.ymd <= %d", queryInfo.endTime);

		// With recordKinds exactly 4, the out and in account ids apply, and accountId applies only
		// when both are -1.
		if (4 == queryInfo.recordKinds) {// 账户转账

			// 全部依账户
			if (-1 != queryInfo.transOutAccountId)
				whereClause += String.format(
						" and a.transferoutaccountid = %d", queryInfo.transOutAccountId);

			if (-1 != queryInfo.transInAccountId)
				whereClause += String.format(
						" and a.transferinaccountid = %d", queryInfo.transInAccountId);

			// With no explicit transfer accounts, the general account filter matches only the
			// outgoing side here. The Alias variant matches the incoming side instead.
			if (queryInfo.transOutAccountId == -1 && queryInfo.transInAccountId == -1)
			// 按账户：不是全部依账户
			{
				if (-1 != queryInfo.accountId)
					whereClause += String.format(
							" and a.transferoutaccountid = %d ",
							queryInfo.accountId);
			}

		} else // 币种转账（读出账户）
		{

			// In mixed mode the account filter takes priority, and moneyTypeId applies only when
			// the account is -1.
			if (-1 != queryInfo.accountId)
				whereClause += String
						.format(" and a.transferoutaccountid = %d ",
								queryInfo.accountId);

			else if (-1 != queryInfo.moneyTypeId)
								whereClause += String.format(" and d.id = %d ",
										queryInfo.moneyTypeId);
		}

		// In mixed modes, any project, member or outgo main type filter turns into a.id = 0, which
		// drops transfers from the result.
		if (4 != queryInfo.recordKinds) {

			if (-1 != queryInfo.projectId)
				whereClause += String.format(" and a.id = 0");

			// memberIds is a string of ids, and any non-empty value excludes transfers in mixed
			// mode.
			if (queryInfo.memberIds.length() > 0)
				whereClause += String.format(" and a.id = 0");
			if (-1L != queryInfo.outgoMainTypeId)
				whereClause += String.format(" and a.id = 0");

		}

		// Every fragment starts with " and", so the result must be appended after an existing
		// condition.
		return whereClause;
	}

	/**
	 * -1 shows the all-accounts label. Any other id is looked up by name in TBL_ACCOUNTINFO.
	 */
	final void updateAccountText() {
		String accountname = "";
		if (-1 == queryInfo.accountId) {
			accountname = this.getResources().getString(R.string.txtFullString);
		} else {
			accountname = SqlEntity.queryStringById("TBL_ACCOUNTINFO",
					"name", queryInfo.accountId);
		}
		accountText.setText(accountname);
	}

	/**
	 * Summary rows and anything other than a RecordItem are ignored. The editor gets the record's
	 * flag and id under request code 19, which onActivityResult does not handle.
	 */
	void editRecord(int position) {
		Object o = recordList.getItemAtPosition(position);
		// getClass equality rather than instanceof means subclasses of these item types do not
		// match either test.
		if (o.getClass() == SummaryItem.class) {
			return;
		}
		if(o.getClass() != RecordItem.class)
			return;

		Intent intent = new Intent(this, InputTrade.class);
		intent.putExtra("Extra_Type", ((RecordItem) o).flag);
		intent.putExtra("Extra_Id", ((RecordItem) o).id);

		startActivityForResult(intent, 19);
	}

	/**
	 * A new adapter is built on each call from the cursor and the task's summaries. The ListView
	 * is looked up, and its menu and click listeners attached, only on the first call.
	 */
	void showRecords(Cursor cursor, LoadTask task) {
		RecordAdapter adapter = new RecordAdapter(this, cursor,
				task.summaries, this);
		if (recordList == null) {
			recordList = (ListView) findViewById(R.id.lv_record);
			recordList.setOnCreateContextMenuListener(new RecordContextMenuCreator(this));
			recordList.setOnItemClickListener(new RecordItemClickListener(this));
		}
		recordList.setAdapter(adapter);
		recordList.invalidateViews();
		// 关闭上一次的列表游标
		if (recordCursor != null && recordCursor != cursor) {
			recordCursor.close();
			recordCursor = null;
		}
		// The activity now owns this cursor until the next showRecords call or onDestroy.
		recordCursor = cursor;
		// true makes the summary switch to the first money type in the fresh totals.
		reloadList(true);
	}

	// 切换到上一个月或下一个月
	void shiftMonth(boolean previous) {
		// startTime is yyyymmdd, so /10000 gives the year and /100%100 the month. The day is
		// dropped, so the result is always a whole month.
		long year = queryInfo.startTime / 10000L;
		long month = queryInfo.startTime / 100L % 100L;
		if (previous) {
			long prevMonth;
			long prevYear;
			if (month > 1L) {
				prevMonth = month - 1L;
				prevYear = year;
			} else {
				prevYear = year - 1L;
				prevMonth = 12L;
			}
			// Subtracting 1000 (one second in milliseconds) from day 1 of the current start month
			// lands on the last day of the previous month. That day becomes endTime.
			queryInfo.endTime = CalendarDate.toYyyymmdd(CalendarDate.millisOf(
					(int) year, (int) month, 1) - 1000L);
			// For month 1 of year Y this gives day 1 of month 12 of Y-1.
			queryInfo.startTime = prevMonth * 100L + prevYear * 10000L + 1L;
		} else {
			long nextMonth;
			if (month < 12L) {
				nextMonth = 1L + month;
			} else {
				year += 1L;
				nextMonth = 1L;
			}
			// For month 11 of year Y, start becomes day 1 of month 12 of Y. The following month
			// then rolls to 1 of Y+1, and the end becomes the day before that.
			queryInfo.startTime = 10000L * year + 100L * nextMonth + 1L;
			long followingMonth;
			if (nextMonth < 12L) {
				followingMonth = nextMonth + 1L;
			} else {
				year += 1L;
				followingMonth = 1L;
			}
			queryInfo.endTime = CalendarDate.toYyyymmdd(CalendarDate
					.fromYyyymmdd(followingMonth * 100L + year * 10000L + 1L) - 1000L);
		}
		// Only the labels change here. shiftMonth starts no load itself.
		updateDateTexts();
	}

	/**
	 * Appends outgo conditions to sql. Bit 1 of recordKinds selects outgo; without it only a.id = 0
	 * is added. -1 marks an absent bound or filter. memberIds must not be null, and a non-empty
	 * value goes verbatim into IN (...).
	 */
	public static void appendOutgoFilter(QueryInfo queryInfo, StringBuffer sql) {
		if ((queryInfo.recordKinds & 1) == 0) {
			sql.append(" and a.id = 0 ");
			return;
		}
		if (-1L != queryInfo.minAmount)// 金额大于某值
		{
			sql.append(" and a.money >= ");
			sql.append(queryInfo.minAmount);
		}
		if (-1L != queryInfo.maxAmount)// 金额小于某值
		{
			sql.append(" and a.money <= ");
			sql.append(queryInfo.maxAmount);
		}

		sql.append(" and a.ymd >= ");
		sql.append(queryInfo.startTime);// 起始日期
		sql.append(" and a.ymd <= ");
		sql.append(queryInfo.endTime);// 结束日期

		// An account filter takes priority over a money-type filter. In this query h is the alias
		// compared with the money type id.
		if (-1 != queryInfo.accountId) // 存储方式
		{
			sql.append(" and a.accountid = ");
			sql.append(queryInfo.accountId);
		} else if (-1 != queryInfo.moneyTypeId) {
			sql.append(" and h.id = ");
			sql.append(queryInfo.moneyTypeId);
		}

		if (-1 != queryInfo.projectId) // 工程项目
		{
			sql.append(" and a.projectid = ");
			sql.append(queryInfo.projectId);
		}

		// reimburse is filtered only for outgo, not in the income or transfer builders.
		if (-1 != queryInfo.reimburse) // 报销
		{
			sql.append(" and a.reimburse = ");
			sql.append(queryInfo.reimburse);
		}

		if (queryInfo.memberIds.length() > 0) // 成员

		{
			sql.append(" and b.memberid in (");
			sql.append(queryInfo.memberIds);
			sql.append(")");
		}
		// typeId is matched against the subtype column, and outgoMainTypeId against g.id, the main
		// type alias in this query.
		if (-1L != queryInfo.typeId)// 支出分类
		{
			sql.append(" and a.subtypeid = ");
			sql.append(queryInfo.typeId);
		}
		if (-1L != queryInfo.outgoMainTypeId)
		{
			sql.append(" and g.id = ");
			sql.append(queryInfo.outgoMainTypeId);
		}

	}

	private void reloadList(boolean bShowLast) {
		// The totals list is rebuilt, so the old index may no longer point to the same money type.
		statIndex = 0;
		balanceItems = BalanceLoader.load(queryInfo);

		// With false, moneyTypeId keeps its old value even though statIndex restarts at 0.
		if (bShowLast) {
			if (balanceItems != null && balanceItems.size() > 0)
				moneyTypeId = (int) ((BalanceItem) balanceItems.get(0)).moneyTypeId;
			else
				moneyTypeId = (int) UserInfo.getInstance().getDefaultMoneyType();
		}

		updateSummary();

		// recordList must already hold an adapter, so this runs only after showRecords has set
		// one.
		if (recordList.getAdapter().getCount() == 0) {
			listHintText.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
			// Both dates are split into year, month and day for the six placeholders of the hint
			// string.
			String longTime = this.getResources().getString(
					R.string.txt_mybalance_hint,
					queryInfo.startTime / 10000, queryInfo.startTime % 10000
							/ 100, queryInfo.startTime % 100,
					queryInfo.endTime / 10000, queryInfo.endTime % 10000 / 100,
					queryInfo.endTime % 100);

			listHintText.setText(longTime);
		} else {
			listHintText.setVisibility(View.GONE);
			recordList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Three outcomes are possible. Single-currency mode gives the plain amount. Multi-currency
	 * with a cursor prefixes the _moneyflag1 column, or falls back to the plain amount if that
	 * column is missing. Multi-currency with a null cursor returns an empty string.
	 */
	static String formatCursorAmount(long amount, Cursor cursor) {
		String result = "";
		if (!UserInfo.multiCurrency) {
			result = TabUtils.formatAmount(amount);
		} else if (cursor != null) {
			String moneyFlag;
			try {
				moneyFlag = cursor.getString(cursor
						.getColumnIndexOrThrow("_moneyflag1"));
			} catch (Exception e) {
				return TabUtils.formatAmount(amount);
			}
			result = moneyFlag + TabUtils.formatAmount(amount);
		}

		return result;
	}

	/**
	 * This mirrors buildTransferWhereClause for the incoming side of transfers. The account is
	 * matched on transferinaccountid and the money type on e.id.
	 */
	public static String buildTransferWhereClauseAlias(QueryInfo queryInfo) {

		String whereClause = "";
		if ((queryInfo.recordKinds & 4) == 0)
			return whereClause + String.format(" and a.id = 0 ");

		// 金额区间 - 不分币种或指定币种
		if (-1 != queryInfo.minAmount)
			whereClause += String.format(" and a.transferoutmoney >= %d",
					queryInfo.minAmount);
		if (-1 != queryInfo.maxAmount)
			whereClause += String.format(" and a.transferoutmoney <= %d",
					queryInfo.maxAmount);

		// 日期区间
		whereClause += String.format(" and a.ymd >= %d", queryInfo.startTime);
		whereClause += String.format(" and a.ymd <= %d", queryInfo.endTime);

		if (4 == queryInfo.recordKinds) {
			// 账户转账

			// 全部依账户
			if (-1 != queryInfo.transOutAccountId)
				whereClause += String.format(" and a.transferoutaccountid = %d",
						queryInfo.transOutAccountId);

			if (-1 != queryInfo.transInAccountId)
				whereClause += String.format(
						" and a.transferinaccountid = %d", queryInfo.transInAccountId);

			// With no explicit transfer accounts, the general account filter matches only the
			// receiving account.
			if (queryInfo.transOutAccountId == -1 && queryInfo.transInAccountId == -1)
			// 按账户：不是全部依账户
			{
				if (-1 != queryInfo.accountId)
					whereClause += String
							.format(" and a.transferinaccountid = %d ",
									queryInfo.accountId);
			}
		} else {
			// 币种转账
			// 过滤存储方式
			// 过滤币种
			if (-1 != queryInfo.accountId)
				whereClause += String
						.format(" and a.transferinaccountid = %d ",
								queryInfo.accountId);

			else if (-1 != queryInfo.moneyTypeId)
								whereClause += String.format(" and e.id = %d ",
										queryInfo.moneyTypeId);

		}

		if (4 != queryInfo.recordKinds) {
			if (-1 != queryInfo.projectId)
				whereClause += String.format(" and a.id = 0");

			if (queryInfo.memberIds.length() > 0)
				whereClause += String.format(" and a.id = 0");
			if (-1L != queryInfo.outgoMainTypeId)
				whereClause += String.format(" and a.id = 0");
		}
		return whereClause;
	}

	final void updateDateTexts() {
		// Both ends go through the same short date format, then into the range string and the
		// title's six year, month and day fields.
		String s1 = TabUtils.shortDateFormat.format(new Date(CalendarDate
				.fromYyyymmdd(queryInfo.startTime)));
		String s2 = TabUtils.shortDateFormat.format(new Date(CalendarDate
				.fromYyyymmdd(queryInfo.endTime)));

		dateText.setText(String.format(
				getResources().getString(R.string.txtMyBalanceTimeFormatString),
				s1, s2));

		String titleStr = this.getResources().getString(
				R.string.txt_mybalance_title,
				queryInfo.startTime / 10000, queryInfo.startTime % 10000 / 100,
				queryInfo.startTime % 100, queryInfo.endTime / 10000,
				queryInfo.endTime % 10000 / 100, queryInfo.endTime % 100);

		titleText.setText(titleStr);
	}

	// 切换到上一个或下一个账户，列表首项 -1 表示全部账户
	void cycleAccount(boolean previous) {
		int currentAccountId = queryInfo.accountId;
		// Account ids are loaded once from the shared database, and the cursor is closed right
		// after copying.
		if (accountIds == null) {
			String sql = AccountSqlHelper.buildAccountQuery(this, -1L, false);
			Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			int index = 1;
			// One extra slot is reserved at index 0 for -1, meaning all accounts.
			accountIds = new int[cursor.getCount() + 1];
			accountIds[0] = -1;
			while (cursor.moveToNext()) {
				accountIds[index] = cursor.getInt(cursor.getColumnIndex("_id"));
				index++;
			}
			cursor.close();
		}
		int length = accountIds.length;
		// This is a linear search with wrap-around: previous from slot 0 goes to the last account,
		// and next from the last goes back to all accounts. An id not in the array leaves
		// accountId unchanged.
		for (int i = 0; i < length; i++) {
			if (currentAccountId == accountIds[i]) {
				if (previous) {
					queryInfo.accountId = i == 0 ? accountIds[length - 1] : accountIds[i - 1];
				} else {
					queryInfo.accountId = length - 1 == i ? accountIds[0] : accountIds[i + 1];
				}
			}
		}
		// Clearing both transfer ids lets the transfer builders fall back to the general accountId
		// filter, which they apply only when both are -1.
		queryInfo.transInAccountId = -1;
		queryInfo.transOutAccountId = -1;
		// Only the label changes here, and no load is started.
		updateAccountText();
	}

	/**
	 * Same scheme as appendOutgoFilter, using bit 2 of recordKinds. Here typeId, where the query
	 * screen stores the income type, is compared against a.typeid.
	 */
	public static void appendIncomeFilter(QueryInfo queryInfo, StringBuffer sql) {
		if ((queryInfo.recordKinds & 2) == 0) {
			sql.append(" and a.id = 0 ");
			return;
		}
		if (-1L != queryInfo.minAmount)// 金额大于某值
		{
			sql.append(" and a.money >= ");
			sql.append(queryInfo.minAmount);
		}
		if (-1L != queryInfo.maxAmount)// 金额小于某值
		{
			sql.append(" and a.money <= ");
			sql.append(queryInfo.maxAmount);
		}

		sql.append(" and a.ymd >= ");
		sql.append(queryInfo.startTime);// 起始日期
		sql.append(" and a.ymd <= ");
		sql.append(queryInfo.endTime);// 结束日期

		if (-1 != queryInfo.accountId) // 存储方式
		{
			sql.append(" and a.accountid = ");
			sql.append(queryInfo.accountId);
		} else if (-1 != queryInfo.moneyTypeId) {
			sql.append(" and g.id = ");
			sql.append(queryInfo.moneyTypeId);
		}

		if (-1 != queryInfo.projectId) // 工程项目
		{
			sql.append(" and a.projectid = ");
			sql.append(queryInfo.projectId);
		}

		if (queryInfo.memberIds.length() > 0) // 成员

		{
			sql.append(" and b.memberid in (");
			sql.append(queryInfo.memberIds);
			sql.append(")");
		}
		// Income has no reimburse or main-type filter, unlike outgo.
		if (-1L != queryInfo.typeId)
		{
			sql.append(" and a.typeid = ");
			sql.append(queryInfo.typeId);
		}
	}

	final void updateSummary() {

		String s = null;

		// The name comes from moneyTypeId, the money type on display, not from the query filter.
		s = SqlEntity.queryStringById("TBL_MONEYTYPE", "name", moneyTypeId);
		moneyTypeText.setText(s);

		long tmpOutTotal = 0;
		long tmpInTotal = 0;
		long tmpTransOut = 0;
		long tmpTransIn = 0;

		BalanceItem bi;
		// An empty or null list, an out-of-range index or a null item all leave the four totals at
		// 0.
		if (balanceItems == null || balanceItems.size() <= 0 || statIndex < 0
				|| statIndex >= balanceItems.size()
				|| ((bi = (BalanceItem) balanceItems.get(statIndex)) == null))
			;
		else {
			if (bi != null) {
				tmpOutTotal = bi.outgoTotal;
				tmpInTotal = bi.incomeTotal;
				tmpTransOut = bi.transOutTotal;
				tmpTransIn = bi.transInTotal;
			}
		}

		// The flag is read even in single-currency mode, where formatMoneyWithFlag ignores it.
		String moneyFlag = SqlEntity.queryStringById("TBL_MONEYTYPE",
				"flag", moneyTypeId);

		outgoText.setText(getResources()
				.getString(R.string.txt_stat_title_outgo)
				+ formatMoneyWithFlag(tmpOutTotal, moneyFlag));

		incomeText.setText(getResources().getString(
				R.string.txt_stat_title_income)
				+ formatMoneyWithFlag(tmpInTotal, moneyFlag));

		transOutText.setText(getResources().getString(
				R.string.txt_stat_title_transout)
				+ formatMoneyWithFlag(tmpTransOut, moneyFlag));
		transInText.setText(getResources().getString(
				R.string.txt_stat_title_transin)
				+ formatMoneyWithFlag(tmpTransIn, moneyFlag));
	}

	// 切换到上一个或下一个币种的统计
	void cycleMoneyType(boolean previous) {
		// Cycling needs at least two money types. It wraps in both directions: with 3 items,
		// previous from index 0 gives (0-1+3)%3 = 2.
		if (balanceItems != null && balanceItems.size() > 1) {
			if (previous) {
				statIndex = (statIndex - 1 + balanceItems.size()) % balanceItems.size();
			} else {
				statIndex = (statIndex + 1) % balanceItems.size();
			}
			// moneyTypeId follows the selected item so that the name and flag match the totals
			// shown.
			moneyTypeId = (int) ((BalanceItem) balanceItems.get(statIndex)).moneyTypeId;
			updateSummary();
		}
	}

	final void startLoadTask() {
		if (loadTask != null) {
			// cancel(true) may interrupt the running task. An AsyncTask can execute only once, so
			// each load gets a new instance.
			loadTask.cancel(true);
		}
		loadTask = new LoadTask(this);
		loadTask.execute(0);
	}

	/**
	 * This instance method uses the activity's own queryInfo. Unlike the static builders, it
	 * matches accountId on either side of a transfer and moneyTypeId on either d or e.
	 */
	final void appendTransferFilter(StringBuffer sql)// 转账过滤
	{
		if ((queryInfo.recordKinds & 4) == 0) {
			sql.append(" and a.id = 0 ");
			return;
		}

		// 金额区间 - 不分币种或指定币种
		if (-1L != queryInfo.minAmount)// 金额大于某值
		{
			sql.append(" and a.transferoutmoney >= "); // 过滤转帐，则查转帐金额
			sql.append(queryInfo.minAmount);
		}
		if (-1L != queryInfo.maxAmount)// 金额小于某值
		{
			sql.append(" and a.transferoutmoney <= "); // 查转帐金额
			sql.append(queryInfo.maxAmount);
		}
		sql.append(" and a.ymd >= ");
		sql.append(queryInfo.startTime);// 起始日期
		sql.append(" and a.ymd <= ");
		sql.append(queryInfo.endTime);// 结束日期

		if (4 == queryInfo.recordKinds) {
			// 账户转账

			// 全部依账户
			if (-1 != queryInfo.transOutAccountId) {
				sql.append(" and a.transferoutaccountid = ");
				sql.append(queryInfo.transOutAccountId);
			}

			if (-1 != queryInfo.transInAccountId) {
				sql.append(" and a.transferinaccountid = ");
				sql.append(queryInfo.transInAccountId);
			}

			if (queryInfo.transOutAccountId == -1 && queryInfo.transInAccountId == -1)
			// 按账户：不是全部依账户
			{
				if (-1 != queryInfo.accountId) {
					// The OR is wrapped in parentheses so it does not bind with the preceding
					// and-conditions.
					sql.append(" and (a.transferoutaccountid = ");
					sql.append(queryInfo.accountId);
					sql.append(" or a.transferinaccountid = ");
					sql.append(queryInfo.accountId);
					sql.append(") ");
				}
			}
		} else // 币种转账（读出账户）
		{

			// 过滤币种

			
			if (-1 != queryInfo.accountId) {
				sql.append(" and ( a.transferoutaccountid = ");
				sql.append(queryInfo.accountId);
				sql.append(" OR a.transferinaccountid = ");
				sql.append(queryInfo.accountId);
				sql.append(" )");
			} else if (-1 != queryInfo.moneyTypeId) {
				sql.append(" and ( d.id = ");
				sql.append(queryInfo.moneyTypeId);
				sql.append(" OR e.id = ");
				sql.append(queryInfo.moneyTypeId);
				sql.append(" )");
			}
		}

		if (4 != queryInfo.recordKinds) {
			if (-1 != queryInfo.projectId)
				sql.append(" and a.id = 0");// 有项目不使用账户转账

			if (queryInfo.memberIds.length() > 0) // 成员
				sql.append(" and a.id = 0"); // ：账户转账没有成员字段排除掉
			if (-1L != queryInfo.outgoMainTypeId)
				sql.append(" and a.id = 0");
		}
	}

	/**
	 * Only request code 1 with RESULT_OK and data is handled, and the returned QueryInfo replaces
	 * the current one. recordKinds 7 means all three kinds (1|2|4). Any other value leaves the
	 * radio buttons as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
				case 1:
					if (null != data) {
						queryInfo = (QueryInfo) data.getParcelableExtra("QUERYINFO");
						// The load runs in the background, while the labels update immediately
						// from the new queryInfo.
						startLoadTask();
						updateDateTexts();
						updateAccountText();
						// Changing a radio's checked state calls checkedListener.
						switch (queryInfo.recordKinds) {
						case 1:
							outgoRadio.setChecked(true);
							break;
						case 2:
							incomeRadio.setChecked(true);
							break;
						case 4:
							transferRadio.setChecked(true);
							break;
						case 7:
							allRadio.setChecked(true);
							break;
						}
					}
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The menu info position indexes the list, which can also hold summary rows.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem
				.getMenuInfo();
		switch (menuItem.getItemId()) {
		case R.id.idEdit:
			editRecord(info.position);
			break;
		case R.id.idDelete:

			RecordItem recordItem = (RecordItem) recordList
					.getItemAtPosition(info.position);
			long id = 0;
			long flag = 0;
			long sid = 0;
			if (recordItem != null) {
				id = recordItem.id;
				flag = recordItem.flag;
				sid = recordItem.scheduleId;
			}

			// Records with a positive scheduleId are not deleted, and a toast is shown instead.
			if (0L < sid) {
				TabUtils.showToast(this, R.string.txtDeleteScheduleData);
			} else {
				// Flags 0, 1 and 2 map to outgo, income and transfer deletes. Any other flag
				// deletes nothing but still reloads.
				switch ((int) flag) {
				case 0:
					Outgo.deleteById(id);
					break;

				case 1:
					Income.deleteById(id);
					break;
				case 2:
					TransferItem.deleteById(id);
					break;
				default:
					break;
				}

				startLoadTask();
			}

			break;
		}
		// Returning false lets normal menu processing continue.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared main layout provides two slots, which are filled with this screen's left and
		// right layouts at full size.
		setContentView(R.layout.main);
		
		LinearLayout linearLayout = (LinearLayout) this
				.findViewById(R.id.layout_main_base);
		linearLayout.addView(getLayoutInflater().inflate(R.layout.mybalance_left_layout,
				null),new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		linearLayout = (LinearLayout)findViewById(R.id.mainContent);
		linearLayout.addView(getLayoutInflater().inflate(R.layout.mybalance_right_layout,
				null),new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		exitButton = (Button) findViewById(R.id.btn_main_exit);
		exitButton.setOnClickListener(clickListener);

		moreButton = (Button) findViewById(R.id.btn_main_more);
		moreButton.setOnClickListener(clickListener);

		datePrevButton = (Button) findViewById(R.id.btn_date_prev);
		datePrevButton.setOnClickListener(clickListener);

		dateNextButton = (Button) findViewById(R.id.btn_date_next);
		dateNextButton.setOnClickListener(clickListener);

		accountPrevButton = (Button) findViewById(R.id.btn_account_prev);
		accountPrevButton.setOnClickListener(clickListener);

		accountNextButton = (Button) findViewById(R.id.btn_account_next);
		accountNextButton.setOnClickListener(clickListener);

		moneyTypePrevButton = (Button) findViewById
				(R.id.btn_moneytype_prev);
		moneyTypePrevButton.setOnClickListener(clickListener);

		moneyTypeNextButton = (Button) findViewById(R.id.btn_moneytype_next);
		moneyTypeNextButton.setOnClickListener(clickListener);

		allRadio = (RadioButton) findViewById(R.id.rb_myBalance_filter_all);
		allRadio.setOnCheckedChangeListener(checkedListener);
		outgoRadio = (RadioButton) findViewById(R.id.rb_myBalance_filter_outgo);
		outgoRadio.setOnCheckedChangeListener(checkedListener);
		incomeRadio = (RadioButton) findViewById(R.id.rb_myBalance_filter_income);
		incomeRadio.setOnCheckedChangeListener(checkedListener);
		transferRadio = (RadioButton) findViewById(R.id.rb_myBalance_filter_transfer);
		transferRadio.setOnCheckedChangeListener(checkedListener);

		dateText = (TextView) findViewById(R.id.tv_currentdate);
		accountText = (TextView) findViewById(R.id.tv_currentaccount);
		moneyTypeText = (TextView) findViewById(R.id.tv_currentmoneytype);

		outgoText = (TextView) findViewById(R.id.tv_stat_outgo);
		incomeText = (TextView) findViewById(R.id.tv_stat_income);
		transOutText = (TextView) findViewById(R.id.tv_stat_transout);
		transInText = (TextView) findViewById(R.id.tv_stat_transin);
		titleText = (TextView) findViewById(R.id.tv_main_title);
		listHintText = (TextView) findViewById(R.id.tv_listhint);

		// queryInfo comes from the saved bundle first, then from the launching intent, and
		// otherwise from the defaults below.
		if (savedInstanceState != null)
			queryInfo = savedInstanceState.getParcelable("QUERYINFO");
		else
			queryInfo = getIntent().<QueryInfo> getParcelableExtra("QUERYINFO");

		if (queryInfo == null) {
			queryInfo = new QueryInfo();
			queryInfo.setType(4);
			// -1 leaves the query without a money-type filter.
			queryInfo.moneyTypeId = -1;
		}

		// The summary starts on the user's default money type until the first load's totals
		// replace it.
		moneyTypeId = (int) UserInfo.getInstance().getDefaultMoneyType();
	}

	@Override
	protected void onDestroy() {

		// Both cursors are closed before super.onDestroy, so none stays open after the activity
		// ends.
		if (recordCursor != null) {
			recordCursor.close();
			recordCursor = null;
		}
		if (totalCursor != null) {
			totalCursor.close();
			totalCursor = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Once both cursors exist, they are requeried in place, but only when a task exists and is
		// not running. Without them, a full load starts and the labels are refreshed.
		if (totalCursor != null && recordCursor != null) {
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {

				totalCursor.requery();
				recordCursor.requery();

				if (loadTask != null)
					loadTask.setCursor(totalCursor);

				recordList.invalidateViews();
				// false keeps the money type the user was viewing.
				reloadList(false);// 不显示最后币种
			}
		} else {
			startLoadTask();
			updateDateTexts();
			updateAccountText();
		}

		super.onResume();
	}
	
	
	
	
}
