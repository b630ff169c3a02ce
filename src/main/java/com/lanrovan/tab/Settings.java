/*
 * Settings activity with a radio group in the left panel and one settings fragment at a time in
 * mainContent. SettingsRadioListener and SettingsOkClickListener get this activity; showFragment
 * maps positions 0 to 5 to a new fragment, in the same order as radioIds. Activity results with
 * RESULT_OK are passed to the fragment in currentFragment.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class Settings extends LanrovanFlurryStatistic {

	LanrovanFragment currentFragment;
	Button  returnButton;
	private RadioGroup radioGroup;
	private View.OnClickListener returnClickListener = new SettingsOkClickListener(this);
	RadioGroup.OnCheckedChangeListener radioCheckListener = new SettingsRadioListener(this);
	/**
	 * Index order matches the positions in showFragment; index 3, the outgo types button, opens
	 * SettingOutgoTypeFragment.
	 */
	static final int []radioIds = {R.id.rb_account_mgr, R.id.rb_member_mgr, R.id.rb_project_mgr, 
		R.id.rb_outgotypes_mgr, R.id.rb_incometypes_mgr, R.id.rb_prefer_mgr};

	final void showFragment(int pos) {
		// Cleared first, so a position outside 0 to 5 returns with currentFragment null, and later
		// activity results reach no fragment. Each call makes a new fragment, even for the page
		// already shown.
		currentFragment = null;
		switch (pos) {
		case 0:
			currentFragment = new SettingAccountMgr();
			break;
		case 1:
			currentFragment = new SettingMemberFragment();
			break;
		case 2:
			currentFragment = new SettingProjectFragment();
			break;
		case 3:
			currentFragment = new SettingOutgoTypeFragment();
			break;
		case 4:
			currentFragment = new SettingIncomeTypeFragment();
			break;
		case 5:
			currentFragment = new SettingPreferFragment();
			break;
		default:
			return;
		}
		if (currentFragment != null) {
			FragmentManager fragmentMgr = this.getFragmentManager();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.replace(R.id.mainContent, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded; the activity's own handling in super runs first.
		if (resultCode == Activity.RESULT_OK) {
			if (this.currentFragment != null) {
				this.currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		LayoutInflater factory = getLayoutInflater();
		LinearLayout leftLayout = (LinearLayout)this.findViewById(R.id.layout_main_base);
		View addedView = factory.inflate(R.layout.setting_left_layout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftLayout.addView(addedView, params);

		returnButton = (Button)this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(returnClickListener);
		radioGroup = (RadioGroup) this.findViewById(R.id.mainRadioGroup);
		radioGroup.setOnCheckedChangeListener(radioCheckListener);

		// The account page is shown first when the activity opens.
		this.showFragment(0);
	}
}
