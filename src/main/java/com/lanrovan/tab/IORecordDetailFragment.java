/*
 * Holds the input tab for one money record (an outgo, income or transfer) inside the hosting
 * activity. onCreateView reads the record type, id and amount from the activity's intent.
 * switchDetail builds or swaps the tab for a type and carries over its selection and date. The
 * save, reset, delete and result calls all go to the current tab, and the activity must implement
 * RecordDetailHost or attaching throws.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrovan.data.SqlEntity;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.TransferItem;

public class IORecordDetailFragment extends Fragment implements FragmentResultListener
{
	private RecordDetailHost host;
	
	/**
	 * Stays -1 when the intent carries no Extra_Id, and is passed to each new tab.
	 */
	private long recordId = -1;
	private long selectedId = 0;
	private int detailType;
	private String money = "";
	
	private LinearLayout baseLayout = null;
	private BaseInputTab detailView = null;
	private LinearLayout detailContainer = null;
	
	/**
	 * The account whose balance the shown record lowers, for the balance warning.
	 * @return the outgo's account, the transfer's outgoing account, or 0 for an income
	 */
	public final long getAccountId()
	{
		long id = 0;
		if (OutgoTab.class.isInstance(detailView))
			id = ((Outgo)detailView.getSelection()).getAccountId();
		else if (TransferTab.class.isInstance(detailView))
			id = ((TransferItem)detailView.getSelection()).getTransferOutAccountId();
		
		return id;
	}
	/**
	 * Switch detail view to a new one.
	 * @param index Input type
	 */
	public final void switchDetail(int index) 
	{
		// Only types 0, 1 and 2 build a tab, and only when the current tab is of another kind;
		// otherwise nothing changes.
		detailType = index;
        BaseInputTab newTab = null;
		switch(detailType){
		case 0:
			if (!OutgoTab.class.isInstance(detailView)){
				newTab = new OutgoTab(recordId);
			}
			break;
		case 1:
			if (!IncomeTab.class.isInstance(detailView)){
				newTab = new IncomeTab(recordId);
			}
			break;
		case 2:
			if (!TransferTab.class.isInstance(detailView)){
				newTab = new TransferTab(recordId);
			}
			break;
		}
		if (newTab==null)
			return;
		
		// The old tab's selection and date move to the new one before it replaces the old tab and
		// is attached to baseLayout.
		if (detailView!=null){
			newTab.setSelection(detailView.getSelection());
			newTab.setDate(detailView.getDate());
		}
		detailView = newTab;
		detailView.attach(getActivity().getApplicationContext(), baseLayout, getActivity(), false);
	}
	/**
	 * Forward the result of a sub fragment to the current detail view.
	 */
	@Override
	public final void onFragmentResult(SelectableItem data, String tag)
	{
		// Needs a current tab, so switchDetail must have run first.
		detailView.onFragmentResult(data, tag);
	}

	public final boolean saveDetail()
	{
		return detailView.saveRecord();
	}
	/**
	 * Reset the input UI
	 */
	public final void refreshDetail(){
		if (detailView!=null)
			detailView.reset();
	}
	public final boolean hasDetailRecord()
	{
		return detailView!=null ? detailView.hasRecordId() : false;
	}

	public final void deleteDetail(){
		if (detailView != null)
		{
			Object selection = detailView.getSelection();
			// Only selections that are SqlEntity objects are deleted; others are ignored.
			if (SqlEntity.class.isInstance(selection)){
				SqlEntity data = (SqlEntity)selection;
				data.delete();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			// The hosting activity must implement RecordDetailHost; otherwise attaching fails.
			host = (RecordDetailHost)activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement RecordDetailHost");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View layout = inflater.inflate(
				R.layout.iorecord_detail_fragment, container, false);

		baseLayout = (LinearLayout)layout.findViewById(R.id.layoutBase);
		
		Intent intent = getActivity().getIntent();
		detailType = intent.getIntExtra("Extra_Type", 0);
		recordId = intent.getLongExtra("Extra_Id", -1);
		// getStringExtra gives null when Extra_Money is absent.
		money = intent.getStringExtra("Extra_Money");
		return layout;
	}
}
