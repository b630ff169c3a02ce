/*
 * Statistics activity in which a radio tab chooses the report. For the balance tab, showPage
 * builds a new balance fragment. For any other tab it builds a StatBase provider from a kind
 * number and hands it, with a view mode, to a StatisticsGeneralFragment. The general fragment in
 * use is reused, so moving between general reports keeps it and its getResults(), and showFragment
 * runs runQuery again instead of replacing it. Activity results go to the current fragment before
 * super.
 */
package com.lanrovan.tab;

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

public class Statistics extends LanrovanFlurryStatistic {
	
	LanrovanFragment currentFragment;
	Button  returnButton;
	private RadioGroup radioGroup;
	private View.OnClickListener returnClickListener = new StatisticsBackListener(this);
	RadioGroup.OnCheckedChangeListener radioCheckListener = new StatisticsTabListener(this);
	
	private void showPage(int rbId) {
		if (rbId == R.id.rb_stat_by_balance) {
			// A new balance fragment each time, so showFragment always swaps it in.
			showFragment(new StatisticsBalanceFragment());
		}
		else {
			StatisticsGeneralFragment f = null;
			// isInstance is false for a null currentFragment, so the first general page makes a
			// new fragment.
			if (StatisticsGeneralFragment.class.isInstance(this.currentFragment)) {
				f = (StatisticsGeneralFragment)this.currentFragment;
			}
			else {
				f = new StatisticsGeneralFragment();
			}
			StatBase sbi = null;
	    	int viewMode;
	    	switch (rbId) {
			case R.id.rb_stat_outgo_type:
				// Kinds run from 0 to 5 for outgo type, income type, by month, income and outgo by
				// month, by member and by project; each uses view mode 3 except kind 3, which uses
				// 1.
				sbi = StatBase.create(this, f.getResults(), 0);
				viewMode= 3;
				break;
			case R.id.rb_stat_income_type:
	    		sbi = StatBase.create(this, f.getResults(), 1);
	    		viewMode= 3;
	    		break;
			case R.id.rb_stat_by_month:
				sbi = StatBase.create(this, f.getResults(), 2);
	    		viewMode= 3;
				break;
			case R.id.rb_stat_IO_by_month:
				sbi = StatBase.create(this, f.getResults(), 3);
	    		viewMode= 1;
	    		break;
			case R.id.rb_stat_by_member:
				sbi = StatBase.create(this, f.getResults(), 4);
	    		viewMode= 3;
	    		break;
			case R.id.rb_stat_by_project:
				sbi = StatBase.create(this, f.getResults(), 5);
	    		viewMode= 3;
				break;
			default:
				// An unknown id returns without changes, and a fragment made just above is
				// dropped.
				return;
	    	}
	    	f.setDataProvider(sbi);
	    	f.setViewMode(viewMode);
			this.showFragment(f);
		}
	}

	static void selectPage(Statistics statistics, int rbId) {
		statistics.showPage(rbId);
	}
	
	private void showFragment(LanrovanFragment classItem) {
		if (classItem != null) {
			// The same instance gets a fresh query; a different one replaces the content and
			// becomes currentFragment.
			if (classItem == currentFragment) {
				classItem.runQuery();
			}
			else {
				this.currentFragment = classItem;
				FragmentManager fragmentMgr = this.getFragmentManager();
				FragmentTransaction ft = fragmentMgr.beginTransaction();
				ft.replace(R.id.mainContent, this.currentFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result code is forwarded, not only RESULT_OK, and the fragment sees the result
		// before the activity's own handling.
		if (this.currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//去掉主页面的top bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		//找到左边子窗口的布局并灌入相应的界面
		LayoutInflater factory = getLayoutInflater();
		LinearLayout leftLayout = (LinearLayout)this.findViewById(R.id.layout_main_base);
		View addedView = factory.inflate(R.layout.statistics_left_layout, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftLayout.addView(addedView, params);
		//找到左边子窗口的退出按钮并绑定相应操作
		returnButton = (Button)this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(returnClickListener);
		//绑定页面切换事件
		radioGroup = (RadioGroup) this.findViewById(R.id.mainRadioGroup);
		radioGroup.setOnCheckedChangeListener(radioCheckListener);

		// The outgo type report is shown first when the activity opens.
		this.showPage(R.id.rb_stat_outgo_type);
	}
}
