/*
 * Lets the user name a new air conditioner and add it through smartBoxManager.addApplianceAuto,
 * with no serial code. initUI finds the name field and button, and initListener makes the button
 * check the name, build or reuse a device on the current box, show a loading dialog and send the
 * request. The reply comes back through dataReceive or error. A successful action 7 stores the
 * device and returns to the device list; an action 7 error only closes the dialog, so the user can
 * try again.
 */
package com.velrotro.mideachina.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class AutoPairActivity extends SimpleActivity {

	private EditText nameEdt;
	private Button nextBtn;
	/**
	 * Created on the first tap that passes every check, then reused, so a retry after an error
	 * sends the same object with only its name replaced.
	 */
	private MDevice currDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_auto_pair)));
		initLeftBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoPairActivity.this.onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.center_layout_device_auto_pair);
		// 名称输入框
		nameEdt = (EditText) findViewById(R.id.device_name_input_edt);
		// 完成按钮
		nextBtn = (Button) findViewById(R.id.auto_pair_btn);
	}

	@Override
	protected void initListener() {
		super.initListener();
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming turns a name made only of spaces into an empty string, which the first
				// check below rejects.
				String name = nameEdt.getText().toString().trim();

				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getApplicationContext(),
							R.string.check_devicename_input_null_error,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The checks run in order (empty, character type, length), and the first failure
				// shows its toast and returns, so each tap shows at most one message.
				if (InputVerifyUtil.checkDeviceName(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.check_devicename_input_type_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (InputVerifyUtil.checkDeviceNameLength(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(
											R.string.check_devicename_input_length_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
				MBox currSmartBox = application.getCurrSmartBox();
				// 首次添加时创建空调设备，挂在当前控制盒下
				if (currDevice == null) {
					currDevice = new MDevice();
					currDevice.setBoxSN(currSmartBox.getBoxSN());
					// Type 1 with an empty sub code; InputSNPairActivity instead puts the typed or
					// scanned code here.
					currDevice.setDeviceType(1);
					currDevice.setDeviceSubCode("");
				}
				currDevice.setDeviceName(name);
				showLoadingDialog(AutoPairActivity.this,
						R.string.info_dialog_updateDeviceName_addDevice);
				Log.d("more","currDevice = " + currDevice);
				smartBoxManager.addApplianceAuto(currDevice);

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

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginDeviceListActivity forward and drops
	 * activities above it, and finish also closes this screen.
	 */
	public void nextStep() {
		
		Intent intent = new Intent(this, LoginDeviceListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();

	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		// Only action 7 stores the device locally, shows success and leaves this screen. Other
		// messages leave the add request pending.
		switch (msg.getAction()) {
		case 7:
			stopTimerAndLoadingDialog();
			// Saved before nextStep runs, so the device is stored locally before the list screen
			// opens.
			currDevice.insert();
			Toast.makeText(getApplicationContext(),
					R.string.success_message_add_air, Toast.LENGTH_SHORT)
					.show();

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
		// Only action 7 closes the loading dialog; the screen and currDevice stay, so another tap
		// resends the request.
		case 7:
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}
}
