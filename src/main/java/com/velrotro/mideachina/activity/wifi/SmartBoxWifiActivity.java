/*
 * Finds a nearby smart box, lets the user pick a home Wi-Fi network and password, sends that
 * configuration to the box, and then moves the phone onto the chosen network. onStart starts a box
 * scan. dataReceive reacts to the box manager: action 4 keeps the first box and schedules a local
 * login, action 39 starts a Wi-Fi scan, and action 12 saves serial numbers and switches the
 * phone's Wi-Fi. Scan results arrive in wifiScanEnd, are filtered, and are turned into list rows
 * on mHandler. targetSmartBox and targetWifiInfo are the shared state that the refresh button
 * clears and the OK button requires.
 */
package com.velrotro.mideachina.activity.wifi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MWifiInfo;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.wifidemo.XPGWifiAdmin;
import com.velrotro.wifidemo.XPGWifiScanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartBoxWifiActivity extends SimpleActivity implements
		XPGWifiScanListener {

	/**
	 * Message codes handled by mHandler.
	 */
	private final static int Scan_SmartBox_Finish = 10;
	private final static int Show_Ap_List = 11;
	protected static final int BACK_TO_LOGIN = 14;

	/**
	 * SSID passed in by the caller. When it is present in the scanned list, Show_Ap_List
	 * preselects it.
	 */
	private String lastConnectWifi;

	private RelativeLayout wifiListContent;
	private LinearLayout showResultContentLayout;

	private RelativeLayout showNameLayout;
	private TextView showWifiTv;
	private ImageView jianTouImage;
	private ListView listView;
	private EditText pwdEdt;
	private Button sureBtn;

	private Button reconfigerBtn;

	private WifiListSpinnerAdapter wifiListSpinnerAdapter;

	private XPGWifiAdmin xpgWifiAdmin;

	private List<ScanResult> resultList;

	private MWifiInfo targetWifiInfo;

	private MBox targetSmartBox;

	/**
	 * Set in initUI and cleared in onResume, so onStart scans only on the first start after
	 * creation, not on a return from another screen.
	 */
	private boolean isOncreate;

	/**
	 * Records that onPause removed a queued Scan_SmartBox_Finish, so onResume can send it again.
	 */
	private boolean boxLoginPending;

	/**
	 * Matches one character in the CJK unified ideographs range. doFilter drops any SSID that
	 * contains such a character anywhere.
	 */
	private String regEx = "[\u4e00-\u9fa5]"; // 匹配一个中文字符
	private Pattern pat = Pattern.compile(regEx);

	/**
	 * Serial number from the caller, saved together with the box serial when action 12 arrives.
	 */
	private String inputSN;

	/**
	 * Non-null from showInfoDialog until destroy or cancel. overTimer uses it to decide whether to
	 * return to login.
	 */
	private AlertDialog infoDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Either extra may be null. A null inputSN is later saved as the text "null", because
		// string concatenation turns null into that word.
		lastConnectWifi = getIntent().getStringExtra("EXTRA_LAST_CONNECT_WIFI");
		inputSN = getIntent().getStringExtra("EXTRA_WIFI_CONFIGER_SN");

		xpgWifiAdmin = XPGWifiAdmin.getInstance(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Converts resultList into rows, leaving out the network the phone is on now. Security is
	 * taken from capabilities: "[WPA2-PSK-CCMP][ESS]" gives WPA2, "[WPA-PSK-TKIP][ESS]" gives WPA,
	 * and "[ESS]" gives NONE. WPA2 is tested first because "WPA2" also contains "WPA". An empty
	 * capabilities string is treated as WPA.
	 */
	protected List<MWifiInfo> getMWifiInfo() {

		// Android's getSSID wraps the name in double quotes. They are removed so the name compares
		// equal to ScanResult.SSID, which is unquoted.
		String currSSID = xpgWifiAdmin.getCurrentWifiInfo().getSSID()
				.replace("\"", "");
		List<MWifiInfo> wifiInfoList = new ArrayList<MWifiInfo>();
		// Returns an empty list, never null. The adapter then shows no rows.
		if (resultList == null || resultList.isEmpty()) {
			return wifiInfoList;
		}

		for (ScanResult tempSR : resultList) {
			String sSID = tempSR.SSID;
			int rssi = tempSR.level;
			String capabilities = tempSR.capabilities;

			if (TextUtils.isEmpty(capabilities)) {
				capabilities = "WPA";
			}

			String settingFlag;
			if (capabilities.contains("WPA2")) {
				settingFlag = "WPA2";
			} else if (capabilities.contains("WPA")) {
				settingFlag = "WPA";
			} else {
				settingFlag = "NONE";
			}
			if (!sSID.equals(currSSID)) {
				MWifiInfo mWifiInfo = new MWifiInfo();
				mWifiInfo.setSsid(sSID);
				mWifiInfo.setRssi(rssi);
				mWifiInfo.setSecurityFlag(settingFlag);
				wifiInfoList.add(mWifiInfo);
			}

		}
		return wifiInfoList;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setText(R.string.btn_string_refresh);
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// resultList must be emptied here, because wifiScanEnd only posts new results
				// while resultList is null or empty.
				if (resultList != null) {
					resultList.clear();
				}
				wifiListSpinnerAdapter.data.clear();
				wifiListSpinnerAdapter.notifyDataSetChanged();
				boolean checkNetStatus = xpgWifiAdmin
						.checkNetStatus(getApplicationContext());
				if (!checkNetStatus) {
					stopTimerAndLoadingDialog();
					Toast.makeText(getApplicationContext(),
							R.string.error_no_net, Toast.LENGTH_SHORT).show();
					onBackPressed();
				} else {
					// Clearing targetSmartBox lets action 4 accept the next box found and makes
					// startScanBox show its loading dialog again.
					targetSmartBox = null;
					targetWifiInfo = null;
					startScanBox();
				}

			}
		});

		setCenterViewLayout(R.layout.center_layout_device_wifi);

		wifiListContent = (RelativeLayout) findViewById(R.id.wifi_list_show_configer_content);
		showResultContentLayout = (LinearLayout) findViewById(R.id.configer_wifi_result_fail);
		showNameLayout = (RelativeLayout) findViewById(R.id.show_wifi_name_layout);
		showWifiTv = (TextView) findViewById(R.id.show_choose_wifi_tv);
		jianTouImage = (ImageView) findViewById(R.id.wifi_name_jiantou_img);
		listView = (ListView) findViewById(R.id.show_wifi_list);
		pwdEdt = (EditText) findViewById(R.id.wifi_list_pwd_edt);
		sureBtn = (Button) findViewById(R.id.wifi_list_ok_btn);
		reconfigerBtn = (Button) findViewById(R.id.wifi_list_reconfiger_btn);

		isOncreate = true;
	}

	@Override
	protected void initData() {
		super.initData();

		wifiListSpinnerAdapter = new WifiListSpinnerAdapter();

		listView.setAdapter(wifiListSpinnerAdapter);

		// Opens on the network list page with the failure panel hidden.
		changePageInit();

	}

	@Override
	protected void initListener() {
		super.initListener();

		showNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the drop-down list and swaps the arrow icon to match.
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
					jianTouImage.setImageResource(R.drawable.top_arrow_2);
				} else {
					listView.setVisibility(View.GONE);
					jianTouImage.setImageResource(R.drawable.down_arrow_2);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				targetWifiInfo = (MWifiInfo) wifiListSpinnerAdapter
						.getItem(position);
				if (targetWifiInfo != null) {
					showWifiTv.setText(targetWifiInfo.getSsid());
				}

				// The list is visible while a row is clicked, so this simulated click runs the
				// toggle above and collapses it.
				showNameLayout.performClick();

			}
		});

		reconfigerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePage();
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The OK button needs a chosen network and a found box, then a live connection,
				// then a non-empty trimmed password, in that order.
				if (targetWifiInfo == null) {
					Toast.makeText(getApplicationContext(),
							R.string.toast_message_select_jiating_net,
							Toast.LENGTH_SHORT).show();
				} else if (targetSmartBox == null) {
					Toast.makeText(getApplicationContext(),
							R.string.error_wifi_setting_no_device,
							Toast.LENGTH_SHORT).show();

				} else {
					boolean checkNetStatus = xpgWifiAdmin
							.checkNetStatus(getApplicationContext());
					if (!checkNetStatus) {
						stopTimerAndLoadingDialog();
						Toast.makeText(getApplicationContext(),
								R.string.error_no_net, Toast.LENGTH_SHORT)
								.show();
						onBackPressed();
					} else {
						String wifiPwd = pwdEdt.getText().toString().trim();
						if (!TextUtils.isEmpty(wifiPwd)) {
							// The password is kept on targetWifiInfo so that action 12 can reuse
							// it to connect the phone.
							targetWifiInfo.setPassword(wifiPwd);
							showLoadingDialog(SmartBoxWifiActivity.this,
									R.string.toast_message_setting_net);
							smartBoxManager.setWifiConfiger(
									targetSmartBox.getBoxSN(), targetWifiInfo);
						} else {
							Toast.makeText(SmartBoxWifiActivity.this,
									R.string.toast_message_wifi_pwd_error,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isOncreate) {
			// Starts the box scan on the first start only.
			startScanBox();
		}

	}

	private void initWifiList() {

		// Results come back through wifiScanEnd, which is only registered between onResume and
		// onPause.
		this.xpgWifiAdmin.startScan();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so a scan that ends while paused is not
		// delivered to this screen.
		xpgWifiAdmin.setXpgScanListener(this);
		isOncreate = false;
		if (boxLoginPending) {
			boxLoginPending = false;
			// Sent without the original 1 s delay.
			mHandler.sendEmptyMessage(Scan_SmartBox_Finish);
		}
	}

	@Override
	protected void onPause() {
		xpgWifiAdmin.setXpgScanListener(null);
		// Drops a pending delayed box login so it cannot run while the screen is paused; it is
		// sent again on resume.
		boxLoginPending = boxLoginPending
				|| mHandler.hasMessages(Scan_SmartBox_Finish);
		mHandler.removeMessages(Scan_SmartBox_Finish);
		// The loading dialog is dismissed whenever the screen pauses.
		dissLoadingDialog();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (infoDialog != null) {
			infoDialog.dismiss();
			infoDialog = null;
		}
		// Stops a queued BACK_TO_LOGIN from opening LoginActivity after the screen is destroyed.
		mHandler.removeMessages(BACK_TO_LOGIN);

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	// 切换到选择网络页面
	public void changePage() {
		changePageInit();
	}

	private void changePageInit() {
		int titleRes = R.string.title_choose_wifi_list;
		setViewVisable(wifiListContent);

		setViewGone(showResultContentLayout);
		setTopTitle(MTextUtils.getFirstUpperText(getString(titleRes)));

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void wifiScanEnd(List<ScanResult> scanResultList) {

		// Only the first batch of results after resultList was emptied is shown. Later scans are
		// ignored until refresh clears it again. Posting to mHandler makes the list change on the
		// handler's thread.
		List<ScanResult> list = doFilter(scanResultList);

		if (resultList == null || resultList.isEmpty()) {
			mHandler.obtainMessage(Show_Ap_List, list).sendToTarget();

		}

	}

	/**
	 * Keeps a result only if its SSID is non-empty, it is not yet kept with the same SSID and
	 * capabilities, and it has no CJK character. Two access points named "Home" with identical
	 * capabilities keep one row. An open "Home" next to a WPA2 "Home" keeps both. Duplicates are
	 * checked against the filtered list, so the first one seen wins.
	 */
	private List<ScanResult> doFilter(List<ScanResult> scanResultList) {
		ArrayList<ScanResult> resultList = new ArrayList<ScanResult>();

		for (ScanResult scanResult : scanResultList) {
			boolean isNotEmptye = false;
			if (!TextUtils.isEmpty(scanResult.SSID)) {
				isNotEmptye = true;
			}
			boolean isNotRepeatWifi = checkWifiRepeate(resultList, scanResult);
			boolean isNotHaveChinese = checkHaveChinese(scanResult);
			if (isNotEmptye && isNotRepeatWifi && isNotHaveChinese) {
				resultList.add(scanResult);
			}

		}

		return resultList;

	}

	/**
	 * Returns true when the SSID has no CJK character, so true means keep.
	 */
	private boolean checkHaveChinese(ScanResult scanResult) {

		Matcher matcher = pat.matcher(scanResult.SSID);
		boolean result = matcher.find();

		return !result;
	}

	private boolean checkWifiRepeate(ArrayList<ScanResult> tempList,
			ScanResult targetResult) {

		boolean isNotHaveRepeat = true;
		// Linear search, so filtering n results costs up to n²/2 comparisons.
		for (ScanResult scanResult : tempList) {
			if (scanResult.SSID.equals(targetResult.SSID)
					&& scanResult.capabilities
							.equals(targetResult.capabilities)) {
				isNotHaveRepeat = false;
				break;
			}
		}
		return isNotHaveRepeat;
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
		boolean checkNetStatus = xpgWifiAdmin
				.checkNetStatus(getApplicationContext());
		// The screen closes only if the connection drops before any network is chosen.
		// Show_Ap_List sets targetWifiInfo whenever it has rows, so a later drop, such as the
		// disconnect done on action 12, keeps the screen open.
		if (!checkNetStatus && targetWifiInfo == null) {
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(), R.string.error_no_net,
					Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

	}

	private void startScanBox() {
		smartBoxManager.startScanSmartBox();
		// The loading dialog is shown only while no box is known yet.
		if (targetSmartBox == null) {
			showLoadingDialog(this, R.string.toast_message_get_wifi_list);
		}
	}

	/**
	 * Keeps its own list. setData copies rows in, so clearing resultList does not empty the
	 * adapter; refresh clears data directly. Every row reports id 0.
	 */
	class WifiListSpinnerAdapter extends BaseAdapter {

		private List<MWifiInfo> data = new ArrayList<MWifiInfo>();

		public WifiListSpinnerAdapter() {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses recycled rows. Only the SSID text is set.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.wifi_list_item, null);
			}

			TextView tv = (TextView) convertView
					.findViewById(R.id.spinner_item_tv);
			String ssid = data.get(position).getSsid();
			tv.setText(ssid);

			return convertView;
		}

		public List<MWifiInfo> getData() {
			return data;
		}

		public void setData(List<MWifiInfo> data) {
			this.data.clear();
			this.data.addAll(data);
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case Scan_SmartBox_Finish:
				// If refresh cleared targetSmartBox before this fired, nothing happens. Otherwise
				// the box is made the application's current box before the local login starts.
				if (targetSmartBox != null) {
					application.setCurrSmartBox(targetSmartBox);
					smartBoxManager.loginLocalBox(targetSmartBox.getBoxSN());
				}

				break;
			case Show_Ap_List:
				// Ends the timeout and the loading dialog that startScanBox started.
				stopOverTimer();

				dissLoadingDialog();

				listView.setEnabled(true);
				resultList = (List<ScanResult>) msg.obj;
				List<MWifiInfo> data = getMWifiInfo();
				Log.i("WifiInfoList", "lastConnectWifi: " + lastConnectWifi
						+ "data: " + data.size() + " " + data.toString());
				if (!data.isEmpty()) {

					// Prefers lastConnectWifi, otherwise the first row. With lastConnectWifi
					// "Office" and rows [Home, Office], Office is chosen; if Office is absent,
					// Home is chosen. The fallback applies only while targetWifiInfo is still
					// null.
					if (!TextUtils.isEmpty(lastConnectWifi)) {

						for (MWifiInfo mWifiInfo : data) {
							if (lastConnectWifi.equals(mWifiInfo.getSsid())) {
								targetWifiInfo = mWifiInfo;
								break;
							}
						}
						if (targetWifiInfo == null) {
							targetWifiInfo = data.get(0);
						}
					} else {
						targetWifiInfo = data.get(0);
					}

					Log.d("WifiInfoList",
							"targetWifiInfo: " + targetWifiInfo.toString());
					if (targetWifiInfo != null
							&& !TextUtils.isEmpty(targetWifiInfo.getSsid())) {
						showWifiTv.setText(targetWifiInfo.getSsid().trim());
					}

				}

				// Runs even for an empty list, which clears the drop-down.
				wifiListSpinnerAdapter.setData(data);
				wifiListSpinnerAdapter.notifyDataSetChanged();

				break;
			case BACK_TO_LOGIN:
				dissLoadingDialog();

				Intent intent = new Intent(SmartBoxWifiActivity.this,
						LoginActivity.class);
				// CLEAR_TOP removes the activities above an existing LoginActivity. AUTO_LOGIN
				// false is passed with it, and this screen finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("AUTO_LOGIN", false);
				startActivity(intent);
				finish();

				break;
			}
		}
	};

	/**
	 * Returns the first filtered result whose SSID matches exactly, or null if none matches.
	 */
	private ScanResult findTargetScanResult(String ssid) {

		StringBuffer sb = new StringBuffer();

		ScanResult result = null;
		sb.append("count: " + resultList.size());
		for (ScanResult tempScan : resultList) {
			Log.i("ScanResult", "SSID: " + tempScan.SSID + " bssid: "
					+ tempScan.BSSID);
			sb.append("目标：" + ssid + " temp: " + tempScan.SSID);
			if (ssid.equals(tempScan.SSID)) {
				result = tempScan;
				break;
			}
		}

		return result;
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 4: // 扫描到智能盒子

			MBox box = (MBox) msg.getArg1();
			// Scanning stops on any box report. Only the first box is kept while targetSmartBox is
			// null, and its login is delayed by 1000 ms.
			smartBoxManager.stopScanBox();
			if (targetSmartBox == null) {
				targetSmartBox = box;

				Message smessage = mHandler.obtainMessage(Scan_SmartBox_Finish);
				mHandler.sendMessageDelayed(smessage, 1000);
			}

			break;

		case 12: // 网络配置设置成功

			if (targetSmartBox != null) {
				// Saves inputSN as the last configured serial and adds the pair "inputSN&boxSN".
				// For example, "A1" and "B2" give "A1&B2".
				mSharePreferences.setLastConfigerSN(inputSN);
				String addSN = inputSN + "&" + targetSmartBox.getBoxSN();
				mSharePreferences.addConfigerSN(addSN);
			}

			stopOverTimer();
			showLoadingDialog(this, R.string.toast_message_connect_wifi);
			ScanResult targetSR = findTargetScanResult(targetWifiInfo.getSsid());
			// Disconnects the phone from its current Wi-Fi and joins the chosen network with the
			// saved password. If the SSID is not among the scanned results, no connection is
			// attempted and the loading dialog is left up.
			xpgWifiAdmin.disConnectionCurrWifi();
			if (targetSR != null) {
				xpgWifiAdmin.connectWifi(true, targetSR,
						targetWifiInfo.getPassword());
				dissLoadingDialog();
			}
			// Shown in both cases. Its button, or the timeout in overTimer, leads to login.
			showInfoDialog();
			break;
		case 39:

			initWifiList();
			break;

		}
	}

	/**
	 * Stops the box scan. Once the info dialog exists, a timeout also returns to login.
	 */
	@Override
	protected void overTimer() {
		super.overTimer();

		smartBoxManager.stopScanBox();
		if (infoDialog != null) {
			mHandler.sendEmptyMessage(BACK_TO_LOGIN);
		}
	}

	@Override
	public void error(MError msg) {

		super.error(msg);

		// On any error, the timer, the loading dialog and the box scan all stop.
		stopTimerAndLoadingDialog();

		smartBoxManager.stopScanBox();

	}

	public void showInfoDialog() {

		int densityDPI = showDisplay();

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_wifi_show_info, null);

		TextView main_text = (TextView) view.findViewById(R.id.main_text);
		// A density of 240 dpi gives size 19 and 440 dpi gives 18. Above 480 dpi the layout's own
		// size stays.
		if (densityDPI <= 320) {
			main_text.setTextSize(19);
		} else if (densityDPI <= 480) {
			main_text.setTextSize(18);
		}

		infoDialog = new AlertDialog.Builder(this).create();
		infoDialog.setCancelable(false);
		infoDialog.setCanceledOnTouchOutside(false);

		Button logout = (Button) view.findViewById(R.id.back_to_login_btn);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopOverTimer();
				mHandler.sendEmptyMessage(BACK_TO_LOGIN);
			}
		});

		// Width and content are set after show(). Width is 90% of the display, so a 1080 px screen
		// gives 972 px. setContentView replaces the dialog's default content with the inflated
		// view.
		infoDialog.show();
		WindowManager.LayoutParams params = infoDialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		infoDialog.getWindow().setAttributes(params);
		infoDialog.getWindow().setContentView(view);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);
		// A cancel while the info dialog exists stops the timer and forgets the dialog.
		if (infoDialog != null) {
			stopOverTimer();
			infoDialog = null;
		}
	}

	@Override
	public int showDisplay() {

		String TAG = "DISPLAYINFO";

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		Log.e(TAG + "  DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		Log.e(TAG + "  DisplayMetrics", "density=" + density + "; densityDPI="
				+ densityDPI);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Log.e(TAG, "screenWidth=" + screenWidth + "; screenHeight="
				+ screenHeight);

		return densityDPI;

	}

}
