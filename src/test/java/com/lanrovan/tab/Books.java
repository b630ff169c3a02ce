package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lanrovan.data.Account;
import com.lanrovan.data.Income;
import com.lanrovan.data.MemberShareInfo;
import com.lanrovan.data.MoneyType;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.SqlEntity;
import com.lanrovan.data.TransferItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

/** Records made through the app's data classes, and ways into the screens as the app opens them. */
final class Books {
	/** AsyncTasks run where they are started; their results still go through the main looper. */
	static void syncTasks() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The main activity (AppTestBase.startLanrovan) after its startup chain, on the home tab. */
	static Lanrovan home(Lanrovan home) {
		AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
		if (whatsNew != null && whatsNew.isShowing()) {
			whatsNew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		idle();
		return home;
	}

	/** Taps a tab of the main activity and starts the activity it asks for. */
	static <T extends Activity> T open(Lanrovan main, int tab, Class<T> c) {
		Lanrovan home = home(main);
		home.findViewById(tab).performClick();
		idle();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(c.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	static void idle() {
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Noon of the 15th, months back from this month, in seconds. */
	static long monthsAgo(int months) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 15);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.add(Calendar.MONTH, -months);
		return c.getTimeInMillis() / 1000;
	}

	static void outgo(long cents, long seconds, long account) {
		Outgo o = new Outgo();
		o.getItems().add(new MemberShareInfo(o, 1, cents));
		o.setMoney(cents);
		o.setOutgoDate(seconds);
		o.setAccountId(account);
		o.save();
	}

	static void income(long cents, long seconds, long account) {
		Income i = new Income();
		i.getItems().add(new MemberShareInfo(i, 1, cents));
		i.setMoney(cents);
		i.setIncomeDate(seconds);
		i.setAccountId(account);
		i.save();
	}

	static void transfer(long cents, long seconds, long from, long to) {
		TransferItem t = new TransferItem();
		t.setTransferOutMoney(cents);
		t.setTransferInMoney(cents);
		t.setTransferOutAccountId(from);
		t.setTransferInAccountId(to);
		t.setDate(seconds);
		t.save();
	}

	/** A second currency ($, order 2) and an account in it with an opening balance; its id. */
	static long dollarAccount(long balance) throws Exception {
		String xml = "<x><r>usd</r><s>USD</s><w>2</w><az>USD</az><ba>$</ba></x>";
		MoneyType.fromXml(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement()).save();
		Account a = new Account();
		a.setName("Dollars");
		a.setMoneyType(SqlEntity.maxId("TBL_MONEYTYPE"));
		a.setHasBalance(balance != 0);
		a.setBalance(balance);
		a.save();
		return a.getId();
	}
}
