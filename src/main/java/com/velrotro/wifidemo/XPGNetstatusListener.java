package com.velrotro.wifidemo;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

/**
 * Told of network changes, once registered with XPGWifiAdmin.registerXPGNetStatusListener.
 */
public interface XPGNetstatusListener {

	/**
	 * A network changed state. currentWifi is the joined Wi-Fi when netInfo is a connected Wi-Fi
	 * network, else null.
	 */
	void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi);

	/** The phone gained (true) or lost (false) connectivity. */
	void conntivityStatusChange(boolean online);
}
