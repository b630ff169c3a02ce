/*
 * Lets the user edit one Account, either loaded from the "Record_Id" intent extra or newly
 * created. Each row in the left pane opens a picker fragment in the right pane through
 * showFragment. Picks come back in onFragmentResult, which writes them into the shared account
 * field and refreshes the labels. Saving first validates the name, then runs a chain of network
 * tasks through SyncDialogController. onTaskResult stores the account locally and shows the
 * outcome dialog on the UI thread.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.data.Account;
import com.lanrovan.data.MoneyType;
import com.lanrovan.data.SqlEntity;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.SyncXmlTask;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.sync.UuidListParser;
import com.lanrovan.sync.VerifyCodeTask;

import java.util.Date;

public class InputAccount extends Activity implements TaskResultCallback, FragmentResultListener {
    /**
     * Stays null until the first save, when it becomes the SyncDialogController for that save;
     * onActivityResult forwards results to it.
     */
    ActivityResultHandler resultHandler = null;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new InputAccountCheckedListener(this);
    View.OnClickListener clickListener = new InputAccountClickListener(this);
    private TextView titleText;
    Button backButton;
    Button saveButton;
    Button deleteButton;
    View nameLayout;
    View accountTypeLayout;
    View currencyLayout;
    private View nowBalanceLayout;
    View beforeBalanceLayout;
    View dateLayout;
    private View balanceWarnLayout;
    View balanceWarnLineLayout;
    private TextView nameText;
    private TextView accountTypeText;
    private TextView currencyText;
    private TextView nowBalanceText;
    TextView beforeBalanceText;
    private TextView dateText;
    TextView balanceWarnText;
    CheckBox balanceCheckBox;
    CheckBox balanceWarnCheckBox;

    /**
     * The entity being edited; every refresh, save and pick method reads or writes it, so it must
     * be set in onCreate before any view refresh.
     */
    Account account;

    /**
     * Copies every account field into its label. The warning amount shows "0.00" unless the
     * warning flag is set. setChecked runs after the listener is attached in onCreate, so a
     * changed state fires checkedChangeListener.
     */
    private void refreshAccountViews() {
        nameText.setText(account.getName());
        // The account type is kept as an int, but it is looked up as a uuid string in the name
        // column of TBL_ACCOUNTTYPE.
        accountTypeText.setText(SqlEntity.queryStringByUuid("TBL_ACCOUNTTYPE", "name",
                String.valueOf(account.getAccountType())));
        currencyText.setText(MoneyType.getNameById(account.getMoneyType()));

        refreshBalanceViews();
        String warnBalance = "0.00";
        if (account.isHasWarning()) warnBalance = TabUtils.formatAmount(account.getWarningBalance());
        balanceWarnText.setText(warnBalance);
        balanceCheckBox.setChecked(account.isHasBalance());
        balanceWarnCheckBox.setChecked(account.isHasWarning());
        updateVisibility();
    }

    /**
     * Holds the tag of the fragment shown last, so asking again for the same tag leaves the right
     * pane alone. A null tag always replaces the pane and resets lastTag to null.
     */
    private String lastTag;
    void showFragment(Fragment fp, String tag) {
        if (tag != null && tag.equals(lastTag)) return;
        lastTag = tag;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.layoutRight, fp, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    /**
     * Only one of the six rows stays highlighted. If tab is not among them, all six are cleared
     * and tab alone is marked.
     */
    void selectTab(View tab) {
        tab.setSelected(true);
        View[] tabs = new View[]{nameLayout, accountTypeLayout, currencyLayout,
                beforeBalanceLayout, dateLayout, balanceWarnLineLayout};
        for (View item : tabs) {
            if (!item.equals(tab) && item.isSelected()) item.setSelected(false);
        }
    }

    /**
     * With a balance, the current balance comes from calcAccountBalance, using the account id, the
     * balance date and the opening balance; the opening balance is shown as is. Without a balance,
     * both labels read "0.00" and the balance date is reset to now.
     */
    private void refreshBalanceViews() {
        String nowBalance = "0.00";
        String beforeBalance = "0.00";
        if (account.isHasBalance()) {
            nowBalance = TabUtils.formatAmount(TabUtils.calcAccountBalance(account.getId(),
                    account.getBalanceDate(), account.getBalance()));
            beforeBalance = TabUtils.formatAmount(account.getBalance());
        } else
            account.setBalanceDate(new Date().getTime() / 1000);
        beforeBalanceText.setText(beforeBalance);
        nowBalanceText.setText(nowBalance);
        // Multiplied back to milliseconds for display.
        TabUtils.setDateText(account.getBalanceDate() * 1000, dateText);
    }

    /**
     * INVISIBLE rather than GONE keeps each row's space in the layout. The warning line is visible
     * only when both the balance flag and the warning flag are set.
     */
    final void updateVisibility() {
        if (account.isHasBalance()) {
            nowBalanceLayout.setVisibility(View.VISIBLE);
            beforeBalanceLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            balanceWarnLayout.setVisibility(View.VISIBLE);
            balanceWarnLineLayout.setVisibility(account.isHasWarning() ? View.VISIBLE :
                    View.INVISIBLE);
        } else {
            nowBalanceLayout.setVisibility(View.INVISIBLE);
            beforeBalanceLayout.setVisibility(View.INVISIBLE);
            dateLayout.setVisibility(View.INVISIBLE);
            balanceWarnLayout.setVisibility(View.INVISIBLE);
            balanceWarnLineLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the trimmed name, or null after showing a toast. It fails when the name is empty
     * after trimming (the field is then cleared), longer than 20 characters, or already taken. For
     * example, "  Cash  " returns "Cash" if no other account uses it. The -1 sentinel means no
     * warning was raised.
     */
    final String validateName() {
        String name = null;
        int warnMessage = -1;
        try {
            name = nameText.getText().toString();
            if (name == null || (name = name.trim()).length() <= 0) {
                warnMessage = R.string.txtEmptyName;
                nameText.setText("");
            } else if (20 < name.length())
                warnMessage = R.string.txtNameExceedLimit;
            else if (account.isNameTaken(name))
                warnMessage = R.string.txtNameExist;
        } finally {
            // Any rule that failed nulls the result here, so callers only need to check for null.
            if (warnMessage != -1) {
                name = null;
                TabUtils.showToast(this, warnMessage);
            }
        }
        return name;
    }

    /**
     * Only the null check on validateName is used here; the name saved is whatever
     * onFragmentResult put into the account.
     */
    void saveAccount() {
        boolean valid;
        if (validateName() == null) {
            valid = false;
        } else {
            // When the balance or warning flag is off, its amount is zeroed, so a stale value is
            // neither uploaded nor saved.
            if (!account.isHasBalance()) {
                account.setBalance(0L);
                account.setHasBalance(false);
                beforeBalanceText.setText("0");
            }
            if (!account.isHasWarning()) {
                account.setWarningBalance(0L);
                balanceWarnText.setText("0");
            }
            valid = true;
        }
        if (valid) {
            // One controller acts as both the task host and the result handler: setCallback routes
            // completion to onTaskResult, and resultHandler lets onActivityResult reach it.
            SyncDialogController task = new SyncDialogController(this);
            task.setCallback(this);
            resultHandler = task;
            TaskManager chain = new TaskManager(task);
            // A non-empty uuid sends this account's own sync data, then downloads. An empty uuid
            // first asks for one uuid, which UuidListParser reads and VerifyCodeTask sets on the
            // account, then uploads and downloads. Tasks are added in the order they are meant to
            // run.
            if (account.getUuid().length() > 0) {
                UploadTask request = new UploadTask();
                StringBuffer buffer = new StringBuffer();
                account.appendXml(buffer);
                request.setPayloadText(RequestXml.buildRequestWithBody(buffer.toString()));
                chain.addTask(request);
                SyncXmlTask download = new SyncXmlTask();
                download.disablePersist();
                chain.addTask(download);
            } else {
                UploadTask request = new UploadTask();
                request.setPayloadText(RequestXml.buildCountRequest(1));
                chain.addTask(request);
                chain.addTask(new UuidListParser());
                VerifyCodeTask upload = new VerifyCodeTask();
                upload.setDataSource(account);
                chain.addTask(upload);
                chain.addTask(new UploadTask());
                SyncXmlTask download = new SyncXmlTask();
                download.disablePersist();
                chain.addTask(download);
            }
            // The chain must be attached before start, since the controller runs the tasks from
            // it.
            task.setManager(chain);
            task.setTitleAndMessage(R.string.networkProgress, R.string.txtTransformData);
            task.start(false, true);
        }
    }

    /**
     * Nothing is deleted here; InputAccountDeleteListener acts only after the user confirms.
     */
    void confirmDelete() {
        TabUtils.showAlertDialog(this, R.string.txtDeleteConfirm, new InputAccountDeleteListener(this));
    }

    /**
     * Local saving happens only on success, and only then is a result listener attached; a failure
     * dialog gets a null listener. runOnUiThread lets this be called from any thread and runs the
     * handler at once when already on the UI thread.
     */
    @Override
    public final void onTaskResult(TaskResult result) {
        InputAccountResultListener listener = null;
        if (result.success) {
            // The only success case that skips the local save is code 10001 on an account that is
            // already synced.
            if (result.code != 10001 || !account.isSynced()) account.save();
            listener = new InputAccountResultListener(this);
        }
        ResultDialogHandler handler = new ResultDialogHandler(this, false, listener);
        handler.result = result;
        runOnUiThread(handler);
    }

    @Override
    public final void onFragmentResult(SelectableItem item, String tag) {
        // Tags compare case-insensitively and must match the tags passed to showFragment. For the
        // balance, date and warning tags, item.getSelectedId() carries the value itself, not a row id.
        if ("Tag_ChooseName".equalsIgnoreCase(tag)) {
            // The picked name is trimmed but not validated; validateName checks it at save time.
            String name = item.getLabel().trim();
            account.setName(name);
            nameText.setText(name);
        } else if ("Tag_ChooseAccountType".equalsIgnoreCase(tag)) {
            // The selected id is a long, narrowed to int to match the account type and currency
            // fields.
            account.setAccountType((int) item.getSelectedId());
            accountTypeText.setText(SqlEntity.queryStringByUuid("TBL_ACCOUNTTYPE", "name",
                    String.valueOf(account.getAccountType())));
        } else if ("Tag_ChooseMoneyType".equalsIgnoreCase(tag)) {
            account.setMoneyType((int) item.getSelectedId());
            TabUtils.setNameText("TBL_MONEYTYPE", account.getMoneyType(), currencyText);
        } else if ("Tag_ChooseInitBalance".equalsIgnoreCase(tag)) {
            account.setBalance(item.getSelectedId());
            // Recomputes the current balance from the new opening amount.
            refreshBalanceViews();
        } else if ("Tag_ChooseInitDateTime".equalsIgnoreCase(tag)) {
            account.setBalanceDate(item.getSelectedId());
            refreshBalanceViews();
        } else if ("Tag_ChooseWarnBalance".equalsIgnoreCase(tag)) {
            account.setWarningBalance(item.getSelectedId());
            // Uses the full refresh, which also resets both checkboxes from the account flags.
            refreshAccountViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending sync controller sees the result before the framework's own handling.
        if (resultHandler != null) resultHandler.onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reuse_layout);

        // Any non-negative id loads an existing account; a missing extra gives -1 and a new
        // Account.
        long recordID = getIntent().getLongExtra("Record_Id", -1);
        if (recordID > -1)
            account = Account.findById(recordID);
        else
            account = new Account();
        ((LinearLayout)findViewById(R.id.layoutLeft)).addView(
                getLayoutInflater().inflate(R.layout.setting_details, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(clickListener);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        // A new account, with id zero or below, has no delete button and no click handler on it.
        if (account.getId() <= 0) deleteButton.setVisibility(View.GONE);
        else deleteButton.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.txtInputAccount);

        nameLayout = findViewById(R.id.layoutName);
        nameLayout.setOnClickListener(clickListener);
        accountTypeLayout = findViewById(R.id.layoutAccountType);
        accountTypeLayout.setOnClickListener(clickListener);
        currencyLayout = findViewById(R.id.layoutCurrency);
        currencyLayout.setOnClickListener(clickListener);
        nowBalanceLayout = findViewById(R.id.layoutNowBalance);
        beforeBalanceLayout = findViewById(R.id.layoutBeforeBalance);
        beforeBalanceLayout.setOnClickListener(clickListener);
        dateLayout = findViewById(R.id.layoutDate);
        dateLayout.setOnClickListener(clickListener);
        balanceWarnLineLayout = findViewById(R.id.layoutBalanceWarnLine);
        balanceWarnLineLayout.setOnClickListener(clickListener);
        balanceWarnLayout = findViewById(R.id.layoutBalanceWarn);

        nameText = (TextView) findViewById(R.id.tvName);
        accountTypeText = (TextView) findViewById(R.id.tvAccountType);
        currencyText = (TextView) findViewById(R.id.tvCurrency);
        nowBalanceText = (TextView) findViewById(R.id.tvNowBalance);
        beforeBalanceText = (TextView) findViewById(R.id.tvBeforeBalance);
        dateText = (TextView) findViewById(R.id.tvDate);
        balanceWarnText = (TextView) findViewById(R.id.tvBalanceWarn);

        // The checkbox listeners must be attached before refreshAccountViews, or its setChecked
        // calls would not reach them.
        balanceCheckBox = (CheckBox) findViewById(R.id.cbBalance);
        balanceCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        balanceWarnCheckBox = (CheckBox) findViewById(R.id.cbBalanceWarn);
        balanceWarnCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // Must run after every view lookup above, because it writes to all the labels.
        refreshAccountViews();

        // A default account opens on the currency picker, without the include-all option; any
        // other account opens on the name editor.
        if (account.isDefault()) {
            showFragment(ChooseMoneyTypeFragment.createWithIncludeAll(false),
                    "Tag_ChooseMoneyType");
            selectTab(currencyLayout);
        } else {
            InputTextFragment inputText = new InputTextFragment();
            // Matches the 20-character limit that validateName enforces.
            inputText.setMaxLength(20);
            inputText.setText(account.getName());
            inputText.setSingleLine();
            inputText.setSelectAllOnFocus();
            showFragment(inputText, "Tag_ChooseName");
            selectTab(nameLayout);
        }
    }
}
