/*
 * Carries one message between parts of the app as an action number plus one untyped payload. The
 * static ints name the action numbers from 0 upward, and setAction stores any int without checking
 * it against them. A receiver picks its case by getAction and casts getArg1 to the type the sender
 * stored for that action.
 */
package com.velrotro.mideachina.bean;

public class MMessage {
	/**
	 * 用户登录
	 */
	public static final int USER_LOGIN = 0;
	/**
	 * 用户退出登录
	 */
	public static final int USER_LOGOUT = 1;
	/**
	 * 用户注册
	 */
	public static final int USER_REGISTER = 2;
	/**
	 * 远程扫描
	 */
	public static final int REMOTE_SCAN = 3;

	/**
	 * 局域网扫描
	 */
	public static final int LOCAL_SCAN = 4;

	/**
	 * 空调控制
	 */
	public static final int AIR_CONTROL = 5;

	/**
	 * Value 6 is not assigned, so numbering jumps from AIR_CONTROL at 5 to DEVICE_ADD at 7.
	 */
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
	/** 重连 */
	public static final int RECONNECT = 40;
	/**风尊精灵控制*/
	public static final int FengGu_OPEN = 39;
	/**风尊精灵控制*/
	public static final int FengGu_CLOSE = 40;
	/**风尊精灵读取*/
	public static final int FengGu_READ = 41;
	/**智能风管指令添加*/
	public static final int ZhiLing_ADD = 42;
	/**智能风管指令更新*/
	public static final int ZhiLing_UPDATE = 43;
	/**智能风管指令删除*/
	public static final int ZhiLing_DELETE = 44;
	/**智能风管指令读取*/
	public static final int ZhiLing_READ = 45;
	/**智能风管开灯*/
	public static final int ZhiLing_OPEN = 46;
	/**智能风管关灯*/
	public static final int ZhiLing_CLOSE = 47;
	

	/**添加预约*/
	public static final int YuYue_ADD = 48;
	/**更新预约*/
	public static final int YuYue_UPDATE = 49;
	
	public static final int YuYue_DELETE = 50;
	public static final int YuYue_READ = 51;
	public static final int YuYue_OPEN = 52;
	public static final int YuYue_CLOSE = 53;

	/**
	 * Out of line order: this is 56 and the next constant is 55, with 54 not assigned.
	 */
	public static final int FengGu_Update = 56;
	
	// 有更新提醒
	public static final int UPDATE_AVILIABLE = 55;

	/**
	 * Defaults to 0, the same value as USER_LOGIN, so a message whose action was never set reads
	 * as a login.
	 */
	private int action;

	/**
	 * Null until setArg1 is called; its type depends on the action, so the class itself cannot
	 * check it.
	 */
	private Object arg1;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public Object getArg1() {
		return arg1;
	}

	public void setArg1(Object arg1) {
		this.arg1 = arg1;
	}

	@Override
	public String toString() {
		// arg1 is printed through its own toString, or as null when unset.
		return "MMessage [action=" + action + ", arg1=" + arg1 + "]";
	}

}
