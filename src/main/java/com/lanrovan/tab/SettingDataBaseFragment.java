/*
 * Base for settings lists that show the enabled rows of one table, named in the constructor, with
 * an add button and item clicks. Subclasses supply loadItem and may replace the query, the adapter
 * or the add and edit steps. The default add and rename paths keep the record in currentItem and
 * validate the name in changeName. They then send the record to the server through a chain of sync
 * tasks, and onTaskResult saves it locally and requeries the list. activeTask holds the running
 * sync dialog so that activity results reach it.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrovan.AppFrame;
import com.lanrovan.UserProfile;
import com.lanrovan.data.DataRecord;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.SyncXmlTask;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.sync.UuidListParser;
import com.lanrovan.sync.VerifyCodeTask;

public abstract class SettingDataBaseFragment extends LanrovanFragment implements TaskResultCallback
{	    
    protected Button addButton;
    protected ListView listView;
    /**
     * The record being added or renamed. onTaskResult saves this record, so it must stay set until
     * the server answers.
     */
    protected DataRecord currentItem;
    private String tableName = "";
    private ActivityResultHandler activeTask = null; // save ref to an active task
    private View.OnClickListener addClickListener = new DataBaseFragmentClickListener(this);
    
    public SettingDataBaseFragment(String table_name)
    {
        tableName = table_name;    	
    }
	
    protected abstract DataRecord loadItem(long id);
	/**
	 * A record that reports isDefault cannot be renamed and only shows a toast. The 20-character
	 * input filter matches the limit that changeName checks.
	 */
	protected void editItem(long id) {
		currentItem = loadItem(id);
	    if (currentItem != null)
	    {
	    	if (currentItem.isDefault())
	    	{
	            TabUtils.showToast(this.getActivity(), R.string.txtDisableNamePrompt );
	        	return;
	    	}

			EditText et = new EditText(this.getActivity());
			et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			et.setText(currentItem.getName());
			et.setSingleLine(true);
			TabUtils.showNameInputDialog(this.getActivity(), et, new DataBaseRenameListener(this, et));
	    }
    }
	
	@Override
	public void onTaskResult(TaskResult result)
	{
		// On success the record is saved, except when the code is 10001 and the record is already
		// synced, and the list is requeried. The result dialog is shown whether the task succeeded
		// or not.
		if (result.success)
		{
			if (result.code != 10001 || !currentItem.isSynced())
				currentItem.save();
			// Both UI updates go through runOnUiThread, so this callback may arrive on any thread.
			getActivity().runOnUiThread(new DataBaseRequeryTask(this));
		}
    	ResultDialogHandler mHandler = new ResultDialogHandler(getActivity(), false, null);
    	mHandler.result = result;
        this.getActivity().runOnUiThread(mHandler);
	}
    
	protected final void sendToServer(DataRecord data, TaskResultCallback returnTo)
	{
		if(data == null) {
			Log.e("Settings", "Sending null data to server is not allowed!");
			return;
		}
		final SyncDialogController dialog = new SyncDialogController(getActivity());
		dialog.setCallback(returnTo);
        activeTask = dialog; // save ref
		
		final TaskManager manager = new TaskManager(dialog);
	    // A record that has a uuid is uploaded as XML and then synced. A record without one gets a
	    // chain instead: an upload of a count request for 1, a uuid list parse, a verify task on
	    // the record, a second upload with no payload set here, and a sync.
	    if(data.getUuid().length() > 0) {
	        UploadTask upload = new UploadTask();
	        StringBuffer xml = new StringBuffer();
			data.appendXml(xml);
	        upload.setPayloadText(RequestXml.buildRequestWithBody(xml.toString()));
			manager.addTask(upload);
	        SyncXmlTask syncTask = new SyncXmlTask();
	        syncTask.disablePersist();
	        manager.addTask(syncTask);
	    } else {
	    	UploadTask upload = new UploadTask();
	        upload.setPayloadText(RequestXml.buildCountRequest(1));
	        manager.addTask(upload);
	        
	        UuidListParser parser = new UuidListParser();
			manager.addTask(parser);
			VerifyCodeTask verifyTask = new VerifyCodeTask();
			verifyTask.setDataSource(data);
			manager.addTask(verifyTask);
	        
	        upload = new UploadTask();
			manager.addTask(upload);
	        SyncXmlTask syncTask = new SyncXmlTask();
	        syncTask.disablePersist();
	        manager.addTask(syncTask);
	    }
        dialog.setManager(manager);

        dialog.setTitleAndMessage(R.string.networkProgress, R.string.txtTransformData);
		dialog.start(false, true);
	}

    /**
     * Checks the trimmed name in order: not empty, at most 20 characters, not already taken. Only
     * then is the name set and sent, with this fragment as the callback. With no currentItem, only
     * a log line is written.
     */
    protected final void changeName(String name) {
    	if(currentItem == null) {
    		Log.e("Settings", "changeName is illegal!");
    	}
    	else if(name == null || name.trim().length() <= 0) {
            TabUtils.showToast(this.getActivity(), R.string.txtEmptyName);
        }
        else if (20 < name.trim().length())
        {
            TabUtils.showToast(this.getActivity(), R.string.txtNameExceedLimit );
        }
        else if (currentItem.isNameTaken(name.trim()))
        {
            TabUtils.showToast(this.getActivity(), R.string.txtNameExist);
        }
        else
	    {
	        currentItem.setName(name.trim());
	    	sendToServer(currentItem, this);
	    }
    }

    protected String buildQuery() {
        StringBuilder sb = new StringBuilder("select id as _id, name as _name from ");
        sb.append(tableName);
        sb.append(" where enable = 1 ");

        long flag = UserProfile.getLongProperty("BasicSortStyle", 0);
        if(flag == 0)
        	sb.append(" ORDER BY orderno ASC ");
        else
        	sb.append(" ORDER BY pinyin ASC ");
        return sb.toString();
    }

    protected void addItem() {
		// An id of -1 makes subclasses return a new, empty record.
		currentItem = loadItem(-1);
		EditText et = new EditText(this.getActivity());
		et.setSingleLine(true);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		TabUtils.showNameInputDialog(this.getActivity(), et, new DataBaseNameDialogListener(this, et));
    }
    
    protected void deleteItem(long id) {
    	// Ids of 0 or below are logged and skipped. Deletion waits for confirmation in the alert
    	// dialog.
    	if(id <= 0) {
    		Log.e("Settings", "delete item illegal!");
    		return;
    	}
        TabUtils.showAlertDialog(this.getActivity(), R.string.txtDeleteConfirm, new DataBaseDeleteListener(this, id));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // During startup, we check if our string cursor needs requerying.
        if(savedInstanceState == null || savedInstanceState.getBoolean("REFRESH", true)) {
        	runQuery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        // Only RESULT_OK is forwarded, and only to the sync dialog saved by sendToServer.
        if (resultCode == Activity.RESULT_OK && activeTask != null)
        {
            activeTask.onActivityResult(requestCode, resultCode);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.setting_basic_mgr_segment , container , false);
        
		// onCreateView runs before onActivityCreated, so addButton and listView already exist when
		// runQuery and the subclasses' label code use them.
		addButton = (Button) view.findViewById(R.id.btnAddNew);
		addButton.setOnClickListener(addClickListener);
		
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(new DataBaseItemClickListener(this));
		
		return view;
	}

	@Override
	public void runQuery() {
        final Cursor c = AppFrame.getInstance().getDatabase().rawQuery(buildQuery(), null);
        // The cursor is registered under the class name, so each subclass gets its own key.
        manageCursor(getClass().getName(), c);
        DataBaseListAdapter adapter = new DataBaseListAdapter(this, getActivity(), c, new String[] { "_name" }, new int[] { R.id.listitem1 });
        listView.setAdapter(adapter);
	}
}
