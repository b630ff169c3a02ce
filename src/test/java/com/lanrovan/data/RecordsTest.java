/*
 * Saves accounts, members and outgo records through the data classes on a fresh database and reads
 * them back. The outgo helper builds a record with member shares and saves it. One test checks an
 * account's pinyin column and the order and values of saved shares. The other checks that an outgo
 * whose shares don't add up gets no id and adds nothing to the outgo total.
 */
package com.lanrovan.data;

import static org.junit.Assert.*;

import android.app.Application;

import com.lanrovan.TestDb;
import com.lanrovan.tab.AccountSqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordsTest {
	/**
	 * A fixed date in seconds, given to every outgo the helper makes.
	 */
	private static final long DAY = 1700000000L;

	@Before
	public void start() throws Exception {
		TestDb.start(null);
	}

	/** shares: member id, share money, ... */
	private static Outgo outgo(long account, long money, long... shares) {
		Outgo o = new Outgo();
		o.setSubTypeId(10001);
		o.setAccountId(account);
		o.setOutgoDate(DAY);
		// Shares come in pairs: 1, 1000, 2, 2000 adds member 1 with 1000 and member 2 with 2000;
		// an odd count throws at shares[i + 1].
		for (int i = 0; i < shares.length; i += 2) {
			o.getItems().add(new MemberShareInfo(o, shares[i], shares[i + 1]));
		}
		o.setMoney(money);
		o.save();
		return o;
	}

	@Test
	public void accountGetsItsPinyinAndAnOutgoKeepsTheSharesOfTwoMembers() {
		Account bank = new Account();
		bank.setName("招商b");
		bank.setAccountType(1);
		bank.save();
		assertEquals("zhaoshangb", SqlEntity.queryStringById("TBL_ACCOUNTINFO", "pinyin", (int) bank.getId()));

		MemberInfo b = new MemberInfo();
		b.setName("b");
		b.save();
		Outgo back = Outgo.findById(outgo(bank.getId(), 3000, 1, 1000, b.getId(), 2000).getId());
		assertEquals(2, back.getItems().size());
		assertEquals(2000, back.getItems().get(1).getShareMoney());
		assertEquals(b.getId(), back.getItems().get(1).getMemberId());
	}

	@Test
	public void outgoWhoseSharesDoNotAddUpIsNotSaved() {
		// Money 3000 against shares of 1000 + 1000 = 2000, so save leaves the id at 0.
		Outgo o = outgo(1, 3000, 1, 1000, 1, 1000);
		assertEquals(0, o.getId());
		assertEquals(0, AccountSqlHelper.sumOutgoMoney(0, Long.MAX_VALUE / 2));
	}
}
