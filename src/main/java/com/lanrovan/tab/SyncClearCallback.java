/*
 * On a successful result, marks every TBL_TRADETARGET row that has a uuid with updatestatus 1;
 * null or failed results change nothing.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.TaskListener;
import com.lanrovan.sync.TaskResult;

final class SyncClearCallback extends TaskListener {
    @Override
    public void onResult(final TaskResult result) {
        if ((result != null) && (result.success))
            SyncUploadHelper.clearTradeTargetStatus();
    }
}
