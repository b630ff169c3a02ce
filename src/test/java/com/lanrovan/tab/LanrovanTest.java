/*
 * Launches Lanrovan as a device would, with each launch in a new app process. It resets the
 * singletons that Robolectric keeps between activities, so each launch reads config.xml and the
 * database again. @Before gives a fresh data directory and @After resets the process state. given
 * writes rows through a short-lived init, so the data is on disk before the launch. The tests
 * follow the startup chain through the PIN lock, a what's-new dialog shown only once, usage
 * counts, outgo totals, tab buttons, the back key, exit and the reports sent to the server.
 */
package com.lanrovan.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanrovan.AppConfig;
import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.UserProfile;
import com.lanrovan.util.CalendarDate;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

/** The main screen through Lanrovan, launched as on a device: each launch in a new app process. */
@RunWith(RobolectricTestRunner.class)
public class LanrovanTest {
    /**
     * The controller is kept so that a test can destroy the activity before launching again.
     */
    private ActivityController<Lanrovan> controller;

    private static void clear(Class<?> c, String name) throws Exception {
        // Reflection reaches private static fields, and the null target in set is what a static
        // field takes.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** What a new process starts with (Robolectric keeps statics; config.xml is read again). */
    @After
    public void newProcess() throws Exception {
        // AppFrame is reset, the cached AppConfig and UserInfo are dropped, and MyApp is marked
        // uninitialized, so the next launch runs the full init.
        AppFrame.reset();
        clear(AppConfig.class, "instance");
        clear(UserInfo.class, "instance");
        MyApp.initialized = false;
    }

    /** A freshly installed app: this test's own data dir; offline unless a test reports to the server. */
    @Before
    public void freshDevice() throws Exception {
        AppTestBase.setOnline(false);
        newProcess();
        // dataPath and soPath are cleared on top of the newProcess reset, so the paths are worked
        // out again for this test rather than kept from an earlier one.
        clear(AppFrame.class, "dataPath");
        clear(AppFrame.class, "soPath");
    }

    /** Data already on the device before the app's process starts. */
    private void given(String sql, Object... args) throws Exception {
        // init opens the database so that execSQL works. The newProcess call afterwards makes the
        // launch start like a new process that finds the data already stored.
        MyApp.init(RuntimeEnvironment.getApplication());
        AppFrame.getInstance().getDatabase().execSQL(sql, args);
        newProcess();
    }

    private Lanrovan launch() {
        // setup drives the activity through create, start and resume, so the startup chain runs
        // before the checks.
        controller = Robolectric.buildActivity(Lanrovan.class).setup();
        assertEquals("http://127.0.0.1", AppFrame.serverUrl); // from config.xml, never the address in onCreate
        return controller.get();
    }

    /** A full press of the back key: down, where Lanrovan handles it, then up. */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs work posted by the key handling, such as a fragment switch,
        // before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.mainContent);
    }

    /**
     * Inserts an outgo on account 1 with the money in hundredths and the date in seconds.
     */
    private static final String OUTGO = "insert into TBL_OUTGOINFO (money, outgodate, accountid) values (?, ?, 1)";

    @Test
    public void firstStartRunsTheChainToTheHomeTabAndTellsWhatsNewOnce() throws Exception {
        Lanrovan a = launch();
        assertTrue(shown(a) instanceof HomeScreenFragment);
        assertEquals(View.VISIBLE, a.syncButton.getVisibility());
        assertEquals(View.GONE, a.loginMask.getVisibility());
        // The first launch records one use in TBL_USESTATISTIC.
        assertEquals(1, AppTestBase.count("select usecount from TBL_USESTATISTIC"));
        AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.txtUpdateInformationTitle), shadowOf(whatsNew).getTitle());
        whatsNew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        controller.destroy();
        newProcess();
        // The shadow's dialog record is cleared, so getLatestAlertDialog reflects only the second
        // launch.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second process shows no what's-new dialog and raises the count to 2.
        assertEquals(2, AppTestBase.count("select usecount from TBL_USESTATISTIC"));
    }

    @Test
    public void withAPinTheLockShowsFirstAndTheRightPinOpensTheHomeTab() throws Exception {
        // The PIN is written straight into TBL_USERINFO, which is where the next launch reads it.
        given("update TBL_USERINFO set localpassword = ?, isneedlocalpassword = 1", "1234");
        Lanrovan a = launch();
        Fragment lock = shown(a);
        assertTrue(lock instanceof SettingLocalPsw);
        assertEquals(View.INVISIBLE, a.syncButton.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the chain waits behind the lock
        AppTestBase.enterKeys(lock.getView(), "1234");
        assertTrue(shown(a) instanceof HomeScreenFragment);
        assertEquals(View.VISIBLE, a.syncButton.getVisibility());
        assertEquals(View.GONE, a.loginMask.getVisibility());
        // After the unlock, the startup chain goes on and shows its dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnTheLockWithAWrongPinLeavesTheApp() throws Exception {
        given("update TBL_USERINFO set localpassword = ?, isneedlocalpassword = 1", "1234");
        Lanrovan a = launch();
        AppTestBase.enterKeys(shown(a).getView(), "4321");
        // A wrong PIN leaves the lock in place.
        assertTrue(shown(a) instanceof SettingLocalPsw);
        back(a);
        assertTrue(a.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void totalsShowTheOutgoOfThisYearMonthAndDay() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        given(OUTGO, 1250, today.getTimeInMillis() / 1000);
        given(OUTGO, 300, today.getTimeInMillis() / 1000);
        given(OUTGO, 10000, lastMonth.getTimeInMillis() / 1000);
        Lanrovan a = launch();
        boolean sameYear = lastMonth.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        // Today's 1250 + 300 = 1550 gives 15.50. Last month's 10000 adds 100.00 to the year total
        // only when both dates fall in the same year, giving 115.50; when today is in January it
        // does not.
        assertEquals(sameYear ? "115.50" : "15.50", a.yearOutgoText.getText().toString());
        assertEquals("15.50", a.monthOutgoText.getText().toString());
        assertEquals("15.50", a.dayOutgoText.getText().toString());

        // a record saved in the record screen shows when that screen returns OK
        AppTestBase.click(a, R.id.rb_main_input);
        // The row is inserted while the record screen is open, as if that screen had saved it.
        AppFrame.getInstance().getDatabase().execSQL(OUTGO, new Object[] {50, today.getTimeInMillis() / 1000});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The RESULT_OK for the started record screen makes Lanrovan reload its totals: 15.50 +
        // 0.50 = 16.00.
        assertEquals("16.00", a.dayOutgoText.getText().toString());
    }

    @Test
    public void eachTabButtonOpensItsScreen() {
        Lanrovan a = launch();
        for (int i = 1; i < 6; i++) {
            AppTestBase.click(a, Lanrovan.tabIds[i]);
            // Each of tabIds 1 to 5 starts its tabClasses activity for a result, while the home
            // radio button stays checked.
            Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Lanrovan.tabClasses[i].getName(), started.getComponent().getClassName());
            assertEquals(R.id.rb_main_myhome, a.mainRadioGroup.getCheckedRadioButtonId());
        }
        AppTestBase.click(a, R.id.rb_main_more);
        // The More tab shows About inside mainContent instead of starting an activity.
        assertTrue(shown(a) instanceof About);
        AppTestBase.click(a, R.id.rb_main_myhome);
        assertTrue(shown(a) instanceof HomeScreenFragment);
    }

    @Test
    public void backGoesToTheHomeTabThenLeaves() {
        Lanrovan a = launch();
        AppTestBase.click(a, R.id.rb_main_more);
        // The first back press returns to the home tab, and only the second one finishes.
        back(a);
        assertTrue(shown(a) instanceof HomeScreenFragment);
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitEndsTheApp() {
        Lanrovan a = launch();
        a.exitButton.performClick();
        assertTrue(a.isFinishing());
        controller.destroy();
        // Destroying the activity after exit leaves MyApp uninitialized.
        assertFalse(MyApp.isInitialized());
    }

    @Test
    public void startupReportsUsageAndActivationToTheServer() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A row from yesterday gives the launch a past day's usage to report.
        given("insert into TBL_USESTATISTIC (ymd, usecount) values (?, 3)", CalendarDate.toYyyymmdd(yesterday.getTimeInMillis()));
        // port 80: the launch reports where Lanrovan.onCreate's fixed port says, so the stand-in listens there
        StandInServer server = StandInServer.start(80, new File("stubs/server/server-data.xml"));
        AppTestBase.setOnline(true);
        try {
            launch();
            // Both reports run in the background. The wait ends once activation is recorded and
            // the table holds a single row again.
            AppTestBase.await(() -> UserProfile.getLongProperty("PropActivated", 0) == 1
                    && AppTestBase.count("select count(*) from TBL_USESTATISTIC") == 1);
            assertEquals(1, server.usage.size());
            // The device is registered under the uuid that AppFrame holds.
            assertTrue(server.devices.containsKey(AppFrame.deviceUuid));
        } finally {
            // Stopping in finally frees port 80 even when an assertion fails.
            server.stop();
        }
    }
}
