package com.velrotro.mideachina.bean.shouhou;

/**
 * A service outlet, or a query for the outlets of an area.
 */
public class MFuWuWangDian {

	public String code;
	public String name;
	public String address;
	public String province;
	public String city;
	public String district;
	public String street;
	public String phone;
}
