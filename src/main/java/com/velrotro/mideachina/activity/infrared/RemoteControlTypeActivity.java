/*
 * Second pairing step. It shows either a test layout, whose detection and blind-open buttons drive
 * an MAir controller, or a name-entry layout, then saves the named remote as an InfraredControl
 * record. A non-empty type extra from InputOperationActivity opens name mode; no type opens test
 * mode. In test mode, detection calls mAir.irTypeTest and asks in a dialog whether it worked. The
 * answer sets currIRType to 1 or 2 and switches to name mode. Saving validates the name, rejects
 * duplicates, inserts the record and returns to InfraredControlListActivity.
 */
package com.velrotro.mideachina.activity.infrared;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.List;
import java.util.Locale;

/*
 * 配对遥控设备第二步之输入遥控器类型
 * */
public class RemoteControlTypeActivity extends SimpleActivity {

	private Button bt_detection, nameEditOK; // 检测按钮
	private Button openBtn; // 打开按钮
	private ViewGroup editNameLayout, testLayout;
	private EditText edtiNameEdt;

	private String devcieType;
	private MAir mAir;

	/**
	 * True when the previous screen passed a model. In that case back from name mode closes the
	 * screen.
	 */
	private boolean haveRemoteCode;
	/**
	 * Selects the layout: true shows name entry, false shows the test layout.
	 */
	private boolean isEditName;

	/**
	 * Call counter that changeIRType steps through.
	 */
	private int count = 0;

	private Dialog showCheckDailgo;// 检测正确与否的对话框
	/**
	 * Either 1 or 2. It comes from the extra, the dialog answer or changeIRType, and is stored
	 * with the saved record.
	 */
	private int currIRType = 1;
	
	private boolean ClickCheck = false;// 检测对话框是否正在显示
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Missing extras give a null type, IR type 1 and haveRemoteCode false, as on the
		// detection-button path.
		Intent intent = getIntent();
		devcieType = intent.getStringExtra("INFRARED_DEVCIE_TYPE");
		currIRType = intent.getIntExtra("INFRARED_DEVCIE_TYPE_INT", 1);
		haveRemoteCode = intent.getBooleanExtra("IR_HAVE_REMOTE_TYPE", false);
		mAir = new MAir();
		// The controller starts with type 2 whatever currIRType was read above.
		mAir.initIrControl(getApplicationContext(), 2);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.remote_add_type)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		setCenterViewLayout(R.layout.remote_control_type);

		bt_detection = (Button) findViewById(R.id.detection_bt);

		openBtn = (Button) findViewById(R.id.infrared_open_btn);
		nameEditOK = (Button) findViewById(R.id.infrared_name_ok_btn);
		testLayout = (ViewGroup) findViewById(R.id.infrared_test_layout);
		editNameLayout = (ViewGroup) findViewById(R.id.infrared_input_name_layout);
		edtiNameEdt = (EditText) findViewById(R.id.infrared_name_edt);
		edtiNameEdt.requestFocus();
	}

	@Override
	protected void initListener() {
		super.initListener();
		bt_detection.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		nameEditOK.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Name mode only when a type was passed; updateModle applies the mode before
		// super.initData runs.
		if (!TextUtils.isEmpty(devcieType)) {
			isEditName = true;
		}
		updateModle();
		super.initData();
	}

	/**
	 * 切换编辑名称模式
	 */
	private void changeMode() {
		// Flips the mode. The dialog buttons and the back press call this.
		isEditName = !isEditName;
		updateModle();
	}

	private void updateModle() {
		if (!isEditName) {
			// 测试模式
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.add_remote_control)));
			setViewVisable(testLayout);
			setViewGone(editNameLayout);
		} else {// 名字输入栏
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.titile_zidingyiyaokongqi)));
			setViewVisable(editNameLayout);
			setViewGone(testLayout);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.detection_bt:
			// The flag blocks a second dialog until one of its buttons clears it.
			if(!ClickCheck)
			{
				mAir.irTypeTest();
				showInfoDialog();//点击检测就弹出对活框并标记为已检测
				ClickCheck = true;
			}
			
			break;
		case R.id.infrared_open_btn:// 盲测按钮
			mAir.testOpen();
			break;
		case R.id.infrared_name_ok_btn:// 确认添加按钮
			String name = edtiNameEdt.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getApplicationContext(), R.string.check_remote_input_null_error, Toast.LENGTH_SHORT).show();
			} else if (InputVerifyUtil.checkRemoteControlName(name) != InputVerifyUtil.Check_Result_Pass) {
				Toast.makeText(getApplicationContext(), R.string.check_remote_input_type_error, Toast.LENGTH_SHORT).show();
			} else if (InputVerifyUtil.checkRemoteControlNameLength(name) != InputVerifyUtil.Check_Result_Pass) {
				Toast.makeText(getApplicationContext(), R.string.check_remote_input_length_error, Toast.LENGTH_SHORT).show();
			} else if (checkNameRepeat(name)) {
				Toast.makeText(getApplicationContext(), "遥控器名字重复，请重新输入", Toast.LENGTH_SHORT).show();
			} else {//保存设备
				saveRemote(name);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), InfraredControlListActivity.class);
				// CLEAR_TOP brings an existing list activity forward and removes the activities
				// above it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Calls the base back handling, skipping this class's override, so the screen
				// closes instead of toggling mode.
				super.onBackPressed();
			}

			break;
		}
	}

	/**
	 * 遥控器名称是否重复
	 * 
	 * @param name
	 * @return
	 */
	private boolean checkNameRepeat(String name) {
		boolean result = false;
		List<InfraredControl> deviceList = InfraredControl.fetchAll(InfraredControl.class);
		for (InfraredControl infraredControl : deviceList) {
			// Exact, case-sensitive comparison of the trimmed input with every stored remote name.
			if (infraredControl.getName().equals(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {

	}

	/**
	 * 检测对话框
	 */
	public void showInfoDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
		showCheckDailgo = new AlertDialog.Builder(this).create();
		showCheckDailgo.setCancelable(false);
		showCheckDailgo.setCanceledOnTouchOutside(false);

		TextView contentText = (TextView) view.findViewById(R.id.main_text);
		// Only English gets the larger 20 sp text.
		String language = Locale.getDefault().getLanguage();
		if ("en".equals(language)) {
			contentText.setTextSize(20);
		}
		contentText.setText(R.string.hint1);
		Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setText(getString(R.string.n));
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A "n" answer stores type 1. Both buttons switch from test to name mode, drop the
				// dialog and reset ClickCheck.
				currIRType = 1;
				changeMode();//改变模式
				showCheckDailgo.dismiss();
				showCheckDailgo = null;
				ClickCheck = false;
			}
		});
		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.y);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A "y" answer stores type 2.
				currIRType = 2;
				changeMode();//改变模式
				showCheckDailgo.dismiss();
				showCheckDailgo = null;
				ClickCheck = false;
			}
		});
		// Size and content are set after show(), because AlertDialog builds its window content
		// when shown and would replace earlier content. The width is 80% of the display, so 1080
		// px gives 864.
		showCheckDailgo.show();
		WindowManager.LayoutParams params = showCheckDailgo.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showCheckDailgo.getWindow().setAttributes(params);
		showCheckDailgo.getWindow().setContentView(view);
	}

	/**
	 * 切换发送红外指令类型
	 */
	public void changeIRType() {
		// count 1 gives type 1 and 2 gives type 2. From 3 on the switch falls through and type
		// stays 1. Each call also reinitialises the controller.
		count++;
		int type = 1;
		switch (count) {
		case 1:
			type = 1; // 标准发射器
			break;
		case 2:
			type = 2;// 数视高级
			break;
		}
		currIRType = type;
		Log.i("IRTYPE", "" + type);
		mAir.initIrControl(getApplicationContext(), type);
	}

	private void saveRemote(String name) {
		InfraredControl infraredDevice = new InfraredControl();
		infraredDevice.setName(name);
		// devcieType is null when the screen was opened without the type extra.
		infraredDevice.setDevcieType(devcieType);
		infraredDevice.setIrType(currIRType);
		infraredDevice.insert();
		Log.i("IRINPUTTYPE", "devcieType: " + devcieType + " " + infraredDevice.toString());
		
	}
	
	@Override
	public void onBackPressed() {
		// Name mode entered from test mode (no type passed) goes back to test mode. A passed type,
		// or test mode, closes the screen.
		if (isEditName&&!haveRemoteCode) {
			changeMode();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog's window is not left attached to the destroyed activity.
		if (showCheckDailgo != null) {
			showCheckDailgo.dismiss();
			showCheckDailgo = null;
		}
	}

}
