/*
 * Turns each smart-box, account, appliance, after-sales and scheduling operation into a request: a
 * fresh parameter map from createMap, filled under fixed string keys and posted with an integer
 * action code through the inherited postRequest. The caller never gets a return value here.
 * Families of related operations share one action code and differ only by a control-type entry in
 * the map. The class also seeds default sleep curves and scenes into local storage when none exist
 * yet. It keeps one lazily created shared instance, and init starts the background thread its
 * handler runs on.
 */
package com.velrotro.mideachina.manager;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.bean.MGeXingDaoFeng;
import com.velrotro.mideachina.bean.MLineChart;
import com.velrotro.mideachina.bean.MScene;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.bean.MYuYue;
import com.velrotro.mideachina.bean.MZhiLingJi;
import com.velrotro.mideachina.bean.shouhou.MDianLiangRequest;
import com.velrotro.mideachina.bean.shouhou.MFenLeiInfo;
import com.velrotro.mideachina.bean.shouhou.MFuWuJinDu;
import com.velrotro.mideachina.bean.shouhou.MFuWuWangDian;
import com.velrotro.mideachina.bean.shouhou.MGuZhaoDaiMa;
import com.velrotro.mideachina.bean.shouhou.MShouHouForm;
import com.velrotro.mideachina.bean.shouhou.MSuggest;
import com.velrotro.mideachina.dao.SceneDao;
import com.velrotro.mideachina.dao.ShushuiDao;

import java.util.List;
import java.util.Map;

public class SmartBoxSDKManager extends BaseManager {

    /**
     * Holds the single shared manager; it stays null until the first getInstance call.
     */
    private static SmartBoxSDKManager instance;

    /**
     * The first call constructs the manager and every later call returns that same object.
     * Construction does not call init, so the caller still has to initialise it.
     */
    public static SmartBoxSDKManager getInstance() {
        if (instance == null) {
            instance = new SmartBoxSDKManager();
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
        // A new thread with its own looper is started before the handler is built, because
        // getLooper needs a started HandlerThread to hand back a usable looper.
        HandlerThread handlerThread = new HandlerThread("SmartBoxThread");
        handlerThread.start();
        // Replaces the inherited smartBoxManagerHandler with one bound to the new thread's looper,
        // so each call to init starts a further thread and rebinds the field.
        smartBoxManagerHandler = new BaseManager.SmartBoxManagerHandler(handlerThread.getLooper());
    }

    /**
     * Posts an empty map rather than no map, unlike userLogout and reconnect, which use the
     * single-argument postRequest.
     */
    public void startScanSmartBox() {
        Map<String, Object> params = createMap();
        postRequest(3009, params);
    }

    public void userRegister(MUser user) {
        Map<String, Object> params = createMap();
        params.put("Key_User", user);
        postRequest(1001, params);
    }

    public void userLogin(MUser user) {
        Map<String, Object> params = createMap();
        params.put("Key_User", user);
        postRequest(1002, params);
    }

    public void userLogout() {
        postRequest(1003);
    }

    public void reconnect() {
        postRequest(6001);
    }

    /**
     * The box name is stored under the same KEY_New_NAME key that updateUserName and
     * updateSmartBoxName use for a new name, so the request handler tells them apart only by
     * action code.
     */
    public void bindUser(String boxSN, String boxName, String deviceKey, MUser user) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSN);
        params.put("Key_Box_Key", deviceKey);
        params.put("KEY_New_NAME", boxName);
        params.put("Key_User", user);
        postRequest(1004, params);
    }

    /**
     * Carries the same serial, key and user entries as bindUser but omits the name.
     */
    public void unBindBox(String boxSN, String deviceKey, MUser user) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSN);
        params.put("Key_Box_Key", deviceKey);
        params.put("Key_User", user);
        postRequest(1010, params);
    }

    public void updateUserName(String newName, String pwd) {
        Map<String, Object> params = createMap();
        params.put("KEY_New_NAME", newName);
        params.put("KEY_Old_NAME", pwd);
        postRequest(1006, params);
    }

    public void updateUserPwd(String oldPwd, String newPwd) {
        Map<String, Object> params = createMap();
        params.put("KEY_PWD_OLD", oldPwd);
        params.put("KEY_PWD_NEW", newPwd);
        postRequest(1007, params);
    }

    public void updateUserMobile(String phone, String code) {
        Map<String, Object> params = createMap();
        params.put("Key_Phone", phone);
        params.put("KEY_SMS_CODE", code);
        postRequest(1008, params);
    }

    public void forgetPassword(MUser user) {
        Map<String, Object> params = createMap();
        params.put("Key_User", user);
        postRequest(1011, params);
    }

    public void loginLocalBox(String boxSN) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSN);
        postRequest(5015, params);
    }

    public void setWifiConfiger(String boxSn, MWifiInfo wifiInfo) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSn);
        params.put("Key_WifiInfo", wifiInfo);
        postRequest(2001, params);
    }

    public void getAPList(String boxSn) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSn);
        postRequest(2002, params);
    }

    /**
     * The model value goes in as an autoboxed Integer under its own key, next to the serial and
     * new name.
     */
    public void updateSmartBoxName(int model, String boxSN, String name) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSN);
        params.put("KEY_New_NAME", name);
        params.put("Params_Key_SMART_BOX_MODEL", model);
        postRequest(3010, params);
    }

    public void addAppliance(MDevice device) {
        applianceManager(3001, device);
    }

    public void addApplianceAuto(MDevice device) {
        applianceManager(3002, device);
    }

    public void updateApplianceName(MDevice device) {
        applianceManager(3004, device);
    }

    public void deleteAppliance(MDevice device) {
        applianceManager(3003, device);
    }

    /**
     * Maps the four public appliance methods onto requests. Both add variants post action 3001 and
     * differ only in Key_Device_Add_Type, 1 for addAppliance and 2 for addApplianceAuto. Delete
     * and rename post their own code with just the device. An action outside these four cases
     * builds the map but posts nothing.
     */
    private void applianceManager(int action, MDevice device) {
        Map<String, Object> params = createMap();
        // 待添加设备信息
        params.put("Key_Device", device);

        switch (action) {
            case 3001:
                params.put("Key_Device_Add_Type", 1);
                postRequest(3001, params);
                break;
            case 3002:
                // automatic add is sent as an add request with type 2
                params.put("Key_Device_Add_Type", 2);
                postRequest(3001, params);
                break;
            case 3003:
                postRequest(3003, params);
                break;
            case 3004:
                postRequest(3004, params);
                break;
        }
    }

    public void airCheck(int index, MDevice device) {
        Map<String, Object> params = createMap();
        params.put("Key_Device", device);

        params.put("PARAMS_AIR_CHECK_INDEX", index);
        postRequest(3012, params);
    }

    public void checkBoxOnline(String boxSN) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSN);

        postRequest(3008, params);
    }

    public void stopScanBox() {
        Map<String, Object> params = createMap();
        postRequest(1012, params);
    }

    /**
     * Public entry point that delegates to deviceControl.
     */
    public void airControl(MDevice device, MAir mAir) {
        deviceControl(device, mAir);
    }

    /**
     * The device is taken as Object, so any value can be put under Key_Device. The MAir state is
     * stored under AirModel, the same key setPingXian uses.
     */
    private void deviceControl(Object deviceObj, MAir mAir) {
        Map<String, Object> params = createMap();
        params.put("Key_Device", deviceObj);
        params.put("AirModel", mAir);
        postRequest(3005, params);
    }

    /**
     * The temperature array is put into the map by reference, so later changes to it by the caller
     * are visible to whoever reads the posted map.
     */
    public void SleepLine(int sleepMode, double[] temSleep, MDevice device) {
        Map<String, Object> params = createMap();
        params.put("Key_SleepMode", sleepMode);
        params.put("Key_SleepTem", temSleep);
        params.put("Key_Device", device);
        postRequest(3011, params);
    }

    public void scanCloudDeviceList(MUser user) {
        Map<String, Object> params = createMap();
        params.put("Key_User", user);

        postRequest(1005, params);
    }

    public void getDeviceFromSmartBox(String boxSn) {
        Map<String, Object> params = createMap();
        params.put("Key_Box_Sn", boxSn);

        postRequest(3006, params);
    }

    /**
     * The SMS type is boxed into the map next to the phone number and posted under 4001.
     */
    public void sendSMSRequest(int type, String phone) {
        Map<String, Object> params = createMap();
        params.put("Params_key_SMS_TYPE", type);
        params.put("Key_Phone", phone);
        postRequest(4001, params);
    }

    public void getGeXingDaoFeng(MDevice device) {
        Map<String, Object> params = createMap();
        params.put("Key_Device", device);
        postRequest(3013, params);
    }

    /**
     * Posts the device together with the personalised airflow settings; getGeXingDaoFeng sends
     * only the device, under its own action code 3013.
     */
    public void setGeXingDaoFeng(MDevice device, MGeXingDaoFeng modelFeng) {
        Map<String, Object> params = createMap();
        params.put("Key_Device", device);
        params.put("Params_Key_MODLE_WIND", modelFeng);
        postRequest(3014, params);
    }

    /**
     * Combines the device, its air state under AirModel and a boxed sound flag into one request.
     */
    public void setPingXian(MDevice device, MAir air, boolean isSound) {
        Map<String, Object> params = createMap();
        params.put("Key_Device", device);
        params.put("AirModel", air);
        params.put("Param_Air_Sound", isSound);
        postRequest(3015, params);
    }

    /**
     * No parameter map is built here; null is posted as the parameters.
     */
    public void getServerNetStatus() {
        postRequest(4002, null);
    }

    public void getMAir(MDevice device) {
        Map<String, Object> params = createMap();
        params.put("Key_Device", device);
        postRequest(3007, params);
    }

    public void sendSuggest(MSuggest suggest) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_JIANYI", suggest);
        postRequest(5009, params);
    }

    public void getShiYongJiQiao(int type, String keyWords) {
        // Null and empty keywords both become "", so the request never carries null under
        // KEY_WORD. For example, keyWords == null posts KEY_WORD "".
        String s = TextUtils.isEmpty(keyWords) ? "" : keyWords;

        Map<String, Object> params = createMap();
        params.put("key_help_type", type);
        params.put("KEY_WORD", s);
        postRequest(5006, params);
    }

    /**
     * Same keyword handling as getShiYongJiQiao, with the same keys, but a different action code,
     * 5007.
     */
    public void getChangJianWenTi(int type, String keyWords) {
        String s = TextUtils.isEmpty(keyWords) ? "" : keyWords;

        Map<String, Object> params = createMap();
        params.put("key_help_type", type);
        params.put("KEY_WORD", s);
        postRequest(5007, params);
    }

    public void getGuZhaoDaiMa(MGuZhaoDaiMa guZhaoDaiMa) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_CONTENT_GUZHANGDAIMA", guZhaoDaiMa);
        postRequest(5008, params);
    }

    public void getFuWuWangDian(MFuWuWangDian wangDian) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_FuWuWangDian", wangDian);
        postRequest(5004, params);
    }

    public void getFuWuJinDu(MFuWuJinDu fuWuJinDu) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_FuWuJinDu", fuWuJinDu);
        postRequest(5010, params);
    }


    public void getFanYingLeiBei(MFenLeiInfo fenLeiInfo) {
        Map<String, Object> params = createMap();
        postRequest(5011, params);
    }

    /**
     * sendBaoZhuang and sendBaoXiu put the form under the same PARAM_KEY_FORM key and differ only
     * by action code, 5002 versus 5003.
     */
    public void sendBaoZhuang(MShouHouForm form) {
        Map<String, Object> params = createMap();
        params.put("PARAM_KEY_FORM", form);
        postRequest(5002, params);
    }

    public void sendBaoXiu(MShouHouForm form) {
        Map<String, Object> params = createMap();
        params.put("PARAM_KEY_FORM", form);
        postRequest(5003, params);
    }

    public void getDianLiangTongJi(MDianLiangRequest request) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_DIANLIANGREQUESET", request);
        postRequest(5013, params);
    }

    /**
     * The city argument is what gets sent under the HUANJINGWENDU key.
     */
    public void getHuanJingWenDu(MCity huanJingWenDu) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_HUANJINGWENDU", huanJingWenDu);
        postRequest(5012, params);
    }

    /**
     * Each public FengGu method passes its own control type to fengGuProcess, and the request
     * itself always goes out as 6004. For example, closeFengGu posts 6004 with control type 6002.
     * This 6001 is a control type inside that request and is not the same as the 6001 action that
     * reconnect posts.
     */
    public void openFengGu(MFengGuJieDian fengGu) {
        fengGuProcess(6001, fengGu);
    }

    public void updateFengGu(MFengGuJieDian fengGu) {
        fengGuProcess(6005, fengGu);
    }

    public void closeFengGu(MFengGuJieDian fengGu) {
        fengGuProcess(6002, fengGu);
    }

    public void getFengGu(MFengGuJieDian fengGu) {
        fengGuProcess(6003, fengGu);
    }

    /**
     * Shared by all four FengGu methods: the node object and the control type travel together in
     * one map.
     */
    private void fengGuProcess(int type, MFengGuJieDian fengGu) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_Feng_Gu", fengGu);
        params.put("Params_Key_Feng_Gu_Control_Type", type);
        postRequest(6004, params);
    }

    public void addZhiLing(MZhiLingJi zhiLing) {
        zhiLingControp(6011, zhiLing);
    }

    public void updateZhiLing(MZhiLingJi zhiLing) {
        zhiLingControp(6012, zhiLing);
    }

    public void deleteZhiLing(MZhiLingJi zhiLing) {
        zhiLingControp(6013, zhiLing);
    }

    public void openZhiLing(MZhiLingJi zhiLing) {
        zhiLingControp(6015, zhiLing);
    }

    public void closeZhiLing(MZhiLingJi zhiLing) {
        zhiLingControp(6016, zhiLing);
    }

    /**
     * Reading takes no record, so the map holds a null value under Params_Key_Zhi_Ling together
     * with control type 6014.
     */
    public void readZhiLing() {
        zhiLingControp(6014, null);
    }

    /**
     * All six ZhiLing operations post action 6017; the operation is chosen by the control type,
     * 6011 to 6016. For example, openZhiLing sends type 6015.
     */
    private void zhiLingControp(int type, MZhiLingJi zhiLing) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_Zhi_Ling", zhiLing);
        params.put("Params_Key_Zhi_Ling_Control_Type", type);
        postRequest(6017, params);
    }

    public void addYuYue(MYuYue zhiLing) {
        yuYueControp(6021, zhiLing);
    }

    public void updateYuYue(MYuYue zhiLing) {
        yuYueControp(6022, zhiLing);
    }

    public void deleteYuYue(MYuYue zhiLing) {
        yuYueControp(6023, zhiLing);
    }

    public void openYuYue(MYuYue zhiLing) {
        yuYueControp(6025, zhiLing);
    }

    public void closeYuYue(MYuYue zhiLing) {
        yuYueControp(6026, zhiLing);
    }

    /**
     * Unlike readZhiLing, reading an appointment passes the caller's record along with control
     * type 6024.
     */
    public void readYuYue(MYuYue yuYue) {
        yuYueControp(6024, yuYue);
    }

    /**
     * All six YuYue operations post action 6027 with control types 6021 to 6026, in the same
     * pattern as zhiLingControp.
     */
    private void yuYueControp(int type, MYuYue zhiLing) {
        Map<String, Object> params = createMap();
        params.put("Params_Key_Yu_Yue", zhiLing);
        params.put("Params_Key_Yu_Yue_Control_Type", type);
        postRequest(6027, params);
    }

    public Context getContext() {
        return context;
    }

    /**
     * createUserScene reads string resources through this field, so a non-null context has to be
     * in place before that call.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void createLocalUserRecord(MUser newUser) {
        newUser.getSid();
    }

    /**
     * Seeds three nine-point sleep temperature curves, but only when findByUserId returns null or
     * an empty list. Once rows exist, repeat calls insert nothing.
     */
    private void createShuShuiLine(long userSid) {
        ShushuiDao shushuiDao = new ShushuiDao();
        List<MLineChart> userLines = shushuiDao.findByUserId(userSid);
        if (userLines == null || userLines.isEmpty()) {
            MLineChart line = new MLineChart();
            line.setName("推荐");
            // The recommended curve rises 26, 27, then holds 28. The elderly curve is flat at 28.
            // The child curve starts 26, 27, 26, 26, 26 and reaches 28 from the sixth point on.
            line.setTem(new double[] {26, 27, 28, 28, 28, 28, 28, 28, 28});
            line.insert();

            MLineChart line_oldman = new MLineChart();
            line_oldman.setName("老人");
            line_oldman.setTem(new double[] {28, 28, 28, 28, 28, 28, 28, 28, 28});
            line_oldman.insert();

            MLineChart line_kid = new MLineChart();
            line_kid.setName("小孩");
            line_kid.setTem(new double[] {26, 27, 26, 26, 26, 28, 28, 28, 28});
            line_kid.insert();
        }
    }

    /**
     * 创建用户流程（回家、离家等）
     *
     */
    public void createUserScene(String devcieSN) {
        // Scenes are looked up by device serial, and four defaults are inserted only when none
        // exist for that serial. Each call makes a new SceneDao.
        SceneDao sceneDao = new SceneDao();
        List<MScene> userScene = sceneDao.findByDevcieSN(devcieSN);
        if (userScene == null || userScene.isEmpty()) {
            MScene sScene = new MScene();
            // initData takes the serial, a localised name and an index, 1 to 4 in insertion order,
            // which distinguishes the four default scenes.
            sScene.initData(devcieSN, context.getResources().getString(R.string.summer), 1);
            sScene.setOpenStatus(1);
            sScene.setMode(2);
            sScene.setTemperature(26);
            sScene.setSpeed(80);
            sScene.setWind(4);
            sScene.insert();

            MScene wScene = new MScene();
            // Differs from the summer scene only in mode (4 rather than 2) and temperature (22
            // rather than 26).
            wScene.initData(devcieSN, context.getResources().getString(R.string.cold), 2);
            wScene.setOpenStatus(1);
            wScene.setMode(4);
            wScene.setTemperature(22);
            wScene.setSpeed(80);
            wScene.setWind(4);
            wScene.insert();

            MScene jScene = new MScene();
            // The go-home and leave-home scenes both use mode 1, 26 degrees and speed 0. They
            // differ only in openStatus, 1 here against 0 for leave-home.
            jScene.initData(devcieSN, context.getResources().getString(R.string.gohome), 3);
            jScene.setOpenStatus(1);
            jScene.setMode(1);
            jScene.setTemperature(26);
            jScene.setSpeed(0);
            jScene.setWind(4);
            jScene.insert();

            MScene cScene = new MScene();
            cScene.initData(devcieSN, context.getResources().getString(R.string.leavehome), 4);
            cScene.setOpenStatus(0);
            cScene.setMode(1);
            cScene.setTemperature(26);
            cScene.setSpeed(0);
            cScene.setWind(4);
            cScene.insert();
        }
    }

    /**
     * Posts the Context passed in by the caller under Key_Context, not the one held by this
     * manager.
     */
    public void checkUpdate(Context context) {
        Map<String, Object> params = createMap();
        params.put("Key_Context", context);
        postRequest(6714, params);
    }


}
