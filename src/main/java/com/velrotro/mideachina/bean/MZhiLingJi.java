/*
 * An in-memory bean: it neither extends Model nor carries @Entity, so it is not mapped to a table.
 * It is filled from the server's answer and handed to the next screen as a Serializable extra.
 */
package com.velrotro.mideachina.bean;

import java.io.Serializable;

/**
 * A smart-duct order kept on the server (sid is its id there); currStatus "1" is on and "2" off.
 * Passed between screens as a Serializable extra.
 */
public class MZhiLingJi implements Serializable {

	/**
	 * Fixed, so the extra deserializes against this class without a version mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	/**
	 * Kept as text, so callers compare it with the strings "1" and "2" rather than with numbers.
	 */
	private String currStatus;
	private String deviceSn;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCurrStatus() {
		return currStatus;
	}

	public void setCurrStatus(String currStatus) {
		this.currStatus = currStatus;
	}
	/**
	 * deviceSn can only be written here; the class offers no getter for it.
	 */
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
}
