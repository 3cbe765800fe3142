package com.velrotro.wifidemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's access to Wi-Fi and the network, on WifiManager and ConnectivityManager: status, the
 * joined Wi-Fi, Wi-Fi on/off, scans, joining and leaving networks, and change listeners. One
 * instance per application context.
 *
 * From Android 10 (API 29) an app may no longer switch Wi-Fi or join networks by itself. There,
 * switching opens the system's Wi-Fi panel, joining asks the system for the network (the user
 * confirms it) and binds the app to it, and leaving releases it, so that the phone goes back to
 * the network it was on before.
 */
@SuppressWarnings("deprecation")
public class XPGWifiAdmin {

	/** What the handler given to setUiHandler receives after a join. */
	private static final int MESSAGE_CONNECT_SUCCESS = 10003, MESSAGE_CONNECT_FAIL = 10004;
	private static final int OPEN = 0, WEP = 1, WPA = 2, SAE = 3;

	private static XPGWifiAdmin instance;

	private final Context context;
	private final WifiManager mWifiManager;
	private final ConnectivityManager connectivityManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<XPGNetstatusListener> netListeners = new CopyOnWriteArrayList<XPGNetstatusListener>();
	private volatile XPGWifiScanListener xpgScanListener;
	private volatile Handler uiHandler;

	/** API 29+: the app's request for the network it joined, and the Wi-Fi the phone was on before. */
	private ConnectivityManager.NetworkCallback joinRequest;
	private String ssidBeforeJoin;
	/** Before API 29: the network the phone was on before a join, and the SSID being joined. */
	private int previousNetworkId = -1;
	private volatile String joiningSsid;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				deliverScanResults();
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					WifiInfo wifi = info.isConnected() ? mWifiManager.getConnectionInfo() : null;
					if (wifi != null && joiningSsid != null && joiningSsid.equals(unquote(wifi.getSSID()))) {
						joiningSsid = null;
						sendUi(MESSAGE_CONNECT_SUCCESS);
					}
					for (XPGNetstatusListener l : netListeners) {
						l.netStatusChange(info, wifi);
					}
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Wi-Fi changes are told above, with the joined Wi-Fi
				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				boolean online = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				for (XPGNetstatusListener l : netListeners) {
					if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
						l.netStatusChange(info, null);
					}
					l.conntivityStatusChange(online);
				}
			}
		}
	};

	public static synchronized XPGWifiAdmin getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new XPGWifiAdmin(app);
		}
		return instance;
	}

	private XPGWifiAdmin(Context context) {
		this.context = context;
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/** Whether the phone has a connected network (Wi-Fi or mobile). */
	public boolean checkNetStatus(Context c) {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected(Context c) {
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** WifiManager.WIFI_STATE_DISABLED, ENABLED, ... */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/** The joined Wi-Fi; its SSID is in double quotes. */
	public WifiInfo getCurrentWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	public WifiManager getmWifiManager() {
		return mWifiManager;
	}

	public void openWifi() {
		switchWifi(true);
	}

	public void closeWifi() {
		switchWifi(false);
	}

	private void switchWifi(boolean enabled) {
		if (mWifiManager.isWifiEnabled() == enabled) {
			return;
		}
		if (!mWifiManager.setWifiEnabled(enabled) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Intent panel = new Intent(Settings.Panel.ACTION_WIFI);
			panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(panel);
		}
	}

	/** The results come to the scan listener. */
	public void startScan() {
		if (!mWifiManager.startScan()) {
			// refused (e.g. too many scans): the listener gets the results the phone has
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliverScanResults();
				}
			});
		}
	}

	private void deliverScanResults() {
		XPGWifiScanListener listener = xpgScanListener;
		if (listener != null) {
			List<ScanResult> results = mWifiManager.getScanResults();
			listener.wifiScanEnd(results != null ? results : new ArrayList<ScanResult>());
		}
	}

	/** null stops telling scan results. */
	public void setXpgScanListener(XPGWifiScanListener listener) {
		this.xpgScanListener = listener;
	}

	public void setUiHandler(Handler handler) {
		this.uiHandler = handler;
	}

	public void registerXPGNetStatusListener(Context c, XPGNetstatusListener listener) {
		if (!netListeners.contains(listener)) {
			netListeners.add(listener);
		}
	}

	public void unregisterXPGNetStatusListener(XPGNetstatusListener listener) {
		netListeners.remove(listener);
	}

	public void connectWifi(ScanResult scanResult, String password) {
		connectWifi(true, scanResult, password);
	}

	/** Joins the scanned network; disableOthers keeps the phone from switching to other saved ones. */
	public void connectWifi(boolean disableOthers, ScanResult scanResult, String password) {
		String caps = scanResult.capabilities == null ? "" : scanResult.capabilities;
		int security = OPEN;
		if (caps.contains("WEP")) {
			security = WEP;
		} else if (caps.contains("PSK") || caps.contains("WPA")) {
			security = WPA;
		} else if (caps.contains("SAE")) {
			security = SAE;
		}
		join(scanResult.SSID, security, password, disableOthers);
	}

	/** Joins a network by name: WPA with a password, else open. */
	public void connectTargetSSID(String ssid, String password) {
		join(ssid, password == null || password.length() == 0 ? OPEN : WPA, password, true);
	}

	/** Leaves the joined network. */
	public void disConnectionCurrWifi() {
		if (leaveCurrent()) {
			mWifiManager.disconnect();
		}
	}

	/** Leaves the joined network and goes back to the one the phone was on before the join. */
	public void disConnectionReconnectPrevious() {
		if (!leaveCurrent()) {
			return;
		}
		if (previousNetworkId != -1) {
			mWifiManager.enableNetwork(previousNetworkId, true);
			previousNetworkId = -1;
		}
		mWifiManager.reconnect();
	}

	/**
	 * Disables the joined network; true when the caller goes on. From API 29 it releases the
	 * app's request instead, which takes the phone back to its own network, and gives false.
	 */
	private boolean leaveCurrent() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			release();
			return false;
		}
		WifiInfo current = mWifiManager.getConnectionInfo();
		if (current != null && current.getNetworkId() != -1) {
			mWifiManager.disableNetwork(current.getNetworkId());
		}
		return true;
	}

	private synchronized void join(String ssid, int security, String password, boolean disableOthers) {
		String pwd = password == null ? "" : password;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (joinRequest != null && ssid.equals(ssidBeforeJoin)) {
				// the phone's own network: releasing the app's request takes the phone back to it
				release();
				return;
			}
			WifiNetworkSpecifier spec;
			try {
				WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
				if (security == WPA) {
					builder.setWpa2Passphrase(pwd);
				} else if (security == SAE) {
					builder.setWpa3Passphrase(pwd);
				} else if (security == WEP) {
					throw new IllegalArgumentException("WEP networks can no longer be joined by apps");
				}
				spec = builder.build();
			} catch (IllegalArgumentException e) {
				// e.g. a password too short for WPA
				sendUi(MESSAGE_CONNECT_FAIL);
				return;
			}
			if (joinRequest == null) {
				WifiInfo current = mWifiManager.getConnectionInfo();
				ssidBeforeJoin = current == null ? null : unquote(current.getSSID());
			}
			release();
			NetworkRequest request = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
					.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
					.setNetworkSpecifier(spec).build();
			joinRequest = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					connectivityManager.bindProcessToNetwork(network);
					sendUi(MESSAGE_CONNECT_SUCCESS);
				}

				@Override
				public void onUnavailable() {
					sendUi(MESSAGE_CONNECT_FAIL);
				}
			};
			connectivityManager.requestNetwork(request, joinRequest);
			return;
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (security == OPEN) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (security == WEP) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			boolean hex = pwd.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}");
			config.wepKeys[0] = hex ? pwd : "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = "\"" + pwd + "\"";
		}
		List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
		if (saved != null) {
			for (WifiConfiguration c : saved) {
				if (config.SSID.equals(c.SSID)) {
					mWifiManager.removeNetwork(c.networkId);
				}
			}
		}
		WifiInfo current = mWifiManager.getConnectionInfo();
		if (current != null && current.getNetworkId() != -1 && !ssid.equals(unquote(current.getSSID()))) {
			previousNetworkId = current.getNetworkId();
		}
		int id = mWifiManager.addNetwork(config);
		if (id == -1 || !mWifiManager.enableNetwork(id, disableOthers)) {
			sendUi(MESSAGE_CONNECT_FAIL);
			return;
		}
		joiningSsid = ssid;
		mWifiManager.reconnect();
	}

	/** API 29+: gives back the network the app asked for. */
	private synchronized void release() {
		if (joinRequest != null) {
			connectivityManager.bindProcessToNetwork(null);
			try {
				connectivityManager.unregisterNetworkCallback(joinRequest);
			} catch (IllegalArgumentException e) {
				// already released by the system
			}
			joinRequest = null;
		}
	}

	private void sendUi(int what) {
		Handler handler = uiHandler;
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private static String unquote(String ssid) {
		return ssid == null ? null : ssid.replace("\"", "");
	}
}
