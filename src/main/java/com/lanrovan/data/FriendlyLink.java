/*
 * Holds one row of TBL_FRIENDLYLINK, filled from sync XML and written back with hand-built SQL.
 * fromXml hands an empty instance to SyncRecord.parseFromXml, which feeds tag/value pairs into
 * setXmlField. save matches the record to an existing row by uuid and either updates that row or
 * inserts a new one. delete removes the row by id.
 */
package com.lanrovan.data;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

public final class FriendlyLink extends SyncRecord {
	private String title = "";
	private String url = "";
	private String description = "";
	private long endDate = 0;
	private long orderNo = 0;
	
	
	public FriendlyLink() {
		super("TBL_FRIENDLYLINK");
	}
	
	@Override
	protected final void setXmlField(String key, String val) {
		if (key == null || val == null)
			return;
		if (key.equalsIgnoreCase("r"))
			setUuid(val);
		else if (key.equalsIgnoreCase("au")) 
			this.title = val;
		else if (key.equalsIgnoreCase("j"))
			this.description = val;
		else if (key.equalsIgnoreCase("av"))
			this.url = val;
		else if (key.equalsIgnoreCase("aj"))
			this.endDate = Long.parseLong(val);
		else if (key.equalsIgnoreCase("w"))
			this.orderNo = Long.parseLong(val);
	}

	public static FriendlyLink fromXml(Element xml) {
		if (xml == null)
			return null;
		
		FriendlyLink ft = new FriendlyLink();
		return (FriendlyLink) (SyncRecord.parseFromXml(xml, ft, false));
	}

	@Override
	public final void delete() {
		long id = getId();
		// An id of zero or less means the record has no row yet, so nothing is deleted. The id
		// field is not cleared after a delete.
		if (id > 0) {
			String sql = "DELETE FROM TBL_FRIENDLYLINK WHERE id = " + id;
			AppFrame.getInstance().getDatabase().execSQL(sql);
		}
	}
	
	@Override
	public final void save() {
		if (resolveIdByUuid()) {
			String sql = String.format("UPDATE %s SET title = '%s', description = '%s', url = '%s', uuid = '%s', enddate = %d, orderno = %d WHERE id = %d", 
					getTableName(), escapeSql(title), escapeSql(description), escapeSql(url), escapeSql(getUuid()), endDate, orderNo, getId());
			AppFrame.getInstance().getDatabase().execSQL(sql);
		} else {
			String sql = String.format("INSERT INTO %s (title, description, url, uuid, enddate, orderno) VALUES ('%s', '%s', '%s', '%s', %d, %d)", 
				getTableName(), escapeSql(title), escapeSql(description), escapeSql(url), escapeSql(getUuid()), endDate, orderNo);
			AppFrame.getInstance().getDatabase().execSQL(sql);
			// The new row's id is taken as the table's largest id after the insert.
			setId(maxId(this.getTableName()));
		}
	}
}
