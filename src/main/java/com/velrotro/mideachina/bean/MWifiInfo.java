/*
 * Describes one Wi-Fi network, built empty or from a BoxWireless scan entry; the password is not
 * part of that entry and is added later through setPassword.
 */
package com.velrotro.mideachina.bean;

import com.ideal.think.BoxWireless;
import com.velrotro.mideachina.util.ProtolUtils;

public class MWifiInfo {

	private String ssid;

	private String ssidCode;

	private String password;

	private int rssi;

	private String securityFlag;

	private String address;

	/**
	 * Leaves every string null and rssi at 0.
	 */
	public MWifiInfo() {
		super();
	}

	public MWifiInfo(BoxWireless boxWireless) {
		// Turns the raw mName into bytes with ProtolUtils.stringToBytes and decodes them with the
		// platform default charset. As a result, ssid is the readable form while ssidCode keeps
		// mName unchanged, and the two can differ.
		this.ssid = new String(ProtolUtils.stringToBytes(boxWireless.mName));
		this.ssidCode = boxWireless.mName;
		// Copied as given, with no conversion.
		this.rssi = boxWireless.mQuality;
		this.securityFlag = boxWireless.mSecurity;
		this.address = boxWireless.mAddr;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public String getSecurityFlag() {
		return securityFlag;
	}

	public void setSecurityFlag(String securityFlag) {
		this.securityFlag = securityFlag;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSsidCode() {
		return ssidCode;
	}

	public void setSsidCode(String ssidCode) {
		this.ssidCode = ssidCode;
	}

	@Override
	public String toString() {
		return "MWifiInfo [ssid=" + ssid + ", ssidCode=" + ssidCode
				+ ", password=" + password + ", rssi=" + rssi
				+ ", securityFlag=" + securityFlag + ", address=" + address
				+ "]";
	}

}
