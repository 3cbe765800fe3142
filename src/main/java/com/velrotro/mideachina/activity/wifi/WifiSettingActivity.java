/*
 * Guides the phone onto a device's own Wi-Fi hotspot, using the serial number (SN) the user types
 * or scans from a QR code. The screen swaps two pages, an instruction page and an SN page, into
 * the center layout. Pressing the ok button starts a scan. XPGWifiAdmin hands the scan results
 * back through wifiScanEnd to mHandler, where they are filtered by name and compared with hotspot
 * names built from the SN's last characters. When a match is found, the current network is dropped
 * and the phone joins the hotspot after a delay. Once netStatusChange reports that SSID, nextStep
 * opens SmartBoxWifiActivity. The flags startfind and targetResult, the counter refreshCount and
 * the superclass timeout decide which stage is live.
 */
package com.velrotro.mideachina.activity.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.wifidemo.XPGWifiAdmin;
import com.velrotro.wifidemo.XPGWifiScanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiSettingActivity extends SimpleActivity implements XPGWifiScanListener {

    /**
     * What values mHandler switches on: delivered scan results, a rescan, a simulated ok-button
     * click, and the delayed join of the chosen hotspot.
     */
    private static final int SHOW_SCAN_RESULT = 10001;
    private static final int Rescan_Wifi = 10002;
    private static final int START_SCAN_WIFI = 10003;
    private static final int START_CONNECT_WIFI = 10004;

    private ScrollView wifiListLayout, showWifiConfigerLayout;

    private TextView showTV;
    private Button scanQR, nextBtn, okBtn;
    private EditText inputSNEdt;
    private List<ScanResult> resultList;
    private ScanResult targetResult;

    private XPGWifiAdmin xpgWifiAdmin;

    /**
     * True from a successful startConnectWifi until the hotspot is chosen, the phone joins it, the
     * search is cancelled or it times out; wifiScanEnd drops results while it is false.
     */
    private boolean startfind;
    private String smartBoxSn;

    /**
     * Rescans done in the current search; findTargetWifi rescans only while this is below
     * RESCAN_MAX_COUNT, so counts 0 to 9 allow up to ten rescans before the search is cancelled.
     */
    private int refreshCount;
    private static final int RESCAN_MAX_COUNT = 10;
    /**
     * Timeout in milliseconds started once a hotspot is chosen; it replaces the 20000 ms scan
     * timeout that the ok button starts.
     */
    private static final int CONNECTION_OVER_TIME = 60000;

    /**
     * Name fragments used by getFilter; a scanned SSID is kept if it contains any of them.
     */
    private ArrayList<String> wifiNameList;

    /**
     * True shows the instruction page and false the SN page; changePage flips it, pageChange and
     * wifiScanEnd read it.
     */
    private boolean isShowConfigerImagePage = true;
    private String languang;

    /**
     * SSID the phone was on when the search started, with quotes removed; nextStep passes it on as
     * EXTRA_LAST_CONNECT_WIFI.
     */
    private String lastSSID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        wifiNameList = new ArrayList<String>();
        wifiNameList.add("MideaHome");
        wifiNameList.add("Midea_AC");
        wifiNameList.add("Midea");

        super.onCreate(savedInstanceState);
        // 初始化wifi管理
        xpgWifiAdmin = XPGWifiAdmin.getInstance(getApplicationContext());

    }

    // 过滤wifi集合
    protected List<ScanResult> getFilter(List<ScanResult> resultList) {
        // Builds a new list, so the input list is left unchanged, and keeps the scan order of the
        // results that pass.
        ArrayList<ScanResult> result = new ArrayList<ScanResult>();
        for (ScanResult scanResult : resultList) {

            boolean isAdd = false;
            Log.i("ScanWifiInfo", "wifi: "+scanResult.SSID);
            for (String tempName : wifiNameList) {
                // The match is a substring test anywhere in the SSID, not a prefix test; the third
                // fragment is itself a prefix of the other two, so on its own it matches every
                // SSID they match.
                if (scanResult.SSID.contains(tempName)) {
                    // 变量标示
                    isAdd = true;
                    break;
                }
            }

            if (isAdd) {
                result.add(scanResult);
            }
        }
        return result;
    }

    @Override
    protected void initUI() {
        super.initUI();
        Locale locale = Locale.getDefault();
        // Language code read once here; pageChange uses it to give English 12sp text and every
        // other language 17sp.
        languang = locale.getLanguage();

        initLeftBtn(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightImgBtn);
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.center_layout_register);

        // 初始化布局
        LayoutInflater inflater = getLayoutInflater();
        // Both pages are inflated once and kept, so pageChange only swaps them and an SN typed on
        // the SN page is still there after going back and forth.
        showWifiConfigerLayout = (ScrollView) inflater.inflate(R.layout.center_layout_configer_wifi_show, null);
        wifiListLayout = (ScrollView) inflater.inflate(R.layout.center_layout_wifi_list, null);

        // 初始化控件
        nextBtn = (Button) showWifiConfigerLayout.findViewById(R.id.wifi_configer_show_next_btn);
        showTV = (TextView) showWifiConfigerLayout.findViewById(R.id.wifi_configer_show_tv);
        inputSNEdt = (EditText) wifiListLayout.findViewById(R.id.wifi_setting_input_sn_edt);
        scanQR = (Button) wifiListLayout.findViewById(R.id.wifi_setting_list_scan_qr_btn);
        okBtn = (Button) wifiListLayout.findViewById(R.id.wifi_setting_next_bnt);

        // 请求焦点
        inputSNEdt.requestFocus();
    }

    private void changePage() {
        // Flipping the flag is followed by hiding the keyboard and calling
        // stopTimerAndLoadingDialog before the page is rebuilt, so a search begun on the SN page
        // does not keep its dialog or timeout on the other page.
        isShowConfigerImagePage = !isShowConfigerImagePage;

        hideSoftInput();
        stopTimerAndLoadingDialog();

        pageChange();

    }

    @Override
    protected void initData() {
        super.initData();

        pageChange();
    }

    private void pageChange() {
        View tempCenterView = null;
        int titleRes = R.string.title_configer_wifi;

        // 重置主界面
        centerLayout.removeAllViews();

        if (isShowConfigerImagePage) {
            titleRes = R.string.title_change_wifi;
            tempCenterView = showWifiConfigerLayout;
            String showTxt = getString(R.string.wifi_show_text2);
            showTV.setText(Html.fromHtml(showTxt));
            if ("en".equals(languang)) {
                showTV.setTextSize(12);
            } else {
                showTV.setTextSize(17);
            }

            // 标识wifi扫描操作
            targetResult = null;
            // With targetResult null and startfind false, scan results that arrive late are
            // ignored and netStatusChange no longer advances to nextStep.
            startfind = false;

        } else {
            tempCenterView = wifiListLayout;
        }

        String title = getString(titleRes);
        setTopTitle(MTextUtils.getFirstUpperText(title));
        setCenterViewLayout(tempCenterView);
    }

    @Override
    protected void initListener() {
        super.initListener();

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page switches first and the Wi-Fi check runs after it, so the dialog asking
                // to turn Wi-Fi on appears over the SN page.
                changePage();

                // 判断wifi是否开启
                if (!xpgWifiAdmin.getmWifiManager().isWifiEnabled()) {
                    // 未开启状态 显示提示信息
                    showWifiDialog();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 开启计时器
                startOverTimer(20000);
                startFindTargetWiif();
            }
        });

        scanQR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断wifi是否开启
                if (!xpgWifiAdmin.getmWifiManager().isWifiEnabled()) {
                    // 未开启状态 显示提示信息
                    showWifiDialog();
                } else {
                    Intent intent = new Intent(WifiSettingActivity.this, QRCodePairActivity.class);
                    // onActivityResult switches on the result code, not on this request code.
                    int requestCode = 200;

                    startActivityForResult(intent, requestCode);
                }

            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the loading dialog ends the search without a toast.
        cancleScan(false);
    }

    // 通知android系统对外扫描，找到目标wifi
    private void startFindTargetWiif() {

        // On success this resets refreshCount, sets startfind, turns on smartBoxManager's receive
        // handling, shows the loading dialog and records the current SSID.
        String inputSN = inputSNEdt.getText().toString().trim();
        
        // 设置为空时
        if (TextUtils.isEmpty(inputSN)) {
            Toast.makeText(this.getApplicationContext(), R.string.info_dialog_wifi_input, Toast.LENGTH_SHORT).show();
        } else {
            boolean startConnectWifi = startConnectWifi();
            if (startConnectWifi) {
                refreshCount = 0;

                startfind = true;

                smartBoxManager.setDealReceive(true);
                showLoadingDialog(this, R.string.toast_wifi_setting_scan_net);

                // 记录当前连接的wifi
                try {
                    WifiInfo currentWifiInfo = xpgWifiAdmin.getCurrentWifiInfo();
                    String ssid = currentWifiInfo.getSSID();
                    // getSSID can return the name wrapped in double quotes, so the quotes are
                    // removed; if reading the connection throws, lastSSID becomes an empty string.
                    if(!TextUtils.isEmpty(ssid)){
                        lastSSID = ssid.replace("\"", "");
                    }
                } catch (Exception e) {
                    lastSSID = "";
                    e.printStackTrace();
                }
            }
        }
    }

    // 显示wifi 弹框
    private void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.setting_wifi))
                .setMessage(getString(R.string.open_wifi)).setPositiveButton(getString(R.string.open), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 开启 wifi
                        xpgWifiAdmin.openWifi();
                    }
                }).setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    // 连接wifi
    private boolean startConnectWifi() {

        // Also run by the Rescan_Wifi message, so each rescan reads and checks the SN again. It
        // returns true only after a scan has been requested, and the results arrive later through
        // wifiScanEnd.
        smartBoxSn = inputSNEdt.getText().toString().trim();

        // 设置为空
        if (TextUtils.isEmpty(smartBoxSn)) {
            Toast.makeText(this.getApplicationContext(), R.string.info_dialog_wifi_input, Toast.LENGTH_SHORT).show();
            return false;
        }

        // 判断输入的设备SN是否正确
        if (InputVerifyUtil.checkSN(smartBoxSn) == InputVerifyUtil.Check_Result_Error) {
            Toast.makeText(this.getApplicationContext(), R.string.check_zhongduan_sn, Toast.LENGTH_SHORT).show();
            return false;
        }

        // 判断是否开启网络
        if (!xpgWifiAdmin.getmWifiManager().isWifiEnabled()) {

            // With Wi-Fi off, no scan is requested and the caller gets false, so
            // startFindTargetWiif does not set startfind.
            showWifiDialog();

            return false;
        }

        Log.i("WifiStartFind", "startScan");

        // 扫描目标wifi
        xpgWifiAdmin.startScan();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 搜索中且未找到目标时显示加载框
        if (startfind) {
            // A search still running with no hotspot chosen gets its loading dialog back after the
            // activity returns, and scans again: results that came while paused were not taken.
            if (targetResult == null) {
                showLoadingDialog(this, R.string.search_wifi_list);
                xpgWifiAdmin.startScan();
            }
        }else {
            // 未开始搜索时不做处理
        }
        
        // Registered in onResume and cleared in onPause, so scan and network callbacks reach this
        // activity only while it is in the foreground.
        xpgWifiAdmin.setXpgScanListener(this);

        Log.i("WifiSetting", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        xpgWifiAdmin.setXpgScanListener(null);
        Log.i("WifiSetting", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("WifiSetting", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (!isShowConfigerImagePage) {
            changePage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every stage change runs through this handler on the main thread; wifiScanEnd only posts to
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case SHOW_SCAN_RESULT:

                Log.i("WifiStartFind", "show handler");

                // 处理扫描结果
                if (!TextUtils.isEmpty(smartBoxSn)) {
                    // The raw list is replaced by its filtered copy, and findTargetWifi reads that
                    // copy from resultList.
                    resultList = (List<ScanResult>) msg.obj;

                    resultList = getFilter(resultList);

                    findTargetWifi();
                }
                break;

            case Rescan_Wifi:
                // 执行再次扫描操作
                refreshCount = refreshCount + 1;
                startConnectWifi();

                break;

            case START_SCAN_WIFI:
                // 模拟点击操作
                okBtn.performClick();

                break;

            case START_CONNECT_WIFI:

                // Posted 6000 ms after the current network is dropped and removed by cancleScan;
                // if the message carries no ScanResult, the search is cancelled with a toast.
                ScanResult tempScan = (ScanResult) msg.obj;
                if (tempScan != null) {
                    // 通知手机系统连接指定的wifi
                    XPGWifiAdmin.getInstance(getApplicationContext()).connectWifi(true, tempScan, "12345678");
                } else {
                    cancleScan(true);
                }
                break;

            default:
                break;
            }
        }

    };

    @Override
    public void wifiScanEnd(List<ScanResult> scanResultList) {
        

        // 除开列表页面不处理
        if (!isShowConfigerImagePage) {
            // 需要在搜索状态下才处理扫描结果
            if (startfind) {
                mHandler.obtainMessage(SHOW_SCAN_RESULT, scanResultList).sendToTarget();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE_ADD_DEVICE is handled; the SN is read from the IS_FROM_REGISTER extra
        // and checked the same way as typed input.
        switch (resultCode) {
        case RESULT_CODE_ADD_DEVICE:
            
            smartBoxSn = data.getStringExtra("IS_FROM_REGISTER");
            // 设置为空时
            if (TextUtils.isEmpty(smartBoxSn)) {
                Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 判断输入的设备SN是否正确
            if (InputVerifyUtil.checkSN(smartBoxSn) == InputVerifyUtil.Check_Result_Error) {
                Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
                return;
            }

            inputSNEdt.setText(smartBoxSn);
            // The caret is moved to the end of the filled-in SN before the scan starts
            // automatically 500 ms later.
            inputSNEdt.setSelection(smartBoxSn.length());
            // 扫码获取到SN，则自动进行连接设备AP
            mHandler.sendEmptyMessageDelayed(START_SCAN_WIFI,500);

            break;
        default:
            break;
        }
    }

    // wifi状态发生变化时 调用的方法
    @Override
    public void netStatusChange(NetworkInfo netInfo, WifiInfo mWifiInfo) {
        // Only Wi-Fi network events are handled; other network types fall through.
        switch (netInfo.getType()) {
        case ConnectivityManager.TYPE_WIFI:

            // 获取当前网络的状态
            NetworkInfo.State state = netInfo.getState();

            if (mWifiInfo != null) {
                // Quotes are removed so the name can be compared with ScanResult.SSID.
                String currentWifi = mWifiInfo.getSSID().replace("\"", "");
                Log.i("NextStep", "currentWifi: " + currentWifi + " " + mWifiInfo.toString());

                // Advances only when the phone is connected to exactly the SSID of the chosen
                // hotspot; targetResult is set only between findTargetWifi choosing it and
                // nextStep, overTimer or pageChange clearing it.
                if (state == NetworkInfo.State.CONNECTED) {
                    if (targetResult != null) {
                        // 连接指定的手机热点
                        if (targetResult.SSID.equals(currentWifi)) {
                            Log.i("WifiSetting", "netStatusChange");
                            nextStep();
                        }
                    }
                }

            } else {
                // A disconnect with no WifiInfo, while no hotspot is chosen, stops the timer and
                // the loading dialog.
                if (targetResult == null) {
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        stopTimerAndLoadingDialog();
                    }
                }
            }

            break;
        }

    }

    @Override
    public void conntivityStatusChange(boolean isConnectivity) {
    }

    // 列表显示
    public class WifiListAdapter extends BaseAdapter {

        private final List<ScanResult> data;
        private LayoutInflater inflater;

        public WifiListAdapter(Context context, List<ScanResult> objects) {
            data = objects;
            inflater = getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.add_device_list_item, null);
            }

            TextView text = (TextView) convertView.findViewById(R.id.array_list_item_tv);
            ScanResult scanResult = data.get(position);

            // 取出当前连接wifi的ssid
            String ssid = xpgWifiAdmin.getCurrentWifiInfo().getSSID().replace("\"", "");

            if (scanResult.SSID.equals(ssid)) {
                text.setTextColor(Color.GRAY);
            } else {
                text.setTextColor(getResources().getColor(R.color.ac_blue));
            }

            text.setText(scanResult.SSID);

            return convertView;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    // 判断是否加入到指定的wifi
    public void findTargetWifi() {

        // Decides between three outcomes: already on the hotspot, hotspot found in the scan, or
        // rescan or give up.
        String currSSID = xpgWifiAdmin.getCurrentWifiInfo().getSSID();
        smartBoxSn = inputSNEdt.getText().toString().trim();

        String ssid = "";
        if (!TextUtils.isEmpty(currSSID)) {
            ssid = currSSID.replace("\"", "");
        }

        // 判断SN长度

        if (TextUtils.isEmpty(smartBoxSn) || smartBoxSn.length() < 22) {
            cancleScan(true);
            return;
        }

        // 截取后位
        String snEnd6 = smartBoxSn.substring(smartBoxSn.length() - 6);
        String snEnd4 = smartBoxSn.substring(smartBoxSn.length() - 4);

        String targetWifiSSID = "MideaHome" + snEnd6;
        String targetWifiSSID1 = "Midea_AC" + snEnd4;
        String targetWifiSSID2 = "Midea" + snEnd6;

        boolean isSameSSID = false;

        String nameStr[] = { targetWifiSSID, targetWifiSSID1, targetWifiSSID2 };
        for (int i = 0; i < nameStr.length; i++) {
            if (nameStr[i].equals(ssid)) {
                isSameSSID = true;
                break;
            }
        }

        // 未连接
        if (!isSameSSID) {
            // The first result in scan order that matches any candidate becomes targetResult.
            for (ScanResult tempResult : resultList) {
                String ssidTemp = tempResult.SSID;
                boolean isTargetWifi = false;
                ssidTemp = ssidTemp.replace("\"", "");

                // 找到目标wifi
                for (int i = 0; i < nameStr.length; i++) {
                    Log.i("CompareWifi", "nameStr[i]: " + nameStr[i] + " ssidTemp: " + ssidTemp);
                    if (nameStr[i].equals(ssidTemp)) {
                        isTargetWifi = true;
                        break;
                    }
                }
                if (isTargetWifi) {
                    targetResult = tempResult;
                    break;
                }
            }
        }

        Log.i("WifiSetting", "is jump: startfind: " + startfind + " isSameSSID: " + isSameSSID + " xpgWifiAdmin.isWifiConnected(getApplicationContext()): "
                + xpgWifiAdmin.isWifiConnected(getApplicationContext()));

        // 已经连接到指定的wifi 跳转到 下一页
        if (startfind && isSameSSID && xpgWifiAdmin.isWifiConnected(getApplicationContext())) {
            nextStep();
            startfind = false;
        } else {
            // 已经在搜索结果中找到指定的热点
            if (targetResult != null) {
                // startfind is cleared so later scans are ignored, and the 60-second timeout
                // replaces the scan timeout. The current network is dropped and the join is posted
                // 6000 ms later.
                startfind = false;

                refreshCount = 0;

                // 重连 发送超时消息
                stopOverTimer();
                startOverTimer(CONNECTION_OVER_TIME);

                // 进行连接wifi
                // 清除原先连接
                xpgWifiAdmin.disConnectionCurrWifi();
                Message message = mHandler.obtainMessage(START_CONNECT_WIFI, targetResult);
                // 延迟进入mHandler方法
                mHandler.sendMessageDelayed(message, 6000);
            }

            // 还未搜索到指定的wifi
            else {
                // 判断刷新计数
                if (refreshCount < RESCAN_MAX_COUNT) {
                    mHandler.sendEmptyMessage(Rescan_Wifi);
                } else {
                    cancleScan(true);

                }
            }
        }
    }

    // 取消事件
    private void cancleScan(boolean showToast) {
        // Stops the timeout, drops any pending START_CONNECT_WIFI, dismisses the dialog and resets
        // the search; the toast is shown only when showToast is true.
        stopOverTimer();
        mHandler.removeMessages(START_CONNECT_WIFI);
        dissLoadingDialog();

        refreshCount = 0;
        startfind = false;

        if (showToast) {
            Toast.makeText(getApplicationContext(), R.string.toast_wifi_setting_make_sure_in_setting_mode, Toast.LENGTH_SHORT).show();
        }
    }

    // 链接超时
    @Override
    protected void overTimer() {
        super.overTimer();

        // During the scan stage the search stops and any queued rescan is removed. During the join
        // stage, with startfind false and a target set, the target is cleared so a late connection
        // event cannot advance, and the error toast shows unless isConnectedAP returns true.
        if (startfind) {
            startfind = false;
            refreshCount = 0;
            mHandler.removeMessages(Rescan_Wifi);
            Toast.makeText(getApplicationContext(), R.string.toast_wifi_setting_make_sure_in_setting_mode, Toast.LENGTH_SHORT).show();
        } else {
            if (targetResult != null) {
                targetResult = null;
                
                if(!isConnectedAP()){
                    Toast.makeText(getApplicationContext(), R.string.error_can_not_connect_net, Toast.LENGTH_SHORT).show();
                }
                
            }
        }
    }

    /**
     * Repeats findTargetWifi's candidate check on the current SSID; it returns true, and calls
     * nextStep, only when a search is running, the SSID matches and Wi-Fi is connected.
     */
    public boolean isConnectedAP() {
        boolean result = false;

        String currSSID = xpgWifiAdmin.getCurrentWifiInfo().getSSID();
        smartBoxSn = inputSNEdt.getText().toString().trim();

        String ssid = "";
        if (!TextUtils.isEmpty(currSSID)) {
            ssid = currSSID.replace("\"", "");
        }

        // 截取后位
        String snEnd6 = smartBoxSn.substring(smartBoxSn.length() - 6);
        String snEnd4 = smartBoxSn.substring(smartBoxSn.length() - 4);

        String targetWifiSSID = "MideaHome" + snEnd6;
        String targetWifiSSID1 = "Midea_AC" + snEnd4;
        String targetWifiSSID2 = "Midea" + snEnd6;

        boolean isSameSSID = false;

        String nameStr[] = { targetWifiSSID, targetWifiSSID1, targetWifiSSID2 };
        for (int i = 0; i < nameStr.length; i++) {
            if (nameStr[i].equals(ssid)) {
                isSameSSID = true;
                break;
            }
        }

        Log.i("WifiSetting", "is jump: startfind: " + startfind + " isSameSSID: " + isSameSSID + " xpgWifiAdmin.isWifiConnected(getApplicationContext()): "
                + xpgWifiAdmin.isWifiConnected(getApplicationContext()));

        // 已经连接到指定的wifi 跳转到 下一页
        if (startfind && isSameSSID && xpgWifiAdmin.isWifiConnected(getApplicationContext())) {
            result = true;
            startfind = false;
            nextStep();
        }
        
        return result;
    }

    public void nextStep() {
        Log.e("WifiSetting", "nextStep");
        // Cleared first so that further connection events for the same hotspot do not open the
        // next screen a second time.
        targetResult = null;

        // 连接成功后 停止连接超时定时器
        stopOverTimer();
        // 停止显示页面
        dissLoadingDialog();

        // 跳转页面
        Intent intent = new Intent(this.getApplicationContext(), SmartBoxWifiActivity.class);
        intent.putExtra("EXTRA_LAST_CONNECT_WIFI", lastSSID);

        String inputBoxSN = inputSNEdt.getText().toString().trim();

        // The SN is read again from the input field, so the next screen gets the same trimmed text
        // that the candidates were built from.
        intent.putExtra("EXTRA_WIFI_CONFIGER_SN", inputBoxSN);

        startActivity(intent);
    }

    @Override
    public void dataReceive(MMessage msg) {
        Log.i("WifiSetting", "dataReceive");
    }

    @Override
    public void error(MError msg) {
        Log.i("WifiSetting", "on error");
    }

}
