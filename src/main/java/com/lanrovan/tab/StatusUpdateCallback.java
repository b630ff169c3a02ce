/*
 * After a successful result, sets updatestatus to 1 on each row recorded in SyncUploadHelper,
 * pairing pendingTableNames and pendingIds by index; null or failed results change nothing.
 */
package com.lanrovan.tab;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.TaskListener;
import com.lanrovan.sync.TaskResult;

final class StatusUpdateCallback extends TaskListener {
    @Override
    public void onResult(final TaskResult result) {
        if ((result == null) || (!result.success)) {
            return;
        }
        // The loop is bounded by pendingIds, so pendingTableNames must be at least as long. For
        // example, TBL_TRADETARGET with id 7 gives UPDATE TBL_TRADETARGET SET updatestatus = 1
        // where id = 7.
        for (int i = 0; i < SyncUploadHelper.pendingIds.length; i++) {
            String sql = String.format(
                    "UPDATE %s SET updatestatus = 1 where id = %d",
                    new Object[]{SyncUploadHelper.pendingTableNames[i],
                            Long.valueOf(SyncUploadHelper.pendingIds[i])});
            AppFrame.getInstance().getDatabase().execSQL(sql);
        }
    }
}
