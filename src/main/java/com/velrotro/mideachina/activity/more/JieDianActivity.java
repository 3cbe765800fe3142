/*
 * Power-saving screen with an entry to PowerStatisticsActivity, an entry to FengGuEditActivity and
 * an on/off switch for the device's fengGu schedule. onResume loads that schedule from FengGuDao
 * for the current device, or creates it if missing. On the first resume after creation the
 * schedule is read from the device; on later resumes the switch simply shows the stored state.
 * Switch changes go through sendDate to smartBoxManager, and dataReceive copies each reply into
 * the record and saves it.
 */
package com.velrotro.mideachina.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.PowerStatisticsActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.dao.FengGuDao;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.List;

public class JieDianActivity extends SimpleActivity {

	private RelativeLayout llt_xianfei_setting;

	private RelativeLayout fengGuLayout;
	private ToggleButton fengGuSwitch;
	private MFengGuJieDian userFengGu;
	private AlertDialog showInfoDialog;
	private FengGuDao fengGuDao;
	int Level_value = 100;
	/**
	 * Set only in onCreate and cleared by the first onResume or onPause, so the device is queried
	 * once per creation.
	 */
	private boolean isOncreate;
	/**
	 * Lowered around programmatic setChecked calls so the switch listener does not send a command
	 * for them.
	 */
	private boolean isSendData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fengGuDao = new FengGuDao();
		isOncreate = true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_jie_dian)));
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.layout_powermanagement);
		llt_xianfei_setting = (RelativeLayout) findViewById(R.id.xianfei_setting);

		((LinearLayout) findViewById(R.id.jieneng_dianfei_layout)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.dianfei_setting_bt)).setText(R.string.dianliang_show_title);

		fengGuLayout = (RelativeLayout) findViewById(R.id.fenggu_layout);
		fengGuSwitch = (ToggleButton) findViewById(R.id.fenggu_switch);
		findViewById(R.id.jiedian_jiantou_img).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();
		fengGuDao = new FengGuDao();
	}

	/**
	 * Looks up the stored record for the current device by sub code and sub id. If none exists, it
	 * builds a default: setting type 1, the current fengGu date for both start and end, and 08:00
	 * to 22:00. The default is inserted at once, so it is stored before any send or edit.
	 */
	private void initDeviceFengGu() {
		userFengGu = fengGuDao.findByDevcieSNAndBoxSn(application.getCurrDevice().getDeviceSubCode(), application.getCurrDevice().getSubId());
		if (userFengGu == null) {
			userFengGu = new MFengGuJieDian();
			userFengGu.setDeviceSn(application.getCurrDevice().getDeviceSubCode());
			userFengGu.setDeviceId(application.getCurrDevice().getSubId());
			userFengGu.setSettingType(1);
			userFengGu.setStartDate(DateUtil.getCurrFengGuDate());
			userFengGu.setEndDate(DateUtil.getCurrFengGuDate());
			userFengGu.setStartTime("08:00");
			userFengGu.setEndTime("22:00");
			userFengGu.insert();
		}
	}

	@Override
	protected void initListener() {
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		llt_xianfei_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean can = AirFunCheckManager.getInstance().checkCanUser(true, "dianliang");
				if (can) {
					nextAcitivty(PowerStatisticsActivity.class);
				}

			}
		});

		fengGuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int controlMode = application.getControlModel();
				// Mode 4 blocks the edit screen, just as it blocks every send in sendDate.
				if (controlMode != 4) {
					nextStep();
				}

			}
		});

		fengGuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isSendData) {
					// Turning the switch on needs confirmation in showOpenDialog; turning it off
					// sends the close command at once.
					if (isChecked) {
						// 弹出温馨提示
						showOpenDialog();
					} else {
						sendDate(false, false);
					}
				}

			}
		});
	}

	/**
	 * 弹出峰谷节电开启确认提示
	 */
	public void showOpenDialog() {
		View viewDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
		showInfoDialog = new AlertDialog.Builder(this).create();
		showInfoDialog.setCancelable(false);
		showInfoDialog.setCanceledOnTouchOutside(false);
		TextView contentText = (TextView) viewDialog.findViewById(R.id.main_text);
		contentText.setText(R.string.toast_fenggu_suggest);
		contentText.setTextColor(Color.BLACK);
		Button cancle = (Button) viewDialog.findViewById(R.id.leftbutton);
		cancle.setText(R.string.n);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInfoDialog.dismiss();
				showInfoDialog = null;
				// Cancel turns the switch back off with isSendData lowered, so this reset sends no
				// close command.
				isSendData = false;
				fengGuSwitch.setChecked(false);
				isSendData = true;
			}
		});
		Button logout = (Button) viewDialog.findViewById(R.id.rightbutton);
		logout.setText(R.string.y);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm sends the open command. The record is marked open only when action 39
				// arrives.
				sendDate(false, true);
				showInfoDialog.dismiss();
				showInfoDialog = null;
			}
		});
		// Width, gravity and content are applied after show(); on a 1080-pixel-wide display the
		// dialog is 864 pixels wide.
		showInfoDialog.show();
		WindowManager.LayoutParams lp = showInfoDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showInfoDialog.getWindow().setAttributes(lp);
		showInfoDialog.getWindow().setContentView(viewDialog);
	}

	private void nextStep() {
		Intent intent = new Intent(this, FengGuEditActivity.class);
		// The edit screen receives the record by its id, so userFengGu must already have been
		// loaded in onResume.
		intent.putExtra("EXTRA_FENG_GU_ID", userFengGu.getId());
		startActivity(intent);
	}

	/**
	 * isRead wins over isUpdate: (true, any) reads the schedule, (false, true) opens it and
	 * (false, false) closes it. The loading dialog and the overtime timer run until dataReceive or
	 * error handles action 39, 40 or 41.
	 */
	private void sendDate(boolean isRead, boolean isUpdate) {

		int controlMode = application.getControlModel();
		if (controlMode != 4) {
			showLoadingDialog(this, R.string.dialog_do_action);
			startOverTimer();
			if (isRead) {
				smartBoxManager.getFengGu(userFengGu);
			} else if (isUpdate) {
				smartBoxManager.openFengGu(userFengGu);
			} else {
				smartBoxManager.closeFengGu(userFengGu);
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		int controlMode = application.getControlModel();
		if (controlMode == 4) {
			return;
		}
		initDeviceFengGu();
		// Later resumes, such as returning from the edit screen, only show the stored open state.
		if (isOncreate && application.getControlModel() != 4) {
			// 查询风谷最新状态
			sendDate(true, false);
		} else {
			updateUI();
		}

		isOncreate = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOncreate = false;
	}

	private void updateUI() {
		isSendData = false;
		boolean openOrcolse = userFengGu.isOpenStatus();
		fengGuSwitch.setChecked(openOrcolse);
		isSendData = true;
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 39:
			stopTimerAndLoadingDialog();
			// Action 39 confirms the open command and carries the new sid as a String in arg1.
			String sId = (String) msg.getArg1();
			userFengGu.setSid(sId);
			userFengGu.setOpenStatus(true);
			userFengGu.update();
			break;
		case 40:
			stopTimerAndLoadingDialog();
			userFengGu.setOpenStatus(false);
			userFengGu.update();
			break;
		case 41:
			stopTimerAndLoadingDialog();
			// Action 41 carries the read result. Only the first entry is copied into the stored
			// record; a null or empty list leaves the record and the switch unchanged.
			List<MFengGuJieDian> fengList = (List<MFengGuJieDian>) msg.getArg1();
			if (fengList != null && !fengList.isEmpty()) {
				MFengGuJieDian temp = fengList.get(0);
				userFengGu.setSid(temp.getSid());
				userFengGu.setStartDate(temp.getStartDate());
				userFengGu.setEndDate(temp.getEndDate());
				userFengGu.setStartTime(temp.getStartTime());
				userFengGu.setEndTime(temp.getEndTime());
				userFengGu.setOpenStatus(temp.isOpenStatus());
				userFengGu.setSettingType(temp.getSettingType());
				userFengGu.update();
				updateUI();
			}
			break;
		}
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		case 39:
		case 40:
		case 41:
			stopTimerAndLoadingDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The confirmation dialog is dismissed here so it does not outlive the activity.
		if (showInfoDialog != null) {
			showInfoDialog.dismiss();
			showInfoDialog = null;
		}
	}

}
