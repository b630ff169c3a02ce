/*
 * Checks the home tab of the main activity: the list of recent records, the pie and histogram,
 * opening a record from the list, and deleting one from the context menu. setUp saves an outgo of
 * 1200 cents a minute ago and an income of 5000 now, before the activity starts, so the dashboard
 * loads both. It then takes the fragment the activity shows.
 */
package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {
	private Activity activity;
	private HomeScreenFragment home;

	@Before
	public void setUp() throws Exception {
		// Record dates are in seconds; the outgo is made one minute older than the income.
		long now = System.currentTimeMillis() / 1000;
		Books.outgo(1200, now - 60, 1);
		Books.income(5000, now, 1);
		activity = Books.home(startLanrovan());
		home = (HomeScreenFragment) ((Lanrovan) activity).currentFragment;
	}

	@Test
	public void dashboardShowsRecentRecordsPieAndHistogram() {
		assertEquals(2, home.recordList.getAdapter().getCount());
		assertTrue(home.pieView.hasData()); // outgo by type
		assertEquals(1, home.pieList.getAdapter().getCount());
		// The histogram's first entry is the 1200-cent outgo, shown as 12.00.
		assertEquals("12.00", ((Hashtable) home.histogramRecords.get(0)).get("TAG_FIRST"));

		Spinner right = (Spinner) activity.findViewById(R.id.spn_right_forms);
		// Calls the right spinner's listener for position 3 as a selection would, and idle lets
		// the new list load.
		right.getOnItemSelectedListener().onItemSelected(right, null, 3, 3); // income and outgo by month
		Books.idle();
		assertTrue(home.histogramList.getAdapter() instanceof PieChartAdapter);
		// One entry for each of twelve months.
		assertEquals(12, home.histogramRecords.size());
	}

	@Test
	public void tappingARecordOpensItForEditing() {
		// Row 1 holds the outgo, as the extras show: type 0 and id 1.
		home.recordList.performItemClick(null, 1, home.recordList.getAdapter().getItemId(1));
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(InputTrade.class.getName(), edit.getComponent().getClassName());
		assertEquals(0, edit.getIntExtra("Extra_Type", -1));
		assertEquals(1L, edit.getLongExtra("Extra_Id", 0));
	}

	@Test
	public void contextMenuDeletesARecord() {
		// The item's menu info carries position 1, as a long press on that row would.
		home.onContextItemSelected(new RoboMenuItem(R.id.idDelete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 1, 1); // the outgo
			}
		});
		Books.idle();
		assertEquals(1, home.recordList.getAdapter().getCount());
		// Deleting the only outgo leaves one record and an empty pie.
		assertFalse(home.pieView.hasData());
	}
}
