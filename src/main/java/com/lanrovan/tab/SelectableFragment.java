package com.lanrovan.tab;

/**
 * Chooser whose current selection can be set and read back as a plain Object. saveRecord
 * checks the selection, saves it when it is valid and tells whether it did.
 */
public abstract class SelectableFragment extends ChooseBaseFragment {
    public abstract void setSelection(Object data);

    protected abstract boolean saveRecord();

    public abstract Object getSelection();
}
