/*
 * Helpers that drive the recording screens. start builds and sets up an activity. pane idles the
 * main looper so that pending fragment changes land, then returns the fragment in a container.
 * pick taps a chooser row, passing its real item id. type turns each character into a calculator
 * button click.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers to drive the recording screens and their choosers. */
@RunWith(RobolectricTestRunner.class)
public abstract class RecTestBase extends AppTestBase {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The chooser shown in the pane with the given id. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T pane(Activity a, int id) {
        // Without this idle, the container could still hold the fragment from before the last tap.
        ShadowLooper.idleMainLooper();
        return (T) a.getFragmentManager().findFragmentById(id);
    }

    /** Taps row pos of a chooser list. */
    static void pick(ListFragment list, int pos) {
        // The adapter's own item id is passed, so listeners that read the id get the stored value.
        list.getListView().performItemClick(null, pos, list.getListAdapter().getItemId(pos));
        ShadowLooper.idleMainLooper();
    }

    private static final int[] DIGITS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };

    /** Presses calculator keys: digits, '.', '+', '*', '/', '=', '~' (sign) and '<' (delete). */
    static void type(Fragment calculator, String keys) {
        for (char k : keys.toCharArray()) {
            int id = k == '.' ? R.id.btnDot : k == '+' ? R.id.btnPlus : k == '*' ? R.id.btnMult
                    : k == '/' ? R.id.btnDivi : k == '~' ? R.id.btnPM : k == '<' ? R.id.btnDel
                    : k == '=' ? R.id.btnEqual : DIGITS[k - '0'];
            calculator.getView().findViewById(id).performClick();
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
