/*
 * Holds one device attached to a gateway in tMDevice, recording the gateway serial and id, the
 * channel, the sub id, and the device's own serial in deviceSubCode. getSNInfo decodes that serial
 * into version, brand, origin, product code and production date. It reads the label text from
 * string-array resources of the given Context and stores the results in the transient info fields.
 * Each private helper handles one segment, and the info getters return null until getSNInfo has
 * filled them.
 */
package com.velrotro.mideachina.bean;

import android.content.Context;
import android.util.Log;

import com.midea.ac.iotapp.R;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

/**
 * 设备类。
 *
 */
@Entity(table = "tMDevice")
public class MDevice extends Model<MDevice>{

	public static final transient int Device_Type_Air = 1;//空调
	
	@PrimaryKey(autoIncrement=true)
	private long id;
	private String boxSN;//网关sn
	private String boxID;//网关id
	
	
	
	private transient int boxType;

	
	
	private String deviceSubCode;//序列号
	private int deviceType;//设备类型。
	private String deviceName;//设备名称
	private int lrDaoFeng;//左右导风
	private int udDaoFeng;//上下导风
	
	private transient String deviceCodingVersion;//编码版本 
	private transient String devicePinPai;//品牌
	private transient String deviceChandi;//产地
	private transient String deviceProductTime;//生产日期
	private transient String deviceChanPinXingHao;
	
	
	private int channelNo;
	private String subId;
	
	public MDevice(){
		
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDevicePinPai() {
		return devicePinPai;
	}
	public void setDevicePinPai(String devicePinPai) {
		this.devicePinPai = devicePinPai;
	}
	public String getDeviceProductTime() {
		return deviceProductTime;
	}
	public void setDeviceProductTime(String deviceProductTime) {
		this.deviceProductTime = deviceProductTime;
	}
	public String getDeviceCodingVersion() {
		return deviceCodingVersion;
	}
	public void setDeviceCodingVersion(String deviceCodingVersion) {
		this.deviceCodingVersion = deviceCodingVersion;
	}
	public String getDeviceChandi() {
		return deviceChandi;
	}
	public void setDeviceChandi(String deviceChandi) {
		this.deviceChandi = deviceChandi;
	}
	
	public String getBoxSN() {
		return boxSN;
	}
	public void setBoxSN(String boxSN) {
		this.boxSN = boxSN;
	}
	public String getDeviceSubCode() {
		return deviceSubCode;
	}
	public void setDeviceSubCode(String deviceSubCode) {
		this.deviceSubCode = deviceSubCode;
	}
	
	public void getSNInfo(Context ctx){
		try{
		String sn = this.deviceSubCode;
		String[] version = ctx.getResources().getStringArray(R.array.device_info_version);
		ctx.getResources().getStringArray(R.array.device_info_xiaoshouma);
		String[] pinPaiMa = ctx.getResources().getStringArray(R.array.device_info_pinpaima);
		String[] chanDi = ctx.getResources().getStringArray(R.array.device_info_chandi);
		// When the device serial equals the gateway serial, no decoding is done and all five info
		// fields take chanDi[0]. A null boxSN throws here and is caught below, leaving the fields
		// unchanged.
		if(boxSN.equals(deviceSubCode)){
			deviceCodingVersion = chanDi[0];
			devicePinPai = chanDi[0];
			deviceChandi = chanDi[0];
			deviceProductTime = chanDi[0];
			deviceChanPinXingHao = chanDi[0];
		}else{
			// Serial layout read below: char 0 is the version, char 2 the brand code, chars 3 to
			// 10 the product code, chars 11 to 15 the production date, and char 16 the origin.
			// Serials shorter than 19 characters fail before any field is written.
			char verStr = sn.charAt(0);
			sn.charAt(1);
			char pinPaiMaStr = sn.charAt(2);
			String chanPinDaiMaStr = sn.substring(3,11);
			String shengChanRiQiStr = sn.substring(11,16);
			char chanDiStr = sn.charAt(16);
			// 序列号过短时在此抛出异常
			sn.charAt(18);
			sn.substring(19);
			deviceChanPinXingHao = chanPinDaiMaStr;
			getVersionInfo(verStr, version);
			getPinPaiInfo(pinPaiMaStr, pinPaiMa);
			getDiqu(chanDiStr, chanDi);
			getShengChanRiQi(shengChanRiQiStr);
			Log.i("SNINFO", "boxSn: " + boxSN);
			Log.i("SNINFO", "versionCode: " + verStr + " " + deviceCodingVersion);
			Log.i("SNINFO", "pinPaiMa: " + pinPaiMaStr + " " + devicePinPai);
			Log.i("SNINFO", "chanDi: " + chanDiStr + " "+ deviceChandi);
			Log.i("SNINFO", "shengChanRiQi: " + shengChanRiQiStr + " " + deviceProductTime);
		}
		
		}catch(Exception ex){
			// Every failure, including a short serial or an undersized resource array, is only
			// printed; fields written before it keep their new values.
			ex.printStackTrace();
		}
	}
	
	private void getShengChanRiQi(String str) {
		// Turns the 5-character date segment into year.month.day. For example, "23C05" gives year
		// 23, hex month C = 12 and day 05, so "2023.12.05"; month 9 is padded to "09".
		StringBuffer sb = new StringBuffer();
		try {
			
			String nianShiJi = str.substring(0, 2);
			// All parsing happens before any append, so a non-hex month such as "23G05" leaves the
			// buffer empty and the result is just "未知".
			int yueShiJi = Integer.valueOf(str.substring(2, 3), 16);//月份为十六进制
			String riShiJi = str.substring(3, 5);
			sb.append("20").append(nianShiJi).append(".");
			if (yueShiJi < 10){
				sb.append("0");
			}
			sb.append(yueShiJi).append(".").append(riShiJi);
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("未知");
		}
		deviceProductTime = sb.toString();
	}
	
	
	/*产地*/
	private void getDiqu(char chanDiStr, String[] chanDi) {
		// A non-digit leaves temp at 0, which falls through to the default entry chanDi[0].
		Integer temp = 0;
		try {
			temp = Integer.valueOf(String.valueOf(chanDiStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes map to array slots out of order. Codes 1, 2 and 3 keep their own index, 5 goes to
		// 4, 7 to 5, 8 to 6 and 9 to 7. Codes 0, 4, 6 or anything else go to 0, so chanDi needs at
		// least 8 entries.
		switch (temp) {
		case 1:
			deviceChandi = chanDi[1];
			break;
		case 2:
			deviceChandi = chanDi[2];
			break;
		case 3:
			deviceChandi = chanDi[3];
			break;
		case 5:
			deviceChandi = chanDi[4];
			break;
		case 7:
			deviceChandi = chanDi[5];
			break;
		case 8:
			deviceChandi = chanDi[6];
			break;
		case 9:
			deviceChandi = chanDi[7];
			break;
		default:
			deviceChandi = chanDi[0];
			break;
		}
		Log.i("SNINFO", "chanDi: " + chanDiStr + " target： " + temp + deviceChandi);
	}

	/*品牌码*/
	private void getPinPaiInfo(char pinPaiMaStr, String[] pinPaiMa) {
		Integer temp = 0;
		try {
			temp = Integer.valueOf(String.valueOf(pinPaiMaStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes 0 to 3 use the same index, 7 uses 4, and any other or non-digit code uses 0, so
		// pinPaiMa needs at least 5 entries.
		switch (temp) {
		case 0:
			devicePinPai = pinPaiMa[0];
			break;
		case 1:
			devicePinPai = pinPaiMa[1];
			break;
		case 2:
			devicePinPai = pinPaiMa[2];
			break;
		case 3:
			devicePinPai = pinPaiMa[3];
			break;
		case 7:
			devicePinPai = pinPaiMa[4];
			break;
		default:
			devicePinPai = pinPaiMa[0];
			break;
		}
	}
	private void getVersionInfo(char verStr, String[] version) {
		// Version code D, in either case, picks version[0]; every other character picks
		// version[1].
		if ("D".equalsIgnoreCase(String.valueOf(verStr)) ) {
			deviceCodingVersion = version[0];
		} else {
			deviceCodingVersion = version[1];
		}
	}
	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public int getBoxType() {
		return boxType;
	}

	public void setBoxType(int boxType) {
		this.boxType = boxType;
	}

	public String getDeviceChanPinXingHao() {
		return deviceChanPinXingHao;
	}

	public void setDeviceChanPinXingHao(String deviceChanPinXingHao) {
		this.deviceChanPinXingHao = deviceChanPinXingHao;
	}

	public String getBoxID() {
		return boxID;
	}

	public void setBoxID(String boxID) {
		this.boxID = boxID;
	}

	public int getLrDaoFeng() {
		return lrDaoFeng;
	}

	public void setLrDaoFeng(int lrDaoFeng) {
		this.lrDaoFeng = lrDaoFeng;
	}

	public int getUdDaoFeng() {
		return udDaoFeng;
	}

	public void setUdDaoFeng(int udDaoFeng) {
		this.udDaoFeng = udDaoFeng;
	}

	@Override
	public String toString() {
		return "MDevice [id=" + id + ", boxSN=" + boxSN + ", boxID=" + boxID
				+ ", deviceSubCode=" + deviceSubCode + ", deviceType="
				+ deviceType + ", deviceName=" + deviceName + ", lrDaoFeng="
				+ lrDaoFeng + ", udDaoFeng=" + udDaoFeng + ", channelNo="
				+ channelNo + ", subId=" + subId + "]";
	}


	
}
