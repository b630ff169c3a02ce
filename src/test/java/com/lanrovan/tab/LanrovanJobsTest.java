/*
 * Runs jobs reached from the main Lanrovan activity against the server set up by AppTestBase.
 * Those jobs are resetting a forgotten PIN, syncing after registering an account, and the about
 * tab's version, update check and feedback. setPin stores a PIN in UserInfo so that startup shows
 * the lock first, and whatsNew dismisses the first-start message so the startup chain can
 * complete. Each server call is preceded by a press that answers the network warning, and
 * setOnline is switched on before the steps that reach the server.
 */
package com.lanrovan.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.data.MemberShareInfo;
import com.lanrovan.data.Outgo;
import com.lanrovan.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs reached from the main activity: the PIN lock, the sync button and the about tab. */
@RunWith(RobolectricTestRunner.class)
public class LanrovanJobsTest extends AppTestBase {

	static void setPin(String pin) {
		// The PIN is saved through UserInfo so that the next startLanrovan finds the lock turned
		// on.
		UserInfo.getInstance().setNeedLocalPassword(true);
		UserInfo.getInstance().setLocalPassword(pin);
		UserInfo.getInstance().saveUserInfo();
	}

	static View lock(Lanrovan l) {
		// localPassword is the lock fragment that Lanrovan shows first when a PIN is set.
		return l.localPassword.getView();
	}

	/** The what's-new message of a first start; its button lets the startup chain finish. */
	static void whatsNew() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void resetAForgottenPinWithTheAccountThroughTheServer() throws Exception {
		account("ann", "new");
		// The local hash now differs from the server's password "new", so the reset has to check
		// the password with the server.
		UserInfo.getInstance().setPassword(HashUtil.hash("old")); // changed on another device
		setPin("1234");
		Lanrovan l = startLanrovan();
		lock(l).findViewById(R.id.pswForget).performClick();
		setOnline(true);
		press(DialogInterface.BUTTON_POSITIVE); // PSWResetLocal
		// The reset form is the dialog's custom view, with name and password fields.
		View form = shadowOf(dialog()).getView();
		((EditText) form.findViewById(R.id.input_name)).setText("Ann");
		((EditText) form.findViewById(R.id.input_password)).setText("new");
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE); // the network warning
		assertEquals(l.getString(R.string.PSWResetSucceedPrompt), result());
		// A successful reset turns off the PIN and stores the hash of the server password.
		assertFalse(UserInfo.getInstance().isNeedLocalPassword());
		assertEquals(HashUtil.hash("new"), UserInfo.getInstance().getPassword());
		setOnline(false); // the unlocked startup chain would report the device
		press(DialogInterface.BUTTON_POSITIVE);
		// The final press lets the now-unlocked startup finish, which shows the sync button.
		assertEquals(View.VISIBLE, l.syncButton.getVisibility());
	}

	@Test
	public void syncEverythingAfterRegisteringInTheAccountDialog() throws Exception {
		// A local, unsynced outgo of 900 is saved, with the whole amount shared to member 1, so
		// that the sync has something to upload.
		Outgo o = new Outgo();
		o.setMoney(900);
		o.setSubTypeId(10001);
		o.setAccountId(1);
		o.setProjectId(1);
		o.setOutgoDate(System.currentTimeMillis() / 1000);
		o.getItems().add(new MemberShareInfo(o, 1, 900));
		o.setSynced(false);
		o.save();
		Lanrovan l = startLanrovan();
		whatsNew();
		setOnline(true);
		click(l, R.id.btn_main_synchronization);
		press(DialogInterface.BUTTON_POSITIVE); // the network warning
		// With no account on the device, sync starts AccountMgrDlg instead of uploading.
		Intent asked = shadowOf(l).getNextStartedActivity(); // no account yet
		AccountMgrDlg dlg = Robolectric.buildActivity(AccountMgrDlg.class, asked).setup().get();
		click(dlg, R.id.rb_register);
		DataManageTest.type(dlg, R.id.et_email, "cy@example.org");
		DataManageTest.type(dlg, R.id.et_id, "cy");
		DataManageTest.type(dlg, R.id.et_pw, "pw");
		DataManageTest.type(dlg, R.id.et_confirm_pw, "pw");
		click(dlg, R.id.btn_confirm);
		// Registration finishes off the main thread, so the test waits until the dialog closes
		// itself.
		await(() -> dlg.isFinishing());
		assertEquals("cy", UserInfo.getInstance().getUsername());
		// Handing the dialog's result back to Lanrovan lets it carry on with the sync.
		shadowOf(l).receiveResult(asked, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
		assertEquals(l.getString(R.string.txtSucceedPrompt), result());
		// After upload, the outgo is marked updatestatus 1 and has a server uuid.
		assertEquals(1, count("select count(*) from TBL_OUTGOINFO where money = 900 and updatestatus = 1 and uuid <> ''"));
	}

	@Test
	public void aboutShowsTheVersionChecksForANewOneAndSendsFeedback() throws Exception {
		account("ann", "pw");
		Lanrovan l = startLanrovan();
		whatsNew();
		setOnline(true);
		click(l, R.id.rb_main_more);
		assertEquals(l.getString(R.string.txtVersion, "1.0.0"), ((TextView) l.findViewById(R.id.tvVersion)).getText().toString());

		click(l, R.id.btn_sendFeedback);
		// Empty feedback is refused with a toast before any network call.
		assertEquals(l.getString(R.string.txtEmptyFeedback), ShadowToast.getTextOfLatestToast());
		((EditText) l.findViewById(R.id.et_feedback)).setText("more charts");
		click(l, R.id.btn_sendFeedback);
		press(DialogInterface.BUTTON_POSITIVE); // the network warning
		assertEquals(l.getString(R.string.txtSucceedPrompt), result());
		// The server receives the feedback with the username and a colon in front.
		assertEquals("ann: more charts", server.feedback.get(0));

		click(l, R.id.btn_checkUpdate);
		press(DialogInterface.BUTTON_POSITIVE);
		// The update check runs in the background, so the test waits until the version list
		// activity is started.
		await(() -> shadowOf(l).peekNextStartedActivity() != null);
		VersionList list = Robolectric.buildActivity(VersionList.class, shadowOf(l).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.IOList);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Faster sync and monthly statistics from the server", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		// The row's button starts an ACTION_VIEW intent whose data is the download link from the
		// server's version list.
		row.findViewById(R.id.bt).performClick();
		Intent download = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/lanrovan-1.1.0.apk", download.getDataString());
	}
}
