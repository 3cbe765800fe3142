/*
 * Adapts the gateway and cloud SDK (APIManager, CmdService, CmdBox, CmdApplianceAir) to the
 * AirSDKBase interface that the app calls. Most public methods unpack positional Object arguments
 * and call the SDK, either directly or through a CallBackHandle. They convert SDK results into the
 * app's bean types and report the outcome as an MMessage on success or an MError on failure, each
 * tagged with a numeric action code. Both kinds of report go through sentUIMsg or sendUIErrorMsg
 * to a Handler on the main looper, which hands them to the single DataRecevie listener. init must
 * run first because it builds the SDK objects the other methods use; cmdAir, currAir and
 * controlAction are shared state across the air-conditioner calls.
 */
package com.velrotro.mideachina.manager.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ideal.enc.Hex;
import com.ideal.protocol.Response;
import com.ideal.think.APIManager;
import com.ideal.think.BoxWireless;
import com.ideal.think.DeviceInfo;
import com.ideal.think.LogInfo;
import com.ideal.think.SmartBox;
import com.idelan.api.CallBackHandle;
import com.idelan.api.EnumProtocol;
import com.idelan.api.appliance.CmdApplianceAir;
import com.idelan.api.appliance.ModelAir;
import com.idelan.api.appliance.ModelAirWind;
import com.idelan.api.command.CmdBox;
import com.idelan.api.command.CmdService;
import com.idelan.api.command.UserInfo;
import com.idelan.api.command.UserLogin;
import com.idelan.api.net.ResponseNet;
import com.velrotro.mideachina.AContent;
import com.velrotro.mideachina.bean.IndoorState;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.bean.MGeXingDaoFeng;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.bean.MYuYue;
import com.velrotro.mideachina.bean.MZhiLingJi;
import com.velrotro.mideachina.bean.adapter.BeanAdapterFactory;
import com.velrotro.mideachina.bean.shouhou.MContent;
import com.velrotro.mideachina.bean.shouhou.MDianLiangItem;
import com.velrotro.mideachina.bean.shouhou.MDianLiangRequest;
import com.velrotro.mideachina.bean.shouhou.MFenLeiInfo;
import com.velrotro.mideachina.bean.shouhou.MFengGuJieDianRequest;
import com.velrotro.mideachina.bean.shouhou.MFuWuJinDu;
import com.velrotro.mideachina.bean.shouhou.MFuWuWangDian;
import com.velrotro.mideachina.bean.shouhou.MGuZhaoDaiMa;
import com.velrotro.mideachina.bean.shouhou.MShouHouForm;
import com.velrotro.mideachina.bean.shouhou.MSuggest;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AirSDKDeLan extends AirSDKBase {

	/**
	 * Built in initAPI; CmdService and CmdBox are constructed over this same manager.
	 * Gateway-scoped calls first hand it a SmartBox through setSelectSmartBox, so the order of
	 * selection and command matters.
	 */
	private APIManager apiManager;
	private CmdService cmdService;
	private CmdBox cmdBox;
	private Context context;
	/**
	 * Last known state of the air conditioner being controlled. sendControl and setPingXian
	 * overwrite it with the caller's MAir, and controlCallBack and sleepCallBack refresh its
	 * ModelAir, or create an MAir when it is null, before passing it to the listener.
	 */
	private MAir currAir;
	/**
	 * Command channel for one appliance, cached across calls. Most air methods reuse it and
	 * rebuild it only when it is null or its SubSN differs from the requested device's; getMAir
	 * rebuilds it on every call.
	 */
	private CmdApplianceAir cmdAir;
	private UserDao userDao;
	/**
	 * The single receiver of results, set by setListener and read on the main thread by uiHandler,
	 * which drops messages while it is null.
	 */
	private DataRecevie dataReceive;
	/**
	 * Message.what codes used only between sentUIMsg/sendUIErrorMsg and uiHandler, so the handler
	 * knows whether obj holds an MMessage or an MError.
	 */
	protected static final int SEND_DATA_RECEIVE = 80;
	protected static final int SEND_ERROR_RECEIVE = 81;
	/**
	 * Selectors passed to getHelpProcess; each picks a different private-service request and
	 * result action: 1 gives 24, 2 gives 23 and 3 gives 25.
	 */
	private static final int CHANGEJIANWENTI = 1;
	private static final int SHIYONGJIQIAO = 2;
	private static final int GUZHANGCHAXUN = 3;

	/**
	 * Keys written into help requests and read back from help result maps.
	 */
	private static final String TITLE = "title";
	private static final String KEYWORD = "keyword";

	private static final String SERIES = "series";
	private static final String MODEL = "model";
	private static final String CODE = "code";

	/**
	 * Keys for the service-site query. Results are read with the STREE key, while requests send
	 * STREET.
	 */
	private static final String PROVINCE = "province";
	private static final String CITY = "city";
	private static final String DISTRICT = "district";
	private static final String STREET = "street";
	private static final String ADDRESS = "address";
	private static final String NAME = "name";
	private static final String STREE = "stree";

	/**
	 * Keys read from the category-list results in getFanYingLeiBei; SERVICE_CODE is also sent in
	 * that request.
	 */
	private static final String SERVICE_CODE = "serviceCode";
	private static final String REQUEST_CODE = "requestCode";

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
	 * produced the result. Overriding dispatchMessage handles each message directly, and obj is
	 * cast according to what.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SEND_DATA_RECEIVE:
				MMessage dataMsg = (MMessage) msg.obj;
				if (dataReceive != null) {
					dataReceive.dataReceive(dataMsg);
				}
				break;
			case SEND_ERROR_RECEIVE:
				MError err = (MError) msg.obj;
				if (dataReceive != null) {
					dataReceive.error(err);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Code the SDK returns for success; any other value is forwarded to the listener as the error
	 * code. Exceptions caught in this class are reported with the separate code 1000.
	 */
	private static final int OKCode = 0;
	private static final String TAG = "III";
	private static final String TYPE = "type";
	private static final String CONTENT = "content";

	/**
	 * Sent as the type parameter to the help, service-site and category services.
	 */
	private static final String AC = "172";

	/**
	 * Passed as the appliance type when deviceAdd registers a new appliance on a box.
	 */
	private static final int DEVICE_TYPE = 171;
	/**
	 * Action code that controlCallBack and sleepCallBack attach to their results: getMAir sets 20,
	 * while sendControl and sendSleep set 5. The callbacks read whatever value is current when
	 * they run, so it is set before each command is issued.
	 */
	private int controlAction;

	/**
	 * Must run before the other calls: it stores the context, creates the UserDao that userLogin
	 * reads, and builds the SDK objects through initAPI. Returns 0.
	 */
	@Override
	public int init(Context context) {
		this.context = context;
		userDao = new UserDao();
		initAPI();
		return 0;
	}

	/**
	 * Creates the APIManager for the configured server address and the CmdService and CmdBox
	 * objects that share it, then turns off the SDK's LogInfo debug and error output. The manager
	 * is both stored in the field and returned.
	 */
	private APIManager initAPI() {
		String serviceUrl = AContent.SERVER_ADDRESS;
		// app id and key issued by the cloud service
		int id = 0;
		String key = "YOUR_APP_KEY";
		// The manager must exist before the two command objects below, because both are
		// constructed around it.
		apiManager = new APIManager(context, serviceUrl, id, key);
		cmdService = new CmdService(context, apiManager);
		cmdBox = new CmdBox(context, apiManager);
		LogInfo.isDebug = false;
		LogInfo.isError = false;
		return apiManager;
	}

	/**
	 * Requests an SMS verification code: objs[0] is the SMS type as an Integer and objs[1] the
	 * phone number, and the middle SDK argument is null. Success and failure both use action 19.
	 * The method returns -1 if the call throws, otherwise the SDK code.
	 */
	@Override
	public int getApproveMessage(Object... objs) {
		int smsType = (Integer) objs[0];
		String phone = (String) objs[1];
		int result = -1;
		try {
			Log.i("SmsType", "smsType: " + smsType);
			result = cmdService.getSMSCode(smsType, null, phone);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(19);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(19);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(19);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Registers the MUser in objs[0] with its name, password, mobile and verification code.
	 * Success reports action 2 with the MUser as arg1, while service errors and exceptions report
	 * action 1.
	 */
	@Override
	public int userRegister(Object... objs) {
		int result = 0;
		try {
			MUser mUser = (MUser) objs[0];
			UserInfo userInfo = new UserInfo();
			userInfo.setUser(mUser.getName());
			userInfo.setPass(mUser.getPassword());
			userInfo.setMobile(mUser.getMobile());
			result = cmdService.userRegister(1, mUser.getVerifyCode(), userInfo);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(2);
				msg.setArg1(mUser);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(1);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(1);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts a gateway scan. Each successful callback carries one SmartBox, converted to an MBox
	 * and reported as action 4; scan errors and exceptions report action 3.
	 */
	@Override
	public void scanSmartBox(Object... objs) {
		try {
			apiManager.boxScan(context, new CallBackHandle<SmartBox>() {
				
				@Override
				public void callBack(int errCode, SmartBox t) {
					if (errCode == OKCode) {
						MBox box = BeanAdapterFactory.getMBox(t);
						MMessage msg = new MMessage();
						msg.setAction(4);
						msg.setArg1(box);
						sentUIMsg(msg);
					} else {
						MError err = new MError();
						err.setAction(3);
						err.setErrorCode(errCode);
						sendUIErrorMsg(err);
					}
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(3);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
	}

	/**
	 * Stops the scan started by scanSmartBox and sends no message.
	 */
	@Override
	public void stopScanSmartBxo(Object... objs) {
		apiManager.boxScanStop(context);
	}

	/**
	 * objs[0] is the new user name and objs[1] the password sent with it. On success the new name
	 * goes out as arg1 under action 14.
	 */
	@Override
	public int updateUserName(Object... objs) {
		String newName = (String) objs[0];
		String sPass = (String) objs[1];
		int result = 0;
		try {
			result = cmdService.userModifyUserName(newName, sPass);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(14);
				msg.setArg1(newName);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(14);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(14);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * objs[0] is the old password and objs[1] the new one. On success the new password is arg1
	 * under action 15.
	 */
	@Override
	public int updateUserPwd(Object... objs) {
		String olePwd = (String) objs[0];
		String newPwd = (String) objs[1];
		int result = 0;
		try {
			result = cmdService.userModifyPass(olePwd, newPwd);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(15);
				msg.setArg1(newPwd);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(15);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(15);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * objs[0] is the new mobile number and objs[1] its verification code. On success the number is
	 * arg1 under action 16.
	 */
	@Override
	public int updateUserMobile(Object... objs) {
		String mobile = (String) objs[0];
		String authCode = (String) objs[1];
		int result = 0;
		try {
			result = cmdService.userUpdateMobile(mobile, authCode);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(16);
				msg.setArg1(mobile);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(16);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(16);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shared handler for cloud box lists: converts each SmartBox to an MBox and reports the list,
	 * which can be empty, as action 3. Failures report action 4, the same code scanSmartBoxCloud
	 * uses for exceptions.
	 */
	final CallBackHandle<List<SmartBox>> refreshListCallBack = new CallBackHandle<List<SmartBox>>() {

		@Override
		public void callBack(int errCode, List<SmartBox> boxes) {
			if (errCode == OKCode) {
				MMessage msg = new MMessage();
				ArrayList<MBox> mboxList = new ArrayList<MBox>();
				for (SmartBox box : boxes) {
					MBox mBox = BeanAdapterFactory.getMBox(box);
					mboxList.add(mBox);
				}
				msg.setAction(3);
				msg.setArg1(mboxList);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(4);
				err.setErrorCode(errCode);
				sendUIErrorMsg(err);
			}
		}
	};

	/**
	 * Queries the boxes bound to the logged-in account with a blocking call, then feeds the
	 * response's code and list into refreshListCallBack through sendMessage. The cast of objs[0]
	 * sits outside the try, so a wrong argument type reaches the caller as an exception.
	 */
	@Override
	public void scanSmartBoxCloud(Object... objs) {
		MUser user = (MUser) objs[0];
		try {
			Response<List<SmartBox>> response = cmdService.querySmart();
			refreshListCallBack.sendMessage(response.getErrCode(),
					response.getT());
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(4);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
	}

	/**
	 * Selects the box with SN objs[0] and logs in to it. In the login callback it loads the
	 * returned devices into the box and reports the whole box as an MBox under action 13. Returns
	 * 0 at once; the device list reaches the app only through the listener.
	 */
	@Override
	public int getDevciesFromBox(Object... objs) {
		String mboxSN = (String) objs[0];
		final SmartBox box = BeanAdapterFactory.getSmartBox(mboxSN);
		apiManager.setSelectSmartBox(box);
		apiManager.boxLogin(context, box, "12345678",
				new CallBackHandle<List<DeviceInfo>>() {
					
					@Override
					public void callBack(int errCode, List<DeviceInfo> t) {
						if (errCode == OKCode) {
							// Clearing before addAll means the box lists exactly the devices
							// returned by this login.
							box.getApplianceList().clear();
							box.getApplianceList().addAll(t);
							MMessage m = new MMessage();
							m.setAction(13);
							MBox mbox = BeanAdapterFactory.getMBox(box);
							m.setArg1(mbox);
							sentUIMsg(m);
						} else {
							MError err = new MError();
							err.setAction(13);
							err.setErrorCode(errCode);
							sendUIErrorMsg(err);
						}
					}
				});
		return 0;
	}

	/**
	 * Logs in with a blocking call, then passes the response's code and payload to a local
	 * callback through sendMessage. On success with a non-null box list, it merges the server's
	 * user info into a stored or new MUser, attaches the converted boxes and reports action 0. A
	 * null payload or a null box list produces no message at all.
	 */
	@Override
	public int userLogin(Object... objs) {
		MUser user = (MUser) objs[0];
		final Response<UserLogin> userLogin = apiManager.userLogin(context, user.getName(), user.getPassword());
		// Copied to a final local so the anonymous callback can store the password the user typed.
		final String password = user.getPassword();
		CallBackHandle<UserLogin> loginCallBack = new CallBackHandle<UserLogin>() {
			
			@Override
			public void callBack(int errCode, UserLogin userLogin) {
				if (errCode == OKCode) {
					if (userLogin != null) {
						if (userLogin.getListBox() != null) {
							MUser result;
							// A locally saved record with the same user name is reused, so fields
							// not overwritten below keep their stored values; only the first match
							// is used.
							List<MUser> targetUsers = userDao.findByUserName(userLogin.getUserInfo().getUser());
							if (targetUsers.isEmpty()) {
								result = new MUser();
							} else {
								result = targetUsers.get(0);
							}
							// The server returns userId as a string that must parse as a long;
							// nothing inside the callback catches a NumberFormatException.
							result.setSid(Long.parseLong(userLogin.getUserInfo()
									.getUserId()));
							result.setName(userLogin.getUserInfo().getUser());
							result.setPassword(password);
							result.setMobile(userLogin.getUserInfo().getMobile());
							
							List<SmartBox> t = userLogin.getListBox();
							MMessage msg = new MMessage();
							ArrayList<MBox> mboxList = new ArrayList<MBox>();
							for (SmartBox box : t) {
								MBox mBox = BeanAdapterFactory.getMBox(box);
								mboxList.add(mBox);
							}
							result.setBoxsList(mboxList);
							msg.setAction(0);
							msg.setArg1(result);
							sentUIMsg(msg);
						}
					}
				} else {
					MError err = new MError();
					err.setAction(0);
					err.setErrorCode(errCode);
					sendUIErrorMsg(err);
				}
			}
		};
		// Returns 0 no matter how the login went; the outcome is reported only through the
		// listener.
		loginCallBack.sendMessage(userLogin.getErrCode(), userLogin.getT());
		return 0;
	}

	/**
	 * objs are the box SN, the new name and an Integer mode. Mode 1 logs in to the box first and
	 * renames inside the login callback; any other mode renames the box right after selecting it.
	 * Both paths report action 21 with the new name; the return value is always 0.
	 */
	@Override
	public int updateSmartBoxName(Object... objs) {
		int result = 0;
		final String boxSN = (String) objs[0];
		final String name = (String) objs[1];
		int model = (Integer) objs[2];
		SmartBox smartBox = BeanAdapterFactory.getSmartBox(boxSN);
		apiManager.setSelectSmartBox(smartBox);
		if (model == 1) {
			apiManager.boxLogin(context, smartBox,
					"12345678",
					new CallBackHandle<List<DeviceInfo>>() {

						@Override
						public void callBack(int errCode, List<DeviceInfo> t) {
							if (errCode == OKCode) {
								try {
									// Reassigning errCode makes the check below report the rename
									// result instead of the login result.
									errCode = cmdBox.setSmartBoxName(name);
								} catch (Exception e) {
									MError err = new MError();
									err.setAction(21);
									err.setErrorCode(1000);
									sendUIErrorMsg(err);
									e.printStackTrace();
									return;
								}
								
								if (errCode == OKCode) {
									MMessage msg = new MMessage();
									msg.setAction(21);
									msg.setArg1(name);
									sentUIMsg(msg);
								} else {
									MError err = new MError();
									err.setAction(21);
									err.setErrorCode(errCode);
									sendUIErrorMsg(err);
								}
							} else {
								MError err = new MError();
								err.setAction(21);
								err.setErrorCode(errCode);
								sendUIErrorMsg(err);
							}
						}
					});
		} else {
			try {
				int errCode = cmdBox.setSmartBoxName(name);
				if (errCode == OKCode) {
					MMessage msg = new MMessage();
					msg.setAction(21);
					msg.setArg1(name);
					sentUIMsg(msg);
				} else {
					MError err = new MError();
					err.setAction(21);
					err.setErrorCode(errCode);
					sendUIErrorMsg(err);
				}
			} catch (Exception e) {
				MError err = new MError();
				err.setAction(21);
				err.setErrorCode(1000);
				sendUIErrorMsg(err);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Shared by getMAir and sendControl. On success it stores the returned ModelAir into currAir,
	 * creating an MAir when there is none, and reports currAir under the controlAction current at
	 * callback time; on failure it reports the SDK code under that same action.
	 */
	final CallBackHandle<ModelAir> controlCallBack = new CallBackHandle<ModelAir>() {

		@Override
		public void callBack(int errCode, ModelAir t) {
			if (t != null) {
				Log.d(TAG, "tModel 定时关机 = "+t.isTimerOff()+"  "+t.getTimerOffTime());
			}
			if (errCode == OKCode) {
				// currAir is null only if no earlier call has set it; otherwise the existing
				// object is updated in place, so the caller's MAir reference sees the new state.
				if (currAir == null) {
					currAir = new MAir(t);
				} else {
					currAir.setModelAir(t);
				}
				MMessage msg = new MMessage();
				msg.setAction(controlAction);
				msg.setArg1(currAir);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(controlAction);
				err.setErrorCode(errCode);
				sendUIErrorMsg(err);
			}
		}
	};

	/**
	 * Queries the current state of the MDevice in objs[0]. It converts the device to DeviceInfo,
	 * replaces cmdAir with a fresh command object and sends a query whose reply goes to
	 * controlCallBack under action 20. A null device sends nothing and returns 0.
	 */
	@Override
	public int getMAir(Object... objs) {
		MDevice device = (MDevice) objs[0];
		int result = 0;
		if (device != null) {
			DeviceInfo info = BeanAdapterFactory.getDeviceInfo(device);
			// Set before sendQuery so that controlCallBack tags the reply with 20.
			controlAction = 20;
			try {
				cmdAir = new CmdApplianceAir(context, apiManager, info);
				DeviceInfo deviceInfo = info;
				Log.i("DeviceInfo", "getPhyStatus: " + deviceInfo.getPhyStatus()
						+ " getApcProVer: " + deviceInfo.getApcProVer()
						+ " getBoxDevId: " + deviceInfo.getBoxDevId()
						+ " getChnlNo: " + deviceInfo.getChnlNo()
						+ " getDevVer: " + deviceInfo.getDevVer()
						+ " getModel: " + deviceInfo.getModel() + " getName: "
						+ deviceInfo.getName() + " getpVersion: "
						+ deviceInfo.getpVersion() + " getSubId: "
						+ deviceInfo.getSubId() + " getSubType: "
						+ deviceInfo.getSubType() + " getSubSN: "
						+ deviceInfo.getSubSN() + " getType: "
						+ deviceInfo.getType());
				
				// The reply arrives through controlCallBack; the method itself returns 0 without
				// waiting.
				cmdAir.sendQuery(controlCallBack);
			} catch (Exception e1) {
				MError err = new MError();
				err.setAction(controlAction);
				err.setErrorCode(1000);
				sendUIErrorMsg(err);
				e1.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads the run parameters of device objs[0] for the Integer index in objs[1], reusing cmdAir
	 * when its SubSN matches. The result map goes out as arg1 under action 35.
	 */
	@Override
	public int airCheck(Object... objs) {
		MDevice device = (MDevice) objs[0];
		int index = (Integer) objs[1];
		Log.i("AirIndexCheck", "index: " + index);
		try {
			DeviceInfo info = BeanAdapterFactory.getDeviceInfo(device);
			// Rebuilding only on a SubSN mismatch keeps one CmdApplianceAir per device across
			// calls; sendControl, sendSleep and the wind-deflector and display setters use the
			// same check.
			if (cmdAir == null
					|| !cmdAir.getDeviceInfo().getSubSN().equals(info.getSubSN())) {
				cmdAir = new CmdApplianceAir(context, apiManager, info);
			}
			
			// The leading 0 is passed to the SDK unchanged, alongside the caller's index.
			Response<Map<String, String>> queryApplianceRunParams = cmdAir
					.queryApplianceRunParams(0, index);
			if (queryApplianceRunParams.getErrCode() == OKCode) {
				Map<String, String> resultMap = queryApplianceRunParams.getT();
				Log.i("AirCheck", "resultMap: "+resultMap.toString());
				MMessage msg = new MMessage();
				msg.setAction(35);
				msg.setArg1(resultMap);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(35);
				err.setErrorCode(queryApplianceRunParams.getErrCode());
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(35);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Resets the password using the name, mobile, new password and verification code from the
	 * MUser in objs[0]. Results use action 17.
	 */
	@Override
	public int userForgetPwd(Object... objs) {
		MUser user = (MUser) objs[0];
		int result = 0;
		try {
			result = cmdService.userRestPassword(user.getName(),
					user.getMobile(), user.getPassword(), user.getVerifyCode());
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(17);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(17);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(17);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Logs out of the SDK. Success reports action 1, while an exception reports action 2. Returns
	 * 0.
	 */
	@Override
	public int userLogout(Object... objs) {
		try {
			apiManager.logout();
			MMessage msg = new MMessage();
			msg.setAction(1);
			sentUIMsg(msg);
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(2);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * objs are the box SN, the device key and the device name. userBindBoxV2 takes the name before
	 * the key, and its last argument is null. Results use action 10.
	 */
	@Override
	public int smartBoxBind(Object... objs) {
		String boxSN = (String) objs[0];
		String deviceKey = (String) objs[1];
		String deviceName = (String) objs[2];
		int result = 0;
		try {
			result = cmdService.userBindBoxV2(boxSN, deviceName, deviceKey,
					null);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(10);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(10);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(10);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Selects the box with SN objs[0] before unbinding it from the account. Results use action 34.
	 */
	@Override
	public int smartBoxUnBind(Object... objs) {
		String boxSN = (String) objs[0];
		String s = (String) objs[1];
		int result = 0;
		try {
			SmartBox smartBox = BeanAdapterFactory.getSmartBox(boxSN);
			apiManager.setSelectSmartBox(smartBox);
			result = cmdService.userUnBindBox(boxSN);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(34);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(34);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			MError err = new MError();
			err.setAction(34);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds an appliance named objs[1], with sub-SN objs[2], to the box with SN objs[0]. The sub-SN
	 * value AUTO_PAIRED_DEVICE switches on the SDK's auto flag, and the string is still passed as
	 * the sub-SN. Returns the SDK code, or -1 if the call throws; reports action 7.
	 */
	@Override
	public int deviceAdd(Object... objs) {
		int result = -1;
		String boxSN = (String) objs[0];
		String deviceName = (String) objs[1];
		String applianceSubSn = (String) objs[2];
		// The box is selected first because addAppliance receives no box SN of its own.
		selectSmartBox(boxSN);
		boolean isAuto = false;
		if ("AUTO_PAIRED_DEVICE".equals(applianceSubSn)) {
			isAuto = true;
		}
		try {
			result = cmdBox.addAppliance(isAuto, deviceName, DEVICE_TYPE,
					applianceSubSn);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(7);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(7);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(7);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
		return result;
		
	}

	/**
	 * Renames the device in objs[0] on its own box, identified by its channel number, sub-code and
	 * sub-id. Results use action 9. Returns -1 if the call throws.
	 */
	@Override
	public int deviceUpdateName(Object... objs) {
		MDevice device = (MDevice) objs[0];
		selectSmartBox(device.getBoxSN());
		int result = -1;
		Log.i("MDevice", device.toString());
		
		try {
			result = cmdBox.editAppliance(device.getDeviceName(),
					device.getChannelNo(), device.getDeviceSubCode(), device.getSubId());
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(9);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(9);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(9);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
		return result;
	}

	/**
	 * Deletes the device in objs[0] by channel number and sub-code on its box, after selecting
	 * that box. Results use action 8. Returns -1 if the call throws.
	 */
	@Override
	public int deviceDelete(Object... objs) {
		MDevice device = (MDevice) objs[0];
		selectSmartBox(device.getBoxSN());
		int result = -1;
		try {
			result = cmdBox.deleteAppliance(device.getChannelNo(),
					device.getDeviceSubCode(),
					device.getBoxSN());
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(8);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(8);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(8);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
		return result;
	}

	/**
	 * Sends the MAir in objs[1] as the new state of device objs[0]. currAir is replaced by that
	 * MAir first, so controlCallBack later updates the same object the caller passed in; the reply
	 * is reported under action 5.
	 */
	@Override
	public int sendControl(Object... objs) {
		MDevice info = (MDevice) objs[0];
		currAir = (MAir) objs[1];
		DeviceInfo deviceInfo = BeanAdapterFactory.getDeviceInfo(info);
		controlAction = 5;
		try {
			if (cmdAir == null
					|| !cmdAir.getDeviceInfo().getSubSN()
							.equals(deviceInfo.getSubSN())) {
				cmdAir = new CmdApplianceAir(context, apiManager, deviceInfo);
			}
			Log.d("SendData", "currAir: "+currAir.toString());
			// Only the ModelAir inside currAir goes to the device; the result arrives through
			// controlCallBack, not through this method's return value.
			cmdAir.sendControl(currAir.getModelAir(), controlCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(controlAction);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
		return 0;
	}

	/**
	 * objs are the sleep mode as an Integer, a double array of temperatures and the device. The
	 * reply goes to sleepCallBack under action 5, the same action sendControl uses.
	 */
	@Override
	public int sendSleep(Object... objs) {
		int sleepMode = (Integer) objs[0];
		double[] tem = (double[]) objs[1];
		MDevice info = (MDevice) objs[2];
		DeviceInfo deviceInfo = BeanAdapterFactory.getDeviceInfo(info);
		controlAction = 5;
		try {
			if (cmdAir == null
					|| !cmdAir.getDeviceInfo().getSubSN()
							.equals(deviceInfo.getSubSN())) {
				cmdAir = new CmdApplianceAir(context, apiManager, deviceInfo);
			}
			// Temperatures are logged only after the command has been handed to the SDK.
			cmdAir.sendSleep(sleepMode, tem, sleepCallBack);
			
			for (int i=0 ;i< tem.length;i++) {
				Log.d(TAG, "tem = "+tem[i]);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(controlAction);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
		return 0;
	}

	/**
	 * Handles sleep replies like controlCallBack, without the log line. It also writes into
	 * currAir, so a sleep result replaces the stored air state.
	 */
	final CallBackHandle<ModelAir> sleepCallBack = new CallBackHandle<ModelAir>() {
		@Override
		public void callBack(int errCode, ModelAir t) {
			
			if (errCode == OKCode) {
				if (currAir == null) {
					currAir = new MAir(t);
				} else {
					currAir.setModelAir(t);
				}
				MMessage msg = new MMessage();
				msg.setAction(controlAction);
				msg.setArg1(currAir);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(controlAction);
				err.setErrorCode(errCode);
				sendUIErrorMsg(err);
			}
		}
	};

	/**
	 * Logs in to the box with a blocking call and no callback, then reports the returned code
	 * under action 39; openFengGuJieDian reports success with the same action. Returns the login
	 * code.
	 */
	@Override
	public int loginLocalBox(Object... objs) {
		String boxSN = (String) objs[0];
		SmartBox box = BeanAdapterFactory.getSmartBox(boxSN);
		apiManager.setSelectSmartBox(box);
		int result = apiManager.boxLogin(context, box,
				"12345678", null);
		if (result == OKCode) {
			MMessage msg = new MMessage();
			msg.setAction(39);
			sentUIMsg(msg);
		} else {
			MError err = new MError();
			err.setAction(39);
			err.setErrorCode(result);
			sendUIErrorMsg(err);
		}
		return result;
	}

	/**
	 * Configures Wi-Fi on the box with SN objs[0] from the MWifiInfo in objs[1]. The SSID is sent
	 * hex-encoded from its bytes in the platform default charset; the password and security flag
	 * go through unchanged. Results use action 12.
	 */
	@Override
	public int setSmartBoxWifi(Object... objs) {
		String boxSN = (String) objs[0];
		MWifiInfo wifiInfo = (MWifiInfo) objs[1];
		int result = 0;
		try {
			String settingWifiSSID = Hex.encodeHexString(wifiInfo.getSsid()
					.getBytes());
			result = apiManager.setSmartBoxWifi(boxSN, settingWifiSSID,
					wifiInfo.getPassword(), wifiInfo.getSecurityFlag(), 80, 0,
					0);
			if (result == OKCode) {
				MMessage msg = new MMessage();
				msg.setAction(12);
				sentUIMsg(msg);
			} else {
				MError err = new MError();
				err.setAction(12);
				err.setErrorCode(result);
				sendUIErrorMsg(err);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError err = new MError();
			err.setAction(12);
			err.setErrorCode(1000);
			sendUIErrorMsg(err);
		}
		return result;
	}

	/**
	 * Logs in to the box, then lists the Wi-Fi networks it reports and sends them as MWifiInfo
	 * under action 11. A failure at either step ends in the single error block below with that
	 * step's code. Returns 0.
	 */
	@Override
	public int getSmartBoxWifi(Object... objs) {
		String boxSN = (String) objs[0];
		SmartBox box = BeanAdapterFactory.getSmartBox(boxSN);
		apiManager.setSelectSmartBox(box);
		int result = apiManager.boxLogin(context, box,
				"12345678", null);
		if (result == OKCode) {
			Response<List<BoxWireless>> rest = apiManager.getSmartBoxWifiList(
					boxSN, "123456");
			result = rest.getErrCode();
			if (result == OKCode) {
				List<BoxWireless> boxWireless = rest.getT();
				List<MWifiInfo> wifiList = new ArrayList<MWifiInfo>();
				for (BoxWireless temp : boxWireless) {
					MWifiInfo mWifiInfo = BeanAdapterFactory.getWifiInfo(temp);
					wifiList.add(mWifiInfo);
				}
				MMessage msg = new MMessage();
				msg.setAction(11);
				msg.setArg1(wifiList);
				sentUIMsg(msg);
			}
		}
		// Reached with a non-zero result whether the login or the list request failed.
		if (result != OKCode) {
			MError err = new MError();
			err.setAction(11);
			err.setErrorCode(result);
			sendUIErrorMsg(err);
		}
		return 0;
	}

	/**
	 * Maps the value from testNet to a level from 1 to 5 using the bounds 1000, 2000, 3000 and
	 * 5000. For example, 1500 gives level 2, 4200 gives level 4 and anything from 5000 up gives 5.
	 * The level goes out as arg1 under action 18, and the raw value is returned.
	 */
	@Override
	public int getServerNetStatus(Object... objs) {
		int result = (int) cmdService.testNet();
		int level;
		if (result < 1000) {
			level = 1;
		} else if (result < 2000) {
			level = 2;
		} else if (result < 3000) {
			level = 3;
		} else if (result < 5000) {
			level = 4;
		} else {
			level = 5;
		}
		MMessage msg = new MMessage();
		msg.setAction(18);
		msg.setArg1(level);
		sentUIMsg(msg);
		return result;
	}

	/**
	 * Submits feedback from the MSuggest in objs[0], with name, phone and content, and a type of
	 * 1. Reports action 22, then returns whatever AirSDKBase.sendSuggest returns for the same
	 * arguments.
	 */
	@Override
	public int sendSuggest(Object... objs) {
		MSuggest suggest = (MSuggest) objs[0];
		String userName = suggest.name;
		String mobile = suggest.phone;
		String content = suggest.content;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put(TYPE, "1");
		params.put(CONTENT, content);
		params.put("mobile", mobile);
		try {
			ResponseNet response = cmdService.pubHandle(EnumProtocol.EnumMPrivateService.MOpinion, params);
			if (response.getError() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(22);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(22);
				message.setErrorCode(response.getError());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError message = new MError();
			message.setAction(22);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
		}
		return super.sendSuggest(objs);
	}

	/**
	 * Searches with the keyword in objs[0] under the fixed type; getHelpProcess reports the result
	 * as action 23. Returns 0.
	 */
	@Override
	public int getShiYongJiQiao(Object... objs) {
		String type = AC;
		String keyword = (String) objs[0];
		int contentType = SHIYONGJIQIAO;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TYPE, type);
		params.put(KEYWORD, keyword);
		getHelpProcess(contentType, params);
		return 0;
	}

	/**
	 * Searches with the keyword in objs[0] under the fixed type; getHelpProcess reports the result
	 * as action 24. Returns 0.
	 */
	@Override
	public int getChangJianWenTi(Object... objs) {
		String type = AC;
		String keyword = (String) objs[0];
		int contentType = CHANGEJIANWENTI;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TYPE, type);
		params.put(KEYWORD, keyword);
		getHelpProcess(contentType, params);
		return 0;
	}

	/**
	 * Sends the code of the MGuZhaoDaiMa in objs[0] as the keyword, with empty code and model
	 * parameters. getHelpProcess reports the result as action 25.
	 */
	@Override
	public int getGuZhangDaiMaChaXun(Object... objs) {
		MGuZhaoDaiMa guZhao = (MGuZhaoDaiMa) objs[0];
		String type = AC;
		String code = guZhao.code;
		int contentType = GUZHANGCHAXUN;
		Log.i("GuZhaoDaiMa", guZhao.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TYPE, type);
		params.put(CODE, "");
		params.put(KEYWORD, code);
		params.put(MODEL, "");
		getHelpProcess(contentType, params);
		return 0;
	}

	/**
	 * Shared by the three help lookups: the selector picks the MPracSkills, MQuestions or
	 * MFaultCode service and one action used for both success and error. Each result map becomes
	 * an MContent built from its type, content, keyword and title entries, and any missing entry
	 * is null. Items keep the order the service returned.
	 */
	private void getHelpProcess(int contentType, HashMap<String, String> params) {
		EnumProtocol.EnumMPrivateService target = null;
		int action = 0;
		int errorAction = 0;
		switch (contentType) {
		case SHIYONGJIQIAO:
			target = EnumProtocol.EnumMPrivateService.MPracSkills;
			action = 23;
			errorAction = 23;
			break;
		case CHANGEJIANWENTI:
			target = EnumProtocol.EnumMPrivateService.MQuestions;
			action = 24;
			errorAction = 24;
			break;
		case GUZHANGCHAXUN:
			target = EnumProtocol.EnumMPrivateService.MFaultCode;
			action = 25;
			errorAction = 25;
			break;
		default:
			break;
		}
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(target, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(action);
				ArrayList<MContent> contentList = new ArrayList<MContent>();
				List<Map<String, String>> result = response.getT();
				// An empty result list still produces a success message, carrying an empty list.
				for (Map<String, String> map : result) {
					String ctype = null;
					String ckeyword = null;
					String ccontent = null;
					String ctitle = null;
					if (map.containsKey(TYPE)) {
						ctype = map.get(TYPE);
					}
					if (map.containsKey(TITLE)) {
						ctitle = map.get(TITLE);
					}
					if (map.containsKey(KEYWORD)) {
						ckeyword = map.get(KEYWORD);
					}
					if (map.containsKey(CONTENT)) {
						ccontent = map.get(CONTENT);
					}
					String cseries; 
					if (map.containsKey(SERIES)) {
						cseries = map.get(SERIES);
					}
					String cmodel;
					if (map.containsKey(MODEL)) {
						cmodel = map.get(MODEL);
					}
					String ccode;
					if (map.containsKey(CODE)) {
						ccode = map.get(CODE);
					}
					Log.i("HelpContent", "key: "+ckeyword);
					MContent mContent = new MContent(ctype, ccontent, ckeyword, ctitle);
					contentList.add(mContent);
				}
				message.setArg1(contentList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(errorAction);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(errorAction);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
	}

	/**
	 * Queries service sites by province, city, district and street from objs[0] to objs[3]. Each
	 * result map becomes an MFuWuWangDian. Results use action 26.
	 */
	@Override
	public int getFuWuWangDianChaXun(Object... objs) {
		String province = (String) objs[0];
		String city = (String) objs[1];
		String district = (String) objs[2];
		String street = (String) objs[3];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TYPE, AC);
		params.put(PROVINCE, province);
		params.put(CITY, city);
		params.put(DISTRICT, district);
		params.put(STREET, street);
		Log.i("PublicMessage", params.toString());
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(EnumProtocol.EnumMPrivateService.MSites, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(26);
				ArrayList<MFuWuWangDian> contentList = new ArrayList<MFuWuWangDian>();
				List<Map<String, String>> result = response.getT();
				for (Map<String, String> map : result) {
					String cname = null;
					String caddress = null;
					String cprovince = null;
					String ccity = null;
					String cdistrict = null;
					String cstree = null;
					String cphone = null;
					// Read without containsKey, so a missing code is simply null. The other fields
					// are trimmed only when present, because trim on a missing value would throw.
					String ccode = map.get(CODE);
					if (map.containsKey(NAME)) {
						cname = map.get(NAME).trim();
					}
					if (map.containsKey(ADDRESS)) {
						caddress = map.get(ADDRESS).trim();
					}
					if (map.containsKey(PROVINCE)) {
						cprovince = map.get(PROVINCE).trim();
					}
					if (map.containsKey(CITY)) {
						ccity = map.get(CITY).trim();
					}
					if (map.containsKey(DISTRICT)) {
						cdistrict = map.get(DISTRICT).trim();
					}
					// The street comes back under the STREE key, not under the STREET key used in
					// the request.
					if (map.containsKey(STREE)) {
						cstree = map.get(STREE).trim();
					}
					if (map.containsKey("phone")) {
						cphone = map.get("phone").trim();
					}
					MFuWuWangDian fuWuWangDian = new MFuWuWangDian();
					fuWuWangDian.code = ccode;
					fuWuWangDian.name = cname;
					fuWuWangDian.address = caddress;
					fuWuWangDian.province = cprovince;
					fuWuWangDian.city = ccity;
					fuWuWangDian.district = cdistrict;
					fuWuWangDian.street = cstree;
					fuWuWangDian.phone = cphone;
					contentList.add(fuWuWangDian);
				}
				message.setArg1(contentList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(26);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(26);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getFuWuJinDuChaXun(Object... objs) {
		// 订制编号
		String orderNum = (String) objs[0];
		// orderNum is added only when it is non-empty; otherwise the request goes out with an
		// empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(orderNum)) {
			params.put("orderNum", orderNum);
		}
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(EnumProtocol.EnumMPrivateService.MProgressBySN, params);
			// Each result becomes an MFuWuJinDu with its order number, sn, description and a
			// status map of five date/state pairs. Results use action 27.
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(27);
				ArrayList<MFuWuJinDu> contentList = new ArrayList<MFuWuJinDu>();
				List<Map<String, String>> result = response.getT();
				for (Map<String, String> map : result) {
					Map<String, String> status = new HashMap<String, String>();

					// Every key read below must be present: get(...).trim() on a missing key
					// throws, and the catch then reports error 1000 for the whole query.
					String corderNum = map.get("orderNum").trim();
					String csn = map.get("sn").trim();
					String cdes = map.get("des").trim();
					// 状态0-4
					String data0 = map.get("date0").trim();
					String status0 = map.get("state0").trim();
					String data1 = map.get("date1").trim();
					String status1 = map.get("state1").trim();
					String data2 = map.get("date2").trim();
					String status2 = map.get("state2").trim();
					String data3 = map.get("date3").trim();
					String status3 = map.get("state3").trim();
					String data4 = map.get("date4").trim();
					String status4 = map.get("state4").trim();

					status.put("date0", data0);
					status.put("state0", status0);
					status.put("date1", data1);
					status.put("state1", status1);
					status.put("date2", data2);
					status.put("state2", status2);
					status.put("date3", data3);
					status.put("state3", status3);
					status.put("date4", data4);
					status.put("state4", status4);

					// Stages 1 to 4 are also stored with their date string as the key and their
					// state as the value, next to the fixed keys.
					status.put(data1, status1);
					status.put(data2, status2);
					status.put(data3, status3);
					status.put(data4, status4);

					MFuWuJinDu fuWuWangDian = new MFuWuJinDu();
					fuWuWangDian.des = cdes;
					fuWuWangDian.sn = csn;
					fuWuWangDian.orderNum = corderNum;
					fuWuWangDian.status = status;
					contentList.add(fuWuWangDian);
				}
				message.setArg1(contentList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(27);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(27);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Fetches the category list for the fixed type with service code C. Each result map becomes an
	 * MFenLeiInfo, and fields are trimmed when present. Results use action 30.
	 */
	@Override
	public int getFanYingLeiBei(Object... objs) {
		String type = AC;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TYPE, type);
		params.put(SERVICE_CODE, "C");
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(EnumProtocol.EnumMPrivateService.MCategoryInfoList,
							params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(30);
				ArrayList<MFenLeiInfo> contentList = new ArrayList<MFenLeiInfo>();
				List<Map<String, String>> result = response.getT();
				for (Map<String, String> map : result) {
					String serviceCode = null;
					String requestCode = null;
					String name = null;
					String ctype = map.get(TYPE);
					if (map.containsKey(SERVICE_CODE)) {
						serviceCode = map.get(SERVICE_CODE).trim();
					}
					if (map.containsKey(REQUEST_CODE)) {
						requestCode = map.get(REQUEST_CODE).trim();
					}
					if (map.containsKey(NAME)) {
						name = map.get(NAME).trim();
					}
					MFenLeiInfo fuWuWangDian = new MFenLeiInfo();
					fuWuWangDian.type = ctype;
					fuWuWangDian.serviceCode = serviceCode;
					fuWuWangDian.requestCode = requestCode;
					fuWuWangDian.name = name;
					contentList.add(fuWuWangDian);
				}
				message.setArg1(contentList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(30);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(30);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Submits the repair form as the raw bytes from MShouHouForm.getBaoXiuData. Any rows in the
	 * response are ignored; results use action 29.
	 */
	@Override
	public int sendBaoXiu(Object... objs) {
		MShouHouForm form = (MShouHouForm) objs[0];
		byte[] baoXiuData = form.getBaoXiuData();
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(EnumProtocol.EnumMPrivateService.MRepairReport,
							baoXiuData);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(29);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(29);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(29);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Submits the same getBaoXiuData bytes to the MInstallReport service. Results use action 28.
	 */
	@Override
	public int sendBaoZhuang(Object... objs) {
		MShouHouForm form = (MShouHouForm) objs[0];
		byte[] baoXiuData = form.getBaoXiuData();
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(EnumProtocol.EnumMPrivateService.MInstallReport,
							baoXiuData);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(28);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(28);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(28);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Asks the weather service about the city and district of the MCity in objs[0]. It returns
	 * that same MCity, with a status list attached, under action 33.
	 */
	@Override
	public int getHuanJingWenDu(Object... objs) {
		MCity huanJingWenDu = (MCity) objs[0];
		String province = huanJingWenDu.getProvince();
		String city = huanJingWenDu.getCity();
		String district = huanJingWenDu.getDistrict();
		HashMap<String, String> params = new HashMap<String, String>();
		// 如果有括号，则去除
		int indexOf = district.indexOf("(");
		// For example, a district of Abc(Def) is sent as Abc, and one without a parenthesis is
		// sent unchanged. A null district throws here, before the try, and reaches the caller.
		if (indexOf != -1) {
			district = district.substring(0, indexOf);
		}
		params.put(CITY, city);
		params.put(DISTRICT, district);
		Log.i("HuanJing", huanJingWenDu.toString());
		Log.i("HuanJing", params.toString());
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(EnumProtocol.EnumThirdService.WeatherService, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(33);
				ArrayList<IndoorState> contentList = new ArrayList<IndoorState>();
				List<Map<String, String>> result = response.getT();
				// Every key/value pair of every returned map becomes one IndoorState, so two maps
				// with three keys each give six entries. Order within a map follows its key set.
				for (Map<String, String> map : result) {
					Log.i("CityList", map.toString());
					Set<String> keySet = map.keySet();
					for (String key : keySet) {
						String value = map.get(key).trim();
						IndoorState status = new IndoorState();
						status.setKindName(key);
						status.setContent(value);
						contentList.add(status);
					}
				}
				huanJingWenDu.setStatusList(contentList);
				message.setArg1(huanJingWenDu);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(33);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(33);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Requests power data by the request's type, its box SN as devId, its device SN as subId and
	 * its date. Results use action 31.
	 */
	@Override
	public int getDianLiang(Object... objs) {
		MDianLiangRequest request = (MDianLiangRequest) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", request.getType());
		params.put("devId", request.getBoxSN());
		params.put("subId", request.getDevSN());
		params.put("date", request.getDate());
		Log.i("DianLiang", "params: "+params.toString());
		try {
			Response<List<Map<String, String>>> result = cmdService
					.pubHandleToListMap(
							EnumProtocol.EnumThirdService.PowerService, params);
			int errCode = result.getErrCode();
			if (errCode == OKCode) {
				MMessage message = new MMessage();
				message.setAction(31);
				ArrayList<MDianLiangItem> contentList = new ArrayList<MDianLiangItem>();
				List<Map<String, String>> listMap = result.getT();
				Log.i("TempDianLiang", "listMap: "+listMap.toString());
				if (listMap != null) {
					for (Map<String, String> map : listMap) {
						Set<String> keys = map.keySet();
						if (keys != null) {
							for (String mk : keys) {
								// Only maps that contain a value key yield an item, built from
								// their key and value entries. For example, {key=08, value=1.2}
								// gives one item, while a map without value gives none.
								if (mk.equals("value")) {
									String key = map.get("key");
									String value = map.get("value");
									MDianLiangItem fuWuWangDian = new MDianLiangItem(
											key, value);
									contentList.add(fuWuWangDian);
								}
							}
						}
					}
					message.setArg1(contentList);
					sentUIMsg(message);
				}
			} else {
				MError message = new MError();
				message.setAction(31);
				message.setErrorCode(result.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(31);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends devId and subId to the power service. The four time and date fields are added only
	 * when objs[1] is true, so false sends just the two identifiers. Results use action 32.
	 */
	@Override
	public int sendFengGuJieDianControl(Object... objs) {
		MFengGuJieDianRequest request = (MFengGuJieDianRequest) objs[0];
		boolean isOpen = (Boolean) objs[1];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("devId", request.devId);
		params.put("subId", request.subId);
		if (isOpen) {
			params.put("startTime", request.startTime);
			params.put("endTime", request.endTime);
			params.put("startDate", request.startDate);
			params.put("endDate", request.endDate);
		}
		try {
			ResponseNet response = cmdService.pubHandle(
					EnumProtocol.EnumThirdService.PowerService,
					params);
			if (response.getError() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(32);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(32);
				message.setErrorCode(response.getError());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(32);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Joins the item's local date and time and converts each joined value to UTC with
	 * DateUtil.local2UTC in the yyyy-MM-dd HH:mm pattern. It then splits them back, sends them
	 * with sn, subId and the setting type to EleUpdate, and reports action 56. Returns OKCode.
	 */
	@Override
	public int sendFengGuJieDianUpdate(Object... objs) {
		int resultCode = OKCode;
		MFengGuJieDian item = (MFengGuJieDian) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		String startTime = item.getStartTime();
		String endTime = item.getEndTime();
		String startDate = item.getStartDate();
		String endDate = item.getEndDate();

		// Converting date and time together lets a time that crosses midnight in UTC move the date
		// as well.
		String startDateLoc = startDate + " " + startTime;
		String endDateLoc = endDate + " " + endTime;

		Log.w("SendFengGu",
				"startDateLoc: " + startDateLoc + " endDateLoc: "
						+ endDateLoc);
		startDateLoc = DateUtil.local2UTC(startDateLoc, "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd HH:mm");
		endDateLoc = DateUtil.local2UTC(endDateLoc, "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd HH:mm");
		// Characters 0 to 9 of the converted value are the date and those from index 11 are the
		// time. If the value is null or too short, substring throws and the field falls back to
		// DateUtil.getCurrentTime in the same format.
		try {
			startDate = startDateLoc.substring(0, 10);
		} catch (Exception e) {
			startDate = DateUtil.getCurrentTime("yyyy-MM-dd");
		}
		try {
			endDate = endDateLoc.substring(0, 10);
		} catch (Exception e) {
			endDate = DateUtil.getCurrentTime("yyyy-MM-dd");
		}
		try {
			startTime = startDateLoc.substring(11);
		} catch (Exception e) {
			startTime = DateUtil.getCurrentTime("HH:mm");
		}
		try {
			endTime = endDateLoc.substring(11);
		} catch (Exception e) {
			endTime = DateUtil.getCurrentTime("HH:mm");
		}
		Log.d("SendFengGu", "startDate: " + startDate + " endDate: " + endDate
				+ " startTime: " + startTime + " endTime: " + endTime);
		params.put("sn", item.getDeviceSn());
		params.put("subId", item.getDeviceId());
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put(TYPE, String.valueOf(item.getSettingType()));

		Log.i("SendFengGu", "sendData: " + params.toString());
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.EleUpdate, params);
			Map<String, String> t = response.getT();
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(56);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(56);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(56);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Reads the wind-deflector settings of device objs[0], passing a null template. The reply's
	 * left-right and up-down current angles, plus the full ModelAirWind, go into an MGeXingDaoFeng
	 * under action 36.
	 */
	@Override
	public int getGeXingDaoFeng(Object... objs) {
		MDevice info = (MDevice) objs[0];
		ModelAirWind modelAirWind = null;
		DeviceInfo deviceInfo = BeanAdapterFactory.getDeviceInfo(info);
		try {
			if (cmdAir == null
					|| !cmdAir.getDeviceInfo().getSubSN()
							.equals(deviceInfo.getSubSN())) {
				cmdAir = new CmdApplianceAir(context, apiManager, deviceInfo);
			}
			Response<ModelAirWind> windDeflector = cmdAir.getWindDeflector(0, modelAirWind);
			if (windDeflector.getErrCode() == OKCode) {
				ModelAirWind windValue = windDeflector.getT();
				int leftRight = windValue.getLtRtDaoFengTiaoCurAngle();
				int upDown = windValue.getUpDnDaoFengTiaoCurAngle();
				MGeXingDaoFeng mGeXingDaoFeng = new MGeXingDaoFeng(leftRight, upDown);
				mGeXingDaoFeng.modelAirWind = windValue;
				MMessage message = new MMessage();
				message.setAction(36);
				message.setArg1(mGeXingDaoFeng);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(36);
				message.setErrorCode(windDeflector.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError message = new MError();
			message.setAction(36);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
		}
		return 0;
	}

	/**
	 * Writes the ModelAirWind carried by the MGeXingDaoFeng in objs[1]. It reports the angles from
	 * the reply the same way as the read, under action 37.
	 */
	@Override
	public int setGeXingDaoFeng(Object... objs) {
		MDevice info = (MDevice) objs[0];
		MGeXingDaoFeng geXingDaoFeng = (MGeXingDaoFeng) objs[1];
		DeviceInfo deviceInfo = BeanAdapterFactory.getDeviceInfo(info);
		try {
			if (cmdAir == null
					|| !cmdAir.getDeviceInfo().getSubSN()
							.equals(deviceInfo.getSubSN())) {
				cmdAir = new CmdApplianceAir(context, apiManager, deviceInfo);
			}
			Response<ModelAirWind> windDeflector = cmdAir.setWindDeflector(0, geXingDaoFeng.modelAirWind);
			if (windDeflector.getErrCode() == OKCode) {
				ModelAirWind windValue = windDeflector.getT();
				int leftRight = windValue.getLtRtDaoFengTiaoCurAngle();
				int upDown = windValue.getUpDnDaoFengTiaoCurAngle();
				MGeXingDaoFeng mGeXingDaoFeng = new MGeXingDaoFeng(leftRight, upDown);
				mGeXingDaoFeng.modelAirWind = windValue;
				MMessage message = new MMessage();
				message.setAction(37);
				message.setArg1(mGeXingDaoFeng);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(37);
				message.setErrorCode(windDeflector.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError message = new MError();
			message.setAction(37);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
		}
		return 0;
	}
	
	/**
	 * objs are the device, its MAir, which is stored into currAir, and a Boolean. The Boolean
	 * becomes 1 or 0 and is sent with the current ModelAir. Success reports action 38 without a
	 * payload.
	 */
	@Override
	public int setPingXian(Object... objs) {
		MDevice info = (MDevice) objs[0];
		currAir = (MAir) objs[1];
		boolean airSound = (Boolean) objs[2];
		DeviceInfo deviceInfo = BeanAdapterFactory.getDeviceInfo(info);
		try {
			if (cmdAir == null
					|| !cmdAir.getDeviceInfo().getSubSN()
							.equals(deviceInfo.getSubSN())) {
				cmdAir = new CmdApplianceAir(context, apiManager, deviceInfo);
			}
			// 0=关闭 1=开启
			int sound = airSound ? 1 : 0;
			Response<ModelAir> result = cmdAir.digitalDisplay(0, sound, currAir.getModelAir());
			if (result.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(38);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(38);
				message.setErrorCode(result.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError message = new MError();
			message.setAction(38);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
		}
		return 0;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void updateApp() {
		
	}

	/**
	 * Asks the server for the latest version of this package. If its verCode is greater than the
	 * installed versionCode, the download URL is sent as arg1; for example, installed 12 and
	 * server 13. Otherwise arg1 is null. Results use action 55, and the method returns 1 on every
	 * path.
	 */
	@Override
	public int checkAppUpdate(Context context) {
		int shouleUpdate = 1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			Response<Map<String, String>> response = cmdService.getAPPVersion(packageInfo.packageName);
			Log.i("AppUpdatea", "package: "+packageInfo.versionCode+" code: "+response.getErrCode() +" "+response.getT());
			Log.d("AppUpdatea", "a.getErrCode() = "+response.getErrCode() + "   "+response.getT());
			if (response.getErrCode() == OKCode) {
				Map<String, String> t = response.getT();
				String resultUr = null;
				if (t != null) {
					String verCode = t.get("verCode");
					String url = t.get("downURL");
					// verCode must be numeric; a missing or non-numeric value throws and is
					// reported as error 1000.
					int verCodeInt = Integer.parseInt(verCode);
					if (verCodeInt > packageInfo.versionCode) {
						resultUr = url;
					}
				}
				MMessage msg = new MMessage();
				msg.setAction(55);
				msg.setArg1(resultUr);
				sentUIMsg(msg);
			} else {
				MError msg = new MError();
				msg.setAction(55);
				msg.setErrorCode(response.getErrCode());
				sendUIErrorMsg(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError msg = new MError();
			msg.setAction(55);
			msg.setErrorCode(1000);
			sendUIErrorMsg(msg);
		}
		return shouleUpdate;
	}

	/**
	 * Creates a command set. The start and end times are converted from local to UTC as full
	 * yyyy-MM-dd HH:mm:ss values, and the dates separately as yyyy-MM-dd. On success the server's
	 * commandSetId goes out as arg1 under action 42.
	 */
	@Override
	public int addCommandList(Object... objs) {
		int resultCode = OKCode;
		MZhiLingJi item = (MZhiLingJi) objs[0];
		String startTime = item.getStartTime();
		String endTime = item.getEndTime();
		String startDate = item.getStartDate();
		String endDate = item.getEndDate();
		startTime = DateUtil.local2UTC(startTime,
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
		endTime = DateUtil.local2UTC(endTime, "yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd HH:mm:ss");
		startDate = DateUtil.local2UTC(startDate, "yyyy-MM-dd",
				"yyyy-MM-dd");
		endDate = DateUtil.local2UTC(endDate, "yyyy-MM-dd", "yyyy-MM-dd");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(NAME, item.getName());
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		Log.i("SendZhiLing", params.toString());
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.LearnCommandsAdd, params);
			Map<String, String> map = response.getT();
			if (response.getErrCode() == OKCode) {
				String eid = map.get("commandSetId");
				MMessage message = new MMessage();
				message.setAction(42);
				message.setArg1(eid);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(42);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(42);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Updates the name and the UTC-converted dates of command set getSid(); times are not sent.
	 * Results use action 43.
	 */
	@Override
	public int updateCommandList(Object... objs) {
		int resultCode = OKCode;
		MZhiLingJi item = (MZhiLingJi) objs[0];
		String startDate = item.getStartDate();
		String endDate = item.getEndDate();
		startDate = DateUtil.local2UTC(startDate, "yyyy-MM-dd",
				"yyyy-MM-dd");
		endDate = DateUtil.local2UTC(endDate, "yyyy-MM-dd", "yyyy-MM-dd");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(NAME, item.getName());
		params.put("commandSetId", String.valueOf(item.getSid()));
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.LearnCommandsUpdate,
					params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(43);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(43);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(43);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Deletes command set getSid(). Results use action 44.
	 */
	@Override
	public int deleteCommandList(Object... objs) {
		int resultCode = OKCode;
		MZhiLingJi item = (MZhiLingJi) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commandSetId", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.LearnCommandsDel, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(44);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(44);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(44);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Starts command set getSid(). Results use action 46; the returned 0 equals OKCode.
	 */
	@Override
	public int openCommandList(Object... objs) {
		int resultCode = 0;
		MZhiLingJi item = (MZhiLingJi) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commandSetId", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.LearnCommandsStart, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(46);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(46);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(46);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Closes command set getSid(). Results use action 47.
	 */
	@Override
	public int closeCommandList(Object... objs) {
		int resultCode = OKCode;
		MZhiLingJi item = (MZhiLingJi) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commandSetId", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.LearnCommandsClose, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(47);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(47);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(47);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Lists all command sets using an empty parameter map. Times and dates are converted from UTC
	 * back to local with the same patterns addCommandList uses, so the values round-trip. Results
	 * use action 45.
	 */
	@Override
	public int readCommandList(Object... objs) {
		int resultCode = OKCode;
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(
							EnumProtocol.EnumBaseService.LearnCommandsGetList,
							params);
			if (response.getErrCode() == OKCode) {
				List<Map<String, String>> result = response.getT();
				ArrayList<MZhiLingJi> zhiLingList = new ArrayList<MZhiLingJi>();
				for (Map<String, String> temp : result) {
					Log.i("ZhiLing", "temp: "+temp.toString());
					String sid = temp.get("commandSetId");
					String name = temp.get("name");
					String status = temp.get("stauts");
					String startTime = temp.get("startTime");
					String endTime = temp.get("endTime");
					String startDate = temp.get("startDate");
					String endDate = temp.get("endDate");
					startTime = DateUtil.utc2Local(startTime,
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
					endTime = DateUtil.utc2Local(endTime, "yyyy-MM-dd HH:mm:ss",
							"yyyy-MM-dd HH:mm:ss");
					startDate = DateUtil.utc2Local(startDate, "yyyy-MM-dd",
							"yyyy-MM-dd");
					endDate = DateUtil.utc2Local(endDate, "yyyy-MM-dd", "yyyy-MM-dd");
					MZhiLingJi mZhiLingJi = new MZhiLingJi();
					mZhiLingJi.setSid(sid);
					mZhiLingJi.setName(name);
					mZhiLingJi.setStartTime(startTime);
					mZhiLingJi.setEndTime(endTime);
					mZhiLingJi.setStartDate(startDate);
					mZhiLingJi.setEndDate(endDate);
					mZhiLingJi.setCurrStatus(status);

					zhiLingList.add(mZhiLingJi);
				}
				MMessage message = new MMessage();
				message.setAction(45);
				message.setArg1(zhiLingList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(45);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(45);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Creates an appointment named yuyue for the item's sn and subId. kaiguan and chongfu are sent
	 * as 1 or 0, the HH:mm time is converted to UTC, and the weekday string is shifted to match
	 * the UTC day. The server's controlAppointId goes out as arg1 under action 48.
	 */
	@Override
	public int addYuYue(Object... objs) {
		int resultCode = OKCode;
		MYuYue item = (MYuYue) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sn", item.getDeviceSn());
		params.put("subId", item.getDeviceId());
		params.put(NAME, "yuyue");
		try {
			int kaiGuan;
			if (item.isAirControlStatus()) {
				kaiGuan = 1;
			} else {
				kaiGuan = 0;
			}
			params.put("kaiguan", String.valueOf(kaiGuan));
			String time = item.getTime();
			String utcTime = DateUtil.local2UTC(time, "HH:mm", "HH:mm");
			params.put("time", utcTime);

			// 星期
			String xingQiStrng = isChangeYuYueXiQing(false, item.getXingQi(), time, utcTime);
			// The weekday flags are computed from both the local and the UTC time, because the
			// direction of the shift depends on how the two compare.
			params.put("xingqi", xingQiStrng);

			Log.d("yuYueXingQi", "srcX "+item.getXingQi() + " tarX: "+xingQiStrng + " loc: "+time+" utc: "+utcTime);
			int chongFu;
			if (item.isRepeate()) {
				chongFu = 1;
			} else {
				chongFu = 0;
			}

			params.put("chongfu", String.valueOf(chongFu));
			Log.i("YuYue", params.toString());
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.ControlAppointAdd, params);
			Map<String, String> map = response.getT();
			if (response.getErrCode() == OKCode) {
				String eid = map.get("controlAppointId");
				MMessage message = new MMessage();
				message.setAction(48);
				message.setArg1(eid);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(48);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(48);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 是否改变星期顺序
	 */
	private String isChangeYuYueXiQing(boolean isRead, String xingQi, String time, String utcTime) {
		// Returns the weekday flags shifted by one place when the appointment's local and UTC
		// times compare differently. A null or empty input yields 1111111, and a string with no 0
		// is returned unchanged. When writing, a local time that sorts before the UTC time rotates
		// the string left, for example 1100000 to 1000001. When reading, a UTC time that sorts
		// after the local time rotates it right, turning 1000001 back into 1100000.
		String resultStr = "1111111";
		if (!TextUtils.isEmpty(xingQi)) {
			int result;
			// 如果星期不是每天的话，则进入星期判断，否则不进行星期改变
			boolean isEveryDay = true;
			for (int i = 0;i<xingQi.length();i++) {
				String tempXQ = String.valueOf(xingQi.charAt(i));
				if ("0".equals(tempXQ)) {
					isEveryDay= false;
					break;
				}
			}
			
			if (!isEveryDay) {
				Date localTimeDate = DateUtil.getTargetDate(time, "HH:mm");
				Date utcTimeDate = DateUtil.getTargetDate(utcTime, "HH:mm");
				if (!isRead) {
					// Date.compareTo yields exactly -1, 0 or 1, which is why the branches below
					// test for 1 and -1.
					result = localTimeDate.compareTo(utcTimeDate);
				} else {
					result = utcTimeDate.compareTo(localTimeDate);
				}
			} else  {
				result = 0;
			}
			Log.i("yuYueXingQi", "compare: "+result);
			StringBuffer sb = new StringBuffer();
			if (isRead && result == 1) {
				String temp1 = xingQi.substring(xingQi.length() - 1);
				String temp2 = xingQi.substring(0, xingQi.length() - 1);
				sb.append(temp1).append(temp2);
			} else if (!isRead && result == -1) {
				String temp1 = xingQi.substring(1);
				String temp2 = xingQi.substring(0,1);
				sb.append(temp1).append(temp2);
			} else {
				sb.append(xingQi);
			}
			Log.i("yuYueXingQi", "compare: "+result+" sb: "+sb.toString());
			resultStr =  sb.toString();
		}
		return resultStr;
	}

	/**
	 * Uses the same conversion as addYuYue for appointment getSid(), but keeps the item's own name
	 * and reports action 49 without a payload.
	 */
	@Override
	public int updateYuYue(Object... objs) {
		int resultCode = OKCode;
		MYuYue item = (MYuYue) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("controlAppointId", String.valueOf(item.getSid()));
		params.put(NAME, item.getName());
		try {
			int kaiGuan;
			if (item.isAirControlStatus()) {
				kaiGuan = 1;
			} else {
				kaiGuan = 0;
			}
			params.put("kaiguan", String.valueOf(kaiGuan));
			String time = item.getTime();
			String utcTime = DateUtil.local2UTC(time, "HH:mm", "HH:mm");
			params.put("time", utcTime);
			
			// 星期
			String xingQiStrng = isChangeYuYueXiQing(false, item.getXingQi(), time, utcTime);
			params.put("xingqi", xingQiStrng);
			
			Log.i("yuYueXingQi", "srcX "+item.getXingQi() + " tarX: "+xingQiStrng + " loc: "+time+" utc: "+utcTime);
			int chongFu;
			if (item.isRepeate()) {
				chongFu = 1;
			} else {
				chongFu = 0;
			}
			params.put("chongfu", String.valueOf(chongFu));
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.ControlAppointUpdate, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(49);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(49);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(49);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Deletes appointment getSid(). Results use action 50.
	 */
	@Override
	public int deleteYuYue(Object... objs) {
		int resultCode = OKCode;
		MYuYue item = (MYuYue) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("controlAppointId", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.ControlAppointDelete, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(50);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(50);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(50);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Lists the appointments for the given sn and subId. Each setTime is converted from UTC to
	 * local HH:mm, and the weekday flags are shifted back with isRead set to true. Results use
	 * action 51.
	 */
	@Override
	public int readYuYue(Object... objs) {
		int resultCode = OKCode;
		MYuYue yuYue = (MYuYue) objs[0];
		String deviceSn = yuYue.getDeviceSn();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sn", deviceSn);
		params.put("subId", yuYue.getDeviceId());
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(
							EnumProtocol.EnumBaseService.ControlAppointQueryList,
							params);
			if (response.getErrCode() == OKCode) {
				List<Map<String, String>> result = response.getT();
				ArrayList<MYuYue> zhiLingList = new ArrayList<MYuYue>();
				for (Map<String, String> temp : result) {
					Log.i("YuYueMap", "temp: "+temp.toString());

					String sid = temp.get("controlAppointId");
					String sn = temp.get("sn");
					String subId = temp.get("subId");
					String name = temp.get(NAME);
					String kaiguan = temp.get("kaiguan");
					String xingqi = temp.get("xingqi");
					String time = temp.get("setTime");
					String chongfu = temp.get("chongfu");
					String status = temp.get("status");
					String localTime = DateUtil.utc2Local(time, "HH:mm", "HH:mm");

					MYuYue mZhiLingJi = new MYuYue();
					mZhiLingJi.setSid(sid);
					mZhiLingJi.setName(name);
					mZhiLingJi.setDeviceSn(sn);
					mZhiLingJi.setDeviceId(subId);
					boolean airControl;
					// kaiguan, chongfu and status must parse as integers, and only 1 counts as
					// true. A missing value throws, and the whole list is reported as error 1000.
					if (Integer.parseInt(kaiguan) == 1) {
						airControl = true;
					} else {
						airControl = false;
					}
					boolean repeate;
					if (Integer.parseInt(chongfu) == 1) {
						repeate = true;
					} else {
						repeate = false;
					}
					boolean z;
					// 预约状态
					if (Integer.parseInt(status) == 1) {
						z = true;
					} else {
						z = false;
					}
					mZhiLingJi.setAirControlStatus(airControl);
					mZhiLingJi.setRepeate(repeate);
					mZhiLingJi.setOpenStatus(z);
					mZhiLingJi.setTime(localTime);

					// 需要获取当前的时间，判断相应可以得到星期是否要改变方向
					String localXingQi = isChangeYuYueXiQing(true, xingqi, localTime, time);
					Log.e("yuYueXingQi", "srcX " + xingqi + " tarX: " + localXingQi + " loc: " + localTime + " utc: " + time);
					// The times are passed local first and UTC second, the same order addYuYue
					// uses, so the isRead flag alone picks the direction of the shift.
					mZhiLingJi.setXingQi(localXingQi);

					zhiLingList.add(mZhiLingJi);
				}
				MMessage message = new MMessage();
				message.setAction(51);
				message.setArg1(zhiLingList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(51);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(51);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Starts appointment getSid(). Results use action 52.
	 */
	@Override
	public int openYuYue(Object... objs) {
		int resultCode = OKCode;
		MYuYue item = (MYuYue) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("controlAppointId", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.ControlAppointStart, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(52);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(52);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(52);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Closes appointment getSid(). Results use action 53.
	 */
	@Override
	public int closeYuYue(Object... objs) {
		int resultCode = OKCode;
		MYuYue item = (MYuYue) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("controlAppointId", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.ControlAppointClose, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(53);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(53);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(53);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Lists the schedules for the item's sn and subId. For each one it joins the UTC date and time
	 * and converts the joined value to a local date, while the start and end times are converted
	 * on their own. Results use action 41.
	 */
	@Override
	public int readFengGuJieDian(Object... objs) {
		int resultCode = OKCode;
		MFengGuJieDian item = (MFengGuJieDian) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sn", item.getDeviceSn());
		params.put("subId", item.getDeviceId());
		try {
			Response<List<Map<String, String>>> response = cmdService
					.pubHandleToListMap(
							EnumProtocol.EnumBaseService.EleQueryList, params);
			if (response.getErrCode() == OKCode) {
				List<Map<String, String>> result = response.getT();
				ArrayList<MFengGuJieDian> fengList = new ArrayList<MFengGuJieDian>();
				for (Map<String, String> map : result) {
					Log.i("FengGu", map.toString());
					String eid = map.get("eid");
					String sn = map.get("sn");
					String subId = map.get("subId");
					String state = map.get("status");

					String startTime = map.get("startTime");
					String endTime = map.get("endTime");
					String type = map.get(TYPE);
					String startDate = map.get("startDate");
					String endDate = map.get("endDate");
					String startAllTimeUTC = startDate + " " + startTime;
					String endAllTimeUTC = endDate + " " + endTime;
					try {
						// Dots become dashes, for example yyyy.MM.dd becomes yyyy-MM-dd, so the
						// value matches the yyyy-MM-dd HH:mm pattern used below.
						startAllTimeUTC = startAllTimeUTC.replace(".", "-");
						endAllTimeUTC = endAllTimeUTC.replace(".", "-");
					} catch (Exception e) {
						e.printStackTrace();
						startAllTimeUTC = DateUtil
								.getCurrentTime("yyyy-MM-dd HH:mm");
						endAllTimeUTC = DateUtil
								.getCurrentTime("yyyy-MM-dd HH:mm");
					}

					String startAllTimeLOCAL = DateUtil.utc2Local(
							startAllTimeUTC, "yyyy-MM-dd HH:mm",
							"yyyy-MM-dd");
					String endAllTimeLOCAL = DateUtil.utc2Local(
							endAllTimeUTC, "yyyy-MM-dd HH:mm",
							"yyyy-MM-dd");
					Log.i("FengGu", "startAllTimeLOCAL: " + startAllTimeLOCAL);
					Log.i("FengGu", "endAllTimeLOCAL: " + endAllTimeLOCAL);
					startTime = DateUtil.utc2Local(startTime, "HH:mm",
							"HH:mm");
					endTime = DateUtil.utc2Local(endTime, "HH:mm", "HH:mm");
					startDate = startAllTimeLOCAL;
					endDate = endAllTimeLOCAL;

					MFengGuJieDian mFengGuJieDian = new MFengGuJieDian();
					mFengGuJieDian.setSid(eid);
					mFengGuJieDian.setDeviceSn(sn);
					mFengGuJieDian.setDeviceId(subId);
					mFengGuJieDian.setStartTime(startTime);
					mFengGuJieDian.setEndTime(endTime);
					mFengGuJieDian.setStartDate(startDate);
					mFengGuJieDian.setEndDate(endDate);
					// type must be numeric; a missing one throws and fails the whole list with
					// code 1000.
					int typeInt = Integer.parseInt(type);
					mFengGuJieDian.setSettingType(typeInt);
					// A missing, empty or literal null/NULL status counts as 0, so only status 1
					// marks the schedule open.
					if (TextUtils.isEmpty(state) || "null".equals(state)
							|| "NULL".equals(state)) {
						state = "0";
					}
					mFengGuJieDian.setOpenStatus(Integer.parseInt(state) == 1);
					Log.d("SendFengGu", mFengGuJieDian.toString());
					fengList.add(mFengGuJieDian);
				}
				MMessage message = new MMessage();
				message.setAction(41);
				message.setArg1(fengList);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(41);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(41);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Closes schedule eid getSid() and reports action 40, the same action reconnect uses, so a
	 * listener cannot tell the two apart by action alone.
	 */
	@Override
	public int closeFengGuJieDian(Object... objs) {
		int resultCode = OKCode;
		MFengGuJieDian item = (MFengGuJieDian) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("eid", String.valueOf(item.getSid()));
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.EleClose, params);
			if (response.getErrCode() == OKCode) {
				MMessage message = new MMessage();
				message.setAction(40);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(40);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(40);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Performs the same local-to-UTC split as sendFengGuJieDianUpdate, but posts to EleStart. The
	 * server's eid goes out as arg1 under action 39, which loginLocalBox also uses.
	 */
	@Override
	public int openFengGuJieDian(Object... objs) {
		int resultCode = OKCode;
		MFengGuJieDian item = (MFengGuJieDian) objs[0];
		HashMap<String, String> params = new HashMap<String, String>();
		String startTime = item.getStartTime();
		String endTime = item.getEndTime();
		String startDate = item.getStartDate();
		String endDate = item.getEndDate();

		String startDateLoc = startDate + " " + startTime;
		String endDateLoc = endDate + " " + endTime;

		Log.w("SendFengGu", "startDateLoc: " + startDateLoc
				+ " endDateLoc: " + endDateLoc);
		startDateLoc = DateUtil.local2UTC(startDateLoc, "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd HH:mm");
		endDateLoc = DateUtil.local2UTC(endDateLoc, "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd HH:mm");
		try {
			startDate = startDateLoc.substring(0, 10);
		} catch (Exception e) {
			startDate = DateUtil.getCurrentTime("yyyy-MM-dd");
		}
		try {
			endDate = endDateLoc.substring(0, 10);
		} catch (Exception e) {
			endDate = DateUtil.getCurrentTime("yyyy-MM-dd");
		}
		try {
			startTime = startDateLoc.substring(11);
		} catch (Exception e) {
			startTime = DateUtil.getCurrentTime("HH:mm");
		}
		try {
			endTime = endDateLoc.substring(11);
		} catch (Exception e) {
			endTime = DateUtil.getCurrentTime("HH:mm");
		}
		Log.d("SendFengGu", "startDate: " + startDate + " endDate: "
				+ endDate + " startTime: " + startTime + " endTime: "
				+ endTime);
		params.put("sn", item.getDeviceSn());
		params.put("subId", item.getDeviceId());
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put(TYPE, String.valueOf(item.getSettingType()));
		Log.i("SendFengGu", "sendData: " + params.toString());
		try {
			Response<Map<String, String>> response = cmdService.pubHandleToMap(
					EnumProtocol.EnumBaseService.EleStart, params);
			Map<String, String> map = response.getT();
			if (response.getErrCode() == OKCode) {
				// On success the response map is expected to be non-null; a null map throws here
				// and is reported as error 1000.
				Log.i("FengGu", "map: " + map.toString());
				String eid = map.get("eid");
				MMessage message = new MMessage();
				message.setAction(39);
				message.setArg1(eid);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(39);
				message.setErrorCode(response.getErrCode());
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			MError message = new MError();
			message.setAction(39);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Asks the SDK to restore its connection and reports the outcome as action 40. The value
	 * returned comes from AirSDKBase.reconnect, not from restConnect.
	 */
	@Override
	public int reconnect(Object... objs) {
		try {
			int restConnect = apiManager.restConnect(context);
			if (restConnect == OKCode) {
				MMessage message = new MMessage();
				message.setAction(40);
				sentUIMsg(message);
			} else {
				MError message = new MError();
				message.setAction(40);
				message.setErrorCode(restConnect);
				sendUIErrorMsg(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MError message = new MError();
			message.setAction(40);
			message.setErrorCode(1000);
			sendUIErrorMsg(message);
		}
		return super.reconnect(objs);
	}

	/**
	 * Replaces the single listener, so an earlier listener stops receiving results.
	 */
	@Override
	public void setListener(DataRecevie listener) {
		this.dataReceive = listener;
	}

	/**
	 * Builds a SmartBox from the SN and makes it the manager's selected box. deviceAdd,
	 * deviceUpdateName and deviceDelete call this before their CmdBox command.
	 */
	public void selectSmartBox(String boxSN) {
		SmartBox smartBox = BeanAdapterFactory.getSmartBox(boxSN);
		apiManager.setSelectSmartBox(smartBox);
	}

	/**
	 * Logs the error, then posts it to uiHandler only when the base class's isDoDataReceive()
	 * returns true; otherwise it goes no further than the log.
	 */
	@Override
	public void sendUIErrorMsg(MError err) {
		Log.i("ReceiveData", "dataReceive : " + isDoDataReceive() + " " + err.toString());
		if (isDoDataReceive()) {
			uiHandler.obtainMessage(SEND_ERROR_RECEIVE, err).sendToTarget();
		}
	}

	/**
	 * Logs the message, then posts it to uiHandler only when isDoDataReceive() returns true, so
	 * results are dropped whenever delivery is switched off in the base class.
	 */
	@Override
	public void sentUIMsg(MMessage msg) {
		Log.i("ReceiveData", "dataReceive : " + isDoDataReceive() + " " + msg.toString());
		if (isDoDataReceive()) {
			uiHandler.obtainMessage(SEND_DATA_RECEIVE, msg).sendToTarget();
		}
	}

	
}
