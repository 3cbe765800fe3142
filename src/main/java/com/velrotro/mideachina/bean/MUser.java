package com.velrotro.mideachina.bean;

import java.util.ArrayList;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * A user who has logged in on this phone, stored in tMUser. sid is the id the server gives the
 * user, cid the id of the city the user chose. The password is stored encrypted (see
 * UserDao.userUpdate); the verify code and the box list are kept in memory only.
 */
@Entity(table = "tMUser")
public class MUser extends Model<MUser> {

	@PrimaryKey(autoIncrement = true)
	private long id;
	private long sid;
	private long cid;
	private String name;
	private String password;
	private String mobile;
	private transient String verifyCode;
	private transient ArrayList<MBox> boxsList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public ArrayList<MBox> getBoxsList() {
		return boxsList;
	}

	public void setBoxsList(ArrayList<MBox> boxsList) {
		this.boxsList = boxsList;
	}

	/**
	 * Leaves out the password and the verify code.
	 */
	@Override
	public String toString() {
		return "MUser [id=" + id + ", sid=" + sid + ", cid=" + cid + ", name=" + name
				+ ", mobile=" + mobile + "]";
	}
}
