/*
 * Routes clicks from the fragment's add button to addItem; a click on any other view does nothing.
 */
package com.lanrovan.tab;

import android.view.View;

//按钮的点击事件监听器
final class DataBaseFragmentClickListener
	implements View.OnClickListener{
	
	DataBaseFragmentClickListener(SettingDataBaseFragment fragment){
		this.fragment = fragment;
	}
	
	final SettingDataBaseFragment fragment;
	
	public final void onClick(View view) {
		if(view.equals(fragment.addButton)){
			fragment.addItem();
		}
	}	
}
