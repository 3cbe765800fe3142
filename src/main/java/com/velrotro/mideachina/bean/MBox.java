/*
 * Holds one gateway or WiFi device in tMBox, with boxType taking one of the BOX_TYPE codes.
 * Identity is by serial number: equals and hashCode both use only boxSN. Two instances with
 * different ids but the same serial therefore count as one in sets and maps. The transient
 * version, address and device list are carried alongside the mapped fields.
 */
package com.velrotro.mideachina.bean;

import java.util.List;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table="tMBox")
public class MBox extends Model<MBox>{
	public static final transient int BOX_TYPE_SMARTB0X = 1;//智能网关(智能家居盒)
	public static final transient int BOX_TYPE_WIFI = 2;//wifi设备
	public static final transient int BOX_TYPE_OTHER = 0;//其它类型
	
	@PrimaryKey(autoIncrement = true)
	private long id;
	private String boxName = "";//网关的名字
	private String boxSN = "";
	private String boxId = "";
	private boolean online;//网关是否在线
	private int boxType;
	
	private transient String boxVer;//版本号
	private transient String address;//地址
	
	private transient List<MDevice> deviceList;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getBoxSN() {
		return boxSN;
	}
	public void setBoxSN(String boxSN) {
		this.boxSN = boxSN;
	}
	public int getBoxType() {
		return boxType;
	}
	public void setBoxType(int boxType) {
		this.boxType = boxType;
	}
	@Override
	public boolean equals(Object o) {
		// Any object that is not an MBox, including null, is unequal; for an MBox the two serials
		// are compared with String.equals.
		if(o instanceof MBox){
			MBox temp = (MBox) o;
			if(temp.getBoxSN().equals(this.boxSN))
				return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		// A null serial hashes to 0, and equal serials give equal hashes, as equals requires.
		return boxSN == null ? 0 : boxSN.hashCode();
	}
	public List<MDevice> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<MDevice> deviceList) {
		this.deviceList = deviceList;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getBoxName() {
		return boxName;
	}
	public void setBoxName(String boxName) {
		this.boxName = boxName;
	}
	public String getBoxId() {
		return boxId;
	}
	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}
	
	@Override
	public String toString() {
		// Unlike equals, this also prints the transient address and boxVer.
		return "MBox [id=" + id + ", boxName=" + boxName + ", boxSN=" + boxSN
				+ ", boxId=" + boxId + ", online=" + online + ", boxType="
				+ boxType +", address=" + address + ", boxVer=" + boxVer+ "]";
	}
	
	
	
}
