package com.idelan.api;

import android.util.Log;

import com.ideal.protocol.Response;
import com.ideal.think.BoxWireless;
import com.ideal.think.DeviceInfo;
import com.ideal.think.SmartBox;
import com.idelan.api.appliance.ModelAir;
import com.idelan.api.appliance.ModelAirWind;
import com.idelan.api.command.UserInfo;
import com.idelan.api.command.UserLogin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for everything the device/cloud SDK reaches: the cloud server (accounts, bound boxes,
 * the user's lists, after-sales and help look-ups) and the devices in the home (smart boxes and
 * their air conditioners). All of it is kept in memory in this one object; nothing goes over a
 * network. What is "in the home" is read from home.txt, the cloud's look-up data from cloud.txt,
 * both beside this class on the class path. Their lines are: a kind, then tab-separated key=value
 * fields; '#' starts a comment line.
 */
public final class StandInState {

	/* Answer codes (0 = success); the app shows a non-zero one as an error. */
	public static final int OK = 0;
	/** The box (or the air conditioner's box) is offline: the app reads -9 as "device not connected". */
	public static final int DEVICE_OFFLINE = -9;
	/** No such appliance on the box: the app refreshes its device list on 5003. */
	public static final int NO_SUCH_APPLIANCE = 5003;
	public static final int USER_EXISTS = 101;
	public static final int NO_SUCH_USER = 102;
	public static final int WRONG_PASSWORD = 103;
	public static final int WRONG_CODE = 104;
	public static final int NOT_LOGGED_IN = 105;
	public static final int UNKNOWN_BOX = 106;
	public static final int WRONG_BOX_KEY = 107;
	public static final int NO_SUCH_ENTRY = 108;
	public static final int APPLIANCE_EXISTS = 109;
	public static final int NOTHING_TO_PAIR = 110;
	public static final int BAD_REQUEST = 111;

	/** A smart box (type 1 gateway, type 2 Wi-Fi air conditioner) in the home. */
	public static final class Box {
		String serial, name, devId, key, ver;
		int type;
		boolean online;
		String wifiSsid, wifiPwd, wifiSecurity;
	}

	/** An air conditioner in reach of a box; channel 0 means not paired with it. */
	public static final class Air {
		String box, subSN, name;
		int type, channel;
		/** The unit's state: what was set last and what it reports. */
		public ModelAir state = new ModelAir();
		public final ModelAirWind wind = new ModelAirWind();
		/** The unit's front display, switched over by each display command. */
		public boolean display = true;
	}

	private static final class User {
		String id, name, pass, mobile;
		final List<String> boxes = new ArrayList<String>();
		final List<Map<String, String>> peakValley = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> commandSets = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> appointments = new ArrayList<Map<String, String>>();
	}

	private static StandInState instance;

	private final Map<String, Box> boxes = new LinkedHashMap<String, Box>();
	private final Map<String, Air> airs = new LinkedHashMap<String, Air>();
	private final List<Map<String, String>> homeWifi;
	private final Map<String, List<Map<String, String>>> cloud;
	private final List<User> users = new ArrayList<User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<String> reports = new ArrayList<String>();
	private final Random random = new Random();
	private User session;
	private int nextUserId = 10001;
	private int nextEntryId = 1;

	public static synchronized StandInState get() {
		if (instance == null) {
			instance = new StandInState();
		}
		return instance;
	}

	private StandInState() {
		Map<String, List<Map<String, String>>> home = read("home.txt");
		for (Map<String, String> r : list(home, "box")) {
			Box b = new Box();
			b.serial = r.get("serial");
			b.name = r.get("name");
			b.devId = r.get("devId");
			b.key = r.get("key");
			b.ver = r.get("ver");
			b.type = num(r.get("type"));
			b.online = "1".equals(r.get("online"));
			boxes.put(b.serial, b);
		}
		for (Map<String, String> r : list(home, "air")) {
			Air a = new Air();
			a.box = r.get("box");
			a.subSN = r.get("subSN");
			a.name = r.get("name");
			a.type = num(r.get("type"));
			a.channel = num(r.get("channel"));
			a.state.setSwitchPower(num(r.get("power")));
			a.state.setMode(num(r.get("mode")));
			a.state.setTemp(num(r.get("temp")));
			a.state.setTempIn(num(r.get("tempIn")));
			a.state.setTempOut(num(r.get("tempOut")));
			a.state.setHumidity(num(r.get("humidity")));
			a.state.setNonPolarWind(num(r.get("wind")));
			a.state.setKeyTone(1);
			a.wind.setLtRtDaoFengTiaoCurAngle(50);
			a.wind.setLtRtDaoFengTiaoUpperLimit(100);
			a.wind.setUpDnDaoFengTiaoCurAngle(50);
			a.wind.setUpDnDaoFengTiaoCoolUpperLimit(100);
			a.wind.setUpDnDaoFengTiaoHeatUpperLimit(100);
			a.wind.setTopDaoFengTiaoUpperLimit(100);
			airs.put(a.subSN, a);
		}
		homeWifi = list(home, "wifi");
		cloud = read("cloud.txt");
		for (Map<String, String> r : list(cloud, "user")) {
			addUser(r.get("name"), r.get("pass"), r.get("mobile"));
		}
	}

	/* ---------- devices in the home (LAN) ---------- */

	/** The online boxes answer; while the phone's network is a box's set-up hotspot ("MideaHome" + SN end), that box alone. */
	public synchronized List<SmartBox> scanBoxes(String network) {
		List<SmartBox> found = new ArrayList<SmartBox>();
		for (Box b : boxes.values()) {
			if (b.online && ("MideaHome" + b.serial.substring(16)).equals(network)) {
				return java.util.Collections.singletonList(toSmartBox(b));
			}
			if (b.online) {
				found.add(toSmartBox(b));
			}
		}
		return found;
	}

	public synchronized int boxLogin(String serial, String pwd) {
		Box b = serial == null ? null : boxes.get(serial);
		if (b == null) {
			return UNKNOWN_BOX;
		}
		if (!b.online) {
			return DEVICE_OFFLINE;
		}
		return b.key.equals(pwd) ? OK : WRONG_BOX_KEY;
	}

	public synchronized List<DeviceInfo> appliances(String serial) {
		return toSmartBox(boxes.get(serial)).getApplianceList();
	}

	public synchronized int setBoxWifi(String serial, String ssidHex, String pwd, String security) {
		Box b = boxes.get(serial);
		if (b == null) {
			return UNKNOWN_BOX;
		}
		if (ssidHex == null || ssidHex.length() == 0 || ssidHex.length() % 2 != 0) {
			return BAD_REQUEST;
		}
		byte[] ssid = new byte[ssidHex.length() / 2];
		for (int i = 0; i < ssid.length; i++) {
			ssid[i] = (byte) Integer.parseInt(ssidHex.substring(2 * i, 2 * i + 2), 16);
		}
		b.wifiSsid = new String(ssid);
		b.wifiPwd = pwd;
		b.wifiSecurity = security;
		return OK;
	}

	/** The networks the box sees, the one it is set to first. */
	public synchronized Response<List<BoxWireless>> boxWifiList(String serial) {
		Box b = boxes.get(serial);
		if (b == null) {
			return new Response<List<BoxWireless>>(UNKNOWN_BOX, null);
		}
		List<BoxWireless> list = new ArrayList<BoxWireless>();
		for (Map<String, String> r : homeWifi) {
			BoxWireless w = new BoxWireless();
			w.mName = r.get("name");
			w.mQuality = num(r.get("quality"));
			w.mSecurity = r.get("security");
			w.mAddr = r.get("addr");
			list.add(w.mName.equals(b.wifiSsid) ? 0 : list.size(), w);
		}
		return new Response<List<BoxWireless>>(OK, list);
	}

	public synchronized int renameBox(String serial, String name) {
		Box b = serial == null ? null : boxes.get(serial);
		if (b == null) {
			return UNKNOWN_BOX;
		}
		if (name == null || name.trim().length() == 0) {
			return BAD_REQUEST;
		}
		b.name = name;
		return OK;
	}

	/**
	 * Pairs an air conditioner in reach of the box: the given sub SN, or (auto) the first unpaired
	 * one. It takes the next free channel.
	 */
	public synchronized int addAppliance(String serial, boolean auto, String name, int type, String subSn) {
		Box b = serial == null ? null : boxes.get(serial);
		if (b == null) {
			return UNKNOWN_BOX;
		}
		if (!b.online) {
			return DEVICE_OFFLINE;
		}
		if (name == null || name.trim().length() == 0) {
			return BAD_REQUEST;
		}
		Air a = null;
		if (auto) {
			for (Air x : airs.values()) {
				if (x.box.equals(serial) && x.channel == 0) {
					a = x;
					break;
				}
			}
			if (a == null) {
				return NOTHING_TO_PAIR;
			}
		} else {
			a = subSn == null ? null : airs.get(subSn);
			if (a == null) {
				return NO_SUCH_APPLIANCE;
			}
			if (a.channel != 0) {
				return APPLIANCE_EXISTS;
			}
		}
		int channel = 0;
		for (Air x : airs.values()) {
			if (x.box.equals(serial)) {
				channel = Math.max(channel, x.channel);
			}
		}
		a.box = serial;
		a.channel = channel + 1;
		a.name = name;
		a.type = type;
		return OK;
	}

	public synchronized int editAppliance(String serial, String name, int channel, String subCode) {
		Air a = pairedAir(serial, channel, subCode);
		if (a == null) {
			return NO_SUCH_APPLIANCE;
		}
		if (name == null || name.trim().length() == 0) {
			return BAD_REQUEST;
		}
		a.name = name;
		return OK;
	}

	/** The unit stays in reach of the box, unpaired, so it can be paired again. */
	public synchronized int deleteAppliance(String serial, int channel, String subCode) {
		Air a = pairedAir(serial, channel, subCode);
		if (a == null) {
			return NO_SUCH_APPLIANCE;
		}
		a.channel = 0;
		return OK;
	}

	/** The paired air conditioner with this sub SN, or null. */
	public synchronized Air air(String subSN) {
		Air a = subSN == null ? null : airs.get(subSN);
		return a == null || a.channel == 0 ? null : a;
	}

	/** The code to answer for the unit: OK, or why it can't be reached. */
	public synchronized int reach(Air a) {
		if (a == null) {
			return NO_SUCH_APPLIANCE;
		}
		return boxes.get(a.box).online ? OK : DEVICE_OFFLINE;
	}

	/* ---------- cloud: accounts and bound boxes ---------- */

	/** Sends a verification code "by SMS": 1 register, 2 reset password, 3 change mobile. */
	public synchronized int sms(int type, String phone) {
		if (phone == null || phone.length() == 0) {
			return BAD_REQUEST;
		}
		User u = userByMobile(phone);
		if (type == 1 && (u != null || userByName(phone) != null)) {
			return USER_EXISTS;
		}
		if (type == 2 && u == null) {
			return NO_SUCH_USER;
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		Log.i("StandInSms", "to " + phone + ": " + code);
		return OK;
	}

	/** The last verification code sent to this phone, what its owner would read in the SMS. */
	public synchronized String smsSentTo(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized int register(String code, UserInfo info) {
		if (info.getUser() == null || info.getPass() == null || info.getMobile() == null) {
			return BAD_REQUEST;
		}
		if (userByName(info.getUser()) != null || userByMobile(info.getMobile()) != null) {
			return USER_EXISTS;
		}
		if (!useCode(info.getMobile(), code)) {
			return WRONG_CODE;
		}
		addUser(info.getUser(), info.getPass(), info.getMobile());
		return OK;
	}

	public synchronized Response<UserLogin> login(String name, String pwd) {
		User u = userByName(name);
		if (u == null) {
			u = userByMobile(name);
		}
		if (u == null) {
			return new Response<UserLogin>(NO_SUCH_USER, null);
		}
		if (!u.pass.equals(pwd)) {
			return new Response<UserLogin>(WRONG_PASSWORD, null);
		}
		session = u;
		UserInfo info = new UserInfo();
		info.setUserId(u.id);
		info.setUser(u.name);
		info.setPass(u.pass);
		info.setMobile(u.mobile);
		return new Response<UserLogin>(OK, new UserLogin(info, userBoxes()));
	}

	public synchronized void logout() {
		session = null;
	}

	public synchronized int modifyName(String newName, String pwd) {
		if (session == null) {
			return NOT_LOGGED_IN;
		}
		if (!session.pass.equals(pwd)) {
			return WRONG_PASSWORD;
		}
		if (newName == null || newName.length() == 0) {
			return BAD_REQUEST;
		}
		User other = userByName(newName);
		if (other != null && other != session) {
			return USER_EXISTS;
		}
		session.name = newName;
		return OK;
	}

	public synchronized int modifyPass(String oldPwd, String newPwd) {
		if (session == null) {
			return NOT_LOGGED_IN;
		}
		if (!session.pass.equals(oldPwd)) {
			return WRONG_PASSWORD;
		}
		if (newPwd == null || newPwd.length() == 0) {
			return BAD_REQUEST;
		}
		session.pass = newPwd;
		return OK;
	}

	public synchronized int updateMobile(String mobile, String code) {
		if (session == null) {
			return NOT_LOGGED_IN;
		}
		User other = userByMobile(mobile);
		if (other != null && other != session) {
			return USER_EXISTS;
		}
		if (!useCode(mobile, code)) {
			return WRONG_CODE;
		}
		session.mobile = mobile;
		return OK;
	}

	public synchronized int resetPassword(String name, String mobile, String newPwd, String code) {
		User u = userByMobile(mobile);
		if (u == null || (name != null && !name.equals(u.name) && !name.equals(mobile))) {
			return NO_SUCH_USER;
		}
		if (newPwd == null || newPwd.length() == 0) {
			return BAD_REQUEST;
		}
		if (!useCode(mobile, code)) {
			return WRONG_CODE;
		}
		u.pass = newPwd;
		return OK;
	}

	public synchronized Response<List<SmartBox>> querySmart() {
		if (session == null) {
			return new Response<List<SmartBox>>(NOT_LOGGED_IN, null);
		}
		return new Response<List<SmartBox>>(OK, userBoxes());
	}

	/** Attaches a box of the home to the user, under the given name. */
	public synchronized int bind(String serial, String name, String key) {
		if (session == null) {
			return NOT_LOGGED_IN;
		}
		Box b = serial == null ? null : boxes.get(serial);
		if (b == null) {
			return UNKNOWN_BOX;
		}
		if (!b.key.equals(key)) {
			return WRONG_BOX_KEY;
		}
		if (name != null && name.trim().length() > 0) {
			b.name = name;
		}
		if (!session.boxes.contains(serial)) {
			session.boxes.add(serial);
		}
		return OK;
	}

	public synchronized int unbind(String serial) {
		if (session == null) {
			return NOT_LOGGED_IN;
		}
		return session.boxes.remove(serial) ? OK : UNKNOWN_BOX;
	}

	/* ---------- cloud: services ---------- */

	/** Keeps a suggestion or a repair/installation report. */
	public synchronized int report(String kind, String content) {
		if (content == null || content.trim().length() == 0) {
			return BAD_REQUEST;
		}
		reports.add(kind + ": " + content);
		return OK;
	}

	/** What was reported so far (suggestions, repair and installation forms), oldest first. */
	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	/** The look-ups and the user's lists, filtered by the request's parameters. */
	public synchronized Response<List<Map<String, String>>> lookUp(String service, Map<String, String> params) {
		Map<String, String> p = trimKeys(params);
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		List<Map<String, String>> from;
		String[] exact = {};
		String[] loose = {};
		boolean keyword = false;
		if ("MPracSkills".equals(service) || "MQuestions".equals(service) || "MFaultCode".equals(service)) {
			from = list(cloud, "MPracSkills".equals(service) ? "skill" : "MQuestions".equals(service) ? "faq" : "fault");
			exact = new String[] { "type", "model" };
			keyword = true;
		} else if ("MSites".equals(service)) {
			from = list(cloud, "site");
			if (p.containsKey("street")) {
				p.put("stree", p.remove("street"));
			}
			exact = new String[] { "type" };
			loose = new String[] { "province", "city", "district", "stree" };
		} else if ("MProgressBySN".equals(service)) {
			from = list(cloud, "progress");
			exact = new String[] { "orderNum" };
		} else if ("MCategoryInfoList".equals(service)) {
			from = list(cloud, "category");
			exact = new String[] { "type", "serviceCode" };
		} else if ("WeatherService".equals(service)) {
			from = list(cloud, "weather");
			loose = new String[] { "city", "district" };
		} else if ("AppVersion".equals(service)) {
			from = list(cloud, "version");
			exact = new String[] { "package" };
		} else if ("PowerService".equals(service)) {
			return power(p);
		} else if (session == null) {
			return new Response<List<Map<String, String>>>(NOT_LOGGED_IN, null);
		} else if ("EleQueryList".equals(service)) {
			from = session.peakValley;
			exact = new String[] { "sn", "subId" };
		} else if ("LearnCommandsGetList".equals(service)) {
			from = session.commandSets;
		} else if ("ControlAppointQueryList".equals(service)) {
			from = session.appointments;
			exact = new String[] { "sn", "subId" };
		} else {
			return new Response<List<Map<String, String>>>(BAD_REQUEST, null);
		}
		for (Map<String, String> r : from) {
			if (fits(r, p, exact, loose, keyword)) {
				result.add(new LinkedHashMap<String, String>(r));
			}
		}
		return new Response<List<Map<String, String>>>(OK, result);
	}

	/** Adds, updates, deletes, starts and closes entries of the user's lists. */
	public synchronized Response<Map<String, String>> change(String service, Map<String, String> params) {
		if (session == null) {
			return new Response<Map<String, String>>(NOT_LOGGED_IN, null);
		}
		Map<String, String> p = trimKeys(params);
		List<Map<String, String>> list;
		String idKey;
		String statusKey = "status";
		if (service.startsWith("Ele")) {
			list = session.peakValley;
			idKey = "eid";
		} else if (service.startsWith("LearnCommands")) {
			list = session.commandSets;
			idKey = "commandSetId";
			statusKey = "stauts";
		} else {
			list = session.appointments;
			idKey = "controlAppointId";
			if (p.containsKey("time")) {
				p.put("setTime", p.remove("time"));
			}
		}
		Map<String, String> entry = null;
		if ("EleStart".equals(service) || "EleUpdate".equals(service)) {
			// one peak-valley entry per air conditioner
			for (Map<String, String> e : list) {
				if (same(e.get("sn"), p.get("sn")) && same(e.get("subId"), p.get("subId"))) {
					entry = e;
				}
			}
		} else if (p.containsKey(idKey)) {
			for (Map<String, String> e : list) {
				if (same(e.get(idKey), p.get(idKey))) {
					entry = e;
				}
			}
		}
		boolean add = service.endsWith("Add") || (entry == null && service.startsWith("Ele") && !"EleClose".equals(service));
		if (add) {
			entry = new LinkedHashMap<String, String>();
			entry.put(idKey, String.valueOf(nextEntryId++));
			entry.put(statusKey, "EleUpdate".equals(service) ? "0" : "1");
			list.add(entry);
		} else if (entry == null) {
			return new Response<Map<String, String>>(NO_SUCH_ENTRY, null);
		}
		if (service.endsWith("Del") || service.endsWith("Delete")) {
			list.remove(entry);
		} else if (service.endsWith("Start")) {
			entry.put(statusKey, "1");
		} else if (service.endsWith("Close")) {
			// a command set: 1 learning, 2 closed; the others: 1 on, 0 off
			entry.put(statusKey, service.startsWith("LearnCommands") ? "2" : "0");
		}
		if (add || service.endsWith("Update") || "EleStart".equals(service)) {
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().equals(idKey) && e.getValue() != null) {
					entry.put(e.getKey(), e.getValue());
				}
			}
		}
		Map<String, String> answer = new HashMap<String, String>();
		answer.put(idKey, entry.get(idKey));
		return new Response<Map<String, String>>(OK, answer);
	}

	/**
	 * Power statistics (kWh) of one air conditioner (subId, on the box devId when given): type
	 * "month" with date yyyy-MM gives one value a day, "day" with yyyy-MM-dd one an hour, up to
	 * now. Each value is worked out from the unit's set and outdoor temperatures, varied by the
	 * slot; the same request gives the same answer.
	 */
	private Response<List<Map<String, String>>> power(Map<String, String> p) {
		String type = p.get("type");
		String date = p.get("date");
		Air a = air(p.get("subId"));
		if (a == null || (p.get("devId") != null && !p.get("devId").equals(a.box))) {
			return new Response<List<Map<String, String>>>(NO_SUCH_APPLIANCE, null);
		}
		boolean month = "month".equals(type);
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(month ? "yyyy-MM" : "yyyy-MM-dd");
		f.setLenient(false);
		java.util.Calendar from = java.util.Calendar.getInstance();
		try {
			if (!month && !"day".equals(type)) {
				return new Response<List<Map<String, String>>>(BAD_REQUEST, null);
			}
			from.setTime(f.parse(date));
		} catch (Exception e) {
			return new Response<List<Map<String, String>>>(BAD_REQUEST, null);
		}
		int field = month ? java.util.Calendar.DAY_OF_MONTH : java.util.Calendar.HOUR_OF_DAY;
		int slots = month ? from.getActualMaximum(field) : 24;
		double perSlot = (0.3 + 0.08 * Math.abs(a.state.getTempOut() - a.state.getTemp())) * (month ? 8 : 0.33);
		long now = System.currentTimeMillis();
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (int i = 0; i < slots && from.getTimeInMillis() <= now; i++) {
			Random r = new Random((a.subSN + date + i).hashCode());
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("key", String.format("%02d", month ? i + 1 : i));
			item.put("value", String.format(java.util.Locale.US, "%.1f", perSlot * (0.6 + 0.8 * r.nextDouble())));
			result.add(item);
			from.add(field, 1);
		}
		return new Response<List<Map<String, String>>>(OK, result);
	}

	/* ---------- helpers ---------- */

	private SmartBox toSmartBox(Box b) {
		SmartBox sb = new SmartBox(b.serial, b.name, b.devId, b.type, b.online ? 1 : 0, b.ver);
		for (int ch = 1; ch <= airs.size(); ch++) {
			for (Air a : airs.values()) {
				if (a.box.equals(b.serial) && a.channel == ch) {
					sb.getApplianceList().add(new DeviceInfo(b.devId, a.subSN, a.name,
							String.valueOf(a.channel), a.type, a.channel, b.online ? 1 : 0));
				}
			}
		}
		return sb;
	}

	private List<SmartBox> userBoxes() {
		List<SmartBox> list = new ArrayList<SmartBox>();
		for (String serial : session.boxes) {
			list.add(toSmartBox(boxes.get(serial)));
		}
		return list;
	}

	private Air pairedAir(String serial, int channel, String subCode) {
		for (Air a : airs.values()) {
			if (a.box.equals(serial) && a.channel != 0
					&& (subCode != null ? subCode.equals(a.subSN) : a.channel == channel)) {
				return a;
			}
		}
		return null;
	}

	private void addUser(String name, String pass, String mobile) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.name = name;
		u.pass = pass;
		u.mobile = mobile;
		users.add(u);
	}

	private User userByName(String name) {
		for (User u : users) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private User userByMobile(String mobile) {
		for (User u : users) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private boolean useCode(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	/**
	 * Exact keys must be equal, loose ones may hold one another ("北京" and "北京市"); a key missing
	 * on either side does not filter. With keyword, the "keyword" parameter must occur in the
	 * record's code, keyword, title or content.
	 */
	private static boolean fits(Map<String, String> r, Map<String, String> p, String[] exact, String[] loose,
			boolean keyword) {
		for (String k : exact) {
			String want = p.get(k);
			if (want != null && want.length() > 0 && r.containsKey(k) && !want.equals(r.get(k))) {
				return false;
			}
		}
		for (String k : loose) {
			String want = p.get(k);
			String have = r.get(k);
			if (want != null && want.length() > 0 && have != null && !want.contains(have) && !have.contains(want)) {
				return false;
			}
		}
		String word = p.get("keyword");
		if (keyword && word != null && word.trim().length() > 0) {
			String w = word.trim().toUpperCase();
			for (String k : new String[] { "code", "keyword", "title", "content" }) {
				if (r.containsKey(k) && r.get(k).toUpperCase().contains(w)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static Map<String, String> trimKeys(Map<String, String> params) {
		Map<String, String> p = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				p.put(e.getKey().trim(), e.getValue());
			}
		}
		return p;
	}

	private static int num(String s) {
		if (s == null || s.length() == 0) {
			return 0;
		}
		return (int) Double.parseDouble(s);
	}

	private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> data, String kind) {
		List<Map<String, String>> l = data.get(kind);
		return l == null ? new ArrayList<Map<String, String>>() : l;
	}

	private static Map<String, List<Map<String, String>>> read(String name) {
		Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
		InputStream in = StandInState.class.getResourceAsStream(name);
		if (in == null) {
			throw new IllegalStateException("stand-in data " + name + " is not on the class path");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\t");
				Map<String, String> record = new LinkedHashMap<String, String>();
				for (int i = 1; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					if (eq > 0) {
						record.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
					}
				}
				List<Map<String, String>> l = data.get(fields[0]);
				if (l == null) {
					l = new ArrayList<Map<String, String>>();
					data.put(fields[0], l);
				}
				l.add(record);
			}
			reader.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("stand-in data " + name + " unreadable", e);
		}
		return data;
	}
}
