/*
 * A persisted bean: orman stores each field in tMScene, and id is set by the database on insert.
 * initData fills the identity of a new scene, and the setters fill its air-conditioner settings.
 */
package com.velrotro.mideachina.bean;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * An air-conditioner scene of one device, stored in tMScene. sceneType: 1 summer, 2 winter,
 * 3 home, 4 away, 5 custom.
 */
@Entity(table = "tMScene")
public class MScene extends Model<MScene> {

	@PrimaryKey(autoIncrement = true)
	private long id;
	private long userId;
	private String deviceSN;
	private String name;
	private int sceneType;
	private int openStatus;
	private int mode;
	/**
	 * An int, so a scene holds whole degrees only.
	 */
	private int temperature;
	private int speed;
	private int wind;

	/**
	 * Sets only the device, name and type. openStatus, mode, temperature, speed, wind and userId
	 * stay 0 until set, and deviceSN can be set only through this method.
	 */
	public void initData(String deviceSN, String name, int sceneType) {
		this.deviceSN = deviceSN;
		this.name = name;
		this.sceneType = sceneType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSceneType() {
		return sceneType;
	}

	public void setSceneType(int sceneType) {
		this.sceneType = sceneType;
	}

	public int getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getWind() {
		return wind;
	}

	public void setWind(int wind) {
		this.wind = wind;
	}
}
