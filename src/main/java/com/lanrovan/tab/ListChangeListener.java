package com.lanrovan.tab;

import java.util.List;

/**
 * Told after a star change, so the owner can refill the starred and the normal lists.
 */
interface ListChangeListener {
    void onListsChanged(List starred, List normal);
}
