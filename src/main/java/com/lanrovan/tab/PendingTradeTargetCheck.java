/*
 * Counts TBL_TRADETARGET rows that have no uuid and stores that count in
 * SyncUploadHelper.pendingCount as a side effect of isEmpty. The other conditions of the full
 * base-upload chain then read that count. When it accepts an UploadTask, it sets the payload to a
 * count request for that same number.
 */
package com.lanrovan.tab;

import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskCondition;
import com.lanrovan.sync.UploadTask;

final class PendingTradeTargetCheck extends TaskCondition {
    @Override
    public boolean isEmpty() {
        Cursor cur = null;
        try {
            cur = AppFrame
                    .getInstance()
                    .getDatabase()
                    .rawQuery(
                            String.format(
                                    "select id from %s where (uuid IS NULL OR uuid = '')",
                                    new Object[]{"TBL_TRADETARGET"}), null);
            // The assignment inside the test stores the row count for the later conditions. If the
            // cursor is null, pendingCount keeps its previous value and the check reports empty.
            if ((cur != null)
                    && ((SyncUploadHelper.pendingCount = cur.getCount()) > 0)) {
                return false;
            }
            return true;
        } finally {
            // The finally block closes the cursor on both return paths.
            if (cur != null)
                cur.close();
        }
    }

    @Override
    public boolean accept(BaseTask task) {
        if ((task != null) && (UploadTask.class.isInstance(task))) {
            UploadTask ut = (UploadTask) task;

            // Uses the count last stored by isEmpty rather than querying again.
            ut.setPayloadText(RequestXml
                    .buildCountRequest(SyncUploadHelper.pendingCount));
            return true;
        }
        return false;
    }
}
