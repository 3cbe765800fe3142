/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily created single
 * instance. init(Context) must be called before any other method, since every getter and setter
 * goes through the SharedPreferences it opens. Each setter writes one key and calls commit, which
 * saves synchronously, and each getter supplies the default used when the key was never written.
 * The password is encrypted with AES128_Util before it is stored, and the configured SN list is
 * stored as one string of entries, each followed by a dash.
 */
package com.velrotro.mideachina.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velrotro.mideachina.util.AES128_Util;

import java.util.HashSet;
import java.util.Set;

public class MSharePreferences {
	/**
	 * Name of the preferences file; changing it hides every value stored under the old name from
	 * this class.
	 */
	private static final String MIDEA_CHINA_PREFERENCSE = "Midea_China_Preferencse";
	/** 第一次启动 */
	private static final String M_FIRST_LANUCH = "MFirst_Lanuch";
	/** WIFI控制/RF315控制 */
	private static final String MIDEA_CONTROL_MODEL = "Midea_Control_Model";
	/** 主题 */
	private static final String M_AIR_THEME = "MAir_Theme";
	/** 体检 */
	private static final String M_TIJIAN = "MAir_Check";
	/** 开机时间 */
	private static final String M_On_H = "MturnOn_H";
	private static final String M_On_M = "MturnOn_M";
	/** 关机时间 */
	private static final String M_Off_H = "MturnOff_H";
	private static final String M_Off_M = "MturnOff_M";
	/** 定时器开关 */
	private static final String Timer_On_On = "ONON";
	private static final String Timer_Off_On = "OFFON";
	/** 记录电价 */
	private static final String BILL = "Bill";
	/** 用电量更新时间 */
	private static final String M_POWERUSED = "MPowerUsed_Date";
	
	
	private static MSharePreferences instance;
	private SharedPreferences sharedPreferences;

	/**
	 * Creates the instance on the first call without opening the file; only init does that.
	 */
	public static MSharePreferences getInstance() {
		if (instance == null)
			instance = new MSharePreferences();
		return instance;
	}
	
	/**
	 * MODE_PRIVATE keeps the file to this app, and calling init again replaces the handle with one
	 * for the same file.
	 */
	public void init(Context context) {
		sharedPreferences = context.getSharedPreferences(MIDEA_CHINA_PREFERENCSE, Context.MODE_PRIVATE);
	}

	/**
	 * 获得是否第一次启动
	 */
	public boolean isFirstLanuch() {
		// Stays true until setLanuch stores false, and becomes true again after clearData.
		return sharedPreferences.getBoolean(M_FIRST_LANUCH, true);
	}
	
	public int getLanguage() {
		return sharedPreferences.getInt("LANGUAGE", 1);
	}
	
	public void setLanguage(int flag) {
		sharedPreferences.edit().putInt("LANGUAGE", flag).commit();
	}

	/**
	 * 设置是WIFI控制/RF315控制
	 * 
	 * @param mode
	 */
	public void setCurrentControlModel(int mode) {
		sharedPreferences.edit().putInt(MIDEA_CONTROL_MODEL, mode).commit();
	}

	public int getCurrentControlModel() {
		// Returns -1 while no mode has been stored.
		return sharedPreferences.getInt(MIDEA_CONTROL_MODEL, -1);
	}
	
	/* 是否摇一摇开启/关闭*/
	public void setShakeSwitch(int flag) {
		sharedPreferences.edit().putInt("SHAKE_SWITCH", flag).commit();
	}
	
	public int getShakeSwitch() {
		return sharedPreferences.getInt("SHAKE_SWITCH", 0);
	}

	/**
	 * 第一次启动后的标记
	 */
	public void setLanuch() {
		sharedPreferences.edit().putBoolean(M_FIRST_LANUCH, false).commit();
	}

	/**
	 * 获得保存主题
	 */
	public String getTheme() {
		return sharedPreferences.getString(M_AIR_THEME, "Theme_Blue");
	}

	/**
	 * 设置主题
	 */
	public void setTheme(String theme) {
		sharedPreferences.edit().putString(M_AIR_THEME, theme).commit();
	}
	
	
	/**
	 * 设置用电量更新时间
	 */
	public void setPowerUsedUpdateDate(String date) {
		sharedPreferences.edit().putString(M_POWERUSED, date).commit();
	}
	
	/**
	 * 得到用电量更新时间
	 */
	public String getPowerUsedUpdateDate() {
		return sharedPreferences.getString(M_POWERUSED, "2014-01-01");
	}


	/**
	 * 存定时器的时间
	 * @param On_h
	 * @param On_m
	 * @param Off_h
	 * @param Off_m
	 */
	public void setTimer(int On_h,int On_m,int Off_h,int Off_m){
		  // Each value goes through its own edit and commit, so this saves four times; getTimer
		  // reads them back in the same order.
		  sharedPreferences.edit().putInt(M_On_H, On_h).commit();
		  sharedPreferences.edit().putInt(M_On_M, On_m).commit();
		  sharedPreferences.edit().putInt(M_Off_H, Off_h).commit();
		  sharedPreferences.edit().putInt(M_Off_M, Off_m).commit();
	}
	/**
	 * 取定时器的时间
	 */
	public int[] getTimer(){
		
		// The order is on hour, on minute, off hour, off minute, and each is 0 when never stored.
		int[] timer = {
				sharedPreferences.getInt(M_On_H,0),
				sharedPreferences.getInt(M_On_M,0),
				sharedPreferences.getInt(M_Off_H,0),
				sharedPreferences.getInt(M_Off_M,0)};
       return timer;
	}

	/**
	 * 设置电费
	 */
	public void setBill(String bill) {
		sharedPreferences.edit().putString(BILL, bill).commit();
	}
	
	/**
	 * 得到电费
	 */
	public String getBill() {
		String bill = sharedPreferences.getString(BILL, "0.61");
		// Parsing and printing again normalises the text: "0.610" comes back as "0.61" and "1" as
		// "1.0". Text that is not a number makes Double.valueOf throw NumberFormatException.
		double mBill = Double.valueOf(bill);
		return String.valueOf(mBill);
	}
	
	/** 
	 * 设置user_name
	 * @param username
	 */
	public void setUserName(String username){
		sharedPreferences.edit().putString("username", username).commit();
	}
	/** 
	 * 得到user_name
	 */
	public String getUserName(){
		return sharedPreferences.getString("username", "");
	}
	/** 
	 * 设置user_pwd
	 * @param password
	 */
	public void setUserPwd(String password){
		// Null or empty values are stored without encryption, matching getUserPwd, which decrypts
		// only non-empty text.
		String pwd = password;
		if (!TextUtils.isEmpty(pwd)) {
			pwd = AES128_Util.doEncrypt(pwd);
		} 
		sharedPreferences.edit().putString("password", pwd).commit();
	}
	/** 
	 * 得到user_pwd
	 */
	public String getUserPwd(){
		// Empty text, including the empty default when nothing was saved, is returned as is
		// without calling decrypt.
		String userPwd =  sharedPreferences.getString("password", "");
		if (!TextUtils.isEmpty(userPwd)) {
			userPwd = AES128_Util.decrypt(userPwd);
		}
		return userPwd;
	}
	
	/** 
	 * 设置dbversion
	 * @param version
	 */
	public void setDataBaseVersion(int version){
		sharedPreferences.edit().putInt("dbversion", version).commit();
	}
	/** 
	 * 得到dbversion
	 */
	public int getDbVersion(){
		return sharedPreferences.getInt("dbversion", -1);
	}
	
	/**
	 * 设置最后一个配置的SN号
	 * @param lastSN
	 */
	public void setLastConfigerSN(String lastSN) {
		sharedPreferences.edit().putString("Configer_SN", lastSN).commit();
	}

	public String getLastConfigerSN() {
		return sharedPreferences.getString("Configer_SN", "");
		
	}
	
	/** 保存配置的SN号*/
	public void addConfigerSN(String sn) {
		// getConfigerSN returns a fresh set parsed from storage, so the change is kept only by the
		// write below.
		Set<String> snList = getConfigerSN();
		StringBuilder sb = new StringBuilder();
		
		if (snList == null) {
			snList = new HashSet<String>();
		}
		if (!snList.contains(sn)) {
			snList.add(sn);
		}
		
		// Entries come out in HashSet order, which can differ from insertion order. For example,
		// entries A and B plus the new SN C may be written as "B-C-A-". An SN that contains a dash
		// would be split into separate entries when read back.
		String[] SNArray = snList.toArray(new String[] {});
		for (int i=0; i<SNArray.length; i++) {
			sb.append(SNArray[i]);
			sb.append("-");
		}
		
		sharedPreferences.edit().putString("SN-LIST", sb.toString()).commit();
		
		Log.i("ConfigerList", "snList: " + snList.size()+" "+sb.toString());
	}
	
	/** 删除配置的SN号*/
	public void clearConfigerSN(String sn) {
		StringBuilder sb = new StringBuilder();
		Set<String> snList = getConfigerSN();
		if (snList!=null) {
			
			// The match is the whole entry or its part after "&" (the SN that binding sends), so
			// only that entry is removed. With no match, remove(null) changes nothing and the list
			// is rewritten as is.
			String target = null;
			// If several entries match, the last one visited in set order is chosen and only that
			// one is removed.
			for (String temp : snList) {
				if (temp.equals(sn) || temp.endsWith("&" + sn)) {
					target = temp;
				}
			}
			snList.remove(target);
			
			String[] SNArray = snList.toArray(new String[] {});
			for (int i=0; i<SNArray.length; i++) {
				sb.append(SNArray[i]);
				sb.append("-");
			}
			
			sharedPreferences.edit().putString("SN-LIST", sb.toString()).commit();
			
			Log.i("ConfigerList", "snList: " + snList.size()+" "+snList.toString());
		}
	}
	
	public Set<String> getConfigerSN() {
		// 旧版本以StringSet保存SN列表，读到时删除
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// Reading a String value with getStringSet throws ClassCastException, which is
				// caught here, so a list in the current format is left alone.
				Set<String> oldData = sharedPreferences.getStringSet("SN-LIST", null);
				if (oldData != null) {
					// Old set data is deleted, not converted, so SNs saved in that format are lost
					// and the list reads as empty.
					sharedPreferences.edit().remove("SN-LIST").commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String mySN = null;
		try {
			mySN = sharedPreferences.getString("SN-LIST", null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		Set<String> snList = new HashSet<String>();
		if (!TextUtils.isEmpty(mySN)) {
			// String.split drops the trailing empty piece, so "A&B-C-" yields the entries A&B and
			// C.
			String[] SNs = mySN.split("-");
			for (int i=0; i<SNs.length; i++) {
				snList.add(SNs[i]);
			}
		}
		
		Log.i("ConfigerList", "snList: " + snList.size()+" "+snList.toString());
		
		// Never null: with nothing stored, the set is empty.
		return snList;
	}
	
	public void clearOldData() {
		
	}
	
	//用户id
	public void setCurrUserId(long id) {
		sharedPreferences.edit().putLong("CURR_USER_ID", id).commit();
	}
	
	public long getCurrUserId() {
		// -1 means that no id has been stored, and the box, device and air ids below use the same
		// default.
		return sharedPreferences.getLong("CURR_USER_ID", -1);
	}
	
	public void setCurrBoxId(long id) {
		sharedPreferences.edit().putLong("CURR_BOX_ID", id).commit();
	}
	
	public long getCurrBoxId() {
		return sharedPreferences.getLong("CURR_BOX_ID", -1);
	}
	
	public void setCurrDeviceId(long id) {
		sharedPreferences.edit().putLong("CURR_DEVICE_ID", id).commit();
	}
	
	public long getCurrDeviceId() {
		return sharedPreferences.getLong("CURR_DEVICE_ID", -1);
	}
	
	// mair id
	public void setCurrMAirId(long id) {
		sharedPreferences.edit().putLong("CURR_AIR_ID", id).commit();
	}
	
	public long getCurrMAirId() {
		return sharedPreferences.getLong("CURR_AIR_ID", -1);
	}
	
	public void setSystemOSVoValue(int value ){
		sharedPreferences.edit().putInt("SYS_OS_VALUE", value).commit();
	}
	
	public int  getSystemOSVoValue(){
		return sharedPreferences.getInt("SYS_OS_VALUE", 0);
	}
	//开启空调声音开关
	public void setAirSoundOn(boolean isSoundOn){
		sharedPreferences.edit().putBoolean("AIR_SOUND_ON", isSoundOn).commit();
	}
	//获取空调声音开关
	public boolean  getAirSoundOn(){
		return sharedPreferences.getBoolean("AIR_SOUND_ON", true);
	}
	
	//开启手机声音开关
	public void setPhoneSoundOn(boolean isSoundOn){
		sharedPreferences.edit().putBoolean("Phone_SOUND_ON", isSoundOn).commit();
	}
	//获取手机声音开关
	public boolean  getPhoneSoundOn(){
		return sharedPreferences.getBoolean("Phone_SOUND_ON", true);
	}
	//自动登录
	public void setAutoLogin(boolean autoLogin){
		sharedPreferences.edit().putBoolean("AUTO_LOGIN", autoLogin).commit();
	}
	public boolean isAutoLogin(){
		// Auto login is on by default until setAutoLogin(false) is stored.
		return sharedPreferences.getBoolean("AUTO_LOGIN", true);
	}
	//空调的状态
	public void setAirStatus(int status){
		sharedPreferences.edit().putInt("AIR_STATUS",  status).commit();
	}
	public int  getAirStatus(){
		// Defaults returned when unset: status, mode and wind 1, temperature 26, speed 60.
		return sharedPreferences.getInt("AIR_STATUS", 1);
	}
	//空调的模式
	public void setAirMoShi(int status){
		sharedPreferences.edit().putInt("AIR_MOSHI",  status).commit();
	}
	public int  getAirMoShi(){
		return sharedPreferences.getInt("AIR_MOSHI", 1);
	}
	//空调的温度
	public void setAirTemp(int status){
		sharedPreferences.edit().putInt("AIR_TEMP",  status).commit();
	}
	public int  getAirTemp(){
		return sharedPreferences.getInt("AIR_TEMP", 26);
	}
	//空调的风量
	public void setAirWind(int status){
		sharedPreferences.edit().putInt("AIR_Wind",  status).commit();
	}
	public int  getAirWind(){
		return sharedPreferences.getInt("AIR_Wind", 1);
	}
	//空调的风速
	public void setAirSpeed(int status){
		sharedPreferences.edit().putInt("AIR_speed",  status).commit();
	}
	public int  getAirSpeed(){
		return sharedPreferences.getInt("AIR_speed", 60);
	}
	
	
	public void clearData() {
		// Removes every key in the file, including the first-launch flag, the saved password and
		// the SN list, so all getters return their defaults afterwards.
		sharedPreferences.edit().clear().commit();
	}
	

}
