/*
 * Condition for the UuidUpdateTask of the full base-upload chain. When it accepts the task, it
 * loads every TBL_TRADETARGET row that has no uuid and adds each table and id pair to the task. It
 * also stores the same pairs in SyncUploadHelper.pendingTableNames and pendingIds for
 * StatusUpdateCallback. isEmpty reads pendingCount, which PendingTradeTargetCheck counted earlier
 * in the chain.
 */
package com.lanrovan.tab;

import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.TaskCondition;
import com.lanrovan.sync.UuidUpdateTask;

final class TradeTargetLoader extends TaskCondition {
    @Override
    public boolean isEmpty() {
        return SyncUploadHelper.pendingCount <= 0;
    }

    @Override
    public boolean accept(BaseTask task) {
        // Null and any task type other than UuidUpdateTask are refused.
        if ((task == null) || (!UuidUpdateTask.class.isInstance(task))) {
            return false;
        }

        UuidUpdateTask itemsTask = (UuidUpdateTask) task;

        StringBuffer buffer = new StringBuffer(128);
        // The literal tableName column is always TBL_TRADETARGET, which keeps the row shape of the
        // other uuid queries.
        buffer.append(String
                .format("select '%s' as tableName, id from %s where ( uuid IS NULL OR uuid = '' ) ",
                        new Object[]{"TBL_TRADETARGET", "TBL_TRADETARGET"}));

        Cursor cur = null;
        try {
            cur = AppFrame.getInstance().getDatabase()
                    .rawQuery(buffer.toString(), null);
            // An empty result leaves the arrays from an earlier run as they were.
            if ((cur != null) && (cur.moveToFirst())) {
                int count = cur.getCount();
                // Both arrays are sized to the row count, so with 3 rows, index i of each array
                // matches the i-th addRecord call.
                SyncUploadHelper.pendingTableNames = new String[count];
                SyncUploadHelper.pendingIds = new long[count];
                for (int i = 0; i < count; i++) {
                    String tableName = cur.getString(cur
                            .getColumnIndexOrThrow("tableName"));
                    long id_ = cur.getLong(cur.getColumnIndexOrThrow("id"));
                    itemsTask.addRecord(tableName, String.valueOf(id_));
                    SyncUploadHelper.pendingTableNames[i] = tableName;
                    SyncUploadHelper.pendingIds[i] = id_;
                    cur.moveToNext();
                }
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        // The task is accepted even when no rows were found.
        return true;
    }
}
