/*
 * Checks the followed cities against the stored users. addCity tags each city with the user's
 * server id (sid) as its uid. Only for a user whose cid is still 0 does it store the new city's id
 * in cid and update the user row. One test checks per-user lookup, the current city and the
 * password as stored and in memory. The other deletes one user's cities and then the user, and
 * checks that the other user's data is still there.
 */
package com.velrotro.mideachina.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.util.AES128_Util;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cities a user follows (health screens) stay with that user and go when the user is removed. */
@RunWith(RobolectricTestRunner.class)
public class CityDaoTest extends DaoTestBase {

	private final CityDao cityDao = new CityDao();
	private final UserDao userDao = new UserDao();

	/** As EnvironmentState/HealthSettingActivity.addNewCity do it; the first city becomes current. */
	private MCity addCity(MUser user, String city, String district) {
		MCity ncity = new MCity();
		ncity.setProvince("广东");
		ncity.setCity(city);
		ncity.setDistrict(district);
		// uid is the server id, not the local row id, so the lookups below query by 1001L.
		ncity.setUid(user.getSid());
		ncity.insert();
		// A cid of 0 means no current city yet, so only a user's first city becomes current;
		// zhang's second city leaves cid on the first.
		if (user.getCid() == 0L) {
			user.setCid(ncity.getId());
			// Without this update the stored row read back later would still have cid 0.
			userDao.userUpdate(user);
		}
		return ncity;
	}

	@Test
	public void citiesAreKeptPerUser() {
		MUser zhang = loggedInUser("zhangsan", 1001L, "pass1234");
		MUser li = loggedInUser("lisi", 1002L, "other567");
		addCity(zhang, "广州", "天河区");
		addCity(zhang, "深圳", "南山区");
		addCity(li, "佛山", "禅城区");

		// li's city has another uid and is left out, so only two of the three come back.
		List<MCity> cities = cityDao.findByUserId(1001L);
		assertEquals(2, cities.size());
		for (MCity c : cities) {
			assertEquals(1001L, c.getUid());
		}
		MUser stored = userDao.findByUserServerId(1001L);
		// The stored cid points at the first city added, not the latest.
		assertEquals("广州", cityDao.findByUserChoose(stored.getCid()).getCity());
		// the stored password stays encrypted, the one in use stays plain
		assertEquals("pass1234", AES128_Util.decrypt(stored.getPassword()));
		assertEquals("pass1234", zhang.getPassword());
	}

	@Test
	public void citiesAreRemovedWithTheirUser() {
		MUser zhang = loggedInUser("zhangsan", 1001L, "pass1234");
		MUser li = loggedInUser("lisi", 1002L, "other567");
		addCity(zhang, "广州", "天河区");
		addCity(li, "佛山", "禅城区");

		// LoginActivity.clearLoginData / SettingListActivity.clearLoginData
		MUser target = userDao.findByName("zhangsan");
		// The cities are found by the user's sid and removed before the user row, in the same
		// order as the clear-login-data steps.
		for (MCity mCity : cityDao.findByUserId(target.getSid())) {
			mCity.delete();
		}
		target.delete();

		assertTrue(cityDao.findByUserId(1001L).isEmpty());
		assertNull(userDao.findByUserServerId(1001L));
		// Removing zhang leaves li's single city untouched.
		assertEquals(1, cityDao.findByUserId(1002L).size());
	}
}
