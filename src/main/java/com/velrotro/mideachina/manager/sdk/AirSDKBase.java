/*
 * A do-nothing implementation of AirSDKInft that concrete SDK variants extend and override
 * selectively. Every int-returning operation ignores its arguments and returns 0, and every void
 * operation returns without sending anything. The only state is one listener slot and a
 * data-receive flag, each with its own getter and setter. The two UI dispatch hooks are empty, so
 * an instance of this class never calls its listener, even when one is set.
 */
package com.velrotro.mideachina.manager.sdk;

import android.content.Context;

import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.manager.AirSDKInft;

public class AirSDKBase implements AirSDKInft {

	/**
	 * Starts false; it is written only by setDoDataReceive and read only by isDoDataReceive, and
	 * no other method here reads it.
	 */
	private boolean doDataReceive;

	/**
	 * One listener slot serves both accessor pairs, setDataReceive/getDataReceive and
	 * setListener/getListener; it stays null until one of them or the one-argument constructor
	 * assigns it.
	 */
	private DataRecevie dataReceive;

	/**
	 * Leaves the listener null; a subclass or caller must attach one later for any callback to
	 * have a target.
	 */
	public AirSDKBase() {
	}

	public AirSDKBase(DataRecevie dataRecevie) {
		this.dataReceive = dataRecevie;
	}

	/**
	 * Ignores the context and reports 0; subclasses that need the context or other setup, such as
	 * AirSDKDebug, do that work in their override.
	 */
	@Override
	public int init(Context mContext) {
		return 0;
	}

	@Override
	public int getApproveMessage(Object... objs) {
		return 0;
	}

	@Override
	public int userRegister(Object... objs) {
		return 0;
	}

	/**
	 * Void operations like this one have no return code; a subclass would report their outcome
	 * through sentUIMsg or sendUIErrorMsg, but this version sends nothing.
	 */
	@Override
	public void scanSmartBox(Object... objs) {

	}

	@Override
	public int userLogin(Object... objs) {
		return 0;
	}

	@Override
	public int userForgetPwd(Object... objs) {
		return 0;
	}

	@Override
	public int smartBoxBind(Object... objs) {
		return 0;
	}

	@Override
	public int deviceAdd(Object... objs) {
		return 0;
	}

	@Override
	public int deviceUpdateName(Object... objs) {
		return 0;
	}

	@Override
	public int deviceDelete(Object... objs) {
		return 0;
	}

	@Override
	public int sendControl(Object... objs) {
		return 0;
	}

	@Override
	public int setSmartBoxWifi(Object... objs) {
		return 0;
	}

	@Override
	public int getSmartBoxWifi(Object... objs) {
		return 0;
	}

	public DataRecevie getDataReceive() {
		return dataReceive;
	}

	/**
	 * setDataReceive and setListener write the same field, so whichever one is called last decides
	 * the listener.
	 */
	public void setDataReceive(DataRecevie dataReceive) {
		this.dataReceive = dataReceive;
	}

	@Override
	public void setListener(DataRecevie dataReceive) {
		this.dataReceive = dataReceive;
	}

	@Override
	public DataRecevie getListener() {
		return this.dataReceive;
	}

	@Override
	public int userLogout(Object... objs) {
		return 0;
	}

	@Override
	public int getDevciesFromBox(Object... objs) {
		return 0;
	}

	@Override
	public int getMAir(Object... objs) {
		return 0;
	}

	@Override
	public void scanSmartBoxCloud(Object... objs) {
	}

	@Override
	public int getCurrentSmartBoxDevice(Object... objs) {
		return 0;
	}

	@Override
	public int updateUserName(Object... objs) {
		return 0;
	}

	@Override
	public int updateUserPwd(Object... objs) {
		return 0;
	}

	@Override
	public int updateUserMobile(Object... objs) {
		return 0;
	}

	@Override
	public int getServerNetStatus(Object... objs) {
		return 0;
	}

	@Override
	public int updateSmartBoxName(Object... objs) {
		return 0;
	}

	@Override
	public int getChangJianWenTi(Object... objs) {
		return 0;
	}

	@Override
	public int sendSuggest(Object... objs) {
		return 0;
	}

	@Override
	public int getShiYongJiQiao(Object... objs) {
		return 0;
	}

	@Override
	public int getGuZhangDaiMaChaXun(Object... objs) {
		return 0;
	}

	@Override
	public int getFuWuWangDianChaXun(Object... objs) {
		return 0;
	}

	@Override
	public int getFuWuJinDuChaXun(Object... objs) {
		return 0;
	}

	@Override
	public int sendBaoZhuang(Object... objs) {
		return 0;
	}

	@Override
	public int sendBaoXiu(Object... objs) {
		return 0;
	}

	@Override
	public int getFanYingLeiBei(Object... objs) {
		return 0;
	}

	@Override
	public int getDianLiang(Object... objs) {
		return 0;
	}

	@Override
	public int sendFengGuJieDianControl(Object... objs) {
		return 0;
	}

	@Override
	public int getHuanJingWenDu(Object... objs) {
		return 0;
	}

	@Override
	public int sendSleep(Object... objs) {
		return 0;
	}

	@Override
	public int smartBoxUnBind(Object... objs) {
		return 0;
	}

	@Override
	public int airCheck(Object... objs) {
		return 0;
	}

	@Override
	public int getGeXingDaoFeng(Object... objs) {
		return 0;
	}

	@Override
	public int setGeXingDaoFeng(Object... objs) {
		return 0;
	}

	@Override
	public int setPingXian(Object... objs) {
		return 0;
	}

	/**
	 * Empty, like scanSmartBox, so it has nothing to stop in this class.
	 */
	@Override
	public void stopScanSmartBxo(Object... objs) {

	}
	
	@Override
	public int reconnect(Object... objs) {
		return 0;
	}

	@Override
	public int addCommandList(Object... objs) {
		return 0;
	}

	@Override
	public int updateCommandList(Object... objs) {
		return 0;
	}

	@Override
	public int deleteCommandList(Object... objs) {
		return 0;
	}

	@Override
	public int readCommandList(Object... objs) {
		return 0;
	}

	@Override
	public int addYuYue(Object... objs) {
		return 0;
	}

	@Override
	public int updateYuYue(Object... objs) {
		return 0;
	}

	@Override
	public int deleteYuYue(Object... objs) {
		return 0;
	}

	@Override
	public int readYuYue(Object... objs) {
		return 0;
	}

	@Override
	public int openCommandList(Object... objs) {
		return 0;
	}

	@Override
	public int closeCommandList(Object... objs) {
		return 0;
	}

	@Override
	public int openYuYue(Object... objs) {
		return 0;
	}

	@Override
	public int closeYuYue(Object... objs) {
		return 0;
	}

	@Override
	public int loginLocalBox(Object... objs) {
		return 0;
	}

	/**
	 * Both UI dispatch hooks are empty here; only a subclass that overrides them passes messages
	 * or errors on to the listener.
	 */
	@Override
	public void sendUIErrorMsg(MError merror) {

	}

	@Override
	public void sentUIMsg(MMessage message) {

	}

	/**
	 * Stores the flag only; no method in this class changes its behaviour based on it.
	 */
	@Override
	public void setDoDataReceive(boolean b) {
		doDataReceive = b;
	}

	@Override
	public boolean isDoDataReceive() {
		return doDataReceive;
	}

	@Override
	public int openFengGuJieDian(Object... objs) {
		return 0;
	}

	@Override
	public int closeFengGuJieDian(Object... objs) {
		return 0;
	}

	@Override
	public int readFengGuJieDian(Object... objs) {
		return 0;
	}

	@Override
	public int sendFengGuJieDianUpdate(Object... objs) {
		return 0;
	}

	/**
	 * Returns 0 without reading the context, so a caller receives the same code whether or not an
	 * update exists.
	 */
	@Override
	public int checkAppUpdate(Context context) {
		return 0;
	}

	/**
	 * Empty; a subclass must override it for any update action to happen.
	 */
	@Override
	public void updateApp() {
		
	}


}
