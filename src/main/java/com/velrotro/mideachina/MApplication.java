/*
 * Sets up process-wide services when the app starts, and holds the current user, smart box,
 * device, air-conditioner state and infrared control for the rest of the app. onCreate starts the
 * SDK manager and preferences and opens the ORM database on the calling thread. Analytics, crash
 * reporting, local-user seeding, error-code loading and the check-list XML then run on a
 * background thread, while theme, sound, location clients and DAOs are set up on the calling
 * thread. The current-object getters load lazily: they start the ORM session if needed, read a
 * stored id from MSharePreferences and look the row up. Setters cache the object and store its id,
 * so a later launch finds the same row again.
 */
package com.velrotro.mideachina;

import android.app.Application;
import android.util.Log;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.idelan.api.appliance.ModelAir;
import com.midea.ac.iotapp.R;
import com.umeng.analytics.MobclickAgent;
import com.velrotro.mideachina.activity.acra.MReportSender;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MAir;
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
import com.velrotro.mideachina.bean.adapter.BeanAdapterFactory;
import com.velrotro.mideachina.bean.timer.MTimer;
import com.velrotro.mideachina.dao.MBoxDao;
import com.velrotro.mideachina.dao.MDevcieDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.listview.model.PowerUsed;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.AES128_Util;
import com.velrotro.mideachina.util.ImageUtil;
import com.velrotro.mideachina.util.SoundEffectManager;
import com.velrotro.xbox.util.XPGThemeUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.orman.dbms.Database;
import org.orman.dbms.sqliteandroid.SQLiteAndroid;
import org.orman.mapper.MappingConfiguration;
import org.orman.mapper.MappingSession;
import org.orman.mapper.SchemaCreationPolicy;

/**
 * Crashes are reported to the user as a toast showing crash_txt_show; delivery goes through the
 * sender installed in initACRA.
 */
@ReportsCrashes(formKey = "", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_txt_show)
public class MApplication extends Application {

	public final static String strKey = "YOUR_BAIDU_API_KEY";
	public boolean m_bKeyRight = true;

	// baidu
	private LocationClient mLocationClient;
	private GeofenceClient mGeofenceClient;
	private static MAir currMAir;
	private MUser currUser;
	private MBox currSmartBox;
	private MDevice currDevice;
	private InfraredControl currControl;
	private boolean airSoundOn;
	private boolean deviceSoundOn;

	private UserDao userDao;
	private MBoxDao mBoxDao;
	private MDevcieDao mDevcieDao;
	
	/**
	 * Written once by the background init thread and read by getErrorString from other threads, so
	 * it is volatile and replaced as a whole map rather than filled in place.
	 */
	private volatile HashMap<Integer, String> errorMap;
	private String turnOn_time;
	private String turnOff_time;

	public String getTurnOff_time() {
		return turnOff_time;
	}

	public void setTurnOff_time(String turnOff_time) {
		this.turnOff_time = turnOff_time;
	}

	public String getTurnOn_time() {
		return turnOn_time;
	}

	public void setTurnOn_time(String turnOn_time) {
		this.turnOn_time = turnOn_time;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SmartBoxSDKManager smartBoxSDKManager = SmartBoxSDKManager
				.getInstance();
		smartBoxSDKManager.setContext(this);
		// The context must be set before init, since init runs on the same singleton.
		smartBoxSDKManager.init();
		// Must come before initOrman and initTheme, which both read stored values through this
		// singleton.
		MSharePreferences.getInstance().init(getApplicationContext());
		// Runs before the background thread starts because initLocalUser queries MUser through the
		// started session.
		initOrman();
		// The five steps share one try, so an exception in any step skips the rest; for example, a
		// failure in initACRA leaves no local user, no error map and no check-list XML.
		new Thread() {
			public void run() {
				try {
					initUmeng();
					initACRA();
					initLocalUser();
					initErrorInfo();
					initAirJiXing();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		SoundEffectManager.getInstance();
		initTheme();
		initBaiDu();
		// The lazy getters rely on these DAO fields, which are assigned only after the background
		// thread has been started.
		userDao = new UserDao();
		mBoxDao = new MBoxDao();
		mDevcieDao = new MDevcieDao();
		
	}

	protected void initAirJiXing() {
		AirFunCheckManager.getInstance().initXML(getApplicationContext());
	}

	/**
	 * 初始化百度相关类
	 */
	private void initBaiDu() {
		mLocationClient = new LocationClient(getApplicationContext());
		mGeofenceClient = new GeofenceClient(getApplicationContext());
	}

	/**
	 * 异常信息
	 */
	private void initErrorInfo() {
		// Built in a local map and published at the end, so readers never see a half-filled map
		// through the field.
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		InputStream is = null;
		try {
			is = this.getAssets().open("errorcodechines.xml");
			SAXReader reader = new SAXReader();
			Document document = reader.read(is);
			Element rootElm = document.getRootElement();
			Iterator<?> it = rootElm.elementIterator();
			while (it.hasNext()) {
				Element elem = (Element) it.next();
				String content = elem.getText();
				// Each child element's text is split as name#code, so "Timeout#12" maps 12 to
				// "Timeout"; text with no '#' or a non-numeric code throws and ends the loop,
				// keeping the entries read before it.
				String names[] = content.split("#");
				int ecode = Integer.parseInt(names[1]);
				String ename = names[0];
				map.put(ecode, ename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs even after a parse or open failure, so the field holds an empty or partial map
		// instead of staying null.
		errorMap = map;
	}

	/**
	 * Returns an empty string for unknown codes and also while the map is still null before
	 * loading ends; the volatile field is read once into a local.
	 */
	public String getErrorString(int errorcode) {
		String error = "";
		HashMap<Integer, String> map = errorMap;
		if (map != null && map.containsKey(errorcode)) {
			error = map.get(errorcode);
		}
		return error;
	}

	/**
	 * 初始化本地用户
	 */
	private void initLocalUser() {
		// A placeholder user is inserted only when the table is empty, so repeated launches do not
		// add duplicates.
		List<MUser> list = MUser.fetchAll(MUser.class);
		if (list == null || list.isEmpty()) {
			MUser mUser = new MUser();
			mUser.setName("Midea_Air_Local_User");
			mUser.setPassword("Midea_Air_Local_User");
			mUser.setSid(999999999);
			mUser.insert();
		}
	}

	private void initOrman() {
		Log.i("DbSessionStart", MappingSession.isSessionStarted() + "");
		try {
			Database db = new SQLiteAndroid(this, "MideaChina.db");
			MappingSession.registerDatabase(db);
			MappingConfiguration mappingConfiguration = new MappingConfiguration();
			int dbVersion = MSharePreferences.getInstance().getDbVersion();
			Log.i("DBINFO", "dbVersion: " + dbVersion + "AC: " + 23);
			// Any stored version other than 23, first launch included, selects the CREATE policy
			// and records 23 once the session has started, so later launches use the existing
			// schema. The 23 here, in the log
			// line and in the setter must change together.
			if (dbVersion != 23) {
				mappingConfiguration.setCreationPolicy(SchemaCreationPolicy.CREATE);
			} else {
				mappingConfiguration.setCreationPolicy(SchemaCreationPolicy.USE_EXISTING);
			}
			MappingSession.setConfiguration(mappingConfiguration);
			// Every entity must be registered before start(); the same list is repeated in
			// dbStart.
			MappingSession.registerEntity(InfraredControl.class);
			MappingSession.registerEntity(MUser.class);
			MappingSession.registerEntity(MScene.class);
			MappingSession.registerEntity(MDevice.class);
			MappingSession.registerEntity(MBox.class);
			MappingSession.registerEntity(MAirCheckRecord.class);
			MappingSession.registerEntity(MAirCheckItem.class);
			MappingSession.registerEntity(MLineChart.class);
			MappingSession.registerEntity(MCity.class);
			MappingSession.registerEntity(PowerUsed.class);
			MappingSession.registerEntity(MFengGuJieDian.class);
			MappingSession.registerEntity(MTimer.class);
			MappingSession.registerEntity(MFailureInfo.class);
			MappingSession.start();
			// The version is saved only after start() returns; if start throws, the catch skips
			// this, so the next launch uses CREATE again.
			if (dbVersion != 23) {
				MSharePreferences.getInstance().setDataBaseVersion(23);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fallback used by the lazy getters when no session is running: it registers only the entities
	 * the session does not already know, then starts it.
	 */
	private void dbStart() {
		Log.d("DbSessionStart", "dbStart" + MappingSession.isSessionStarted());
		if (!MappingSession.entityExists(InfraredControl.class)) {
			MappingSession.registerEntity(InfraredControl.class);
		}
		if (!MappingSession.entityExists(MUser.class)) {
			MappingSession.registerEntity(MUser.class);
		}
		if (!MappingSession.entityExists(MScene.class)) {
			MappingSession.registerEntity(MScene.class);
		}
		if (!MappingSession.entityExists(MDevice.class)) {
			MappingSession.registerEntity(MDevice.class);
		}
		if (!MappingSession.entityExists(MBox.class)) {
			MappingSession.registerEntity(MBox.class);
		}
		if (!MappingSession.entityExists(MAirCheckRecord.class)) {
			MappingSession.registerEntity(MAirCheckRecord.class);
		}
		if (!MappingSession.entityExists(MAirCheckItem.class)) {
			MappingSession.registerEntity(MAirCheckItem.class);
		}
		if (!MappingSession.entityExists(MLineChart.class)) {
			MappingSession.registerEntity(MLineChart.class);
		}
		if (!MappingSession.entityExists(MCity.class)) {
			MappingSession.registerEntity(MCity.class);
		}
		if (!MappingSession.entityExists(PowerUsed.class)) {
			MappingSession.registerEntity(PowerUsed.class);
		}
		if (!MappingSession.entityExists(MFengGuJieDian.class)) {
			MappingSession.registerEntity(MFengGuJieDian.class);
		}
		if (!MappingSession.entityExists(MTimer.class)) {
			MappingSession.registerEntity(MTimer.class);
		}

		if (!MappingSession.entityExists(MFailureInfo.class)) {
			MappingSession.registerEntity(MFailureInfo.class);
		}
		MappingSession.start();
	}

	private void initTheme() {
		// Maps the theme names stored in preferences to style resources; XPGThemeUtil picks the
		// entry matching the stored name.
		HashMap<String, Integer> themesMap = new HashMap<String, Integer>();
		themesMap.put("Theme_Black", R.style.MACTheme_Black);
		themesMap.put("Theme_Blue", R.style.MACTheme_Blue);
		themesMap.put("Theme_Green", R.style.MACTheme_Green);
		themesMap.put("Theme_Yellow", R.style.MACTheme_Yellow);

		String theme = MSharePreferences.getInstance().getTheme();
		XPGThemeUtil.init(themesMap, theme);
	}

	private void initUmeng() {
		// Turns off analytics debug output and automatic location collection.
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setAutoLocation(false);
	}


	/**
	 * The control model has no field here; preferences are its only store, so it survives
	 * restarts.
	 */
	public void setControlModel(int currentControlModel) {
		MSharePreferences.getInstance().setCurrentControlModel(
				currentControlModel);
	}

	public int getControlModel() {
		return MSharePreferences.getInstance().getCurrentControlModel();
	}

	private void initACRA() {
		// ACRA must be initialised before its error reporter can take the custom sender.
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new MReportSender(this));
	}

	/**
	 * The first call loads the user whose id is stored in preferences, or uses a blank user with
	 * empty name and password when no row matches. The stored password is decrypted once here, so
	 * the cached object holds it decrypted and later calls return it without decrypting again.
	 */
	public MUser getCurrUser() {
		if (currUser == null) {
			if (!MappingSession.isSessionStarted()) {
				dbStart();
			}
			long userId = MSharePreferences.getInstance().getCurrUserId();
			currUser = userDao.findById(userId);
			if(currUser == null)
			{
				currUser = new MUser();
				currUser.setPassword("");
				currUser.setName("");
			}
			String password = currUser.getPassword();
			password = AES128_Util.decrypt(password);
			currUser.setPassword(password);
		}
		return currUser;
	}

	/**
	 * Does not encrypt the password. Passing null clears the cache but leaves the stored id, so
	 * the next getCurrUser reloads the previous user by that id.
	 */
	public void setCurrUser(MUser currUser) {
		this.currUser = currUser;
		if (currUser != null) {
			MSharePreferences.getInstance().setCurrUserId(currUser.getId());
		}
	}

	/**
	 * When no row matches the stored id this returns null and the cache stays empty, so every
	 * later call queries the database again.
	 */
	public MBox getCurrSmartBox() {
		if (currSmartBox == null) {
			if (!MappingSession.isSessionStarted()) {
				dbStart();
			}
			long boxId = MSharePreferences.getInstance().getCurrBoxId();
			currSmartBox = mBoxDao.findById(boxId);
		}
		return currSmartBox;
	}

	public void setCurrSmartBox(MBox currSmartBox) {
		this.currSmartBox = currSmartBox;
		if (currSmartBox != null) {
			MSharePreferences.getInstance().setCurrBoxId(currSmartBox.getId());
		}
	}

	/**
	 * Same lazy load as the smart box: a missing row yields null and a fresh query on the next
	 * call.
	 */
	public MDevice getCurrDevice() {
		if (currDevice == null) {
			if (!MappingSession.isSessionStarted()) {
				dbStart();
			}
			long currDeviceId = MSharePreferences.getInstance()
					.getCurrDeviceId();
			currDevice = mDevcieDao.findById(currDeviceId);
		}
		return currDevice;
	}

	/**
	 * Clears the bean adapter cache and logs out of the SDK; the cached user, box and device
	 * fields are left as they are.
	 */
	public void logout() {
		BeanAdapterFactory.clear();
		SmartBoxSDKManager.getInstance().userLogout();
	}

	public void setCurrDevice(MDevice currDevice) {
		this.currDevice = currDevice;
		if (currDevice != null) {
			MSharePreferences.getInstance().setCurrDeviceId(
					currDevice.getId());
		}
	}

	/**
	 * The cached air state is static, so all callers share one object; on first use it is rebuilt
	 * from the values last saved by setCurrMAir.
	 */
	public MAir getCurrMAir() {
		if (currMAir == null) {
			ModelAir airModel = new ModelAir();
			currMAir = new MAir(airModel);
			currMAir.setStatus(MSharePreferences.getInstance().getAirStatus());
			currMAir.setMode(MSharePreferences.getInstance().getAirMoShi());
			currMAir.setTemperature(MSharePreferences.getInstance()
					.getAirTemp());
			currMAir.setWindValue(MSharePreferences.getInstance()
					.getAirSpeed());
			currMAir.setAirDirection(MSharePreferences.getInstance()
					.getAirWind());
		}

		return currMAir;

	}

	public void setCurrMAir(MAir currMAir) {
		MApplication.currMAir = currMAir;
		if (currMAir != null) {
			MSharePreferences.getInstance().setAirStatus(currMAir.getStatus());
			MSharePreferences.getInstance().setAirMoShi(currMAir.getMode());
			// The int cast drops any fraction, so a temperature of 26.5 is saved and later read
			// back as 26.
			MSharePreferences.getInstance()
					.setAirTemp((int) currMAir.getTemperature());
			MSharePreferences.getInstance().setAirSpeed(
					currMAir.getWindValue());
			MSharePreferences.getInstance().setAirWind(
					currMAir.getAirDirection());
		}
	}

	public InfraredControl getCurrControl() {
		return currControl;
	}

	public void setCurrControl(InfraredControl currControl) {
		this.currControl = currControl;
	}

	public boolean isAirSoundOn() {
		// Preferences are re-read on each call, so the field is only a copy and a value written
		// elsewhere to preferences is picked up.
		airSoundOn = MSharePreferences.getInstance().getAirSoundOn();
		return airSoundOn;
	}

	public void setAirSoundOn(boolean airSoundOn) {
		this.airSoundOn = airSoundOn;
		MSharePreferences.getInstance().setAirSoundOn(airSoundOn);
	}

	public boolean isDeviceSoundOn() {
		// Like isAirSoundOn, the phone-sound flag is read from preferences on each call.
		deviceSoundOn = MSharePreferences.getInstance().getPhoneSoundOn();
		return deviceSoundOn;
	}

	public void setDeviceSoundOn(boolean deviceSoundOn) {
		this.deviceSoundOn = deviceSoundOn;
		MSharePreferences.getInstance().setPhoneSoundOn(deviceSoundOn);
	}

	public LocationClient getmLocationClient() {
		return mLocationClient;
	}

	public void setmLocationClient(LocationClient mLocationClient) {
		this.mLocationClient = mLocationClient;
	}

	public GeofenceClient getmGeofenceClient() {
		return mGeofenceClient;
	}

	public void setmGeofenceClient(GeofenceClient mGeofenceClient) {
		this.mGeofenceClient = mGeofenceClient;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageUtil.getInstance(getApplicationContext()).cleanCache();
	}
}
