/*
 * A chosen item exposed as a display label and an id.
 */
package com.lanrovan.tab;

interface ChooseResult {
    public String getLabel();
    public long getId();
}
