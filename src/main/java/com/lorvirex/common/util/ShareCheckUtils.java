/*
 * Allows sharing only when the connectivity service reports an active network that is connected;
 * no active network gives false.
 */
package com.lorvirex.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ShareCheckUtils {

	/**
	 * 当前是否可以分享: 有可用的网络连接
	 */
	public static boolean canShare(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
