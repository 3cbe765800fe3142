/*
 * A persisted bean that is also Serializable, so the same object can be stored in tMYuYue and
 * passed between screens as an extra. The local id, set by the database on insert, is separate
 * from sid, the server's text id.
 */
package com.velrotro.mideachina.bean;

import java.io.Serializable;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * A timed on/off order of a device kept on the server; sid is the server's id of it. xingQi has
 * one '0'/'1' per weekday. Passed between screens as a Serializable extra.
 */
@Entity(table = "tMYuYue")
public class MYuYue extends Model<MYuYue> implements Serializable {

	/**
	 * Fixed, so an instance passed as an extra deserializes against this class without a version
	 * mismatch.
	 */
	private static final long serialVersionUID = 1L;

	@PrimaryKey(autoIncrement = true)
	private long id;
	private String sid;
	private String name;
	private String deviceSn;
	private String deviceId;
	private String boxSn;
	private String time;
	/**
	 * There is one character per weekday; for example, "1100000" marks only the first two
	 * positions.
	 */
	private String xingQi;
	/**
	 * Whether the order switches the unit on or off, kept apart from openStatus, which enables the
	 * order itself.
	 */
	private boolean airControlStatus;
	private boolean repeate;
	private boolean openStatus;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getXingQi() {
		return xingQi;
	}

	public void setXingQi(String xingQi) {
		this.xingQi = xingQi;
	}

	public boolean isAirControlStatus() {
		return airControlStatus;
	}

	public void setAirControlStatus(boolean airControlStatus) {
		this.airControlStatus = airControlStatus;
	}

	public boolean isRepeate() {
		return repeate;
	}

	public void setRepeate(boolean repeate) {
		this.repeate = repeate;
	}

	public boolean isOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(boolean openStatus) {
		this.openStatus = openStatus;
	}
}
