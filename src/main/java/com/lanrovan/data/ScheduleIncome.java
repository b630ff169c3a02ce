/*
 * Keeps a recurring income entry: its own row in TBL_SCHEDULEINCOMEINFO, its member-share rows,
 * and the dated TBL_INCOMEINFO rows it expands into. save checks the references and writes the
 * schedule with its shares. It then deletes every income row earlier generated from this schedule
 * and regenerates one row, with copies of the shares, for each matching day between startDate and
 * endDate. Only cycle 0 is expanded. appendXml and fromXml carry schedules to and from short-tag
 * XML, and setXmlField maps each tag back to a field, turning uuids into local ids; all dates are
 * seconds since the epoch.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

/**
 * <p>
 * 周期性收入
 * </p>
 * 
 */
public final class ScheduleIncome extends TradeRecord {
    /**
     * 收入名称
     */
    private String name;

    /**
     * 收入的类型
     */
    private long typeId;

    /**
     * 周期性收入的周期
     */
    private long cycle;

    /**
     * 发生的日期
     */
    private long occurDay;

    /**
     * 收入的开始日期
     */
    private long startDate;

    /**
     * 收入的结束日期
     */
    private long endDate;

    /**
     * 新建构造函数
     */
    public ScheduleIncome() {
        super("TBL_SCHEDULEINCOMEINFO");

        // A new schedule starts and ends at midnight of the current day, held in seconds, so by
        // default it spans a single day; hour, minute and second are cleared before conversion so
        // the value sits on the day boundary.
        CalendarDate calendar = new CalendarDate(new Date());
        calendar.hour = 0;
        calendar.minute = 0;
        calendar.second = 0;
        this.startDate = calendar.toMillis() / 1000;
        this.endDate = this.startDate;

        // The type defaults to the id queryDefaultId returns for the income main type table; cycle
        // 0 with occurDay 1 makes a monthly income on the 1st, and cycle 0 is the only cycle that
        // save expands.
        this.typeId = queryDefaultId("TBL_INCOMEMAINTYPEINFO");
        this.cycle = 0;
        this.occurDay = 1;
    }

    /**
     * 导出数据
     * 
     * @param out
     *            输出的缓冲区
     * @return 导出的记录数
     */
    public static int appendXml(StringBuffer out) {
        // Exports only schedules with a non-empty uuid and updatestatus 0, joined to their type,
        // project and account so those are written as uuids rather than local ids; a schedule
        // whose type, project or account row is missing drops out of the join, and GROUP BY id
        // keeps one row per schedule.
        Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery("select "
                + "TBL_SCHEDULEINCOMEINFO.id as id, "
                + "TBL_SCHEDULEINCOMEINFO.uuid as uuid, "
                + "TBL_SCHEDULEINCOMEINFO.name as name, "
                + "TBL_SCHEDULEINCOMEINFO.money as money, "
                + "TBL_INCOMEMAINTYPEINFO.uuid as typeuuid, "
                + "TBL_SCHEDULEINCOMEINFO.cycle as cycle, "
                + "TBL_SCHEDULEINCOMEINFO.occurday as occurday, "
                + "TBL_ACCOUNTINFO.uuid as accuuid, "
                + "TBL_PROJECTINFO.uuid as prjuuid, "
                + "TBL_SCHEDULEINCOMEINFO.targetid as tgtid, "
                + "TBL_SCHEDULEINCOMEINFO.startdate as startdate, "
                + "TBL_SCHEDULEINCOMEINFO.enddate as enddate, "
                + "TBL_SCHEDULEINCOMEINFO.isdelete as isdelete "
                + "from TBL_SCHEDULEINCOMEINFO, TBL_INCOMEMAINTYPEINFO, TBL_PROJECTINFO, TBL_ACCOUNTINFO "
                + "where ( TBL_SCHEDULEINCOMEINFO.uuid IS NOT NULL AND TBL_SCHEDULEINCOMEINFO.uuid <> '' ) AND "
                + "TBL_SCHEDULEINCOMEINFO.updatestatus = 0 AND "
                + "TBL_INCOMEMAINTYPEINFO.id = TBL_SCHEDULEINCOMEINFO.typeid AND "
                + "TBL_PROJECTINFO.id = TBL_SCHEDULEINCOMEINFO.projectid AND "
                + "TBL_ACCOUNTINFO.id = TBL_SCHEDULEINCOMEINFO.accountid "
                + "GROUP BY TBL_SCHEDULEINCOMEINFO.id", null);
        // No cursor or no row returns 0 with nothing appended; on the empty case the finally block
        // still closes the cursor.
        if (cursor == null) {
            return 0;
        }

        int count = 0;
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }

            // The loop runs count times and advances with moveToNext, relying on moveToFirst above
            // having placed the cursor on the first row.
            count = cursor.getCount();
            // One instance is built once and reused for every row as the owner passed to
            // appendShareXml, since the constructor itself does work such as looking up a default
            // type id.
            ScheduleIncome incomeTemp = new ScheduleIncome();
            for (int i = 0; i < count; ++i) {
                // Each schedule becomes one n element with tags r uuid, s escaped name, ab amount,
                // t type uuid, ad cycle, ae occurDay, af account uuid, ag project uuid, ah target
                // uuid, ai and aj start and end seconds, al delete flag and am member shares.
                out.append("<n><r>");
                out.append(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                out.append("</r><s>");
                out.append(escapeXml(cursor.getString(cursor
                        .getColumnIndexOrThrow("name"))));
                out.append("</s><ab>");
                // The stored long goes through centsToDouble and then formatPlainAmount, so the
                // XML carries the converted amount, not the raw column value.
                out.append(formatPlainAmount(centsToDouble(cursor.getLong(cursor
                        .getColumnIndexOrThrow("money")))));
                out.append("</ab><t>");
                out.append(cursor.getString(cursor
                        .getColumnIndexOrThrow("typeuuid")));
                out.append("</t><ad>");
                out.append(cursor.getInt(cursor
                        .getColumnIndexOrThrow("cycle")));
                out.append("</ad><ae>");
                out.append(cursor.getInt(cursor
                        .getColumnIndexOrThrow("occurday")));
                out.append("</ae><af>");
                out.append(cursor.getString(cursor
                        .getColumnIndexOrThrow("accuuid")));
                out.append("</af><ag>");
                out.append(cursor.getString(cursor
                        .getColumnIndexOrThrow("prjuuid")));
                out.append("</ag><ah>");
                long tgtId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("tgtid"));
                // A target id of 0 or less leaves the ah element empty; otherwise the target's
                // uuid is looked up, so the target is named by uuid like the type, account and
                // project.
                if (tgtId > 0) {
                    out.append(SqlEntity.queryStringById("TBL_TRADETARGET",
                            "uuid", (int) tgtId));
                }
                out.append("</ah><ai>");
                out.append(cursor.getLong(cursor
                        .getColumnIndexOrThrow("startdate")));
                out.append("</ai><aj>");
                out.append(cursor.getLong(cursor
                        .getColumnIndexOrThrow("enddate")));
                out.append("</aj><al>");
                out.append(cursor.getInt(cursor
                        .getColumnIndexOrThrow("isdelete")));
                // 导出成员共享信息
                out.append("</al><am>");
                // Shares are found by the schedule's local id, read from the id column, and
                // written inside the am element.
                MemberShareInfo.appendShareXml(incomeTemp, cursor
                        .getInt(cursor.getColumnIndexOrThrow("id")), out);
                out.append("</am></n>");
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // count equals the number of n elements appended.
        return count;
    }

    /**
     * 从Xml文档中提取数据
     * 
     * @param nodeIncome
     *            收入结点
     * @return 解析出来的收入对象
     */
    public static ScheduleIncome fromXml(Element nodeIncome) {
        // A null node returns null, and so does any exception while parsing, for example a
        // non-numeric cycle or date tag, so callers see a single failure value.
        if (nodeIncome == null) {
            return null;
        }

        try {
            // Fields are filled through setXmlField on a fresh instance that carries the
            // constructor defaults.
            ScheduleIncome result = (ScheduleIncome) SyncRecord.parseFromXml(
                    nodeIncome, new ScheduleIncome(), false);

            // 解析收入的共享成员
            NodeList membersNodeList = nodeIncome.getElementsByTagName("an");
            // getElementsByTagName matches an elements at any depth below the node; each one is
            // parsed as a member share owned by result and appended to its items.
            int count = membersNodeList.getLength();
            for (int i = 0; i < count; ++i) {
                MemberShareInfo item = MemberShareInfo.fromXml(
                        (Element) membersNodeList.item(i), result);
                result.getItems().add(item);
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadFromCursor(Cursor cursor) {
        // A null cursor leaves every field unchanged; otherwise this class reads its own columns
        // and then lets the base class read the shared ones.
        if (cursor == null) {
            return;
        }

        this.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        this.typeId = cursor.getLong(cursor.getColumnIndexOrThrow("typeid"));
        this.cycle = cursor.getLong(cursor.getColumnIndexOrThrow("cycle"));
        this.occurDay = cursor
                .getLong(cursor.getColumnIndexOrThrow("occurday"));
        this.startDate = cursor.getLong(cursor
                .getColumnIndexOrThrow("startdate"));
        this.endDate = cursor.getLong(cursor.getColumnIndexOrThrow("enddate"));

        super.loadFromCursor(cursor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setXmlField(String tagName, String tagValue) {
        // A null tag or value is ignored; tag names match case-insensitively, and any tag not
        // listed here goes to the base class.
        if (tagName == null || tagValue == null) {
            return;
        }
        
        if (tagName.equalsIgnoreCase("s")) {
            this.name = tagValue;
        } else if (tagName.equalsIgnoreCase("t")) {
            // The type arrives as a uuid and is mapped to the local id of the matching income main
            // type row.
            this.typeId = SqlEntity.queryLongByUuid("TBL_INCOMEMAINTYPEINFO",
                    "id", tagValue, 1);
        } else if (tagName.equalsIgnoreCase("ad")) {
            // Long.parseLong throws on non-numeric text, and fromXml turns that exception into a
            // null result.
            this.cycle = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("ae")) {
            this.occurDay = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("ai")) {
            this.startDate = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("aj")) {
            this.endDate = Long.parseLong(tagValue);
        } else {
            super.setXmlField(tagName, tagValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemTable() {
        // Member shares of a schedule are stored in this table, linked through the column that
        // getItemKeyColumn returns.
        return "TBL_SCHEDULEINCOMEMEMBERINFO";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemKeyColumn() {
        return "scheduleincomeid";
    }

    /**
     * 保存到本地数据库中
     * 
     */
    @Override
    public void save() {
        // Each check below logs and returns before anything is written: the name must be
        // non-empty, and the type, account and project ids must exist.
        if (this.name == null || this.name.length() <= 0) {
            Log.e("WAC_RegularIncome", "Invalide name when save data");
            return;
        }

        // 检测是否存在对应的收入类型
        if (!existsById("TBL_INCOMEMAINTYPEINFO", this.typeId)) {
            Log.e("WAC_RegularIncome", "Invalide income type when save data");
            return;
        }

        // 检测是否存在对应的帐户
        if (!existsById("TBL_ACCOUNTINFO", super.getAccountId())) {
            Log.e("WAC_RegularIncome", "Invalide account when save data");
            return;
        }

        // 检测是否存在对应的项目
        if (!existsById("TBL_PROJECTINFO", super.getProjectId())) {
            Log.e("WAC_RegularIncome", "Invalide project when save data");
            return;
        }

        // 检测金额相同
        if (!isDeleted() && !matchesItemTotal()) {
            Log.e("WAC_RegularIncome", "Money conflict with member shares!");
            return;
        }

        // 解析对方帐目
        resolveTargetId();

        // The schedule and its shares are written first so a new schedule gets its id; then every
        // income row earlier generated from it is removed, so a changed amount, day or range
        // leaves no stale rows.
        saveWithItems();
        deleteGenerated();
        // A deleted or still unsaved schedule stops here with no generated rows, so deleting a
        // schedule also clears its income entries.
        if (isDeleted() || super.getId() <= 0) {
            return;
        }

        // 收入周期
        switch ((int) this.cycle) {
        case 0: {
            // 每月指定日期的收入
            for (long date = this.startDate; date <= this.endDate; date += 24 * 3600) {
                // The scan walks one 86400-second day at a time; yyyymmdd % 100 is the day of the
                // month, so a value ending in 15 matches occurDay 15, and a month that lacks the
                // day (occurDay 31 in a 30-day month) gets no record.
                long yyyymmdd = CalendarDate
                        .toYyyymmdd(date * 1000L);
                if (yyyymmdd % 100 != this.occurDay) {
                    continue;
                }

                // 将发生的收入记录保存下来
                SQLiteDatabase db = AppFrame.getInstance().getDatabase();
                // Generated rows get an empty comment, isdelete 0 and updatestatus 1, the
                // schedule's id in scheduleincomeid so deleteGenerated can find them, and the
                // yyyymmdd value in ymd.
                String sqlIncome = String.format("INSERT INTO TBL_INCOMEINFO ("
                        + "money, typeid, incomedate, accountid, projectid, "
                        + "comment, isdelete, updatestatus, scheduleincomeid, ymd, targetid"
                        + ") VALUES "
                        + "(%d, %d, %d, %d, %d, '', 0, 1, %d, %d, %d)", super
                        .getMoney(), this.typeId, date, super.getAccountId(),
                        super.getProjectId(), super.getId(), yyyymmdd, super.getTargetId());
                // The income row and its share rows are committed together; if any statement
                // throws, endTransaction runs without setTransactionSuccessful, that day's rows
                // roll back and the exception leaves save.
                try {
                    db.beginTransaction();
                    db.execSQL(sqlIncome);
                    // The new row's id is taken as the highest id in TBL_INCOMEINFO, read inside
                    // the same transaction right after the insert.
                    int nIncomeId = SqlEntity.maxId("TBL_INCOMEINFO");

                    // 保存周期性收入共享
                    int count = getItems().size();
                    for (int i = 0; i < count; ++i) {
                        MemberShareInfo item = getItems().get(i);
                        // Null entries in the share list are skipped.
                        if (item == null) {
                            continue;
                        }

                        // 插入到共享成员表中
                        String sqlMemberShare = String
                                .format("INSERT INTO TBL_INCOMEMEMBERINFO ("
                                        + "incomeid, memberid, sharemoney"
                                        + ") VALUES "
                                        + "(%d, %d, %d)", nIncomeId, item
                                        .getMemberId(), item.getShareMoney());
                        db.execSQL(sqlMemberShare);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // After a match, these 27 days plus the loop's 1 make 28, so from the 15th the
                // scan resumes no later than the 15th of the next month (no month is shorter than
                // 28 days) and skips days that cannot match.
                date += 27 * 24 * 3600;
            }
        }
            break;
        }
    }

    /**
     * 获取插入某个周期性收入的SQL语句
     * 
     * @return 插入某个周期性收入的SQL语句
     */
    @Override
    protected String getInsertSql() {
        // 插入到周期性收入表中
        String sql = String.format("INSERT INTO %s ("
                + "name, money, typeid, cycle, occurday, accountid, "
                + "projectid, startdate, enddate, isdelete, updatestatus, uuid"
                + ", targetid) VALUES "
                + "('%s', %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, '%s', %d)",
                getTableName(), escapeSql(this.name), super.getMoney(),
                this.typeId, this.cycle, this.occurDay, super.getAccountId(),
                super.getProjectId(), this.startDate, this.endDate, isDeleted()
                        ? 1
                        : 0, isSynced() ? 1 : 0, super.getUuid() == null
                        ? ""
                        : escapeSql(super.getUuid()),
                super.getTargetId());

        // isdelete comes from isDeleted, and updatestatus is 1 when isSynced and 0 otherwise; a
        // missing uuid is stored as an empty string, and name and uuid pass through escapeSql
        // because they are quoted into the SQL text.
        return sql;
    }

    /**
     * 获取更新某个周期性收入的SQL语句
     * 
     * @return 更新某个周期性收入的SQL语句
     */
    @Override
    protected String getUpdateSql() {
        // 更新周期性收入
        String sql = String.format("UPDATE %s SET "
                + "name = '%s', money = %d, typeid = %d, "
                + "cycle = %d, occurday = %d, targetid = %d, "
                + "accountid = %d, projectid = %d, "
                + "startdate = %d, enddate = %d, isdelete = %d, updatestatus = %d, "
                + "uuid = '%s' WHERE id = %d", getTableName(),
                escapeSql(this.name), super.getMoney(), this.typeId,
                this.cycle, this.occurDay, super.getTargetId(), super
                        .getAccountId(), super.getProjectId(), this.startDate,
                this.endDate, isDeleted() ? 1 : 0, isSynced() ? 1 : 0, super
                        .getUuid() == null ? "" : escapeSql(super.getUuid()),
                super.getId());

        // The update writes the same columns as the insert, on the row with this schedule's id.
        return sql;
    }

    /**
     * 更新相关数据
     * 
     * <ul>
     * <li>删除对应的收入成员信息</li>
     * <li>删除对应的收入信息</li>
     * </ul>
     */
    @Override
    protected void deleteGenerated() {
        // A schedule without an id has generated nothing, so there is nothing to delete.
        if (getId() <= 0) {
            return;
        }

        // 删除对应的成员共享信息
        String sqlDeleteMember = "DELETE FROM TBL_INCOMEMEMBERINFO WHERE incomeid in "
                + "(SELECT id FROM TBL_INCOMEINFO WHERE scheduleincomeid = "
                + getId() + ")";
        // Share rows are deleted first because the subquery finds them through the income rows;
        // deleting the income rows first would leave their shares behind.
        AppFrame.getInstance().getDatabase().execSQL(sqlDeleteMember);

        // 删除对应的帐面收入
        String sqlDeleteIncome = "DELETE FROM TBL_INCOMEINFO WHERE scheduleincomeid = "
                + getId();
        AppFrame.getInstance().getDatabase().execSQL(sqlDeleteIncome);
    }
}
