/*
 * Turns the device layer's box, appliance and Wi-Fi objects into database beans, and keeps static
 * in-memory caches so the raw objects can be found again later. getMBox caches the SmartBox by
 * serial, then loads its MBox row or inserts a new one, and copies the box fields into it. It then
 * calls getMDevcie for each appliance, which records the DeviceInfo in the shared deviceList and
 * loads or inserts the matching MDevice row. The reverse lookups only find what earlier calls
 * stored, and clear empties all four caches at once. All state is static, so every caller shares
 * it for the life of the process.
 */
package com.velrotro.mideachina.bean.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.ideal.think.BoxWireless;
import com.ideal.think.DeviceInfo;
import com.ideal.think.SmartBox;
import com.idelan.api.appliance.ModelAirWind;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.dao.MBoxDao;
import com.velrotro.mideachina.dao.MDevcieDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 将底层定义的数据结构转为sql表数据结构
 *
 */
public class BeanAdapterFactory {
	
	// wifi盒子信息
	private static Map<String,SmartBox> smartBoxList = new HashMap<String,SmartBox>();
	// 记录设备信息
	private static List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	
	/**
	 * Scanned Wi-Fi entries keyed by their mName. getWifiInfo fills it and getBoxWireless reads it
	 * back.
	 */
	private static Map<String,BoxWireless> wirelessList = new HashMap<String,BoxWireless>();
	// 风速数据
	private static Map<String,ModelAirWind> windList = new HashMap<String,ModelAirWind>();
	
	/**
	 * Shared DAO instances used to look up existing rows before new ones are inserted.
	 */
	private static MBoxDao mBoxDao = new MBoxDao();
	private static MDevcieDao mDevcieDao = new MDevcieDao();

	/**
	 * The box row is found by serial, or created and inserted when absent, then overwritten with
	 * the current values and saved.
	 */
	public static MBox getMBox(SmartBox sb) {
		smartBoxList.put(sb.getSerial(), sb);
		MBox mBox = mBoxDao.findBySN(sb.getSerial());
		if (mBox == null) {
			mBox = new MBox();
			mBox.insert();
		}
		mBox.setBoxName(sb.getName());
		mBox.setBoxId(sb.getDevId());
		mBox.setBoxSN(sb.getSerial());
		mBox.setBoxType(sb.getDevType());
		// A net status of 1 counts as online; any other value is offline.
		mBox.setOnline(sb.getNetStatus() == 1 ? true : false);
		List<DeviceInfo> applianceList = sb.getApplianceList();
		Log.i("SmartBoxInfo", "sb: " + sb.getName() + " bean:  " + mBox.toString()+" size: "+ applianceList.size());
		Log.d("SmartBoxInfo", "devid: " + sb.getDevId() + " getDevType: " + sb.getDevType() + " getSerial: " + sb.getSerial()
				+ " getVerS: " + sb.getVerS() + " getSubType:" + sb.getSubType());
		
		Log.i("LocalBoxAddress", "name: "+ sb.getName() +" add: "+ sb.getAddress());
		List<MDevice> deviceInfo = new ArrayList<MDevice>();
		MDevice md;
		// Each appliance is converted and saved on its own, and the box's device list is replaced
		// by this new list rather than merged into the old one.
		for (DeviceInfo tempInfo : applianceList) {
			md = getMDevcie(mBox, tempInfo);
			deviceInfo.add(md);
		}
		mBox.setDeviceList(deviceInfo);
		Log.i("MBOXINFO", "mBox: " + mBox.toString());
		// Saved only after the getMDevcie calls, because for box type 2 those calls may fill in an
		// empty box name.
		mBox.update();
		return mBox;
	}

	public static SmartBox getSmartBox(String boxSn) {
		SmartBox sb = smartBoxList.get(boxSn);
		return sb;
	}

	/**
	 * Linear search of the cached DeviceInfo list in which the first entry with the same sub
	 * serial and the same name wins; boxID is only logged, not compared. Returns null when nothing
	 * matches, for example before getMDevcie has cached the device.
	 */
	public static DeviceInfo getDeviceInfo(MDevice mDevice) {
		DeviceInfo info = null;
		String boxID = mDevice.getBoxID();
		String devcieSn = mDevice.getDeviceSubCode();
		String devcieName = mDevice.getDeviceName();
		for (DeviceInfo deviceInfo : deviceList) {
			String tempBoxId = deviceInfo.getBoxDevId();
			String tempDevsubSN = deviceInfo.getSubSN();
			String tempDeviceName = deviceInfo.getName();
			Log.d("FindDeviceInfo", "boxID: " + boxID + " tempBoxId: " + tempBoxId + " devcieName: " + devcieName
					+ " tempDevcieName: " + tempDeviceName + " devcieSn: " + devcieSn + " tempDevsubSN: " + tempDevsubSN);
			if (tempDevsubSN.equals(devcieSn)
					&& tempDeviceName.equals(devcieName)) {
				info = deviceInfo;
				break;
			}
		}
		return info;
	}
	
	
	/**
	 * True when any cached entry has the same box dev id and sub serial as info; the loop keeps
	 * scanning after a hit, but result never goes back to false.
	 */
	public static boolean isHaveDevcie(DeviceInfo info){
		boolean result = false;
		for (DeviceInfo tempDevice : deviceList) {
			if (tempDevice.getBoxDevId().equals(info.getBoxDevId())&& tempDevice.getSubSN().equals(info.getSubSN())) {
				 result = true;
			}
		}
		return result;
	}
	
	/**
	 * Drops every cached entry on the same box whose name differs from info's, and appends info
	 * only if at least one was dropped. Example: with A(box 1, "x") and B(box 1, "y") cached,
	 * info(box 1, "x") removes B and appends info, leaving A and info.
	 */
	public static void isAddDevice(DeviceInfo info){
		boolean removed = false;
		for (int i = 0; i < deviceList.size(); i++) {
			if(deviceList.get(i).getBoxDevId().equals(info.getBoxDevId()) 
					&&!deviceList.get(i).getName().equals(info.getName())){
				deviceList.remove(i);
				// Steps back so the element shifted into slot i is checked too.
				i--;
				removed = true;
			}
		}
		if (removed) {
			deviceList.add(info);
		}
	}
	
	public static MDevice getMDevcie(MBox mBox, DeviceInfo info) {
		// 记录每一次存入的device
		if (!isHaveDevcie(info)) {
			deviceList.add(info);
		}else {
			isAddDevice(info);
		}
		Log.i("DeviceInfo", "name: " + mBox.getBoxName() + "boxSN: " + mBox.getBoxSN() 
				+ "info: " + info.getBoxDevId() + " getDevVer: "
				+ info.getDevVer() + " getDevVer: " + info.getName() + " getSubId: " + info.getSubId() + " getSubSN: "
				+ info.getSubSN() + " getSubType: " + info.getSubType() + " getType: " + info.getType() + " getPhyStatus: "
				+ info.getPhyStatus() + "info: " + info.getBoxDevId());

		// Rows are keyed by sub serial plus box serial, so the same sub serial under two boxes
		// gives two rows.
		MDevice deviceInfo = mDevcieDao.findByDevcieSNAndBoxSn(info.getSubSN(), mBox.getBoxSN());
		if (deviceInfo == null) {
			deviceInfo = new MDevice();
			// Both louver positions start at 50 only on a new row; existing rows keep their saved
			// values.
			deviceInfo.setLrDaoFeng(50);
			deviceInfo.setUdDaoFeng(50);
			deviceInfo.insert();
		}
		deviceInfo.setDeviceName(info.getName());		
		// Every branch stores the sub serial; only type 2 also gives a box with an empty or null
		// name the device's name.
		if(mBox.getBoxType() == 1){
			deviceInfo.setDeviceSubCode(info.getSubSN());
		}else if(mBox.getBoxType() == 2){
			if(TextUtils.isEmpty(mBox.getBoxName()))
			{
				mBox.setBoxName(info.getName());
			}
			deviceInfo.setDeviceSubCode(info.getSubSN());
		}else{
			deviceInfo.setDeviceSubCode(info.getSubSN());
		}
		deviceInfo.setDeviceType(info.getType());
		deviceInfo.setBoxSN(mBox.getBoxSN());
		deviceInfo.setBoxID(mBox.getBoxId());
		deviceInfo.setBoxType(mBox.getBoxType());
		deviceInfo.setChannelNo(info.getChnlNo());
		deviceInfo.setSubId(info.getSubId());
		Log.i("MDeviceInfo", "device: " + deviceInfo.toString());
		deviceInfo.update();
		return deviceInfo;

	}
	
	/**
	 * The SSID fills both ssid and ssidCode. The raw entry is cached by SSID, so two networks with
	 * the same name keep only the last one.
	 */
	public static MWifiInfo getWifiInfo(BoxWireless boxWireless){
		//将boxWireless 放入到array中，用于获取是配网需要的数据
		wirelessList.put(boxWireless.mName, boxWireless);
		
		MWifiInfo mWifiInfo = new MWifiInfo();
		mWifiInfo.setSsid(boxWireless.mName);
		mWifiInfo.setSsidCode(boxWireless.mName);
		mWifiInfo.setRssi(boxWireless.mQuality);
		mWifiInfo.setSecurityFlag(boxWireless.mSecurity);
		mWifiInfo.setAddress(boxWireless.mAddr);
		return mWifiInfo;
	}
	
	public static BoxWireless getBoxWireless(MWifiInfo targetWifi){
		return wirelessList.get(targetWifi.getSsid());
	}
	
	
	/**
	 * The last value stored for a device serial replaces any earlier one.
	 */
	public static void putWindValue(String devSn , ModelAirWind target){
		windList.put(devSn, target);
	}
	public static ModelAirWind getWindValue(String devSn){
		ModelAirWind modelAirWind = windList.get(devSn);
		return modelAirWind;
	}
	/***
	 * all data clear
	 */
	public static void clear(){
		smartBoxList.clear();
		deviceList.clear();
		wirelessList.clear();
		windList.clear();
	}

	
}
