package com.velrotro.mideachina.bean.shouhou;

/**
 * A power-use query: period type, box and device serial numbers and the date.
 */
public class MDianLiangRequest {

	private final String type;
	private final String boxSN;
	private final String devSN;
	private final String date;

	public MDianLiangRequest(String type, String boxSN, String devSN, String date) {
		this.type = type;
		this.boxSN = boxSN;
		this.devSN = devSN;
		this.date = date;
	}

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
