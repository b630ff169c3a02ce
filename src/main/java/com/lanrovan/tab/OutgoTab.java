/*
 * Holds one expense record while it is entered or edited, and shows its fields in text rows. A new
 * record starts with one member share and, when main type 1 is enabled, a subtype picked by time
 * of day. Tapping a row goes through OutgoTabClickListener, which swaps a chooser fragment into
 * the fgCalculator container under a per-field tag, and onFragmentResult writes the returned value
 * into the cached trade and refreshes the row. saveRecord copies the reimburse checkbox, refuses
 * scheduled records, then runs validateTransaction and existence checks before it marks the record
 * unsynced and saves it. initViews must run before onFragmentResult, reset, saveRecord or
 * updateCleanButton, because those use the views it binds.
 */
package com.lanrovan.tab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * Input tab for one expense record. It edits the cached trade in place and saves it only from
 * saveRecord.
 */
public class OutgoTab extends BaseInputTab {

	// cached data
	protected com.lanrovan.data.Outgo trade;
	/**
	 * False when the record belongs to a schedule (schedule id above 0). saveRecord, hasRecordId
	 * and the click listener then refuse edits or deletes and show a toast instead.
	 */
	protected boolean notScheduled = true;

	View moneyLayout;
	View accountLayout;
	View typeLayout;
	View commentLayout;
	View targetLayout;
	View projectLayout;
	View memberLayout;
	View dateLayout;

	private TextView moneyView;
	private TextView accountView;
	private TextView typeView;
	private TextView commentView;
	TextView targetView;
	private TextView projectView;
	private TextView memberView;
	private TextView dateView;
	private CheckBox reimburseBox;
	/**
	 * Tag of the fragment last put into the container. showFragment compares against it to skip a
	 * repeated replace, and reset clears it.
	 */
	private String chosenTag;

	private View.OnClickListener clickListener = new OutgoTabClickListener(this);

	Button cleanButton;

	/**
	 * An id above 0 loads the stored record and derives notScheduled from it. Otherwise a blank
	 * expense is built with one member share and a subtype preselected by the current local time.
	 */
	public OutgoTab(long id) {

		if (id > 0) {
			trade = com.lanrovan.data.Outgo.findById(id);
			notScheduled = trade.getScheduleOutgoId() > 0 ? false : true;
		} else {
			trade = new com.lanrovan.data.Outgo();
			trade.getItems().add(new com.lanrovan.data.MemberShareInfo(trade));

			final Date date = new Date(System.currentTimeMillis());
			final int hourOfDay = date.getHours();
			final int minutesOfHour = date.getMinutes();
			// Time as fractional hours. For example, 14:30 gives 14 + 30/60 = 14.5.
			final float time = hourOfDay + (float) minutesOfHour / 60;

			// preselect a sub type of main type 1 depending on the time of day
			if (com.lanrovan.data.OutgoMainType.loadById(1L)
					.isEnable()) {
				// A time of 14.5 falls in the 10 to 15 range and picks subtype 10002. Each subtype
				// is set only if it is enabled; otherwise the subtype stays unset.
				if (time >= 5 && time < 10) {
					if (com.lanrovan.data.OutgoSubType.loadById(10001L)
							.isEnable()) {
						trade.setSubTypeId(10001L);
					}
				} else if (time >= 10 && time < 15) {
					if (com.lanrovan.data.OutgoSubType.loadById(10002L)
							.isEnable()) {
						trade.setSubTypeId(10002L);
					}
				} else if (time >= 15 && hourOfDay < 21) {
					if (com.lanrovan.data.OutgoSubType.loadById(10003L)
							.isEnable()) {
						trade.setSubTypeId(10003L);
					}
				} else {
					if (com.lanrovan.data.OutgoSubType.loadById(10004L)
							.isEnable()) {
						trade.setSubTypeId(10004L);
					}
				}
			}

			TabUtils.setOutgoTypeText(trade.getSubTypeId(), typeView);
		}
		layoutId = R.layout.input_outgo_tab;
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
			trade.setOutgoDate(date);
		if (dateView != null)
			TabUtils.setDateText(date * 1000, dateView);
	}

	@Override
	protected final void initViews(LinearLayout holderLayout) {

		// initials
		moneyView = (TextView) holderLayout.findViewById(R.id.tvMoney);
		typeView = (TextView) holderLayout.findViewById(R.id.tvType);
		accountView = (TextView) holderLayout.findViewById(R.id.tvAccount);
		commentView = (TextView) holderLayout.findViewById(R.id.tvComment);
		targetView = (TextView) holderLayout.findViewById(R.id.tvTarget);
		projectView = (TextView) holderLayout.findViewById(R.id.tvProject);
		memberView = (TextView) holderLayout.findViewById(R.id.tvMember);
		dateView = (TextView) holderLayout.findViewById(R.id.tvDate);
		reimburseBox = (CheckBox) holderLayout.findViewById(R.id.cbReimburse);

		// Money is held in cents. For example, 1250 becomes 12.5 before formatPlainAmount turns it
		// into text.
		moneyView.setText(com.lanrovan.data.SqlEntity.formatPlainAmount(com.lanrovan.data.SqlEntity
				.centsToDouble(trade.getMoney())));
		TabUtils.setNameText("TBL_ACCOUNTINFO", trade.getAccountId(), accountView);
		TabUtils.setOutgoTypeText(trade.getSubTypeId(), typeView);
		TabUtils.setText(trade.getComment(), commentView);
		TabUtils.setTradeTargetText(trade.getTargetId(), null, targetView);
		TabUtils.setNameText("TBL_PROJECTINFO", trade.getProjectId(), projectView);
		TabUtils.setMemberNames(trade.getItems(), memberView);
		TabUtils.setDateText(trade.getOutgoDate() * 1000, dateView);// millisecond

		// The checkbox is only read back in saveRecord.
		reimburseBox.setChecked(trade.isReimburse());

		// layout views
		moneyLayout = holderLayout.findViewById(R.id.layoutMoney);
		moneyLayout.setOnClickListener(clickListener);

		accountLayout = holderLayout.findViewById(R.id.layoutAccount);
		accountLayout.setOnClickListener(clickListener);

		typeLayout = holderLayout.findViewById(R.id.layoutType);
		typeLayout.setOnClickListener(clickListener);

		commentLayout = holderLayout.findViewById(R.id.layoutComment);
		commentLayout.setOnClickListener(clickListener);

		targetLayout = holderLayout.findViewById(R.id.layoutTarget);
		targetLayout.setOnClickListener(clickListener);

		projectLayout = holderLayout.findViewById(R.id.layoutProject);
		projectLayout.setOnClickListener(clickListener);

		memberLayout = holderLayout.findViewById(R.id.layoutMember);
		memberLayout.setOnClickListener(clickListener);

		dateLayout = holderLayout.findViewById(R.id.layoutDate);
		dateLayout.setOnClickListener(clickListener);

		cleanButton = (Button) holderLayout.findViewById(R.id.btnClean);
		cleanButton.setOnClickListener(clickListener);
		updateCleanButton();

		// The tab opens with the calculator shown and the money row selected, matching the first
		// click branch.
		showFragment(new CalculatorFragment(), "Tag_ChooseMoney");
		selectView(moneyLayout);
	}

	/**
	 * Dispatches on the fragment tag, ignoring case, and ignores unknown tags. getSelectedId
	 * carries cents for money, the stored date unit for date-time, the subtype id for type, and a
	 * row id for the other choices.
	 */
	@Override
	public final void onFragmentResult(SelectableItem result, String tag) {
		if (tag.compareToIgnoreCase("Tag_ChooseMoney") == 0) {
			trade.setMoney(result.getSelectedId());
			// Here the text comes from centsToString, whereas initViews and reset use
			// formatPlainAmount.
			moneyView.setText(com.lanrovan.data.SqlEntity.centsToString(result.getSelectedId()));
		} else if (tag.compareToIgnoreCase("Tag_ChooseDateTime") == 0) {
			trade.setOutgoDate(result.getSelectedId());
			dateView.setText(result.getLabel());
		} else if (tag.compareToIgnoreCase("Tag_ChooseType") == 0) {
			trade.setSubTypeId(result.getSelectedId());
			TabUtils.setOutgoTypeText(trade.getSubTypeId(), typeView);
		} else if (tag.compareToIgnoreCase("Tag_ChooseAccount") == 0) {
			trade.setAccountId(result.getSelectedId());
			TabUtils.setNameText("TBL_ACCOUNTINFO", trade.getAccountId(), accountView);
		} else if (tag.compareToIgnoreCase("Tag_ChooseComment") == 0) {
			trade.setComment(result.getLabel());
			TabUtils.setText(trade.getComment(), commentView);
		} else if (tag.compareToIgnoreCase("Tag_ChooseMember") == 0) {
			// Keeps exactly one member share. A list with zero or several shares is cleared and
			// replaced by one new share holding the whole current money. The money branch does not
			// update that amount later.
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
		} else if (tag.compareToIgnoreCase("Tag_ChooseProject") == 0) {
			trade.setProjectId(result.getSelectedId());
			TabUtils.setNameText("TBL_PROJECTINFO", trade.getProjectId(), projectView);
		} else if (tag.compareToIgnoreCase("Tag_ChooseTarget") == 0) {
			// Stores both the id and the label, then shows or hides the clean button to match the
			// new id.
			trade.setTargetId(result.getSelectedId());
			trade.setTargetName(result.getLabel());
			updateCleanButton();
			TabUtils.setTradeTargetText(trade.getTargetId(), trade.getTargetName(), targetView);
		}
	}

	/**
	 * An Outgo replaces the cached trade and recomputes notScheduled. Any other TradeRecord is
	 * copied into the existing trade, or into a new one, without changing notScheduled. At least
	 * one member share is ensured at the end.
	 */
	@Override
	public final void setSelection(Object selected) {

		if (com.lanrovan.data.Outgo.class.isInstance(selected)) {
			trade = (com.lanrovan.data.Outgo) selected;
			notScheduled = trade.getScheduleOutgoId() > 0 ? false : true;
		} else {
			if (trade == null)
				trade = new com.lanrovan.data.Outgo();
			if (com.lanrovan.data.TradeRecord.class.isInstance(selected)) {
				com.lanrovan.data.TradeRecord.copy((com.lanrovan.data.TradeRecord) selected, trade);
			}
		}

		if (trade != null && trade.getItems().size() <= 0)
			trade.getItems().add(new com.lanrovan.data.MemberShareInfo(trade));
	}

	@Override
	protected final boolean saveRecord() {
		// The checkbox is copied before the schedule check, so even a refused save updates the
		// cached reimburse flag.
		trade.setReimburse(reimburseBox.isChecked());

		// Checks run in this order: schedule, validateTransaction, subtype, account, members,
		// project. The first one that fails shows its toast and returns false, leaving the trade
		// unsaved.
		if (!notScheduled) {
			TabUtils.showToast(activity, R.string.txtEditScheduleData);
			return false;
		} else if (validateTransaction(activity, trade)) {
			if (!com.lanrovan.data.SqlEntity.existsById("TBL_OUTGOSUBTYPEINFO",
					trade.getSubTypeId())) {
				TabUtils.showToast(activity, R.string.InvalideOutgoST);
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
		return trade == null ? 0 : trade.getOutgoDate();
	}

	/**
	 * Clears id, comment and money but keeps subtype, account, project, members, date and the
	 * reimburse flag, and an id of 0 makes hasRecordId false. chosenTag is nulled so showFragment
	 * really puts back a fresh calculator.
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
