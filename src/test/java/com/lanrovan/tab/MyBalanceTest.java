/*
 * Checks MyBalance, which lists one month of records with outgo and income totals and can move
 * between months, filter by kind, take a query from MyBalanceQueryCondition and switch currencies.
 * setUp uses the Books helpers to store 12.00 outgo and 50.00 income this month and 3.00 outgo
 * last month, all on account 1. After each action Books.idle lets the screen's query finish before
 * rows or totals are read. The rows count includes day headers, so one day with two records gives
 * 3.
 */
package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyBalanceTest extends AppTestBase {
	/**
	 * The time is in seconds, matching the stored record dates.
	 */
	private final long now = System.currentTimeMillis() / 1000;
	private final long lastMonth = Books.monthsAgo(1);

	@Before
	public void setUp() throws Exception {
		Books.syncTasks();
		Books.outgo(1200, now, 1);
		Books.income(5000, now, 1);
		Books.outgo(300, lastMonth, 1);
	}

	private static MyBalance open() {
		MyBalance b = Robolectric.buildActivity(MyBalance.class).setup().get();
		Books.idle();
		return b;
	}

	private static String amount(Activity a, int id) {
		// The lazy prefix drops everything before the trailing number, so a label ending in
		// "$7.00" gives "7.00".
		return text(a, id).replaceAll(".*?([0-9.]+)$", "$1");
	}

	private static int rows(Activity a) {
		// The adapter count includes day header rows as well as records.
		return ((ListView) a.findViewById(R.id.lv_record)).getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMonthWithTotalsAndMovesToThePreviousOne() throws Exception {
		MyBalance b = Books.open(startLanrovan(), R.id.rb_main_detail, MyBalance.class);
		assertEquals(3, rows(b)); // a day header and two records
		assertEquals("12.00", amount(b, R.id.tv_stat_outgo));
		assertEquals("50.00", amount(b, R.id.tv_stat_income));

		b.findViewById(R.id.btn_date_prev).performClick();
		Books.idle();
		// Last month holds one header and the 3.00 outgo.
		assertEquals(2, rows(b));
		assertEquals("3.00", amount(b, R.id.tv_stat_outgo));
		assertEquals("0.00", amount(b, R.id.tv_stat_income));
	}

	@Test
	public void comingBackRequeriesTheList() {
		ActivityController<MyBalance> screen = Robolectric.buildActivity(MyBalance.class).setup();
		Books.idle();
		screen.pause();
		Books.outgo(500, now, 1); // as an edit in InputTrade would
		screen.resume();
		// The resume requeries: one header plus three records, and 12.00 + 5.00 gives 17.00 outgo.
		assertEquals(4, rows(screen.get()));
		assertEquals("17.00", amount(screen.get(), R.id.tv_stat_outgo));
	}

	@Test
	public void filterRadiosPickTheKindOfRecord() {
		MyBalance b = open();
		b.findViewById(R.id.rb_myBalance_filter_income).performClick();
		Books.idle();
		// recordKinds 2 is the income filter, giving one header plus the income. The transfer
		// filter shows nothing because none are stored.
		assertEquals(2, b.queryInfo.recordKinds);
		assertEquals(2, rows(b));
		b.findViewById(R.id.rb_myBalance_filter_transfer).performClick();
		Books.idle();
		assertEquals(0, rows(b));
	}

	@Test
	public void queryScreenSetsKindAndDateRange() {
		InputTradeTest.addAccount(3, "银行卡");
		MyBalance b = open();
		// Starting from account 3 shows that picking row 0 on the query screen resets the account
		// filter.
		b.queryInfo.accountId = 3; // picked in an earlier query
		b.findViewById(R.id.btn_main_more).performClick();
		Intent sent = shadowOf(b).getNextStartedActivityForResult().intent;
		MyBalanceQueryCondition c = Robolectric.buildActivity(MyBalanceQueryCondition.class, sent).setup().get();
		c.findViewById(R.id.layoutAccount).performClick();
		Books.idle();
		ChooseAccountFragment accounts = (ChooseAccountFragment) c.getFragmentManager().findFragmentByTag("Tag_ChooseAccount");
		assertEquals(3, accounts.getListAdapter().getCount()); // every account, not one money type's
		RecTestBase.pick(accounts, 0); // all accounts again
		c.findViewById(R.id.rbOutgo).performClick();
		c.findViewById(R.id.layoutDateShortcuts).performClick();
		Books.idle();
		ChooseArrayItemFragment times = (ChooseArrayItemFragment) c.getFragmentManager()
				.findFragmentByTag("Tag_ChooseDateShortcuts");
		times.getListView().performItemClick(null, 5, 5); // last month
		c.findViewById(R.id.btnSearch).performClick();

		// The query screen's result intent is handed back to MyBalance as an OK result.
		shadowOf(b).receiveResult(sent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Books.idle();
		// recordKinds 1 is outgo, and with last month chosen only the 3.00 outgo and its header
		// remain.
		assertEquals(1, b.queryInfo.recordKinds);
		assertEquals(2, rows(b));
		assertEquals("3.00", amount(b, R.id.tv_stat_outgo));
	}

	@Test
	public void theQueryScreenComesBackAfterARotationWithADateChooserOpen() {
		MyBalance b = open();
		b.findViewById(R.id.btn_main_more).performClick();
		ActivityController<MyBalanceQueryCondition> c = Robolectric.buildActivity(MyBalanceQueryCondition.class,
				shadowOf(b).getNextStartedActivityForResult().intent).setup();
		// For both rows the chooser is opened and the activity is recreated. Each time the
		// restored screen must still hold a fragment under the tag Tag_ChooseBeginMoney.
		for (int row : new int[] { R.id.layoutDateShortcuts, R.id.layoutBeginDate }) {
			c.get().findViewById(row).performClick();
			Books.idle();
			c.recreate();
			Books.idle();
			assertNotNull(c.get().getFragmentManager().findFragmentByTag("Tag_ChooseBeginMoney"));
		}
	}

	@Test
	public void incomeTypeOfTheQueryFiltersTheIncomes() {
		for (long type = 1; type <= 2; type++) {
			QueryInfo q = open().queryInfo;
			q.typeId = type; // where the query screen stores the chosen income type
			// The edited QueryInfo is passed in through the QUERYINFO extra. Only type 1 matches
			// setUp's income.
			MyBalance b = Robolectric.buildActivity(MyBalance.class, new Intent().putExtra("QUERYINFO", q)).setup().get();
			Books.idle();
			assertEquals(type == 1 ? "50.00" : "0.00", amount(b, R.id.tv_stat_income));
		}
	}

	@Test
	public void currenciesKeepTheirOwnTotals() throws Exception {
		long dollars = Books.dollarAccount(0);
		// A 7.00 outgo in dollars joins today's list as a third record, but it is counted only in
		// the dollar totals.
		Books.outgo(700, now, dollars);
		MyBalance b = open();
		assertEquals(4, rows(b));
		assertEquals("12.00", amount(b, R.id.tv_stat_outgo));
		// Moving to the next currency shows USD with just the dollar outgo and no income.
		b.findViewById(R.id.btn_moneytype_next).performClick();
		assertEquals("USD", text(b, R.id.tv_currentmoneytype));
		assertTrue(text(b, R.id.tv_stat_outgo).endsWith("$7.00"));
		assertEquals("0.00", amount(b, R.id.tv_stat_income));
	}
}
