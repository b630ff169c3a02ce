/*
 * Holds a news category row of TBL_NEWSTYPE, read from XML and stored by uuid. setXmlField fills
 * the name, order number and mandatory value from tags. save updates the row whose uuid resolves,
 * or inserts a new one. appendUuids writes the uuid of every stored category whose enable column
 * is non-zero, each as a wac-uuid element.
 */
package com.lanrovan.data;

import android.database.Cursor;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

/**
 * Fields are public and written directly. enabled stays true unless a caller changes it, because
 * XML parsing never sets it.
 */
public final class NewsType extends SyncRecord {
	public String name = "";
	public long orderNo = 0;
	/**
	 * Stored as a number exactly as parsed; any non-zero value is kept as it is.
	 */
	public long mandatory = 0;
	public boolean enabled = true;
	
	/**
	 * Constructor of a new record
	 */
	public NewsType() {
		super("TBL_NEWSTYPE");
	}
	
	public static NewsType fromXml(Element from) {
		if (null == from)
			return null;

		// reuse is always false for this type.
		NewsType type = new NewsType();
		return (NewsType)SyncRecord.parseFromXml(from, type, false);
	}
	
	public static void appendUuids(StringBuffer to) {
    	Cursor cursor = null;
        // format has no arguments here, so the string is used as written; enable != 0 keeps only
        // enabled rows.
        final String query = String.format("select * from TBL_NEWSTYPE where enable != 0");
        try {
            cursor = AppFrame.getInstance().getDatabase().rawQuery(query, null);
            // An empty table returns before anything is appended; finally still closes the cursor.
            if (null == cursor || !cursor.moveToFirst())
            	return;
            do {
            	String uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
            	// Rows with a null uuid are skipped, so the output can hold fewer elements than
            	// there are enabled rows.
            	if (null != uuid) {
            		to.append("<wac-uuid>");// UUID
            		to.append(uuid);
            		to.append("</wac-uuid>");
            	}
            } while (cursor.moveToNext());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
	}

	@Override
	protected final void setXmlField(String first, String second) {
		if (null == first || null == second)
			return;

		// uuid
		if (first.equalsIgnoreCase("r")) {
			setUuid(second);
			// name
		} else if (first.equalsIgnoreCase("s")) {
			name = second;
			// order no
		} else if (first.equalsIgnoreCase("w")) {
			// Non-numeric text throws NumberFormatException, which this method does not catch; the
			// same holds for mandatory.
			orderNo = Long.parseLong(second);
			// mandatory
		} else if (first.equalsIgnoreCase("at")) {
			mandatory = Long.parseLong(second);
		}
	}
	
	@Override
	public final void save() {
		// Update overwrites the enable column from enabled. Insert sets the id to the table's max
		// id afterwards.
		if (resolveIdByUuid()) {
	        String sql = String.format("UPDATE %s SET name = '%s', mandatory = %d, uuid = '%s', orderno = %d, enable = %d WHERE id = %d",
	        			getTableName(),
	        			escapeSql(name),
	        			mandatory,
	        			escapeSql(getUuid()),
	        			orderNo,
	        			enabled ? 1 : 0,
	        			getId());
	        AppFrame.getInstance().getDatabase().execSQL(sql);
		} else {
	        String sql = String.format("INSERT INTO %s (name, mandatory, uuid, orderno, enable) VALUES ('%s', %d, '%s', %d, %d)",
	        			getTableName(),
	        			escapeSql(name),
	        			mandatory,
	        			escapeSql(getUuid()),
	        			orderNo,
	        			enabled ? 1 : 0);
	        AppFrame.getInstance().getDatabase().execSQL(sql);
	    
	        setId(maxId(getTableName()));
		}
	}
}
