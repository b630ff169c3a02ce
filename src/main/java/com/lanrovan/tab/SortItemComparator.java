package com.lanrovan.tab;

import java.util.Comparator;

final class SortItemComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        final BalanceItem c1 = (BalanceItem) o1;
        final BalanceItem c2 = (BalanceItem) o2;
        // Orders BalanceItem objects by ascending sortKey; equal keys compare as equal.
        return Long.compare(c1.sortKey, c2.sortKey);
    }
}
