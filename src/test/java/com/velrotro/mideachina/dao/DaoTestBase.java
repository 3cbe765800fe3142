package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.util.AES128_Util;

/**
 * For tests that go through the DAOs as the screens do, on the database that MApplication opens.
 */
public abstract class DaoTestBase {

	/** A user as LoginActivity stores it after a login: the password encrypted. */
	static MUser loggedInUser(String name, long sid, String password) {
		MUser user = new MUser();
		user.setName(name);
		user.setSid(sid);
		user.setPassword(AES128_Util.doEncrypt(password));
		new UserDao().insertUser(user);
		user.setPassword(password);
		return user;
	}
}
