package com.velrotro.wifidemo;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Told the results of a Wi-Fi scan started with XPGWifiAdmin.startScan().
 */
public interface XPGWifiScanListener {

	void wifiScanEnd(List<ScanResult> scanResults);
}
