package com.lanrovan.tab;

import android.app.Activity;

import com.lanrovan.UserInfo;
import com.lanrovan.util.HashUtil;

public final class ActivityResultSaver {
    private Activity activity;
    private boolean finishOnSave = false;

    private String firstValue;
    private String secondValue;

    public ActivityResultSaver(Activity activity) {
        this.activity = activity;
    }

    public final void enableFinishOnSave() {
        finishOnSave = true;
    }

    public final void setFirstValue(String first) {
        this.firstValue = first;
    }

    public final void setSecondValue(String second) {
        this.secondValue = second;
    }

    /**
     * Nothing happens until both values are set. Both are trimmed, and the second is stored only
     * as its hash. Finishing with RESULT_OK and the received intent needs enableFinishOnSave
     * first.
     */
    public final void save() {
        if (firstValue != null && secondValue != null) {
            UserInfo.getInstance().setUsername(firstValue.trim());
            UserInfo.getInstance().setPassword(HashUtil.hash(secondValue.trim()));
            UserInfo.getInstance().saveUserInfo();
            if (finishOnSave) {
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
        }
    }
}
