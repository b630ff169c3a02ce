/*
 * Base for input tabs. attach inflates the subclass's layoutId, makes that layout's mainlayout
 * view the only child of the given container so it fills it, and then hands that view to initViews
 * so the subclass can bind its own widgets. Subclasses must set layoutId before attach runs;
 * TransferTab does this in its constructor. They also supply date access, reset and hasRecordId.
 * validateTransaction is a shared check on a TradeRecord that shows a toast for the first rule it
 * breaks.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrovan.data.MemberShareInfo;
import com.lanrovan.data.TradeRecord;

public abstract class BaseInputTab extends SelectableFragment implements FragmentResultListener {
    /**
     * Layout resource that attach inflates. It must hold a valid layout id before attach is
     * called.
     */
    protected int layoutId;

    @Override
    public final void attach(Context actContext, LinearLayout container, Activity select, boolean recreated) {
        super.attach(actContext, container, select, recreated);

        LayoutInflater inflater = (LayoutInflater) actContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, null);
        final LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.mainlayout);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // The container is emptied first, so a repeated attach leaves only one tab layout in it.
        container.removeAllViews();
        container.addView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // initViews runs only after the layout has been added to the container, so subclasses bind
        // views that are already attached.
        initViews(mainLayout);
    }

    protected abstract void initViews(LinearLayout layout);

    protected abstract boolean hasRecordId();

    /**
     * A null context or record returns false with no toast. Otherwise one toast is shown for the
     * first broken rule and false is returned, or true when every rule holds.
     */
    static boolean validateTransaction(Context context, TradeRecord tran) {
        if (context == null || tran == null) {
            return false;
        }

        // Zero or negative money is rejected.
        if (tran.getMoney() <= 0) {
            TabUtils.showToast(context, R.string.txtInvalidMoney);
            return false;
        }

        // A record with no member share is rejected.
        if (tran.getItems().size() <= 0) {
            TabUtils.showToast(context, R.string.noneMemberNotAllowed);
            return false;
        }
        else if (tran.getItems().size() > 1) // 有多个成员的情况
        {
            // With several members, item 0 must hold exactly what is left after the others. Money
            // 100 with shares [40, 35, 25] gives 100 - 35 - 25 = 40, which matches item 0; shares
            // [50, 35, 25] would fail the check.
            long totalMoney = tran.getMoney();
            for (int j = 1; j < tran.getItems().size(); j++) {
                MemberShareInfo ms = tran.getItems().get(j);
                totalMoney -= ms.getShareMoney();
            }

            MemberShareInfo ms0th = tran.getItems().get(0);
            if (totalMoney != ms0th.getShareMoney()) {
                TabUtils.showToast(context, R.string.txtMoneyExceedTotal);
                return false;
            }
        }

        return true;
    }

    public abstract void setDate(long date);

    public abstract long getDate();

    public abstract void reset();
}
