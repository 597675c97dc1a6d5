/*
 * Asks the system connectivity service for its active network and reports whether that network is
 * connected.
 */
package ael.external;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class Networkinfo {
	Context con;

	public Networkinfo(Context cont) {
		con = cont;
	}

	@SuppressWarnings("deprecation")
	public boolean getstatus() {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network gives false instead of an exception.
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
