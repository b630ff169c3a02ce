package com.lanrovan.data;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

/**
 * News item keyed by uuid. isRead is never set from XML and is only persisted, as 0 or 1.
 */
public final class News extends SyncRecord {
	private String title = "";
	private String url = "";
	private String comments = "";
	private long type = 0;
	private long orderNo = 0;
	private long endDate = 0;
	private boolean isRead = false;
	
	/**
	 * Constructor of a new record
	 */
	public News() {
		super("TBL_NEWS");
	}
	
	public static News fromXml(Element from) {
		if (null == from)
			return null;

		News news = new News();
		return (News)SyncRecord.parseFromXml(from, news, false);
	}

	/**
	 * @return title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return comments
	 */
	public final String getComments() {
		return comments;
	}

	/**
	 * @return type
	 */
	public final long getType() {
		return type;
	}

	/**
	 * The w, t and aj values go through Long.parseLong, and non-numeric text throws out of this
	 * method. Unknown tags are ignored.
	 */
	@Override
	protected final void setXmlField(String first, String second) {
		if (null == first || null == second)
			return;

		// uuid
		if (first.equalsIgnoreCase("r")) {
			setUuid(second);
			// title
		} else if (first.equalsIgnoreCase("au")) {
			title = second;
			// comments
		} else if (first.equalsIgnoreCase("aq")) {
			comments = second;
			// url
		} else if (first.equalsIgnoreCase("av")) {
			url = second;
			// order no
		} else if (first.equalsIgnoreCase("w")) {
			orderNo = Long.parseLong(second);
			// type
		} else if (first.equalsIgnoreCase("t")) {
			type = Long.parseLong(second);
			// end date
		} else if (first.equalsIgnoreCase("aj")) {
			endDate = Long.parseLong(second);
		}
	}
	
	@Override
	public final void save() {
		// When the uuid matches a stored row, every column but isread is overwritten, so a read item
		// stays read. Otherwise a row is inserted and the id becomes the table's max id.
		if (resolveIdByUuid()) {
	        String sql = String.format("UPDATE %s SET title = '%s', comments = '%s', url = '%s', uuid = '%s', type = %d, enddate = %d, orderno = %d WHERE id = %d",
	        			getTableName(),
	        			escapeSql(title),
	        			escapeSql(comments),
	        			escapeSql(url),
	        			escapeSql(getUuid()),
	        			type,
	        			endDate,
	        			orderNo,
	        			getId());
	        AppFrame.getInstance().getDatabase().execSQL(sql);
		} else {
	        String sql = String.format("INSERT INTO %s (title, comments, url, uuid, type, enddate, orderno, isread) VALUES ('%s', '%s', '%s', '%s', %d, %d, %d, %d)",
	        			getTableName(),
	        			escapeSql(title),
	        			escapeSql(comments),
	        			escapeSql(url),
	        			escapeSql(getUuid()),
	        			type,
	        			endDate,
	        			orderNo,
	        			(!isRead) ? 0 : 1);
	        AppFrame.getInstance().getDatabase().execSQL(sql);
	    
	        setId(maxId(getTableName()));
		}
	}
	
	/**
     * Delete this record from database.
     */
    @Override
    public final void delete() {
    	long recordId = getId();
    	// An unsaved record, with an id of zero or below, is left alone.
    	if (0 < recordId) {
	        String sql = "DELETE FROM TBL_NEWS WHERE id = " + recordId;
	        AppFrame.getInstance().getDatabase().execSQL(sql);
    	}
    }
}
