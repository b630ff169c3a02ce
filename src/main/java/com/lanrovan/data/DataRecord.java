/*
 * Adds the columns shared by named lookup records on top of SyncRecord: name, enable flag, default
 * flag and order number. Its default save writes these together with the uuid, the sync status and
 * a pinyin form of the name. Subclasses must provide appendXml and replace save when their table
 * has other columns, as Account and AccountType do. isNameTaken queries the same table to find
 * another enabled row with an equal name.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.util.Log;

import com.lanrovan.AppFrame;
import com.lanrovan.util.PinyinConverter;

public abstract class DataRecord extends SyncRecord {

    /**
     * 是否可用.
     */
    private boolean enable;

    /**
     * 是否是默认记录.
     */
    private boolean defaultFlag;

    /**
     * 排序号.
     */
    private long orderNo;

    /**
     * 名称.
     */
    private String name;

    /**
     * 设置名称.
     * 
     * @param name
     *            名称
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * New records start enabled with an empty name, which save rejects until a name is set.
     */
    protected DataRecord(final String table) {
        super(table);
        this.name = "";
        this.enable = true;
    }

    /**
     * 将实体写成XML字符串.
     * 
     * @param buf
     *            XML字符串
     */
    public abstract void appendXml(final StringBuffer buf);

    /**
     * Compares names case-insensitively with LOWER on both sides, skips the record's own id and
     * disabled rows, and so does not report a record's current name as taken. A null or empty name
     * returns false without a query.
     */
    public boolean isNameTaken(final String newName) {
        boolean isTaken = false;
        if (newName == null || newName.length() <= 0) {
            return isTaken;
        }
        final String sql = "select * from " + this.getTableName()
                + " where LOWER(name) = LOWER('" + escapeSql(newName)
                + "') and id <> " + this.getId() + " and enable = 1";
        Cursor cur = null;
        try {
            cur = AppFrame.getInstance().getDatabase().rawQuery(sql,
                    null);
            if (cur != null && cur.moveToFirst()) {
                isTaken = true;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return isTaken;
    }

    /**
     * @param isEnable
     *            是否可用
     */
    public final void setEnable(final boolean isEnable) {
        this.enable = isEnable;
    }

    /**
     * @param isDefault
     *            是否为默认记录
     */
    public final void setDefault(final boolean isDefault) {
        this.defaultFlag = isDefault;
    }

    /**
     * @param order
     *            排序号
     */
    public final void setOrderNo(final long order) {
        this.orderNo = order;
    }

    @Override
    public void save() {

        // An empty name logs under the concrete subclass's name and writes nothing.
        if (this.name == null || this.name.length() <= 0) {
            Log.e(this.getClass().getName(), "Invalidate name when save data.");
            return;
        }

        // When resolveIdByUuid reports true, the row is updated by id and every column is
        // rewritten, including uuid and updatestatus. Otherwise a row is inserted and the id
        // becomes the table's largest id.
        if (this.resolveIdByUuid()) {
            final String domSql = String.format("UPDATE %s SET name = '%s', enable = %d, "
                    + "isdefault = %d, uuid = '%s', orderno = %d, updatestatus = %d, pinyin = '%s'"
                    + " WHERE id = %d",
                    this.getTableName(),
                    escapeSql(this.name), this.enable ? 1 : 0,
                    this.defaultFlag ? 1 : 0, escapeSql(this.getUuid()), this.orderNo,
                    this.isSynced() ? 1 : 0, escapeSql(PinyinConverter.toPinyin(this.name)),
                    this.getId());
            AppFrame.getInstance().getDatabase().execSQL(domSql);
        } else {
            final String domSql = String.format("INSERT INTO %s (uuid, name, enable, "
                    + "orderno, isdefault, updatestatus, pinyin) VALUES ('%s', '%s', "
                    + "%d, %d, %d, %d, '%s')",
                    this.getTableName(),
                    escapeSql(this.getUuid()),
                    escapeSql(this.name), this.enable ? 1 : 0,
                    this.orderNo, this.defaultFlag ? 1 : 0, this.isSynced() ? 1 : 0,
                    escapeSql(PinyinConverter.toPinyin(this.name)));
            AppFrame.getInstance().getDatabase().execSQL(domSql);
            this.setId(SqlEntity.maxId(this.getTableName()));
        }
    }

    /**
     * @return 获取名称
     */
    public final String getName() {
        return name;
    }

    /**
     * @return 获取排序号码
     */
    public final long getOrderNo() {
        return orderNo;
    }

    /**
     * @return 是否可用
     */
    public final boolean isEnable() {
        return enable;
    }

    /**
     * @return 是否为默认记录
     */
    public final boolean isDefault() {
        return defaultFlag;
    }
}
