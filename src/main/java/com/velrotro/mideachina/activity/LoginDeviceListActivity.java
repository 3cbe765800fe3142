/*
 * Shows the signed-in user's controller boxes as a pull-to-refresh list, where each row is a box
 * with a three-column grid of its devices. onResume starts a 60-second timer and a loading dialog,
 * then asks smartBoxManager for devices: from the current box when the control model is 1,
 * otherwise from the cloud. Replies come back through dataReceive, which posts them to the
 * handler. The handler splits the boxes into ordinary and WiFi boxes, folds the first device of
 * each WiFi box into one synthetic "WIFI_KONG_TIAO" row, and refills the adapter. Tapping a device
 * either opens pairing (in edit mode) or requests its report through getMAir, whose action-20
 * reply opens MainActivity. Edit mode, switched only through showEditMode, changes the title,
 * disables pull-to-refresh and lets online boxes show an add-device tile of type 999.
 */
package com.velrotro.mideachina.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.device.DeviceConfigerActivity;
import com.velrotro.mideachina.activity.device.PairedDeviceActivity;
import com.velrotro.mideachina.activity.setting.SettingListActivity;
import com.velrotro.mideachina.activity.user.PhoneMessageActivity;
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

/***
 * 设备列表
 * 
 */
public class LoginDeviceListActivity extends SimpleActivity {

	private LinearLayout noDeviceLayout;
	private PullToRefreshListView smartBoxListView;
	private LinearLayout showStatusLayout;
	private Button deviceEdtBtn;
	private TextView showNetStatusTV;
	private Button showAddSmartBoxTv;
	private Button showAddWifiTv;
	private RelativeLayout bottomLayout;
	/**
	 * Boxes whose type is not 2, rebuilt on each Read_Appliance_Finish; findTargetBox searches
	 * these first.
	 */
	private List<MBox> smartBoxList;
	/**
	 * Boxes of type 2, rebuilt with smartBoxList; only the first device of each reaches the list,
	 * through the synthetic WiFi row.
	 */
	private List<MBox> wifiBoxList;
	private SmartBoxListAdapter smartBoxListAdapter;
	/**
	 * Set only by showEditMode; it decides where a grid tap leads, whether add tiles are kept, and
	 * whether pull-to-refresh reloads.
	 */
	private boolean isEdit;
	/**
	 * Read from the launching intent. While true in cloud mode, onStart shows the bind dialog and
	 * onResume skips the cloud scan; either dialog button clears it.
	 */
	private boolean isShowBindPhoneDialog;
	/**
	 * True from a device tap until the action-20 report arrives, the timer expires or an action-20
	 * error comes in; dataReceive ignores reports while it is false.
	 */
	private boolean isReadAir;
	private Dialog bindDialog;

	/**
	 * "what" codes for the handler below.
	 */
	protected static final int SHOW_ERROR = 14;
	protected static final int Read_Appliance_Finish = 13;
	protected static final int REFRESH_COMPLETE = 15;
	protected static final int AFTER_GET_DEVCIE_LIST = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent();
		// Read before super.onCreate so the flag is already set when onStart runs.
		isShowBindPhoneDialog = getIntent().getBooleanExtra(
				"isShowBindPhone", false);
		super.onCreate(savedInstanceState);
		// bottomLayout and noDeviceLayout are only assigned in initUI, so this relies on
		// super.onCreate having run it. Both stay hidden until the first Read_Appliance_Finish
		// chooses between the list and the empty state.
		bottomLayout.setVisibility(View.GONE);
		noDeviceLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils
				.getFirstUpperText(getString(R.string.titile_select_device)));
		setViewVisable(leftBtn);
		initLeftBtn(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 控制模式 1: 本地控制
		if (application.getControlModel() == 1) {
			// In local mode the settings button is hidden; showEditMode applies the same rule when
			// edit mode ends.
			setViewGone(rightBtn);
		} else {
			setViewVisable(rightBtn);
		}
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.login_device_more_icon_selector, 0, 0);
		rightBtn.setPadding(0, PxUtil.dip2px(getApplicationContext(), 8), 0, 0);
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setSoundEffectsEnabled(true);
		// The right button has two roles: in edit mode it shows the yes icon and ends edit mode,
		// otherwise it opens settings.
		initRightBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEdit) {
					showEditMode(false);
				} else {
					nextAcitivty(SettingListActivity.class);
				}
			}
		});
		// The views below live in this center layout, so they can only be found after it is set.
		setCenterViewLayout(R.layout.center_layout_login_device_list);
		showStatusLayout = (LinearLayout) findViewById(R.id.show_device_status_layout);
		noDeviceLayout = (LinearLayout) findViewById(R.id.no_device_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.login_device_list_bottom_layout);
		deviceEdtBtn = (Button) findViewById(R.id.login_device_list_add_devcie_btn);
		showNetStatusTV = (TextView) findViewById(R.id.add_device_show_info);
		showAddSmartBoxTv = (Button) findViewById(R.id.show_add_smart_box_tv);
		showAddWifiTv = (Button) findViewById(R.id.show_add_wifi_tv);
		smartBoxListView = (PullToRefreshListView) findViewById(R.id.login_device_listview);
		initAddSmartBoxTVINFO();
		if (application.getControlModel() == 1) {
			// INVISIBLE rather than GONE, so the status area keeps its space in local mode.
			showStatusLayout.setVisibility(View.INVISIBLE);
		} else {
			showStatusLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void netDisconnected() {
		super.netDisconnected();
		// Stops the pull-to-refresh spinner. The null check is needed because recycle drops the
		// list view.
		if (smartBoxListView != null) {
			smartBoxListView.onRefreshComplete();
		}
	}

	/**
	 * tip 初始化 当没有设备的时候 显示tip
	 */
	private void initAddSmartBoxTVINFO() {
		// The two listeners differ only in Extra_Bind_BOX_TYPE; the other extras tell
		// DeviceConfigerActivity that binding was started from this list and not from box
		// management.
		showAddSmartBoxTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getApplicationContext(),
						DeviceConfigerActivity.class);
				// 盒子类型 1: 智能盒子
				it.putExtra("Extra_Bind_BOX_TYPE", 1);
				it.putExtra("Extra_Bind_SMARTBOX", true);
				it.putExtra("EXTRA_SMART_BOX_MANAGER",
						false);
				it.putExtra("EXTRA_SMART_BOX_FROM_LOGIN_DEVICE_LIST",
						true);
				startActivity(it);
			}
		});

		showAddWifiTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getApplicationContext(),
						DeviceConfigerActivity.class);
				// 盒子类型 2: WiFi
				it.putExtra("Extra_Bind_BOX_TYPE", 2);
				it.putExtra("Extra_Bind_SMARTBOX", true);
				it.putExtra("EXTRA_SMART_BOX_MANAGER",
						false);
				it.putExtra("EXTRA_SMART_BOX_FROM_LOGIN_DEVICE_LIST",
						true);
				startActivity(it);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// The adapter starts with empty lists. The handler, onStop and recycle all work on its
		// boxList directly.
		smartBoxListAdapter = new SmartBoxListAdapter();
		smartBoxListView.setAdapter(smartBoxListAdapter);
	}

	/**
	 * Reached from dataReceive action 18. Levels 1 to 5 map to array indexes 5 down to 1, and any
	 * other level maps to 0; for example, level 2 gives index 4. server_net_status therefore needs
	 * at least six entries. The chosen entry is coloured and appended to the label text, then
	 * rendered with Html.fromHtml.
	 */
	public void updateNetStatus(int level) {
		String[] statusStrs = getResources().getStringArray(
				R.array.server_net_status);
		int index = 0;
		switch (level) {
		case 1:
			index = 5;
			break;

		case 2:
			index = 4;
			break;

		case 3:
			index = 3;
			break;

		case 4:
			index = 2;
			break;

		case 5:
			index = 1;
			break;

		default:
			index = 0;
			break;
		}
		String msg = statusStrs[index];
		String showText = new StringBuilder(
				getString(R.string.show_net_status_txt)).append(
				MTextUtils.getColorText("#4388bc", msg)).toString();
		showNetStatusTV.setText(Html.fromHtml(showText));
	}

	@Override
	protected void initListener() {
		super.initListener();
		deviceEdtBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showEditMode(true);
			}
		});

		smartBoxListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pulling is ignored in edit mode, which also switches pull mode to
						// DISABLED.
						if (!isEdit) {
							refreshData();
						}
					}
				});
	}

	/**
	 * Applies edit mode to the chrome only: the title, the refresh mode, the right button's icon
	 * and visibility, and the left button and bottom bar. It does not refresh the adapter, so add
	 * tiles appear or disappear the next time rows are bound.
	 */
	private void showEditMode(boolean isEditMode) {
		isEdit = isEditMode;
		if (isEditMode) {
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.btn_text_add_device)));
			if (smartBoxListView != null) {
				smartBoxListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else {
			setTopTitle(MTextUtils
					.getFirstUpperText(getString(R.string.titile_select_device)));
			if (smartBoxListView != null) {
				smartBoxListView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		// One value hides both the left button and the bottom bar in edit mode.
		int bottomVisible = isEditMode ? View.GONE : View.VISIBLE;
		int rightRes = isEditMode ? R.drawable.yes_icon_selector
				: R.drawable.login_device_more_icon_selector;
		if (isEdit) {
			// As the confirm button it is shown even in local mode, where it is normally hidden.
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			if (application.getControlModel() == 1) {
				rightBtn.setVisibility(View.GONE);
			} else {
				rightBtn.setVisibility(View.VISIBLE);
			}
		}
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, rightRes, 0, 0);
		leftBtn.setVisibility(bottomVisible);
		bottomLayout.setVisibility(bottomVisible);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The dialog appears only in cloud mode (model 2). The isShowing check keeps a second copy
		// from opening when the activity restarts while the first is still up.
		if (isShowBindPhoneDialog
				&& application.getControlModel() == 2
				&& (bindDialog == null || !bindDialog.isShowing())) {
			showBindDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is requested when the network check fails. Local mode reloads on each resume.
		// Cloud mode waits while the bind dialog is pending, and that dialog's "no" button loads
		// the list instead.
		if (XPGWifiAdmin.getInstance(getApplicationContext()).checkNetStatus(
				getApplicationContext())) {
			if (application.getControlModel() == 1) {
				// If no reply arrives within 60000 ms, overTimer clears the spinner and shows the
				// timeout error.
				startOverTimer(60000);
				showLoadingDialog(this,
						R.string.info_dialog_refresh_smart_box_list);
				scanDeviceFromLocal();
			} else if (!isShowBindPhoneDialog) {
				startOverTimer(60000);
				showLoadingDialog(this,
						R.string.info_dialog_refresh_smart_box_list);
				scanDeviceFromCloud();
			}
		}
	}

	/**
	 * Used by pull-to-refresh, the bind dialog, error 5003 and onCancel. Unlike onResume, it
	 * starts no timer and no loading dialog.
	 */
	private void refreshData() {
		if (application.getControlModel() == 1) {
			scanDeviceFromLocal();
		} else {
			scanDeviceFromCloud();
		}
	}

	private void scanDeviceFromLocal() {
		MBox currSmartBox = application.getCurrSmartBox();
		// Local scanning needs a current box; when there is none, no request is made.
		if (currSmartBox != null) {
			smartBoxManager.getDeviceFromSmartBox(currSmartBox.getBoxSN());
		}
	}

	private void scanDeviceFromCloud() {
		smartBoxManager.scanCloudDeviceList(application.getCurrUser());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Returns the screen to its hidden, non-edit state so the next resume starts clean.
		bottomLayout.setVisibility(View.GONE);
		noDeviceLayout.setVisibility(View.GONE);
		showEditMode(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Empties the rows while the activity is not visible; onResume loads them again.
		if (smartBoxListAdapter != null) {
			if (smartBoxListAdapter.boxList != null) {
				smartBoxListAdapter.boxList.clear();
			}
			smartBoxListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after finish from onBackPressed. It drops the adapter and the list view, so later
	 * callbacks depend on the null checks around them.
	 */
	public void recycle() {
		dissLoadingDialog();
		if (smartBoxListAdapter != null) {
			smartBoxListAdapter.recycle();
			if (smartBoxListAdapter.boxList != null) {
				smartBoxListAdapter.boxList.clear();
			}
			smartBoxListAdapter = null;
		}

		if (smartBoxListView != null) {
			smartBoxListView = null;
		}
		if (wifiBoxList != null) {
			wifiBoxList.clear();
			wifiBoxList = null;
		}
		if (smartBoxList != null) {
			smartBoxList.clear();
			smartBoxList = null;
		}
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only ends edit mode; otherwise it logs out and closes the activity.
		if (isEdit) {
			showEditMode(false);
		} else {
			logout();
			super.onBackPressed();
			finish();
			recycle();
		}
	}

	/**
	 * Stores the device as current and opens PairedDeviceActivity in edit mode or MainActivity
	 * otherwise, passing the box SN and the device sub-code. Clearing isReadAir stops later
	 * action-20 reports from opening a second screen.
	 */
	public void nextStep(MDevice device) {
		application.setCurrDevice(device);
		// 查询空调功能配置
		AirFunCheckManager.getInstance().setTargetSN(
				device.getDeviceSubCode());
		Intent it = new Intent();
		if (isEdit) {
			it.setClass(getApplicationContext(), PairedDeviceActivity.class);
		} else {
			it.setClass(getApplicationContext(), MainActivity.class);
		}
		it.putExtra("Curr_Manager_Device_Box_SN",
				device.getBoxSN());
		it.putExtra("Curr_Manager_Device",
				device.getDeviceSubCode());
		startActivity(it);
		isReadAir = false;
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		// Action 3 carries the full box list, and a net-status query follows 50 ms later. Action
		// 13 carries one box, wrapped as a one-item list, so the list then shows only that box.
		// Action 18 carries an Integer level. Action 20 carries the report for targetDevice and is
		// used only while isReadAir is set.
		switch (msg.getAction()) {
		// 获取设备列表
		case 3:
			handler.obtainMessage(Read_Appliance_Finish, msg.getArg1())
			.sendToTarget();
			handler.sendEmptyMessageDelayed(AFTER_GET_DEVCIE_LIST, 50);
			break;
		// 单个智能盒子的设备
		case 13:
			List<MBox> mboxList;
			MBox box=(MBox)msg.getArg1();
			mboxList=new ArrayList<MBox>();
			mboxList.add(box);
			handler.obtainMessage(Read_Appliance_Finish, mboxList).sendToTarget();
			break;	
		// 网络状态
		case 18:
			int level = (Integer) msg.getArg1();
			updateNetStatus(level);
			break;

		//读取设备上报信息
		case 20:
			if (isReadAir) {
				stopTimerAndLoadingDialog();
				MAir air = (MAir) msg.getArg1();
				application.setCurrMAir(air);
				nextStep(targetDevice);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void overTimer() {
		super.overTimer();
		// Cleared so that a report arriving after the timeout does not open the device.
		isReadAir = false;
		if (smartBoxListView != null) {
			smartBoxListView.onRefreshComplete();
		}
		MError msg = new MError();
		// 超时错误码
		msg.setErrorCode(-9);
		// 处理错误信息
		toastErrorInfo(msg);
	}

	@Override
	public void error(MError msg) {
		if (smartBoxListView != null) {
			smartBoxListView.onRefreshComplete();
		}
		showEditMode(false);
		toastErrorInfo(msg);
		if (!baseErrorAction(msg)) {
			stopTimerAndLoadingDialog();
			//错误码 5003 时刷新设备列表
			if(msg.getErrorCode()==5003){
				refreshData();
			}
			//处理错误消息，停止动画
			switch (msg.getAction()) {
			case 3:
			case 4:
			case 13:
				stopTimerAndLoadingDialog();
				break;
			case 20:
				// An action-20 error matters only while a report is awaited; it ends that wait.
				if (isReadAir) {
					isReadAir = false;
					stopTimerAndLoadingDialog();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One row per MBox in boxList. Each row holds a GridView with its own DeviceListGridAdapter.
	 * holderList keeps every holder it creates so recycle can empty each grid's data.
	 */
	public class SmartBoxListAdapter extends BaseAdapter {

		private List<SBHolder> holderList;
		private List<MBox> boxList;

		/**
		 * Empties each grid's data and forgets the holders; any exception is only printed.
		 */
		public void recycle() {
			try {
				if (holderList != null) {
					for (SBHolder holder : holderList) {
						DeviceListGridAdapter dga = (DeviceListGridAdapter)
								holder.sbDevcieGV.getAdapter();
						if (dga.data != null) {
							dga.data.clear();
						}
					}
					holderList.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public SmartBoxListAdapter() {
			holderList = new ArrayList<SBHolder>();
			boxList = new ArrayList<MBox>();
		}

		/**
		 * Copies the given boxes into the fresh list made by the no-argument constructor.
		 */
		public SmartBoxListAdapter(List<MBox> boxList) {
			this();
			this.boxList.addAll(boxList);
		}

		@Override
		public int getCount() {
			return this.boxList.size();
		}

		@Override
		public Object getItem(int position) {
			// Clicks are handled by each row's grid, not by the list row, so no row item is
			// returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup group) {
			// deviceList is whatever getDeviceList returns; the add tile below is inserted into
			// and removed from that same list.
			MBox mBox = this.boxList.get(position);
			final List<MDevice> deviceList = mBox.getDeviceList();
			SBHolder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.sb_list_item_layout,
						null);
				holder = new SBHolder();
				holder.icon = (ImageView) view
						.findViewById(R.id.sb_net_status_img);
				holder.sbName = (TextView) view
						.findViewById(R.id.sb_item_name);
				holder.sbDevcieGV = (GridView) view
						.findViewById(R.id.sb_list_gridView);
				holder.sbDevcieGV.setNumColumns(3);
				holder.topLayout = (ViewGroup) view
						.findViewById(R.id.sb_item_top_layout);
				DeviceListGridAdapter deviceListGridAdapter = new DeviceListGridAdapter();
				holder.sbDevcieGV.setAdapter(deviceListGridAdapter);
				holder.sbDevcieGV
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Stored on the activity because the action-20 reply in
								// dataReceive needs it.
								targetDevice = (MDevice) parent.getAdapter()
										.getItem(position);
								MBox targetBox = findTargetBox(targetDevice
										.getBoxSN());
								application.setCurrSmartBox(targetBox);
								if (targetDevice != null) {
									// 设备类型 999: 添加设备按钮
									if (targetDevice.getDeviceType() == 999) {
										// Only a WiFi tile (box type 2) carries binding extras;
										// for other boxes the configurer is opened with none.
										Intent it = new Intent(
												getApplicationContext(),
												DeviceConfigerActivity.class);
										// wifi绑定设备
										if (targetDevice.getBoxType() == 2) {
											it.putExtra(
													"Extra_Bind_SMARTBOX",
													true);
											it.putExtra(
													"Extra_Bind_BOX_TYPE",
													2);
											it.putExtra(
													"EXTRA_SMART_BOX_MANAGER",
													false);
										}
										startActivity(it);
									} else {
										application.setCurrSmartBox(targetBox);
										// Pairing in edit mode needs an online box, except for
										// WiFi boxes. Reading a report outside edit mode always
										// needs an online box.
										if (isEdit) {
											if (targetBox.isOnline()
													|| targetBox.getBoxType() == 2) {
												nextStep(targetDevice);
											} else {
												Toast.makeText(
														getApplicationContext(),
														R.string.error_toast_samrtbox_offline,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											if (targetBox.isOnline()) {
												// The flag, the timer and the dialog are set before
												// getMAir; the wait ends through dataReceive action
												// 20, an action-20 error or overTimer.
												isReadAir = true;
												startOverTimer(60000);
												Log.i("LoginDeviceList",
														"targetDevcie: "
																+ targetDevice
																		.toString());
												showLoadingDialog(
														LoginDeviceListActivity.this,
														R.string.info_dialog_getDevice);
												SmartBoxSDKManager
														.getInstance()
														.getMAir(targetDevice);
											} else {
												Toast.makeText(
														getApplicationContext(),
														R.string.info_dialog_device_offline,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}
							}
						});
				holderList.add(holder);
				view.setTag(holder);
			} else {
				holder = (SBHolder) view.getTag();
			}
			// Add-tile rules, for example: in edit mode an online box with [A,B] becomes [A,B,+];
			// any empty list becomes [+]; outside edit mode [A,B,+] loses its last element and
			// goes back to [A,B], while a lone [+] is kept. The removal takes the last element,
			// where the add branch placed the tile.
			MDevice addDevice = new MDevice();
			addDevice.setDeviceType(999);
			addDevice.setDeviceName("");
			addDevice.setBoxSN(mBox.getBoxSN());
			addDevice.setBoxType(mBox.getBoxType());
			if ((isEdit && mBox.isOnline() && !haveAddDevice(deviceList)) 
					|| deviceList.isEmpty()) {
				deviceList.add(addDevice);
			} else if (!isEdit) {
				if (haveAddDevice(deviceList)) {
					if (deviceList.size() != 1) {
						deviceList.remove(deviceList.size() - 1);
					}
				}
			}
			// The grid's data is replaced on every bind, so a reused row never shows the previous
			// box's devices.
			DeviceListGridAdapter gridAdapter = (DeviceListGridAdapter) holder.sbDevcieGV
					.getAdapter();
			gridAdapter.getData().clear();
			gridAdapter.getData().addAll(deviceList);
			gridAdapter.notifyDataSetChanged();
			// Offline boxes switch to the offline icon and the offline header background.
			int iconRes = R.drawable.new_setting_icon_biao3;
			int bgColor = R.drawable.login_device_layout_item_top_shape;
			if (!mBox.isOnline()) {
				iconRes = R.drawable.new_setting_icon_biao4;
				bgColor = R.drawable.login_device_layout_item_top_off_shape;
			}
			String sn = mBox.getBoxSN();
			// Real boxes show "name:" followed by the last six SN characters, so SN "AB0012345678"
			// shows "345678"; this needs an SN of at least six characters. A type-2 box takes
			// wifi_name, and an empty name becomes "SmartBox". The synthetic row hides the icon
			// and shows wifi_name.
			if (!"WIFI_KONG_TIAO".equals(sn)) {
				sn = sn.substring(sn.length() - 6);
				String boxName = mBox.getBoxName();
				if (mBox.getBoxType() == 2) {
					boxName = getString(R.string.wifi_name);
				} 
				if (TextUtils.isEmpty(boxName)) {
					boxName = "SmartBox";
				}
				holder.sbName
						.setText(boxName + ":" + sn);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setBackgroundResource(iconRes);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.sbName.setText(getString(R.string.wifi_name));
			}
			holder.topLayout.setBackgroundResource(bgColor);
			return view;
		}

		/**
		 * Linear scan for a type-999 tile; a null list gives false.
		 */
		private boolean haveAddDevice(List<MDevice> deviceList) {
			boolean result = false;
			if (deviceList != null) {
				for (MDevice mDevice : deviceList) {
					if (mDevice.getDeviceType() == 999) {
						result = true;
						break;
					}
				}
			}
			return result;
		}

		public class SBHolder {
			ImageView icon;
			TextView sbName;
			GridView sbDevcieGV;
			ViewGroup topLayout;
		}
	}

	/**
	 * Holds one box's devices for its grid. SmartBoxListAdapter fills it through getData on every
	 * row bind.
	 */
	public class DeviceListGridAdapter extends BaseAdapter {

		private List<MDevice> data = new ArrayList<MDevice>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceGridView dgv = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.device_grid_view_item, null);
				dgv = new DeviceGridView();
				dgv.deviceIcon = (ImageView) convertView
						.findViewById(R.id.grid_item_device_icon);
				dgv.deviceNameTv = (TextView) convertView
						.findViewById(R.id.grid_item_device_name);
				convertView.setTag(dgv);
			} else {
				dgv = (DeviceGridView) convertView.getTag();
			}
			MDevice mDevice = this.data.get(position);
			Log.i("hahamDevice", mDevice.toString());
			int deviceType = mDevice.getDeviceType();
			// The add tile shows the add icon with no name. Devices not of box type 2 show their
			// own name and a fixed icon. WiFi devices take their name and online icon from their
			// real box via findTargetBox; if no box is found, a reused cell keeps its earlier icon
			// and text.
			if (deviceType == 999) {
				dgv.deviceIcon.setImageResource(R.drawable.add_device);
				dgv.deviceNameTv.setText("");
			} else {
				if (mDevice.getBoxType()!=2) {
					dgv.deviceNameTv.setText(mDevice.getDeviceName());
					dgv.deviceIcon.setImageResource(R.drawable.new_setting_guanli_icon_kongtiao1);
				} else {
					MBox findTargetBox = findTargetBox(mDevice.getBoxSN());
					if (findTargetBox != null) {
						if (findTargetBox.isOnline()) {
							dgv.deviceIcon.setImageResource(R.drawable.device_list_online);
						} else {
							dgv.deviceIcon.setImageResource(R.drawable.device_list_offline);
						}
						String name = findTargetBox.getBoxName();
						if (TextUtils.isEmpty(name)) {
							name = getString(R.string.wifi_name);
						} 
						dgv.deviceNameTv.setText(name);
					}
				}
			}
			return convertView;
		}

		public class DeviceGridView {
			ImageView deviceIcon;
			TextView deviceNameTv;
		}

		public List<MDevice> getData() {
			return data;
		}

		public void setData(List<MDevice> data) {
			this.data = data;
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case AFTER_GET_DEVCIE_LIST:
				smartBoxManager.getServerNetStatus();
				break;
			// Builds new box lists on every delivery and clears the adapter's list first, so rows
			// are not duplicated. Edit mode is always ended here.
			case Read_Appliance_Finish:
				stopTimerAndLoadingDialog();
				List<MBox> devicelist=(List<MBox>)msg.obj;
				List<MBox> allBoxList = new ArrayList<MBox>();
				wifiBoxList = new ArrayList<MBox>();
				smartBoxList = new ArrayList<MBox>();
				if (smartBoxListView != null) {
					smartBoxListView.onRefreshComplete();
				}
				if (smartBoxListAdapter!=null&&smartBoxListAdapter.boxList!=null) {
					smartBoxListAdapter.boxList.clear();
				}
				showEditMode(false);
				// 设备列表为空
				if (devicelist != null && devicelist.isEmpty()) {
					// An empty list shows the no-device layout and stops before any rows are
					// added.
					if (bottomLayout != null) {
						bottomLayout.setVisibility(View.GONE);
					}
					if (smartBoxListView != null) {
						smartBoxListView.setVisibility(View.GONE);
					}
					if (noDeviceLayout != null) {
						noDeviceLayout.setVisibility(View.VISIBLE);
					}
					break;
				}
				          
				// Not null-checked, unlike the empty-list branch above.
				noDeviceLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (smartBoxListView != null) {
					smartBoxListView.setVisibility(View.VISIBLE);
				}
				// 筛选WiFi机器
				for (MBox mBox : devicelist) {
					if (mBox.getBoxType() != 2) {
						smartBoxList.add(mBox);
					} else {
						wifiBoxList.add(mBox);
					}
				}
				// 生成WiFi空调过过滤对象
				MBox wifiAllBox = new MBox();
				// The synthetic box is always online. It holds the first device of each WiFi box:
				// boxes W1 with [d1] and W2 with [] give [d1]. Its SN matches no real box, so
				// findTargetBox returns null for it.
				wifiAllBox.setBoxName("WIFI空调");
				wifiAllBox.setBoxSN("WIFI_KONG_TIAO");
				wifiAllBox.setBoxType(2);
				wifiAllBox.setOnline(true);
				List<MDevice> wifiDevice = new ArrayList<MDevice>();
				for (MBox mBox : wifiBoxList) {
					List<MDevice> wifiTempList = mBox.getDeviceList();
					if (!wifiTempList.isEmpty()) {
						MDevice wifiD = wifiTempList.get(0);
						wifiDevice.add(wifiD);
					}
				}
				wifiAllBox.setDeviceList(wifiDevice);
				allBoxList.addAll(smartBoxList);
				// The synthetic row is added only outside local mode, after the ordinary boxes, so
				// it is the last row.
				if (application.getControlModel() != 1) {
					allBoxList.add(wifiAllBox);	
				}
				if (smartBoxListAdapter != null&&smartBoxListAdapter.boxList!=null) {
					Log.i("allBoxList", allBoxList.toString());
					smartBoxListAdapter.boxList.addAll(allBoxList);
					smartBoxListAdapter.notifyDataSetChanged();
				}				
				break;
			case SHOW_ERROR:
				stopOverTimer();
				break;
			case REFRESH_COMPLETE:
				if (smartBoxListView != null) {
					smartBoxListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The device last tapped in a grid. It is set before its box is looked up and is read by
	 * dataReceive action 20.
	 */
	MDevice targetDevice;

	/**
	 * Built without cancel support, so the user must choose. "No" clears the flag, closes the
	 * dialog, and fetches the net status and the device list that onResume skipped. "Yes" clears
	 * the flag and opens PhoneMessageActivity.
	 */
	public void showBindDialog() {
		LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
		View view = mInflater.inflate(R.layout.dialog_logout, null);
		TextView message = (TextView) view.findViewById(R.id.main_text);
		message.setText(getResources().getString(
				R.string.info_dialog_unbindPhone));
		final Dialog dialog = new AlertDialog.Builder(this).create();
		bindDialog = dialog;
		Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setText(R.string.dialog_no);
		dialog.setCancelable(false);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowBindPhoneDialog = false;
				dialog.dismiss();
				smartBoxManager.getServerNetStatus();
				refreshData();
			}
		});
		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.dialog_yes);
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowBindPhoneDialog = false;
				nextAcitivty(PhoneMessageActivity.class);
			}
		});
		// Window attributes are changed after show(). The width is 80% of the display, so a
		// 1080-pixel-wide display gives 864. Setting the content view on the window replaces the
		// dialog's own layout with the inflated view.
		dialog.show();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setContentView(view);
	}

	/**
	 * Compares SNs without regard to case, searching ordinary boxes before WiFi boxes. It returns
	 * null when neither matches or when the lists have not been built yet, as before the first
	 * Read_Appliance_Finish.
	 */
	public MBox findTargetBox(String boxSN) {
		MBox targetBox = null;
		if (smartBoxList != null) {
			for (MBox tempBox : smartBoxList) {
				if (tempBox.getBoxSN().equalsIgnoreCase(boxSN)) {
					targetBox = tempBox;
					break;
				}
			}
		}
		if (targetBox == null && wifiBoxList != null) {
			for (MBox tempBox : wifiBoxList) {
				if (tempBox.getBoxSN().equalsIgnoreCase(boxSN)) {
					targetBox = tempBox;
					break;
				}
			}
		}
		return targetBox;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// When a dialog cancels through this listener, edit mode ends and the list reloads through
		// refreshData.
		super.onCancel(dialog);
		showEditMode(false);
		refreshData();
	}
}
