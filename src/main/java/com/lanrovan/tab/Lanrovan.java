package com.lanrovan.tab;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

/**
 * This is the main activity of the app
 * It deals with fragment switching, the local password lock, the startup task chain and the outgo money display
 */
public class Lanrovan extends Activity implements FragmentResultListener {
    //used when back is pressed for locking the screen
    SettingLocalPsw localPassword;
    //receives the activity results forwarded by this activity
    ActivityResultHandler resultListener = null;
    /**
     * onCreate replaces this with the chain it builds, so handleLockScreen resumes or aborts the
     * chain that is actually running.
     */
    TaskQueue startupChain = new TaskQueue();
    /**
     * a list of radio group resource ids for tabbing the app
     * if you change this you need to change the other static lists too
     */
    final static int[] tabIds = {R.id.rb_main_myhome, R.id.rb_main_input, R.id.rb_main_detail,
            R.id.rb_main_forms, R.id.rb_main_data, R.id.rb_main_setting, R.id.rb_main_more};
    /**
     * a list of classes belonging to the radio buttons
     */
    final static Class[] tabClasses = {null, InputTrade.class, MyBalance.class, Statistics.class,
            DataManage.class, Settings.class, null};
    /**
     * fragment shown in the main content area
     */
    LanrovanFragment currentFragment;
    /**
     * id constant of currently selected tab button
     */
    int currentTabId;

    TextView yearOutgoText;
    TextView monthOutgoText;
    TextView dayOutgoText;
    Button exitButton;
    RadioGroup mainRadioGroup;

    Button syncButton;
    /**
     * listener for the buttons in Lanrovan.
     */
    private View.OnClickListener clickListener = new LanrovanClickListener(this);
    RadioGroup.OnCheckedChangeListener checkedListener = new LanrovanTabCheckListener(this);
    View loginMask;

    /**
     * Only the home and more tabs create a fragment here. The setting tab records its id and keeps
     * the current content. Other ids return early, but only after currentTabId has been updated.
     */
    final void switchTab(int id) {
        if (id != currentTabId) {
            currentTabId = id;

            // Cleared first, so a tab without a fragment leaves it null and onActivityResult skips
            // forwarding.
            currentFragment = null;
            switch (id) {
                case R.id.rb_main_myhome: {
                    currentFragment = new HomeScreenFragment();
                }
                break;
                case R.id.rb_main_setting:
                    break;
                case R.id.rb_main_more: {
                    currentFragment = new About();
                }
                break;
                default: // other tabs are not handled here
                    return;
            }
            if (currentFragment != null) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.mainContent, currentFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        }
    }

    /**
     * Checks the local password lock, if one is shown.
     * Resumes the startup chain when unlocked, otherwise aborts it and finishes the activity.
     * @return true if the lock was unlocked
     */
    private boolean handleLockScreen() {
        // With no lock present this returns false. Once unlocked, the lock is dropped, so later
        // calls also return false.
        if (localPassword != null) {
            boolean isUnlocked = localPassword.isUnlocked();
            if (isUnlocked) {
                // Unlocking resumes the startup chain, shows the sync button, opens the home tab
                // and removes the mask.
                startupChain.resume();
                syncButton.setVisibility(View.VISIBLE);
                switchTab(tabIds[0]);	// Default start
                loginMask.setVisibility(View.GONE);
                localPassword = null;	// Destroy
                return true;
            } else {
                // terminate the application if not unlocked
                startupChain.abort();
                finish();
            }
        }
        return false;
    }

    final void refreshTotals() {
        long yearOutgo, monthOutgo, dayOutgo;
        java.util.Date start = new java.util.Date();
        java.util.Date end = new java.util.Date();

        // start and end are reused. Each computeRange call overwrites both before the sum is
        // taken.
        CalendarDate.computeRange(8, start, end);
        // Milliseconds are divided into seconds, for example 1,500,000 ms becomes 1500.
        yearOutgo = AccountSqlHelper.sumOutgoMoney(start.getTime() / 1000, end.getTime() / 1000);

        CalendarDate.computeRange(4, start, end);
        monthOutgo = AccountSqlHelper.sumOutgoMoney(start.getTime() / 1000, end.getTime() / 1000);

        CalendarDate.computeRange(0, start, end);
        dayOutgo = AccountSqlHelper.sumOutgoMoney(start.getTime() / 1000, end.getTime() / 1000);

        // The sums are computed on the calling thread. Only the text update is posted to the UI
        // thread.
        runOnUiThread(new MoneyTextUpdater(this, yearOutgo, monthOutgo, dayOutgo));
    }

    @Override
    public final void onFragmentResult(SelectableItem item, String tag) {
        refreshTotals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes the totals and reaches the fragment: first its query runs
        // again, then it receives the result. resultListener gets every result, including
        // cancelled ones.
        if (resultCode == RESULT_OK) {
            refreshTotals();
            if (currentFragment != null) {
                currentFragment.runQuery();
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An unlocked lock screen consumes the back press.
        boolean locked = handleLockScreen();
        if (!locked) {
            super.onBackPressed();
        }
    }

    // called when the activity is first created; used to set the content view to the relevant layout file
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppFrame.serverUrl = "http://192.168.1.252";
        AppFrame.port = 80;

        MyApp.appContext = this; // init the app context first

        setContentView(R.layout.main);


        AppFrame.getInstance().setListener(new ResetCallback());

        LinearLayout mainLeftLayout = (LinearLayout) findViewById(R.id.layout_main_base);
        // The left panel is inflated into layout_main_base and fills it.
        mainLeftLayout.addView(getLayoutInflater().inflate(R.layout.main_left_layout, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Obtain resource
        exitButton = (Button) findViewById(R.id.btn_main_exit);
        exitButton.setOnClickListener(clickListener);

        syncButton = (Button) findViewById(R.id.btn_main_synchronization);
        syncButton.setOnClickListener(clickListener);
        // INVISIBLE keeps the button's space. The button becomes visible only after
        // handleLockScreen unlocks.
        syncButton.setVisibility(View.INVISIBLE);

        loginMask = findViewById(R.id.loginMask);
        Typeface mFont = Typeface.createFromAsset(getAssets(), "font/wacaittf.ttf");
        yearOutgoText = (TextView) findViewById(R.id.tv_year_outgo_num);
        monthOutgoText = (TextView) findViewById(R.id.tv_month_outgo_num);
        dayOutgoText = (TextView) findViewById(R.id.tv_day_outgo_num);
        yearOutgoText.setTypeface(mFont);
        monthOutgoText.setTypeface(mFont);
        dayOutgoText.setTypeface(mFont);
        mainRadioGroup = (RadioGroup) findViewById(R.id.mainRadioGroup);
        mainRadioGroup.setOnCheckedChangeListener(checkedListener);

        // Build the startup task chain; its tasks run sequentially
        CallbackHolder.listener = new LockScreenCallback(this);

        LanrovanRefreshTask refreshTask = new LanrovanRefreshTask(this);
        TaskQueue chain = new TaskQueue();
        MyApp.init(this);
        // Tasks are added in run order. PasswordCheckTask is left out in debug mode.
        chain.addTask(new UsageReportTask());
        // skipped in debug mode
        if (!MyApp.debugMode) {
            chain.addTask(new PasswordCheckTask(chain));
        }
        chain.addTask(refreshTask);
        chain.addTask(new PropActivationTask());
        chain.addTask(new VersionCheckTask(this, chain));

        startupChain = chain;
        startupChain.runTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // exitApp runs only if MyApp was initialized.
        if (MyApp.isInitialized()) {
            MyApp.exitApp();
        }
    }

    /**
     * Back unlocks the lock screen, returns to the home tab or finishes the activity.
     * @param keyCode means keyboard keycode
     * @param event is key event
     * @return whether the key was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always reports handled. After an unlock, the repeated switchTab to the home tab
        // does nothing because the id is unchanged.
        boolean returnValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean locked = handleLockScreen();
                if (locked) {
                    switchTab(tabIds[0]);
                } else {
                    // Checking the home radio button fires checkedListener. Back from the home tab
                    // finishes the activity instead.
                    if (currentTabId != R.id.rb_main_myhome) {
                        mainRadioGroup.check(R.id.rb_main_myhome);
                    } else {
                        finish();
                    }
                }
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }

    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Totals are refreshed on every resume except the first.
        if (firstResume) {
            firstResume = false;
        } else {
            refreshTotals();
        }
    }

}
