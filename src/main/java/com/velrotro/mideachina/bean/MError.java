/*
 * Describes a failed operation as a plain mutable bean: errorCode holds the failure reason,
 * errorAction holds which operation failed, and errorMessage holds the text to show. The static
 * ints give named numbers: operations from 0 upward, and error codes from Common_Error, in the
 * thousands, or below zero. Callers fill an instance through its setters or public fields and read
 * it back the same way. Nothing here checks that a field holds one of the listed values.
 */
package com.velrotro.mideachina.bean;

public class MError {
	/**
	 * These operation numbers mostly match MMessage, but register and logout (1, 2) and local and
	 * remote scan (3, 4) are swapped between the two classes, so compare an MError action only
	 * against MError's own constants.
	 */
	public static final int USER_LOGIN = 0;
	public static final int USER_REGISTER = 1;
	public static final int USER_LOGOUT = 2;
	public static final int LOCAL_SCAN = 3;
	public static final int REMOTE_SCAN = 4;
	public static final int AIR_CONTROL = 5;
	public static final int SERVER_OVER_TIME = 7;
	public static final int DEVICE_ADD = 7;
	public static final int DEVICE_REMOVE = 8;
	public static final int DEVICE_UPDATE = 9;
	public static final int SMARTBOX_BIND = 10;
	public static final int SMARTBOX_WIFI_LIST = 11;
	public static final int SMARTBOX_WIFI_SETTING = 12;
	public static final int SMARTBOX_Device_List = 13;
	public static final int USER_UPDATE_NAME = 14;
	public static final int USER_UPDATE_PASSWORD = 15;
	public static final int USER_UPDATE_MOBLE = 16;
	public static final int USER_RESET_PWD = 17;
	public static final int COMM_SERVER_NE_STATUS = 18;
	public static final int COMM_SMS_REQUEST = 19;
	public static final int AIR_Read = 20;
	public static final int Box_Update_Name = 21;
	public static final int PUBLIC_SUGGEST = 22;
	public static final int PUBLIC_SHIYONGJIQIAO = 23;
	public static final int PUBLIC_CHANGJIANWENTI = 24;
	public static final int PUBLIC_GUZHANGDAIMA = 25;
	public static final int PUBLIC_FUWUWANGDIAN = 26;
	public static final int PUBLIC_FUWUJINDU = 27;
	public static final int PUBLIC_BAOZHUANG = 28;
	public static final int PUBLIC_BAOXIU = 29;
	public static final int PUBLIC_FANYINGLIEBEI = 30;
	public static final int PUBLIC_DIANLIANG = 31;
	public static final int PUBLIC_FENGGUJIEDIAN = 32;
	public static final int PUBLIC_HUANJINGBIANLIANG = 33;
	public static final int SMARTBOX_UNBIND = 34;
	public static final int AIR_CHECK = 35;
	public static final int GET_GEXINGDAOFENG = 36;
	public static final int SET_GEXINGDAOFENG = 37;
	public static final int SET_PINGXIAN = 38;
	public static final int LOCAL_LOGIN = 39;
	/**
	 * 重连
	 */
	public static final int RECONNECT = 40;
	/**
	 * 风尊精灵控制
	 */
	public static final int FengGu_OPEN = 39;
	/**
	 * 风尊精灵控制
	 */
	public static final int FengGu_CLOSE = 40;
	/**
	 * 风尊精灵读取
	 */
	public static final int FengGu_READ = 41;
	/**
	 * 智能风管指令添加
	 */
	public static final int ZhiLing_ADD = 42;
	/**
	 * 智能风管指令更新
	 */
	public static final int ZhiLing_UPDATE = 43;
	/**
	 * 智能风管指令删除
	 */
	public static final int ZhiLing_DELETE = 44;
	/**
	 * 智能风管指令读取
	 */
	public static final int ZhiLing_READ = 45;
	/**
	 * 智能风管开灯
	 */
	public static final int ZhiLing_OPEN = 46;
	/**
	 * 智能风管关灯
	 */
	public static final int ZhiLing_CLOSE = 47;

	/**
	 * 添加预约
	 */
	public static final int YuYue_ADD = 48;
	/**
	 * 更新预约
	 */
	public static final int YuYue_UPDATE = 49;

	public static final int YuYue_DELETE = 50;
	public static final int YuYue_READ = 51;
	public static final int YuYue_OPEN = 52;
	public static final int YuYue_CLOSE = 53;

	public static final int FengGu_Update = 56;
	// 有更新提醒
	public static final int UPDATE_AVILIABLE = 55;

	/**
	 * Base for general error codes; NO_NET_ERROR is derived as 1000 + 1 = 1001, so changing this
	 * value moves that code too.
	 */
	public static final int Common_Error = 1000;
	/**
	 * 无网络（no internet connection）
	 */
	public static final int NO_NET_ERROR = Common_Error + 1;

	/**
	 * 网络断开
	 */
	public static final int Net_Disconnect = -10;
	public static final int Login_Over_Time = 3004;
	/**
	 * 设备断开连接
	 */
	public static final int DEVICE_OFF_LINE = 5003;

	/**
	 * IP地址错误
	 */
	public static final int DEVICE_IP_ERROR = -8;

	/**
	 * The negative codes -8, -9, -10 and -15 lie outside the 0 to 56 operation range, so they
	 * never equal any operation number.
	 */
	public static final int FAMILY_DISCONNECT = -15;

	public static final int SDK_OVER_TIME = -9;

	/**
	 * Public and also reached through getErrorCode and setErrorCode; either path writes the same
	 * field with no check.
	 */
	public int errorCode;
	/**
	 * Private, unlike the other two fields, and reached only through getAction and setAction.
	 */
	private int errorAction;
	/** 错误后的提示语 */
	public String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getAction() {
		return errorAction;
	}

	public void setAction(int action) {
		this.errorAction = action;
	}

	@Override
	public String toString() {
		// Lists all three fields; an unset errorMessage prints as null and unset ints as 0.
		return "MError [errorCode=" + errorCode + ", errorAction="
				+ errorAction + ", errorMessage=" + errorMessage + "]";
	}

}
