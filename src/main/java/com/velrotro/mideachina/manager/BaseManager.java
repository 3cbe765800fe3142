/*
 * Turns numbered commands with map payloads into calls on an AirSDKInft and runs them on a
 * Handler. Callers use postRequest to put a command key and a payload map into a Message for
 * smartBoxManagerHandler. handleMessage switches on msg.what and calls a private helper, which
 * reads typed values from the map under the Params_Key_* strings and calls sdkInft. init must run
 * first because every helper goes through sdkInft. context and smartBoxManagerHandler are not
 * assigned in this class, so they have to be set before init and postRequest. Outcomes from the
 * SDK are not returned to the poster; the int each helper returns is only logged.
 */
package com.velrotro.mideachina.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velrotro.mideachina.AContent;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.bean.MGeXingDaoFeng;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.bean.MYuYue;
import com.velrotro.mideachina.bean.MZhiLingJi;
import com.velrotro.mideachina.bean.shouhou.MDianLiangRequest;
import com.velrotro.mideachina.bean.shouhou.MFuWuJinDu;
import com.velrotro.mideachina.bean.shouhou.MFuWuWangDian;
import com.velrotro.mideachina.bean.shouhou.MGuZhaoDaiMa;
import com.velrotro.mideachina.bean.shouhou.MShouHouForm;
import com.velrotro.mideachina.bean.shouhou.MSuggest;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.manager.sdk.AirSDKDeLan;
import com.velrotro.mideachina.manager.sdk.AirSDKDebug;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能盒子的管理，包括盒子搜索，登录，管理，绑定，设置setup，获取盒子上的空调设备，控制空调设备
 */
public class BaseManager {
    /**
     * Second level of dispatch under the outer key Send_FengGu_Control: the payload carries an
     * MFengGuJieDian plus a sub-type that picks one of four SDK calls. For example, a sub-type of
     * 6003 (Send_FengGu_Read) calls readFengGuJieDian. Any other sub-type, including 6004, leaves
     * result at 0 and sends nothing.
     */
    public int fengGuControl(Map<String, Object> params) {
        int result = 0;
        MFengGuJieDian fengGuJieDian = (MFengGuJieDian) params.get(Params_Key_Feng_Gu);
        // A missing sub-type entry unboxes null and throws NullPointerException, which the
        // handler's catch turns into an error message for the UI.
        int controlType = (Integer) params.get(Params_Key_Feng_Gu_Control_Type);
        switch (controlType) {
            case Send_FengGu_Open:
                result = sdkInft.openFengGuJieDian(fengGuJieDian);
                break;
            case Send_FengGu_Close:
                result = sdkInft.closeFengGuJieDian(fengGuJieDian);
                break;
            case Send_FengGu_Read:
                result = sdkInft.readFengGuJieDian(fengGuJieDian);
                break;
            case Send_FengGu_Update:
                result = sdkInft.sendFengGuJieDianUpdate(fengGuJieDian);
                break;
        }
        return result;
    }

    /**
     * Same two-level scheme as fengGuControl under the outer key Send_ZhiLing_Control (6017), with
     * six sub-types from 6011 to 6016 that map to the add, update, delete, read, open and close
     * calls. Any unmatched sub-type returns 0 without calling the SDK.
     */
    public int zhiLingControl(Map<String, Object> params) {
        int result = 0;
        MZhiLingJi zhiLingJi = (MZhiLingJi) params.get(Params_Key_Zhi_Ling);
        int controlType = (Integer) params.get(Params_Key_Zhi_Ling_Control_Type);
        switch (controlType) {
            case Send_ZhiLing_Add:
                result = sdkInft.addCommandList(zhiLingJi);
                break;
            case Send_ZhiLing_Update:
                result = sdkInft.updateCommandList(zhiLingJi);
                break;
            case Send_ZhiLing_Delete:
                result = sdkInft.deleteCommandList(zhiLingJi);
                break;
            case Send_ZhiLing_Read:
                result = sdkInft.readCommandList(zhiLingJi);
                break;
            case Send_ZhiLing_Open:
                result = sdkInft.openCommandList(zhiLingJi);
                break;
            case Send_ZhiLing_Close:
                result = sdkInft.closeCommandList(zhiLingJi);
                break;
        }
        return result;
    }

    /**
     * Same two-level scheme under Send_YuYue_Control (6027), with sub-types 6021 to 6026 that map
     * to the add, update, delete, read, open and close calls on an MYuYue. An unmatched sub-type
     * returns 0.
     */
    public int yuYueControl(Map<String, Object> params) {
        int result = 0;
        MYuYue yuYue = (MYuYue) params.get(Params_Key_Yu_Yue);
        int controlType = (Integer) params.get(Params_Key_Yu_Yue_Control_Type);
        switch (controlType) {
            case Send_YuYue_Add:
                result = sdkInft.addYuYue(yuYue);
                break;
            case Send_YuYue_Update:
                result = sdkInft.updateYuYue(yuYue);
                break;
            case Send_YuYue_Delete:
                result = sdkInft.deleteYuYue(yuYue);
                break;
            case Send_YuYue_Read:
                result = sdkInft.readYuYue(yuYue);
                break;
            case Send_YuYue_Open:
                result = sdkInft.openYuYue(yuYue);
                break;
            case Send_YuYue_Close:
                result = sdkInft.closeYuYue(yuYue);
                break;
        }
        return result;
    }

    /**
     * Only the device entry is checked. A missing air-model entry passes a null MAir to
     * sendControl. When the device is present the result is 0, set before the send, so it reports
     * that the command was issued, not what the SDK did with it.
     */
    private int deviceControl(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Device)) {
            result = Error_Params_Not_Full;
        } else {
            result = 0;
            MDevice device = (MDevice) params.get(Params_Key_Device);
            MAir air = (MAir) params.get(Params_Key_AirModel);
            sdkInft.sendControl(device, air);
        }
        return result;
    }

    /**
     * No presence checks: a missing model entry throws on unboxing, while a missing serial or name
     * is passed on as null. It is reached through Send_Box_Update_Name, which is protected, so
     * only subclasses or classes in this package can post it.
     */
    private int updateSmartBoxName(Map<String, Object> params) {
        final String boxSN = (String) params.get(Params_Key_Box_SN);
        final String name = (String) params.get(Params_Key_New_Name);
        final int model = (Integer) params.get(Params_Key_SMART_BOX_MODEL);
        return sdkInft.updateSmartBoxName(boxSN, name, model);
    }

    /**
     * The new name is not a separate argument; the SDK takes it from the MDevice itself, so
     * callers set it on the device before posting.
     */
    private int updateApplianceName(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Device)) {
            result = Error_Params_Not_Full;
        } else {
            MDevice device = (MDevice) params.get(Params_Key_Device);
            result = sdkInft.deviceUpdateName(device);
        }
        return result;
    }

    /**
     * Returns Error_Params_Not_Full (-1) when no device is given; otherwise it returns whatever
     * getMAir on the SDK reports.
     */
    private int getMAir(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Device)) {
            result = Error_Params_Not_Full;
        } else {
            MDevice deivce = (MDevice) params.get(Params_Key_Device);
            result = sdkInft.getMAir(deivce);
        }
        return result;
    }

    /**
     * Always reports 0, whatever userLogout does.
     */
    private int logout() {
        sdkInft.userLogout();
        return 0;
    }

    /**
     * The box name travels under Params_Key_New_Name, the same key that user-name changes use. The
     * SDK receives the serial, then the key, then the name.
     */
    private int bindDevice(Map<String, Object> params) {
        MUser user = (MUser) params.get(Params_Key_User);
        String boxSN = (String) params.get(Params_Key_Box_SN);
        String boxName = (String) params.get(Params_Key_New_Name);
        String deviceKey = (String) params.get(Params_Key_Box_Key);
        int reuslt = sdkInft.smartBoxBind(boxSN, deviceKey, boxName);
        return reuslt;
    }

    /**
     * Takes no values from the map, so posting Send_STOP_SCAN without a payload works.
     */
    private int stopScanBox(Map<String, Object> params) {
        sdkInft.stopScanSmartBxo();
        return 0;
    }


    /**
     * Starts scanning for boxes through scanSmartBox, while refreshUserBoxList uses
     * scanSmartBoxCloud; this one needs no payload and always returns 0.
     */
    private int startScanDevice() {
        sdkInft.scanSmartBox();
        return 0;
    }


    /**
     * Passes the new name first and the old name second.
     */
    private int updateName(Map<String, Object> params) {
        String newName = (String) params.get(Params_Key_New_Name);
        String oldName = (String) params.get(Params_Key_Old_Name);
        return sdkInft.updateUserName(newName, oldName);
    }

    /**
     * The argument order is the reverse of updateName: old password first, then new.
     */
    private int updatePwd(Map<String, Object> params) {
        String newPWD = (String) params.get(Params_Key_PWD_New);
        String oldPWD = (String) params.get(Params_Key_PWD_Old);
        return sdkInft.updateUserPwd(oldPWD, newPWD);
    }

    /**
     * Forwards the phone number together with the SMS code obtained earlier through
     * Send_SMS_MESSAGE_REQUEST.
     */
    private int updateMobile(Map<String, Object> params) {
        String phone = (String) params.get(Params_Key_Phone);
        String code = (String) params.get(Params_Key_SMS_CODE);
        return sdkInft.updateUserMobile(phone, code);
    }

    /**
     * Requires only the box serial; the list of networks found comes back through the SDK, not
     * through this return value.
     */
    private int getWifiList(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Box_SN)) {
            result = Error_Params_Not_Full;
        } else {
            String boxSN = (String) params.get(Params_Key_Box_SN);
            result = sdkInft.getSmartBoxWifi(boxSN);
        }
        return result;
    }

    /**
     * Both the serial and the MWifiInfo must be present; if either is missing, the SDK is never
     * called and -1 is returned.
     */
    private int wifiConfiger(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Box_SN) || !params.containsKey(Params_Key_WifiInfo)) {
            result = Error_Params_Not_Full;
        } else {
            String boxSN = (String) params.get(Params_Key_Box_SN);
            MWifiInfo wifiInfo = (MWifiInfo) params.get(Params_Key_WifiInfo);
            result = sdkInft.setSmartBoxWifi(boxSN, wifiInfo);
        }
        return result;
    }


    /**
     * The SMS type entry must be an Integer, because unboxing a missing entry throws; it is passed
     * to the SDK before the phone number.
     */
    private int getSMS(Map<String, Object> params) {
        String phone = (String) params.get(Params_Key_Phone);
        int smsType = (Integer) params.get(Params_Key_SMS_TYPE);
        int result = sdkInft.getApproveMessage(smsType, phone);
        return result;
    }

    private int sendSuggest(Map<String, Object> params) {
        MSuggest suggest = (MSuggest) params.get(Params_Key_JIANYI);
        int result = sdkInft.sendSuggest(suggest);
        return result;
    }

    /**
     * Uses PARAM_KEY_FORM for its MShouHouForm.
     */
    private int sendBaoZhuang(Map<String, Object> params) {
        MShouHouForm form = (MShouHouForm) params.get(PARAM_KEY_FORM);
        int result = sdkInft.sendBaoZhuang(form);
        return result;
    }
 /**
  * Uses the same PARAM_KEY_FORM entry as sendBaoZhuang; only the message key decides which SDK
  * call gets the form.
  */
 private int sendBaoXiu(Map<String, Object> params) {
        MShouHouForm form = (MShouHouForm) params.get(PARAM_KEY_FORM);
        int result = sdkInft.sendBaoXiu(form);
        return result;
    }

    /**
     * The content-type entry is cast and unboxed before the SDK call, so it must hold an Integer
     * or the handler's catch is reached; the keyword alone is forwarded.
     */
    private int getShiYongJiQiao(Map<String, Object> params) {
        String key = (String) params.get(Params_Key_CONTENT_WORD);
        int key_type = (Integer) params.get(Params_Key_CONTENT_TYPE);
        int result = sdkInft.getShiYongJiQiao(key);
        return result;
    }

    /**
     * Follows the same rules as getShiYongJiQiao: the type entry must be an Integer, and only the
     * keyword reaches getChangJianWenTi.
     */
    private int getChangeJianWenTi(Map<String, Object> params) {
        String key = (String) params.get(Params_Key_CONTENT_WORD);
        int key_type = (Integer) params.get(Params_Key_CONTENT_TYPE);
        int result = sdkInft.getChangJianWenTi(key);
        return result;
    }

    private int getGuZhaoDaiMa(Map<String, Object> params) {
        MGuZhaoDaiMa guZhao = (MGuZhaoDaiMa) params.get(Params_Key_CONTENT_GUZHANGDAIMA);
        int result = sdkInft.getGuZhangDaiMaChaXun(guZhao);
        return result;
    }

    /**
     * Unpacks province, city, district and street from the MFuWuWangDian. If the entry is absent,
     * reading the first field throws NullPointerException, which the handler catches.
     */
    private int getFuWuWangDian(Map<String, Object> params) {
        MFuWuWangDian wangDian = (MFuWuWangDian) params.get(Params_Key_FuWuWangDian);
        int result = sdkInft.getFuWuWangDianChaXun(wangDian.province, wangDian.city, wangDian.district, wangDian.street);
        return result;
    }

    /**
     * Needs no payload, so it can be posted through the one-argument postRequest.
     */
    private int getFanYingLeiXing(Map<String, Object> params) {
        int result = sdkInft.getFanYingLeiBei();
        return result;
    }

    /**
     * Only the order number of the MFuWuJinDu reaches the SDK.
     */
    private int getFuWuJinDu(Map<String, Object> params) {
        MFuWuJinDu jinDu = (MFuWuJinDu) params.get(Params_Key_FuWuJinDu);
        int result = sdkInft.getFuWuJinDuChaXun(jinDu.orderNum);
        return result;
    }

    private int getHuanJingWenDu(Map<String, Object> params) {
        MCity jinDu = (MCity) params.get(Params_Key_HUANJINGWENDU);
        int result = sdkInft.getHuanJingWenDu(jinDu);
        return result;
    }

    private int getDianLiangTongJi(Map<String, Object> params) {
        MDianLiangRequest jinDu = (MDianLiangRequest) params.get(Params_Key_DIANLIANGREQUESET);
        int result = sdkInft.getDianLiang(jinDu);
        return result;
    }

    /**
     * Asks the SDK to load the user's boxes through scanSmartBoxCloud and returns 0 once the
     * request is issued; the boxes arrive later through the SDK.
     */
    private int refreshUserBoxList(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_User)) {
            result = Error_Params_Not_Full;
        } else {
            MUser user = (MUser) params.get(Params_Key_User);
            result = 0;
            sdkInft.scanSmartBoxCloud(user);
        }
        return result;
    }

    private int register(Map<String, Object> params) {
        MUser user = (MUser) params.get(Params_Key_User);
        return sdkInft.userRegister(user);
    }

    private int login(Map<String, Object> params) {
        MUser user = (MUser) params.get(Params_Key_User);
        return sdkInft.userLogin(user);
    }

    /**
     * Unlike bindDevice, no name is sent: only the serial and the box key.
     */
    private int unbindDevice(Map<String, Object> params) {
        MUser user = (MUser) params.get(Params_Key_User);
        String boxSN = (String) params.get(Params_Key_Box_SN);
        String deviceKey = (String) params.get(Params_Key_Box_Key);
        int reuslt = sdkInft.smartBoxUnBind(boxSN, deviceKey);
        return reuslt;
    }

    private int userResetPwd(Map<String, Object> params) {
        MUser tempUser = (MUser) params.get(Params_Key_User);
        int result = sdkInft.userForgetPwd(tempUser);
        return result;
    }

    /**
     * Send_Box_Appliance_Add and Send_Box_Appliance_Add_Auto both land here, and the add mode
     * comes from the payload entry, not from which message was posted. Example: type 1 sends the
     * device's own sub-code, type 2 sends the literal "AUTO_PAIRED_DEVICE" in its place, and any
     * other type sends nothing but still returns 0.
     */
    private int addAppliance(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Device) || !params.containsKey(Params_Key_Device_Add_Type)) {
            result = Error_Params_Not_Full;
        } else {
            int addType = (Integer) params.get(Params_Key_Device_Add_Type);
            MDevice device = (MDevice) params.get(Params_Key_Device);
            String boxSN = device.getBoxSN();
            String deviceName = device.getDeviceName();
            String applianceSubSn = device.getDeviceSubCode();
            // Logs the three values before they reach deviceAdd, so a failed add can be traced
            // back to its inputs.
            Log.i("addDevice", "boxSN: " + boxSN + "  deviceName: " + deviceName + "  applianceSubSn : " + applianceSubSn);
            result = 0;
            switch (addType) {
                case Device_Add_Type_General:
                    sdkInft.deviceAdd(boxSN, deviceName, applianceSubSn);
                    break;
                case Device_Add_Type_Auto:
                    sdkInft.deviceAdd(boxSN, deviceName, "AUTO_PAIRED_DEVICE");
                    break;
            }

        }
        return result;
    }

    /**
     * The temperatures arrive as a double[] under Params_Key_SleepTem and are passed on unchanged
     * with the sleep mode and device.
     */
    public int deviceSleep(Map<String, Object> params) {
        int sleepMode = (Integer) params.get(Params_Key_SleepMode);
        double[] tem = (double[]) params.get(Params_Key_SleepTem);
        MDevice device = (MDevice) params.get(Params_Key_Device);
        return sdkInft.sendSleep(sleepMode, tem, device);
    }

    /**
     * The check index must be an Integer, since it is unboxed before the call.
     */
    private int airCheck(Map<String, Object> params) {
        MDevice device = (MDevice) params.get(Params_Key_Device);
        int index = (Integer) params.get(PARAMS_AIR_CHECK_INDEX);
        return sdkInft.airCheck(device, index);
    }

    private int getGeXingDaoFeng(Map<String, Object> params) {
        MDevice device = (MDevice) params.get(Params_Key_Device);
        return sdkInft.getGeXingDaoFeng(device);
    }

    /**
     * Sends the MGeXingDaoFeng stored under Params_Key_MODLE_WIND for the given device.
     */
    private int sentGeXingDaoFeng(Map<String, Object> params) {
        MDevice device = (MDevice) params.get(Params_Key_Device);
        MGeXingDaoFeng gexingDaofeng = (MGeXingDaoFeng) params.get(Params_Key_MODLE_WIND);
        return sdkInft.setGeXingDaoFeng(device, gexingDaofeng);
    }

    /**
     * The sound flag is unboxed from a Boolean, so a missing PARAM_AIR_SOUND entry throws before
     * the SDK is reached.
     */
    private int setPingXian(Map<String, Object> params) {
        MDevice device = (MDevice) params.get(Params_Key_Device);
        MAir air = (MAir) params.get(Params_Key_AirModel);
        boolean isAirSound = (Boolean) params.get(PARAM_AIR_SOUND);
        return sdkInft.setPingXian(device, air, isAirSound);
    }

    /**
     * Removes the device through deviceDelete. It returns 0 once the call is issued, or -1 when
     * there is no device.
     */
    private int remoteAppliance(Map<String, Object> params) {
        int result;
        if (!params.containsKey(Params_Key_Device)) {
            result = Error_Params_Not_Full;
        } else {
            MDevice device = (MDevice) params.get(Params_Key_Device);
            result = 0;
            sdkInft.deviceDelete(device);
        }
        return result;
    }

    /**
     * Does no presence check, so a missing serial is passed to getDevciesFromBox as null; the
     * appliances come back through the SDK.
     */
    private int scanBoxDevice(Map<String, Object> params) {
        final String mboxSN = (String) params.get(Params_Key_Box_SN);
        sdkInft.getDevciesFromBox(mboxSN);
        return 0;
    }

    private int checkApplianceOnline(Map<String, Object> params) {
        if (params.containsKey(Params_Key_Box_SN)) {
            String boxSn = (String) params.get(Params_Key_Box_SN);
            MDevice device = (MDevice) params.get(Params_Key_Device);
        }
        return 0;
    }

    /**
     * Logs in to a box by serial through the SDK, reached with Send_LOCAL_LOGIN.
     */
    private int loginLocalBox(Map<String, Object> params) {
        String boxSn = (String) params.get(Params_Key_Box_SN);
        return sdkInft.loginLocalBox(boxSn);
    }

    /**
     * Needs no payload; the status comes straight from getServerNetStatus.
     */
    private int checkServerNetStatus() {
        return sdkInft.getServerNetStatus();
    }

    public final static int Response_Phone_Message = 10001;

    /**
     * Helpers that finish normally return 0, the same value as this flag.
     */
    public final static int Response_Flag_Success = 0;

    /**
     * Returned by helpers whose containsKey checks fail; the handler only logs it, so the poster
     * never sees it.
     */
    public final static int Error_Params_Not_Full = -1;

    /**
     * 用于防止与服务器断开
     */
    public final static int Send_Reconnect = 6001;

    /**
     * 用户的相关主要命令字
     */
    public final static int Send_User_Register = 1001;
    public final static int Send_User_Login = 1002;
    public final static int Send_User_Logout = 1003;
    /**
     * Handled by bindDevice, which needs the serial, the box key and the name in the payload.
     */
    public final static int Send_User_Bind_Box = 1004;
    public final static int Send_User_Box_List = 1005;
    public final static int Send_User_Update_Name = 1006;
    public final static int Send_User_Update_Pwd = 1007;
    public final static int Send_User_Update_Mobile = 1008;
    public final static int Send_User_UNBind_Box = 1010;
    public final static int Send_User_Reset_PWD = 1011;

    /**
     * Stops the box scan started by Send_Scan_Box.
     */
    public final static int Send_STOP_SCAN = 1012;

    /**
     * 盒子的相关主要命令字
     */
    public final static int Send_Wifi_Setting = 2001;
    /**
     * Returns the Wi-Fi networks seen by a box, given its serial.
     */
    public final static int Send_Wifi_Get_AP_List = 2002;


    /**
     * 盒子的主要命令字
     */
    public final static int Send_Box_Appliance_Add = 3001;
    /**
     * Dispatched to the same helper as Send_Box_Appliance_Add; the add mode is taken from
     * Params_Key_Device_Add_Type.
     */
    public final static int Send_Box_Appliance_Add_Auto = 3002;
    public final static int Send_Box_Appliance_Remote = 3003;
    public final static int Send_Box_Appliance_Update_Name = 3004;
    public final static int Send_Box_Control = 3005;
    public final static int Send_Box_Get_Appliances = 3006;
    public final static int Send_Box_Get_MAIR = 3007;
    public final static int Send_Box_Check_Online = 3008;
    public final static int Send_Scan_Box = 3009;
    /**
     * Protected, unlike most command keys, so only subclasses or classes in this package can post
     * a box rename.
     */
    protected final static int Send_Box_Update_Name = 3010;

    /**
     * 智灵盒子睡眠模型
     */
    public final static int Send_Device_Sleep = 3011;


    /**
     * Protected like Send_Box_Update_Name; handled by airCheck.
     */
    protected final static int Send_Box_AIR_CHECK = 3012;
    public final static int Send_GET_GEXINGDAOFENG = 3013;
    public final static int Send_SET_GEXINGDAOFENG = 3014;
    public final static int Send_SET_PINGXIAN = 3015;


    /**
     * 服务器相关命令字
     */
    public final static int Send_SMS_MESSAGE_REQUEST = 4001;
    public final static int Send_SERVER_NET_STATUS_REQUEST = 4002;

    /**
     * 公共命令字
     */
    public final static int Send_PUBLIC_HELP_CONTENT = 5001;
    public final static int Send_PUBLIC_BAOZHUANG = 5002;
    public final static int Send_PUBLIC_BAOXIU = 5003;
    public final static int Send_PUBLIC_FUWUWANGDIAN = 5004;
    public final static int Send_PUBLIC_WODEJIANYI = 5005;
    public final static int Send_PUBLIC_SHIYONGJIQIAO = 5006;
    public final static int Send_PUBLIC_CHANGJIANWENTI = 5007;
    public final static int Send_PUBLIC_GUZHANGDAIMA = 5008;
    /**
     * Handled by sendSuggest, which reads its MSuggest from Params_Key_JIANYI.
     */
    public final static int Send_PUBLIC_JIANYI = 5009;
    public final static int Send_PUBLIC_FUWUJINDUCHAXUN = 5010;
    public final static int Send_PUBLIC_FANYINGLEIXING = 5011;
    public final static int Send_PUBLIC_HUANJINGWENDU = 5012;
    public final static int Send_PUBLIC_DIANLIANG = 5013;
    /**
     * Handled by loginLocalBox with the box serial from the payload.
     */
    public final static int Send_LOCAL_LOGIN = 5015;


    /**
     * 风管相关命令字
     */
    public final static int Send_FengGu_Open = 6001;
    public final static int Send_FengGu_Close = 6002;
    public final static int Send_FengGu_Read = 6003;
    /**
     * Outer message key for all duct operations; the actual operation is the sub-type stored under
     * Params_Key_Feng_Gu_Control_Type.
     */
    public final static int Send_FengGu_Control = 6004;
    public final static int Send_FengGu_Update = 6005;

    /**
     * 指令集相关命令字
     */
    public final static int Send_ZhiLing_Add = 6011;
    public final static int Send_ZhiLing_Update = 6012;
    public final static int Send_ZhiLing_Delete = 6013;
    public final static int Send_ZhiLing_Read = 6014;
    public final static int Send_ZhiLing_Open = 6015;
    public final static int Send_ZhiLing_Close = 6016;
    /**
     * Outer message key; the instruction-set operation is the sub-type from 6011 to 6016 in the
     * payload.
     */
    public final static int Send_ZhiLing_Control = 6017;

    /**
     * 预约相关命令字
     */
    public final static int Send_YuYue_Add = 6021;
    public final static int Send_YuYue_Update = 6022;
    public final static int Send_YuYue_Delete = 6023;
    public final static int Send_YuYue_Read = 6024;
    public final static int Send_YuYue_Open = 6025;
    public final static int Send_YuYue_Close = 6026;
    /**
     * Outer message key; the reservation operation is the sub-type from 6021 to 6026 in the
     * payload.
     */
    public final static int Send_YuYue_Control = 6027;

    /**
     * Payload key shared by both form-submitting commands, BAOZHUANG and BAOXIU.
     */
    protected static final String PARAM_KEY_FORM = "PARAM_KEY_FORM";


    /**
     * 主页面专用命令
     */
    public final static int Check_for_Update = 6714;


    /**
     * 公用的内容key
     */
    protected static final String Params_Key_Context = "Key_Context";
    protected static final String Params_Key_User = "Key_User";
    protected static final String Params_Key_Device = "Key_Device";
    /**
     * Holds an MAir for Send_Box_Control and Send_SET_PINGXIAN.
     */
    protected static final String Params_Key_AirModel = "AirModel";

    /**
     * Holds the Integer sub-type read by zhiLingControl; the neighbouring key holds the
     * MZhiLingJi.
     */
    protected static final String Params_Key_Zhi_Ling_Control_Type = "Params_Key_Zhi_Ling_Control_Type";
    protected static final String Params_Key_Zhi_Ling = "Params_Key_Zhi_Ling";

    protected static final String Params_Key_Yu_Yue_Control_Type = "Params_Key_Yu_Yue_Control_Type";
    protected static final String Params_Key_Yu_Yue = "Params_Key_Yu_Yue";

    protected static final String Params_Key_Feng_Gu_Control_Type = "Params_Key_Feng_Gu_Control_Type";
    protected static final String Params_Key_Feng_Gu = "Params_Key_Feng_Gu";


    /**
     * Integer box model read by updateSmartBoxName; it must be present because it is unboxed.
     */
    protected static final String Params_Key_SMART_BOX_MODEL = "Params_Key_SMART_BOX_MODEL";
    /**
     * 普通的键键
     */
    protected static final String Params_Key_Phone = "Key_Phone";
    protected static final String Params_Key_Old_Name = "KEY_Old_NAME";
    /**
     * Shared by user renaming, box renaming and box binding, each reading it as a String.
     */
    protected static final String Params_Key_New_Name = "KEY_New_NAME";
    protected static final String Params_Key_PWD_Old = "KEY_PWD_OLD";
    protected static final String Params_Key_PWD_New = "KEY_PWD_NEW";
    protected static final String Params_Key_SMS_CODE = "KEY_SMS_CODE";
    protected static final String Params_Key_Device_Key = "Key_Device_Key";
    /**
     * Holds the String key that bindDevice and unbindDevice send with the box serial.
     */
    protected static final String Params_Key_Box_Key = "Key_Box_Key";
    protected static final String Params_Key_Device_Add_Type = "Key_Device_Add_Type";
    /**
     * The most widely read payload key; several helpers check it with containsKey before reading.
     */
    protected static final String Params_Key_Box_SN = "Key_Box_Sn";
    protected static final String Params_Key_Box = "Key_SmartBox";
    protected static final String Params_Key_WifiInfo = "Key_WifiInfo";
    protected static final String PARAMS_AIR_CHECK_INDEX = "PARAMS_AIR_CHECK_INDEX";
    protected static final String PARAM_AIR_SOUND = "Param_Air_Sound";


    /**
     * Integer SMS type that getSMS unboxes.
     */
    protected static final String Params_Key_SMS_TYPE = "Params_key_SMS_TYPE";
    protected static final String Params_Key_CONTENT = "key_params_content";
    protected static final String Params_Key_CONTENT_WORD = "KEY_WORD";
    /**
     * Must hold an Integer for the two help-content lookups, which unbox it.
     */
    protected static final String Params_Key_CONTENT_TYPE = "key_help_type";


    protected static final String Params_Key_CONTENT_GUZHANGDAIMA = "Params_Key_CONTENT_GUZHANGDAIMA";

    protected static final String Params_Key_FuWuWangDian = "Params_Key_FuWuWangDian";
    protected static final String Params_Key_JIANYI = "Params_Key_JIANYI";
    protected static final String Params_Key_FuWuJinDu = "Params_Key_FuWuJinDu";
    protected static final String Params_Key_HUANJINGWENDU = "Params_Key_HUANJINGWENDU";
    protected static final String Params_Key_DIANLIANGREQUESET = "Params_Key_DIANLIANGREQUESET";


    protected static final String Params_Key_MODLE_WIND = "Params_Key_MODLE_WIND";


    /**
     * Integer sleep mode; Params_Key_SleepTem holds the matching double[] of temperatures.
     */
    protected static final String Params_Key_SleepMode = "Key_SleepMode";
    protected static final String Params_Key_SleepTem = "Key_SleepTem";


    protected static final String Params_Key_FengGuJieDianRequest = "Params_Key_FengGuJieDianRequest";
    protected static final String Params_Key_FengGuJieDianRequest_Open = "Params_Key_FengGuJieDianRequest_Open";

    /**
     * 设备添加的方式--》指定添加
     */
    protected static final int Device_Add_Type_General = 1;

    /**
     * 设备添加的方式--》自动添加
     */
    protected static final int Device_Add_Type_Auto = 2;


    protected static final String Params_Key_CHECKCODE = "Params_Key_CHECKCODE";


    /**
     * Stays null until init runs; every helper, accessor and postRequest goes through it.
     */
    private AirSDKInft sdkInft;
    protected Handler uiHandler;

    /**
     * Passed to the SDK in init and to the Wi-Fi check in checkNet, so it must be set before
     * either.
     */
    protected Context context;

    /**
     * Picks the debug SDK when AContent.Test_Mode is true and the other implementation otherwise,
     * then initialises it with context. A second call builds a fresh instance, and this method
     * copies nothing from the old one, such as a listener set through setDataReceive.
     */
    public void init() {
        if (!AContent.Test_Mode) {
            sdkInft = new AirSDKDeLan();
        } else {
            sdkInft = new AirSDKDebug();
        }
        sdkInft.init(context);
    }

    /**
     * Re-runs init on the existing instance, so the listener and flags set on it stay in place.
     */
    public void sdkReInit() {
        sdkInft.init(context);
    }


    /**
     * An inner class, so it can reach the outer helpers and sdkInft; which thread runs the
     * commands depends on the Looper it is built with.
     */
    protected class SmartBoxManagerHandler extends Handler {

        /**
         * Uses the Looper of the thread that constructs it, as Android's no-argument Handler does.
         */
        public SmartBoxManagerHandler() {
            super();
        }

        /**
         * Lets the commands run on the thread that owns the given Looper, for example a background
         * HandlerThread.
         */
        public SmartBoxManagerHandler(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> params = null;
            // A payload that is not a Map leaves params null; helpers that read it then throw
            // NullPointerException, and the catch below reports it.
            if (msg.obj != null && msg.obj instanceof Map) {
                params = (Map<String, Object>) msg.obj;
            }
            // Stays 0 for commands that do not set it, such as reconnect and Check_for_Update.
            int result = 0;

            try {
                switch (msg.what) {
                    case Send_Reconnect:
                        reconnect();
                        break;
                    /**
                     * 用户操作
                     */
                    case Send_User_Register:
                        result = register(params);
                        break;
                    case Send_User_Login:
                        result = login(params);
                        break;
                    case Send_User_Logout:
                        result = logout();
                        break;
                    case Send_User_Bind_Box:
                        result = bindDevice(params);
                        break;
                    case Send_User_Box_List:
                        result = refreshUserBoxList(params);
                        break;
                    case Send_User_Update_Name:
                        result = updateName(params);
                        break;
                    case Send_User_Update_Pwd:
                        result = updatePwd(params);
                        break;
                    case Send_User_Update_Mobile:
                        result = updateMobile(params);
                        break;
                    case Send_User_UNBind_Box:
                        result = unbindDevice(params);
                        break;
                    case Send_User_Reset_PWD:
                        result = userResetPwd(params);
                        break;

                    case Send_STOP_SCAN:
                        result = stopScanBox(params);
                        break;
                    /**
                     * 盒子Wifi配置
                     */
                    case Send_Wifi_Setting:
                        result = wifiConfiger(params);
                        break;
                    case Send_Wifi_Get_AP_List:
                        result = getWifiList(params);
                        break;
                    /**
                     * 盒子角静态用户操作
                     */
                    case Send_Box_Appliance_Add:
                    // Falls through, so both add commands share addAppliance.
                    case Send_Box_Appliance_Add_Auto:
                        result = addAppliance(params);
                        break;
                    case Send_Device_Sleep:
                        result = deviceSleep(params);
                        break;
                    case Send_Box_AIR_CHECK:
                        result = airCheck(params);
                        break;
                    case Send_GET_GEXINGDAOFENG:
                        result = getGeXingDaoFeng(params);
                        break;
                    case Send_SET_GEXINGDAOFENG:
                        result = sentGeXingDaoFeng(params);
                        break;
                    case Send_SET_PINGXIAN:
                        result = setPingXian(params);
                        break;
                    case Send_Box_Appliance_Remote:
                        result = remoteAppliance(params);
                        break;
                    case Send_Box_Get_Appliances:
                        result = scanBoxDevice(params);
                        break;
                    case Send_Box_Check_Online:
                        result = checkApplianceOnline(params);
                        break;
                    case Send_Box_Update_Name:
                        result = updateSmartBoxName(params);
                        break;
                    case Send_Box_Appliance_Update_Name:
                        result = updateApplianceName(params);
                        break;
                    case Send_Box_Get_MAIR:
                        result = getMAir(params);
                        break;

                    case Send_Box_Control:
                        result = deviceControl(params);
                        break;
                    case Send_Scan_Box:

                        result = startScanDevice();
                        break;
                    case Check_for_Update:
                        checkforUpdate(params);
                        break;
                    case Send_LOCAL_LOGIN:
                        result = loginLocalBox(params);
                        break;
                        /**
                         * 公共的功能
                         */
                    case Send_SMS_MESSAGE_REQUEST:
                        result = getSMS(params);
                        break;
                    case Send_SERVER_NET_STATUS_REQUEST:
                        result = checkServerNetStatus();
                        break;
                    case Send_PUBLIC_SHIYONGJIQIAO:
                        result = getShiYongJiQiao(params);
                        break;
                    case Send_PUBLIC_CHANGJIANWENTI:
                        result = getChangeJianWenTi(params);
                        break;
                    case Send_PUBLIC_BAOZHUANG:
                        result = sendBaoZhuang(params);
                        break;
                    case Send_PUBLIC_BAOXIU:
                        result = sendBaoXiu(params);
                        break;
                    case Send_PUBLIC_GUZHANGDAIMA:
                        result = getGuZhaoDaiMa(params);
                        break;
                    case Send_PUBLIC_FUWUWANGDIAN:
                        result = getFuWuWangDian(params);
                        break;
                    case Send_PUBLIC_JIANYI:
                        result = sendSuggest(params);
                        break;
                    case Send_PUBLIC_FUWUJINDUCHAXUN:
                        result = getFuWuJinDu(params);
                        break;
                    case Send_PUBLIC_FANYINGLEIXING:
                        result = getFanYingLeiXing(params);
                        break;
                    case Send_PUBLIC_HUANJINGWENDU:
                        result = getHuanJingWenDu(params);
                        break;
                    case Send_PUBLIC_DIANLIANG:
                        result = getDianLiangTongJi(params);
                        break;

                    //风管相关
                    case Send_FengGu_Control:
                        result = fengGuControl(params);
                        break;

                    //指令集相关
                    case Send_ZhiLing_Control:
                        result = zhiLingControl(params);
                        break;
                    //预约相关
                    case Send_YuYue_Control:
                        result = yuYueControl(params);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                MError error = new MError();
                error.setAction(55);
                error.setErrorCode(1000);
                sdkInft.sendUIErrorMsg(error);
            }
            // Logged for every message at error level, including successful ones, with the command
            // key and the helper's result.
            Log.e("SendData", "action: " + msg.what + " status: " + result);
        }


    }

    /**
     * Convenience for building payloads; each call returns a new HashMap, so payloads are not
     * shared between posts.
     */
    protected Map<String, Object> createMap() {
        return new HashMap<String, Object>();
    }


    /**
     * 重新连接服务器
     */
    private void reconnect() {
        // Delegated entirely to the SDK; posted through Send_Reconnect with no payload.
        sdkInft.reconnect();
    }

    /**
     * 检测网络
     */

    private boolean checkNet() {
        // Used only by postRequest to decide whether to post at all.
        boolean result = XPGWifiAdmin.getInstance(context).checkNetStatus(context);
        Log.i("NetStatus", "wifi : " + result);
        return result;
    }


    protected void postRequest(int key) {
        // Posts with no payload, which suits only commands whose helper ignores params, such as
        // logout, scans, reconnect and the server-status and FANYINGLEIXING requests.
        postRequest(key, null);
    }


    protected void postRequest(int key, Object obj) {
        // Does not run the command itself: it queues a Message for the handler and returns at
        // once, so results only reach the app through the SDK.
        Log.d("DoDataReceive", "post request : " + key);

        // When the network check fails, nothing is posted; a payload object goes into Message.obj
        // only when one is given.
        if (checkNet()) {
            sdkInft.setDoDataReceive(true);
            if (obj == null)
                smartBoxManagerHandler.obtainMessage(key).sendToTarget();
            else
                smartBoxManagerHandler.obtainMessage(key, obj).sendToTarget();
        } else {
            // Without a network, an MError with code 1001 is sent to the UI in place of the
            // command.
            sdkInft.setDoDataReceive(true);
            MError mError = new MError();
            mError.setErrorCode(1001);
            sdkInft.sendUIErrorMsg(mError);
        }
    }


    /**
     * Target of every post; it has to be built and assigned, for example by a subclass, before
     * postRequest is called.
     */
    protected SmartBoxManagerHandler smartBoxManagerHandler;


    private int checkforUpdate(Map<String, Object> params) {
        // Reads the Context from the payload, not the field, and the handler discards the returned
        // value.
        Context context = (Context) params.get(Params_Key_Context);
        int should_update = sdkInft.checkAppUpdate(context);
        return should_update;
    }


    /**
     * Listener and flag accessors forward to sdkInft and so need init to have run first.
     */
    public DataRecevie getDataReceive() {
        return sdkInft.getListener();
    }

    public void setDataReceive(DataRecevie dataReceive) {
        sdkInft.setListener(dataReceive);
    }

    /**
     * Reads the flag that postRequest sets to true before each post.
     */
    public boolean isDealReceive() {
        return sdkInft.isDoDataReceive();
    }

    public void setDealReceive(boolean isDealReceive) {
        sdkInft.setDoDataReceive(isDealReceive);
    }


}
