package com.lanrovan.tab;

import android.app.Activity;

import com.lanrovan.UserInfo;
import com.lanrovan.util.HashUtil;

public final class LoginSaver {
    private Activity activity;
    private boolean finishOnSave = false;

    private String username;
    private String password;

    public LoginSaver(Activity activity) {
        this.activity = activity;
    }

    public final void enableFinishOnSave() {
        finishOnSave = true;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    /**
     * Nothing happens until both values are set. Both are trimmed, and the password is stored only
     * as its hash. Finishing with RESULT_OK and the received intent needs enableFinishOnSave
     * first.
     */
    public final void save() {
        if (username != null && password != null) {
            UserInfo.getInstance().setUsername(username.trim());
            UserInfo.getInstance().setPassword(HashUtil.hash(password.trim()));
            UserInfo.getInstance().saveUserInfo();
            if (finishOnSave) {
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
        }
    }
}
