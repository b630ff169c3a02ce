/*
 * Shows a TaskResult to the user when run. Code 0 shows the success text only if showSuccess is
 * set, and code 10001 always shows it. Codes 50 and 51 toast the message and open the account
 * manager. Any other code shows the message as an error, with literal \n sequences turned into
 * line breaks. toastOnly chooses toasts over dialogs. In dialog mode, the supplied listener takes
 * the button click if there is one, and otherwise this handler does.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanrovan.data.SyncRecord;
import com.lanrovan.sync.TaskResult;

public final class ResultDialogHandler
  implements DialogInterface.OnClickListener, Runnable
{

	/**
	 * Must be assigned before run or onClick, since both read it without a null check.
	 */
	public TaskResult result;
	
    public boolean showSuccess = true;
    private boolean toastOnly;
    public int successMessageId = R.string.txtSucceedPrompt;
    private Activity activity;
    private DialogInterface.OnClickListener listener;
    
    public ResultDialogHandler(Activity activity, boolean toastOnly, DialogInterface.OnClickListener listener)
    {
        this.activity = activity;
        this.toastOnly = toastOnly;
        this.listener = listener;
    }

	private void showMessage(String s, boolean flag)
    {
        DialogInterface.OnClickListener onclicklistener;
        if (toastOnly)
        {
            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
        } else
        {
            // A caller-supplied listener replaces this handler's onClick, so the extra-detail
            // dialog is then never shown.
            onclicklistener = this;
            if (listener != null)
                onclicklistener = listener;
            TabUtils.showInfoOrErrorDialog(activity, s, flag, onclicklistener);
        }
    }

	public final void onClick(DialogInterface dialoginterface, int i)
    {
        // When the result has extra text, the dialog button opens a second dialog with detail and
        // extra; extra must not be null.
        if (result.extra.length() > 0){
        	TabUtils.showMessageDialog(activity, result.detail, result.extra, null);
        	return;
        }
    }

	public final void run()
    {
        switch (result.code)
        {
        default:
            // false marks the message as an error rather than an info message.
            showMessage(SyncRecord.replace("\\n", "\n", result.message), false);
            break;

        case 0:
            if (showSuccess)
            {
                showMessage(activity.getString(successMessageId), true);
            }
            break;

        case 10001:         
        	
            showMessage(activity.getString(successMessageId), true);
            break;

        case 50:
        case 51:
            TabUtils.showToast(result.message);
            TabUtils.openAccountManager(activity);
            break;
        }    	
    }

}
