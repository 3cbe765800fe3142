/*
 * Plain holder of six string values with getters and setters and no behaviour of its own.
 */
package com.velrotro.mideachina.listview.model;

public class FuwuProgressInfo {
	/**
	 * The constructor does not set danhao, so it stays null until setDanhao is called.
	 */
	private String danhao;
	private String state;
	private String time;
	private String fuwu_liexing;
	private String chanpin_liexing;
	private String chanpin_tioama;

	public String getDanhao() {
		return danhao;
	}

	public void setDanhao(String danhao) {
		this.danhao = danhao;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFuwu_liexing() {
		return fuwu_liexing;
	}

	public void setFuwu_liexing(String fuwu_liexing) {
		this.fuwu_liexing = fuwu_liexing;
	}

	public String getChanpin_liexing() {
		return chanpin_liexing;
	}

	public void setChanpin_liexing(String chanpin_liexing) {
		this.chanpin_liexing = chanpin_liexing;
	}

	public String getChanpin_tioama() {
		return chanpin_tioama;
	}

	public void setChanpin_tioama(String chanpin_tioama) {
		this.chanpin_tioama = chanpin_tioama;
	}

	/**
	 * Takes the five values other than danhao, in the order state, time, fuwu_liexing,
	 * chanpin_liexing, chanpin_tioama. All are strings, so swapped arguments still compile.
	 */
	public FuwuProgressInfo(String state, String time, String fuwu_liexing,
			String chanpin_liexing, String chanpin_tioama) {
		super();
		this.state = state;
		this.time = time;
		this.fuwu_liexing = fuwu_liexing;
		this.chanpin_liexing = chanpin_liexing;
		this.chanpin_tioama = chanpin_tioama;
	}

}
