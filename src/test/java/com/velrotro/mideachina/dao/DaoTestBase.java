package com.velrotro.mideachina.dao;

import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MAirCheckItem;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MFailureInfo;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.bean.MLineChart;
import com.velrotro.mideachina.bean.MScene;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.timer.MTimer;
import com.velrotro.mideachina.listview.model.PowerUsed;
import com.velrotro.mideachina.util.AES128_Util;

import org.junit.Before;
import org.orman.dbms.sqliteandroid.SQLiteAndroid;
import org.orman.mapper.MappingConfiguration;
import org.orman.mapper.MappingSession;
import org.orman.mapper.SchemaCreationPolicy;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the app's database the way MApplication.initOrman does on a first start (CREATE policy,
 * the same entities), for tests that go through the DAOs as the screens do.
 */
public abstract class DaoTestBase {

	@Before
	public void openDatabase() {
		MappingSession.registerDatabase(new SQLiteAndroid(RuntimeEnvironment.getApplication(), "MideaChina.db"));
		MappingConfiguration configuration = new MappingConfiguration();
		configuration.setCreationPolicy(SchemaCreationPolicy.CREATE);
		MappingSession.setConfiguration(configuration);
		Class<?>[] entities = { InfraredControl.class, MUser.class, MScene.class, MDevice.class, MBox.class,
				MAirCheckRecord.class, MAirCheckItem.class, MLineChart.class, MCity.class, PowerUsed.class,
				MFengGuJieDian.class, MTimer.class, MFailureInfo.class };
		for (Class<?> entity : entities) {
			MappingSession.registerEntity(entity);
		}
		MappingSession.start();
	}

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
