/*
 * Activity shown as a modal dialog for logging in or registering an account. Two radio buttons,
 * through AccountMgrDlgCheckedListener, swap the content of baseLayout between a config (login)
 * form and a register form. Each swap re-inflates its layout, rebinds idEdit, pwEdit and the
 * buttons, and sets mode to 1 or 2 so that confirm knows which fields to read. confirm validates
 * the input and then either saves the login through LoginSaver with finish-on-save enabled, or
 * submits a new account through AccountSaver. When the intent asks for it, logging in under a name
 * other than the stored one first shows a confirmation dialog.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrovan.UserInfo;

/**
 * <p>Title: 账号管理模态页面</p>
 * <p>Description: 本页面提供用户登录、注册、切换等账号管理功能</p>
 */

public class AccountMgrDlg extends LanrovanFlurryStatistic {
    /** 当前模式1=config，2=register */
    int mode;

    private RelativeLayout configLayout;

    RelativeLayout registerLayout;

    LinearLayout baseLayout;
    RadioButton configRadio;
    RadioButton registerRadio;

    // 注册用控件
    EditText emailEdit;

    // 配置用控件
    EditText idEdit;
    EditText pwEdit;
    EditText confirmPwEdit;
    Button confirmButton;
    Button cancelButton;

    /**
     * Set from scaledDensity in onCreate; until then it is 0 and every dp() size comes out as 0.
     */
    private float density;

    /**
     * Read from the "Extra_AlertAccount" intent extra (default false); only when it is true does
     * confirm prompt before switching to another account.
     */
    boolean alertAccount = false;

    /** 切换registe和config事件监听 */
    CompoundButton.OnCheckedChangeListener checkedListener = new AccountMgrDlgCheckedListener(this);

    /** 切换账号确认对话框监听 */
    DialogInterface.OnClickListener dialogListener = new AccountMgrDlgSwitchListener(this);

    /**
     * 生成控件尺寸
     *
     * @param value 需要设置的屏幕尺寸
     * @return 转换后的像素实际尺寸
     */
    final int dp(int value) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. density 1.5 gives dp(600)
        // = 900 and dp(270) = 405.5, truncated to 405. Because scaledDensity is used, the user's
        // font scale also changes these sizes.
        return (int) (value * density + 0.5f);
    }

    /**
     * 显示配置页面
     */
    final void showConfig() {
        // mode is set here so that confirm reads only the login fields.
        mode = 1;
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh layout is inflated on every switch, so text typed before the switch is lost.
        // With no parent, its size comes from the params set below.
        configLayout = (RelativeLayout) mInflater.inflate(R.layout.accout_config_dlg, null);
        idEdit = (EditText) configLayout.findViewById(R.id.et_id);
        pwEdit = (EditText) configLayout.findViewById(R.id.et_pw);

        // Pre-fills the stored username when there is one.
        if (UserInfo.getInstance().getUsername() != null) {
            idEdit.setText(UserInfo.getInstance().getUsername());
        }
        confirmButton = (Button) configLayout.findViewById(R.id.btn_confirm);
        // Confirm shares AccountMgrDlgConfirmListener with the register form, but cancel uses a
        // different close listener from the one on the register form.
        confirmButton.setOnClickListener(new AccountMgrDlgConfirmListener(this));
        cancelButton = (Button) configLayout.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new AccountMgrCloseListener(this));

        // 确定控件尺寸
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(600), dp(270));
        configLayout.setLayoutParams(params);

        // 更换视图
        baseLayout.removeAllViews();
        // Removing the old form first keeps only one form in the container.
        baseLayout.addView(configLayout);

        return;
    }

    /**
     * 登录处理
     *
     * @param id     帐号ID
     * @param passwd 密码
     */
    final void login(String id, String passwd) {
        LoginSaver saver = new LoginSaver(this);
        // Finish-on-save is enabled here, so a successful save is expected to close this dialog
        // activity.
        saver.enableFinishOnSave();
        saver.setUsername(id);
        saver.setPassword(passwd);
        saver.save();
    }

    /**
     * 显示注册页面
     */
    static void showRegister(AccountMgrDlg dlg) {
        // mode 2 makes confirm also read the email and confirmation fields bound below.
        dlg.mode = 2;
        LayoutInflater mInflater = (LayoutInflater) dlg.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dlg.registerLayout = (RelativeLayout) mInflater.inflate(R.layout.account_register_dlg, null);
        // idEdit and pwEdit are rebound to the register layout, so confirm always reads whichever
        // form is showing.
        dlg.idEdit = (EditText) dlg.registerLayout.findViewById(R.id.et_id);
        dlg.pwEdit = (EditText) dlg.registerLayout.findViewById(R.id.et_pw);
        dlg.confirmPwEdit = (EditText) dlg.registerLayout.findViewById(R.id.et_confirm_pw);
        dlg.emailEdit = (EditText) dlg.registerLayout.findViewById(R.id.et_email);
        dlg.confirmButton = (Button) dlg.registerLayout.findViewById(R.id.btn_confirm);
        dlg.confirmButton.setOnClickListener(new AccountMgrDlgConfirmListener(dlg));
        dlg.cancelButton = (Button) dlg.registerLayout.findViewById(R.id.btn_cancel);
        dlg.cancelButton.setOnClickListener(new AccountMgrRegisterCloseListener(dlg));

        // 确定控件尺寸
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dlg.dp(600), dlg.dp(370));
        dlg.registerLayout.setLayoutParams(params);

        // 更换视图
        dlg.baseLayout.removeAllViews();
        dlg.baseLayout.addView(dlg.registerLayout);
    }

    /**
     * 确认按钮处理：校验输入后登录或注册
     */
    static void confirm(AccountMgrDlg dlg) {
        String id = dlg.idEdit.getText().toString();
        String passwd = dlg.pwEdit.getText().toString();
        if (dlg.mode == 2) {
            String confirmPasswd = dlg.confirmPwEdit.getText().toString();
            String email = dlg.emailEdit.getText().toString();
            // Register checks run in this order: email present, email valid, account non-blank,
            // password non-blank, password equal to its confirmation. The first failure shows a
            // toast and stops. A blank-only field is cleared. Only the blank test trims; the
            // password itself is sent untrimmed.
            if (email != null && email.trim().length() > 0) {
                if (!TabUtils.isValidEmail(email)) {
                    Toast.makeText(dlg, R.string.txtInvalidEmail, Toast.LENGTH_SHORT).show();
                } else if (id != null && id.trim().length() > 0) {
                    if (passwd != null && passwd.trim().length() > 0) {
                        // compareTo needs an exact, case-sensitive match, so "abc" against "abc "
                        // fails.
                        if (passwd.compareTo(confirmPasswd) != 0) {
                            Toast.makeText(dlg, R.string.txtConfimPassword, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the register path asks the saver to return a result.
                            AccountSaver task = new AccountSaver(dlg);
                            task.enableReturnResult();
                            task.setAccountName(id);
                            task.setPassword(passwd);
                            task.setEmail(email);
                            task.submitAccount();
                        }
                    } else {
                        dlg.pwEdit.setText("");
                        Toast.makeText(dlg, R.string.txtEmptyPassword, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dlg.idEdit.setText("");
                    Toast.makeText(dlg, R.string.txtEmptyAccount, Toast.LENGTH_SHORT).show();
                }
            } else {
                dlg.emailEdit.setText("");
                Toast.makeText(dlg, R.string.txtEmptyEmail, Toast.LENGTH_SHORT).show();
            }
        } else if (id != null && id.trim().length() > 0) {
            if (passwd != null && passwd.trim().length() > 0) {
                // The switch prompt appears only when alertAccount is set, a non-empty username is
                // stored, and the typed id differs from it ignoring case, e.g. stored "Tom" and
                // typed "tom" logs in directly, while "Ann" opens the prompt handled by
                // dialogListener.
                if (dlg.alertAccount && UserInfo.getInstance().getUsername() != null
                        && UserInfo.getInstance().getUsername().length() > 0
                        && !id.equalsIgnoreCase(UserInfo.getInstance().getUsername())) {
                    TabUtils.showInfoDialog(dlg, R.string.changeAccountPrompt, R.string.txtCancel, dlg.dialogListener);
                } else {
                    dlg.login(id, passwd);
                }
            } else {
                dlg.pwEdit.setText("");
                Toast.makeText(dlg, R.string.txtEmptyPassword, Toast.LENGTH_SHORT).show();
            }
        } else {
            dlg.idEdit.setText("");
            Toast.makeText(dlg, R.string.txtEmptyAccount, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_mgr_dlg);

        Intent intent = this.getIntent();
        alertAccount = intent.getBooleanExtra("Extra_AlertAccount", false);

        baseLayout = (LinearLayout) this.findViewById(R.id.baselayout);

        configRadio = (RadioButton) this.findViewById(R.id.rb_config);
        // The config radio is checked before any listener is attached, so this does not fire the
        // listener; it matches the showConfig call below.
        configRadio.setChecked(true);
        configRadio.setOnCheckedChangeListener(checkedListener);
        registerRadio = (RadioButton) this.findViewById(R.id.rb_register);
        registerRadio.setOnCheckedChangeListener(checkedListener);

        density = this.getResources().getDisplayMetrics().scaledDensity;

        // showConfig comes last because it needs baseLayout and density, which are set above.
        showConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog without saving anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 响应返回键
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
