package com.idelan.api.command;

import com.ideal.think.SmartBox;

import java.util.List;

/**
 * Stand-in for the SDK's login answer: the account and the boxes bound to it.
 */
public class UserLogin {

	private final UserInfo userInfo;
	private final List<SmartBox> listBox;

	public UserLogin(UserInfo userInfo, List<SmartBox> listBox) {
		this.userInfo = userInfo;
		this.listBox = listBox;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public List<SmartBox> getListBox() {
		return listBox;
	}
}
