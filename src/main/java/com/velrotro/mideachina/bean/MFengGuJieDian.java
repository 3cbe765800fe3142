/*
 * A persisted bean: orman maps every field to a column of tMFengGuJieDian. The local id, set by
 * the database on insert, is separate from sid, the server's id, which is text here.
 */
package com.velrotro.mideachina.bean;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * The peak/valley power-saving setting of one device, stored in tMFengGuJieDian. sid is the id
 * the server gives the setting; dates are "yyyy-MM-dd" and times "HH:mm" text.
 */
@Entity(table = "tMFengGuJieDian")
public class MFengGuJieDian extends Model<MFengGuJieDian> {

	@PrimaryKey(autoIncrement = true)
	private long id;
	private String sid;
	private String deviceSn;
	private String deviceId;
	/**
	 * All dates and times are plain strings. They sort in time order as text only while they stay
	 * zero-padded "yyyy-MM-dd" and "HH:mm".
	 */
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private int settingType;
	/**
	 * A boolean flag, unlike MScene, which keeps its openStatus as an int.
	 */
	private boolean openStatus;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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

	public int getSettingType() {
		return settingType;
	}

	public void setSettingType(int settingType) {
		this.settingType = settingType;
	}

	public boolean isOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(boolean openStatus) {
		this.openStatus = openStatus;
	}
	@Override
	public String toString() {
		// Every stored field is printed, including both ids, so rows can be told apart in logs.
		return "MFengGuJieDian [id=" + id + ", sid=" + sid + ", deviceSn=" + deviceSn
				+ ", deviceId=" + deviceId + ", startDate=" + startDate + ", endDate=" + endDate
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", settingType="
				+ settingType + ", openStatus=" + openStatus + "]";
	}
}
