/*
 * A persisted bean: orman maps the non-transient fields to columns of tMCity, and the database
 * gives id its value on insert. statusList is transient, so a city read back from the table has a
 * null list until setStatusList runs.
 */
package com.velrotro.mideachina.bean;

import java.util.ArrayList;
import java.util.List;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * A city a user follows, stored in tMCity. uid holds the user's server id (MUser.sid). The
 * environment readings fetched for the city are kept in memory only.
 */
@Entity(table = "tMCity")
public class MCity extends Model<MCity> {

	@PrimaryKey(autoIncrement = true)
	private long id;
	private long uid;
	private String province;
	private String city;
	private String district;
	/**
	 * The getter returns a List, but the setter accepts only an ArrayList.
	 */
	private transient List<IndoorState> statusList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public List<IndoorState> getStatusList() {
		return statusList;
	}

	public void setStatusList(ArrayList<IndoorState> statusList) {
		this.statusList = statusList;
	}

	@Override
	public String toString() {
		// statusList is left out, so the printout shows only the stored columns.
		return "MCity [id=" + id + ", uid=" + uid + ", province=" + province + ", city=" + city
				+ ", district=" + district + "]";
	}
}
