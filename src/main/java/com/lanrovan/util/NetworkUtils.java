/*
 * Reports whether the active network is both available and connected, using the
 * ConnectivityManager from AppFrame's context.
 */
package com.lanrovan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.AppFrame;

public abstract class NetworkUtils {
	/**
	 * @return TRUE 网络连接可用
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppFrame
				.getInstance().getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		// Treats a missing service as no network.
		if (cm == null) {
			return false;
		} else {
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			// A null active network means there is no default network, so it returns false.
			if (activeNetInfo != null && activeNetInfo.isAvailable()
					&& activeNetInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
	}
}
