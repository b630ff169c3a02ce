/*
 * Drives the choosers of the input screen and of the balance query, and checks what they show and
 * what they save. Each test starts an activity with RecTestBase's start and opens a chooser by
 * clicking its row. It then works the chooser through pane, type, pick or the fragment's own
 * fields, and reads back either the screen's text views or the database through count. settle
 * turns date picker wheels without a real scroll, and DataManageTest uses it too.
 */
package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanrovan.data.SqlEntity;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

/** The choosers of the outgo screen, as OutgoTab opens them in the right pane. */
public class ChooserTest extends RecTestBase {

    /**
     * Text of a view on the input screen, as the user sees it.
     */
    static String shown(InputTrade trade, int id) {
        return ((TextView) trade.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorWorksOutTheAmountAndRefusesMinus() {
        InputTrade trade = start(InputTrade.class, new Intent());
        CalculatorFragment calculator = pane(trade, R.id.fgCalculator);
        type(calculator, "2+3*4="); // 2 + 3 makes 5 at the ×, then × 4
        // The result 20 is compared as 2000 cents through the app's own formatting, so the check
        // does not depend on the number format.
        assertEquals(SqlEntity.centsToString(2000), shown(trade, R.id.tvMoney));

        // The plus/minus key is refused with a toast rather than making the amount negative.
        calculator.getView().findViewById(R.id.btnPM).performClick();
        assertEquals(trade.getString(R.string.txtCanNotSupportMinus), toast());
    }

    /** The wheels of a picker settle on their rows, the moved one rows further on, as after a scroll. */
    static void settle(View picker, int moved, int rows, int... wheels) {
        // Every listed wheel is put on the same row 2500 so that only the difference counts: rows
        // 1 puts the moved wheel on 2501, one step past the others.
        int middle = 2500;
        for (int id : wheels) {
            LanrovanBaseCircleItemPickerController wheel = picker.findViewById(id);
            wheel.selectedPosition = id == moved ? middle + rows : middle;
            wheel.usePosition = false;
        }
        ((LanrovanBaseCircleItemPickerController) picker.findViewById(moved)).notifySelected(middle + rows);
    }

    @Test
    public void datePickersMoveTheMonthAndTheHour() {
        InputTrade trade = start(InputTrade.class, new Intent());
        // Gives the record an amount before its date is changed and it is saved.
        type(pane(trade, R.id.fgCalculator), "1");
        click(trade, R.id.layoutDate);
        View dateTime = pane(trade, R.id.fgCalculator).getView();
        // The month wheel moves one row on while day and year stay; the next line does the same
        // with the hour of the time picker.
        settle(dateTime.findViewById(R.id.id_datepicker), R.id.id_month, 1, R.id.id_day, R.id.id_month, R.id.id_year);
        settle(dateTime.findViewById(R.id.id_datetimepicker), R.id.id_hour, 1, R.id.id_hour, R.id.id_minute, R.id.id_sec);
        click(trade, R.id.btnSave);

        Calendar now = Calendar.getInstance(), saved = Calendar.getInstance();
        saved.setTimeInMillis(count("select outgodate from TBL_OUTGOINFO") * 1000);
        // The month moves one on and December wraps to January through % 12. The day is clamped
        // when the new month is shorter, so 31 March moved on a month gives 30 April.
        assertEquals((now.get(Calendar.MONTH) + 1) % 12, saved.get(Calendar.MONTH));
        assertEquals(Math.min(now.get(Calendar.DAY_OF_MONTH), saved.getActualMaximum(Calendar.DAY_OF_MONTH)),
                saved.get(Calendar.DAY_OF_MONTH));
        // One hour on, with 23 wrapping to 0.
        assertEquals((now.get(Calendar.HOUR_OF_DAY) + 1) % 24, saved.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void targetIsSearchedAddedAndSavedWithCommentProjectAndMember() {
        InputTrade trade = start(InputTrade.class, new Intent());
        type(pane(trade, R.id.fgCalculator), "3");
        click(trade, R.id.layoutComment);
        ((EditText) trade.findViewById(R.id.etText)).setText("lunch");
        click(trade, R.id.layoutProject);
        // Takes the first row of the project chooser; the saved outgo is later expected to carry
        // projectid 1.
        pick(pane(trade, R.id.fgCalculator), 0);
        click(trade, R.id.layoutMember);
        pick(pane(trade, R.id.fgCalculator), 0);

        click(trade, R.id.layoutTarget);
        ChooseTargetFragment target = pane(trade, R.id.fgCalculator);
        // Typing into the search box shows the search list and hides the full list.
        target.searchEditText.setText("Shop");
        assertEquals(View.VISIBLE, target.searchListView.getVisibility());
        assertEquals(View.GONE, target.allListView.getVisibility());
        // Add puts the typed name into the target field and shows the clean button.
        click(trade, R.id.btnAdd);
        assertEquals("Shop", shown(trade, R.id.tvTarget));
        assertEquals(View.VISIBLE, trade.findViewById(R.id.btnClean).getVisibility());
        click(trade, R.id.btnClean);
        assertEquals("", shown(trade, R.id.tvTarget));
        target.searchEditText.setText("Bakery"); // an earlier pick of another target
        click(trade, R.id.btnAdd);
        target.searchEditText.setText("sh"); // found again from the search list
        // The first row found for "sh" is the Shop added above.
        target.searchListView.performItemClick(null, 0, target.searchListView.getItemIdAtPosition(0));
        assertEquals("Shop", shown(trade, R.id.tvTarget));
        click(trade, R.id.btnSave);

        // Shop is stored once despite being added and then picked again, with updatestatus 0. The
        // saved outgo links to it with the comment and project 1.
        assertEquals(1, count("select count(*) from TBL_TRADETARGET where name = 'Shop' and updatestatus = 0"));
        assertEquals(1, count("select count(*) from TBL_OUTGOINFO o join TBL_TRADETARGET t on o.targetid = t.id"
                + " where t.name = 'Shop' and o.comment = 'lunch' and o.projectid = 1"));
    }

    @Test
    public void outgoTypesAreStarredUnstarredAndSearched() {
        InputTrade trade = start(InputTrade.class, new Intent());
        click(trade, R.id.layoutType);
        ChooseOutgoTypeFragment types = pane(trade, R.id.fgCalculator);
        click(trade, R.id.btnAll);
        types.expandableList.expandGroup(0);
        // Stars the first child of the first group, which the next assert shows is type 10001.
        types.expandableList.getExpandableListAdapter().getChildView(0, 0, false, null, types.expandableList)
                .findViewById(R.id.btnStar).performClick();
        assertEquals(1, count("select star from TBL_OUTGOSUBTYPEINFO where id = 10001"));

        click(trade, R.id.btnGeneral);
        android.widget.ListView favourites = (android.widget.ListView) types.container.getChildAt(0);
        ListAdapter list = favourites.getAdapter();
        assertEquals(3, list.getCount()); // two headers and the starred type
        // Row 1, right after the first header, is the starred type.
        assertEquals(10001, list.getItemId(1));
        list.getView(1, null, favourites).findViewById(R.id.btnStar).performClick();
        assertEquals(0, count("select star from TBL_OUTGOSUBTYPEINFO where id = 10001"));
        // The fragment's cached row for the type also drops to the string "0", not only the table.
        assertEquals("0", ((Map) types.subTypes.get(0).get(0)).get("star"));
        // Unstarring removes the type's row from the favourites list at once, leaving only the two
        // headers.
        assertEquals(2, list.getCount());

        click(trade, R.id.btnAll);
        types.searchBox.setText("wucan");
        // The search matches on pinyin: "wucan" finds a single type, 10002.
        assertEquals(1, types.searchResultList.getCount());
        types.searchResultList.performItemClick(null, 0, 10002);
        assertEquals(10002, types.getSelectedId());
        assertTrue(shown(trade, R.id.tvType).endsWith("午餐"));
        // Choosing from the search results keeps the input screen open.
        assertFalse(trade.isFinishing());
    }

    @Test
    public void severalMembersAreChosenForTheQuery() {
        // Inserts a second member with id 2 straight into the table, so the chooser lists two
        // rows.
        com.lanrovan.AppFrame.getInstance().getDatabase().execSQL("INSERT INTO TBL_MEMBERINFO (id, uuid, name, pinyin,"
                + " enable, isdefault, orderno, updatestatus) VALUES (2, '', 'Bob', 'bob', 1, 0, 2, 1)");
        MyBalanceQueryCondition query = start(MyBalanceQueryCondition.class,
                new Intent().putExtra("QUERYINFO", new QueryInfo()));
        click(query, R.id.layoutMember);
        ChooseMultiMemberFragment members = (ChooseMultiMemberFragment) query.getFragmentManager()
                .findFragmentByTag("Tag_ChooseMember");
        // Rows toggle members, and the chosen ids are joined with commas: 1,2 after both rows,
        // then 2 once row 0 is tapped again.
        pick(members, 0);
        pick(members, 1);
        assertEquals("1,2", query.queryInfo.memberIds);
        pick(members, 0);
        assertEquals("2", query.queryInfo.memberIds);
        // With one member left, that member's name is shown.
        assertEquals("Bob", ((TextView) query.findViewById(R.id.tvMember)).getText().toString());
    }
}
