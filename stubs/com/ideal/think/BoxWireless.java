package com.ideal.think;

/**
 * Stand-in for the SDK's entry of a smart box's Wi-Fi scan: SSID, signal, security and address.
 */
public class BoxWireless {
	public String mName;
	public int mQuality;
	public String mSecurity;
	public String mAddr;
}
