/*
 * Builds a two-panel screen for editing a balance query filter, the QueryInfo read from the intent
 * extra "QUERYINFO". onCreate inflates a left panel of filter rows and a right panel with the
 * search button. It wires the rows to QueryConditionRowListener, the radios to
 * QueryConditionCheckedListener and both buttons to QueryConditionButtonListener, then paints
 * every row from queryInfo. Picker fragments placed by showFragment report back through
 * onFragmentResult, which keys on the tag, writes the chosen value into queryInfo and repaints
 * that row. The record-kind radios decide through updateVisibilityByType which rows show, and
 * selectOnly keeps one row highlighted.
 */
package com.lanrovan.tab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.util.CalendarDate;

import java.util.Date;

public class MyBalanceQueryCondition extends LanrovanFlurryStatistic implements FragmentResultListener {

	/**
	 * Highlights the given row and clears every other row in the fixed list of 15 layouts; a row
	 * left out of that list is never cleared. Every listed field must already be assigned, which
	 * onCreate does before its own call at its end. The passed layout is set first, so it stays
	 * selected even though the loop skips it.
	 */
	final void selectOnly(View layout) {
		layout.setSelected(true);
		for (View view : new View[] { beginMoneyLayout, endMoneyLayout, dateShortcutsLayout,
				beginDateLayout, endDateLayout, outgoMainTypeLayout, outgoSubTypeLayout,
				incomeTypeLayout, accountLayout, memberLayout, projectLayout, reimburseLayout,
				transOutAccountLayout, transInAccountLayout, moneyTypeLayout }) {
			if (!view.equals(layout) && view.isSelected())
				view.setSelected(false);
		}
	}

	/**
	 * A -1 id means no filter on that table and shows the full-range string resource; any other id
	 * is resolved to a name from the given table by TabUtils.setNameText.
	 */
	private void loadNameIntoView(String tableName, int id, TextView textView) {
		if (-1 == id) {
			textView.setText(this.getResources().getString(R.string.txtFullString));
		} else {
			TabUtils.setNameText(tableName, id, textView);
		}
	}

	/**
	 * -1 marks an unset lower bound and blanks the field, so the row reads empty instead of
	 * showing a formatted -1.
	 */
	private void updateBeginMoneyText() {
		if (-1 == queryInfo.minAmount) {
			beginMoneyText.setText("");
		} else {
			String moneyText = TabUtils.formatAmount(queryInfo.minAmount);
			beginMoneyText.setText(moneyText);
		}
	}

	/**
	 * Same rule as the lower bound: -1 in maxAmount leaves the text empty.
	 */
	private void updateEndMoneyText() {
		if (-1 == queryInfo.maxAmount) {
			endMoneyText.setText("");
		} else {
			String moneyText = TabUtils.formatAmount(queryInfo.maxAmount);
			endMoneyText.setText(moneyText);
		}
	}

	/**
	 * memberIds is text; null and empty both count as no member filter and show the full-range
	 * label.
	 */
	private void updateMemberText() {
		if (null == queryInfo.memberIds || queryInfo.memberIds.length() == 0) {
			memberText.setText(this.getResources().getString(R.string.txtFullString));
		} else {
			// This also overwrites queryInfo.memberNames with the joined member names, every time
			// the member label is refreshed.
			queryInfo.memberNames = TabUtils.joinColumnValues(queryInfo.memberIds, "name", "TBL_MEMBERINFO");
			memberText.setText(queryInfo.memberNames);
		}
	}

	/**
	 * Shows only the rows that apply to the checked record kind. All shows account, member and
	 * project; outgo adds outgo type and reimbursement; income adds income type; transfer shows
	 * only the two transfer accounts. For the first three kinds the money type row follows
	 * UserInfo.multiCurrency, and transfer always hides it. With no radio checked, nothing
	 * changes.
	 */
	final void updateVisibilityByType() {
		if (allRadio.isChecked()) {
			outgoTypeLine.setVisibility(View.GONE);
			incomeTypeLine.setVisibility(View.GONE);
			accountLine.setVisibility(View.VISIBLE);
			memberLine.setVisibility(View.VISIBLE);
			projectLine.setVisibility(View.VISIBLE);
			reimburseLine.setVisibility(View.GONE);
			transOutAccountLine.setVisibility(View.GONE);
			transInAccountLine.setVisibility(View.GONE);
			if (UserInfo.multiCurrency)
				moneyTypeLine.setVisibility(View.VISIBLE);
			else
				moneyTypeLine.setVisibility(View.GONE);
		} else if (outgoRadio.isChecked()) {
			outgoTypeLine.setVisibility(View.VISIBLE);
			incomeTypeLine.setVisibility(View.GONE);
			accountLine.setVisibility(View.VISIBLE);
			memberLine.setVisibility(View.VISIBLE);
			projectLine.setVisibility(View.VISIBLE);
			reimburseLine.setVisibility(View.VISIBLE);
			transOutAccountLine.setVisibility(View.GONE);
			transInAccountLine.setVisibility(View.GONE);
			if (UserInfo.multiCurrency)
				moneyTypeLine.setVisibility(View.VISIBLE);
			else
				moneyTypeLine.setVisibility(View.GONE);
		} else if (incomeRadio.isChecked()) {
			outgoTypeLine.setVisibility(View.GONE);
			incomeTypeLine.setVisibility(View.VISIBLE);
			accountLine.setVisibility(View.VISIBLE);
			memberLine.setVisibility(View.VISIBLE);
			projectLine.setVisibility(View.VISIBLE);
			reimburseLine.setVisibility(View.GONE);
			transOutAccountLine.setVisibility(View.GONE);
			transInAccountLine.setVisibility(View.GONE);
			if (UserInfo.multiCurrency)
				moneyTypeLine.setVisibility(View.VISIBLE);
			else
				moneyTypeLine.setVisibility(View.GONE);
		} else if (transferRadio.isChecked()) {
			outgoTypeLine.setVisibility(View.GONE);
			incomeTypeLine.setVisibility(View.GONE);
			accountLine.setVisibility(View.GONE);
			memberLine.setVisibility(View.GONE);
			projectLine.setVisibility(View.GONE);
			reimburseLine.setVisibility(View.GONE);
			transOutAccountLine.setVisibility(View.VISIBLE);
			transInAccountLine.setVisibility(View.VISIBLE);
			moneyTypeLine.setVisibility(View.GONE);
		}
	}

	/**
	 * QueryConditionCheckedListener fires for both the unchecked and the newly checked radio: the
	 * checked one sets the record kind in queryInfo.recordKinds, and both recompute the visibility
	 * from the current state.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new QueryConditionCheckedListener(this);

	/**
	 * Routes a picker's result by its tag, compared ignoring case, into the matching queryInfo
	 * field and repaints that row; a tag matching no branch is ignored. Ids are narrowed to int
	 * for the id fields, while the two amounts are stored without that cast.
	 */
	@Override
	public final void onFragmentResult(SelectableItem result, String tag) {
		if (tag.compareToIgnoreCase("Tag_ChooseAccount") == 0) {
			queryInfo.accountId = (int) result.getSelectedId();
			loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.accountId, accountText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseProject") == 0) {
			queryInfo.projectId = (int) result.getSelectedId();
			loadNameIntoView("TBL_PROJECTINFO", queryInfo.projectId, projectText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseMember") == 0) {
			// The member picker hands back its ids through getLabel rather than getSelectedId,
			// which is why memberIds holds text.
			queryInfo.memberIds = result.getLabel();
			updateMemberText();
		} else if (tag.compareToIgnoreCase("Tag_ChooseTransOutAccount") == 0) {
			queryInfo.transOutAccountId = (int) result.getSelectedId();
			loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.transOutAccountId, transOutAccountText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseTransInAccount") == 0) {
			queryInfo.transInAccountId = (int) result.getSelectedId();
			loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.transInAccountId, transInAccountText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseBeginMoney") == 0) {
			queryInfo.minAmount = result.getSelectedId();
			updateBeginMoneyText();
		} else if (tag.compareToIgnoreCase("Tag_ChooseEndMoney") == 0) {
			queryInfo.maxAmount = result.getSelectedId();
			updateEndMoneyText();
		} else if (tag.compareToIgnoreCase("Tag_ChooseBeginDate") == 0) {
			// The selected id is taken as seconds and turned into milliseconds, e.g. 86400 becomes
			// 86,400,000, before it is stored as a yyyymmdd value and shown.
			long milliSecond = (long) result.getSelectedId() * 1000;
			queryInfo.startTime = CalendarDate.toYyyymmdd(milliSecond);
			TabUtils.setShortDateText(milliSecond, beginDateText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseEndDate") == 0) {
			long milliSecond = (long) result.getSelectedId() * 1000;
			queryInfo.endTime = CalendarDate.toYyyymmdd(milliSecond);
			TabUtils.setShortDateText(milliSecond, endDateText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseDateShortcuts") == 0) {
			// A shortcut overwrites both begin and end dates at once, in queryInfo and on screen,
			// using the range CalendarDate.computeRange gives for the chosen type.
			queryInfo.type = (int) result.getSelectedId();

			dateShortcutsText.setText(TabUtils.getTimeName(this, queryInfo.type));

			// Both dates start as now, are passed to computeRange, and are then read back for the
			// stored values and the two labels.
			Date startDate = new Date();
			Date endDate = new Date();
			CalendarDate.computeRange(queryInfo.type, startDate, endDate);

			queryInfo.startTime = CalendarDate.toYyyymmdd(startDate.getTime());
			queryInfo.endTime = CalendarDate.toYyyymmdd(endDate.getTime());

			String localText = TabUtils.dateFormat.format(startDate);
			beginDateText.setText(localText);

			localText = TabUtils.dateFormat.format(endDate);
			endDateText.setText(localText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseIncomeType") == 0) {
			// The income type and the outgo sub type share queryInfo.typeId, so choosing one
			// overwrites the other.
			queryInfo.typeId = (int) result.getSelectedId();
			loadNameIntoView("TBL_INCOMEMAINTYPEINFO", (int) queryInfo.typeId, incomeTypeText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseOutgoMainType") == 0) {
			queryInfo.outgoMainTypeId = (int) result.getSelectedId();
			// Resetting typeId to -1 drops a sub type chosen under the previous main type, and the
			// next line repaints the sub type row with the full-range label.
			queryInfo.typeId = -1;
			loadNameIntoView("TBL_OUTGOMAINTYPEINFO", (int) queryInfo.outgoMainTypeId, outgoMainTypeText);
			loadNameIntoView("TBL_OUTGOSUBTYPEINFO", (int) queryInfo.typeId, outgoSubTypeText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseOutgoSubType") == 0) {
			queryInfo.typeId = (int) result.getSelectedId();
			loadNameIntoView("TBL_OUTGOSUBTYPEINFO", (int) queryInfo.typeId, outgoSubTypeText);
		} else if (tag.compareToIgnoreCase("Tag_ChooseReimburse") == 0) {
			// The picker's id is one above the stored value: id 0 stores -1, id 1 stores 0, id 2
			// stores 1.
			int sorderId = (int) result.getSelectedId();
			queryInfo.reimburse = sorderId - 1;
			reimburseText.setText(TabUtils.getReimburseSetting(this, queryInfo.reimburse));
		} else if (tag.compareToIgnoreCase("Tag_ChooseMoneyType") == 0) {
			queryInfo.moneyTypeId = (int) result.getSelectedId();
			// Changing the money type clears the account filter to -1 and repaints the account
			// row, so an account picked earlier is not kept with the new money type.
			queryInfo.accountId = -1;
			loadNameIntoView("TBL_MONEYTYPE", queryInfo.moneyTypeId, moneyTypeText);

			loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.accountId, accountText);
		}
	}

	private View.OnClickListener buttonClickListener = new QueryConditionButtonListener(this);

	private View.OnClickListener itemClickListener = new QueryConditionRowListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_panel_frame);

		// The intent must carry a QUERYINFO extra, since the next line writes into it. The
		// shortcut type is then forced to 4, while the begin and end dates shown below still come
		// from the incoming startTime and endTime.
		queryInfo = (QueryInfo) getIntent().getParcelableExtra("QUERYINFO");
		queryInfo.type = 4;

		// --------------------左侧查询面板--------------------
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_left);
		View leftPanel = getLayoutInflater().inflate(R.layout.mybalance_query_condition, null);
		layout.addView(leftPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		allRadio = (RadioButton) leftPanel.findViewById(R.id.rbAll);
		// The radios get their listener here, but none is checked until the switch near the end,
		// after the row views are found, because the listener recomputes visibility from those
		// views.
		allRadio.setOnCheckedChangeListener(checkChangeListener);
		outgoRadio = (RadioButton) leftPanel.findViewById(R.id.rbOutgo);
		outgoRadio.setOnCheckedChangeListener(checkChangeListener);
		incomeRadio = (RadioButton) leftPanel.findViewById(R.id.rbIncome);
		incomeRadio.setOnCheckedChangeListener(checkChangeListener);
		transferRadio = (RadioButton) leftPanel.findViewById(R.id.rbTransfer);
		transferRadio.setOnCheckedChangeListener(checkChangeListener);

		outgoTypeLine = leftPanel.findViewById(R.id.layout_outgotype_line);
		incomeTypeLine = leftPanel.findViewById(R.id.layout_incometype_line);
		moneyTypeLine = leftPanel.findViewById(R.id.layout_moneytype_line);
		accountLine = leftPanel.findViewById(R.id.layout_account_line);
		memberLine = leftPanel.findViewById(R.id.layout_member_line);
		projectLine = leftPanel.findViewById(R.id.layout_project_line);
		reimburseLine = leftPanel.findViewById(R.id.layout_reimburse_line);
		transOutAccountLine = leftPanel.findViewById(R.id.layout_transoutaccount_line);
		transInAccountLine = leftPanel.findViewById(R.id.layout_transinaccount_line);

		// All fifteen rows share itemClickListener, and the same views make up the list in
		// selectOnly, so a new row needs adding in both places.
		beginMoneyLayout = leftPanel.findViewById(R.id.layoutBeginMoney);
		beginMoneyLayout.setOnClickListener(itemClickListener);
		endMoneyLayout = leftPanel.findViewById(R.id.layoutEndMoney);
		endMoneyLayout.setOnClickListener(itemClickListener);
		dateShortcutsLayout = leftPanel.findViewById(R.id.layoutDateShortcuts);
		dateShortcutsLayout.setOnClickListener(itemClickListener);
		beginDateLayout = leftPanel.findViewById(R.id.layoutBeginDate);
		beginDateLayout.setOnClickListener(itemClickListener);
		endDateLayout = leftPanel.findViewById(R.id.layoutEndDate);
		endDateLayout.setOnClickListener(itemClickListener);

		outgoMainTypeLayout = leftPanel.findViewById(R.id.layoutOutgoMainType);
		outgoMainTypeLayout.setOnClickListener(itemClickListener);
		outgoSubTypeLayout = leftPanel.findViewById(R.id.layoutOutgoSubType);
		outgoSubTypeLayout.setOnClickListener(itemClickListener);
		incomeTypeLayout = leftPanel.findViewById(R.id.layoutIncomeType);
		incomeTypeLayout.setOnClickListener(itemClickListener);
		moneyTypeLayout = leftPanel.findViewById(R.id.layoutMoneyType);
		moneyTypeLayout.setOnClickListener(itemClickListener);
		accountLayout = leftPanel.findViewById(R.id.layoutAccount);
		accountLayout.setOnClickListener(itemClickListener);
		memberLayout = leftPanel.findViewById(R.id.layoutMember);
		memberLayout.setOnClickListener(itemClickListener);
		projectLayout = leftPanel.findViewById(R.id.layoutProject);
		projectLayout.setOnClickListener(itemClickListener);
		reimburseLayout = leftPanel.findViewById(R.id.layoutReimburse);
		reimburseLayout.setOnClickListener(itemClickListener);

		transOutAccountLayout = leftPanel.findViewById(R.id.layoutTransOutAccount);
		transOutAccountLayout.setOnClickListener(itemClickListener);
		transInAccountLayout = leftPanel.findViewById(R.id.layoutTransInAccount);
		transInAccountLayout.setOnClickListener(itemClickListener);

		beginMoneyText = (TextView) leftPanel.findViewById(R.id.tvBeginMoney);
		endMoneyText = (TextView) leftPanel.findViewById(R.id.tvEndMoney);
		dateShortcutsText = (TextView) leftPanel.findViewById(R.id.tvDateShortcuts);
		beginDateText = (TextView) leftPanel.findViewById(R.id.tvBeginDate);
		endDateText = (TextView) leftPanel.findViewById(R.id.tvEndDate);

		outgoMainTypeText = (TextView) leftPanel.findViewById(R.id.tvOutgoMainType);
		outgoSubTypeText = (TextView) leftPanel.findViewById(R.id.tvOutgoSubType);
		incomeTypeText = (TextView) leftPanel.findViewById(R.id.tvIncomeType);
		moneyTypeText = (TextView) leftPanel.findViewById(R.id.tvMoneyType);
		accountText = (TextView) leftPanel.findViewById(R.id.tvAccount);
		memberText = (TextView) leftPanel.findViewById(R.id.tvMember);
		projectText = (TextView) leftPanel.findViewById(R.id.tvProject);
		reimburseText = (TextView) leftPanel.findViewById(R.id.tvReimburse);

		transOutAccountText = (TextView) leftPanel.findViewById(R.id.tvTransOutAccount);
		transInAccountText = (TextView) leftPanel.findViewById(R.id.tvTransInAccount);

		// From here every row is painted from the incoming queryInfo, so the screen opens showing
		// the filter it was given.
		updateBeginMoneyText();
		updateEndMoneyText();

		dateShortcutsText.setText(TabUtils.getTimeName(this, queryInfo.type));
		// startTime and endTime hold yyyymmdd values and are turned back into milliseconds for the
		// Date formatter.
		Date beginDate = new Date(CalendarDate.fromYyyymmdd(queryInfo.startTime));
		String localText = TabUtils.dateFormat.format(beginDate);
		beginDateText.setText(localText);

		Date endDate = new Date(CalendarDate.fromYyyymmdd(queryInfo.endTime));
		localText = TabUtils.dateFormat.format(endDate);
		endDateText.setText(localText);

		loadNameIntoView("TBL_OUTGOMAINTYPEINFO", (int) queryInfo.outgoMainTypeId, outgoMainTypeText);
		loadNameIntoView("TBL_OUTGOSUBTYPEINFO", (int) queryInfo.typeId, outgoSubTypeText);
		// This reads typeId, the same field as the outgo sub type above.
		loadNameIntoView("TBL_INCOMEMAINTYPEINFO", (int) queryInfo.typeId, incomeTypeText);
		loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.accountId, accountText);
		updateMemberText();
		loadNameIntoView("TBL_PROJECTINFO", queryInfo.projectId, projectText);
		// reimburse is shown as stored, without the minus-one shift applied when a picker result
		// arrives.
		reimburseText.setText(TabUtils.getReimburseSetting(MyBalanceQueryCondition.this,
				queryInfo.reimburse));

		loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.transInAccountId, transInAccountText);
		loadNameIntoView("TBL_ACCOUNTINFO", queryInfo.transOutAccountId, transOutAccountText);

		loadNameIntoView("TBL_MONEYTYPE", queryInfo.moneyTypeId, moneyTypeText);

		cancelButton = (Button) leftPanel.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(buttonClickListener);

		// --------------------右侧计算面板--------------------
		layout = (LinearLayout) findViewById(R.id.layout_right);
		View rightPanel = getLayoutInflater().inflate(R.layout.mybalance_query_condition_right,
				null);
		layout.addView(rightPanel,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Search and cancel share buttonClickListener.
		searchButton = (Button) rightPanel.findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(buttonClickListener);

		// recordKinds picks the radio: 1 is outgo, 2 is income, 4 is transfer, 7 is all. Any other
		// value leaves the layout's default check state.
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
			default:
				break;
		}
		// This explicit call is needed because setChecked fires the listener only on a change. A
		// radio that is already checked, or an unmatched recordKinds, would otherwise leave the
		// rows unset.
		updateVisibilityByType();

		// The screen opens with the calculator picker for the lower amount and that row
		// highlighted; its tag becomes currentFragmentTag.
		showFragment(new CalculatorFragment(), "Tag_ChooseBeginMoney");
		selectOnly(beginMoneyLayout);
	}

	/**
	 * Replaces the fragment in R.id.layout_forfragment only when the tag differs from the last one
	 * shown, so asking twice for "Tag_ChooseBeginMoney" leaves the first fragment in place. A null
	 * tag always replaces and sets currentFragmentTag to null, so the next call with any tag
	 * replaces too.
	 */
	void showFragment(Fragment fragment, String tag) {
		if (null == tag || !tag.equals(currentFragmentTag)) {
			currentFragmentTag = tag;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.layout_forfragment, fragment, tag);
			ft.commit();
		}
	}

	Button cancelButton;

	Button searchButton;

	/**
	 * The filter being edited; onFragmentResult and the radio listener write into it, and every
	 * row's text is painted from it.
	 */
	QueryInfo queryInfo;

	/**
	 * Layout of left panel
	 */
	RadioButton allRadio;
	RadioButton outgoRadio;
	RadioButton incomeRadio;
	RadioButton transferRadio;

	View beginMoneyLayout;
	View endMoneyLayout;
	View dateShortcutsLayout;
	View beginDateLayout;
	View endDateLayout;
	View outgoMainTypeLayout;
	View outgoSubTypeLayout;
	View incomeTypeLayout;
	View moneyTypeLayout;
	View accountLayout;
	View memberLayout;
	View projectLayout;
	View reimburseLayout;
	View transOutAccountLayout;
	View transInAccountLayout;

	private View outgoTypeLine;
	private View incomeTypeLine;
	private View moneyTypeLine;
	private View accountLine;
	private View memberLine;
	private View projectLine;
	private View reimburseLine;
	private View transOutAccountLine;
	private View transInAccountLine;

	private TextView beginMoneyText;
	private TextView endMoneyText;
	private TextView dateShortcutsText;
	private TextView beginDateText;
	private TextView endDateText;

	private TextView outgoMainTypeText;
	private TextView outgoSubTypeText;
	private TextView incomeTypeText;
	private TextView moneyTypeText;
	private TextView accountText;
	private TextView memberText;
	private TextView projectText;
	private TextView reimburseText;

	private TextView transOutAccountText;
	private TextView transInAccountText;

	/**
	 * Tag of the fragment last placed by showFragment, read only there to skip repeating the same
	 * picker.
	 */
	private String currentFragmentTag;

}
