/*
 * Routes taps on OutgoTab rows to chooser fragments, or clears the target when the clean button is
 * tapped. Each branch uses the tag that OutgoTab.onFragmentResult matches, so the chosen value
 * comes back to the right field.
 */
package com.lanrovan.tab;

import android.view.View;

final class OutgoTabClickListener implements View.OnClickListener
{
	final OutgoTab owner;

	OutgoTabClickListener( final OutgoTab owner ) {
		this.owner = owner;
	}

	@Override
	public final void onClick( final View v ) {

		// This check runs before any branch, so on a scheduled record no row gets selected and the
		// target cannot be cleared.
		if (!owner.notScheduled) {
			TabUtils.showToast(owner.activity, R.string.txtEditScheduleData);
			return;
		}

		if (v.equals(owner.cleanButton)) {
			// A target id of -1 is not above 0, so updateCleanButton hides the button.
			owner.trade.setTargetId(-1);
			owner.trade.setTargetName("");
			owner.targetView.setText("");
			owner.updateCleanButton();

		} else {

			owner.selectView(v);

			if (v.equals(owner.moneyLayout)) {
				owner.showFragment(new CalculatorFragment(), "Tag_ChooseMoney");

			} else if (v.equals(owner.typeLayout)) {
				owner.showFragment(new ChooseOutgoTypeFragment(), "Tag_ChooseType");

			} else if (v.equals(owner.accountLayout)) {
				owner.showFragment(new ChooseAccountFragment(), "Tag_ChooseAccount");

			} else if (v.equals(owner.commentLayout)) {
				final InputTextFragment fragment = new InputTextFragment();
				// The comment editor is limited to 100 characters and opens with the current
				// comment.
				fragment.setMaxLength(100);
				fragment.setText(owner.trade.getComment());
				owner.showFragment(fragment, "Tag_ChooseComment");

			} else if (v.equals(owner.targetLayout)) {
				owner.showFragment(ChooseTargetFragment.newInstance(owner.trade.getTargetName()),
						"Tag_ChooseTarget");

			} else if (v.equals(owner.projectLayout)) {
				owner.showFragment(new ChooseProjectFragment(), "Tag_ChooseProject");

			} else if (v.equals(owner.memberLayout)) {
				owner.showFragment(new ChooseMemberFragment(), "Tag_ChooseMember");

			} else if (v.equals(owner.dateLayout)) {
				owner.showFragment(DateTimeFragment.newInstance(owner.trade.getOutgoDate(), DateFormatType.TYPE_FULLDATETIME), "Tag_ChooseDateTime");
			}
		}
	}
}
