/*
 * Lets the user rename, and through a confirm dialog delete, the device held by the application,
 * or the current box itself when that box has type 2. initData loads the shared device and box and
 * fills the labels and the name field. The confirm button and the delete dialog send a request
 * through smartBoxManager behind a loading dialog. Replies come back through dataReceive, which
 * saves locally and leaves through nextStep. Errors come back through error, which stops the
 * loading dialog and keeps the screen open.
 */
package com.velrotro.mideachina.activity.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * Edit screen for one device or, when the current smart box has type 2, for the box itself. Every
 * reply to its own requests ends by leaving through nextStep.
 */
public class PairedDeviceActivity extends SimpleActivity {

	/**
	 * 设备码
	 */
	private String deviceCode;

	/**
	 * 设备名称输入
	 */
	private EditText deviceNameEdt;

	private TextView deviceInfoTV;

	private MDevice currDevice;

	private TextView device_chandi;

	private TextView device_pinpai;

	private TextView device_riqi;

	private TextView device_banben;

	/**
	 * 初始设备的名字
	 */
	private String oldDevcieName;

	// 删除确认对话框
	private AlertDialog showDeleteDialog;

	// 删除按钮
	private Button deleteBtn;

	private boolean isSmartBoxManager;

	// 如果为主体时，进入的不同逻辑
	private boolean wifiBox;

	private MBox currSmartBox;

	private TextView device_SN;

	private TextView box_SN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 从二维码或手动输入进来的数据
		Intent intent = getIntent();
		// Extras are read before super.onCreate, so these fields are already set for any setup it
		// triggers; deviceCode is only used when a new MDevice has to be built on confirm.
		deviceCode = intent.getStringExtra("IS_FROM_REGISTER");
		isSmartBoxManager = intent.getBooleanExtra("EXTRA_SMART_BOX_MANAGER",
				false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The confirm button checks the name and then sends one rename request; the reply arrives
		// in dataReceive.
		int titleRes = R.string.title_devcie_details; // 标题
		setViewVisable(leftBtn);
		setViewVisable(rightBtn);
		setTopTitle(MTextUtils.getFirstUpperText(getString(titleRes)));
		leftBtn.setBackgroundResource(R.drawable.top_back_selector);
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		rightBtn.setBackgroundResource(R.drawable.yes_icon_selector);

		initRightBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String deviceName = deviceNameEdt.getText().toString().trim();

				// An unchanged, non-empty name skips the request entirely, for example an old and
				// new name that are both "AC1" go straight to nextStep.
				if (!TextUtils.isEmpty(oldDevcieName)
						&& oldDevcieName.equals(deviceName)) {
					nextStep();
					return;
				}

				// Checks run in order (empty, then allowed characters, then length), and only the
				// first failure is reported, as a toast.
				if (TextUtils.isEmpty(deviceName)) {
					Toast.makeText(getApplicationContext(),
							R.string.check_devicename_input_null_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkDeviceName(deviceName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(),
							R.string.check_devicename_input_type_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkDeviceNameLength(deviceName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(),
							R.string.check_devicename_input_length_error,
							Toast.LENGTH_SHORT).show();
				} else {
					showLoadingDialog(PairedDeviceActivity.this,
							R.string.info_dialog_updateDeviceName_addDevice);
					// 提交新的设备名称
					MBox currSmartBox = application.getCurrSmartBox();
					// The new name is written into currDevice before the request is sent; error
					// and onBackPressed put oldDevcieName back if it is not confirmed.
					if (!wifiBox) {
						if (currDevice == null) {
							// A missing device is rebuilt from the current box's SN, type 1 and
							// the sub code passed in the intent.
							currDevice = new MDevice();
							currDevice.setBoxSN(currSmartBox.getBoxSN());
							currDevice.setDeviceType(1);
							// 写入被测设备子码
							currDevice.setDeviceSubCode(deviceCode);
						}
						currDevice.setDeviceName(deviceName);
						smartBoxManager.updateApplianceName(currDevice);
					} else {
						// In box mode the box is renamed by its SN, and currDevice is left
						// untouched.
						smartBoxManager.updateSmartBoxName(2, application.getCurrSmartBox().getBoxSN(),
								deviceName);
					}
				}
			}
		});
		setCenterViewLayout(R.layout.center_layout_input_device_name);

		device_banben = (TextView) findViewById(R.id.add_device_show_device_info_banben);
		deviceNameEdt = (EditText) findViewById(R.id.add_deivce_input_device_name);
		deviceInfoTV = (TextView) findViewById(R.id.add_device_show_device_info_xinghao);
		device_chandi = (TextView) findViewById(R.id.add_device_show_device_info_chandi);
		device_pinpai = (TextView) findViewById(R.id.add_device_show_device_info_pinpai);
		device_riqi = (TextView) findViewById(R.id.add_device_show_device_info_shengchanriqi);
		device_SN = (TextView) findViewById(R.id.add_device_show_device_info_SN);
		box_SN = (TextView) findViewById(R.id.add_device_show_device_box_SN);
		deleteBtn = (Button) findViewById(R.id.add_device_remote_btn);
		setViewVisable(deleteBtn);
	}

	@Override
	protected void initData() {
		super.initData();
		currSmartBox = application.getCurrSmartBox();
		if (currSmartBox != null) {
			// wifiBox is true only when a current box exists and its type is 2; otherwise it keeps
			// its default of false.
			wifiBox = currSmartBox.getBoxType() == 2 ? true : false;
		}
		currDevice = application.getCurrDevice();
		// The code needs the application to hold a current device here, since it is used without a
		// null check.
		currDevice.getSNInfo(getApplicationContext());
		if (!wifiBox) {
			// The original name is kept so it can be compared on confirm and restored on back or
			// error; setSelection below needs it non-null.
			oldDevcieName = currDevice.getDeviceName();
		} else {
			oldDevcieName = currSmartBox.getBoxName();
		}
		deviceInfoTV.setText(getString(R.string.shebeixinghao)
				+ currDevice.getDeviceChanPinXingHao());
		// Each info label shows its label text alone when the value is null, and the label
		// followed by the value otherwise.
		device_chandi
				.setText(currDevice.getDeviceChandi() == null ? getString(R.string.device_chandi)
						: getString(R.string.device_chandi)
								+ currDevice.getDeviceChandi());
		device_pinpai
				.setText(currDevice.getDevicePinPai() == null ? getString(R.string.device_pinpai)
						: getString(R.string.device_pinpai)
								+ currDevice.getDevicePinPai());
		device_riqi
				.setText(currDevice.getDeviceProductTime() == null ? getString(R.string.device_producttime)
						: getString(R.string.device_producttime)
								+ currDevice.getDeviceProductTime());
		device_banben
				.setText(currDevice.getDeviceCodingVersion() == null ? getString(R.string.banben)
						: getString(R.string.banben)
								+ currDevice.getDeviceCodingVersion());
		// When the sub code equals the box SN, the label gets a fixed suffix instead of the code
		// itself.
		if (currDevice.getDeviceSubCode() != null
				&& currDevice.getDeviceSubCode().equals(currDevice.getBoxSN())) {
			device_SN
					.setText(currDevice.getDeviceSubCode() == null ? getString(R.string.device_SN)
							: getString(R.string.device_SN) + "未知");
		} else {
			device_SN
					.setText(currDevice.getDeviceSubCode() == null ? getString(R.string.device_SN)
							: getString(R.string.device_SN)
									+ currDevice.getDeviceSubCode());
		}
		box_SN.setText(currDevice.getBoxSN() == null ? getString(R.string.device_box_SN)
				: getString(R.string.device_box_SN) + currDevice.getBoxSN());
		// The cursor is placed at the end of the prefilled name, for example at index 5 for a
		// five-character name.
		deviceNameEdt.setText(oldDevcieName);
		deviceNameEdt.setSelection(oldDevcieName.length());

	}

	private void nextStep() {
		// The possibly renamed device is handed back to the application before leaving.
		application.setCurrDevice(currDevice);
		// In box-manager mode the screen only finishes. Otherwise the device list is started with
		// CLEAR_TOP, so activities above it in the back stack are closed.
		if (!isSmartBoxManager) {
			Intent i = new Intent(getApplicationContext(),
					LoginDeviceListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	}

	@Override
	protected void initListener() {
		super.initListener();
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showCheckDialog();
			}
		});
	}

	private void deleteOnClick() {
		showLoadingDialog(this, R.string.info_dialog_deleteDevice);
		// Deleting a device and unbinding a type-2 box are separate requests; the unbind sends the
		// box SN, an empty string and the current user.
		if (!wifiBox) {
			smartBoxManager.deleteAppliance(currDevice);
		} else {
			smartBoxManager.unBindBox(application.getCurrSmartBox().getBoxSN(), "",
					application.getCurrUser());
		}
	}

	public void showCheckDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_logout, null);

		// The dialog can only be closed by its two buttons, since back and outside touches are
		// disabled.
		showDeleteDialog = new AlertDialog.Builder(this).create();

		showDeleteDialog.setCancelable(false);
		showDeleteDialog.setCanceledOnTouchOutside(false);

		TextView showText = (TextView) view.findViewById(R.id.main_text);
		showText.setText(R.string.delete_info_delte_air);

		Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog.dismiss();
				showDeleteDialog = null;
			}
		});
		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.delete_dialog_text);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes, and deleteOnClick shows its own
				// loading dialog.
				deleteOnClick();
				showDeleteDialog.dismiss();
			}
		});

		showDeleteDialog.show();
		WindowManager.LayoutParams params = showDeleteDialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog is 80% of the display width, for example 864 px on a 1080 px screen.
		params.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Layout params and the custom view are applied after show(), to the window of the dialog
		// that is now shown.
		showDeleteDialog.getWindow().setAttributes(params);
		showDeleteDialog.getWindow().setContentView(view);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open confirm dialog when the screen pauses, so it does not outlive the paused
		// activity.
		if (showDeleteDialog != null) {
			showDeleteDialog.dismiss();
			showDeleteDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Undoes a name written into the shared device by the confirm button that the server never
		// acknowledged.
		if (currDevice != null) {
			currDevice.setDeviceName(oldDevcieName);
		}
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		// Each of the screen's own actions ends in nextStep, which finishes this screen. Other
		// messages leave the request pending.
		switch (msg.getAction()) {
		case 7:
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(),
					R.string.toast_aciton_success, Toast.LENGTH_SHORT).show();
			// Each case stops the loading dialog and then syncs the local copy: insert, delete or
			// update of the device, or storing the box name.
			currDevice.insert();
			break;
		case 8:
			Toast.makeText(getApplicationContext(),
					oldDevcieName + getString(R.string.delete_ok),
					Toast.LENGTH_SHORT).show();
			stopTimerAndLoadingDialog();
			currDevice.delete();
			break;
		case 9:
			stopTimerAndLoadingDialog();
			currDevice.update();
			Toast.makeText(getApplicationContext(),
					R.string.toast_aciton_success, Toast.LENGTH_SHORT).show();
			break;
		case 21:
			stopTimerAndLoadingDialog();
			// arg1 must hold the new box name as a String; it is saved on the application's
			// current box.
			String name = (String) msg.getArg1();
			application.getCurrSmartBox().setBoxName(name);
			application.getCurrSmartBox().update();
			Toast.makeText(getApplicationContext(),
					R.string.toast_aciton_success, Toast.LENGTH_SHORT).show();
			break;
		// This case only reports success and makes no local change before nextStep.
		case 34:
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(),
					oldDevcieName + getString(R.string.delete_ok),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			return;
		}
		nextStep();
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		// On a failed device request the name field's original value is put back into currDevice,
		// and the screen stays open for another try.
		case 7:
		case 8:
		case 9:
			stopTimerAndLoadingDialog();
			if (currDevice != null) {
				currDevice.setDeviceName(oldDevcieName);
			}
			break;
		case 21:
		case 34:
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}

}
