/*
 * Keeps a recurring expense: its row in TBL_SCHEDULEOUTGOINFO with a sub-type and a reimbursement
 * flag, its member shares, and the dated TBL_OUTGOINFO rows it expands into. save checks the
 * sub-type, account and project, writes the schedule and its shares, and deletes all expense rows
 * earlier generated from it. It then regenerates rows between startDate and endDate: every day for
 * cycle 0, every weekday for cycle 1, or one day each month for cycle 2. insertOccurrence writes
 * each row and its share copies in one transaction. appendXml and fromXml carry schedules to and
 * from short-tag XML, and setXmlField maps each tag back to a field.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

/**
 * <p>
 * 周期性支出项类
 * </p>
 * 
 */
public final class ScheduleOutgo extends TradeRecord {
    /**
     * 支出名称
     */
    private String name;

    /**
     * 支出的二级类型ID
     */
    private long subtypeId;

    /**
     * 周期性支出的周期
     */
    private long cycle;

    /**
     * 发生的日期
     */
    private long occurDay;

    /**
     * 支出开始日期
     */
    private long startDate;

    /**
     * 支出结束日期
     */
    private long endDate;

    /**
     * 是否需要报销
     */
    private boolean reimburse;

    /**
     * 新建构造函数
     */
    public ScheduleOutgo() {
        super("TBL_SCHEDULEOUTGOINFO");

        // The sub-type defaults to the first enabled one that OutgoSubType finds; start and end
        // default to today's midnight in seconds, so a new schedule spans one day, and cycle 0
        // makes it daily.
        this.subtypeId = OutgoSubType.findFirstEnabledSubTypeId();
        CalendarDate calendar = new CalendarDate(new Date());
        calendar.hour = 0;
        calendar.minute = 0;
        calendar.second = 0;
        this.startDate = calendar.toMillis() / 1000;
        this.endDate = this.startDate;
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
        // Exports only schedules with a non-empty uuid and updatestatus 0, joined to their
        // sub-type, project and account so those are written as uuids; a row whose sub-type,
        // account or project is missing drops out of the join, and GROUP BY id keeps one row per
        // schedule.
        Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery("select "
                + "TBL_SCHEDULEOUTGOINFO.id as id, "
                + "TBL_SCHEDULEOUTGOINFO.uuid as uuid,"
                + "TBL_SCHEDULEOUTGOINFO.name as name, "
                + "TBL_SCHEDULEOUTGOINFO.money as money, "
                + "TBL_OUTGOSUBTYPEINFO.uuid as stuuid, "
                + "TBL_SCHEDULEOUTGOINFO.cycle as cycle, "
                + "TBL_SCHEDULEOUTGOINFO.occurday as occurday, "
                + "TBL_ACCOUNTINFO.uuid as accuuid, "
                + "TBL_PROJECTINFO.uuid as prjuuid, "
                + "TBL_SCHEDULEOUTGOINFO.targetid as tgtid, "
                + "TBL_SCHEDULEOUTGOINFO.startdate as startdate, "
                + "TBL_SCHEDULEOUTGOINFO.enddate as enddate, "
                + "TBL_SCHEDULEOUTGOINFO.reimburse as reimburse, "
                + "TBL_SCHEDULEOUTGOINFO.isdelete as isdelete "
                + "from TBL_SCHEDULEOUTGOINFO, TBL_OUTGOSUBTYPEINFO, TBL_PROJECTINFO, TBL_ACCOUNTINFO "
                + "where ( TBL_SCHEDULEOUTGOINFO.uuid IS NOT NULL AND TBL_SCHEDULEOUTGOINFO.uuid <> '' ) AND "
                + "TBL_SCHEDULEOUTGOINFO.updatestatus = 0 AND "
                + "TBL_OUTGOSUBTYPEINFO.id = TBL_SCHEDULEOUTGOINFO.subtypeid AND "
                + "TBL_PROJECTINFO.id = TBL_SCHEDULEOUTGOINFO.projectid AND "
                + "TBL_ACCOUNTINFO.id = TBL_SCHEDULEOUTGOINFO.accountid "
                + "GROUP BY TBL_SCHEDULEOUTGOINFO.id", null);
        // No cursor or no rows returns 0 with nothing appended; on the empty case the finally
        // block still closes the cursor.
        if (cursor == null) {
            return 0;
        }

        int count = 0;
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }

            count = cursor.getCount();
            // A single instance serves as the owner passed to appendShareXml for every row.
            ScheduleOutgo outgoTemp = new ScheduleOutgo();
            for (int i = 0; i < count; ++i) {
                // Each schedule becomes one m element with tags r uuid, s escaped name, ab amount,
                // ac sub-type uuid, ad cycle, ae day of month, af account uuid, ag project uuid,
                // ah target uuid, ai and aj start and end seconds, ak reimburse, al delete flag
                // and am shares.
                out.append("<m><r>");
                out.append(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                out.append("</r><s>");
                out.append(escapeXml(cursor.getString(cursor
                        .getColumnIndexOrThrow("name"))));
                out.append("</s><ab>");
                out.append(formatPlainAmount(centsToDouble(cursor.getLong(cursor
                        .getColumnIndexOrThrow("money")))));
                out.append("</ab><ac>");
                out.append(cursor.getString(cursor
                        .getColumnIndexOrThrow("stuuid")));
                out.append("</ac><ad>");
                int nCycle = cursor.getInt(cursor.getColumnIndexOrThrow("cycle"));
                out.append(nCycle);
                out.append("</ad>");
                // occurDay is written only for cycle 2, the monthly cycle in save; for the other
                // cycles the ae element is left out entirely.
                if (nCycle == 2) {
                    out.append("<ae>");
                    out.append(cursor.getInt(cursor
                            .getColumnIndexOrThrow("occurday")));
                    out.append("</ae>");
                }
                out.append("<af>");
                out.append(cursor.getString(cursor
                        .getColumnIndexOrThrow("accuuid")));
                out.append("</af><ag>");
                out.append(cursor.getString(cursor
                        .getColumnIndexOrThrow("prjuuid")));
                out.append("</ag><ah>");
                long tgtId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("tgtid"));
                // A target id of 0 or less leaves the ah element empty; otherwise the target's
                // uuid is looked up.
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
                out.append("</aj><ak>");
                out.append(cursor.getInt(cursor.getColumnIndexOrThrow("reimburse")));
                out.append("</ak><al>");
                out.append(cursor.getInt(cursor
                        .getColumnIndexOrThrow("isdelete")));
                // 导出成员共享信息
                out.append("</al><am>");
                // Shares are found by the schedule's local id and written inside the am element.
                MemberShareInfo.appendShareXml(outgoTemp, cursor
                        .getInt(cursor.getColumnIndexOrThrow("id")), out);
                out.append("</am></m>");
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 从Xml文档中提取数据
     * 
     * @param nodeOutgo
     *            支出结点
     * @return 解析出来的支出对象
     */
    public static ScheduleOutgo fromXml(Element nodeOutgo) {
        // A null node returns null, and so does any parsing step that throws, for example
        // Long.parseLong on a non-numeric tag.
        if (nodeOutgo == null) {
            return null;
        }

        try {
            ScheduleOutgo result = (ScheduleOutgo) SyncRecord.parseFromXml(
                    nodeOutgo, new ScheduleOutgo(), false);

            // 解析支出的共享成员
            NodeList membersNodeList = nodeOutgo.getElementsByTagName("an");
            // Every an element below the node, at any depth, becomes a member share owned by
            // result and is added to its items.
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
        // and the base class reads the rest, and any reimburse value above 0 counts as true.
        if (cursor == null) {
            return;
        }

        this.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        this.subtypeId = cursor
                .getLong(cursor.getColumnIndexOrThrow("subtypeid"));
        this.cycle = cursor.getLong(cursor.getColumnIndexOrThrow("cycle"));
        this.occurDay = cursor
                .getLong(cursor.getColumnIndexOrThrow("occurday"));
        this.startDate = cursor.getLong(cursor
                .getColumnIndexOrThrow("startdate"));
        this.endDate = cursor.getLong(cursor.getColumnIndexOrThrow("enddate"));
        this.reimburse = cursor.getLong(cursor
                .getColumnIndexOrThrow("reimburse")) > 0;

        super.loadFromCursor(cursor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setXmlField(String tagName, String tagValue) {
        // Null tags or values are ignored; tag names match case-insensitively, and any tag not
        // listed goes to the base class.
        if (tagName == null || tagValue == null) {
            return;
        }

        if (tagName.equalsIgnoreCase("s")) {
            this.name = tagValue;
        } else if (tagName.equalsIgnoreCase("ac")) {
            // The sub-type arrives as a uuid and is mapped to the local id of the matching
            // sub-type row.
            this.subtypeId = SqlEntity.queryLongByUuid(
                    "TBL_OUTGOSUBTYPEINFO", "id", tagValue, 10001);
        } else if (tagName.equalsIgnoreCase("ad")) {
            this.cycle = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("ae")) {
            this.occurDay = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("ai")) {
            this.startDate = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("aj")) {
            this.endDate = Long.parseLong(tagValue);
        } else if (tagName.equalsIgnoreCase("ak")) {
            // Any value above 0 sets reimburse; a non-numeric value throws, and fromXml turns that
            // into null.
            this.reimburse = Long.parseLong(tagValue) > 0;
        } else {
            super.setXmlField(tagName, tagValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemTable() {
        // Member shares of a schedule live in this table, linked through the column that
        // getItemKeyColumn returns.
        return "TBL_SCHEDULEOUTGOMEMBERINFO";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemKeyColumn() {
        return "scheduleoutgoid";
    }

    /**
     * 保存周期性支出到本地数据库中
     * 
     */
    @Override
    public void save() {
        // Each check logs and returns before anything is written: the name must be non-empty, and
        // the sub-type, account and project must exist.
        if (this.name == null || this.name.length() <= 0) {
            Log.e("WAC_RegularOutgo", "Invalide name when save data");
            return;
        }

        // 检测是否存在对应的支出子类型
        if (!existsById("TBL_OUTGOSUBTYPEINFO", this.subtypeId)) {
            Log.e("WAC_RegularOutgo", "Invalide outgo sub type when save data");
            return;
        }

        // 检测是否存在对应的帐户
        if (!existsById("TBL_ACCOUNTINFO", super.getAccountId())) {
            Log.e("WAC_RegularOutgo", "Invalide account when save data");
            return;
        }

        // 检测是否存在对应的项目
        if (!existsById("TBL_PROJECTINFO", super.getProjectId())) {
            Log.e("WAC_RegularOutgo", "Invalide project when save data");
            return;
        }

        // 检测金额相同
        if (!isDeleted() && !matchesItemTotal()) {
            Log.e("WAC_RegularOutgo", "Money conflict with member shares!");
            return;
        }

        // 解析对方帐目
        resolveTargetId();

        // The schedule and its shares are saved first, then all expense rows earlier generated
        // from it are removed, so an edited amount, cycle or range leaves no stale rows; the
        // shares-versus-amount check above is skipped for deleted schedules, which generate
        // nothing.
        saveWithItems();
        deleteGenerated();
        // A deleted or unsaved schedule ends here with its generated rows gone.
        if (isDeleted() || super.getId() <= 0) {
            return;
        }

        // 支出周期
        switch ((int) this.cycle) {
        // Cycle 0 writes a row for each day from startDate to endDate inclusive, stepping in fixed
        // 86400-second days; equal start and end give exactly one row.
        case 0: {
            // 每天
            for (long date = this.startDate; date <= this.endDate; date += 24 * 3600) {
                insertOccurrence(date);
            }
        }
            break;
        // Cycle 1 writes Monday to Friday only, with the weekday read through Calendar in the
        // device's default time zone.
        case 1: {
            // 工作日
            for (long date = this.startDate; date <= this.endDate; date += 24 * 3600) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date
                        * 1000L);
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // Weekends produce no record. The test is still needed because startDate itself
                // may fall on a weekend.
                if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                    continue;
                }
                insertOccurrence(date);

                // 要进入下个星期的星期一
                if (dayOfWeek == Calendar.FRIDAY) {
                    // From a Friday, two extra days plus the loop's one-day step
                    // land on Monday, so the weekend is skipped without being tested. For example,
                    // a Friday at date d continues at d + 3 × 86400.
                    date += 2 * 24 * 3600;
                }
            }
        }
            break;
        // Cycle 2 writes one row per month, on the day where yyyymmdd % 100 equals occurDay; a
        // month lacking that day (the 31st in a 30-day month) gets no row.
        case 2: {
            // 每个月的几号
            for (long date = this.startDate; date <= this.endDate; date += 24 * 3600) {
                long yyyymmdd = CalendarDate
                        .toYyyymmdd(date * 1000L);
                if (yyyymmdd % 100 != this.occurDay) {
                    continue;
                }
                // After a match, 27 extra days plus the loop's 1 move 28 days ahead, which never
                // passes the same day of the next month, so the daily scan still reaches it.
                insertOccurrence(date);

                // 要进入下个月
                date += 27 * 24 * 3600;
            }
        }
            break;
        // Any other cycle value saves the schedule but generates no rows.
        default:
        }
    }

    /**
     * 插入ScheduleOutgo在某天的支出
     */
    private void insertOccurrence(long date) {
        // Called once per generated day, after the schedule has an id; the expense row and its
        // share copies go into one transaction, so a failing statement rolls back that day's rows
        // and the exception propagates out of save.
        SQLiteDatabase db = AppFrame.getInstance().getDatabase();
        // Generated records are written with an empty comment, isdelete 0 and updatestatus 1, and
        // they carry this schedule's id so deleteGenerated can find them again.
        String sqlOutgo = String.format("INSERT INTO TBL_OUTGOINFO ("
                + "money, subtypeid, outgodate, accountid, projectid, "
                + "reimburse, comment, isdelete, updatestatus, scheduleoutgoid, "
                + "ymd, targetid"
                + ") VALUES "
                + "(%d, %d, %d, %d, %d, %d, '', 0, 1, %d, %d, %d)",
                super.getMoney(), this.subtypeId, date, super.getAccountId(),
                super.getProjectId(), this.reimburse ? 1 : 0, super.getId(),
                CalendarDate.toYyyymmdd(date * 1000L),
                super.getTargetId());
        try {
            db.beginTransaction();
            db.execSQL(sqlOutgo);
            // The new row's id is taken as the highest id in TBL_OUTGOINFO, read inside the
            // transaction right after the insert, and it links each share copy.
            int nOutgoId = SqlEntity.maxId("TBL_OUTGOINFO");

            // 保存周期性支出共享
            int count = getItems().size();
            for (int i = 0; i < count; ++i) {
                MemberShareInfo item = getItems().get(i);
                // Null entries in the share list are skipped.
                if (item == null) {
                    continue;
                }

                // 插入到共享成员表中
                String sqlMemberShare = String.format("INSERT INTO "
                        + "TBL_OUTGOMEMBERINFO (outgoid, memberid, sharemoney"
                        + ") VALUES "
                        + "(%d, %d, %d)", nOutgoId, item.getMemberId(), item
                        .getShareMoney());
                db.execSQL(sqlMemberShare);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取插入某个周期性支出的SQL语句
     * 
     * @return 插入某个周期性支出的SQL语句
     */
    @Override
    protected String getInsertSql() {
        // 插入到周期性支出表中
        String sql = String.format("INSERT INTO %s ("
                + "name, money, subtypeid, cycle, occurday, accountid, projectid, "
                + "startdate, enddate, reimburse, isdelete, updatestatus, uuid"
                + ", targetid) VALUES "
                + "('%s', %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, '%s', %d)",
                getTableName(), escapeSql(this.name), super.getMoney(),
                this.subtypeId, this.cycle, this.occurDay, super.getAccountId(),
                super.getProjectId(), this.startDate, this.endDate,
                this.reimburse ? 1 : 0, isDeleted() ? 1 : 0,
                isSynced() ? 1 : 0, super.getUuid() == null ? ""
                        : escapeSql(super.getUuid()), super.getTargetId());

        // isdelete and reimburse become 1 or 0, and updatestatus is 1 when isSynced; a missing
        // uuid is stored as an empty string, and name and uuid go through escapeSql because they
        // are quoted into the SQL.
        return sql;
    }

    /**
     * 获取更新某个周期性支出的SQL语句
     * 
     * @return 更新某个周期性支出的SQL语句
     */
    @Override
    protected String getUpdateSql() {
        // 更新周期性支出到数据库中
        String sql = String.format("UPDATE %s SET "
                + "name = '%s', money = %d, subtypeid = %d, "
                + "cycle = %d, occurday = %d, accountid = %d, projectid = %d, "
                + "startdate = %d, enddate = %d, reimburse = %d, "
                + "isdelete = %d, updatestatus = %d, uuid = '%s', "
                + "targetid = %d WHERE id = %d", getTableName(),
                escapeSql(this.name), super.getMoney(), this.subtypeId,
                this.cycle, this.occurDay, super.getAccountId(),
                super.getProjectId(), this.startDate, this.endDate,
                this.reimburse ? 1 : 0, isDeleted() ? 1 : 0,
                isSynced() ? 1 : 0, super.getUuid() == null ? ""
                        : escapeSql(super.getUuid()), super.getTargetId(),
                super.getId());

        // The update rewrites every schedule column, uuid and targetid included, on the row with
        // this schedule's id.
        return sql;
    }

    /**
     * 更新相关数据
     * 
     * <ul>
     * <li>删除对应的支出成员信息</li>
     * <li>删除对应的支出信息</li>
     * </ul>
     */
    @Override
    protected void deleteGenerated() {
        // A schedule without an id has generated nothing, so there is nothing to delete.
        if (getId() <= 0) {
            return;
        }

        // 删除对应的成员共享信息
        String sqlDeleteMember = "DELETE FROM TBL_OUTGOMEMBERINFO WHERE outgoid in "
                + "(SELECT id FROM TBL_OUTGOINFO WHERE scheduleoutgoid = "
                + getId() + ")";
        // Share copies are deleted first, since they are found through the expense rows that the
        // next statement removes.
        AppFrame.getInstance().getDatabase().execSQL(sqlDeleteMember);

        // 删除对应的帐面支出
        String sqlDeleteOutgo = "DELETE FROM TBL_OUTGOINFO WHERE scheduleoutgoid = "
                + getId();
        AppFrame.getInstance().getDatabase().execSQL(sqlDeleteOutgo);
    }
}
