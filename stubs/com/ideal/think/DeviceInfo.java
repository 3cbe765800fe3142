package com.ideal.think;

/**
 * Stand-in for the SDK's appliance record (an air conditioner on a smart box), as the box reports it.
 */
public class DeviceInfo {

	private final String boxDevId;
	private final String subSN;
	private final String name;
	private final String subId;
	private final int type;
	private final int chnlNo;
	private final int phyStatus;

	public DeviceInfo(String boxDevId, String subSN, String name, String subId, int type, int chnlNo,
			int phyStatus) {
		this.boxDevId = boxDevId;
		this.subSN = subSN;
		this.name = name;
		this.subId = subId;
		this.type = type;
		this.chnlNo = chnlNo;
		this.phyStatus = phyStatus;
	}

	public String getBoxDevId() {
		return boxDevId;
	}

	public String getSubSN() {
		return subSN;
	}

	public String getName() {
		return name;
	}

	public String getSubId() {
		return subId;
	}

	public int getType() {
		return type;
	}

	public int getChnlNo() {
		return chnlNo;
	}

	/** 1 while the box that carries the appliance is online. */
	public int getPhyStatus() {
		return phyStatus;
	}

	/* Logged only by the app; the stand-in has no firmware details. */
	public String getDevVer() {
		return "";
	}

	public int getSubType() {
		return 0;
	}

	public String getApcProVer() {
		return "";
	}

	public String getModel() {
		return "";
	}

	public String getpVersion() {
		return "";
	}
}
