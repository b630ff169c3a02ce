/*
 * Drives the account input screen through its name field, choosers and calculator, then checks
 * what lands in TBL_ACCOUNTINFO. Each test opens the screen with open, which sets Record_Id to -1
 * for a new account or to a stored id for an existing one. The save helper clicks a button and
 * then answers the dialogs in the order the screen raises them. Money is stored in hundredths, so
 * 100 typed on the calculator becomes balance 10000 and 20 becomes 2000.
 */
package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** Accounts are saved on the server first, then locally (J22). */
public class InputAccountTest extends RecTestBase {

    /**
     * A Record_Id of -1 opens an empty form, and any stored id loads that account for editing.
     */
    static InputAccount open(long id) {
        return start(InputAccount.class, new Intent().putExtra("Record_Id", id));
    }

    /**
     * Each press answers the dialog showing at that moment, so the order is fixed: the delete
     * confirmation (only for btnDelete), then the network warning, then the success prompt. After
     * the last press the screen must be finishing.
     */
    static void save(InputAccount a, int button) throws Exception {
        click(a, button);
        if (button == R.id.btnDelete)
            press(DialogInterface.BUTTON_POSITIVE); // the delete confirmation
        press(DialogInterface.BUTTON_POSITIVE); // the network warning
        assertEquals(a.getString(R.string.txtSucceedPrompt), result());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountIsAddedEditedAndDeletedThroughTheServer() throws Exception {
        // A signed-in user is set up first, because the account is saved on the server before it
        // is saved locally.
        account("ann", "pw");
        InputAccount a = open(-1);
        ((EditText) a.findViewById(R.id.etText)).setText("Bank");
        click(a, R.id.layoutAccountType);
        // Row 0 of the type chooser is shown with the label asserted below and is stored as type =
        // 1.
        pick(pane(a, R.id.layoutRight), 0);
        assertEquals("现金", ((TextView) a.findViewById(R.id.tvAccountType)).getText().toString());
        click(a, R.id.layoutCurrency);
        pick(pane(a, R.id.layoutRight), 0);
        click(a, R.id.cbBalance);
        click(a, R.id.layoutBeforeBalance);
        // The calculator value 100 is stored as balance 10000, and 20 below is stored as
        // warningbalance 2000.
        type(pane(a, R.id.layoutRight), "100");
        click(a, R.id.cbBalanceWarn);
        click(a, R.id.layoutBalanceWarnLine);
        type(pane(a, R.id.layoutRight), "20");
        save(a, R.id.btnSave);
        // The query checks every field the form set, in stored units, plus a non-empty uuid from
        // the server. The single value it reads back is used as the new account's id.
        long id = count("select id from TBL_ACCOUNTINFO where name = 'Bank' and uuid <> '' and enable = 1"
                + " and type = 1 and moneytype = 1 and hasbalance = 1 and balance = 10000 and haswarning = 1 and warningbalance = 2000");

        a = open(id);
        click(a, R.id.layoutName);
        ((EditText) a.findViewById(R.id.etText)).setText("Savings");
        save(a, R.id.btnSave);
        assertEquals(1, count("select count(*) from TBL_ACCOUNTINFO where name = 'Savings' and id = " + id));

        // Deleting disables the row instead of removing it, so a single row with enable 0 is
        // expected.
        save(open(id), R.id.btnDelete);
        assertEquals(0, count("select enable from TBL_ACCOUNTINFO where id = " + id));
    }

    @Test
    public void startingBalanceIsWorkedOutOnTheCalculatorDownToASmallDebt() {
        InputAccount a = open(-1);
        click(a, R.id.cbBalance);
        click(a, R.id.layoutBeforeBalance);
        CalculatorFragment c = pane(a, R.id.layoutRight);
        TextView display = c.getView().findViewById(R.id.tvNumberDisplay);
        assertEquals("0", display.getText().toString()); // the start value
        // The trace is 0.99 / 2 = 0.495, which is shown with one decimal as 0.5.
        type(c, "0.99/2="); // 0.495 rounds to a value with one decimal
        assertEquals("0.5", display.getText().toString());
        type(c, "5~<"); // the sign alone is left
        assertEquals("0", display.getText().toString());
        type(c, "0.05~");
        // The digits and the sign key together give -0.05, which is copied to the balance row of
        // the form.
        assertEquals("-0.05", ((TextView) a.findViewById(R.id.tvBeforeBalance)).getText().toString());
    }

    @Test
    public void emptyNameAndRenamingTheDefaultAccountAreRefused() {
        InputAccount a = open(-1);
        // With no name, saving stops at a toast and never reaches the server.
        click(a, R.id.btnSave);
        assertEquals(a.getString(R.string.txtEmptyName), toast());

        // Record 1 is the default account. Its name row refuses editing, and the table still holds
        // just that one account.
        a = open(1);
        click(a, R.id.layoutName);
        assertEquals(a.getString(R.string.txtDisableNamePrompt), toast());
        assertEquals(1, count("select count(*) from TBL_ACCOUNTINFO"));
    }
}
