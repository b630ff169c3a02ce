package com.lanrovan.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTestBase {
	private final long now = System.currentTimeMillis() / 1000;
	private Statistics statistics;

	@Before
	public void setUp() throws Exception {
		Books.syncTasks();
		Books.outgo(1200, now, 1);
		Books.outgo(300, now, 1);
		Books.outgo(500, Books.monthsAgo(1), 1);
	}

	private StatisticsGeneralFragment open() {
		statistics = Robolectric.buildActivity(Statistics.class).setup().get();
		Books.idle();
		return (StatisticsGeneralFragment) statistics.currentFragment;
	}

	private static Object first(StatisticsGeneralFragment f, int row) {
		return ((Hashtable) f.getResults().get(row)).get("TAG_FIRST");
	}

	@Test
	public void outgoByTypeSumsOneTypeAndTakesItsConditions() throws Exception {
		statistics = Books.open(R.id.rb_main_forms, Statistics.class);
		StatisticsGeneralFragment f = (StatisticsGeneralFragment) statistics.currentFragment;
		assertEquals(1, f.getResults().size());
		assertEquals("15.00", first(f, 0));
		assertEquals(1, f.listView.getAdapter().getCount());

		f.moreButton.performClick();
		Intent sent = shadowOf(statistics).getNextStartedActivityForResult().intent;
		assertEquals(StatConditionOutgoTypes.class.getName(), sent.getComponent().getClassName());
		StatCondition c = Robolectric.buildActivity(StatConditionOutgoTypes.class, sent).setup().get();
		Books.idle();
		ChooseArrayItemFragment times = (ChooseArrayItemFragment) c.getFragmentManager()
				.findFragmentByTag("Tag_ChooseDateShortcuts");
		times.getListView().performItemClick(null, 5, 5); // last month
		c.queryButton.performClick();
		shadowOf(statistics).receiveResult(sent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Books.idle();
		assertEquals("5.00", first(f, 0));
	}

	@Test
	public void byMemberTabSumsTheShares() {
		StatisticsGeneralFragment f = open();
		statistics.findViewById(R.id.rb_stat_by_member).performClick();
		Books.idle();
		assertEquals(MemberStat.class, f.dataProvider.getClass());
		assertEquals("自己", ((Hashtable) f.getResults().get(0)).get("TAG_LABLE"));
		assertEquals("15.00", first(f, 0));
	}

	@Test
	public void balancePageListsAccountsAndCurrencies() throws Exception {
		long dollars = Books.dollarAccount(10000);
		Books.outgo(700, now, dollars);
		open();
		statistics.findViewById(R.id.rb_stat_by_balance).performClick();
		statistics.getFragmentManager().executePendingTransactions();
		Books.idle();
		StatisticsBalanceFragment b = (StatisticsBalanceFragment) statistics.currentFragment;
		assertEquals("0", ((Hashtable) b.accountList.get(0)).get("TAG_INITED"));
		assertEquals("93.00", ((Hashtable) b.accountList.get(1)).get("TAG_FIRST"));
		assertEquals(View.VISIBLE, b.balanceListView.getVisibility());

		b.secondRadio.performClick();
		assertEquals(View.VISIBLE, b.nameListView.getVisibility());
		assertArrayEquals(new String[] { "人民币", "USD" }, b.names);
		assertArrayEquals(new String[] { "0.00", "93.00" }, b.balances);
	}
}
