package com.lanrovan.tab;

/**
 * Chooser whose current selection can be set and read back as a plain Object.
 */
public abstract class SelectableFragment extends ChooseBaseFragment {
    public abstract void setSelection(Object paramObject);

    protected abstract boolean hasSelection();

    public abstract Object getSelection();
}
