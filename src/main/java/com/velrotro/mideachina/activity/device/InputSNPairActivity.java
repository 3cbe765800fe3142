/*
 * Lets the user enter a name and a serial code for a new air conditioner, with the code filled in
 * when the screen opens from a scan. onCreate reads the code and the scan flag after
 * super.onCreate. The button checks both inputs, builds or reuses a device on the current box,
 * shows a loading dialog and calls smartBoxManager.addAppliance. A successful action 7 reply saves
 * the device and returns to the device list, while an action 7 error only closes the dialog.
 */
package com.velrotro.mideachina.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class InputSNPairActivity extends SimpleActivity {

	private EditText nameEdt;
	private EditText codeEdt;
	private Button nextBtn;
	private String deviceCode;
	private MDevice currDevice;
	/**
	 * True only when DeviceConfigerActivity forwards a scan result; it controls whether onCreate
	 * fills in the code field.
	 */
	private boolean isFromScan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// codeEdt, used below, is assigned in initUI.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		deviceCode = intent.getStringExtra("IS_FROM_REGISTER");
		isFromScan = intent.getBooleanExtra("EXTRE_FROM_SCAN", false);
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.custom_air_name)));
		if (isFromScan) {
			// Prefill accepts any result other than Check_Result_Error, which is looser than the
			// Check_Result_Pass needed on submit, so a filled-in code can still fail the check at
			// submit time.
			if (!TextUtils.isEmpty(deviceCode) && InputVerifyUtil.checkSN(deviceCode)!= InputVerifyUtil.Check_Result_Error){
				codeEdt.setText(deviceCode);
			}else {
				Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils
				.getFirstUpperText(getString(R.string.title_input_sn)));
		initLeftBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputSNPairActivity.this.onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.center_layout_input_device_sn);
		// 名称输入框
		nameEdt = (EditText) findViewById(R.id.device_name_input_edt);
		// 设备码输入框
		codeEdt = (EditText) findViewById(R.id.sn_input_edt);
		// 配对按钮
		nextBtn = (Button) findViewById(R.id.sn_input_btn);
	}

	@Override
	protected void initListener() {
		super.initListener();
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = codeEdt.getText().toString().trim();
				String name = nameEdt.getText().toString().trim();
				// Checks run in order (name empty, code empty, name type, name length, serial
				// format), and the first failure shows its toast and returns.
				if (!InputVerifyUtil.checkStringNotEmpty(name)) {
					Toast.makeText(getApplicationContext(),
							R.string.check_devicename_input_null_error,
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!InputVerifyUtil.checkStringNotEmpty(code)) {
					Toast.makeText(getApplicationContext(), R.string.check_kongtiao_tioama,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (InputVerifyUtil.checkDeviceName(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.check_devicename_input_type_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (InputVerifyUtil.checkDeviceNameLength(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.check_devicename_input_length_error),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (InputVerifyUtil.checkSN(code) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.check_wifi_tiaoma_error),
							Toast.LENGTH_SHORT).show();
					return;
				}

				MBox currSmartBox = application.getCurrSmartBox();
				// 首次添加时创建空调设备，挂在当前控制盒下
				if (currDevice == null) {
					currDevice = new MDevice();
					currDevice.setBoxSN(currSmartBox.getBoxSN());
					currDevice.setDeviceType(1);
				}
				
				// Code and name are replaced on every tap, so a retry after an error sends the
				// latest input.
				currDevice.setDeviceSubCode(code);
				currDevice.setDeviceName(name);
				showLoadingDialog(InputSNPairActivity.this,
						R.string.info_dialog_updateDeviceName_addDevice);
				smartBoxManager.addAppliance(currDevice);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void nextStep() {
		// Brings an existing LoginDeviceListActivity forward, drops activities above it and closes
		// this screen.
		Intent intent = new Intent(this, LoginDeviceListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();

	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		// Action 7 saves the device locally, and then nextStep leaves this screen. Other messages
		// leave the add request pending.
		switch (msg.getAction()) {
		// Only action 7 ends the add; other messages return early and leave the dialog showing.
		case 7:
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(),
					R.string.success_message_add_air, Toast.LENGTH_SHORT)
					.show();
			// Saved locally only after the server reports success, just before nextStep leaves.
			currDevice.insert();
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
		// On an action 7 error the dialog closes but the screen and its inputs stay, ready for
		// another try.
		case 7:
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}
}
