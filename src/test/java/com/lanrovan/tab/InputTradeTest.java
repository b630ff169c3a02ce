/*
 * Drives InputTrade for outgo, income and transfer records, then checks the stored rows, with
 * amounts in hundredths (12.5 typed is stored as 1250). The Extra_Type extra picks the kind of
 * record (0 is outgo, 2 is transfer) and Extra_Id picks a stored record to edit. Tapping the type
 * or account row swaps a chooser into the fgCalculator pane, so that pane is looked up again after
 * each tap. addAccount inserts a second account straight into the database so that transfers have
 * somewhere to go.
 */
package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lanrovan.AppFrame;

import org.junit.Test;

public class InputTradeTest extends RecTestBase {

    /**
     * Builds the intent that opens a stored record: type 0 is outgo, and id is its row.
     */
    static Intent edit(int type, long id) {
        return new Intent().putExtra("Extra_Type", type).putExtra("Extra_Id", id);
    }

    /**
     * The inserted account is enabled and not the default. It has an empty uuid, a zero balance,
     * balance tracking on and no warning. Its name is also used as its pinyin.
     */
    static void addAccount(long id, String name) {
        AppFrame.getInstance().getDatabase().execSQL("INSERT INTO TBL_ACCOUNTINFO (id, uuid, name, pinyin, enable, isdefault,"
                + " orderno, updatestatus, type, moneytype, balance, balancedate, hasbalance, warningbalance, haswarning)"
                + " VALUES (?, '', ?, ?, 1, 0, 2, 1, 1, 1, 0, 0, 1, 0, 0)", new Object[] { id, name, name });
    }

    @Test
    public void outgoFromCalculatorAndTypeTreeIsSaved() {
        // An empty intent opens a new outgo on account 1.
        InputTrade trade = start(InputTrade.class, new Intent());
        type(pane(trade, R.id.fgCalculator), "12.5");

        click(trade, R.id.layoutType);
        // After the type row is tapped, the pane that held the calculator holds the outgo type
        // chooser.
        ChooseOutgoTypeFragment types = pane(trade, R.id.fgCalculator);
        types.allButton.setChecked(true);
        types.expandableList.expandGroup(0);
        // The expanded group header takes flat position 2's predecessor slot 0, so position 2 is
        // stored as subtypeid 10002.
        types.expandableList.performItemClick(null, 2, 0); // the second sub type of the first main type
        click(trade, R.id.btnSave);

        assertEquals(1, count("select count(*) from TBL_OUTGOINFO where money = 1250 and subtypeid = 10002 and accountid = 1"));
        assertTrue(trade.isFinishing());
    }

    @Test
    public void incomeWithContinueKeepsTheScreenForTheNextOne() {
        InputTrade trade = start(InputTrade.class, new Intent());
        click(trade, R.id.rbIncome);
        type(pane(trade, R.id.fgCalculator), "300");
        click(trade, R.id.layoutType);
        pick(pane(trade, R.id.fgCalculator), 0);
        // With continue ticked, saving keeps the screen open and resets the amount display to 0.00
        // for the next record.
        click(trade, R.id.cdIsContinue);
        click(trade, R.id.btnSave);

        assertEquals(1, count("select count(*) from TBL_INCOMEINFO where money = 30000 and typeid = 1"));
        assertFalse(trade.isFinishing());
        assertEquals(trade.getString(R.string.txtContinuePrompt), toast());
        assertEquals("0.00", ((TextView) trade.findViewById(R.id.tvMoney)).getText().toString());
    }

    @Test
    public void transferMovesBothBalances() {
        addAccount(2, "bank");
        InputTrade trade = start(InputTrade.class, new Intent().putExtra("Extra_Type", 2));
        type(pane(trade, R.id.fgCalculator), "50");
        click(trade, R.id.layoutTransInAccount);
        // Row 1 is the bank account added above, so the money goes from account 1 into account 2.
        pick(pane(trade, R.id.fgCalculator), 1);
        click(trade, R.id.btnSave);

        assertEquals(1, count("select count(*) from TBL_TRANSFERINFO where transferoutmoney = 5000 and transferinmoney = 5000"
                + " and updatestatus = 0")); // pending upload
        // Account 1 loses 5000 and account 2 gains 5000, both counted from a zero balance.
        assertEquals(-5000, TabUtils.calcAccountBalance(1, 0, 0));
        assertEquals(5000, TabUtils.calcAccountBalance(2, 0, 0));
    }

    @Test
    public void transferWithoutMoneyOrToItsOwnAccountIsRefused() {
        InputTrade trade = start(InputTrade.class, new Intent().putExtra("Extra_Type", 2));
        // Money is checked before accounts: first the empty amount is refused, then the default in
        // and out accounts, which are the same account.
        click(trade, R.id.btnSave);
        assertEquals(trade.getString(R.string.txtInvalidMoney), toast());

        type(pane(trade, R.id.fgCalculator), "50");
        click(trade, R.id.btnSave);
        assertEquals(trade.getString(R.string.txtSameAccount), toast());
        assertEquals(0, count("select count(*) from TBL_TRANSFERINFO"));
        assertFalse(trade.isFinishing());
    }

    @Test
    public void storedOutgoIsEditedThenDeleted() {
        InputTrade trade = start(InputTrade.class, new Intent());
        type(pane(trade, R.id.fgCalculator), "7");
        click(trade, R.id.btnSave);
        long id = count("select id from TBL_OUTGOINFO");

        trade = start(InputTrade.class, edit(0, id));
        // When a stored record is edited, its kind can no longer be switched.
        assertFalse(trade.findViewById(R.id.rbIncome).isEnabled());
        type(pane(trade, R.id.fgCalculator), "9");
        click(trade, R.id.btnSave);
        // Typing 9 replaces the stored 7, so the money becomes 900.
        assertEquals(900, count("select money from TBL_OUTGOINFO where id = " + id));

        trade = start(InputTrade.class, edit(0, id));
        click(trade, R.id.btnDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(trade.isFinishing());
        // After confirming the delete, no outgo is left with isdelete = 0.
        assertEquals(0, count("select count(*) from TBL_OUTGOINFO where isdelete = 0"));
    }

    @Test
    public void lowBalanceWarnsAfterSavingAndTheWarningCanBeCleared() {
        // The warning line is 1000 (10.00) on account 1, so spending 20 leaves the balance below
        // it.
        AppFrame.getInstance().getDatabase().execSQL(
                "UPDATE TBL_ACCOUNTINFO SET hasbalance = 1, haswarning = 1, warningbalance = 1000 WHERE id = 1");
        InputTrade trade = start(InputTrade.class, new Intent());
        type(pane(trade, R.id.fgCalculator), "20");
        click(trade, R.id.btnSave);
        // The low-balance warning holds the screen open. Confirming it clears haswarning on the
        // account and lets the screen finish.
        assertFalse(trade.isFinishing());

        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(trade.isFinishing());
        assertEquals(0, count("select haswarning from TBL_ACCOUNTINFO where id = 1"));
    }
}
