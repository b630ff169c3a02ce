/*
 * Reloads the outgo category cursor and then redraws the list.
 */
package com.lanrovan.tab;

final class OutgoTypeRefreshTask
	implements Runnable
{

	OutgoTypeRefreshTask(SettingOutgoTypeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	final SettingOutgoTypeFragment fragment;
	
	public final void run()
	{
		
		fragment.categoryAdapter.getCursor().requery();
		
		// invalidateViews rebinds the rows already on screen, so they show the requeried data.
		fragment.outgoListView.invalidateViews();
	}
}
