/*
 * Edits one TransferItem, either loaded by id or new, through a form with one row per field.
 * initViews binds the rows, and each tap goes through TransferClickListener to showFragment, which
 * puts a picker into the fgCalculator slot under a tag. The picker's answer comes back through
 * onFragmentResult, which writes the matching field and refreshes its text. When both accounts
 * share a money type, the in amount mirrors the out amount and its row is hidden. saveRecord
 * checks amounts and accounts before saving, and reset clears the form for another entry.
 */
package com.lanrovan.tab;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.data.SqlEntity;
import com.lanrovan.data.TradeRecord;
import com.lanrovan.data.TransferItem;

/**
 * Tab for a transfer between two accounts. It edits `transfer` in place, and saveRecord saves
 * it.
 */
public class TransferTab extends BaseInputTab {

    // for transfer
    private TextView outMoneyView;
    private TextView inMoneyView;
    private TextView outAccountView;
    private TextView inAccountView;
    private TextView commentView;
    private TextView dateView;
    /**
     * Package-visible so TransferClickListener can compare the clicked view against them. They
     * stay null until initViews runs.
     */
    View outMoneyLayout;
    View inMoneyLayout;
    View outAccountLayout;
    View inAccountLayout;
    View commentLayout;
    View dateLayout;


    // 当前正在显示的新Fragment的Tag
    private String currentTag;

    protected int[] moneyTypeIds = null;
    protected int[] accountIds = null;

    protected Placeholder selector = null;

    // 资金转帐
    protected TransferItem transfer;

    // 如果已存在数据则id>0, 否则为新数据则id==0
    public TransferTab(long id) {
        if (id > 0)
            transfer = TransferItem.findById(id);
        else
            transfer = new TransferItem();
        // This must be set here, before attach inflates the layout.
        layoutId = R.layout.input_transfer_tab;
    }

    /**
     * 转帐的各个Layout的单击事件的响应处理，在上面实现各种Fragment
     */
    private View.OnClickListener clickListener = new TransferClickListener(this);

    /**
     * A picker is shown only when the tag differs from the current one, so tapping the open row
     * again keeps that picker and its input. A null tag always replaces the picker. reset clears
     * currentTag so its default picker is shown again.
     */
    void showFragment(Fragment fragment, String tag) {
        if (tag == null || !tag.equals(currentTag)) {
            currentTag = tag;
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            // replace swaps out whatever is in fgCalculator, so only one picker is visible at a
            // time.
            ft.replace(R.id.fgCalculator, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
    }

    /**
     * Selects v and clears every other row, leaving one highlighted row. All six rows must already
     * be bound by initViews before this is called.
     */
    void selectItem(View v) {
        v.setSelected(true);

        for (View vv : new View[]{outMoneyLayout, inMoneyLayout, outAccountLayout,
                inAccountLayout, commentLayout, dateLayout})
            if (!vv.equals(v) && vv.isSelected())
                vv.setSelected(false);
    }

    /**
     * With one money type, the in amount copies the out amount and its row is hidden. Otherwise
     * the row is shown and the in amount is left unchanged.
     */
    private void updateInMoney() {
        if (isSameCurrency()) {
            transfer.setTransferInMoney(transfer.getTransferOutMoney());
            inMoneyView.setText(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(
                    transfer.getTransferInMoney())));
            inMoneyLayout.setVisibility(View.GONE);
        } else
            inMoneyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the moneytype column of the two accounts. The long ids are narrowed to int for the
     * lookup.
     */
    private boolean isSameCurrency() {
        return SqlEntity.queryLongById("TBL_ACCOUNTINFO",
                "moneytype", (int) transfer.getTransferOutAccountId()
        ) == SqlEntity.queryLongById("TBL_ACCOUNTINFO",
                "moneytype", (int) transfer.getTransferInAccountId()
        );
    }

    @Override
    public final void setDate(long date) {
        // The null checks let this run before initViews or without a transfer. The stored value is
        // multiplied by 1000 only for display.
        if (transfer != null) transfer.setDate(date);
        if (dateView != null) {
            TabUtils.setDateText(date * 1000l, dateView);
        }
    }

    @Override
    protected final void initViews(LinearLayout layout) {
        outMoneyView = (TextView) layout.findViewById(R.id.tvTransOutMoney);
        inMoneyView = (TextView) layout.findViewById(R.id.tvTransInMoney);
        outAccountView = (TextView) layout.findViewById(R.id.tvTransOutAccount);
        inAccountView = (TextView) layout.findViewById(R.id.tvTransInAccount);
        commentView = (TextView) layout.findViewById(R.id.tvComment);
        dateView = (TextView) layout.findViewById(R.id.tvDate);

        // Amounts are converted by centsToDouble and then formatted as plain amounts.
        outMoneyView.setText(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(
                transfer.getTransferOutMoney())));
        inMoneyView.setText(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(
                transfer.getTransferInMoney())));
        TabUtils.setNameText("TBL_ACCOUNTINFO",
                transfer.getTransferOutAccountId(), outAccountView);
        TabUtils.setNameText("TBL_ACCOUNTINFO",
                transfer.getTransferInAccountId(), inAccountView);
        TabUtils.setText(transfer.getComment(), commentView);
        TabUtils.setDateText(transfer.getDate() * 1000l, dateView);

        // All six rows share the one clickListener.
        outMoneyLayout = layout.findViewById(R.id.layoutTransOutMoney);
        outMoneyLayout.setOnClickListener(clickListener);
        inMoneyLayout = layout.findViewById(R.id.layoutTransInMoney);
        inMoneyLayout.setOnClickListener(clickListener);
        outAccountLayout = layout.findViewById(R.id.layoutTransOutAccount);
        outAccountLayout.setOnClickListener(clickListener);
        inAccountLayout = layout.findViewById(R.id.layoutTransInAccount);
        inAccountLayout.setOnClickListener(clickListener);
        commentLayout = layout.findViewById(R.id.layoutComment);
        commentLayout.setOnClickListener(clickListener);
        dateLayout = layout.findViewById(R.id.layoutDate);
        dateLayout.setOnClickListener(clickListener);

        // Runs once on open, so a same-currency pair hides the in row from the start.
        updateInMoney();

        // default started fragment
        showFragment(new CalculatorFragment(), "Tag_ChooseTransOutMoney");
        // This comes last because selectItem needs every row bound.
        selectItem(outMoneyLayout);
    }

    @Override
    public final void onFragmentResult(SelectableItem item, String tag) {
        // Tags are matched ignoring case.
        if (0 == tag.compareToIgnoreCase("Tag_ChooseTransOutMoney")) {
            transfer.setTransferOutMoney(item.getSelectedId());
            outMoneyView.setText(SqlEntity.centsToString(item.getSelectedId()));

            // A shared currency keeps both amounts equal, which saveRecord also requires.
            if (isSameCurrency()) {
                transfer.setTransferInMoney(item.getSelectedId());
                inMoneyView.setText(SqlEntity.centsToString(item.getSelectedId()));
            }

        } else if (0 == tag.compareToIgnoreCase("Tag_ChooseTransInMoney")) {
            transfer.setTransferInMoney(item.getSelectedId());
            inMoneyView.setText(SqlEntity.centsToString(item.getSelectedId()));

            // The same mirroring applies in the other direction when the in amount is picked.
            if (isSameCurrency()) {
                transfer.setTransferOutMoney(item.getSelectedId());
                outMoneyView.setText(SqlEntity.centsToString(item.getSelectedId()));
            }
        } else if (0 == tag.compareToIgnoreCase("Tag_ChooseDateTime")) {
            // The picker's selected id becomes the date, and its label becomes the displayed text.
            transfer.setDate(item.getSelectedId());
            dateView.setText(item.getLabel());

        } else if (0 == tag
                .compareToIgnoreCase("Tag_ChooseTransOutAccount")) {
            transfer.setTransferOutAccountId(item.getSelectedId());
            TabUtils.setNameText("TBL_ACCOUNTINFO",
                    transfer.getTransferOutAccountId(), outAccountView);
            // A changed account can change the currency match, so the in row is shown or hidden
            // again. For a shared currency the in amount is also overwritten.
            updateInMoney();
        } else if (0 == tag
                .compareToIgnoreCase("Tag_ChooseTransInAccount")) {
            transfer.setTransferInAccountId(item.getSelectedId());
            TabUtils.setNameText("TBL_ACCOUNTINFO",
                    transfer.getTransferInAccountId(), inAccountView);
            updateInMoney();
        } else if (0 == tag.compareToIgnoreCase("Tag_ChooseComment")) {
            transfer.setComment(item.getLabel());
            TabUtils.setText(transfer.getComment(), commentView);
        }
    }

    @Override
    public final void setSelection(Object data) {
        // A TransferItem replaces the edited transfer outright. A TradeRecord only sets both
        // amounts to its money, keeping the accounts, date and comment. Any other data just
        // ensures a transfer exists.
        if (TransferItem.class.isInstance(data))
            transfer = (TransferItem) data;
        else {
            if (transfer == null) transfer = new TransferItem();
            if (TradeRecord.class.isInstance(data)) {
                TradeRecord record = (TradeRecord) data;
                long money = record.getMoney();
                transfer.setTransferInMoney(money);
                transfer.setTransferOutMoney(money);
            }
        }
    }

    @Override
    protected final boolean saveRecord() {
        boolean ok = false;

        // Both amounts must be positive. After that, the first failing check shows its toast and
        // nothing is saved.
        if (transfer.getTransferInMoney() > 0 && transfer.getTransferOutMoney() > 0) {
            if (transfer.getTransferInAccountId() == transfer.getTransferOutAccountId())
                TabUtils.showToast(context, R.string.txtSameAccount);
            else if (!SqlEntity.existsById("TBL_ACCOUNTINFO",
                    transfer.getTransferOutAccountId()))
                TabUtils.showToast(context, R.string.txtInvalidAccountOut);
            else if (!SqlEntity.existsById("TBL_ACCOUNTINFO",
                    transfer.getTransferInAccountId()))
                TabUtils.showToast(context, R.string.txtInvalidAccountIn);
            else if (isSameCurrency() && (transfer.getTransferOutMoney() != transfer.getTransferInMoney()))
                TabUtils.showToast(context, R.string.txtDiffMoney);
            else {
                // The deleted flag and the synced flag are both cleared before every save.
                transfer.setDeleted(false);
                transfer.setSynced(false);
                transfer.save();
                ok = true;
            }
        } else {
            TabUtils.showToast(context, R.string.txtInvalidMoney);
        }

        return ok;
    }

    @Override
    public final Object getSelection() {
        return transfer;
    }

    @Override
    protected final boolean hasRecordId() {
        // True only when the transfer's id is above 0.
        return (transfer != null) && (transfer.getId() > 0);
    }

    @Override
    public final long getDate() {
        // Returns 0 when there is no transfer.
        return (transfer == null) ? 0 : transfer.getDate();
    }

    @Override
    public final void reset() {
        // Id 0 marks the transfer as new, as the constructor does for a fresh one. The accounts
        // and the date are kept for the next entry.
        transfer.setId(0);
        transfer.setComment("");
        transfer.setTransferInMoney(0);
        transfer.setTransferOutMoney(0);
        // Cleared so that showFragment below replaces the picker even when the out-money picker is
        // already open.
        currentTag = null;

        outMoneyView.setText(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(
                transfer.getTransferOutMoney())));
        inMoneyView.setText(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(
                transfer.getTransferInMoney())));
        // The account and date texts are left alone, since those fields keep their values.
        TabUtils.setText(transfer.getComment(), commentView);
        showFragment(new CalculatorFragment(), "Tag_ChooseTransOutMoney");
        selectItem(outMoneyLayout);
    }

}
