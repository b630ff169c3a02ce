/*
 * Lets the user enter a new trade record or edit an existing one, chosen by the "Extra_Id" intent
 * extra. Three radio buttons pick the kind, and an IORecordDetailFragment holds and saves the
 * details. After saving, a low balance on the record's account raises a warning dialog handled by
 * dialogListener. Otherwise the activity either finishes with RESULT_OK or clears the form for the
 * next entry, depending on the continue checkbox. Picker results are passed straight on to the
 * detail fragment.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class InputTrade extends LanrovanFlurryStatistic implements RecordDetailHost, FragmentResultListener {

	/**
	 * Kind of record, as used by the switch in onCreate: 0 outgo, 1 income, 2 transfer.
	 */
	int type;
	long accountId;
	private long recordId = -1;
	/**
	 * Set to true in saveRecord when no balance warning has to be shown.
	 */
	boolean skipWarning = false;
	
	View.OnClickListener clickListener = new InputTradeClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new InputTradeCheckedListener(this);
	DialogInterface.OnClickListener dialogListener = new InputTradeDialogListener(this);

	Button saveButton,cancelButton,deleteButton;
	RadioButton incomeRadio,outgoRadio,transferRadio;
	private CheckBox continueCheckBox;

	/**
	 * With continue checked, the detail form is refreshed and the activity stays open; otherwise
	 * the original intent is returned with RESULT_OK.
	 */
	final void finishOrContinue() {
		if (continueCheckBox.isChecked()) {
			getDetailFragment().refreshDetail();
			TabUtils.showToast(this, R.string.txtContinuePrompt);
		} else {
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	/**
	 * Nothing happens if saveDetail fails. An accountId of 0 skips the balance check. When a
	 * warning dialog is shown, finishOrContinue is not called here, and the next step is left to
	 * dialogListener.
	 */
	void saveRecord() {
		if (getDetailFragment().saveDetail()) {
			accountId = getDetailFragment().getAccountId();
			if (0 != accountId && TabUtils.hasLowBalanceWarning((int) accountId)) {
				TabUtils.showTitledDialog(this, getText(R.string.txtWarningTitle).toString(),
						TabUtils.buildBalanceWarning(this, (int) accountId),
						R.string.txtCloseWarning, R.string.txtOK, dialogListener);
			} else {
				skipWarning = true;
				finishOrContinue();
			}
		}
	}

	/**
	 * Asks for confirmation only when the detail fragment exists and holds a record;
	 * DeleteRecordListener performs the deletion.
	 */
	void deleteRecord() {
		IORecordDetailFragment detailFragment = getDetailFragment();
		if (detailFragment != null && detailFragment.hasDetailRecord()) {
			TabUtils.showAlertDialog(this, R.string.txtDeleteConfirm,
					new DeleteRecordListener(this, detailFragment));
		}
	}

	/**
	 * Looked up afresh on each call, so the result is null if the fragment is not in the layout.
	 */
	final IORecordDetailFragment getDetailFragment() {
		return (IORecordDetailFragment) getFragmentManager().findFragmentById(R.id.fgRecordDetailView);
	}
	
	@Override
	public final void onFragmentResult(SelectableItem item, String tag) {
		// Every tag is forwarded without filtering; the detail fragment decides what each one
		// means.
		IORecordDetailFragment detailFragment = (IORecordDetailFragment) getFragmentManager().findFragmentById(R.id.fgRecordDetailView);
		detailFragment.onFragmentResult(item, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_trade);

		//从上一个Activity获取参数
		Intent intent = getIntent();
		// A missing type defaults to 0, which selects outgo; any other unknown value leaves no
		// radio button checked.
		type = intent.getIntExtra("Extra_Type", 0);
		recordId = intent.getLongExtra("Extra_Id", -1);

		saveButton = (Button)findViewById(R.id.btnSave);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		deleteButton = (Button)findViewById(R.id.btnDelete);
		continueCheckBox = (CheckBox)findViewById(R.id.cdIsContinue);

		saveButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);

		incomeRadio=(RadioButton)findViewById(R.id.rbIncome);
 		outgoRadio =(RadioButton)findViewById(R.id.rbOutgo);
 		transferRadio =(RadioButton)findViewById(R.id.rbTransfer);

 		incomeRadio.setOnCheckedChangeListener(checkedListener);
 		outgoRadio.setOnCheckedChangeListener(checkedListener);
 		transferRadio.setOnCheckedChangeListener(checkedListener);

 		switch (type) {
		case 1: incomeRadio.setChecked(true); break;
		case 2: transferRadio.setChecked(true); break;
		case 0: outgoRadio.setChecked(true); break;
		}

 		// An existing record cannot change its kind or use continue mode, and a new record has
 		// nothing to delete.
 		if (recordId > 0) {
 			incomeRadio.setEnabled(false);
 			outgoRadio.setEnabled(false);
 			transferRadio.setEnabled(false);
 			continueCheckBox.setVisibility(View.GONE);
 		} else {
 			deleteButton.setVisibility(View.GONE);
 		}

 		// Shows the detail form that matches the type read from the intent.
 		getDetailFragment().switchDetail(type);
	}
}
