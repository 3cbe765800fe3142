package com.idelan.api.command;

/**
 * Stand-in for the SDK's cloud account record: name, password, mobile and the numeric user id the
 * cloud gives it.
 */
public class UserInfo {

	private String userId;
	private String user;
	private String pass;
	private String mobile;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
