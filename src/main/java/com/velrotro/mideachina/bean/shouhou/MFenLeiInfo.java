package com.velrotro.mideachina.bean.shouhou;

/**
 * A service category the user can report under.
 */
public class MFenLeiInfo {

	public String type;
	public String serviceCode;
	public String requestCode;
	public String name;
}
