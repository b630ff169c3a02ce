/*
 * Hosts the data-management screens. It inflates a left-side panel into the main layout, wires a
 * return button and a radio group, and shows one fragment at a time in R.id.mainContent.
 * showFragment maps index 0, 1 and 2 to DataSynchronize, AccountMgrFragment and DataManageClean,
 * and ignores any other index. onCreate starts on index 0. Activity results are forwarded to the
 * fragment last shown, which is how the date-range fragments receive the month chosen in
 * DataManageDateChoose.
 */
package com.lanrovan.tab;

import android.app.Activity;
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

public class DataManage extends Activity {

	Button returnButton;
	private RadioGroup mainRadioGroup;
	
	static final int radioIds[] = new int[]{R.id.rb_account_mgr, R.id.rb_member_mgr, R.id.rb_project_mgr};

	LanrovanFragment currentFragment;
	
	final void showFragment(int index) {
		// Cleared first, so an unknown index returns with no current fragment and later activity
		// results are dropped.
		currentFragment = null;
		switch(index) {
		case 0:
			currentFragment = new DataSynchronize();
			break;
		case 1:
			currentFragment = new AccountMgrFragment();
			break;
		case 2:
			currentFragment = new DataManageClean();
			break;
		default:
			return;
		}
		if(currentFragment != null) {
			final FragmentTransaction ft = getFragmentManager().beginTransaction();
			// replace removes whatever fragment was in mainContent, so only one screen is attached
			// at a time.
			ft.replace(R.id.mainContent, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The forward passes the request and result codes through unchanged. It reaches only the
		// fragment set by the latest successful showFragment call.
		if(currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener returnClickListener = new DataManageDoneListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it precedes it here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		final LinearLayout baseLayout = (LinearLayout) findViewById(R.id.layout_main_base);
		final LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, so the XML root's layout params are ignored and lp below
		// supplies match_parent in both directions.
		View leftView = inflater.inflate(R.layout.data_manage_left, null);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		baseLayout.addView(leftView, lp);
		
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(returnClickListener);
		this.mainRadioGroup = (RadioGroup) findViewById(R.id.mainRadioGroup);
		mainRadioGroup.setOnCheckedChangeListener(this.checkedChangeListener);
		showFragment(0);
	}

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new DataManageRadioListener(this);
}
