/*
 * Reduces the active network to three codes: not connected, Wi-Fi, or any other connected type,
 * which counts as mobile.
 */
package ru.telrenor.exhibition.event.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives TYPE_NOT_CONNECTED (0).
		if (active == null || !active.isConnected()) {
			return TYPE_NOT_CONNECTED;
		}
		// Every connected type other than Wi-Fi, such as Ethernet, is reported as TYPE_MOBILE.
		return active.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}
}
