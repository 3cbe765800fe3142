package com.ideal.think;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ideal.protocol.Response;
import com.idelan.api.CallBackHandle;
import com.idelan.api.StandInState;
import com.idelan.api.command.UserLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's session object: cloud login and logout, and on the LAN the smart boxes
 * (scan, box login, box Wi-Fi). It answers from the in-memory StandInState on the calling thread;
 * the server address is not contacted.
 */
public class APIManager {

	private SmartBox selected;

	public APIManager(Context context, String serviceUrl, int appId, String appKey) {
	}

	/** Reports each box found on the LAN (only online boxes answer) or, on a box's set-up hotspot, that box. */
	public int boxScan(Context context, CallBackHandle<SmartBox> callBack, int timeout) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<SmartBox> found = StandInState.get().scanBoxes(wifi.getConnectionInfo().getSSID().replace("\"", ""));
		for (SmartBox box : found) {
			callBack.sendMessage(StandInState.OK, box);
		}
		return StandInState.OK;
	}

	/** The scan above ends by itself. */
	public void boxScanStop(Context context) {
	}

	public void setSelectSmartBox(SmartBox box) {
		selected = box;
	}

	/** The box the box commands go to; null if none was chosen. */
	public SmartBox getSelectSmartBox() {
		return selected;
	}

	/** Logs in to the box with its key and, on success, hands its appliances to the callback. */
	public int boxLogin(Context context, SmartBox box, String pwd, CallBackHandle<List<DeviceInfo>> callBack) {
		String serial = box == null ? null : box.getSerial();
		int code = StandInState.get().boxLogin(serial, pwd);
		if (code == StandInState.OK) {
			selected = box;
		}
		if (callBack != null) {
			callBack.sendMessage(code, code == StandInState.OK ? StandInState.get().appliances(serial)
					: new ArrayList<DeviceInfo>());
		}
		return code;
	}

	public Response<UserLogin> userLogin(Context context, String user, String pwd) {
		return StandInState.get().login(user, pwd);
	}

	public void logout() {
		StandInState.get().logout();
	}

	public int setSmartBoxWifi(String boxSN, String ssidHex, String pwd, String securityFlag, int port,
			int a, int b) {
		return StandInState.get().setBoxWifi(boxSN, ssidHex, pwd, securityFlag);
	}

	public Response<List<BoxWireless>> getSmartBoxWifiList(String boxSN, String key) {
		return StandInState.get().boxWifiList(boxSN);
	}

	/** Nothing to reconnect to: the stand-in's server is always there. */
	public int restConnect(Context context) {
		return StandInState.OK;
	}
}
