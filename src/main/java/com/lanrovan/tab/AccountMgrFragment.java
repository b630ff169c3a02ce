/*
 * Fragment with the login and registration forms on one page. The buttons and icons share
 * AccountMgrFragmentClickListener, and the static onSetAccount and onRegisterAccount validate the
 * fields, then hand the work to LoginSaver or AccountSaver. Logging in under a name other than the
 * stored one first shows a confirmation dialog with AccountMgrDialogListener. After a login, and
 * each time the view is created, updateView posts ClearFormRunnable to the UI thread.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanrovan.UserInfo;

/**
 * Title: 登录注册
 */

public class AccountMgrFragment extends LanrovanFragment {

    // 进行切换操作
    Button setAccountButton;
    Button registerAccountButton;

    ImageButton setAccountIcon;

    ImageButton registerAccountIcon;

    EditText configIdEdit;
    EditText configPwEdit;

    // 注册信息
    EditText registerEmailEdit;
    EditText registerIdEdit;
    EditText registerPwEdit;
    EditText registerConfirmPwEdit;

    private boolean loaded = false;

    /** 按钮点击监听 */
    View.OnClickListener clickListener = new AccountMgrFragmentClickListener(this);

    /** 切换账号确认监听 */
    DialogInterface.OnClickListener dialogListener = new AccountMgrDialogListener(this);

    /**
     * 登录按钮处理：校验输入后登录
     */
    static void onSetAccount(AccountMgrFragment fragment) {
        String id = fragment.configIdEdit.getText().toString();
        String passwd = fragment.configPwEdit.getText().toString();
        // The account is checked before the password, and a blank-only field is cleared with a
        // toast.
        if (id != null && id.trim().length() > 0) {
            if (passwd != null && passwd.trim().length() > 0) {
                // Unlike the dialog activity, this prompt is not gated by an intent flag: any
                // non-empty stored name that differs ignoring case triggers it.
                if (UserInfo.getInstance().getUsername() != null && UserInfo.getInstance().getUsername().length() > 0
                        && !id.equalsIgnoreCase(UserInfo.getInstance().getUsername())) {
                    TabUtils.showInfoDialog(fragment.getActivity(), R.string.changeAccountPrompt, R.string.txtCancel, fragment.dialogListener);
                } else {
                    fragment.login(id, passwd);
                    // The success message is shown right after save is called.
                    TabUtils.showInfoMessage(fragment.getActivity(), R.string.txtSucceedPrompt, true);
                }
            } else {
                fragment.configPwEdit.setText("");
                Toast.makeText(fragment.getActivity(), R.string.txtEmptyPassword, Toast.LENGTH_SHORT).show();
            }
        } else {
            fragment.configIdEdit.setText("");
            Toast.makeText(fragment.getActivity(), R.string.txtEmptyAccount, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static entry that lets other classes in the package reach the private login.
     */
    static void doLogin(AccountMgrFragment fragment, String id, String passwd) {
        fragment.login(id, passwd);
    }

    /**
     * 登录处理
     *
     * @param id     帐号ID
     * @param passwd 密码
     */
    private void login(String id, String passwd) {
        // No finish-on-save is enabled, because this screen is a fragment and not a dialog
        // activity.
        LoginSaver saver = new LoginSaver(getActivity());
        saver.setUsername(id);
        saver.setPassword(passwd);
        saver.save();
        // 处理UI
        updateView();
    }

    /**
     * 注册按钮处理：校验输入后注册
     */
    static void onRegisterAccount(AccountMgrFragment fragment) {
        String id = fragment.registerIdEdit.getText().toString();
        String passwd = fragment.registerPwEdit.getText().toString();
        String confirmPasswd = fragment.registerConfirmPwEdit.getText().toString();
        // Only the email is trimmed before validation and submission; the account and password
        // keep their spaces.
        String email = fragment.registerEmailEdit.getText().toString().trim();
        if (email != null && email.trim().length() > 0) {
            if (!TabUtils.isValidEmail(email)) {
                Toast.makeText(fragment.getActivity(), R.string.txtInvalidEmail, Toast.LENGTH_SHORT).show();
            } else if (id != null && id.trim().length() > 0) {
                if (passwd != null && passwd.trim().length() > 0) {
                    // The passwords must match exactly, including case and spaces.
                    if (passwd.compareTo(confirmPasswd) != 0) {
                        Toast.makeText(fragment.getActivity(), R.string.txtConfimPassword, Toast.LENGTH_SHORT).show();
                    } else {
                        AccountSaver task = new AccountSaver(fragment.getActivity());
                        // The task is given this fragment.
                        task.setFragment(fragment);
                        task.setAccountName(id);
                        task.setPassword(passwd);
                        task.setEmail(email);
                        task.submitAccount();
                    }
                } else {
                    fragment.registerPwEdit.setText("");
                    Toast.makeText(fragment.getActivity(), R.string.txtEmptyPassword, Toast.LENGTH_SHORT).show();
                }
            } else {
                fragment.registerIdEdit.setText("");
                Toast.makeText(fragment.getActivity(), R.string.txtEmptyAccount, Toast.LENGTH_SHORT).show();
            }
        } else {
            fragment.registerEmailEdit.setText("");
            Toast.makeText(fragment.getActivity(), R.string.txtEmptyEmail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty, so a request to refresh this page does nothing.
     */
    @Override
    public final void runQuery() {

    }

    /** UI管理 */
    final void updateView() {
        // Posting to the UI thread lets this be called from any thread, but the fragment must
        // still be attached, because it goes through getActivity().
        getActivity().runOnUiThread(new ClearFormRunnable(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_manage_register, container, false);
        // 登录
        setAccountButton = (Button) view.findViewById(R.id.btn_set_account);
        setAccountButton.setOnClickListener(clickListener);
        // 注册
        registerAccountButton = (Button) view.findViewById(R.id.btn_register_account);
        registerAccountButton.setOnClickListener(clickListener);

        setAccountIcon = (ImageButton) view.findViewById(R.id.ib_set_account);
        setAccountIcon.setOnClickListener(clickListener);
        registerAccountIcon = (ImageButton) view.findViewById(R.id.ib_register_account);
        registerAccountIcon.setOnClickListener(clickListener);

        configIdEdit = (EditText) view.findViewById(R.id.etConfigId);
        configPwEdit = (EditText) view.findViewById(R.id.etConfigPw);
        registerEmailEdit = (EditText) view.findViewById(R.id.etRegisterEm);
        registerIdEdit = (EditText) view.findViewById(R.id.etRegisterId);
        registerPwEdit = (EditText) view.findViewById(R.id.etRegisterPw);
        registerConfirmPwEdit = (EditText) view.findViewById(R.id.etRegisterConfirmPw);

        // Every newly created view starts with the form cleared.
        updateView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the views are still attached.
        TabUtils.hideKeyboard(getActivity(), configIdEdit);
        super.onDestroyView();
    }

}
