/*
 * Sums each member's share of undeleted outgo in the query's date range and lists members by that
 * sum, largest first. fillQuery queues sync work on a TaskManager: a statistics request upload and
 * a RecordXmlTask on TBL_MEMBERINFO that is given dataList. loadData instead reads the local
 * database directly into dataList and totalValue. Each row of dataList holds the member name under
 * TAG_LABLE and the formatted amount under TAG_FIRST, which calculateTotal parses back to
 * recompute totalValue.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.RecordXmlTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Outgo totals per member, from the member shares, largest first. The member filter does not
 * apply: its condition screen hides the member row.
 */
public final class MemberStat extends StatBase {

    public MemberStat(Context context,
                      ArrayList<Hashtable<String, Object>> list) {
        super(context, list);
    }

    @Override
    public final boolean fillQuery(TaskManager taskManager, QueryInfo info) {
        // Returns false, and queues nothing, only when the manager or the query is null.
        boolean retVal = true;

        if ((null != taskManager) && (null != info)) {
            reset(info);

            // These two helper calls come before the two tasks added below.
            SyncUploadHelper.downloadScheduleData(taskManager, false);
            SyncUploadHelper.downloadSettingsData(taskManager, false);

            UploadTask task = new UploadTask();
            StringBuffer sb = new StringBuffer(100);
            info.appendXml(sb, 2);
            task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
            taskManager.addTask(task);

            RecordXmlTask task2 = new RecordXmlTask();
            task2.setUseFirst(true);
            task2.setTableName("TBL_MEMBERINFO");
            task2.setRecords(dataList);
            taskManager.addTask(task2);
        } else {
            retVal = false;
        }

        return retVal;
    }

    @Override
    public final boolean loadData(QueryInfo info) {
        boolean retVal = false;

        if (null != info) {
            reset(info);

            ArrayList<String> args = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append("select c.name as nm, qtable.sm as sm from ");
            // The inner query sums share money per member; the join to the account table is what
            // lets the money type filter work.
            sql.append("(select b.memberid as mid, sum(b.sharemoney) as sm ");
            sql.append("from tbl_outgoinfo a, tbl_outgomemberinfo b, tbl_accountinfo d ");
            // Both date bounds are inclusive on ymd.
            sql.append("where a.isdelete = 0 and a.ymd >= ? and a.ymd <= ? ");
            sql.append("and b.outgoid = a.id and a.accountid = d.id ");
            // Each argument is added right after the clause that uses it, so the arguments stay in
            // the order of the ? marks.
            args.add(String.valueOf(info.startTime));
            args.add(String.valueOf(info.endTime));

            // -1 disables a filter. An account filter takes precedence over the money type filter.
            if (-1 != info.accountId) {
                sql.append(" and a.accountid = ?");
                args.add(String.valueOf(info.accountId));
            } else if (-1 != info.moneyTypeId) {
                sql.append(" and d.moneytype = ?");
                args.add(String.valueOf(info.moneyTypeId));
            }
            if (-1 != info.projectId) {
                sql.append(" and a.projectid = ?");
                args.add(String.valueOf(info.projectId));
            }
            if (-1 != info.reimburse) {
                sql.append(" and a.reimburse = ?");
                args.add(String.valueOf(info.reimburse));
            }

            // Members with no matching outgo produce no row.
            sql.append(" group by b.memberid) qtable, tbl_memberinfo c");
            sql.append(" where c.id = qtable.mid order by qtable.sm DESC");

            Cursor cursor = null;
            try {
                cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(),
                        args.toArray(new String[args.size()]));
                while (cursor.moveToNext()) {
                    // TabUtils.getAmount converts the stored long; the same double feeds both the
                    // display string and totalValue.
                    double dnum = TabUtils.getAmount(cursor.getLong(cursor.getColumnIndexOrThrow("sm")));
                    Hashtable<String, Object> table = new Hashtable<String, Object>();
                    table.put("TAG_LABLE", cursor.getString(cursor.getColumnIndexOrThrow("nm")));
                    table.put("TAG_FIRST", TabUtils.formatMoney(dnum));
                    dataList.add(table);
                    totalValue += dnum;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            // Returns true even when no member matched and dataList gained nothing.
            retVal = true;
        }

        return retVal;
    }

    @Override
    public final void calculateTotal() {
        totalValue = 0;

        for (int i = 0, size = dataList.size(); i < size; i++) {
            // This depends on each TAG_FIRST being a string that Double.parseDouble accepts.
            String total = (String) dataList.get(i).get("TAG_FIRST");
            totalValue += Double.parseDouble(total);
        }
    }

    @Override
    public final Class getTargetClass() {
        // The condition screen opened for this statistic.
        return StatConditionByMember.class;
    }
}
