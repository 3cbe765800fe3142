/*
 * Stores users the way a login leaves them, with the password encrypted. The first test looks them
 * up by name, by server id and as a list by name. The second checks that inserting the same name
 * and server id again is refused and adds no row.
 */
package com.velrotro.mideachina.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.util.AES128_Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Users who logged in are remembered on the phone (login screen list, current user). */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest extends DaoTestBase {

	private final UserDao userDao = new UserDao();

	@Test
	public void savedUserIsFoundByNameAndByServerId() {
		MUser saved = loggedInUser("zhangsan", 1001L, "pass1234");
		loggedInUser("lisi", 1002L, "other567");

		MUser byName = userDao.findByName("zhangsan");
		assertEquals(1001L, byName.getSid());
		// Same row id as the object loggedInUser inserted, so the name lookup found that very row.
		assertEquals(saved.getId(), byName.getId());
		assertEquals("pass1234", AES128_Util.decrypt(byName.getPassword()));

		MUser bySid = userDao.findByUserServerId(1001L);
		assertEquals("zhangsan", bySid.getName());
		assertEquals(1, userDao.findByUserName("zhangsan").size());
		// An unknown name gives null.
		assertNull(userDao.findByName("wangwu"));
	}

	@Test
	public void loggingInAgainAddsNoSecondRow() {
		loggedInUser("zhangsan", 1001L, "pass1234");
		MUser again = new MUser();
		again.setName("zhangsan");
		again.setSid(1001L);
		again.setPassword(AES128_Util.doEncrypt("pass1234"));

		// insertUser returns false for a user with the same name and server id as a stored one;
		// the count below shows no row was added.
		assertFalse(userDao.insertUser(again));
		assertEquals(1, userDao.findByUserName("zhangsan").size());
	}
}
