/*
 * Task condition that reports empty when SyncUploadHelper.pendingCount is not positive. Otherwise
 * it fills an UploadTask's payload from RequestXml.appendTradeTargetData, with full upload off.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskCondition;
import com.lanrovan.sync.UploadTask;

final class PendingRecordsAppender extends TaskCondition {
    @Override
    public boolean isEmpty() {
        return SyncUploadHelper.pendingCount <= 0;
    }

    @Override
    public boolean accept(BaseTask task) {
        if ((task != null) && (UploadTask.class.isInstance(task))) {
            UploadTask ut = (UploadTask) task;

            StringBuffer buffer = new StringBuffer();

            // The payload is replaced only when something was appended. Any UploadTask is still
            // accepted, while null or other task types are refused.
            if (RequestXml.appendTradeTargetData(buffer, false) > 0L) {
                ut.setPayloadText(buffer.toString());
            }
            return true;
        }
        return false;
    }
}
