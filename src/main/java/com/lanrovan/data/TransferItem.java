/*
 * Stores money transfers between two accounts in TBL_TRANSFERINFO and converts them to and from an
 * XML sync format. Instances hold amounts in cents, a date in seconds and local account ids.
 * setXmlField fills an instance from tags during parsing, and save writes it back, either updating
 * an existing row or inserting a new one. appendTransferXml exports one month's unsynced plain
 * transfers, turning account ids back into uuids. Rows with a nonzero type and an ownerid are
 * handled by the static owner methods and are never exported.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.util.Log;

import java.util.Date;

import org.w3c.dom.Element;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.util.CalendarDate;

/**
 * 转账实体类
 */
public class TransferItem extends SyncRecord {

    private long transferOutMoney = 0; // 转出金额
    private long transferInMoney = 0; // 转入金额
    /**
     * Seconds since the epoch, not milliseconds; save multiplies by 1000 before deriving the ymd
     * column.
     */
    private long date; // 日期
    /**
     * Stored as isdelete; a row with a uuid is flagged rather than removed, so the deletion can
     * still be exported.
     */
    private boolean deleted = false;
    private long transferOutAccountId = 0; // 转出账户
    private long transferInAccountId = 0; // 转入账户
    private String comment = ""; // 备注

    /**
     * Both accounts start as the first enabled account, and the date starts as the current time
     * truncated to whole seconds; findById and XML parsing overwrite these afterwards.
     */
    public TransferItem() {
        super("TBL_TRANSFERINFO");
        transferOutAccountId = Account.findFirstEnabledId();
        transferInAccountId = Account.findFirstEnabledId();
        date = new Date().getTime() / 1000;
    }
    
    public final void setDate(long date) {
    	this.date = date;
    }
    
    public final long getDate() {
    	return this.date;
    }
    
    public final void setDeleted(boolean deleted) {
    	this.deleted = deleted;
    }
    
    public final void setComment(String comment) {
    	this.comment = comment;
    }
    
    @Override
    protected final void setXmlField(String qName, String value)
	{
		// Tags with no name or no value are ignored, as are unknown tag names; a malformed number
		// throws from the parse calls.
		if (qName == null || value == null)
			return;

		if (qName.equalsIgnoreCase("r"))
			this.setUuid(value);
		else if (qName.equalsIgnoreCase("ax"))
			this.transferOutMoney = SqlEntity.toCents(Double.parseDouble(value));
		else if (qName.equalsIgnoreCase("ay"))
			this.transferInMoney = SqlEntity.toCents(Double.parseDouble(value));
		else if (qName.equalsIgnoreCase("as"))
			this.transferOutAccountId = SqlEntity.queryLongByUuid("TBL_ACCOUNTINFO", "id", value, 1L);
		else if (qName.equalsIgnoreCase("aw"))
			this.transferInAccountId = SqlEntity.queryLongByUuid("TBL_ACCOUNTINFO", "id", value, 1L);
		else if (qName.equalsIgnoreCase("ap"))
			this.date = Long.parseLong(value);
		else if (qName.equalsIgnoreCase("aq"))
			this.comment = value;
		else if (qName.equalsIgnoreCase("al"))
			this.deleted = Long.parseLong(value) > 0;
	}
    
    /**
     * An id of 0 or less means the item was never stored. A stored item with a uuid is kept and
     * flagged deleted and not synced, so appendTransferXml can still export it with al = 1. A stored
     * item without a uuid is removed outright.
     */
    @Override
    public final void delete() {
    	if (this.getId() <= 0)
    		return;
    	if (this.getUuid() != null && this.getUuid().length() > 0)
    	{
    		deleted = true;
    		this.setSynced(false);
    		this.save();
    	}
    	else
    	{
    		 deleteById("TBL_TRANSFERINFO", this.getId());
    	}
    }

    /**
     * 设置　转出金额
     */
    public final void setTransferOutMoney(long transferOutMoney) {
        this.transferOutMoney = transferOutMoney;
    }

    /**
     * 获取　转出金额
     */
    public final long getTransferOutMoney() {
        return this.transferOutMoney;
    }

    /**
     * 设置　转入金额
     */
    public final void setTransferInMoney(long transferInMoney) {
        this.transferInMoney = transferInMoney;
    }

    /**
     * 获取　转入金额
     */
    public final long getTransferInMoney() {
        return this.transferInMoney;
    }

    /**
     * 设置　转出账户
     */
    public final void setTransferOutAccountId(long transferOutAccountId) {
        this.transferOutAccountId = transferOutAccountId;
    }

    /**
     * 获取　转出账户
     */
    public final long getTransferOutAccountId() {
        return this.transferOutAccountId;
    }

    /**
     * 设置　转入账户
     */
    public final void setTransferInAccountId(long transferInAccountId) {
        this.transferInAccountId = transferInAccountId;
    }

    /**
     * 获取　转入账户
     */
    public final long getTransferInAccountId() {
        return this.transferInAccountId;
    }

    /**
     * 获取　备注
     */
    public final String getComment() {
        return this.comment;
    }

    /**
     * 保存
     */
    @Override
    public final void save() {
        // resolveIdByUuid picks the branch: when it returns true, the row with getId() is updated,
        // and otherwise a new row is inserted.
        boolean result = resolveIdByUuid();
        if (result) {
            // updatestatus stores isSynced() as 1 or 0. The comment is escaped because it is
            // spliced in as a quoted literal.
            String sql = String.format("UPDATE %s SET transferoutmoney = %d, transferinmoney = %d, date = %d, transferoutaccountid = %d, transferinaccountid = %d, comment = '%s', updatestatus = %d, ymd = %d, isdelete = %d WHERE id = %d",
                getTableName(), transferOutMoney, transferInMoney, date, transferOutAccountId, transferInAccountId, escapeSql(comment), isSynced() ? 1 : 0, CalendarDate.toYyyymmdd(date * 1000), deleted ? 1 : 0, this.getId());
            AppFrame.getInstance().getDatabase().execSQL(sql);
        } else {
            // ymd is the yyyymmdd form of date, computed from milliseconds, and is the column
            // appendTransferXml filters months on.
            String sql = String.format("INSERT INTO %s (transferoutmoney, transferinmoney, date, transferoutaccountid, transferinaccountid, comment, isdelete, updatestatus, ymd, uuid) VALUES (%d, %d, %d, %d, %d, '%s', %d, %d, %d, '%s')",
                    getTableName(), transferOutMoney, transferInMoney, date, transferOutAccountId, transferInAccountId, escapeSql(comment), deleted ? 1 : 0, isSynced() ? 1 : 0, CalendarDate.toYyyymmdd(date * 1000), escapeSql(String.valueOf(this.getUuid())));
            AppFrame.getInstance().getDatabase().execSQL(sql);
            // The new row's id is read back as the table's largest id right after the insert.
            setId(maxId(getTableName()));
        }
    }
    
    /**
     * Appends one <q> element per matching transfer to xml and returns how many were appended, or
     * 0 when the query returns nothing. Only rows with a non-empty uuid, type 0 and updatestatus 0
     * (not yet synced) within the given month qualify. The cursor is closed on every path.
     */
    public static int appendTransferXml(long yearNumber, long monthNumber,  StringBuffer xml)
    {
    	Cursor cursor = null;
    	int transferCount = 0;
    	try {
    		// The bounds bracket every yyyymmdd of the month. For month 3 they are year*10000+300
    		// and year*10000+399, and the 15th gives year*10000+315.
    		long ymdMin = yearNumber * 10000 + monthNumber * 100;
    		long ymdMax = yearNumber * 10000 + monthNumber * 100 + 99;
            String querySQL = "select "
            	+ "TBL_TRANSFERINFO.id as id, "
            	+ "TBL_TRANSFERINFO.uuid as uuid, "
            	+ "TBL_TRANSFERINFO.transferoutmoney as transferoutmoney, "
            	+ "TBL_TRANSFERINFO.transferinmoney as transferinmoney, "
            	+ "TBL_TRANSFERINFO.date as date, "
            	+ "TBL_TRANSFERINFO.transferoutaccountid as transferoutaccountid, "
            	+ "TBL_TRANSFERINFO.transferinaccountid as transferinaccountid, "
            	+ "TBL_TRANSFERINFO.comment as comment, "
            	+ "TBL_TRANSFERINFO.isdelete as isdelete"
            	
            	+ " from TBL_TRANSFERINFO"
            	+ " where TBL_TRANSFERINFO.uuid"
            	+ " IS NOT NULL AND TBL_TRANSFERINFO.uuid <> ''"
            	+ " AND TBL_TRANSFERINFO.ymd >= " + ymdMin
            	+ " AND TBL_TRANSFERINFO.ymd < " + ymdMax
            	+ " AND TBL_TRANSFERINFO.type = 0"
            	+ " AND TBL_TRANSFERINFO.updatestatus = 0 ";
            cursor = AppFrame.getInstance().getDatabase().rawQuery(querySQL, null);
            if (cursor == null)
            	return 0;
            if (!cursor.moveToFirst())
            	return 0;
            
            transferCount = cursor.getCount();
            long lastModifyTime = 0;
            if (transferCount > 0)
            {
            	// A single modify time is fetched per call and written into every record's <ar>.
            	lastModifyTime = UserInfo.getModifyTime(yearNumber, monthNumber, false);
            }
            // moveToFirst has already positioned the cursor, so each pass reads the current row
            // and advances at the end.
            for (int i = 0; i < transferCount; ++i)
            {
	            xml.append("<q>");
	            xml.append("<r>").append(cursor.getString(cursor.getColumnIndexOrThrow("uuid"))).append("</r>");
	            // Local account ids become uuids again, mirroring the "as" and "aw" handling in
	            // setXmlField.
	            xml.append("<as>").append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid", cursor.getInt(cursor.getColumnIndexOrThrow("transferoutaccountid")))).append("</as>");
	            xml.append("<aw>").append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid", cursor.getInt(cursor.getColumnIndexOrThrow("transferinaccountid")))).append("</aw>");
	            // Cents are turned back into a plain decimal amount, the reverse of the toCents
	            // step in setXmlField.
	            xml.append("<ax>"). append(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(cursor.getLong(cursor.getColumnIndexOrThrow("transferoutmoney"))))).append("</ax>");
	            xml.append("<ay>"). append(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(cursor.getLong(cursor.getColumnIndexOrThrow("transferinmoney"))))).append("</ay>");
	            xml.append("<ap>"). append(cursor.getLong(cursor.getColumnIndexOrThrow("date"))).append("</ap>");
	            // The comment is the only free-text field, so it is the only one XML-escaped.
	            xml.append("<aq>").append(escapeXml(cursor.getString(cursor.getColumnIndexOrThrow("comment")))).append("</aq>");
	            xml.append("<al>").append(cursor.getInt(cursor.getColumnIndexOrThrow("isdelete"))).append("</al>");
	            xml.append("<ar>").append(lastModifyTime).append("</ar>");

	            xml.append("</q>");
	            cursor.moveToNext();
            }
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
		return transferCount;
    }

    /**
     * Returns null when no row has this id or when reading any column throws; the cursor is closed
     * in either case.
     */
    public static TransferItem findById(long id) {
        String querySQL = "select * from TBL_TRANSFERINFO"
                + " where id = " + id;
        Cursor cursor = null;
        try {
	        cursor = AppFrame.getInstance().getDatabase().rawQuery(querySQL, null);
	        if (cursor == null)
	        	return null;
	        if (!cursor.moveToFirst())
	        	return null;
	        // The constructor's default accounts and date are overwritten from the row below.
	        TransferItem transferItem = new TransferItem();
	        transferItem.setId(id);
	        transferItem.transferOutAccountId = cursor.getLong(cursor.getColumnIndexOrThrow("transferoutaccountid"));
	        transferItem.transferInAccountId = cursor.getLong(cursor.getColumnIndexOrThrow("transferinaccountid"));
	        transferItem.transferOutMoney = cursor.getLong(cursor.getColumnIndexOrThrow("transferoutmoney"));
	        transferItem.transferInMoney = cursor.getLong(cursor.getColumnIndexOrThrow("transferinmoney"));
	        transferItem.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));	  
	        transferItem.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
	        transferItem.comment = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
	        // A positive updatestatus maps to synced, matching the 1 or 0 that save writes.
	        transferItem.setSynced(cursor.getLong(cursor.getColumnIndexOrThrow("updatestatus")) > 0);
	        transferItem.deleted = cursor.getLong(cursor.getColumnIndexOrThrow("isdelete")) > 0;
	        return transferItem;
        } catch (Exception e) {
        	return null;
        } finally {
        	if (cursor != null)
        		cursor.close();
        }
    }

    /**
     * Works through findById and delete, so an item with a uuid is only flagged deleted; an id of
     * 0 or less, or an unknown id, does nothing.
     */
    public static void deleteById(long id) {
        if (id <= 0) {
            return ;
        }
        TransferItem transferItem = TransferItem.findById(id);
        if (transferItem != null)
            transferItem.delete();
    }
    
    /**
     * Returns null for a null element; otherwise a fresh item carrying the constructor's defaults
     * is handed to parseFromXml, and the result is cast back.
     */
    public static TransferItem fromXml(Element xmlElement)
    {
    	if (xmlElement == null)
    		return null;
    	
    	return (TransferItem)TransferItem.parseFromXml(xmlElement, new TransferItem(), false);
    }
    
    /**
     * Removes every row linked to one owner; type 0 is refused, so plain transfers are never
     * deleted here.
     */
    static void deleteByOwner(int type, long ownerId)
    {
    	if (type == 0 || ownerId <= 0)
    		return;
    	AppFrame.getInstance().getDatabase().execSQL("DELETE FROM TBL_TRANSFERINFO"
    			+ " WHERE type = " + type + " AND ownerid = " + ownerId);
    }
    
    /**
     * Writes the transfer for one owner: rows matching (ownerType, ownerId) are updated if
     * existsForOwner finds any, and otherwise one row is inserted. Both money columns get the same
     * amount and updatestatus is set to 1, so together with the nonzero type these rows never
     * match appendTransferXml's filter.
     */
    static boolean saveLoanTransfer(long amount, long transferDate, long transferOutAccountId, long transferInAccountId, int ownerType, long ownerId)
    {
    	// A non-positive amount or id, or a type of 0, is rejected with a log entry and a return
    	// value of false.
    	if (amount <= 0 || transferOutAccountId <=0 || transferInAccountId<=0
    			|| ownerType == 0 || ownerId <= 0)
    	{
    		Log.e("TransferItem", "Save Loan related tranfer illegal!");
    		return false;
    	}
    	boolean exists = existsForOwner(ownerType, ownerId);
    	String sql = null;
    	if (exists)
    	{
    		sql = String.format("UPDATE %s SET transferoutmoney = %d, transferinmoney = %d, date = %d, transferoutaccountid = %d, transferinaccountid = %d, comment = '', updatestatus = 1, ymd = %d WHERE type = %d AND ownerid = %d",
            "TBL_TRANSFERINFO", amount, amount, transferDate, transferOutAccountId, transferInAccountId, 
            CalendarDate.toYyyymmdd(transferDate * 1000), ownerType, ownerId);
    		AppFrame.getInstance().getDatabase().execSQL(sql);
    	}
    	else
    	{
    		sql = String.format("INSERT INTO %s (transferoutmoney, transferinmoney, date, transferoutaccountid, transferinaccountid, updatestatus, ymd, type, ownerid) VALUES (%d, %d, %d, %d, %d, 1, %d, %d, %d)",
    				"TBL_TRANSFERINFO", amount, amount, transferDate, transferOutAccountId, transferInAccountId, 
    				CalendarDate.toYyyymmdd(transferDate * 1000), ownerType, ownerId);
    	}
    	AppFrame.getInstance().getDatabase().execSQL(sql);
    	return true;
    }

    /*
     * 判断表TBL_TRANSFERINFO中是否存在指定类型和所有者的记录
     */
    private static boolean existsForOwner(int ownerType, long ownerId) {
    	// A type of 0 or a non-positive owner never matches, mirroring the guards in the callers.
    	if (ownerId <= 0 || ownerType == 0)
    		return false;
        String sql = String.format("SELECT id from TBL_TRANSFERINFO WHERE type = %d AND ownerid = %d", ownerType, ownerId);        
        Cursor cursor = null;
        try {
            cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst())
                return true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

}
