/*
 * Receives a picker's selected item together with the tag the picker was shown under.
 */
package com.lanrovan.tab;

interface FragmentResultListener  {
    public void onFragmentResult(SelectableItem item, String tag);
}
