/*
 * Keeps an InputTextFragment's text field in step with its edit box and reports each change to the
 * fragment's listener under the fragment's own tag.
 */
package com.lanrovan.tab;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher
{
	final InputTextFragment fragment;

	InputTextWatcher( final InputTextFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public final void beforeTextChanged( final CharSequence s, final int start,
			final int count, final int after ) {
	}

	@Override
	public final void onTextChanged( final CharSequence s, final int start,
			final int before, final int count ) {
	}

	@Override
	public final void afterTextChanged( final Editable s ) {
		fragment.text = s.toString();
		// With no listener the text is only stored, and nothing is reported.
		if ( null != fragment.listener ) {
    		fragment.listener.onFragmentResult( fragment, fragment.getTag() );
    	}
	}
}
