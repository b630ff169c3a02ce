/*
 * Runs the home screen: two spinners choose a pie statistic and a histogram statistic, and a list
 * shows the latest outgo, income and transfer records read with one SQL query. onCreateView
 * restores the spinner positions from UserProfile and wires the listeners, onActivityCreated loads
 * the record list, and onResume runs both statistics through runQuery. Tapping a record or
 * choosing Edit opens InputTrade for it, and a RESULT_OK return reloads the list and statistics
 * and tells the host; Delete removes the record and refreshes the same way. Chart and list updates
 * are posted to the UI thread through updater objects.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrovan.AppFrame;
import com.lanrovan.UserProfile;
import com.lanrovan.data.Income;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.TransferItem;
import com.lanrovan.util.CalendarDate;

import java.util.ArrayList;
import java.util.Date;

public class HomeScreenFragment extends LanrovanFragment {
	private Spinner leftSpinner;
	private Spinner histogramTypeSpinner;

	Pie pieView;
	ListView pieList;

	Histogram histogramView;
	ListView histogramList;
	
	ListView recordList;
	private TextView emptyHint;

	int leftSpinnerPos;
	int rightSpinnerPos;

	/**
	 * The same list objects go to StatBase.create and then to the chart views, so the stat and the
	 * view share one list.
	 */
	private ArrayList pieRecords = new ArrayList();
	ArrayList histogramRecords = new ArrayList();

	/**
	 * Builds the statistic for typeIndex and loads it over the range type that statistic reports.
	 * It then hands the shared list to the pie before posting the refresh to the UI thread.
	 */
	final void loadPieData(int typeIndex){
		StatBase stat = StatBase.create(getActivity(), pieRecords, typeIndex);
		QueryInfo rangeFilter = new QueryInfo();
		rangeFilter.setType(stat.getRangeType());
		stat.loadData(rangeFilter);
		pieView.setData(pieRecords);
		getActivity().runOnUiThread(new HomeScreenPieUpdater(this));
	}
		
	private void openRecord(int position, long moneyId)
	{
		// Reads the clicked row; _flag is 0 for outgo, 1 for income and 2 for transfer, as set in
		// loadRecords.
		Cursor cursor = (Cursor)recordList.getItemAtPosition(position);
		
		long iotype = 0;
		if (cursor != null)
		{
			final int iotypeIndex = cursor.getColumnIndexOrThrow("_flag");
			iotype = cursor.getLong(iotypeIndex);
			
			// The Edit menu passes -1 so the id is taken from the row itself.
			if (moneyId <= 0)
			{
				final int idIndex = cursor.getColumnIndexOrThrow("_id");
				moneyId = cursor.getLong(idIndex);
			}
		}
		
		// An outgo or income tied to a payback opens the payback record instead, under type 4.
		if (iotype == 0 || iotype == 1)// Income and Outgo have payback table
		{
			final int paybackIndex = cursor.getColumnIndexOrThrow("_paybackid");
			long paybackId = cursor.getLong(paybackIndex);
			if (paybackId > 0)
			{
				moneyId = paybackId;
				iotype = 4;// Payback
			}
		}
		// Nothing opens without a positive id; request code 0 comes back to onActivityResult.
		if (moneyId>0)
		{
			Intent intent = new Intent(getActivity(), InputTrade.class);
			intent.putExtra("Extra_Type", (int)iotype);
			intent.putExtra("Extra_Id", moneyId);
			startActivityForResult(intent, 0);
		}
		
	}

	/**
	 * Static entry point so listener classes can reach the private openRecord.
	 */
	static void openRecord(HomeScreenFragment fragment, int position, long moneyId)
	{
		fragment.openRecord(position, moneyId);
	}
	
	private void loadRecords()
	{
		// computeRange fills both dates in place. They are turned into whole seconds because the
		// query compares the date columns with seconds.
		Date startDate = new Date(); 
		Date endDate = new Date(); 
		CalendarDate.computeRange(10, startDate, endDate);
		
		long startMills = startDate.getTime()/1000;
		long endMills = endDate.getTime()/1000;
		
		// The three selects joined by UNION ALL must list the same columns in the same order.
		// _flag tags the source (0 outgo, 1 income, 2 transfer), columns a source lacks are filled
		// with 0 or NULL, and transfers use the outgoing amount as _money. Rows with isdelete set
		// are left out, only transfers of type 0 are taken, and group by a.id keeps one row per
		// record after the member joins. The set is sorted newest first, and openRecord and the
		// delete menu read _flag, _id, _scheduleid and _paybackid from it.
		StringBuffer sbSearch = new StringBuffer(512)
		.append("select * from (")
		.append("select 0 as _flag, a.id as _id, a.outgodate as _outgodate, ")
		.append("a.money as _money, a.comment as _comment, a.scheduleoutgoid as _scheduleid, ")
		.append("a.paybackid as _paybackid, ")
		.append("0 as _type, c.name as _name, 0 as _transferoutmoney, ")
        .append("0 as _transferinmoney, 0 as _transferoutname, 0 as _transferinname, ")
        .append("0 as _transferoutaccountid, 0 as _transferinaccountid, ")
        .append("0 as _transinmoney, ")
        .append("h.flag as _moneyflag1, 0 as _moneyflag2, h.id as _moneytypeid1, 0 as _moneytypeid2, ")
        .append("i.name as _targetname ")
        .append("from tbl_outgoinfo a, tbl_outgomemberinfo b, ")
        .append("TBL_OUTGOSUBTYPEINFO c, ")
		.append("TBL_PROJECTINFO d, TBL_ACCOUNTINFO e, TBL_MEMBERINFO f, ")
		.append("TBL_OUTGOMAINTYPEINFO g, ")
        .append("TBL_MONEYTYPE h ")
        .append("LEFT JOIN TBL_TRADETARGET i ON a.targetid = i.id ")
		.append("where a.isdelete = 0 and b.outgoid = a.id and ")
		.append("c.id = a.subtypeid and d.id = a.projectid and e.id = a.accountid ")
		.append("and f.id = b.memberid and g.id = c.id / 10000 and e.moneytype = h.id ")
		
		.append(" and a.outgodate >= " + startMills)
		.append(" and a.outgodate <= " + endMills)
	
		.append(" group by a.id ")

		.append("UNION ALL ")
		.append("select 1 as _flag, a.id as _id, a.incomedate as _outgodate, ")
		.append("a.money as _money, a.comment as _comment, a.scheduleincomeid as _scheduleid, ")
		.append("a.paybackid as _paybackid, ")
		.append("0 as _type, c.name as _name, 0 as _transferoutmoney, ")
        .append("0 as _transferinmoney, 0 as _transferoutname, 0 as _transferinname, ")
        .append("0 as _transferoutaccountid, 0 as _transferinaccountid, ")
        .append("0 as _transinmoney, ")
        .append("g.flag as _moneyflag1, 0 as _moneyflag2, g.id as _moneytypeid1, 0 as _moneytypeid2, ")
        .append("i.name as _targetname ")
		.append("from TBL_INCOMEINFO a, TBL_INCOMEMEMBERINFO b, ")
		.append("TBL_INCOMEMAINTYPEINFO c, ")
		.append("TBL_PROJECTINFO d, TBL_ACCOUNTINFO e, TBL_MEMBERINFO f, TBL_MONEYTYPE g ")
        .append("LEFT JOIN TBL_TRADETARGET i ON a.targetid = i.id ")
		.append("where a.isdelete = 0 and b.incomeid = a.id and ")
		.append("c.id = a.typeid and d.id = a.projectid and e.id = a.accountid ")
		.append("and f.id = b.memberid and e.moneytype = g.id ")
		
		.append(" and a.incomedate >= " + startMills)
		.append(" and a.incomedate <= " + endMills)
		.append(" group by a.id ")
		
		.append("UNION ALL select 2 as _flag, a.id as _id, a.date as _outgodate, ")
		.append("a.transferoutmoney as _money, a.comment as _comment, 0 as _scheduleid, 0 as _paybackid, ")
		.append("0 as _type, 0 as _name, a.transferoutmoney as _transferoutmoney, ")
        .append("a.transferinmoney as _transferinmoney, b.name as _transferoutname, ")
        .append("c.name as _transferinname, " + "a.transferoutaccountid as _transferoutaccountid, ")
		.append("a.transferinaccountid as _transferinaccountid, ")
        .append("a.transferinmoney as _transinmoney, d.flag as _moneyflag1, ")
        .append("e.flag as _moneyflag2, d.id as _moneytypeid1, e.id as _moneytypeid2, ")
        .append("NULL as _targetname ")
		.append("from TBL_TRANSFERINFO a, TBL_ACCOUNTINFO b, ")
		.append(" TBL_ACCOUNTINFO c, TBL_MONEYTYPE d, TBL_MONEYTYPE e ")
		.append("where a.isdelete = 0 and b.id = a.transferoutaccountid ")
		.append("and c.id = a.transferinaccountid ")
		.append("and b.moneytype = d.id and c.moneytype = e.id ")
		.append("and a.type = 0 ")

		.append(" and a.date >= " + startMills)
		.append(" and a.date <= " + endMills)
		.append(" group by a.id")
		
		.append(") order by _outgodate DESC");
		
	    // The cursor goes to manageCursor under key "0" and then to the list updater on the UI
	    // thread.
	    Cursor c = AppFrame.getInstance().getDatabase().rawQuery(sbSearch.toString(), null);
	    manageCursor("0", c);
		getActivity().runOnUiThread(new HomeScreenMoneyListUpdater(this, c));
		updateEmptyView();
	}
		
	final void loadHistogramData(int typeIndex)
	{
		StatBase stat = StatBase.create(getActivity(), histogramRecords, typeIndex);
		// setMonthOnly is applied before loadData, so the histogram loads with it.
		stat.setMonthOnly();
		
		QueryInfo rangeFilter = new QueryInfo();
		rangeFilter.setType(stat.getRangeType());
		stat.loadData(rangeFilter);
		histogramView.setData(histogramRecords);
		// typeIndex travels with the updater as well as the data.
		getActivity().runOnUiThread(new HomeScreenHistogramUpdater(this, typeIndex));
	}

	private void updateEmptyView(){
		// Shows the hint instead of the list when the list's adapter has no rows; the adapter must
		// already be set.
		if (recordList.getAdapter().getCount() == 0) {
			emptyHint.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
		} else {
			emptyHint.setVisibility(View.GONE);
			recordList.setVisibility(View.VISIBLE);
		}
	}

	private void notifyRecordChanged()
	{
		// Reruns both statistics, then tells the host with null data and this fragment's name as
		// tag.
		runQuery();
		if (host!=null)
			host.onFragmentResult(null, "HomeScreenFragment");

	}

	@Override
	public final void runQuery(){
		int typeIndex = leftSpinner.getSelectedItemPosition();
		// Spinner positions map to stat type indexes through separate tables: partial for the pie
		// and all for the histogram.
		typeIndex = StatBase.partialTypeIndexes[typeIndex];
		loadPieData(typeIndex);
		
		typeIndex = histogramTypeSpinner.getSelectedItemPosition();
		typeIndex = StatBase.allTypeIndexes[typeIndex];
		loadHistogramData(typeIndex);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		loadRecords();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a successful edit reloads; the list is reloaded before the statistics and the host
		// are notified.
		if (resultCode==Activity.RESULT_OK){
			loadRecords();
			notifyRecordChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// host is set only when the activity implements FragmentResultListener, and
		// notifyRecordChanged checks it for null.
		if (FragmentResultListener.class.isInstance(activity)){
			host = (FragmentResultListener)activity;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// menuInfo.position is the long-pressed row in recordList.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		switch(item.getItemId()){
		case R.id.idDelete:{
			Cursor cursor = (Cursor)recordList.getItemAtPosition(menuInfo.position);
			long id = 0;
			long iotype = 0;
			long scheduleid = 0;
			if (cursor != null)
			{
				final int iotypeIndex = cursor.getColumnIndexOrThrow("_flag");
				iotype = cursor.getLong(iotypeIndex);

				final int idIndex = cursor.getColumnIndexOrThrow("_id");
				id = cursor.getLong(idIndex);
				
				final int scheduleIDIndex = cursor.getColumnIndexOrThrow("_scheduleid");
				scheduleid = cursor.getLong(scheduleIDIndex);
			}
			
			// Records that belong to a schedule are not deleted here; a toast is shown and the
			// outer case ends.
			if (0 < scheduleid) {// 是计划下的单条数据
			    TabUtils.showToast(getActivity(), R.string.txtDeleteScheduleData);
			    break;
            }
			
			// Flags other than 0, 1 and 2 delete nothing but still refresh.
			switch((int) iotype){
			case 0:
				Outgo.deleteById(id);
				break;
			case 1:
				Income.deleteById(id);
				break;
			case 2:
				TransferItem.deleteById(id);
				break;
			}
			
			// requery reloads the same cursor, so the list drops the deleted row before the charts
			// and the empty hint update.
			cursor.requery();
			recordList.invalidateViews();
			
			notifyRecordChanged();
			updateEmptyView();
			break;
		}
		case R.id.idEdit:{
			// -1 makes openRecord take the id from the row.
			openRecord(menuInfo.position, -1);
			break;
		}
		}
		// Returns false for every item, including the two handled here.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View layout = getActivity().getLayoutInflater().inflate(R.layout.home_screen, container, false);
		
		// Saved positions are read before the adapters are set, so setSelection below can apply
		// them.
		leftSpinnerPos = (int)UserProfile.getLongProperty("PropLeftSpinPos", 0);
		rightSpinnerPos = (int)UserProfile.getLongProperty("PropRightSpinPos", 0);
		
		leftSpinner = (Spinner)layout.findViewById(R.id.spn_left_forms);
		ArrayAdapter<CharSequence> pieTypes = ArrayAdapter.createFromResource(getActivity(), R.array.PieType, R.layout.home_spinner_text);
		pieTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		leftSpinner.setAdapter(pieTypes);
		leftSpinner.setSelection(leftSpinnerPos);
		leftSpinner.setOnItemSelectedListener(new HomeScreenPieSpinnerListener(this));
		
		histogramTypeSpinner = (Spinner)layout.findViewById(R.id.spn_right_forms);
		ArrayAdapter<CharSequence> histogramTypes = ArrayAdapter.createFromResource(getActivity(), R.array.HistogramType, R.layout.home_spinner_text);
		histogramTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		histogramTypeSpinner.setAdapter(histogramTypes);
		histogramTypeSpinner.setSelection(rightSpinnerPos);
		histogramTypeSpinner.setOnItemSelectedListener(new HomeScreenHistogramSpinnerListener(this));
		
		pieView = (Pie)layout.findViewById(R.id.pieView);
		pieList = (ListView)layout.findViewById(R.id.pieList);
		histogramView = (Histogram)layout.findViewById(R.id.histogramView);
		histogramList = (ListView)layout.findViewById(R.id.hisList);
		emptyHint = (TextView)layout.findViewById(R.id.tv_listhint);
		recordList = (ListView)layout.findViewById(R.id.lv_main_record);
		recordList.setOnItemClickListener(new HomeScreenItemClickListener(this));
		recordList.setOnCreateContextMenuListener(new HomeScreenContextMenuListener(this));
		
		return layout;
	}
	
	@Override
	public void onDestroyView() 
	{
		// Persists the positions held in the fields, which onCreateView reads back.
		UserProfile.setLongProperty("PropLeftSpinPos", leftSpinnerPos);
		UserProfile.setLongProperty("PropRightSpinPos", rightSpinnerPos);
		super.onDestroyView();	
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();	
		// Statistics are rerun on each resume; the record list is only reloaded at creation and
		// after a successful edit.
		runQuery();
		updateEmptyView();
	}
}
