/*
 * Runs jobs of the Settings activity through its left panel and pages. It opens Settings from the
 * main screen onto the account list, adds a member through the server, adds and renames an outgo
 * sub type, turns off the network warning before changing the default currency, and opens, changes
 * and closes the local PIN on the keypad. keypad returns the PIN fragment in mainContent, hint
 * reads its prompt, and backPressed performs the fragment back-stack pop that Robolectric leaves
 * out.
 */
package com.lanrovan.tab;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.UserProfile;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the Settings activity, through its left panel and pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	@Test
	public void theMainScreenOpensSettingsOnTheAccountListAndItsReturnButtonReportsOk() throws Exception {
		Lanrovan l = startLanrovan();
		press(DialogInterface.BUTTON_POSITIVE); // what's new
		click(l, R.id.rb_main_setting);
		Settings s = Robolectric.buildActivity(Settings.class, shadowOf(l).getNextStartedActivity()).setup().get();
		// Settings opens on the account list, which holds only the default account.
		assertTrue(s.currentFragment instanceof SettingAccountMgr);
		assertEquals(1, ((ListView) s.findViewById(R.id.listView)).getAdapter().getCount());
		click(s, R.id.btnAddNew);
		assertEquals(InputAccount.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		click(s, R.id.btn_return);
		assertTrue(s.isFinishing());
		// The return button finishes Settings with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}

	@Test
	public void addAMemberThroughTheServer() throws Exception {
		account("ann", "pw");
		Settings s = launch(Settings.class);
		click(s, R.id.rb_member_mgr);
		assertTrue(s.currentFragment instanceof SettingMemberFragment);
		click(s, R.id.btnAddNew);
		enterName("Grandma");
		press(DialogInterface.BUTTON_POSITIVE); // the network warning
		assertEquals(s.getString(R.string.txtSucceedPrompt), result());
		// The member is stored with a uuid from the server.
		assertEquals(1, count("select count(*) from TBL_MEMBERINFO where name = 'Grandma' and uuid <> ''"));
	}

	@Test
	public void addAnOutgoSubTypeAndRenameIt() throws Exception {
		account("ann", "pw");
		Settings s = launch(Settings.class);
		click(s, R.id.rb_outgotypes_mgr);
		SettingOutgoTypeFragment page = (SettingOutgoTypeFragment) s.currentFragment;
		ExpandableListView list = page.outgoListView;
		// The group view is built directly to reach the add button of main type 0.
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		group.findViewById(R.id.btnAdd).performClick();
		enterName("Snacks");
		press(DialogInterface.BUTTON_POSITIVE);
		result();
		// Sub types of main type 1 have ids in the 10000s, so id / 10000 = 1 ties the new one to
		// that group.
		long id = count("select id from TBL_OUTGOSUBTYPEINFO where name = 'Snacks' and id / 10000 = 1");
		assertTrue(id > 0);

		list.expandGroup(0);
		int child = 0;
		// Finds the child position of the new id, since its place in the group is not fixed.
		while (list.getExpandableListAdapter().getChildId(0, child) != id) {
			child++;
		}
		// The packed child position is turned into the list's flat position before the tap.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), id);
		enterName("Sweets");
		press(DialogInterface.BUTTON_POSITIVE);
		result();
		// Renaming keeps the same id.
		assertEquals(id, count("select id from TBL_OUTGOSUBTYPEINFO where name = 'Sweets'"));
	}

	@Test
	public void switchOffTheNetworkWarningThenChangeTheDefaultCurrency() throws Exception {
		account("ann", "pw");
		// A second currency with id 2 is added so that there is one to pick.
		AppFrame.getInstance().getDatabase().execSQL("insert into TBL_MONEYTYPE (id, uuid, name, shortname, flag, orderno)"
				+ " values (2, '2', 'US Dollar', 'USD', '$', 2)");
		Settings s = launch(Settings.class);
		click(s, R.id.rb_prefer_mgr);
		SettingPreferFragment page = (SettingPreferFragment) s.currentFragment;
		assertTrue(page.networkWarningBox.isChecked());
		click(s, R.id.cbNetworkAccess);
		// Unticking the box stores 0 under ShowNetworkWarning.
		assertEquals(0, UserProfile.getLongProperty("ShowNetworkWarning", 1));

		click(s, R.id.layoutMoneyType);
		// The dialog item is found by its name, not by a fixed position.
		shadowOf(dialog()).clickOnItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf("US Dollar"));
		assertEquals(s.getString(R.string.txtSucceedPrompt), result()); // no warning asked first
		// The default currency becomes id 2, and the page shows its name.
		assertEquals(2, UserInfo.getInstance().getDefaultMoneyType());
		assertEquals("US Dollar", page.moneyTypeText.getText().toString());
		assertFalse(page.networkWarningBox.isChecked());
	}

	static View keypad(Settings s) {
		return s.getFragmentManager().findFragmentById(R.id.mainContent).getView();
	}

	/** Robolectric's Activity.onBackPressed only finishes; the platform first pops the fragment back stack. */
	static void backPressed(Settings s) {
		// The activity must already be finishing. That flag is cleared and the back stack is
		// popped, as the platform would do.
		assertTrue(s.isFinishing());
		shadowOf(s).resetIsFinishing();
		s.getFragmentManager().popBackStackImmediate();
	}

	static String hint(Settings s) {
		return ((TextView) keypad(s).findViewById(R.id.tvPswHint)).getText().toString();
	}

	@Test
	public void openChangeAndCloseTheLocalPin() throws Exception {
		Settings s = launch(Settings.class);
		click(s, R.id.rb_prefer_mgr);
		click(s, R.id.pswOpen);
		// Eight keys are two four-digit entries, and the second does not match the first.
		enterKeys(keypad(s), "12341235"); // a second entry that differs is refused
		assertEquals(s.getString(R.string.PSWUnmatched), hint(s));
		assertFalse(UserInfo.getInstance().isNeedLocalPassword());
		enterKeys(keypad(s), "12341234");
		assertEquals("1234", UserInfo.getInstance().getLocalPassword());
		assertTrue(UserInfo.getInstance().isNeedLocalPassword());
		backPressed(s);

		click(s, R.id.pswChange);
		// Changing the PIN asks for the current one first, and 9999 is not it.
		enterKeys(keypad(s), "9999"); // a wrong PIN is refused
		assertEquals(s.getString(R.string.PSWUnmatched), hint(s));
		// Twelve keys: the current 1234, the new 5678, and 5678 again to confirm.
		enterKeys(keypad(s), "123456785678");
		assertEquals("5678", UserInfo.getInstance().getLocalPassword());
		backPressed(s);

		click(s, R.id.pswClose);
		// 1234 is no longer the PIN, so the lock stays on until 5678 is entered.
		enterKeys(keypad(s), "1234");
		assertTrue(UserInfo.getInstance().isNeedLocalPassword());
		enterKeys(keypad(s), "5678");
		assertFalse(UserInfo.getInstance().isNeedLocalPassword());
		backPressed(s);
		// With the PIN closed, the button to open one shows again.
		assertEquals(View.VISIBLE, s.findViewById(R.id.pswOpen).getVisibility());
	}
}
