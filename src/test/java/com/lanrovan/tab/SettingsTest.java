package com.lanrovan.tab;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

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

	@Test
	public void addAnOutgoSubTypeAndRenameIt() throws Exception {
		account("ann", "pw");
		Settings s = launch(Settings.class);
		click(s, R.id.rb_outgotypes_mgr);
		SettingOutgoTypeFragment page = (SettingOutgoTypeFragment) s.currentFragment;
		ExpandableListView list = page.outgoListView;
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		group.findViewById(R.id.btnAdd).performClick();
		enterName("Snacks");
		press(DialogInterface.BUTTON_POSITIVE);
		result();
		long id = count("select id from TBL_OUTGOSUBTYPEINFO where name = 'Snacks' and id / 10000 = 1");
		assertTrue(id > 0);

		list.expandGroup(0);
		int child = 0;
		while (list.getExpandableListAdapter().getChildId(0, child) != id) {
			child++;
		}
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), id);
		enterName("Sweets");
		press(DialogInterface.BUTTON_POSITIVE);
		result();
		assertEquals(id, count("select id from TBL_OUTGOSUBTYPEINFO where name = 'Sweets'"));
	}
}
