package com.lanrovan.tab;

public final class StyleableIds {
	 /**
	  * Attribute id arrays; the order of entries fixes the index each value is read back at.
	  */
	 public static final int styleableAttrs[] = {android.R.attr.textSize,
		 2130771968, 2130771969, 2130771970, 2130771971, 2130771972};	   
	 public static final int textSizeAttr[] = {android.R.attr.textSize};
	 public static final int singleAttr[] = {2130771973};
	}
