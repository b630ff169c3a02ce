/*
 * On a successful task result, marks schedule, loan and payback rows that have a uuid through
 * SyncUploadHelper.clearScheduleStatus; null or failed results change nothing.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.TaskListener;
import com.lanrovan.sync.TaskResult;

final class ScheduleClearCallback extends TaskListener {
    @Override
    public void onResult(final TaskResult result) {
        if ((result != null) && (result.success))
            SyncUploadHelper.clearScheduleStatus();
    }
}
