/*
 * Preference screen for the default currency, two warning checkboxes kept in UserProfile, and the
 * local password entries. changeMoneyType sends a currency change as an upload task followed by a
 * response-parse task, run by a TaskManager behind SyncDialogController. That controller is kept
 * in resultHandler, so onActivityResult can pass results to it. onTaskResult stores moneyTypeId as
 * the user's default only on success. runQuery is empty because this screen lists no records.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.UserProfile;
import com.lanrovan.data.SqlEntity;
import com.lanrovan.data.MoneyType;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.TaskManager;

public class SettingPreferFragment extends LanrovanFragment implements TaskResultCallback {

	TextView moneyTypeText = null;
	private LinearLayout moneyTypeLayout = null;
	CheckBox networkWarningBox;
	CheckBox remoteQueryBox;
	/**
	 * -1 until onCreateView reads the stored default; changeMoneyType sends whatever id it holds
	 * when called.
	 */
	long moneyTypeId = -1;
	ActivityResultHandler resultHandler = null;
	protected int optionIds[] = null;
	View.OnClickListener checkClickListener = new WarningSwitchClickListener(this);

	// Runs the currency change task behind a progress dialog
	static void changeMoneyType(SettingPreferFragment fragment) {
		SyncDialogController runner = new SyncDialogController(fragment.getActivity());
		// The fragment is the callback, so the outcome arrives in onTaskResult.
		runner.setCallback(fragment);
		runner.setTitleAndMessage(R.string.networkProgress, R.string.txtTransformData);
		// Kept so onActivityResult can forward activity results to the running controller.
		fragment.resultHandler = runner;
		TaskManager sequence = new TaskManager(runner);
		UploadTask request = new UploadTask();
		// The currency's uuid is looked up by id, with the long id narrowed to int, and wrapped in
		// the preference request XML.
		request.setPayloadText(RequestXml.buildPreferenceRequest(SqlEntity.queryStringById("TBL_MONEYTYPE", "uuid", (int) fragment.moneyTypeId)));
		request.setMessage(fragment.getResources().getText(R.string.txtTransformData).toString());
		// Tasks run in the order added: first the upload, then ResponseParseTask.
		sequence.addTask(request);
		sequence.addTask(new ResponseParseTask());
		runner.setManager(sequence);
		runner.start(false, true);
	}
	
	@Override
	public final void runQuery() {
	}
	
	@Override
    public final void onTaskResult(TaskResult result) {
		// The warning preferences are reloaded on the UI thread whether the task worked or failed.
		getActivity().runOnUiThread(new WarningPrefsLoader(this));
		if (result.success) {
			// The new default is written to UserInfo and saved only on success, then the currency
			// text is refreshed.
			UserInfo.getInstance().setDefaultMoneyType(this.moneyTypeId);
			UserInfo.getInstance().saveUserInfo();
			getActivity().runOnUiThread(new MoneyTypeTextUpdater(this));
		}
		ResultDialogHandler rdh = new ResultDialogHandler(this.getActivity(), false, null);
    	rdh.result = result;
    	this.getActivity().runOnUiThread(rdh);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped. resultHandler stays null until changeMoneyType
        // has run once.
        if (resultCode != Activity.RESULT_OK) {
        	return;
        }
        if (this.resultHandler != null) {
        	this.resultHandler.onActivityResult(requestCode, resultCode);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View prefsView = inflater.inflate(R.layout.setting_preference, container, false);
		//设置默认币种
		moneyTypeId = UserInfo.getInstance().getDefaultMoneyType();
		moneyTypeLayout = (LinearLayout) prefsView.findViewById(R.id.layoutMoneyType);
		moneyTypeLayout.setOnClickListener(new PreferPickerClickListener(this));
		String name = MoneyType.getNameById(this.moneyTypeId);
		moneyTypeText = (TextView) prefsView.findViewById(R.id.txtMoneyType);
		moneyTypeText.setText(name);
		networkWarningBox = (CheckBox) prefsView.findViewById(R.id.cbNetworkAccess);
		// Checked when the stored value is above zero. The default of 1 leaves the box checked for
		// a user with no stored value.
		networkWarningBox.setChecked(UserProfile.getLongProperty("ShowNetworkWarning", 1) > 0);	
		networkWarningBox.setOnClickListener(this.checkClickListener);
		//是否开启网络查询
		remoteQueryBox = (CheckBox) prefsView.findViewById(R.id.cbRemoteQuery);
		remoteQueryBox.setChecked(UserProfile.getLongProperty("ShowRemoteQueryWarning", 1) > 0);	
		remoteQueryBox.setOnClickListener(this.checkClickListener);
		//设置/修改本地密码
		boolean openLocalPassword = (UserInfo.getInstance().isNeedLocalPassword());
		// With a local password set, the open entry is hidden, and close and change are shown with
		// listeners; without one, only open is shown.
		if(openLocalPassword) {
			prefsView.findViewById(R.id.pswOpen).setVisibility(View.GONE);
			View closeLocalPasswordView = prefsView.findViewById(R.id.pswClose);
			closeLocalPasswordView.setVisibility(View.VISIBLE);
			closeLocalPasswordView.setOnClickListener(new PswSettingClickListener(this));
			View changeLocalPasswordView = prefsView.findViewById(R.id.pswChange);
			changeLocalPasswordView.setVisibility(View.VISIBLE);
			changeLocalPasswordView.setOnClickListener(new LocalPswModifyClickListener(this));
		} else {
			View openLocalPasswordView = prefsView.findViewById(R.id.pswOpen);
			openLocalPasswordView.setVisibility(View.VISIBLE);
			openLocalPasswordView.setOnClickListener(new LocalPswOpenClickListener(this));
			prefsView.findViewById(R.id.pswClose).setVisibility(View.GONE);
			prefsView.findViewById(R.id.pswChange).setVisibility(View.GONE);
		}
		
		return prefsView;
	}	
}
