/*
 * Robolectric tests of the Statistics screen. setUp writes three outgoes to account 1: 1200 and
 * 300 now, and 500 a month ago. Each test opens the activity and reads the rows that its current
 * fragment computed. The tests cover the by-type sum and its condition screen, the by-month legend
 * and bar layout, the by-member tab, the balance page with a second currency, and a by-month query
 * answered by the sync server. The seed data gives the expected numbers: the two current outgoes
 * show as "15.00", and the older one shows alone as "5.00".
 */
package com.lanrovan.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.sync.ResultListener;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.util.CalendarDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTestBase {
	private final long now = System.currentTimeMillis() / 1000;
	private Statistics statistics;

	@Before
	public void setUp() throws Exception {
		Books.outgo(1200, now, 1);
		Books.outgo(300, now, 1);
		Books.outgo(500, Books.monthsAgo(1), 1);
	}

	/**
	 * Books.idle() runs after setup so that pending work has finished before the fragment's
	 * results are read. The cast expects the general fragment to be the one shown first.
	 */
	private StatisticsGeneralFragment open() {
		statistics = Robolectric.buildActivity(Statistics.class).setup().get();
		Books.idle();
		return (StatisticsGeneralFragment) statistics.currentFragment;
	}

	private static Object first(StatisticsGeneralFragment f, int row) {
		// Each results row is a Hashtable, and TAG_FIRST holds its first value column as a
		// formatted string.
		return ((Hashtable) f.getResults().get(row)).get("TAG_FIRST");
	}

	@Test
	public void outgoByTypeSumsOneTypeAndTakesItsConditions() throws Exception {
		statistics = Books.open(startLanrovan(), R.id.rb_main_forms, Statistics.class);
		StatisticsGeneralFragment f = (StatisticsGeneralFragment) statistics.currentFragment;
		// A single row of "15.00" (1200 + 300) shows that the default range leaves out last
		// month's 500.
		assertEquals(1, f.getResults().size());
		assertEquals("15.00", first(f, 0));
		assertEquals(1, f.listView.getAdapter().getCount());
		click(statistics, R.id.rbPie);
		assertEquals(View.VISIBLE, f.pieView.getVisibility());
		assertTrue(f.listView.getAdapter() instanceof PieLegendAdapter);

		f.moreButton.performClick();
		Intent sent = shadowOf(statistics).getNextStartedActivityForResult().intent;
		assertEquals(StatConditionOutgoTypes.class.getName(), sent.getComponent().getClassName());
		StatCondition c = Robolectric.buildActivity(StatConditionOutgoTypes.class, sent).setup().get();
		Books.idle();
		ChooseArrayItemFragment times = (ChooseArrayItemFragment) c.getFragmentManager()
				.findFragmentByTag("Tag_ChooseDateShortcuts");
		times.getListView().performItemClick(null, 5, 5); // last month
		InputTradeTest.addAccount(3, "银行卡");
		c.accountLayout.performClick();
		Books.idle();
		RecTestBase.pick((ChooseAccountFragment) c.getFragmentManager().findFragmentByTag("Tag_ChooseAccount"), 2);
		c.projectLayout.performClick();
		Books.idle();
		assertTrue(c.projectLayout.isSelected());
		assertNotNull(c.getFragmentManager().findFragmentByTag("Tag_ChooseProject"));
		c.accountLayout.performClick(); // opened again, it lists every account, not one money type's
		Books.idle();
		ChooseAccountFragment accounts = (ChooseAccountFragment) c.getFragmentManager().findFragmentByTag("Tag_ChooseAccount");
		assertEquals(3, accounts.getListAdapter().getCount());
		RecTestBase.pick(accounts, 0); // all accounts again
		c.queryButton.performClick();
		shadowOf(statistics).receiveResult(sent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Books.idle();
		// Only last month's 500 is left after the query, so the chosen date shortcut took effect
		// and the reselected "all accounts" does not filter it out.
		assertEquals("5.00", first(f, 0));
	}

	private static Object field(Object o, String name) throws Exception {
		// The field is always looked up on Histogram, so o must be a Histogram.
		Field f = Histogram.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Where a TextView's text starts or ends in its row, in pixels. */
	private static float textEdge(TextView t, boolean end) {
		return t.getLeft() + t.getTotalPaddingLeft() + (end ? t.getLayout().getLineRight(0) : t.getLayout().getLineLeft(0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "xlarge-land")
	public void incomeAgainstOutgoByMonthGivesEachLabelItsRoom() throws Exception {
		StatisticsGeneralFragment f = open();
		click(statistics, R.id.rb_stat_IO_by_month);
		// the legend's label and first value stand apart by more than a space
		View row = f.listView.getChildAt(0);
		TextView label = row.findViewById(R.id.listitem1), first = row.findViewById(R.id.listitem2);
		assertTrue(textEdge(first, false) - textEdge(label, true) > label.getPaint().measureText(" "));
		// each bar slot of the chart is wider than its "yyyy/MM" label
		float slot = (Float) field(f.histogramView, "barWidth") + (Float) field(f.histogramView, "barInterval");
		assertTrue(slot > ((Paint) field(f.histogramView, "textPaint")).measureText(label.getText().toString()));
	}

	@Test
	public void byMemberTabSumsTheShares() {
		StatisticsGeneralFragment f = open();
		statistics.findViewById(R.id.rb_stat_by_member).performClick();
		Books.idle();
		assertEquals(MemberStat.class, f.dataProvider.getClass());
		assertEquals("自己", ((Hashtable) f.getResults().get(0)).get("TAG_LABLE"));
		// The member row carries the same current-month total of 15.00, so the shares add up to
		// the whole outgo.
		assertEquals("15.00", first(f, 0));
	}

	@Test
	public void balancePageListsAccountsAndCurrencies() throws Exception {
		long dollars = Books.dollarAccount(10000);
		// 10000 minus this 700 leaves 9300, which is shown as "93.00" on the dollar account's row
		// and in the currency list.
		Books.outgo(700, now, dollars);
		open();
		statistics.findViewById(R.id.rb_stat_by_balance).performClick();
		// The balance fragment replaces the general one only after the pending transaction runs,
		// so currentFragment is read after this call.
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

	@Test
	public void fromTheServerBoxAsksTheServer() throws Exception {
		account("erin", "secret");
		// One outgo of 19.75 dated now, with a single member share of the same amount, so the
		// server's month sum for it is 19.75.
		String outgo = "<o><r>o1</r><ab>19.75</ab><ap>" + now + "</ap><al>0</al><am><an><ao>m1</ao><ab>19.75</ab></an></am></o>";
		UploadTask seed = new UploadTask();
		seed.setPayloadText(RequestXml.buildRequestWithBody(outgo));
		// A one-element array lets the listener store the result, because the anonymous class can
		// only capture effectively final locals.
		final TaskResult[] seeded = new TaskResult[1];
		TaskManager m = new TaskManager(new ResultListener() {
			public void onResult(TaskResult r) { seeded[0] = r; }
			public void onStatus(String msg) { }
			public void onProgress(int a, int b) { }
		});
		m.addTask(seed);
		m.addTask(new ResponseParseTask());
		m.start();
		await(() -> seeded[0] != null);

		StatisticsGeneralFragment f = open();
		click(statistics, R.id.rb_stat_by_month);
		f.moreButton.performClick();
		Intent sent = shadowOf(statistics).getNextStartedActivityForResult().intent;
		StatCondition c = Robolectric.buildActivity(StatConditionByMonth.class, sent).setup().get();
		c.fromServerBox.performClick();
		press(DialogInterface.BUTTON_POSITIVE); // the server-query prompt
		c.queryButton.performClick();
		shadowOf(statistics).receiveResult(sent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		Books.idle();
		press(DialogInterface.BUTTON_POSITIVE); // the network warning
		await(() -> !dialog().isShowing());

		// Dividing the yyyymmdd value by 100 drops the day, and taking it mod 100 keeps the month,
		// from 1 to 12.
		int month = (int) (CalendarDate.toYyyymmdd(now * 1000) / 100 % 100);
		// Row month - 1 is this month's row. 19.75 instead of the local 15.00 shows that the
		// figures came from the server.
		assertEquals("19.75", first(f, month - 1)); // the local book has 15.00 this month
	}
}
