package com.velrotro.mideachina.bean.shouhou;

/**
 * A power-use query: period type, box and device serial numbers and the date.
 */
public class MDianLiangRequest {

	private String type;
	private String boxSN;
	private String devSN;
	private String date;

	public String getType() {
		return type;
	}

	public String getBoxSN() {
		return boxSN;
	}

	public String getDevSN() {
		return devSN;
	}

	public String getDate() {
		return date;
	}
}
