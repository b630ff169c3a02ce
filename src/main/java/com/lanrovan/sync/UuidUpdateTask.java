/*
 * Writes server-issued uuids onto locally created rows and resets their updatestatus to 0. Rows
 * are queued with addRecord, and the uuid list arrives as the argument passed by the previous
 * task. The two lists are matched by index.
 */
package com.lanrovan.sync;

import com.lanrovan.AppFrame;
import com.lanrovan.tab.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class UuidUpdateTask extends BaseTask {

	private ArrayList uuids;
	private ArrayList records;
	public UuidUpdateTask() {
		super();
		records = null;
		uuids = null;
	}
	
	@Override
	public final void execute() {
		try {
			// Fewer uuids than rows fails with code -7, and extra uuids are ignored. Example: rows
			// at indexes 0 and 1 with uuids u0, u1 and u2 take u0 and u1.
			if (uuids == null || uuids.size() < records.size()) {
				result.success = false;
				result.code = -7;
				result.message = "获取新建对象验证码失败，请稍后重新操作!";
				// The failure is passed on through onDone. The manager sees result.success is
				// false and ends the flow.
				callback.onDone(null);
				return;
			}
			
			for (int i = 0; i < records.size(); i++) {
				Hashtable thisRecord = (Hashtable) records.get(i);
				// A skipped entry still uses up its index, so uuid i always goes with row i.
				if (thisRecord == null) continue;
				
				Object tableName = thisRecord.get("TABLE");
				Object rowId = thisRecord.get("ID");
				Object uuid = uuids.get(i);
				
				String sql = String.format("UPDATE %s SET uuid = ?, updatestatus = 0 WHERE id = %s", 
						tableName, rowId);
				AppFrame.getInstance().getDatabase().execSQL(sql, new Object[] { String.valueOf(uuid) });
			}
			callback.onDone(null);
		} catch (Exception e) {
			// When success is already false, onDone is not called from here.
			if (result.success){
				result.success = false;
				result.code = -7;
				result.message = AppFrame.getInstance().getContext().getString(R.string.txtExceptionOper);				
				if (e.getLocalizedMessage() != null) {
					result.message += e.getLocalizedMessage();
				} else if (e.getMessage() != null) {
					result.message += e.getMessage();
				}
				callback.onDone(null);
			}
		}
	}

	@Override
	public final void setArgument(Object obj) {
		if (ArrayList.class.isInstance(obj)) {
			uuids = (ArrayList) obj;
		}
	}
	
	public final void addRecord(String tableName, String rowId) {
		if (records == null) {
			records = new ArrayList();
		}
		Hashtable newRecord = new Hashtable();
		newRecord.put("TABLE", tableName);
		newRecord.put("ID", rowId);
		records.add(newRecord);
	}
	
}
