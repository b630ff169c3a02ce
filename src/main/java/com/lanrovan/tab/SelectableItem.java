package com.lanrovan.tab;

/**
 * What a chooser hands to its host: the chosen id (or value) and a display label.
 */
interface SelectableItem {
    public long getSelectedId();
    public String getLabel();
}
