/*
 * Works the data management activity through its tabs against the local server from AppTestBase:
 * register and log in, upload a new outgo, clean a month and download it again, refuse a bad clean
 * range, and reset the data. Each job starts with a click on its button and is confirmed with
 * press where a dialog asks. result waits for the dialog the job ends with, and database counts
 * check the outcome. pickMonth works the separate date chooser activity and feeds its result back
 * as the activity would receive it.
 */
package com.lanrovan.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanrovan.UserInfo;
import com.lanrovan.data.MemberShareInfo;
import com.lanrovan.data.Outgo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the data management activity: online account, upload, download, clean and reset. */
@RunWith(RobolectricTestRunner.class)
public class DataManageTest extends AppTestBase {
	/**
	 * Finds the one outgo the first test saves by its money and comment; asserts append further
	 * conditions.
	 */
	static final String OUTGO = "select count(*) from TBL_OUTGOINFO where money = 4200 and comment = 'books'";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void pickMonth(DataManage dm, int row, Calendar month) {
		pickMonth(dm, row, month, 0);
	}

	/** Picks a month in the date chooser the row opens, turns its month wheel on by turn rows and hands its result back. */
	static void pickMonth(DataManage dm, int row, Calendar month, int turn) {
		// The row starts the chooser for a result, and the chooser is built from that same intent
		// so its extras arrive.
		click(dm, row);
		Intent asked = shadowOf(dm).getNextStartedActivity();
		DataManageDateChoose chooser = Robolectric.buildActivity(DataManageDateChoose.class, asked).setup().get();
		// The date is set before any wheel turn, so turn counts from this month.
		chooser.datePicker.setDate(month.getTime());
		if (turn != 0) {
			ChooserTest.settle(chooser.datePicker, R.id.id_month, turn, R.id.id_day, R.id.id_month, R.id.id_year);
		}
		click(chooser, R.id.btn_ok);
		// Hands the chooser's result to the activity as a reply to the request it made.
		shadowOf(dm).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}

	@Test
	public void registerUploadCleanTheMonthAndDownloadItAgain() throws Exception {
		DataManage dm = launch(DataManage.class);
		click(dm, R.id.rb_member_mgr);
		type(dm, R.id.etRegisterEm, "bob@example.org");
		type(dm, R.id.etRegisterId, "bob");
		type(dm, R.id.etRegisterPw, "pw");
		type(dm, R.id.etRegisterConfirmPw, "pw");
		// Registration runs as a network job; result waits until its progress dialog is replaced.
		click(dm, R.id.btn_register_account);
		assertEquals(dm.getString(R.string.txtSucceedPrompt), result());
		assertEquals("bob", UserInfo.getInstance().getUsername());

		Outgo o = new Outgo();
		o.setMoney(4200);
		o.setSubTypeId(10001);
		o.setAccountId(1);
		o.setProjectId(1);
		o.setOutgoDate(System.currentTimeMillis() / 1000);
		o.setComment("books");
		o.getItems().add(new MemberShareInfo(o, 1, 4200));
		o.setSynced(false); // not yet synced, as OutgoTab saves it
		o.save();

		click(dm, R.id.rb_account_mgr);
		click(dm, R.id.btnUploadData);
		press(DialogInterface.BUTTON_POSITIVE); // the network warning
		assertEquals(dm.getString(R.string.backupSuccess), result());
		// After the upload the outgo has updatestatus 1 and a non-empty uuid.
		assertEquals(1, count(OUTGO + " and updatestatus = 1 and uuid <> ''"));

		click(dm, R.id.rb_project_mgr);
		// Start and end both fall in this month, so the clean covers the outgo saved today.
		pickMonth(dm, R.id.layoutStartDate, Calendar.getInstance());
		pickMonth(dm, R.id.layoutEndDate, Calendar.getInstance());
		((CheckBox) dm.findViewById(R.id.cbCleanData)).setChecked(false);
		click(dm, R.id.btn_clean_data);
		press(DialogInterface.BUTTON_POSITIVE); // txtClearPrompt
		assertEquals(dm.getString(R.string.txtSucceedPrompt), result());
		// The clean removed the outgo, its member shares and every row of TBL_UPDATETIME.
		assertEquals(0, count(OUTGO));
		assertEquals(0, count("select count(*) from TBL_OUTGOMEMBERINFO"));
		assertEquals(0, count("select count(*) from TBL_UPDATETIME"));

		click(dm, R.id.rb_account_mgr);
		click(dm, R.id.btnDownData);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(dm.getString(R.string.txtSucceedPrompt), result());
		// The download brings the outgo back with updatestatus 1 and its 4200 share.
		assertEquals(1, count(OUTGO + " and updatestatus = 1"));
		assertEquals(4200, count("select sum(sharemoney) from TBL_OUTGOMEMBERINFO"));
	}

	@Test
	public void aCleanRangeEndingBeforeItsStartIsRefusedAndResetRestoresTheFirstDatabase() throws Exception {
		DataManage dm = launch(DataManage.class);
		click(dm, R.id.rb_project_mgr);
		Calendar december31 = Calendar.getInstance();
		december31.set(Calendar.MONTH, Calendar.DECEMBER);
		december31.set(Calendar.DAY_OF_MONTH, 31);
		// The start stays on 31 December of this year.
		pickMonth(dm, R.id.layoutStartDate, december31);
		pickMonth(dm, R.id.layoutEndDate, december31, -1); // its month wheel turned back: 30 November
		click(dm, R.id.btn_clean_data);
		// The end lies before the start, so cleaning stops at this message dialog.
		assertEquals(dm.getString(R.string.timeIlegalClear), shadowOf(dialog()).getMessage().toString());

		// A stored user name lets the test see that reset clears it back to "".
		UserInfo.getInstance().setUsername("someone");
		UserInfo.getInstance().saveUserInfo();
		click(dm, R.id.btn_init_data);
		press(DialogInterface.BUTTON_POSITIVE); // txtResetPrompt
		// Only waits for the job to end; its message is not checked.
		result();
		assertEquals("", UserInfo.getInstance().getUsername());
	}

	@Test
	public void logInThenSwitchToAnotherAccount() throws Exception {
		DataManage dm = launch(DataManage.class);
		click(dm, R.id.rb_member_mgr);
		type(dm, R.id.etConfigId, "ann");
		type(dm, R.id.etConfigPw, "pw");
		click(dm, R.id.btn_set_account);
		// The success dialog is already up after the click, so it is read without result's wait.
		assertEquals(dm.getString(R.string.txtSucceedPrompt), shadowOf(dialog()).getMessage().toString());
		assertEquals("ann", UserInfo.getInstance().getUsername());

		type(dm, R.id.etConfigId, "bob");
		type(dm, R.id.etConfigPw, "pw2");
		click(dm, R.id.btn_set_account);
		// With a user already set, another login first asks to switch accounts, and the name
		// changes only after OK.
		assertEquals(dm.getString(R.string.changeAccountPrompt), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("bob", UserInfo.getInstance().getUsername());
		click(dm, R.id.btn_return);
		// Return reports RESULT_OK to the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(dm).getResultCode());
	}
}
