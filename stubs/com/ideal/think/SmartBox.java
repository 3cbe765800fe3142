package com.ideal.think;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's smart box record (a gateway, type 1, or a Wi-Fi air conditioner, type 2).
 * Each answer of the stand-in is a fresh copy, so the app may change the appliance list freely.
 */
public class SmartBox {

	private final String serial;
	private final String name;
	private final String devId;
	private final int devType;
	private final int netStatus;
	private final String verS;
	private final List<DeviceInfo> applianceList = new ArrayList<DeviceInfo>();

	public SmartBox(String serial, String name, String devId, int devType, int netStatus, String verS) {
		this.serial = serial;
		this.name = name;
		this.devId = devId;
		this.devType = devType;
		this.netStatus = netStatus;
		this.verS = verS;
	}

	public String getSerial() {
		return serial;
	}

	public String getName() {
		return name;
	}

	public String getDevId() {
		return devId;
	}

	public int getDevType() {
		return devType;
	}

	/** 1 = online. */
	public int getNetStatus() {
		return netStatus;
	}

	public List<DeviceInfo> getApplianceList() {
		return applianceList;
	}

	public String getVerS() {
		return verS;
	}

	public int getSubType() {
		return 0;
	}

	/** No network address: the stand-in's boxes are not reached over a network. */
	public String getAddress() {
		return "";
	}
}
