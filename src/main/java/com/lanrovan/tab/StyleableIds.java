package com.lanrovan.tab;

public final class StyleableIds {
	 /**
	  * Attribute id arrays; the order of entries fixes the index each value is read back at.
	  */
	 public static final int histogramAttrs[] = {android.R.attr.textSize,
		 R.attr.chart1ShowSecondValue, R.attr.chart2BarWidth, R.attr.chart3BarInterval,
		 R.attr.chart4UpColor, R.attr.chart5DownColor};	   
	 public static final int textSizeAttr[] = {android.R.attr.textSize};
	 public static final int datePickerAttrs[] = {R.attr.picker6ShowDay};
	}
