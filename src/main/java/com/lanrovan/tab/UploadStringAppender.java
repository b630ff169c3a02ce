/*
 * Condition used by uploadPendingRecords that fills an UploadTask's payload from
 * RequestXml.appendAllData at the moment it accepts the task.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskCondition;
import com.lanrovan.sync.UploadTask;

final class UploadStringAppender extends TaskCondition {
    @Override
    public boolean accept(final BaseTask task) {
        if ((task != null) && (UploadTask.class.isInstance(task))) {
            UploadTask ut = (UploadTask) task;

            StringBuffer buffer = new StringBuffer();

            // The payload is replaced only when data was appended. Any UploadTask is still
            // accepted, while null or other task types are refused.
            if (RequestXml.appendAllData(buffer) > 0L) {
                ut.setPayloadText(buffer.toString());
            }
            return true;
        }
        return false;
    }
}
