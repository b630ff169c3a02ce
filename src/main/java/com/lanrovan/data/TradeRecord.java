/*
 * Abstract base for money transactions: an amount, an account, a project, a trade target and a
 * list of member shares kept in a separate item table. Subclasses name that table and its key
 * column and supply the insert and update SQL. saveWithItems writes the main row and then rewrites
 * all item rows inside one database transaction. delete either marks a synced record as deleted so
 * the change can still be sent, or removes a purely local record and its items outright. Fields
 * come in from a cursor through loadFromCursor, or from XML through the inherited parser and
 * setXmlField.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;

import java.util.ArrayList;

public abstract class TradeRecord extends SyncRecord {


	protected TradeRecord(String tableName) {
		super(tableName);
	}

	private long money = 0;
	public final void setMoney(long money) {
		this.money = money;
		// A single share always carries the whole amount.
		if (items.size() == 1)
			items.get(0).setShareMoney(money);
	}
	public final long getMoney() { return money; }

	/**
	 * Evaluated on every construction, so each new record queries the database for its default
	 * account; projectId below does the same for its default project.
	 */
	private long accountId = Account.findFirstEnabledId();
	public final void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	public final long getAccountId() { return accountId; }

	private long projectId = SqlEntity.queryDefaultId("TBL_PROJECTINFO");
	public final void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public final long getProjectId() { return projectId; }


	private long targetId = 0;
	public final void setTargetId(long targetId) {
		this.targetId = targetId;
	}
	public final long getTargetId() { return targetId; }

	private String targetName;
	public final void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public final String getTargetName() {
		// With no name and no target id this gives ""; otherwise a missing name is read once from
		// TBL_TRADETARGET by id and cached in targetName.
		return (targetName == null && targetId <= 0) ? "" :
			targetName == null ? (targetName = SqlEntity.queryStringById(
				"TBL_TRADETARGET", "name", (int)targetId)) : targetName;
	}

	private ArrayList<MemberShareInfo> items = new ArrayList<MemberShareInfo>();
	public final ArrayList<MemberShareInfo> getItems() {
		return items;
	}

	private boolean deleted;
	public final boolean isDeleted() {
		return deleted;
	}

	public abstract String getItemKeyColumn();

	public abstract String getItemTable();
	
	// Synced records are only marked as deleted, local ones are removed.
	@Override
	public void delete() {
		// A record without a local id has no rows, so nothing happens.
		if (getId() > 0) {
			deleteGenerated();
			if (getUuid() != null && getUuid().length() > 0) {
				// Keeps the row but flags it deleted and unsynced, then saves it, so the deletion
				// is still pending for the remote side.
				deleted = true;
				setSynced(false);
				save();
			} else {
				// Item rows are removed before the main row, and the in-memory items are cleared
				// so they match the database.
				String sql = String.format("DELETE FROM %s WHERE %s = %d",
					getItemTable(), getItemKeyColumn(), getId());
				AppFrame.getInstance().getDatabase().execSQL(sql);

				items.clear();
				sql = String.format("DELETE FROM %s WHERE id = %d",
					getTableName(), getId());
				AppFrame.getInstance().getDatabase().execSQL(sql);
				deleteGenerated();
			}
		}
	}

	public static void copy(TradeRecord src, TradeRecord dst) {
		if (src == null || dst == null) 
			return;
		
		// setMoney runs before the items are replaced, so when dst holds exactly one share, that
		// old share takes src's amount.
		dst.setMoney(src.money);
		dst.accountId = src.accountId;
		dst.projectId = src.projectId;
		dst.targetId = src.targetId;
		dst.targetName = src.getTargetName();
		
		int size = src.items.size();
		// When src has no items, dst keeps its own; otherwise each share is re-created with dst as
		// its owner.
		if (size > 0)
			dst.items.clear();
		for (int i = 0; i < size; i++) {
			MemberShareInfo mi = src.items.get(i);
			MemberShareInfo m2 = new MemberShareInfo(dst, mi.getMemberId(), mi.getShareMoney());
			dst.items.add(m2);
		}
	}
	
	protected void loadFromCursor(Cursor cur) {
		if (cur == null)
			return;

		setMoney(cur.getLong(cur.getColumnIndexOrThrow("money")));
		accountId = cur.getLong(cur.getColumnIndexOrThrow("accountid"));
		projectId = cur.getLong(cur.getColumnIndexOrThrow("projectid"));
		targetId = cur.getLong(cur.getColumnIndexOrThrow("targetid"));
		// Non-zero isdelete and updatestatus values are read as true.
		deleted = cur.getLong(cur.getColumnIndexOrThrow("isdelete")) > 0;
		setSynced(cur.getLong(cur.getColumnIndexOrThrow("updatestatus")) > 0);
		setUuid(cur.getString(cur.getColumnIndexOrThrow("uuid")));
	}
	
	@Override
	protected void setXmlField(String d, String s) {
		if (d == null || s == null) return;
		if (d.equalsIgnoreCase("r"))
			setUuid(s);
		else if (d.equalsIgnoreCase("ab"))
			setMoney(toCents(Double.parseDouble(s)));
		else if (d.equalsIgnoreCase("af")) {
			// The account, project and target tags carry uuids that are mapped to local ids here.
			accountId = queryLongByUuid(
				"TBL_ACCOUNTINFO", "id", s, 1);
		} else if (d.equalsIgnoreCase("ag")) {
			projectId = queryLongByUuid(
				"TBL_PROJECTINFO", "id", s, 1);
		} else if (d.equalsIgnoreCase("ah")) {
			targetId = queryLongByUuid(
				"TBL_TRADETARGET", "id", s, 0);
		} else if (d.equalsIgnoreCase("al"))
			deleted = Long.parseLong(s) > 0;
	}
	
	protected abstract void deleteGenerated();
	protected abstract String getInsertSql();
	protected abstract String getUpdateSql();
	
	// Creates or re-enables the trade target named by targetName.
	protected final void resolveTargetId() {
		// Only runs when there is a name but no id yet. An existing disabled target of that name
		// is re-enabled and marked unsynced; if none exists, a new unsynced target is created.
		if (targetId <= 0 && targetName != null && targetName.length() > 0) {
			TradeTarget trg = TradeTarget.findByName(targetName);
			if (trg != null) {
				if (!trg.isEnable()) {
					trg.setSynced(false);
					trg.setEnable(true);
					trg.save();
				}		
			} else {
				trg = new TradeTarget();
				trg.setName(targetName);
				trg.setSynced(false);
				trg.save();
			}
			
			targetId = trg.getId();
		}
	}
	
	protected final boolean matchesItemTotal() {
		// No items means no match. For example, money 1000 with shares 600 and 400 gives true, and
		// shares 600 and 300 give false.
		if (items == null || items.size() <= 0)
			return false;
		
		long total = 0;
		for(int i = 0; i < items.size(); i++) { 
			total += items.get(i).getShareMoney();
		}

		return money == total;
	}

	protected final void saveWithItems() {
		SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		try {
			db.beginTransaction();

			// An existing id or a uuid found in the table leads to an update; otherwise the row is
			// inserted.
			if (this.resolveIdByUuid()) {
				db.execSQL(getUpdateSql());
			} else {
				// A deleted record with no local row is never inserted; no rows have been written
				// yet, and endTransaction still runs in the finally block.
				if (deleted) return;
				db.execSQL(getInsertSql());
				// Takes the highest id in the table as the new row's id, so this must stay inside
				// the same transaction as the insert.
				setId(SqlEntity.maxId(getTableName()));
			}
			
			// All old item rows for this id are removed first, so the saved shares are exactly the
			// current list.
			String sql = String.format("DELETE FROM %s WHERE %s = %d",
				getItemTable(), getItemKeyColumn(), getId());
			AppFrame.getInstance().getDatabase().execSQL(sql);
	
			for (int k = 0; k < items.size(); ++k) {
				// Shares with no member or a non-positive amount are not saved, so they are
				// dropped from the table.
				if (items.get(k).getMemberId() <= 0 || items.get(k).getShareMoney() <= 0)
					continue;
				items.get(k).save();
			}
				
			// An exception before this line leaves the transaction unmarked, so endTransaction
			// rolls back both the main row and the items.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
