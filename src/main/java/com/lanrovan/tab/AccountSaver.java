/*
 * Registers an account with the server and then stores it locally. The caller sets the name,
 * password and email, then calls submitAccount, which queues an anonymous register upload and a
 * response parse task under a progress controller that calls back into onTaskResult. If a username
 * is already stored, a successful result shows a prompt, and AccountSaveDialogListener decides
 * from there. returnResult chooses between finishing the activity with RESULT_OK and refreshing
 * the fragment.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;
import com.lanrovan.UserInfo;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.util.HashUtil;

public final class AccountSaver implements TaskResultCallback {
    Activity activity;
    private String accountName;
    private String password;
    private String email;
    AccountMgrFragment fragment;
    private boolean alertAccount = false;
    /**
     * When true, a finished registration closes the activity with RESULT_OK instead of refreshing
     * the fragment. Only enableReturnResult sets it.
     */
    boolean returnResult = false;
    
    /**
     * Shared with ShowRegistPromptThread, which attaches it to the overwrite prompt.
     */
    DialogInterface.OnClickListener clickListener =
    	new AccountSaveDialogListener(this);
    
    public AccountSaver(Activity act) {
    	activity = act;
    }
    
    /**
     * Stores the name and the HashUtil.hash of the password, not the raw password, then persists
     * both.
     */
    final void saveAccount() {
        UserInfo.getInstance().setUsername(accountName);
        UserInfo.getInstance().setPassword(
                HashUtil.hash(password));
        UserInfo.getInstance().saveUserInfo();
    }
    
    public final void enableReturnResult() {
    	returnResult = true;
    }

    @Override
    public final void onTaskResult(TaskResult result) {
        // A result dialog is posted for failures and for a direct save. When a username is already
        // stored, the prompt path returns early and no result dialog is shown.
        if (result.success) {
            // 用户已经有账号, 询问是否放弃
            if (UserInfo.getInstance().getUsername() != null
                    && UserInfo.getInstance().getUsername()
                            .length() > 0) {
				// The object is only handed to runOnUiThread as a Runnable, so its run executes on
				// the UI thread. It is never started as a separate thread.
				Thread thread = new ShowRegistPromptThread(this);
                activity.runOnUiThread(thread);
                return;
            }

            // 成功提交,保存帐号
            saveAccount();
            
            if (returnResult) {
            	activity.setResult(Activity.RESULT_OK, activity.getIntent());
            	activity.finish();
            } else {
	            if (fragment != null) {
	                fragment.updateView();
	            }
            }
        }

        // 显示结果
        ResultDialogHandler handler =
        	new ResultDialogHandler(activity,
        			returnResult, null);
        // The result is assigned before posting so the handler has the outcome when it runs.
        handler.result = result;
        activity.runOnUiThread(handler);
    }
    
    public final void setFragment(AccountMgrFragment frag) {
    	fragment = frag;
    }
    
    public final void setAccountName(String name) {
    	accountName = name;
    }
    
    /**
     * Call setAccountName, setPassword and setEmail first, because the request payload is
     * built from them here.
     */
    public final void submitAccount() {
        SyncDialogController controller = new SyncDialogController(activity);
        controller.setCallback(this);

        // 查看是否要自动显示对话框
        alertAccount = activity.getIntent().getBooleanExtra(
                "Extra_AlertAccount", false);
        // 根据是否显示对话框进行设置
        controller.setAutoShow(alertAccount);

        TaskManager manager = new TaskManager(controller);

        UploadTask ultask = new UploadTask();
        ultask.setAnonymous();
        ultask.setPayloadText(RequestXml
                .buildRegisterRequest(accountName, password, email));
        ultask.setMessage(activity.getResources().getText(R.string.txtTransformData)
                .toString());
        manager.addTask(ultask);
        manager.addTask(new ResponseParseTask());
        controller.setManager(manager);
        controller.setTitleAndMessage(R.string.networkProgress, R.string.txtTransformData);
        controller.start(true, false);
    }

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setEmail(String email) {
		this.email = email;
	}
}
