/*
 * Computes per-main-type outgo totals for the statistics screen. loadData builds the filtered
 * WHERE clause first, then wraps it in an outer select. That select groups outgo member shares by
 * subtypeid/10000 and joins the main type table for the name. Each result row becomes a
 * label/amount entry in dataList and a key in mainTypeKeys. fillQuery queues schedule and settings
 * downloads, a statistics upload and a record task that writes into dataList, and calculateTotal
 * recomputes totalValue from the stored amount strings.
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

public final class OutgoTypeStat extends StatBase {
    /**
     * The main type id of each row loadData adds, indexed like those rows.
     */
    private long [] mainTypeKeys = null;

    public OutgoTypeStat(Context context,
                         ArrayList<Hashtable<String, Object>> list) {
        super(context, list);
    }

    @Override
    public final boolean fillQuery(TaskManager taskManager, QueryInfo info) {
        boolean retVal = true;
        // Returns false and queues nothing when either argument is null.
        if ((null != taskManager) && (null != info)) {
            reset(info);
            
            // Both downloads are queued before the statistics request and the record task that
            // follows it.
            SyncUploadHelper.downloadScheduleData(taskManager, false);
            SyncUploadHelper.downloadSettingsData(taskManager, false);
                        
            UploadTask task = new UploadTask();
            StringBuffer sb = new StringBuffer(100);
            info.appendXml(sb, 0);
            task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
            taskManager.addTask(task);
            
            RecordXmlTask task2 = new RecordXmlTask();
            task2.setUseFirst(true);
            task2.setTableName("TBL_OUTGOMAINTYPEINFO");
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
            
            StringBuffer sql = new StringBuffer();
            // The query is assembled inside out: this WHERE clause comes first, and the select and
            // FROM part are inserted in front of it afterwards.
            final String joinWhereLine = "where a.isdelete = 0 and a.ymd >= ";
            sql.append(joinWhereLine);
            sql.append(info.startTime);
            sql.append(" and a.ymd <= ");
            sql.append(info.endTime);
            sql.append(" and b.outgoid = a.id and a.accountid = d.id ");
            
            // -1 means unset; a chosen account replaces the money type filter.
            if (-1 != info.accountId) {
                sql.append(" and a.accountid = " + info.accountId);
            } else if (-1 != info.moneyTypeId) {
                sql.append(" and d.moneytype = " + info.moneyTypeId);
            }
            if (-1 != info.projectId) {
                sql.append(" and a.projectid = " + info.projectId);
            }
            
            if (-1 != info.reimburse) {
                sql.append(" and a.reimburse = " + info.reimburse);
            }
            
            if (info.memberIds.length() > 0) {
                sql.append(" and b.memberid in (" + info.memberIds + ")");
            }
            
            // Integer division of subtypeid by 10000 gives the id that the outer query matches
            // against c.id of the main type table; for example, subtype 30012 groups under 3.
            sql.append(" group by a.subtypeid/10000 order by sm DESC");
            
            // wrap the grouped subquery with the outer select and the main type join
            sql.insert(0, "select c.name as nm, qtable.sm as sm, c.id as maintypeid from " +
                    "(select a.subtypeid/10000 as mt, sum(b.sharemoney) as sm " +
                    "from tbl_outgoinfo a, tbl_outgomemberinfo b, tbl_accountinfo d ");
            // Groups whose id has no row in tbl_outgomaintypeinfo drop out of the inner join.
            sql.append(" ) qtable, tbl_outgomaintypeinfo c where c.id = qtable.mt");
            
            Cursor cursor = null;
            try {
                cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(), null);
                // An empty result skips the loop and leaves mainTypeKeys and dataList untouched.
                if (null != cursor &&  cursor.moveToFirst()) {
                    int size = cursor.getCount();
                    this.mainTypeKeys = new long[size];

                    for (int i = 0; i < size; i++) {
                        String typeName = cursor.getString(cursor.getColumnIndexOrThrow("nm"));
                        long longVal = cursor.getLong(cursor.getColumnIndexOrThrow("sm"));
                        long keyId = cursor.getLong(cursor.getColumnIndexOrThrow("maintypeid"));
                        double dnum = TabUtils.getAmount(longVal);
                        // Amounts are added as doubles after TabUtils.getAmount converts the
                        // stored long.
                        totalValue += dnum;

                        Hashtable<String, Object> table = new Hashtable<String, Object>();
                        table.put("TAG_LABLE", typeName);
                        table.put("TAG_FIRST", TabUtils.formatMoney(dnum));
                        mainTypeKeys[i] = keyId;
                        dataList.add(table);
                        cursor.moveToNext();
                    }
                }
            } finally {
                if ((null != cursor))
                    cursor.close();
            }
            // Returns true for any non-null info, even when no rows matched.
            retVal = true;
        }
        
        return retVal;
    }

    @Override
    public final void calculateTotal() {
        // Rebuilds totalValue from the TAG_FIRST strings, each of which must parse with
        // Double.parseDouble.
        totalValue = 0;

        for (int i = 0, size = dataList.size(); i < size; i++) {
            String total = (String) dataList.get(i).get("TAG_FIRST");
            totalValue += Double.parseDouble(total);
        }
    }

    @Override
    public final Class getTargetClass() {
        return StatConditionOutgoTypes.class;
    }
}
