/*
 * Encodes bytes as standard Base64 on a single line using Android's Base64.
 */
package com.lanrovan.util;

import android.util.Base64;

public final class Base64Encoder {
	/**
	 * 标准Base64,不换行
	 */
	public static String encode(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}
}
