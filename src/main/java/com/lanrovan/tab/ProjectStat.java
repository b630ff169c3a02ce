/*
 * Computes per-project outgo totals for the statistics screen. loadData sums the member shares of
 * non-deleted outgo records in the date range for each projectid and joins tbl_projectinfo for the
 * name. For each row it adds a label/amount entry to dataList, the project id to projectKeys and
 * the amount to totalValue. fillQuery queues schedule and settings downloads, a statistics upload
 * and a record task that fills dataList, and calculateTotal recomputes totalValue from the row
 * strings.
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

public final class ProjectStat extends StatBase {
    /**
     * The project id of each row loadData adds, at the same index as that row.
     */
    private long [] projectKeys = null;
    
    public ProjectStat(Context context,
                       ArrayList<Hashtable<String, Object>> list) {
        super(context, list);
    }
    
    @Override
    public final boolean fillQuery(TaskManager taskManager, QueryInfo info) {
        boolean retVal = true;
        
        // Either argument being null makes fillQuery return false without queuing anything.
        if ((null != taskManager) && (null != info)) {
            reset(info);
            
            SyncUploadHelper.downloadScheduleData(taskManager, false);
            SyncUploadHelper.downloadSettingsData(taskManager, false);
                        
            UploadTask task = new UploadTask();
            StringBuffer sb = new StringBuffer(100);
            // The request carries info serialized as XML; the record task queued right after it
            // targets dataList.
            info.appendXml(sb, 3);
            task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
            taskManager.addTask(task);
            
            RecordXmlTask task2 = new RecordXmlTask();
            task2.setUseFirst(true);
            task2.setTableName("TBL_PROJECTINFO");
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
            sql.append("select c.name as nm, qtable.sm as sm, qtable.projid as projectid from ");
            sql.append("(select a.projectid as projid, sum(b.sharemoney) as sm ");
            sql.append("from tbl_outgoinfo a, tbl_outgomemberinfo b, tbl_accountinfo d ");
            sql.append("where a.isdelete = 0 and a.ymd >= ");
            sql.append(info.startTime);
            sql.append(" and a.ymd <= ");
            sql.append(info.endTime);
            sql.append(" and b.outgoid = a.id and a.accountid = d.id ");
            
            // -1 means unset; an account filter, when present, replaces the money type filter.
            // info.projectId is not applied, so every project in range gets its own row.
            if (-1 != info.accountId) {
                sql.append(" and a.accountid = " + info.accountId);
            } else if (-1 != info.moneyTypeId) {
                sql.append(" and d.moneytype = " + info.moneyTypeId);
            }
            
            // Only outgo records are counted here, so the reimburse filter can narrow them.
            if (-1 != info.reimburse) {
                sql.append(" and a.reimburse = " + info.reimburse);
            }
            if (info.memberIds.length() > 0) {
                sql.append(" and b.memberid in (" + info.memberIds + ")");
            }
            
            sql.append(" group by a.projectid order by sm DESC");
            // Outgo whose projectid has no matching tbl_projectinfo row is dropped by the join.
            sql.append(" ) qtable, tbl_projectinfo c where c.id = qtable.projid");
            
            Cursor cursor = null;
            try {
                cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(), null);
                // An empty result skips the loop and leaves projectKeys unchanged.
                if (null != cursor &&  cursor.moveToFirst()) {
                    int size = cursor.getCount();
                    this.projectKeys = new long[size];

                    for (int i = 0; i < size; i++) {
                        long longVal = cursor.getLong(cursor.getColumnIndexOrThrow("sm"));
                        double dnum = TabUtils.getAmount(longVal);
                        Hashtable<String, Object> table = new Hashtable<String, Object>();
                        table.put("TAG_LABLE", cursor.getString(cursor.getColumnIndexOrThrow("nm")));
                        table.put("TAG_FIRST", TabUtils.formatMoney(dnum));

                        dataList.add(table);
                        // The id is read from the same cursor row as the label, so projectKeys[i]
                        // stays aligned with the i-th entry added in this loop.
                        projectKeys[i] = cursor.getLong(cursor.getColumnIndexOrThrow("projectid"));
                        totalValue += dnum;
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            // Returns true for any non-null info.
            retVal = true;
        }
        
        return retVal;
    }

    @Override
    public final void calculateTotal() {
        // Rebuilds totalValue from the TAG_FIRST strings, each of which must parse as a double.
        totalValue = 0;

        for (int i = 0, size = dataList.size(); i < size; i++) {
            String total = (String) dataList.get(i).get("TAG_FIRST");
            totalValue += Double.parseDouble(total);
        }
    }

    @Override
    public final Class getTargetClass() {
        return StatConditionByProject.class;
    }
}
