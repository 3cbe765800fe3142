package com.velrotro.mideachina.manager.sdk;

import android.content.Context;
import android.util.Log;

import com.idelan.api.command.CmdBox;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.listener.DataRecevie;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AirSDKDebug extends AirSDKBase {
	/**
	 * The success code that each operation compares its result against and returns.
	 */
	private static final int OKCode = 0;
	private CmdBox cmdBox;
	private MAir currAir;
	private Context context;
	/**
	 * This field is separate from the private listener in AirSDKBase. Only the overriding
	 * setListener writes it, while the inherited setDataReceive, getDataReceive and getListener
	 * use the base copy, so dispatch here reaches only a listener given through setListener.
	 */
	private DataRecevie dataReceive;

	/**
	 * Stays null until init runs; createBox and createMwifiInfo call it directly, so calling them
	 * before init throws a NullPointerException.
	 */
	private Random random;

	@Override
	public int init(Context mContext) {
		this.context = mContext;
		random = new Random();
		return 0;
	}

	@Override
	public int getApproveMessage(Object... objs) {
		return 0;
	}

	@Override
	public int userRegister(Object... objs) {
		// Requires objs[0] to be an MUser; an empty argument list or another type throws before
		// any message is sent.
		MUser mUser = (MUser) objs[0];
		int result = OKCode;
		if (result == OKCode) {
			MMessage msg = new MMessage();
			// Action 2 returns the same MUser object the caller passed in; the error branch
			// reports action 1 instead.
			msg.setAction(2);
			msg.setArg1(mUser);
			sentUIMsg(msg);
		} else {
			MError err = new MError();
			err.setAction(1);
			err.setErrorCode(result);
			sendUIErrorMsg(err);
		}
		return result;
	}

	/**
	 * Builds a new box on every call. For example, nextInt(1000) returning 42 gives the serial
	 * "0000000042", and since the range is 0 to 999 the serial is 9 to 11 characters long. The box
	 * holds ten devices, device0 to device9, each with a type equal to its index.
	 */
	public MBox createBox() {
		MBox mBox = new MBox();
		mBox.setBoxSN("00000000" + random.nextInt(1000));
		mBox.setOnline(true);
		ArrayList<MDevice> arrayList = new ArrayList<MDevice>();
		for (int i = 0; i < 10; i++) {
			MDevice tempDevice = new MDevice();
			tempDevice.setDeviceName("device" + i);
			tempDevice.setDeviceType(i);
			arrayList.add(tempDevice);
		}
		mBox.setDeviceList(arrayList);
		return mBox;
	}

	/**
	 * Ignores its arguments and reports one freshly generated box under action 4.
	 */
	@Override
	public void scanSmartBox(Object... objs) {
		int errCode = OKCode;
		MBox mBox = createBox();
		if (errCode == OKCode) {
			MMessage msg = new MMessage();
			msg.setAction(4);
			msg.setArg1(mBox);
			sentUIMsg(msg);
		} else {
			MError err = new MError();
			err.setAction(3);
			err.setErrorCode(errCode);
			sendUIErrorMsg(err);
		}
	}

	@Override
	public void scanSmartBoxCloud(Object... objs) {
		// The cast still runs even though the user is not used later, so objs[0] must be present
		// and must be an MUser.
		MUser user = (MUser) objs[0];
		MMessage msg;
		int errCode = OKCode;
		MBox mBox;
		ArrayList<MBox> mboxs = new ArrayList<MBox>();
		for (int j = 0; j < 5; j++) {
			mBox = new MBox();
			mBox.setBoxSN("00000000" + j);
			// Even indexes are online, so boxes 0, 2 and 4 are online and boxes 1 and 3 are
			// offline; their serials run from "000000000" to "000000004".
			mBox.setOnline(j % 2 != 0 ? false : true);
			ArrayList<MDevice> arrayList = new ArrayList<MDevice>();
			for (int i = 0; i < 10; i++) {
				MDevice tempDevice = new MDevice();
				tempDevice.setDeviceName("device" + i);
				tempDevice.setDeviceType(i);
				arrayList.add(tempDevice);
			}
			mBox.setDeviceList(arrayList);
			mboxs.add(mBox);
		}
		if (errCode == OKCode) {
			msg = new MMessage();
			msg.setAction(3);
			msg.setArg1(mboxs);
			sentUIMsg(msg);
		} else {
			MError err = new MError();
			err.setAction(4);
			err.setErrorCode(errCode);
			sendUIErrorMsg(err);
		}
	}

	@Override
	public int getDevciesFromBox(Object... objs) {
		int errCode = OKCode;
		if (errCode == OKCode) {
			MMessage m = new MMessage();
			m.setAction(13);
			// A new random box is created for each call, so the serial can change between calls.
			MBox mbox = createBox();
			m.setArg1(mbox);
			sentUIMsg(m);
		} else {
			MError err = new MError();
			err.setAction(13);
			err.setErrorCode(errCode);
			sendUIErrorMsg(err);
		}
		return 0;
	}

	@Override
	public int userLogin(Object... objs) {
		MUser user = (MUser) objs[0];
		int errCode = OKCode;
		if (errCode == OKCode) {
			MMessage msg = new MMessage();
			MBox mBox = null;
			ArrayList<MBox> mboxList = new ArrayList<MBox>();
			mBox = createBox();
			mboxList.add(mBox);
			// Replaces the caller's box list with a one-box list in place, so objs[0] must be a
			// non-null MUser; the action 0 message carries that same object.
			user.setBoxsList(mboxList);
			msg.setAction(0);
			msg.setArg1(user);
			sentUIMsg(msg);
		} else {
			MError err = new MError();
			err.setAction(0);
			err.setErrorCode(errCode);
			sendUIErrorMsg(err);
		}
		return 0;
	}

	@Override
	public int getMAir(Object... objs) {
		// Throws ClassCastException if objs[0] is not an MDevice; otherwise it sends nothing and
		// returns 0.
		MDevice device = (MDevice) objs[0];
		return 0;
	}

	@Override
	public int userForgetPwd(Object... objs) {
		return 0;
	}

	@Override
	public int userLogout(Object... objs) {
		return 0;
	}

	@Override
	public int smartBoxBind(Object... objs) {
		int result = OKCode;
		if (result == OKCode) {
			MMessage msg = new MMessage();
			// Action 10 is sent with no payload, so the listener receives only the action code.
			msg.setAction(10);
			sentUIMsg(msg);
		} else {
			MError err = new MError();
			err.setAction(10);
			err.setErrorCode(result);
			sendUIErrorMsg(err);
		}
		return result;
	}

	/**
	 * deviceAdd, deviceUpdateName and deviceDelete ignore their arguments and send bare messages
	 * with action codes 7, 9 and 8.
	 */
	@Override
	public int deviceAdd(Object... objs) {
		int result = OKCode;
		MMessage msg = new MMessage();
		msg.setAction(7);
		sentUIMsg(msg);
		return result;
	}

	@Override
	public int deviceUpdateName(Object... objs) {
		MMessage msg = new MMessage();
		msg.setAction(9);
		sentUIMsg(msg);
		return 0;
	}

	@Override
	public int deviceDelete(Object... objs) {
		MMessage msg = new MMessage();
		msg.setAction(8);
		sentUIMsg(msg);
		return 0;
	}

	@Override
	public int sendControl(Object... objs) {
		return 0;
	}

	@Override
	public int setSmartBoxWifi(Object... objs) {
		MMessage msg = new MMessage();
		msg.setAction(12);
		sentUIMsg(msg);
		return 0;
	}

	@Override
	public int getSmartBoxWifi(Object... objs) {
		// The list always holds exactly one network, sent under action 11.
		List<MWifiInfo> wifiList = new ArrayList<MWifiInfo>();
		wifiList.add(createMwifiInfo());
		MMessage msg = new MMessage();
		msg.setAction(11);
		msg.setArg1(wifiList);
		sentUIMsg(msg);
		return 0;
	}

	private MWifiInfo createMwifiInfo() {
		MWifiInfo mWifiInfo = new MWifiInfo();
		// nextInt(10) yields a digit from 0 to 9, so a value of 3 gives the SSID "Test_MWIFI3".
		mWifiInfo.setSsid("Test_MWIFI" + random.nextInt(10));
		return mWifiInfo;
	}

	@Override
	public void setListener(DataRecevie dataReceive) {
		this.dataReceive = dataReceive;
	}

	@Override
	public void sendUIErrorMsg(MError merror) {
		// Logs under the "ReceiveData" tag before forwarding, so the error is still recorded when
		// no listener is set; passing null throws at toString.
		Log.i("ReceiveData", merror.toString());
		if (dataReceive != null) {
			dataReceive.error(merror);
		}
	}

	@Override
	public void sentUIMsg(MMessage message) {
		// Mirrors sendUIErrorMsg, but forwards to dataReceive(message) instead of error().
		Log.i("ReceiveData", message.toString());
		if (dataReceive != null) {
			dataReceive.dataReceive(message);
		}
	}

}
