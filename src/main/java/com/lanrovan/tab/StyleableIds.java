/*
 * Attribute id arrays in the form obtainStyledAttributes takes: each attribute's index in the
 * resulting TypedArray is its position here.
 */
package com.lanrovan.tab;

public final class StyleableIds {
	 public static final int histogramAttrs[] = {android.R.attr.textSize,
		 R.attr.showSecondValue, R.attr.barWidth, R.attr.barInterval,
		 R.attr.upColor, R.attr.downColor};	   
	 public static final int textSizeAttr[] = {android.R.attr.textSize};
	 public static final int datePickerAttrs[] = {R.attr.showDay};
	}
