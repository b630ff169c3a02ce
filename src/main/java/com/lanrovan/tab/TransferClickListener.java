/*
 * Click handler for TransferTab rows. It selects the tapped row, then shows the picker for that
 * field under the tag that TransferTab.onFragmentResult matches to store the result.
 */
package com.lanrovan.tab;

import android.view.View;

final class TransferClickListener implements View.OnClickListener {
    final TransferTab tab;

    TransferClickListener(TransferTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        // The row is selected even when the view matches none of the rows below.
        tab.selectItem(v);
        if (v.equals(tab.outMoneyLayout)) {
            tab.showFragment(new CalculatorFragment(), "Tag_ChooseTransOutMoney");

        } else if (v.equals(tab.inMoneyLayout)) {
            tab.showFragment(new CalculatorFragment(), "Tag_ChooseTransInMoney");

        } else if (v.equals(tab.outAccountLayout)) {
            tab.showFragment(new ChooseAccountFragment(), "Tag_ChooseTransOutAccount");

        } else if (v.equals(tab.inAccountLayout)) {
            tab.showFragment(new ChooseAccountFragment(), "Tag_ChooseTransInAccount");

        } else if (v.equals(tab.commentLayout)) {
            // The comment editor starts with the current comment and is limited to 100 characters.
            InputTextFragment fragment = new InputTextFragment();
            fragment.setMaxLength(100);
            fragment.setText(tab.transfer.getComment());
            tab.showFragment(fragment, "Tag_ChooseComment");
        } else if (v.equals(tab.dateLayout)) {
            // The stored date is passed as it is. TransferTab multiplies it by 1000 only for
            // display.
            tab.showFragment(DateTimeFragment.newInstance(tab.transfer.getDate(),
                    DateFormatType.TYPE_FULLDATETIME), "Tag_ChooseDateTime");
        }
    }
}
