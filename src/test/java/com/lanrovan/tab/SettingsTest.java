package com.lanrovan.tab;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the Settings activity, through its left panel and pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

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
		assertEquals(1, count("select count(*) from TBL_MEMBERINFO where name = 'Grandma' and uuid <> ''"));
	}
}
