/*
 * Lets the user pick hours and minutes for a scheduled power-on or power-off of the current air
 * unit and returns the choice to the calling activity. onCreate reads the incoming time text and
 * mode, initUI builds two number pickers whose listeners keep shi, fen and the mTime label in
 * step, and the right button turns those values into a timer. In control model 3 the values are a
 * duration stored on an infrared remote record and sent through sendIRTimer. Otherwise they become
 * a countdown to a clock time, saved in an MTimer row and sent through SmartBoxSDKManager, whose
 * answer arrives in dataReceive. Results go back as bundle extras with RESULT_FIRST_USER, and
 * cancellations go back with input "-1".
 */
package com.velrotro.mideachina.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 添加预约控制-定时
 */
public class TianjiayuyuekongzhiActivity extends SimpleActivity implements DataRecevie {

	/**
	 * Values of the MODE extra: ON sends the timer only when the air status is 0, and OFF only
	 * when it is 1.
	 */
	private static final int ON = 1;
	private static final int OFF = 0;
	private TextView mTime;
	private NumberPicker np;
	private NumberPicker np2;
	private boolean Start;
	/**
	 * The launching intent, reused as the result intent, so the bundle extras are added to the
	 * extras it already carries.
	 */
	private Intent intent;
	private Bundle bundle;
	private int mode;
	private boolean TimeSheet;// 时间段，false表示跨天,true表示同一天
	/** 红外遥控器 */
	private InfraredControl targeRemote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In control model 3 the remote record is looked up by the IRID extra, and the id is -1
		// when the extra is absent.
		intent = getIntent();
		if (application.getControlModel() == 3) {
			long irId = intent.getLongExtra("IRID", -1);
			RemoteDao rDao = new RemoteDao();
			targeRemote = rDao.findById(irId);
		}
		bundle = new Bundle();
		String time = intent.getStringExtra("Time");
		mode = intent.getIntExtra("MODE", -1);
		// mTime, np and np2 are assigned in initUI, so they must already be set at this point.
		mTime.setText(time.replace("后", ""));
		// A missing or unparsable part falls back to 0 through the catches below. The split takes
		// the digit runs, so "07:05" and the IR text "07小时 05分钟后" both give hours and minutes.
		String t[] = time.split("\\D+");
		try {
			this.shi = Integer.valueOf(t[0]);
		} catch (Exception e) {
			shi = 0;
			e.printStackTrace();
		}
		
		try {
			this.fen = Integer.valueOf(t[1]);
		} catch (Exception e) {
			fen = 0;
			e.printStackTrace();
		}
		
		// 红外模式下分钟选择器的值为 0-3 的下标
		int fenIndex = fen;
		// For example, fen 30 selects index 2, the "30" entry of the model 3 minute picker.
		if (application.getControlModel() == 3) {
			switch (fen) {
			case 15:
				fenIndex = 1;
				break;
			case 30:
				fenIndex = 2;
				break;
			case 45:
				fenIndex = 3;
				break;
			}
		}

		np.setValue(shi);
		np2.setValue(fenIndex);
	}

	private TimerDao timerDao;

	private MTimer mTimer;

	private int shi = 0;// 小时
	private int fen = 0;// 分钟

	@Override
	protected void initData() {
		super.initData();
		// Outside model 3 the timer row for the current device is loaded by its sub code. When
		// none exists, a default row with hasTimer false is inserted, so configTimer has an mTimer
		// to update.
		if (application.getControlModel() != 3) {
			timerDao = new TimerDao();
			mTimer = timerDao.findByDeviceSubId(application.getCurrDevice()
					.getDeviceSubCode());
			if (mTimer == null || mTimer.equals(null)) {
				mTimer = this.initDefaultMTimer(mTimer);
				mTimer.insert();
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.bianjidingshikongzhi)));
		leftBtn.setBackgroundResource(R.drawable.top_back_selector);
		rightBtn.setBackgroundResource(R.drawable.yes_icon_selector);

		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling returns input "-1" and the Start flag with RESULT_CANCELED.
				bundle.putString("input", "-1");
				bundle.putBoolean("State", Start);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_CANCELED, intent);

				finish();
			}
		});

		initRightBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent when there is no current air unit or in control model 4.
				if (application.getCurrMAir() == null
						|| application.getControlModel() == 4) {
					return;
				}

				// t is the time left from now until shi:fen.
				int t[] = getSettingTimer(shi, fen);

				// A timer is only configured when it would change the state: power-on for a unit
				// whose status is 0, power-off for one whose status is 1. sendData runs whether or
				// not a timer was configured.
				if (mode == ON) {
					if (application.getCurrMAir().getStatus() == 0) {
						if (application.getControlModel() == 3) {
							int[] timer = new int[] { shi, fen };
							configHongwai(timer, true);
						} else {
							configTimer(t, true);
						}
					}
				} else if (mode == OFF) {
					if (application.getCurrMAir().getStatus() == 1) {
						if (application.getControlModel() == 3) {
							int[] timer = new int[] { shi, fen };
							configHongwai(timer, false);
						} else {
							configTimer(t, false);
						}
					}
				}
				sendData();
			}

			// 配置定时, onOff代表开关机，true代表开机，false代表关机
			private void configTimer(int[] timer, boolean onOff) {
				// getSettingTimer can return a minute of 60. For now 10:30 and target 12:30 it
				// gives 1:60, which this turns into 2:0.
				if (timer[1] >= 60) {
					timer[1] = timer[1] - 60;
					timer[0]++;
				}

				// A zero countdown is raised to one minute.
				if (timer[0] == 0 && timer[1] == 0) {
					timer[1]++;
				}

				// A negative hour comes from a target at or before now within the current hour:
				// now 10:30 and target 10:20 give -1:50, which becomes 23:50.
				if (timer[0] < 0) {
					timer[0] = timer[0] + 24;
				}

				String time = toTimeString(shi, fen);

				// The air unit gets the countdown, while the MTimer row and the application keep
				// the chosen clock time. Setting one flag in the row clears the other.
				if (onOff) {
					application.getCurrMAir().setTimerOn(true);
					application.getCurrMAir().setTimerOnTime(
							timer[0] + ":" + timer[1]);
					mTimer.setHasTimer(true);
					mTimer.setTimerOn_flag(true);
					mTimer.setTimerOff_flag(false);
					mTimer.setTimerOn(shi + ":" + fen);

					mTimer.update();
					application.setTurnOn_time(time);
					application.getCurrMAir().setTimerOn(true);
				} else {
					application.getCurrMAir().setTimerOff(true);
					application.getCurrMAir().setTimerOffTime(
							timer[0] + ":" + timer[1]);

					mTimer.setHasTimer(true);
					mTimer.setTimerOff_flag(true);
					mTimer.setTimerOn_flag(false);
					mTimer.setTimerOff(shi + ":" + fen);
					mTimer.update();
					application.setTurnOff_time(time);
				}
			}

			// In model 3, timer holds shi and fen as a duration, not a clock time. Flag 1 marks
			// power-on and flag 2 power-off, and sendData returns the flag as ONOFF.
			private void configHongwai(int[] timer, boolean onOff) {
				if (onOff) {
					application.getCurrMAir().setTimerOn(true);
					targeRemote.setTimer_Flag(1);
				} else {
					application.getCurrMAir().setTimerOff(true);
					targeRemote.setTimer_Flag(2);
				}

				String time = DateUtil.getmCurrentTime();
				targeRemote.setIrDate(time);

				// The target time is zero padded, so 7 and 5 give "07:05".
				targeRemote.setIrTargetTime(checkNumber(shi) + ":"
						+ checkNumber(fen));
				/**结束时间：现在加上定时时长 */
				Calendar end = Calendar.getInstance();
				end.add(Calendar.MINUTE, timer[0] * 60 + timer[1]);
				targeRemote.setDate(DateUtil.getTargetDateStr(end.getTime(), "yyyy-MM-dd HH:mm:ss"));
				Log.d("Timer", "设置remoteDate = "+targeRemote.getDate());

				// 按15分钟为单位计算定时次数，不足15分钟按一次计
				double count = timer[0] * 60 + timer[1];
				Log.d("Timer", "timer[0] = " + timer[0] + "  timer[1] = "
						+ timer[1]);
				// Example: 1 hour 10 minutes is 70 minutes, and 70 / 15 gives 4 with remainder 10,
				// so TimeC becomes 5.
				int TimeC;
				TimeC = (int) count / 15;
				if (count % 15 > 0) {
					TimeC++;
				}
				targeRemote.setTimeCount(TimeC);
				// timerOnTime is set from the remote's current timer for both power-on and
				// power-off.
				application.getCurrMAir().setTimerOnTime(
						String.valueOf(targeRemote.getCurrTimer()));
				Log.d("Timer","设置的红外定时 = "+String.valueOf(targeRemote.getCurrTimer())+"Time Count = "+TimeC);
				targeRemote.getCurrTimer();
			}

		});

		setCenterViewLayout(R.layout.yuyue_timer_setting_layout);
		mTime = (TextView) findViewById(R.id.mtime);
		np = (NumberPicker) findViewById(R.id.numberPicker);
		// Hours run from 0 to 23 and are shown as "00" to "23".
		np.setMaxValue(23);
		np.setMinValue(0);
		np.setDisplayedValues(getDisplayValue(24));
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);

		np.setValue(shi);
		np2 = (NumberPicker) findViewById(R.id.numberPicker2);
		if (application.getControlModel() != 3) {
			np2.setMaxValue(59);
			np2.setMinValue(0);
			np2.setValue(fen);
			np2.setDisplayedValues(getDisplayValue(60));
		} else {
			// In model 3 the minute picker holds indexes 0 to 3 for 0, 15, 30 and 45 minutes, and
			// its listener turns the index back into minutes in fen.
			np2.setMaxValue(3);
			np2.setMinValue(0);
			np2.setDisplayedValues(new String[] { "00", "15", "30", "45" });
			np2.setValue(0);
		}
		np2.setFocusable(true);
		np2.setFocusableInTouchMode(true);

		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				shi = newVal;
				// In IR mode, if fen holds an index 1-3, this maps it back to minutes.
				if (application.getControlModel() == 3) {
					switch (fen) {
					case 1:
						fen = 15;
						break;
					case 2:
						fen = 30;
						break;
					case 3:
						fen = 45;
						break;
					}
				}
				mTime.setText(toTimeString(shi, fen));
			}
		});
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				if (application.getControlModel() == 3) {
					switch (newVal) {
					case 0:
						fen = 0;
						break;
					case 1:
						fen = 15;
						break;
					case 2:
						fen = 30;
						break;
					case 3:
						fen = 45;
						break;
					}
				}else {
					// Outside model 3 the picker value is the minute itself.
					fen = newVal;
				}
				mTime.setText(toTimeString(shi, fen));
			}
		});
	}

	private MTimer initDefaultMTimer(MTimer mTimer2) {
		MTimer timer0 = new MTimer();
		timer0.setDeviceSubId(application.getCurrDevice().getSubId());
		timer0.setHasTimer(false);

		return timer0;
	}

	/**
	 * Gives "07:05" for 7 and 5, or "07小时 05分钟" in model 3; the digit split in onCreate reads
	 * either form back.
	 */
	private String toTimeString(int shi, int fen) {
		StringBuilder Time = new StringBuilder();

		if (shi < 10) {
			Time.append("0");
		}

		Time.append(shi);

		if (application.getControlModel() == 3) {
			Time.append("小时 ");
		} else {
			Time.append(":");
		}

		if (fen < 10) {
			Time.append("0");
		}

		Time.append(fen);

		if (application.getControlModel() == 3) {
			Time.append("分钟");
		}

		return Time.toString();
	}

	/**
	 * Builds zero padded labels from 0 to size-1, so size 24 gives "00" to "23".
	 */
	private String[] getDisplayValue(int size) {
		String[] displayHour = new String[size];
		for (int i = 0; i < displayHour.length; i++) {
			String temp = "";
			if (i < 10) {
				temp = "0" + i;
			} else {
				temp = String.valueOf(i);
			}
			displayHour[i] = temp;
		}

		return displayHour;
	}

	private String checkNumber(int time) {
		String s = String.valueOf(time);
		if (time < 10) {
			s = "0" + s;
		}
		return s;
	}

	public void sendData() {
		// Model 4 sends nothing and leaves the screen open.
		if (application.getControlModel() == 4) {
			return;
		}
		if (application.getControlModel() == 3) {

			// In model 3 a zero duration only shows a tip and keeps the screen open. Any other
			// duration is sent to the remote, the remote record is saved and the result is
			// returned at once.
			if (shi == 0 && fen == 0) {
				showTip("请设置定时时间");
			} else {
				Log.d("GGG",
						"发送数据= "
								+ application.getCurrMAir().getTimerOffTime());
				application.getCurrMAir().sendIRTimer();// 将定时信息发给红外遥控器
				targeRemote.update();
				
				bundle.putString("input", shi + ":" + fen);
				bundle.putInt("HOUR",shi);
				bundle.putInt("MINUTE",fen);
				Log.d("Timer", "返回的 fen = "+fen);
				bundle.putBoolean("TimeSheet",TimeSheet);
				bundle.putInt("ONOFF",targeRemote.getTimer_Flag());
				intent.putExtras(bundle);
				setResult(Activity.RESULT_FIRST_USER, intent);

				finish();
			}
		} else {
			// Outside model 3 the result waits for the device answer: dataReceive finishes the
			// activity, while error only hides the dialog.
			application.getCurrMAir().setTiming(1);
			boolean soundOn = application.isAirSoundOn();
			application.getCurrMAir().setAirSound(soundOn);
			SmartBoxSDKManager.getInstance().airControl(
					application.getCurrDevice(), application.getCurrMAir());
			showLoadingDialog(TianjiayuyuekongzhiActivity.this,
					R.string.dialog_do_action);
		}
	}

	/**
	 * Returns {hours, minutes} from the current clock time until turnOn_h:turnOff_m. It sets
	 * TimeSheet to true when the target falls later the same day and false when it crosses
	 * midnight.
	 */
	protected int[] getSettingTimer(int turnOn_h, int turnOff_m) {
		int[] temp = new int[2];
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int m = Calendar.getInstance().get(Calendar.MINUTE);

		// TimeSheet is decided from the hour difference, then corrected after the minute borrow. Example:
		// now 22:50, target 01:10 gives h = 3 and TimeSheet false. Then m = -40 becomes 20 and h
		// becomes 2, so the result is 2:20.
		h = turnOn_h - h;
		m = turnOff_m - m;
		if (h < 0) {
			h = h + 24;
			TimeSheet = false;
		}else {
			TimeSheet = true;
		}
		
		// A minute difference of 0 also borrows and gives 60 minutes, which configTimer later
		// carries back into an hour.
		if (m <= 0) {
			m = m + 60;
			h -- ;
		}
		if (h < 0 && m < 60) {
			TimeSheet = false;
		}

		temp[0] = h;
		temp[1] = m;

		return temp;
	}

	@Override
	public void onBackPressed() {
		// Records the same cancel result as the left button.
		bundle.putString("input", "-1");
		bundle.putBoolean("State", Start);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_CANCELED, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the cancel result and finishes before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bundle.putString("input", "-1");
			bundle.putBoolean("State", Start);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dataReceive(MMessage msg) {
		dissLoadingDialog();
		// The device answer replaces the application's current air unit, and then the chosen time
		// and TimeSheet are returned.
		application.setCurrMAir((MAir) msg.getArg1());
		bundle.putString("input", shi + ":" + fen);
		bundle.putInt("HOUR",shi);
		bundle.putInt("MINUTE",fen);
		bundle.putBoolean("TimeSheet",TimeSheet);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_FIRST_USER, intent);
		finish();
	}

	@Override
	public void error(MError msg) {
		dissLoadingDialog();
		// Any other error code only hides the loading dialog.
		switch (msg.getErrorCode()) {
		case -9: // 设备未连接
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_device_offline, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
}
