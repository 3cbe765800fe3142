/*
 * Lets the user schedule a delayed power-on or power-off for the current air conditioner, either
 * through the network device or, in control model 3, through an infrared remote record. initData
 * loads the remote record in model 3, shows only one row based on the unit's status, and calls
 * updateToggleButton, which derives the on/off flags and labels from the shared MAir, the remote
 * record or the local TimerDao record. Tapping a row opens TianjiayuyuekongzhiActivity, whose
 * picked time returns through onActivityResult. The toggle listeners turn the chosen clock time
 * into a delay, store it and send it through sendData, while onResume requests fresh MAir state
 * that dataReceive stores in the application.
 */
package com.velrotro.mideachina.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.timer.MTimer;
import com.velrotro.mideachina.dao.RemoteDao;
import com.velrotro.mideachina.dao.timer.TimerDao;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.Calendar;

/**
 * 预约空调类，完成空调的红外控制
 */
public class YuyuekongzhiActivity extends SimpleActivity implements DataRecevie {

	private static final int ON = 0;
	private static final int OFF = 1;

	private ToggleButton button_on, button_off;
	private RelativeLayout layout_on, layout_off;
	private TextView turnOn, turnOff;

	/**
	 * Target clock hour and minute for the power-on timer; they are reset to now in initUI and
	 * later replaced by getTimerShowStr, the IR target time or the edit page result.
	 */
	private int turnOn_h = DateUtil.getNowHour(), turnOn_m = DateUtil
			.getNowMinute();
	private int turnOff_h = DateUtil.getNowHour(), turnOff_m = DateUtil
			.getNowMinute();
	/**
	 * Clock strings that match the hour and minute fields; setTime writes them zero-padded, while
	 * getTimerShowStr writes them without padding.
	 */
	private String turnOn_str = DateUtil.getCurrentTime("HH:mm");
	private String turnOff_str = DateUtil.getCurrentTime("HH:mm");

	/**
	 * Local record of the timer last set for the current device sub code; ConfirmTimer prefers its
	 * times when they lie within 5 minutes of what the device reports.
	 */
	private MTimer mTimer;
	private TimerDao timerDao;
	/**
	 * Label text for the two rows, which is also written into mTimer when a timer is enabled.
	 */
	String timerOn, timerOff;
	boolean timeSheet = true;

	/**
	 * Infrared remote record used in control model 3; its Timer_Flag is 0 for no timer, 1 for
	 * power-on and 2 for power-off, as updateToggleButton and hongwaiTimer use it.
	 */
	private InfraredControl targeRemote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	Intent intent;
	RemoteDao remoteDao;
	long irId;
	/**
	 * Set by the row click listeners: 0 means the edit page result belongs to the power-on fields,
	 * 1 means it belongs to the power-off fields.
	 */
	int mode;

	@Override
	protected void initUI() {
		super.initUI();

		setCenterViewLayout(R.layout.layout_yuyuekongzhi);
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.dingshikongzhi)));

		turnOn = (TextView) findViewById(R.id.kaiji_text);
		turnOff = (TextView) findViewById(R.id.guanji_text);

		button_on = (ToggleButton) findViewById(R.id.toggle1);
		button_off = (ToggleButton) findViewById(R.id.toggleButton1);

		layout_on = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		layout_off = (RelativeLayout) findViewById(R.id.RelativeLayout2);

		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In model 3 the launching intent is handed back with result code 99 before the
				// screen closes.
				if (application.getControlModel() == 3) {
					setResult(99, intent);
					finish();
				} else {
					onBackPressed();
				}
			}
		});
		setViewGone(rightBtn);

		turnOn_h = DateUtil.getNowHour();
		turnOn_m = DateUtil.getNowMinute();

		turnOff_h = DateUtil.getNowHour();
		turnOff_m = DateUtil.getNowMinute();

		// Model 3 needs remoteDao and irId, which only initData sets, so this refresh is limited
		// to other models; model 4 skips timers altogether.
		if ((application.getControlModel() != 3)
				&& (application.getControlModel() != 4)) {
			timerDao = new TimerDao();
			mTimer = timerDao.findByDeviceSubId(application.getCurrDevice()
					.getDeviceSubCode());

			updateToggleButton();
		}

	}

	/**
	 * Converts "HH:mm" to minutes after midnight, so "07:45" gives 7*60+45 = 465; null or empty
	 * input gives 0.
	 */
	private int toNumMinute(String time) {
		int minutes = 0;
		if (!TextUtils.isEmpty(time)) {
			String[] num = time.split(":");
			int hour = Integer.valueOf(num[0]);
			int minute = Integer.valueOf(num[1]);
			minutes = hour * 60 + minute;
		}
		return minutes;

	}

	/**
	 * Zero-pads an "H:M" string, so "7:5" becomes "07:05"; null or empty input gives "00:00".
	 */
	private String toTimeString(String time) {

		String result;
		if (TextUtils.isEmpty(time)) {

			result = "00:00";
		} else {
			String[] num = time.split(":");
			int hour = Integer.valueOf(num[0]);
			int minute = Integer.valueOf(num[1]);

			StringBuilder Time = new StringBuilder();
			if (hour < 10) {
				Time.append("0");
				Time.append(hour);
			} else {
				Time.append(hour);
			}
			Time.append(":");
			if (minute < 10) {
				Time.append("0");
				Time.append(minute);
			} else {
				Time.append(minute);
			}
			result = Time.toString();
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen re-reads the unit's state.
		startReadDevice();
	}

	/**
	 * Asks the SDK for the unit's state only when the network check passes; the reply reaches
	 * dataReceive, which closes the loading dialog.
	 */
	public void startReadDevice() {
		boolean checkNetStatus = XPGWifiAdmin.getInstance(getApplicationContext())
				.checkNetStatus(getApplicationContext());

		if (checkNetStatus) {
			showLoadingDialog(YuyuekongzhiActivity.this, R.string.toast_get_air_info);
			SmartBoxSDKManager.getInstance().getMAir(application.getCurrDevice());
		}
	}

	/**
	 * Reconciles a timer time reported by the device with the local record. When they differ by
	 * more than 5 minutes, the device time is kept and the record's hasTimer is cleared in memory
	 * only; otherwise the padded local time is used. For example, a reported "08:03" against a
	 * local "08:00" differs by 3, so "08:00" is returned.
	 */
	private String ConfirmTimer(boolean onOff, String time) {

		// A null time falls back to the current clock time and skips the comparison.
		if (null == time || time.equals(null)) {
			time = DateUtil.getCurrentTime("HH:mm");

		} else {
			if (application.getControlModel() != 3) {

				// The record is reloaded on every call, so a hasTimer cleared during the power-off
				// check is not seen by the later power-on check.
				mTimer = timerDao.findByDeviceSubId(application.getCurrDevice()
						.getDeviceSubCode());
				Log.d("定时", "remote = " + time + "  local = "
						+ mTimer.toString());

			}
			if (mTimer.isHasTimer()) {

				int remoteTimer = toNumMinute(time);
				if (onOff) {
					int localTimer = toNumMinute(mTimer.getTimerOn());
					int abs = Math.abs(remoteTimer - localTimer);
					if (abs > 5) {
						mTimer.setHasTimer(false);
					} else {
						time = toTimeString(mTimer.getTimerOn());
					}
				} else {
					int localTimer = toNumMinute(mTimer.getTimerOff());
					int abs = Math.abs(remoteTimer - localTimer);
					if (abs > 5) {
						Log.d("定时", "使用remote Timer");
						mTimer.setHasTimer(false);
					} else {
						Log.d("定时", "use the Local Timer");
						time = toTimeString(mTimer.getTimerOff());
					}
				}
			} else {
				Log.d("定时", "There is no Local Timer record");
			}
		}
		return time;
	}

	/**
	 * Derives the on/off flags and both labels. An on-timer is dropped when status is 1 and an
	 * off-timer when status is 0, which matches initData showing only one row per status.
	 */
	private void updateToggleButton() {

		off = application.getCurrMAir().isTimerOff();
		on = application.getCurrMAir().isTimerOn();
		if (application.getCurrMAir().getStatus() == 1) {
			on = false;
		} else if (application.getCurrMAir().getStatus() == 0) {
			off = false;
		}
		if (application.getControlModel() == 3) {

			targeRemote = remoteDao.findById(irId);
			// Flag 0 means there is no IR timer: the record is reset to now with a zero count and
			// saved, and both rows show the zero-delay placeholder.
			if (targeRemote.getTimer_Flag() == 0) {

				targeRemote.setIrDate(DateUtil.getmCurrentTime());
				targeRemote.setIrTargetTime(DateUtil.getCurrentTime("HH:mm"));
				targeRemote.setTimer_Flag(0);
				targeRemote.setTimeCount(0);
				targeRemote.update();

				button_on.setBackgroundResource(R.drawable.button_xuan_off);
				button_off.setBackgroundResource(R.drawable.button_xuan_off);

				turnOn.setText("00小时 00分钟后");
				turnOff.setText("00小时 00分钟后");

			} else {

				on = (targeRemote.getTimer_Flag() == 1) ? true : false;
				off = (targeRemote.getTimer_Flag() == 2) ? true : false;

				if (on && application.getCurrMAir().getStatus() == 0) {
					button_on.setBackgroundResource(R.drawable.button_xuan_on);
					String irTargetTime = targeRemote.getIrTargetTime();
					// irTargetTime holds a delay as "H:M"; a null value, a missing colon or
					// non-numeric parts land in the catch and show the placeholder instead.
					try {
						String[] string = irTargetTime.split(":");
						turnOn.setText(string[0] + "小时 " + string[1] + "分钟后");
						Log.d("GGG", " init IRRemote = hour = " + string[0]
								+ "   min = " + string[1]);

						turnOn_h = Integer.valueOf(string[0]);
						turnOn_m = Integer.valueOf(string[1]);
						turnOn_str = string[0] + ":" + string[1];

					} catch (Exception e) {
						turnOn.setText("00小时 00分钟后");
						e.printStackTrace();
					}
				} else {

					button_on.setBackgroundResource(R.drawable.button_xuan_off);
				}
				if (off && application.getCurrMAir().getStatus() == 1) {
					button_off.setBackgroundResource(R.drawable.button_xuan_on);
					String irTargetTime = targeRemote.getIrTargetTime();
					try {
						String[] string = irTargetTime.split(":");
						turnOff.setText(string[0] + "小时 " + string[1] + "分钟后");
						turnOff_h = Integer.valueOf(string[0]);
						turnOff_m = Integer.valueOf(string[1]);
						turnOff_str = string[0] + ":" + string[1];
						Log.d("GGG", " init IRRemote = hour = " + string[0]
								+ "   min = " + string[1]);

					} catch (Exception e) {
						turnOff.setText("00小时 00分钟后");
						e.printStackTrace();
					}
				} else {
					button_off.setBackgroundResource(R.drawable.button_xuan_off);
				}
			}
		} else {
			// The device reports each timer as an offset, so getTimerShowStr turns it into a clock
			// time before ConfirmTimer compares it with the local record.
			timerOff = application.getCurrMAir().getTimerOffTime();
			Log.d("定时", "timerOff = " + timerOff);
			timerOff = getTimerShowStr(timerOff, false);

			timerOff = ConfirmTimer(false, timerOff);

			timerOn = application.getCurrMAir().getTimerOnTime();
			timerOn = getTimerShowStr(timerOn, true);

			timerOn = ConfirmTimer(true, timerOn);

			// A row with no active timer shows the current time.
			if (on) {
				button_on.setBackgroundResource(R.drawable.button_xuan_on);
				turnOn.setText(timerOn);
				Log.d("定时", "on timerOn = " + timerOn);
			} else {
				button_on.setBackgroundResource(R.drawable.button_xuan_off);
				turnOn.setText(DateUtil.getCurrentTime("HH:mm"));
			}
			if (off) {
				button_off.setBackgroundResource(R.drawable.button_xuan_on);
				turnOff.setText(timerOff);
				Log.d("定时", "off timerOff = " + timerOff);
			} else {
				turnOff.setText(DateUtil.getCurrentTime("HH:mm"));
				button_off.setBackgroundResource(R.drawable.button_xuan_off);
			}
			if (!on) {
			}

		}
	}

	@Override
	protected void initData() {
		if (application.getControlModel() == 3) {

			intent = getIntent();
			// The remote id comes from the "Flag" extra and is -1 when that extra is absent.
			irId = intent.getLongExtra("Flag", -1);
			remoteDao = new RemoteDao();
			targeRemote = remoteDao.findById(irId);
			Log.d("Timer", "irId = " + irId + " targeRemote " + targeRemote);
		}

		// Status 0 keeps the power-on row visible and any other status keeps the power-off row.
		if (application.getCurrMAir() != null) {
			if (application.getCurrMAir().getStatus() == 0) {
				layout_off.setVisibility(View.GONE);
			} else {
				layout_on.setVisibility(View.GONE);
			}
		}
		if (application.getControlModel() != 4) {
			updateToggleButton();
		}
	}

	/**
	 * Adds an "H:M" offset to the current clock and returns the zero-padded clock time, wrapping
	 * past midnight. It also stores the target in the on or off fields, applying the minute carry
	 * but no 24-hour wrap. For example, offset "2:30" at 22:45 gives hour 24 and minute 75, so
	 * turnOn_str becomes "25:15" and the result is "01:15". A null time returns "00:00" and leaves
	 * the fields alone.
	 */
	public String getTimerShowStr(String time, boolean onOff) {

		String result;
		if (null == time) {
			result = "00:00";
		} else {

			String[] timer = time.split(":");
			int hour = Integer.valueOf(timer[0]);
			int minute = Integer.valueOf(timer[1]);

			int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int currMin = Calendar.getInstance().get(Calendar.MINUTE);

			hour += currHour;
			minute += currMin;

			if (onOff) {

				turnOn_h = hour;
				turnOn_m = minute;

				if (turnOn_m >= 60) {
					turnOn_m -= 60;
					turnOn_h += 1;
				}
				turnOn_str = turnOn_h + ":" + turnOn_m;

			} else {

				turnOff_h = hour;
				turnOff_m = minute;

				if (turnOff_m >= 60) {
					turnOff_m -= 60;
					turnOff_h += 1;
				}
				turnOff_str = turnOff_h + ":" + turnOff_m;

			}

			// This carry and wrap apply only to the local copies, after the fields were already
			// set.
			if (minute >= 60) {
				hour += 1;
				minute -= 60;
			}
			if (hour >= 24) {
				// 跨天时回绕到第二天
				hour -= 24;
			}

			StringBuffer sb = new StringBuffer();

			if (hour < 10) {
				sb.append("0");
				sb.append(hour);
			} else {
				sb.append(hour);
			}
			sb.append(":");

			if (minute < 10) {
				sb.append("0");
				sb.append(minute);
			} else {
				sb.append(minute);
			}

			result = sb.toString();
		}
		return result;
	}

	/**
	 * Zero-pads the four hour and minute fields into the clock strings and labels, so 7 and 5
	 * become "07:05".
	 */
	private void setTime() {

		String _turnOn_h = checkNumber(turnOn_h);
		String _turnOn_m = checkNumber(turnOn_m);

		String _turnOff_h = checkNumber(turnOff_h);
		String _turnOff_m = checkNumber(turnOff_m);

		turnOn_str = _turnOn_h + ":" + _turnOn_m;
		turnOff_str = _turnOff_h + ":" + _turnOff_m;

		timerOn = turnOn_str;
		timerOff = turnOff_str;
	}

	/**
	 * Prefixes a 0 to values below 10 so that 0 to 9 print as two digits.
	 */
	private String checkNumber(int number) {
		String _number = number < 10 ? "0" + String.valueOf(number)
				: String.valueOf(number);
		return _number;
	}

	/**
	 * Sends the timer to the unit. Model 4 sends nothing; model 3 encodes the delay in 15-minute
	 * steps and sends it over IR; other models push the whole MAir through the SDK and wait under
	 * a loading dialog for dataReceive or error.
	 */
	public void sendData() {

		if (application.getControlModel() != 4) {

			if (application.getControlModel() == 3) {

				// Status 0 handles the power-on timer and any other status handles the power-off
				// timer, mirroring the row shown by initData.
				if (application.getCurrMAir().getStatus() == 0) {
					// The placeholder label means no delay was chosen, so nothing is sent and both
					// buttons are shown off.
					if (turnOn.getText().toString().equals("00小时 00分钟后")) {
						showTip("请设置定时时间");
						button_on.setBackgroundResource(R.drawable.button_xuan_off);
						button_off.setBackgroundResource(R.drawable.button_xuan_off);

					} else {

						String irTargetTime = targeRemote.getIrTargetTime();
						try {

							String[] string = irTargetTime.split(":");
							turnOn_str = string[0] + ":" + string[1];

							// on still holds its value from before the listener inverts it, so
							// false here means the timer is being enabled. The delay is floored to
							// quarter hours, so "1:40" gives 100/15 = 6, and this replaces the
							// value hongwaiTimer stored.
							if (!on) {
								int quarterHours = (Integer.valueOf(string[0]) * 60 + Integer
										.valueOf(string[1])) / 15;
								application.getCurrMAir().setTimerOnTime(
										String.valueOf(quarterHours));
							} else {
								application.getCurrMAir().setTimerOnTime("0");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("GGG", "发送红外定时 =  h="
								+ application.getCurrMAir().getTimerOffTime());
						application.getCurrMAir().sendIRTimer();
						targeRemote.update();
					}
				} else {
					if (turnOff.getText().toString().equals("00小时 00分钟后")) {
						showTip("请设置定时时间");
						button_on.setBackgroundResource(R.drawable.button_xuan_off);
						button_off.setBackgroundResource(R.drawable.button_xuan_off);

					} else {

						String irTargetTime = targeRemote.getIrTargetTime();
						try {

							String[] string = irTargetTime.split(":");
							turnOff_str = string[0] + ":" + string[1];

							int quarterHours = (Integer.valueOf(string[0]) * 60 + Integer
									.valueOf(string[1])) / 15;

							if (!off) {
								application.getCurrMAir().setTimerOffTime(
										String.valueOf(quarterHours));
							} else {
								application.getCurrMAir().setTimerOffTime("0");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("GGG", "发送红外定时 =  h="
								+ application.getCurrMAir().getTimerOffTime());
						application.getCurrMAir().sendIRTimer();
						targeRemote.update();
					}
				}
			} else {
				// Timing 1 and the current sound setting travel with the state that airControl
				// sends.
				application.getCurrMAir().setTiming(1);
				boolean airSound = application.isAirSoundOn();
				application.getCurrMAir().setAirSound(airSound);
				SmartBoxSDKManager.getInstance().airControl(application.getCurrDevice(),
						application.getCurrMAir());
				// 操作处理进度条
				showLoadingDialog(YuyuekongzhiActivity.this, R.string.dialog_do_action);
			}
		}
	}

	@Override
	public void initListener() {
		// The button's state comes from the on flag rather than isCheck, and the flag is inverted
		// at the end of each call.
		button_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {

				boolean cancelIRon = false;
				if (application.getCurrMAir() != null) {
					if (on) {
						button_on
								.setBackgroundResource(R.drawable.button_xuan_off);
					} else {
						button_on
								.setBackgroundResource(R.drawable.button_xuan_on);
					}

					// Cancelling in model 3 clears the flag, sets the time to "0" and shuts the
					// unit down through sendShutDown, with sendData skipped. Other models only
					// clear hasTimer on the in-memory local record.
					if (on) {// 改变数据后的数据，反转状态
						application.getCurrMAir().setTimerOn(false);

						if (application.getControlModel() == 3) {
							cancelIRon = true;

							targeRemote.setTimer_Flag(0);
							application.getCurrMAir().setTimerOn(false);
							application.getCurrMAir().setTimerOnTime("0");

							sendShutDown();

						} else {
							mTimer.setDeviceSubId(application.getCurrDevice()
									.getDeviceSubCode());
							mTimer.setHasTimer(false);
						}
					} else {// 定时打开

						if (application.getControlModel() == 3) {

							application.getCurrMAir().setTimerOn(true);
							hongwaiTimer(true);

						} else {

							// turnOn_h:turnOn_m is a clock time; getSettingTimer turns it into the
							// delay from now. Only a delay with hours 0 to 24 and minutes 0 to 60
							// is stored, as unpadded "H:M".
							int[] timer = getSettingTimer(turnOn_h, turnOn_m);

							application.getCurrMAir().setTimerMode(0);
							application.getCurrMAir().setTimerOn(true);
							if (timer[0] <= 24
									&& timer[0] >= 0
									&& (timer[1] <= 60 && timer[1] >= 0)) {
								turnOn_str = timer[0] + ":" + timer[1];
								application.getCurrMAir().setTimerOnTime(
										turnOn_str);
							}
							// The local record is saved with the power-on clock time and the
							// power-off side cleared, so one record holds one timer.
							mTimer.setDeviceSubId(application.getCurrDevice()
									.getDeviceSubCode());
							mTimer.setTimerOff(DateUtil.getCurrentTime("HH:mm"));
							mTimer.setTimerOff_flag(false);

							mTimer.setTimerOn(timerOn);
							mTimer.setTimerOn_flag(true);
							mTimer.setHasTimer(true);
							mTimer.update();

						}
					}

					if (!cancelIRon) {
						sendData();
					}

					on = on ? false : true;
				}
			}

			// Clears both timer flags before shutDown and saves the remote record, whose flag the
			// caller has already set to 0.
			private void sendShutDown() {
				application.getCurrMAir().setTimerOff(false);
				application.getCurrMAir().setTimerOn(false);
				application.getCurrMAir().shutDown();
				targeRemote.update();
			}
		});
		button_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {

				if (application.getCurrMAir() != null) {
					if (off) {
						button_off
								.setBackgroundResource(R.drawable.button_xuan_off);
					} else {
						button_off
								.setBackgroundResource(R.drawable.button_xuan_on);
					}

					// Cancelling ends with the timer flag false and enabling sets it true below,
					// so this first write is always replaced.
					application.getCurrMAir().setTimerOff(off);

					if (off) {

						application.getCurrMAir().setTimerOff(false);

						// Unlike the power-on listener, cancelling in model 3 still goes through
						// sendData. That sends an off time of "0" because off has not yet been
						// inverted.
						if (application.getControlModel() == 3) {

							targeRemote.setTimer_Flag(0);
							targeRemote.setTimeCount(0);
							application.getCurrMAir().setTimerOffTime("0");

						} else {

							mTimer.setDeviceSubId(application.getCurrDevice()
									.getDeviceSubCode());
							mTimer.setHasTimer(false);

						}
					} else {

						if (application.getControlModel() == 3) {

							application.getCurrMAir().setTimerOff(true);
							hongwaiTimer(false);

						} else {

							// Same conversion as the power-on case: the clock target becomes a
							// delay from now and is range-checked before it is stored.
							int[] timer = getSettingTimer(turnOff_h, turnOff_m);

							application.getCurrMAir().setTimerMode(0);
							application.getCurrMAir().setTimerOff(true);

							if (timer[0] <= 24
									&& timer[0] >= 0
									&& (timer[1] <= 60 && timer[1] >= 0)) {

								turnOff_str = timer[0] + ":" + timer[1];
								application.getCurrMAir().setTimerOffTime(
										turnOff_str);
							}

							Log.d("定时", "insert to DB" + timerOff);
							mTimer.setDeviceSubId(application.getCurrDevice()
									.getDeviceSubCode());
							mTimer.setTimerOn(DateUtil.getCurrentTime("HH:mm"));
							mTimer.setTimerOn_flag(false);

							mTimer.setTimerOff(timerOff);
							mTimer.setTimerOff_flag(true);
							mTimer.setHasTimer(true);
							mTimer.update();

						}
					}

					sendData();
					off = off ? false : true;
				}
			}
		});

		layout_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mode tells onActivityResult which fields the picked time belongs to; request
				// code 1 is used for both rows.
				mode = 0;
				Intent toEditPage = new Intent();
				toEditPage.putExtra("IRID", irId);
				toEditPage.putExtra("Time", turnOn.getText().toString());
				toEditPage.putExtra("MODE", 1);
				toEditPage.putExtra("KEY", off ? 0 : 1);
				toEditPage.setClass(YuyuekongzhiActivity.this,
						TianjiayuyuekongzhiActivity.class);
				startActivityForResult(toEditPage, 1);
			}
		});

		layout_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mode = 1;
				Intent toEditPage = new Intent();
				toEditPage.putExtra("IRID", irId);
				toEditPage.putExtra("Time", turnOff.getText().toString());
				toEditPage.putExtra("MODE", 0);
				toEditPage.putExtra("KEY", off ? 0 : 1);
				toEditPage.setClass(YuyuekongzhiActivity.this,
						TianjiayuyuekongzhiActivity.class);
				startActivityForResult(toEditPage, 1);
			}
		});
	}

	boolean off, on;

	/**
	 * Sets up the IR timer from the remote record's target time, which getSettingTimer first turns
	 * into a delay from now. It sets flag 1 or 2, stamps the current date, and stores the delay
	 * rounded up to 15-minute steps: 2:31 is 151 minutes, which is 10 full steps plus a remainder,
	 * so 11. The record is not saved here; sendData saves it when a time is set. A null target
	 * time changes nothing.
	 */
	private void hongwaiTimer(boolean onOff) {

		String targetTime = targeRemote.getIrTargetTime();

		if (targetTime != null) {

			String[] targetTimeArray = targetTime.split(":");

			int[] targetTimeInt = { Integer.valueOf(targetTimeArray[0]),
					Integer.valueOf(targetTimeArray[1]) };

			targetTimeInt = getSettingTimer(targetTimeInt[0], targetTimeInt[1]);

			if (targetTimeInt[1] >= 50) {
				targetTimeInt[1] -= 50;
				targetTimeInt[0]++;
			}
			if (targetTimeInt[0] < 0) {
				targetTimeInt[0] = 0;
			}

			if (onOff) {

				application.getCurrMAir().setTimerOn(true);

				targeRemote.setTimer_Flag(1);

			} else {
				application.getCurrMAir().setTimerOff(true);
				targeRemote.setTimer_Flag(2);

			}

			String date = DateUtil.getmCurrentTime();
			targeRemote.setIrDate(date);

			double totalMinutes = targetTimeInt[0] * 60 + targetTimeInt[1];

			int count = (int) totalMinutes / 15;
			if (totalMinutes % 15 > 0)
				count += 1;
			targeRemote.setTimeCount(count);

			// The stored value comes from getCurrTimer on the record and is written as the on time
			// in both directions.
			application.getCurrMAir().setTimerOnTime(
					String.valueOf(targeRemote.getCurrTimer()));
		}

	}

	/**
	 * Returns {hours, minutes} from now until turnOn_h:turnOn_m, wrapping past midnight. For
	 * example, at 22:40 a target of 1:10 gives minutes -30+60=30, borrowed to hours -22, wrapped to
	 * 2:30. For a 00:00 target the carry back into hours is skipped, so minutes can come back as
	 * 60.
	 */
	protected int[] getSettingTimer(int turnOn_h, int turnOn_m) {
		int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int currMin = Calendar.getInstance().get(Calendar.MINUTE);

		Log.d("定时", "计算时间 " + turnOn_h + "  " + currHour + "   " + turnOn_m
				+ "   " + currMin);

		currHour = turnOn_h - currHour;
		currMin = turnOn_m - currMin;

		// The borrow also fires when minutes come out exactly 0: 10:30 to 12:30 gives 1 and 60,
		// and the carry below turns that back into 2 and 0.
		if (currMin <= 0) {

			currMin += 60;
			currHour--;

		}
		int times[] = { 0, 0 };
		if (turnOn_h == 0 && turnOn_m == 0) {

			times[0] = currHour;
			times[1] = currMin;
		} else {
			if (currMin >= 60) {
				currMin -= 60;
				currHour++;
			}

			// A target equal to now reaches 0 and 0 after the carry, and this becomes one minute
			// so the delay is never zero.
			if (currHour == 0 && currMin == 0) {
				currMin++;
			}
			Log.d("定时", "计算后时间 " + turnOn_h + "  " + currHour + "   "
					+ turnOn_m + "   " + currMin);
		}

		// A single wrap of 24 covers targets earlier than now, giving a delay into the next day.
		if (currHour < 0) {
			currHour += 24;
		}

		times[0] = currHour;
		times[1] = currMin;
		return times;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = data.getExtras();

		// Expects the edit page to return extras with an "input" string; "-1" leaves the fields
		// unchanged.
		if (!bundle.getString("input").equals("-1")) {

			if (mode == 0) {
				turnOn_h = bundle.getInt("HOUR");
				turnOn_m = bundle.getInt("MINUTE");
				// Only the power-on branch reformats the strings through setTime.
				setTime();
			} else if (mode == 1) {

				turnOff_h = bundle.getInt("HOUR");
				turnOff_m = bundle.getInt("MINUTE");
			}
			if (application.getControlModel() != 4) {
				updateToggleButton();
			}
		}

		// In model 3 the current fields are written as the remote's unpadded "H:M" target and
		// saved, whether or not input was "-1".
		if (application.getControlModel() == 3) {

			if (mode == 0) {

				targeRemote.setIrTargetTime(turnOn_h + ":" + turnOn_m);
			} else if (mode == 1) {

				targeRemote.setIrTargetTime(turnOff_h + ":" + turnOff_m);
			}
			targeRemote.update();
			Log.d("GGG", "hour = " + turnOff_h + "   turnOff_m = " + turnOff_m);
		}

	}

	/**
	 * 数据均由此处获得，由action区分
	 */
	@Override
	public void dataReceive(MMessage msg) {
		switch (msg.getAction()) {
		// Actions 5 and 20 are handled the same way: the loading dialog closes and the received
		// MAir replaces the application's current one, which updateToggleButton and the listeners
		// read later.
		case 5: {
			stopTimerAndLoadingDialog();
			MAir air = (MAir) msg.getArg1();
			application.setCurrMAir(air);
			break;
		}
		case 20: {

			stopTimerAndLoadingDialog();
			MAir air = (MAir) msg.getArg1();
			application.setCurrMAir(air);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void error(MError msg) {
		// An error only dismisses the loading dialog; the timer flags and labels stay as they are.
		dissLoadingDialog();

	}
}
