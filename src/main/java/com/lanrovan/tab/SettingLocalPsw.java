/*
 * Shows a four-digit PIN pad that creates, removes, changes or checks the local password, chosen
 * by mode 0 to 3. Each digit press appends to inputPin and redraws the dots. Once all four dots
 * are filled, updatePinDots runs the action: lastPin holds the first of two entries, and
 * oldPinMode makes a change start by checking the old PIN. In verify mode a forgotten PIN can be
 * cleared by confirming the login user's password, checked against the stored hash or else by the
 * server.
 */
package com.lanrovan.tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.util.HashUtil;

public class SettingLocalPsw extends Fragment implements View.OnClickListener {
    private String inputPin = "", lastPin = "";
	private ImageView pinDot1, pinDot2, pinDot3, pinDot4;
	private ImageView[] pinDots;
	private TextView hintView;
	private boolean oldPinMode = false;
	private TextView forgetView;
	private int mode;

	/**
	 * Shows one dot per digit entered, and the hint when none are. With a full PIN it runs the
	 * action for the current mode. Each reset calls itself with 0, which shows the hint and stops
	 * before the mode switch.
	 */
	private void updatePinDots(int length) {
		// pinDots is null until onCreateView runs, so earlier calls do nothing.
		if(pinDots == null || pinDots.length <= 0)
			return;
		
		if(length <= 0) {
			hintView.setVisibility(View.VISIBLE);
			for(ImageView view : pinDots)
				view.setVisibility(View.GONE);
		} else
			hintView.setVisibility(View.GONE);
		
		final int pincount = pinDots.length;
		for(int idx = 0; idx < pincount; ++idx) {
			if(idx < length)
				pinDots[idx].setVisibility(View.VISIBLE);
			else
				pinDots[idx].setVisibility(View.GONE);
		}
		
		// With all four dots filled, for example after the fourth digit, the mode action runs. An
		// empty inputPin is ignored.
		if(length >= pincount) {
			if(inputPin == null || inputPin.length() == 0)
				return;
			
			final UserInfo ui = UserInfo.getInstance();
			switch(mode) {
			case 0://create local pin
				// The first entry is kept in lastPin and the pad is cleared. The second entry must
				// equal it; otherwise both are cleared and entry starts over.
				if(lastPin == null || lastPin.length() <= 0) {
					lastPin = inputPin;
					inputPin = "";
					updatePinDots(0);
					hintView.setText(R.string.PSWInputLocalAgain);
				} else {
					if(inputPin.equals(lastPin)) {
						// The flag and the new PIN are set and saved before leaving, so the
						// setting is stored when the screen closes.
						ui.setNeedLocalPassword(true);
						ui.setLocalPassword(inputPin);
						ui.saveUserInfo();
						getActivity().onBackPressed();
					} else {
						inputPin = lastPin = "";
						updatePinDots(0);
						hintView.setText(R.string.PSWUnmatched);
					}
				}
				break;
			case 1://remove local pin
				String localPassword = ui.getLocalPassword();
				// The PIN is removed only when the entry equals the stored one.
				if(inputPin.equals(localPassword)) {
					ui.setNeedLocalPassword(false);
					ui.setLocalPassword("");
					ui.saveUserInfo();
					getActivity().onBackPressed();
				} else {
					inputPin = "";
					updatePinDots(0);
					hintView.setText(R.string.PSWUnmatched);
				}
				break;
			case 2://modify local pin
				// While oldPinMode is set, the entry must equal the stored PIN. A match ends that
				// phase, and the rest follows the create steps: enter the new PIN, then repeat it.
				if(oldPinMode && inputPin.equals(ui.getLocalPassword())) {
					oldPinMode = false;
					inputPin = "";
					updatePinDots(0);
					hintView.setText(R.string.PSWInputNewLocal);
				} else if(oldPinMode && !inputPin.equals(ui.getLocalPassword())) {
					inputPin = "";
					updatePinDots(0);
					hintView.setText(R.string.PSWUnmatched);
				} else {
					if(lastPin == null || lastPin.length() <= 0) {
						lastPin = inputPin;
						inputPin = "";
						updatePinDots(0);
						hintView.setText(R.string.PSWInputLocalAgain);
					} else {
						if(inputPin.equals(lastPin)) {
							ui.setNeedLocalPassword(true);
							ui.setLocalPassword(inputPin);
							ui.saveUserInfo();
							getActivity().onBackPressed();
						} else {
							inputPin = lastPin = "";
							updatePinDots(0);
							hintView.setText(R.string.PSWUnmatched);
						}
					}
				}
				break;
			case 3://verify local pin
				// unlocked becomes true only on a match, which is what isUnlocked reports. A
				// mismatch clears the entry and keeps it false.
				if(inputPin.equals(ui.getLocalPassword())) {
					unlocked = true;
					getActivity().onBackPressed();
				} else {
					inputPin = "";
					updatePinDots(0);
					hintView.setText(R.string.PSWUnmatched);
					unlocked = false;
				}
				break;
			}
		}
	}
	
	/**
	 * Android rebuilds fragments through the no-argument constructor, which picks mode 3, the
	 * verify mode.
	 */
	public SettingLocalPsw() {
		this(3);
	}
	
	@SuppressLint("ValidFragment")
	public SettingLocalPsw(int mode) {
		this.mode = mode;
	}
	
	DialogInterface.OnClickListener forgetListener = new LocalPswConfirmListener(this);
	
	DialogInterface.OnClickListener resetSuccessListener = new LocalPswDismissListener(this);

	/**
	 * 弹出输入用户名和密码的重置对话框
	 */
	static void showResetDialog(SettingLocalPsw psw) {
		// Both fields start empty. The reset button passes them to LocalPswChangeListener, and
		// cancel only closes the dialog.
		View view = LayoutInflater.from(psw.getActivity()).inflate(R.layout.user_login, null);
		EditText nameText = (EditText) view.findViewById(R.id.input_name);
		EditText passwordText = (EditText) view.findViewById(R.id.input_password);
		nameText.setText("");
		passwordText.setText("");
		new AlertDialog.Builder(psw.getActivity()).setView(view).setTitle(R.string.txtResetLocalPSW)
				.setPositiveButton(R.string.txtResetString, new LocalPswChangeListener(psw, nameText, passwordText))
				.setNegativeButton(R.string.txtCancel, null).create().show();
	}

	/**
	 * 校验登录用户，密码与本地一致则直接清除本地密码，否则向服务器验证
	 */
	static void verifyAndReset(SettingLocalPsw psw, String name, String password) {
		String loginUser = UserInfo.getInstance().getUsername();
		// An empty name or password, or a name other than the logged-in user (ignoring case), each
		// stop here with a toast.
		if(name == null || name.trim().length() <= 0) {
			TabUtils.showToast(psw.getActivity(), R.string.txtEmptyUserName);
			return;
		}
		if(password == null || password.trim().length() <= 0) {
			TabUtils.showToast(psw.getActivity(), R.string.txtEmptyPassword);
			return;
		}
		String user = name.trim();
		String pwd = password.trim();
		if(!user.equalsIgnoreCase(loginUser)) {
			TabUtils.showToast(psw.getActivity(), R.string.txtNotSameLoginUser);
			return;
		}
		// The password is hashed once. If it equals the stored hash, the PIN is cleared locally
		// with no network call.
		String encoded = HashUtil.hash(pwd);
		if(encoded.equals(UserInfo.getInstance().getPassword())) {
			clearLocalPassword();
			TabUtils.showInfoDialog(psw.getActivity(), R.string.txtResetLocalPSWSucceedPrompt, 0, psw.resetSuccessListener);
			return;
		}
		// Otherwise the server checks the login through an empty sync request sent under the given
		// user and hash. LocalPswCallback receives the result together with the hash.
		SyncDialogController dialog = new SyncDialogController(psw.getActivity());
		dialog.setCallback(new LocalPswCallback(psw, encoded));
		TaskManager manager = new TaskManager(dialog);
		UploadTask upload = new UploadTask();
		upload.setUsername(user);
		upload.setPassword(encoded);
		upload.setPayloadText(RequestXml.buildEmptySyncRequest());
		manager.addTask(upload);
		manager.addTask(new ResponseParseTask());
		dialog.setManager(manager);
		dialog.setTitleAndMessage(R.string.networkProgress, R.string.remoteVerifyUser);
		dialog.start(true, false);
	}

	static void unlockAndReturn(SettingLocalPsw psw) {
		// unlocked is set before leaving, so isUnlocked already reads true.
		psw.unlocked = true;
		psw.getActivity().onBackPressed();
	}
	
	/**
	 * 清除本地密码
	 */
	static void clearLocalPassword()
	{
		// saveUserInfo runs after both setters, so the cleared PIN and flag are stored together.
		UserInfo.getInstance().setLocalPassword("");
		UserInfo.getInstance().setNeedLocalPassword(false);
		UserInfo.getInstance().saveUserInfo();
	}
	
	boolean unlocked = false;
	public final boolean isUnlocked() {
		return unlocked;
	}

	private void appendDigit(String digit) {
		// Input stops at four digits, and the fourth digit triggers the mode action through
		// updatePinDots.
		if (inputPin.length() < 4) {
			inputPin = inputPin + digit;
			updatePinDots(inputPin.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn7:
			appendDigit("7");
			break;
		case R.id.btn8:
			appendDigit("8");
			break;
		case R.id.btn9:
			appendDigit("9");
			break;
		case R.id.btnDel:
			// Deleting shortens the PIN and redraws the dots. A shorter PIN never reaches the mode
			// action.
			if(inputPin != null && inputPin.length() > 0) {
				inputPin = inputPin.substring(0, inputPin.length() - 1);
				updatePinDots(inputPin.length());
			}
			break;
		case R.id.btn4:
			appendDigit("4");
			break;
		case R.id.btn5:
			appendDigit("5");
			break;
		case R.id.btn6:
			appendDigit("6");
			break;
		case R.id.btn1:
			appendDigit("1");
			break;
		case R.id.btn2:
			appendDigit("2");
			break;
		case R.id.btn3:
			appendDigit("3");
			break;
		case R.id.btn0:
			appendDigit("0");
			break;
		case R.id.pswForget:
			{
				String title = getString(R.string.PSWForgetAlertTitle);
				String msg = getString(R.string.PSWForgetSynReset);
				TabUtils.showTitledDialog(getActivity(), title, msg, R.string.PSWResetLocal, R.string.txtCancel, forgetListener);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_local_psw, container , false);
		hintView = (TextView) view.findViewById(R.id.tvPswHint);
		forgetView = (TextView) view.findViewById(R.id.pswForget);
		forgetView.setOnClickListener(this);
		view.findViewById(R.id.btn0).setOnClickListener(this);
		view.findViewById(R.id.btn1).setOnClickListener(this);
		view.findViewById(R.id.btn2).setOnClickListener(this);
		view.findViewById(R.id.btn3).setOnClickListener(this);
		view.findViewById(R.id.btn4).setOnClickListener(this);
		view.findViewById(R.id.btn5).setOnClickListener(this);
		view.findViewById(R.id.btn6).setOnClickListener(this);
		view.findViewById(R.id.btn7).setOnClickListener(this);
		view.findViewById(R.id.btn8).setOnClickListener(this);
		view.findViewById(R.id.btn9).setOnClickListener(this);
		view.findViewById(R.id.btnDel).setOnClickListener(this);
		pinDot1 = (ImageView) view.findViewById(R.id.localPassWord1);
		pinDot2 = (ImageView) view.findViewById(R.id.localPassWord2);
		pinDot3 = (ImageView) view.findViewById(R.id.localPassWord3);
		pinDot4 = (ImageView) view.findViewById(R.id.localPassWord4);
		pinDots = new ImageView[] {pinDot1, pinDot2, pinDot3, pinDot4};
		
		// Only modes 0 to 2 hide the forget link, so it shows in verify mode. Mode 2 starts in the
		// old-PIN phase.
		switch(mode) {
		case 0://create
		case 1://remove
			forgetView.setVisibility(View.GONE);
			break;
		case 2://modify
			hintView.setText(R.string.PSWInputOldLocal);
			forgetView.setVisibility(View.GONE);
			oldPinMode = true;
			break;
		}
		// Starts with no dots and the hint shown.
		updatePinDots(0);
		
		return view;
	}
}
