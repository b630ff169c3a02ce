/*
 * Holds one income record while it is entered or edited, and shows its fields in text rows.
 * Tapping a row goes through IncomeTabClickListener, which swaps a chooser fragment into the
 * fgCalculator container under a per-field tag. The fragment reports back through
 * onFragmentResult, which writes the value into the cached trade and refreshes that row.
 * saveRecord refuses scheduled records, then runs validateTransaction and checks that the type,
 * account, members and project exist before it marks the record unsynced and saves it. initViews
 * must run before onFragmentResult, reset or updateCleanButton, because those use the views it
 * binds.
 */
package com.lanrovan.tab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input tab for one income record. It edits the cached trade in place and saves it only from
 * saveRecord.
 */
public class IncomeTab extends BaseInputTab {

	// cached data
	protected com.lanrovan.data.Income trade;
	/**
	 * False when the record belongs to a schedule (schedule id above 0). saveRecord, hasRecordId
	 * and the click listener then refuse edits or deletes and show a toast instead.
	 */
	protected boolean notScheduled = true;

	View moneyLayout;
	View typeLayout;
	View accountLayout;
	View commentLayout;
	View targetLayout;
	View projectLayout;
	View memberLayout;
	View dateLayout;
	Button cleanButton;

	private TextView moneyView;
	private TextView typeView;
	private TextView accountView;
	private TextView commentView;
	TextView targetView;
	private TextView projectView;
	private TextView memberView;
	private TextView dateView;
	/**
	 * Tag of the fragment last put into the container. showFragment compares against it to skip a
	 * repeated replace, and reset clears it.
	 */
	private String chosenTag;

	private View.OnClickListener clickListener = new IncomeTabClickListener(this);

	/**
	 * An id above 0 loads the stored record and derives notScheduled from it. Otherwise a blank
	 * income starts with one member share, so the member branch of onFragmentResult and
	 * MemberShareInfo.isValid have an entry to work with.
	 */
	public IncomeTab(long id) {
		if (id > 0) {
			trade = com.lanrovan.data.Income.findById(id);
			notScheduled = trade.getScheduleIncomeId() > 0 ? false : true;
		} else {
			trade = new com.lanrovan.data.Income();
			trade.getItems().add(new com.lanrovan.data.MemberShareInfo(trade));
		}
		layoutId = R.layout.input_income_tab;
	}

	/**
	 * Replaces the container only when the tag differs from chosenTag, and a null tag always
	 * replaces. For example, tapping the money row twice keeps the current calculator and whatever
	 * has been typed into it.
	 */
	void showFragment(Fragment fragment, String tag) {
		if ((tag == null) || !tag.equals(chosenTag)) {
			chosenTag = tag;
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fgCalculator, fragment, tag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}

	/**
	 * Marks the tapped row selected and clears every other selected row among the eight layouts.
	 * This needs initViews to have bound all eight fields.
	 */
	void selectView(View view) {

		view.setSelected(true);

		final View[] items = new View[] { moneyLayout, typeLayout, accountLayout, commentLayout, targetLayout,
				projectLayout, memberLayout, dateLayout };
		for (final View item : items) {
			if (!item.equals(view) && item.isSelected()) {
				item.setSelected(false);
			}
		}
	}

	/**
	 * The clean button shows only for a target id above 0, so the -1 written by the clean action
	 * hides it again.
	 */
	final void updateCleanButton() {
		final int vis = trade.getTargetId() > 0 ? View.VISIBLE : View.GONE;
		cleanButton.setVisibility(vis);
	}

	/**
	 * The date is kept in seconds and multiplied by 1000 only for display. The null checks let
	 * this run before initViews or before a trade is set.
	 */
	@Override
	public final void setDate(long date) {
		if (trade != null)
			trade.setIncomeDate(date);
		if (dateView != null)
			TabUtils.setDateText(date * 1000, dateView);
	}

	@Override
	protected final void initViews(LinearLayout holder) {

		// initials
		moneyView = (TextView) holder.findViewById(R.id.tvMoney);
		typeView = (TextView) holder.findViewById(R.id.tvType);
		accountView = (TextView) holder.findViewById(R.id.tvAccount);
		commentView = (TextView) holder.findViewById(R.id.tvComment);
		targetView = (TextView) holder.findViewById(R.id.tvTarget);
		projectView = (TextView) holder.findViewById(R.id.tvProject);
		memberView = (TextView) holder.findViewById(R.id.tvMember);
		dateView = (TextView) holder.findViewById(R.id.tvDate);

		// Money is held in cents. For example, 1250 becomes 12.5 before formatPlainAmount turns it
		// into text.
		moneyView.setText(com.lanrovan.data.SqlEntity.formatPlainAmount(com.lanrovan.data.SqlEntity
				.centsToDouble(trade.getMoney())));
		TabUtils.setNameText("TBL_ACCOUNTINFO", trade.getAccountId(), accountView);
		TabUtils.setNameText("TBL_INCOMEMAINTYPEINFO", trade.getTypeId(), typeView);
		TabUtils.setText(trade.getComment(), commentView);
		TabUtils.setTradeTargetText(trade.getTargetId(), null, targetView);
		TabUtils.setNameText("TBL_PROJECTINFO", trade.getProjectId(), projectView);
		TabUtils.setMemberNames(trade.getItems(), memberView);

		TabUtils.setDateText(trade.getIncomeDate() * 1000, dateView);

		// layout views
		moneyLayout = holder.findViewById(R.id.layoutMoney);
		moneyLayout.setOnClickListener(clickListener);

		accountLayout = holder.findViewById(R.id.layoutAccount);
		accountLayout.setOnClickListener(clickListener);

		typeLayout = holder.findViewById(R.id.layoutType);
		typeLayout.setOnClickListener(clickListener);

		commentLayout = holder.findViewById(R.id.layoutComment);
		commentLayout.setOnClickListener(clickListener);

		targetLayout = holder.findViewById(R.id.layoutTarget);
		targetLayout.setOnClickListener(clickListener);

		projectLayout = holder.findViewById(R.id.layoutProject);
		projectLayout.setOnClickListener(clickListener);

		memberLayout = holder.findViewById(R.id.layoutMember);
		memberLayout.setOnClickListener(clickListener);

		dateLayout = holder.findViewById(R.id.layoutDate);
		dateLayout.setOnClickListener(clickListener);

		cleanButton = (Button) holder.findViewById(R.id.btnClean);
		cleanButton.setOnClickListener(clickListener);
		updateCleanButton();

		// The tab opens with the calculator shown and the money row selected, matching the first
		// click branch.
		showFragment(new CalculatorFragment(), "Tag_ChooseMoney");
		selectView(moneyLayout);
	}

	/**
	 * Dispatches on the fragment tag, ignoring case, and ignores unknown tags. getSelectedId
	 * carries cents for money, the stored date unit for date-time, and a row id for the other
	 * choices.
	 */
	@Override
	public final void onFragmentResult(SelectableItem result, String tag) {

		if (tag.compareToIgnoreCase("Tag_ChooseMoney") == 0) {
			trade.setMoney(result.getSelectedId());
			// Here the text comes from centsToString, whereas initViews and reset use
			// formatPlainAmount.
			moneyView.setText(com.lanrovan.data.SqlEntity.centsToString(result.getSelectedId()));
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseDateTime") == 0) {
			trade.setIncomeDate(result.getSelectedId());
			dateView.setText(result.getLabel());
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseType") == 0) {
			trade.setTypeId(result.getSelectedId());
			TabUtils.setNameText("TBL_INCOMEMAINTYPEINFO", trade.getTypeId(), typeView);
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseAccount") == 0) {
			trade.setAccountId(result.getSelectedId());
			TabUtils.setNameText("TBL_ACCOUNTINFO", trade.getAccountId(), accountView);
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseComment") == 0) {
			trade.setComment(result.getLabel());
			TabUtils.setText(trade.getComment(), commentView);
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseMember") == 0) {
			// Keeps exactly one member share. A list with zero or several shares is cleared and
			// replaced by one new share; for example, two shares become one share holding the
			// whole amount. The share amount is copied from the money at this moment, and the
			// money branch does not update it later.
			final com.lanrovan.data.MemberShareInfo memberShare;
			if (trade.getItems().size() == 1)
				memberShare = trade.getItems().get(0);
			else {
				memberShare = new com.lanrovan.data.MemberShareInfo(trade);
				trade.getItems().clear();
				trade.getItems().add(memberShare);
			}
			memberShare.setShareMoney(trade.getMoney());
			memberShare.setMemberId(result.getSelectedId());
			TabUtils.setNameText("TBL_MEMBERINFO", memberShare.getMemberId(), memberView);
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseProject") == 0) {
			trade.setProjectId(result.getSelectedId());
			TabUtils.setNameText("TBL_PROJECTINFO", trade.getProjectId(), projectView);
		}

		else if (tag.compareToIgnoreCase("Tag_ChooseTarget") == 0) {
			// Stores both the id and the label, then shows or hides the clean button to match the
			// new id.
			trade.setTargetId(result.getSelectedId());
			trade.setTargetName(result.getLabel());
			updateCleanButton();
			TabUtils.setTradeTargetText(trade.getTargetId(), trade.getTargetName(), targetView);
		}
	}

	/**
	 * An Income replaces the cached trade and recomputes notScheduled. Any other TradeRecord is
	 * copied into the existing trade, or into a new one, without changing notScheduled. Other
	 * objects leave the trade as it is. In every case at least one member share is ensured at the
	 * end.
	 */
	@Override
	public final void setSelection(Object selected) {

		if (com.lanrovan.data.Income.class.isInstance(selected)) {
			trade = (com.lanrovan.data.Income) selected;
			notScheduled = trade.getScheduleIncomeId() > 0 ? false : true;
		} else {
			if (trade == null)
				trade = new com.lanrovan.data.Income();
			if (com.lanrovan.data.TradeRecord.class.isInstance(selected)) {
				com.lanrovan.data.TradeRecord.copy((com.lanrovan.data.TradeRecord) selected, trade);
			}
		}

		if (trade != null && trade.getItems().size() <= 0)
			trade.getItems().add(new com.lanrovan.data.MemberShareInfo(trade));
	}

	/**
	 * Checks run in this order: schedule, validateTransaction, type, account, members, project.
	 * The first one that fails shows its toast and returns false, leaving the trade unsaved.
	 */
	@Override
	protected final boolean saveRecord() {
		if (!notScheduled) {
			TabUtils.showToast(activity, R.string.txtEditScheduleData);
			return false;
		} else if (validateTransaction(activity, trade)) {
			if (!com.lanrovan.data.SqlEntity.existsById("TBL_INCOMEMAINTYPEINFO", trade.getTypeId())) {
				TabUtils.showToast(activity, R.string.InvalideIncomeT);
				return false;
			}
			if (!com.lanrovan.data.SqlEntity.existsById("TBL_ACCOUNTINFO", trade.getAccountId())) {
				TabUtils.showToast(activity, R.string.InvalideAccount);
				return false;
			}
			if (!com.lanrovan.data.MemberShareInfo.isValid(trade.getItems())) {
				TabUtils.showToast(activity, R.string.InvalideMember);
				return false;
			}
			if (!com.lanrovan.data.SqlEntity.existsById("TBL_PROJECTINFO", trade.getProjectId())) {
				TabUtils.showToast(activity, R.string.InvalideProject);
				return false;
			}

			// The unsynced flag is set before save so that the stored row carries it.
			trade.setSynced(false);
			trade.save();

			return true;

		}
		return false;
	}

	@Override
	public final Object getSelection() {
		return trade;
	}

	/**
	 * Returns true only for a stored record (id above 0) that is not scheduled. For a scheduled
	 * record it shows the delete toast and returns false.
	 */
	@Override
	protected final boolean hasRecordId() {
		boolean hasRecordId = false;
		if (trade != null && trade.getId() > 0) {
			hasRecordId = true;
			if (!notScheduled) {
				TabUtils.showToast(activity, R.string.txtDeleteScheduleData);
				return notScheduled;
			}
		}
		return hasRecordId;
	}

	@Override
	public final long getDate() {
		return trade == null ? 0 : trade.getIncomeDate();
	}

	/**
	 * Clears id, comment and money but keeps account, type, project, members and date for the next
	 * entry, and an id of 0 makes hasRecordId false. chosenTag is nulled so showFragment really
	 * puts back a fresh calculator, even if money was already showing.
	 */
	@Override
	public final void reset() {
		trade.setId(0);
		trade.setComment("");
		trade.setMoney(0);

		chosenTag = null;
		moneyView.setText(com.lanrovan.data.SqlEntity.formatPlainAmount(com.lanrovan.data.SqlEntity
				.centsToDouble(trade.getMoney())));
		TabUtils.setText(trade.getComment(), commentView);

		showFragment(new CalculatorFragment(), "Tag_ChooseMoney");
		selectView(moneyLayout);
	}
}
