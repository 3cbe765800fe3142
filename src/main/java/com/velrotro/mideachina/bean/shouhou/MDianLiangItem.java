package com.velrotro.mideachina.bean.shouhou;

/**
 * One power-use value from the server, under its key (the time slot).
 */
public class MDianLiangItem {

	public String key;
	public String value;

	public MDianLiangItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
