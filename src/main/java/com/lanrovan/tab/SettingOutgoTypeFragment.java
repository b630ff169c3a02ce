/*
 * Manages outgo categories as a two-level list. Main types from TBL_OUTGOMAINTYPEINFO are the
 * groups, and sub types are the children; OutgoTypeTreeAdapter shows both in an
 * ExpandableListView. Add, edit and delete each open a name dialog or a confirm dialog, and
 * listener classes carry the work on from there. The record being worked on sits in the shared
 * currentItem field, and onTaskResult later saves it. runQuery needs outgoListView, so
 * onCreateView must run before onActivityCreated calls it.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.lanrovan.AppFrame;
import com.lanrovan.UserProfile;
import com.lanrovan.data.DataRecord;
import com.lanrovan.data.OutgoMainType;
import com.lanrovan.data.OutgoSubType;
import com.lanrovan.sync.TaskResult;

public class SettingOutgoTypeFragment extends SettingDataBaseFragment {

	ExpandableListView outgoListView;
	OutgoTypeTreeAdapter categoryAdapter;
	
	/**
	 * Built when the fragment is constructed and holds a reference to it; onCreateView binds it to
	 * the add button.
	 */
	private View.OnClickListener mainTypeAddListener = new OutgoTypeClickListener(this);
	
	public SettingOutgoTypeFragment() {
		super("TBL_OUTGOMAINTYPEINFO");
	}

	/**
	 * Loads the sub type into currentItem; when the load gives null, nothing happens. A default
	 * item cannot be renamed, so a toast is shown and the method returns while currentItem is
	 * still set.
	 */
	static void editChildItem(SettingOutgoTypeFragment fragment, long id) {
		fragment.currentItem = OutgoSubType.loadById(id);
		if (fragment.currentItem != null) {
			if (fragment.currentItem.isDefault()) {
				TabUtils.showToast(fragment.getActivity(), R.string.txtDisableNamePrompt);
				return;
			}
			EditText etName = new EditText(fragment.getActivity());
			etName.setSingleLine(true);
			// LengthFilter stops input at 20 characters; every name dialog in this class uses the
			// same limit.
			etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			etName.setText(fragment.currentItem.getName());
			TabUtils.showNameInputDialog(fragment.getActivity(), etName, new OutgoSubTypeEditDialogListener(fragment, etName));
		}
	}

	static void deleteChildItem(SettingOutgoTypeFragment fragment, long id) {
		// Ids of zero or below are only logged, and no dialog opens.
		if (id <= 0) {
			Log.e("Settings", "delete child item illegal!");
		} else {
			TabUtils.showAlertDialog(fragment.getActivity(), R.string.txtDeleteConfirm, new OutgoSubTypeDeleteListener(fragment, id));
		}
	}

	static void addChildItem(SettingOutgoTypeFragment fragment, long mainTypeId) {
		if (mainTypeId <= 0) {
			Log.e("Settings", "Can't add a child into illeagal outgo main type");
		} else {
			OutgoSubType subType = new OutgoSubType();
			// The parent main type is set before the dialog opens, so the new sub type already
			// carries its group when the add listener handles it.
			subType.setMainTypeId(mainTypeId);
			fragment.currentItem = subType;
			EditText etName = new EditText(fragment.getActivity());
			etName.setSingleLine(true);
			etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			TabUtils.showNameInputDialog(fragment.getActivity(), etName, new OutgoSubTypeAddDialogListener(fragment, etName));
		}
	}
	
	@Override
    public final void runQuery() {
    	// No selection arguments are passed; buildQuery builds the SQL from constants and one
    	// profile value.
    	Cursor cs = AppFrame.getInstance().getDatabase().rawQuery(this.buildQuery(), null);
    	// Hands the cursor to the base class under the key "omt".
    	manageCursor("omt", cs);
    	
    	// Set up our adapter
    	categoryAdapter = new OutgoTypeTreeAdapter(this,getActivity(), cs,
                new String[] { "_name" }, new int[] { R.id.listitem1 },
                new String[] { "_name" }, new int[] { R.id.listitem1 });
    	
    	// Set this adapter as the adapter for ListView
    	outgoListView.setAdapter(categoryAdapter);
    }

	/**
	 * Works like editChildItem, but for a main type.
	 */
	@Override
	protected final void editItem(long id) {
		currentItem = OutgoMainType.loadById(id);
		if (currentItem != null) {
			// 修改名称
			if(currentItem.isDefault()) {
				TabUtils.showToast(getActivity(), R.string.txtDisableNamePrompt);
				return;
			}
			EditText etName = new EditText(getActivity());
			etName.setSingleLine(true);
			etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			String curName = currentItem.getName();
			etName.setText(curName);
			TabUtils.showNameInputDialog(getActivity(), etName, new OutgoTypeEditDialogListener(this, etName));
		}
	}
	
	@Override
    public final void onTaskResult(TaskResult result) {
    	if (result.success) {
    		// On success the item is saved unless the code is 10001 and the item is enabled. So
    		// code 10001 with isEnable() true skips the save, while code 10001 with a disabled
    		// item still saves.
    		if (result.code != 10001 || !currentItem.isEnable()) {
    			currentItem.save();
    		}

    		// The refresh and the result dialog both go through runOnUiThread, so list and dialog
    		// are touched on the UI thread whichever thread delivers the result; the dialog shows
    		// on failure too.
    		getActivity().runOnUiThread(new OutgoTypeRefreshTask(this));
    	}
    	ResultDialogHandler rdh = new ResultDialogHandler(this.getActivity(), false, null);
    	rdh.result = result;
    	this.getActivity().runOnUiThread(rdh);
    }

	@Override
	protected final DataRecord loadItem(long id) {
		// Records are not loaded here; editItem uses OutgoMainType.loadById directly.
		Log.e("Settings","Outgo type manager not support getData method!");
		return null;
	}
	
	@Override
	protected final String buildQuery() {
		StringBuilder query = new StringBuilder();
		// The aliases _id and _name are the columns that the adapter in runQuery reads for group
		// and child rows.
		query.append("select ").append("id").append(" as _id,").append(" name").append(" as _name from ")
			   .append("TBL_OUTGOMAINTYPEINFO").append(" where enable = 1 ");
		long basicSortStyle = UserProfile.getLongProperty("BasicSortStyle", 0);
		// With BasicSortStyle 0 or unset, rows sort by orderno; any other value sorts by pinyin.
		// Only rows with enable = 1 are listed.
		if (basicSortStyle == 0) { 
	 	    query.append(" ORDER BY orderno ASC ");
	 	} else {
	 		query.append(" ORDER BY pinyin ASC ");
	 	}
		return query.toString();
	}

	@Override
	protected final void addItem() {
		// A fresh main type waits in currentItem while the dialog is open, for
		// OutgoTypeNameDialogListener to fill in.
		currentItem = new OutgoMainType();
		EditText etName = new EditText(this.getActivity());
		etName.setSingleLine(true);
		etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		TabUtils.showNameInputDialog(this.getActivity(), etName, new OutgoTypeNameDialogListener(this, etName));
	}

	@Override
	protected final void deleteItem(long id) {
		if (id <= 0) {
			Log.e("Settings","delete item illegal!");
		} else {
			TabUtils.showAlertDialog(this.getActivity(), R.string.txtDeleteConfirm, new OutgoTypeDeleteListener(this, id));
		}
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Builds a bundle when none was saved, puts REFRESH=false into it before the base class
		// sees it, then queries with this class's own runQuery.
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putBoolean("REFRESH", false);
        super.onActivityCreated(savedInstanceState);
        runQuery();
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mgrView = inflater.inflate(R.layout.setting_outgotype_mgr_segment, container, false);
		// addButton is a base-class field; here it gets the main-type label and the listener made
		// at construction.
		addButton = (Button) mgrView.findViewById(R.id.btnAddNew);
		addButton.setText(R.string.addOutgoMainType);
		addButton.setOnClickListener(mainTypeAddListener);
		
		// Get reference to our ListView
		outgoListView = (ExpandableListView) mgrView.findViewById(R.id.outgolistView);

		// Finally attach the child click listener
		outgoListView.setOnChildClickListener(new OutgoSubTypeEditClickListener(this));
		
		return mgrView;
	}
}
