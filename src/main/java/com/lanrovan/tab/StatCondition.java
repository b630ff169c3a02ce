/*
 * Lets the user edit a QueryInfo filter for a statistics report. StatClickListener opens a chooser
 * fragment in layoutRight through showChooser when a row is clicked. The chooser reports back
 * through onFragmentResult with its tag; that method writes the value into queryInfo and updates
 * the row text. onCreate reads the QueryInfo extra "QUERYINFO", or uses a fresh one, binds every
 * view, calls setUpRows and then fills all rows from queryInfo. finishWithResult sends the edited
 * QueryInfo back under the same key. dateMode decides between day and month display and the
 * rounding to whole months.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.util.CalendarDate;

import java.util.Date;

/**
 * Base screen for statistics filters. The left column holds filter rows, and the right holds
 * whichever chooser fragment is open. Each subclass picks the first chooser in setUpRows.
 */
abstract public class StatCondition extends LanrovanFlurryStatistic implements FragmentResultListener {
	
	protected QueryInfo queryInfo;
	/**
	 * Subclasses change this in setUpRows, which runs before onCreate formats any date, so the
	 * mode applies from the first display.
	 */
	protected int dateMode = MODE_SHORTCUT;
	static int MODE_SHORTCUT = 0;
	static int MODE_MONTH = 1;
	Button backButton;
	Button queryButton;
	/**
	 * Tag of the chooser now in layoutRight; showChooser compares new tags against it.
	 */
	private String lastFragmentTag;
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new StatCheckListener(this);
	
	protected CheckBox fromServerBox;
	protected TextView dateShortcutText;
	protected TextView beginDateText;
	protected TextView endDateText;
	protected TextView memberText;
	protected TextView moneyTypeText;
	protected TextView accountText;
	protected TextView projectText;
	protected TextView reimburseText;
	
	protected View accountLayout;
	protected View moneyTypeLayout;
	protected View memberLayout;
	protected View beginDateLayout;
	protected View endDateLayout;
	protected View dateShortcutsLayout;
	protected View projectLayout;
	protected View reimburseLayout;

	View.OnClickListener clickListener = new StatClickListener(this);
	protected abstract void setUpRows();

	static void finishWithResult(StatCondition condition) {
		Intent intent = condition.getIntent();
		// Puts the edited filter into the same intent that started this activity, so the caller
		// gets it back with RESULT_OK.
		intent.putExtra("QUERYINFO", condition.queryInfo);
		condition.setResult(Activity.RESULT_OK, intent);
		condition.finish();
	}

	protected final void showChooser(Fragment newItem, String fragmentTag) {
		// 同一个选择器已显示时不再替换
		if (fragmentTag == null || !fragmentTag.equals(this.lastFragmentTag)) {
			this.lastFragmentTag = fragmentTag;
			FragmentManager fragmentMgr = this.getFragmentManager();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.replace(R.id.layoutRight, newItem, fragmentTag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}
	
	protected final void selectView(View view) {
    	view.setSelected(true);
    	// Every row layout must already be bound, since each one is checked in the loop; onCreate
    	// assigns them all before setUpRows calls this.
    	View []views = new View[]{dateShortcutsLayout, beginDateLayout, endDateLayout, moneyTypeLayout, 
				accountLayout, memberLayout, projectLayout, reimburseLayout};
    	for (View v : views) {
    		if (!v.equals(view) && v.isSelected()) {
    			v.setSelected(false);
    		}
    	}
    }
	
	private void setDateText(TextView view, Date date) {
		// In shortcut mode the full date is shown; in month mode only the month.
		String text = MODE_SHORTCUT == dateMode ? TabUtils.dateFormat.format(date) : TabUtils.monthFormat.format(date);
		view.setText(text);
	}
	
	private void setNameText(String tableName, int rowId, TextView view) {
		// -1 means no filter, and the row shows the "all" string resource.
		if(-1 == rowId) {
			view.setText(this.getResources().getString(R.string.txtFullString));
    	}else {
			TabUtils.setNameText(tableName, rowId, view);
    	}
	}
	
	/**
	 * Null or empty memberIds shows "all". Otherwise the member names are joined and also kept in
	 * queryInfo.memberNames.
	 */
	private void updateMemberText() {
    	if (queryInfo.memberIds == null || queryInfo.memberIds.length() == 0) {
        	memberText.setText(this.getResources().getString(R.string.txtFullString));
    	} else {
    		queryInfo.memberNames = TabUtils.joinColumnValues(queryInfo.memberIds, "name", "TBL_MEMBERINFO");
        	memberText.setText(queryInfo.memberNames);
    	}
	}


	@Override
	public final void onFragmentResult(SelectableItem object, String fragmentTag) {
		if (fragmentTag.equalsIgnoreCase("Tag_ChooseBeginDate")) {
			// The chooser gives seconds, which become milliseconds here.
			long timeMillis = object.getSelectedId() * 1000L;
			queryInfo.startTime = CalendarDate.toYyyymmdd(timeMillis);
			if (MODE_MONTH == dateMode) {
				// Month mode clears the day digits of the yyyymmdd value, so a value ending in 15
				// ends in 00 and the range starts with the whole month.
				queryInfo.startTime = queryInfo.startTime / 100 * 100;
			}
			Date date = new Date(timeMillis);
			this.setDateText(beginDateText, date);
		}
		else if (fragmentTag.compareToIgnoreCase("Tag_ChooseEndDate") == 0) {
			long timeMillis = object.getSelectedId() * 1000L;
			if (MODE_MONTH == dateMode) {
				// 取所选月份的最后一秒
				CalendarDate calDate = new CalendarDate(timeMillis);
				calDate.nextMonth();
				calDate.day = 1;
				calDate.hour = 0;
				calDate.minute = 0;
				calDate.second = 0;
				timeMillis = calDate.toMillis() - 1000L;
			}
			queryInfo.endTime = CalendarDate.toYyyymmdd(timeMillis);
			Date date = new Date(timeMillis);
			this.setDateText(endDateText, date);
		}
    	else if (fragmentTag.compareToIgnoreCase("Tag_ChooseMoneyType") == 0) {
			queryInfo.moneyTypeId = (int)object.getSelectedId();
			// A new currency resets the account filter to -1, and the account row shows "all", so
			// an account picked earlier is not kept.
			queryInfo.accountId = -1;
			this.setNameText("TBL_MONEYTYPE", queryInfo.moneyTypeId, moneyTypeText);
			this.setNameText("TBL_ACCOUNTINFO", queryInfo.accountId, accountText);
		}
    	else if (fragmentTag.compareToIgnoreCase("Tag_ChooseAccount") == 0) {
    		queryInfo.accountId = (int)object.getSelectedId();
    		this.setNameText("TBL_ACCOUNTINFO", queryInfo.accountId, accountText);
    	}
    	else if (fragmentTag.compareToIgnoreCase("Tag_ChooseProject") == 0) {
    		queryInfo.projectId = (int)object.getSelectedId();
    		this.setNameText("TBL_PROJECTINFO", queryInfo.projectId, projectText);
    	}
    	else if (fragmentTag.compareToIgnoreCase("Tag_ChooseMember") == 0) {
    		// Member ids come from the chooser's label string, not its selected id, and
    		// updateMemberText turns them into names.
    		queryInfo.memberIds = object.getLabel();
    		this.updateMemberText();
    	}
    	else if (fragmentTag.compareToIgnoreCase("Tag_ChooseDateShortcuts") == 0) {
    		queryInfo.type = (int)object.getSelectedId();
    		this.dateShortcutText.setText(TabUtils.getTimeName(this, queryInfo.type));
    		Date startTime = new Date();
    		Date endTime = new Date();
    		// Both Date objects are passed in and read afterwards, so the range computeRange
    		// writes into them becomes startTime and endTime.
    		CalendarDate.computeRange(queryInfo.type, startTime, endTime);
    		queryInfo.startTime = CalendarDate.toYyyymmdd(startTime.getTime());
    		queryInfo.endTime = CalendarDate.toYyyymmdd(endTime.getTime());
    		this.setDateText(beginDateText, startTime);
    		this.setDateText(endDateText, endTime);
    	}
    	else if (fragmentTag.compareToIgnoreCase("Tag_ChooseReimburse") == 0) {
    		int settingId = (int)object.getSelectedId();
    		// Stored one lower than the chosen id, so id 0 becomes -1 and id 1 becomes 0.
    		queryInfo.reimburse = settingId - 1;
    		this.reimburseText.setText(TabUtils.getReimburseSetting(this, queryInfo.reimburse));
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉主页面的top bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_condition_coat);
		queryInfo = this.getIntent().getParcelableExtra("QUERYINFO");
		if (queryInfo == null) {
			queryInfo = new QueryInfo();
		}
		//找到左边子窗口的布局并灌入相应的界面
		LayoutInflater factory = getLayoutInflater();
		LinearLayout leftLayout = (LinearLayout)this.findViewById(R.id.layoutLeft);
		View addedView = factory.inflate(R.layout.statistics_query_more_condition, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftLayout.addView(addedView, params);
		//Ok and Cancel
		backButton = (Button)this.findViewById(R.id.btnBack);
		backButton.setOnClickListener(clickListener);
		queryButton = (Button)this.findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(clickListener);

		dateShortcutsLayout = this.findViewById(R.id.layoutDateShortcuts);
		dateShortcutsLayout.setOnClickListener(clickListener);
		beginDateLayout = this.findViewById(R.id.layoutBeginDate);
		beginDateLayout.setOnClickListener(clickListener);
		endDateLayout = this.findViewById(R.id.layoutEndDate);
		endDateLayout.setOnClickListener(clickListener);
		memberLayout = this.findViewById(R.id.layoutMember);
		memberLayout.setOnClickListener(clickListener);
		moneyTypeLayout = this.findViewById(R.id.layoutMoneyType);
		// The currency row appears only when multiCurrency is set.
		moneyTypeLayout.setVisibility(UserInfo.multiCurrency ? View.VISIBLE : View.GONE);
		moneyTypeLayout.setOnClickListener(clickListener);
		accountLayout = this.findViewById(R.id.layoutAccount);
		accountLayout.setOnClickListener(clickListener);
		projectLayout = this.findViewById(R.id.layoutProject);
		projectLayout.setOnClickListener(clickListener);
		reimburseLayout = this.findViewById(R.id.layoutReimburse);
		reimburseLayout.setOnClickListener(clickListener);
		
		fromServerBox = (CheckBox) this.findViewById(R.id.cbFromServer);
		dateShortcutText = (TextView) this.findViewById(R.id.tvDateShortcuts);
		beginDateText = (TextView) this.findViewById(R.id.tvBeginDate);
		endDateText = (TextView) this.findViewById(R.id.tvEndDate);
		memberText = (TextView) this.findViewById(R.id.tvMember);
		moneyTypeText = (TextView) this.findViewById(R.id.tvMoneyType);
		accountText =  (TextView) this.findViewById(R.id.tvAccount);
		projectText = (TextView) this.findViewById(R.id.tvProject);
		reimburseText = (TextView) this.findViewById(R.id.tvReimburse);
		
		// Runs after every view is bound, because subclasses hide rows and call selectView. It
		// runs before the rows are filled, so a change to dateMode affects the first date text.
		setUpRows();
		fromServerBox.setChecked(queryInfo.flags > 0);
		dateShortcutText.setText(TabUtils.getTimeName(this, queryInfo.type));
		
		Date startDate = new Date(CalendarDate.fromYyyymmdd(queryInfo.startTime));
		setDateText(beginDateText, startDate);
		Date endDate = new Date(CalendarDate.fromYyyymmdd(queryInfo.endTime));
		this.setDateText(endDateText, endDate);
		this.updateMemberText();
		this.setNameText("TBL_MONEYTYPE", queryInfo.moneyTypeId, moneyTypeText);
		this.setNameText("TBL_ACCOUNTINFO", queryInfo.accountId, accountText);
		this.setNameText("TBL_PROJECTINFO", queryInfo.projectId, projectText);
		this.reimburseText.setText(TabUtils.getReimburseSetting(this, queryInfo.reimburse));
		// Attached last, so the setChecked call above does not fire StatCheckListener.
		this.fromServerBox.setOnCheckedChangeListener(this.checkChangeListener);
	}
}
