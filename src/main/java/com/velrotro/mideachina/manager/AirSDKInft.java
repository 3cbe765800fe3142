/*
 * Declares an interface with no behaviour of its own. A DataRecevie listener is set with
 * setListener and read back with getListener, a boolean flag is set by setDoDataReceive and read
 * by isDoDataReceive, and init takes the Context. Most operations take Object varargs and return
 * an int, so the compiler checks neither the count nor the types of their arguments, and callers
 * and each implementation must agree on them.
 */
package com.velrotro.mideachina.manager;

import android.content.Context;

import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.listener.DataRecevie;

/**
 * The methods that do not take Object varargs are init, setListener, checkAppUpdate,
 * sendUIErrorMsg, sentUIMsg, updateApp, getListener, isDoDataReceive and setDoDataReceive. Eight
 * return nothing: setListener, stopScanSmartBxo, scanSmartBox, scanSmartBoxCloud, sendUIErrorMsg,
 * sentUIMsg, updateApp and setDoDataReceive. getListener returns the listener, isDoDataReceive
 * returns a boolean, and all the others return an int whose meaning the interface does not define.
 */
public interface AirSDKInft {
	
	//1
	public int init(Context context);

	//2
	public void setListener(DataRecevie linstener);
	
	//3
	public int smartBoxBind(Object... args);
	
	// 4
	public int smartBoxUnBind(Object... args);
	
	//5
	public int userLogin(Object... args);
	
	//6
	public int userLogout(Object... args);
	
	//7
	public int userRegister(Object... args);
	
	//8
	public int userForgetPwd(Object... args);
	
	//9
	public int updateUserName(Object... args);
	
	//10
	public int updateUserPwd(Object... args);
	
	//11
	public int updateUserMobile(Object... args);
	
	//12
	public int getApproveMessage(Object... args);
	
	//13
	public int updateSmartBoxName(Object... args);
	
	//14
	public int checkAppUpdate(Context context);
		
	//15
	public int openCommandList(Object... args);
	
	//16
	public int closeCommandList(Object... args);
	
	//17
	public int addCommandList(Object... args);
	
	//18
	public int updateCommandList(Object... args);
	
	//19
	public int readCommandList(Object... args);
	
	//20
	public int deleteCommandList(Object... args);
	
	//21
	public int openYuYue(Object... args);
	
	//22
	public int closeYuYue(Object... args);
	
	//23
	public int deleteYuYue(Object... args);
	
	//24
	public int readYuYue(Object... args);
	
	//25
	public int addYuYue(Object... args);
	
	//26
	public int updateYuYue(Object... args);
	
	//27
	public int openFengGuJieDian(Object... args);
	
	//28
	public int closeFengGuJieDian(Object... args);
		
	//29
	public int readFengGuJieDian(Object... args);
	
	//30
	public int sendFengGuJieDianUpdate(Object... args);
	
	//31
	public int sendFengGuJieDianControl(Object... args);
	
	//32
	public int getGeXingDaoFeng(Object... args);
	
	//33
	public int sendControl(Object... args);
	
	//34
	public int reconnect(Object... args);
	
	//35
	public int getMAir(Object... args);
	
	//36
	public int deviceAdd(Object... args);
		
	//37
	public int deviceUpdateName(Object... args);
	
	//38
	public int airCheck(Object... args);
	
	//39
	public int getDianLiang(Object... args);
	
	//40
	public int getGuZhangDaiMaChaXun(Object... args);
	
	//41
	public int getFuWuJinDuChaXun(Object... args);
	
	//42
	public int getServerNetStatus(Object... args);
	
	//43
	public int getCurrentSmartBoxDevice(Object... args);
	
	//44
	public int getHuanJingWenDu(Object... args);
	
	//45
	public int setPingXian(Object... args);
	
	//46
	public int setGeXingDaoFeng(Object... args);
	
	//47
	public int deviceDelete(Object... args);
	
	//48
	public int getFuWuWangDianChaXun(Object... args);

	//49
	public int sendSleep(Object... args);
	
	//50
	public int sendBaoZhuang(Object... args);
	
	//51
	public int sendSuggest(Object... args);
	
	//52
	public int sendBaoXiu(Object... args);
	
	//53
	public int loginLocalBox(Object... args);
	
	//54
	public int getDevciesFromBox(Object... args);
	
	//55
	public void stopScanSmartBxo(Object... args);
	
	//56
	public void scanSmartBox(Object... args);
	
	//57
	public void scanSmartBoxCloud(Object... args);
	
	//58
	public int getShiYongJiQiao(Object... args);
	
	//59
	public int getChangJianWenTi(Object... args);
	
	//60
	public void sendUIErrorMsg(MError mError);
	
	//61
	public void sentUIMsg(MMessage mMessage);
	
	//62
	public int getSmartBoxWifi(Object... args);
	
	//63
	public int setSmartBoxWifi(Object... args);
	
	//64
	public void updateApp();
	
	//65
	public int getFanYingLeiBei(Object... args);

	/**
	 * 收取DataRecevie
	 */
	public DataRecevie getListener();

	/**
	 * 获取transecive当前的状态
	 */
	public boolean isDoDataReceive();

	/**
	 * 设置transecive当前的状态
	 */
	public void setDoDataReceive(boolean isRun);
}
