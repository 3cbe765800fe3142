/*
 * Lists smart boxes and Wi-Fi boxes, found either by a local network scan or by a cloud query, and
 * sends a tapped box on to the next screen. Results arrive through the dataReceive and error
 * callbacks from smartBoxManager. Boxes are split into two lists by type, and getBoxByType merges
 * them into one adapter list with a placeholder header row before each group. isRefreshData keeps
 * refreshes from overlapping, a 15-second timer ends any scan or device read, and onPause stops
 * scanning. Outside manager mode, a tapped Wi-Fi box (type 2) first has its device list fetched
 * (action 13), then its MAir (action 20), before MainActivity opens.
 */
package com.velrotro.mideachina.activity.device;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.setting.SettingListActivity;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取局域网内所有Smart Box列表
 */
public class LocalSmartBoxListAcitivity extends SimpleActivity {
	
	/**
	 * Set from the EXTRA_SMART_BOX_MANAGER extra. When true, data comes from scanCloudDeviceList,
	 * the Wi-Fi header is hidden, add buttons show, and taps open box-info or paired-device
	 * screens instead of the control flow.
	 */
	private boolean isFromSmartBoxManager;
	
	private boolean isFromLoginDevcieList;
	/**
	 * True from readData until stopScan; a pull-to-refresh while it is true does not start a
	 * second scan.
	 */
	private boolean isRefreshData;
	
	/**
	 * First device of the Wi-Fi box whose devices were fetched in action 13; action 20 opens
	 * control for it once its MAir arrives.
	 */
	private MDevice targetDevice;
	
	private String queryConstant;
	
	private RelativeLayout wifiTopLayout;
	private TextView showWifiTV;
	private DeviceListItemAdapter smartBosListAdapter;
	private PullToRefreshListView smartBoxListView;
	private ProgressBar processBar;
	
	/**
	 * Marks a Wi-Fi box device read in progress. nextStep sets it, and a result, error, timeout or
	 * network change clears it.
	 */
	private boolean isReadWifiAir;
	
	/**
	 * Holds boxes of type 2; smartBoxList holds every other type. The two Add entries are
	 * placeholder header rows with types 998 and 999.
	 */
	private List<MBox> wifiBoxList;
	private MBox wifiBoxAdd;
	
	private List<MBox> smartBoxList;
	private MBox smartBoxAdd;
	
	/**
	 * Message 101 is posted 100 ms after each pull so the pull indicator closes even while a scan
	 * continues; the progress bar tracks the scan instead.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (smartBoxListView != null) {
					smartBoxListView.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// initUI and initData read these flags, so they are taken from the intent before
		// super.onCreate, keeping them set for any setup the base call starts.
		isFromSmartBoxManager = intent.getBooleanExtra("EXTRA_SMART_BOX_MANAGER", false);
		isFromLoginDevcieList = intent.getBooleanExtra("EXTRA_SMART_BOX_FROM_LOGIN_DEVICE_LIST", false);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_box_list)));
		initLeftBtn(null, new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setCenterViewLayout(R.layout.center_layout_device_manager);
		
		// The right settings button shows only in control model 1.
		if (application.getControlModel() == 1) {
			setViewVisable(rightBtn);
		} else {
			setViewGone(rightBtn);
		}
		
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login_device_more_icon_selector, 0, 0);
		rightBtn.setPadding(0, PxUtil.dip2px(getApplicationContext(), 8), 0, 0);
		rightBtn.setBackgroundDrawable(null);
		
		initRightBtn(null, new OnClickListener(){
			@Override
			public void onClick(View v) {
				nextAcitivty(SettingListActivity.class);
			}
		});
		
		wifiTopLayout = (RelativeLayout) findViewById(R.id.wifi_top_layout);
		
		showWifiTV = (TextView) findViewById(R.id.show_curr_wifi);
		processBar = (ProgressBar) findViewById(R.id.refresh_process);
		smartBoxListView = (PullToRefreshListView) findViewById(R.id.device_manager_device_list);
		if (!isFromSmartBoxManager) {
			setViewVisable(wifiTopLayout);
		} else {
			setViewGone(wifiTopLayout);
		}
		setViewGone(processBar);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// Used as the prefix of the scan-failure toast in error().
		queryConstant = getString(R.string.info_dialog_stringConstant_query);
		
		smartBosListAdapter = new DeviceListItemAdapter();
		smartBoxListView.setAdapter(smartBosListAdapter);
		
		// The lists and placeholders must exist before getBoxByType runs, which draws the two
		// header rows even when no box is known.
		smartBoxList = new ArrayList<>();
		wifiBoxList = new ArrayList<>();
		smartBoxAdd = new MBox();
		smartBoxAdd.setBoxName("ADD_SMART_BOX");
		smartBoxAdd.setBoxSN("SMART_BOX_ADD");
		smartBoxAdd.setBoxType(999);
		
		wifiBoxAdd = new MBox();
		wifiBoxAdd.setBoxName("ADD_WIFI_BOX");
		wifiBoxAdd.setBoxSN("SMART_WIFI_ADD");
		wifiBoxAdd.setBoxType(998);
		getBoxByType();
	}
	
	private void initCurrWifiShow() {
		StringBuffer sb = new StringBuffer();
		try {
			// Surrounding quotes are stripped from the SSID. If any step throws, the label is set
			// to empty text.
			String ssid = XPGWifiAdmin.getInstance(getApplicationContext()).getCurrentWifiInfo().getSSID().replace("\"", "");
			sb.append(getString(R.string.show_curr_wifi_ssid) + ssid);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		showWifiTV.setText(sb.toString());
	}
	
	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
		super.netStatusChange(netInfo, currentWifi);
	}
	
	@Override
	protected void netDisconnected() {
		super.netDisconnected();
		if (smartBoxListView != null) {
			smartBoxListView.onRefreshComplete();
		}
		// Clearing both flags lets the next pull or resume start a fresh read.
		isRefreshData = false;
		isReadWifiAir = false;
		processBar.setVisibility(View.GONE);
		showWifiTV.setText(getString(R.string.show_curr_wifi_ssid));
	}
	
	@Override
	protected void netReconnected() {
		initCurrWifiShow();
		isRefreshData = false;
		isReadWifiAir = false;
	}
	
	/**
	 * Rows come out as: smart box header, smart boxes, Wi-Fi header, Wi-Fi boxes. For example, two
	 * smart boxes and one Wi-Fi box give five rows, with headers at positions 0 and 3.
	 */
	private void getBoxByType() {
		List<MBox> newBoxData = new ArrayList<MBox>();
		newBoxData.add(smartBoxAdd);
		
		newBoxData.addAll(smartBoxList);
		
		newBoxData.add(wifiBoxAdd);
		newBoxData.addAll(wifiBoxList);
		
		if (smartBosListAdapter != null) {
			smartBosListAdapter.setData(newBoxData);
		}
	}
	
	/**
	 * Case-insensitive SN match across both lists. Action 4 uses it to drop a box that is already
	 * listed.
	 */
	private boolean isAdd(MBox box) {
		boolean result = false;
		if (smartBoxList != null) {
			for (MBox tempBox : smartBoxList) {
				if (tempBox.getBoxSN().equalsIgnoreCase(box.getBoxSN())) {
					result = true;
					break;
				}
			}
		}
		if (!result && wifiBoxList != null) {
			for (MBox tempBox : wifiBoxList) {
				if (tempBox.getBoxSN().equalsIgnoreCase(box.getBoxSN())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		if (smartBoxListView != null) {
			smartBoxListView.setLoadingDrawable(null);
			smartBoxListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull during a running scan only closes the indicator and leaves the
					// current scan and its lists alone.
					if (!isRefreshData) {
						readData(true);
					}
					handler.sendEmptyMessageDelayed(101, 100);
				}

			});
			smartBoxListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's box comes from the view tag set in getView. Header rows are
					// ignored here; their add button handles them.
					MBox box = (MBox) view.getTag();
					if (box.getBoxType() == 999 || box.getBoxType() == 998) {
						return;
					}
					
					application.setCurrSmartBox(box);
					if (isFromSmartBoxManager) {
						if (box.getBoxType() != 2) {
							Intent intent = new Intent(getApplicationContext(), SmartBoxInfoActivity.class);
							startActivity(intent);
						} else {
							// Only the first device of a type-2 box is used, and get(0) needs its
							// device list to be non-empty.
							MDevice mDevice = (MDevice) box.getDeviceList().get(0);
							application.setCurrDevice(mDevice);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), PairedDeviceActivity.class);
							intent.putExtra("Curr_Manager_Device_Box_SN", mDevice.getBoxSN());
							intent.putExtra("Curr_Manager_Device", mDevice.getDeviceSubCode());
							intent.putExtra("EXTRA_SMART_BOX_MANAGER", true);
							startActivity(intent);
						}
					} else {
						// Scanning stops before leaving so no further results land in the lists.
						stopScan();
						nextStep(box);
					}
				}
			});
		}
	}
	
	/**
	 * The box type extra is 2 for Wi-Fi and 1 for a smart box, the same values the lists are split
	 * on.
	 */
	private void addDevice(boolean isWifi){
		Intent intent = new Intent(this, UpdateSmartBoxNameActivity.class);
		intent.putExtra("Extra_Bind_SMARTBOX", true);
		if (isWifi) {
			intent.putExtra("Extra_Bind_BOX_TYPE", 2);
		} else {
			intent.putExtra("Extra_Bind_BOX_TYPE", 1);
		}
		intent.putExtra("EXTRA_SMART_BOX_MANAGER", true);
		startActivity(intent);
	}
	
	/**
	 * Non-Wi-Fi boxes open the device list in local control for that SN. Wi-Fi boxes start an
	 * async read that is answered through dataReceive, action 13 then action 20, under a 15-second
	 * timer.
	 */
	protected void nextStep(MBox box){
		if (box.getBoxType() != 2) {
			Intent intent = new Intent(this, LoginDeviceListActivity.class);
			intent.putExtra("LOCAL_CONTROL", true);
			intent.putExtra("LOCAL_CONTROL_SMARTBOX", box.getBoxSN());
			startActivity(intent);
		} else {
			isReadWifiAir = true;
			startOverTimer(15*1000);
			showLoadingDialog(this, R.string.info_dialog_getDevice);
			smartBoxManager.getDeviceFromSmartBox(box.getBoxSN());
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads only when the network is up, as a non-refresh read.
		if (XPGWifiAdmin.getInstance(getApplicationContext()).checkNetStatus(getApplicationContext())) {
			initCurrWifiShow();
			readData(false);
		}
	}
	
	/**
	 * Clears both lists and stops any earlier scan, then starts either the cloud query or the
	 * local scan. The 15-second timer ends in overTimer if nothing stops it first.
	 */
	private void readData(boolean isRefresh) {
		if (!XPGWifiAdmin.getInstance(getApplicationContext()).checkNetStatus(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.error_check_network, Toast.LENGTH_SHORT).show();
		} else {
			clearData();
			smartBoxManager.stopScanBox();
			
			isRefreshData = true;
			startOverTimer(15*1000);
			processBar.setVisibility(View.VISIBLE);
			if (isFromSmartBoxManager) {
				smartBoxManager.scanCloudDeviceList(application.getCurrUser());
			} else {
				startScanLocal();
			}
		}
	}
	
	private void startScanLocal() {
		smartBoxManager.startScanSmartBox();
	}
	
	private void stopScan() {
		isRefreshData = false;
		stopTimerAndLoadingDialog();
		processBar.setVisibility(View.GONE);
		smartBoxManager.stopScanBox();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopScan();
	}
	
	/**
	 * On timeout the list is redrawn with whatever was found, and the scan is stopped.
	 */
	@Override
	protected void overTimer() {
		super.overTimer();
		getBoxByType();
		stopScan();
		if (isReadWifiAir) {
			isReadWifiAir = false;
		}
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// Action 3 delivers a whole list and appends it without a duplicate check. Action 4
		// delivers one box at a time and skips SNs already present.
		case 3:
			stopTimerAndLoadingDialog();
			List<MBox> newList = (List<MBox>) msg.getArg1();
			for (MBox mBox : newList) {
				if (mBox.getBoxType() != 2) {
					smartBoxList.add(mBox);
				} else {
					wifiBoxList.add(mBox);
				}
			}
			getBoxByType();
			break;
		case 4:
			dissLoadingDialog();
			MBox newBox = (MBox) msg.getArg1();
			if (!isAdd(newBox)) {
				if (newBox.getBoxType() != 2) {
					smartBoxList.add(newBox);
				} else {
					wifiBoxList.add(newBox);
				}
				getBoxByType();
			}
			break;
		// If the box has no devices, the loading dialog is closed and nothing follows.
		case 13:
			stopOverTimer();
			MBox box = (MBox) msg.getArg1();
			if (!box.getDeviceList().isEmpty()) {
				// A second 15-second timer covers the MAir request, which is answered by action
				// 20.
				targetDevice = (MDevice) box.getDeviceList().get(0);
				startOverTimer(15*1000);
				SmartBoxSDKManager.getInstance().getMAir(targetDevice);
			} else {
				stopTimerAndLoadingDialog();
				isReadWifiAir = false;
			}
			break;
		case 20:
			stopTimerAndLoadingDialog();
			isReadWifiAir = false;
			MAir mAir = (MAir) msg.getArg1();
			application.setCurrMAir(mAir);
			// With no target device, error code -9 is reported through error().
			if (targetDevice != null) {
				nextStep(targetDevice);
			} else {
				MError err = new MError();
				err.setErrorCode(-9);
				error(err);
			}
			break;
		default:
			break;
		}
	}
	
	public void nextStep(MDevice device) {
		application.setCurrDevice(device);
		AirFunCheckManager.getInstance().setTargetSN(device.getDeviceSubCode());
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		intent.putExtra("Curr_Manager_Device_Box_SN", device.getBoxSN());
		intent.putExtra("Curr_Manager_Device", device.getDeviceSubCode());
		startActivity(intent);
	}
	
	@Override
	public void error(MError msg) {
		// Action 40 errors are dropped before even the base class handles them.
		if (msg.getAction() == 40) {
			return;
		}
		
		super.error(msg);
		
		switch (msg.getAction()) {
		case 3:
		case 4:
		case 13:
			if (processBar != null) {
				processBar.setVisibility(View.GONE);
			}
			stopTimerAndLoadingDialog();
			// The failure toast and reset only happen when no box has been found at all.
			if (smartBoxList.isEmpty() && wifiBoxList.isEmpty()) {
				Toast.makeText(getApplicationContext(), queryConstant + application.getErrorString(msg.getErrorCode()), Toast.LENGTH_SHORT).show();
				// Clearing and redrawing leaves only the two header rows.
				clearData();
				getBoxByType();
			}
			break;
		case 20:
			isReadWifiAir = false;
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}
	
	private void clearData() {
		if (this.smartBoxList != null) {
			this.smartBoxList.clear();
		}
		if (this.wifiBoxList != null) {
			this.wifiBoxList.clear();
		}
	}
	
	@Override
	public void onBackPressed() {
		// When the screen was opened from neither caller, going back logs out. From manager mode,
		// the settings list is brought back with CLEAR_TOP before this screen finishes.
		if (!isFromSmartBoxManager && !isFromLoginDevcieList) {
			logout();
		}
		if (isFromSmartBoxManager) {
			Intent intent = new Intent(this, SettingListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	
	/**
	 * Rows are bound from the adapter's own copy of the merged list. Header placeholders show a
	 * group label and, in manager mode, an add button; real boxes show a name and the tail of
	 * their SN.
	 */
	public class DeviceListItemAdapter extends BaseAdapter{
		private List<MBox> data = new ArrayList<MBox>();
		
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
			// Every row reports id 0, so nothing relies on item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below sets the visibility of every part it uses;
			// otherwise a header view reused for a box, or the reverse, would show stale parts.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_smartbox, null);
			}
			
			MBox mDevice = data.get(position);
			convertView.setTag(mDevice);
			
			// 正常设备的控件
			TextView devcieType = (TextView) convertView.findViewById(R.id.smartbox_item_icon_txt);
			
			// 特殊设备的布局
			TextView addTypeShow = (TextView) convertView.findViewById(R.id.show_type_tv);
			// 整体显示
			RelativeLayout contentLayout = (RelativeLayout) convertView.findViewById(R.id.smartbox_list_content);
			// 手动添加
			RelativeLayout addLayout = (RelativeLayout) convertView.findViewById(R.id.show_type_item_layout);
			RelativeLayout tempLayout = (RelativeLayout) convertView.findViewById(R.id.smart_box_temp_layout); 
			Button addButton = (Button) convertView.findViewById(R.id.add_smartbox_btn);
			
			if (mDevice != null) {
				if (mDevice.getBoxType() == 999 || mDevice.getBoxType() == 998) {
					contentLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
					
					
					if (isFromSmartBoxManager) {
						addButton.setVisibility(View.VISIBLE);
					} else {
						addButton.setVisibility(View.GONE);
					}
					
					if (mDevice.getBoxType() == 999) {
						addTypeShow.setText(getString(R.string.smart_box_name));
						tempLayout.setVisibility(View.GONE);
					} else {
						tempLayout.setVisibility(View.GONE);
						addTypeShow.setText(getString(R.string.wifi_devcie_name));
					}
					// The listener is set again on each bind so it acts on this row's placeholder:
					// 999 adds a smart box, 998 a Wi-Fi box.
					addButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mDevice.getBoxType() == 999) {
								addDevice(false);
							} else {
								addDevice(true);
							}
						}
					});
				} else {
					addButton.setVisibility(View.GONE);
					tempLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					
					// The label defaults to "SmartBox", becomes the Wi-Fi label for type 2, and a
					// stored box name overrides both.
					String name = "SmartBox";
					String sn = mDevice.getBoxSN();
					if (mDevice.getBoxType() == 2) {
						name = getString(R.string.wifi_name);
					}
					if (!TextUtils.isEmpty(mDevice.getBoxName())) {
						name = mDevice.getBoxName();
					}
					// Only the last six characters of the SN are shown; for example, an SN ending
					// in 123456 shows "123456".
					sn = sn.substring(sn.length() - 6);
					devcieType.setText(name + " : " + sn);
				}
			}
			
			return convertView;
		}
		
		public List<MBox> getData() {
			return data;
		}
		
		/**
		 * Clears the list and copies the entries in, so later changes to the passed list do not
		 * alter the rows until the next setData.
		 */
		public void setData(List<MBox> data) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
		
	}

}
