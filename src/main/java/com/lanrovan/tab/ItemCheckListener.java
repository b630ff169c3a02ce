package com.lanrovan.tab;

/**
 * Told when the check box of the row at a list position changes.
 */
interface ItemCheckListener {
    void onItemChecked(int position, boolean isChecked);
}
