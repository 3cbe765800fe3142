/*
 * Home screen controller built on its base activity: it schedules a repeating flip of the small
 * circle between two views, routes arc menu selections to other screens after a short delay, and
 * redraws indoor and outdoor temperatures from the current air object. Commands go out through
 * sendData to SmartBoxSDKManager, and replies come back through dataReceive or error, which close
 * the loading dialog and refresh the UI. The activity registers itself as the SDK data receiver in
 * onResume and clears it in onPause, so replies are handled only while it is in the foreground.
 * Control model 4 skips device reads, sends and timer clicks, and control model 1 blocks two menu
 * entries.
 */
package com.velrotro.mideachina;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.ShushuiActivity;
import com.velrotro.mideachina.activity.ZhinengActivity;
import com.velrotro.mideachina.activity.health.EnvironmentState;
import com.velrotro.mideachina.activity.more.JieDianActivity;
import com.velrotro.mideachina.activity.more.YuyuekongzhiActivity;
import com.velrotro.mideachina.activity.scene.SceneMainActivity;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.MultiAnimation;
import com.velrotro.mideachina.util.SoundEffectManager;
import com.velrotro.mideachina.view.OnLocationTouchListener;
import com.velrotro.mideachina.view.OnModeChangedListener;

/**
 * 首页
 * 
 */
public class MainActivity extends BaseMainActivity {

	/**
	 * Outdoor temperatures from -19 to 50 inclusive are shown; anything outside prints "-- --".
	 */
	private static final int out_min = -19;
	private static final int out_max = 50;
	/**
	 * Indoor temperatures from -15 to 50 inclusive are shown; anything outside prints "-- --".
	 */
	private static final int in_min = -15;
	private static final int in_max = 50;
	/**
	 * Last mode reported by the arc menu; it selects the screen opened in the mode listener.
	 */
	private int ArcMode = 0;
	/**
	 * Keeps flipTask reposting itself; onPause clears it so the chain ends after its next run.
	 */
	private boolean autoFlip = true;
	
	/**
	 * True from onCreate until the first onPause, so the first onResume does not read or redraw.
	 */
	private boolean onCreatePasss ;
	/**
	 * Chooses, on a later onResume, between reading the device and redrawing from cached data.
	 */
	private boolean isBackFromOther;

	// 每3.5秒翻转一次小圆，用户刚点击过则跳过本次
	protected Runnable flipTask = new Runnable() {

		@Override
		public void run() {
			// Reposting first keeps the 3500 ms chain going even if the flip below throws.
			if (autoFlip) {
				handler.postDelayed(this, 3500);
			}
			// A click on the small circle already flipped it, so this scheduled flip is skipped
			// once and the flag is cleared.
			if (!touch_xiaoyuan) {
				// ObjectAnimator needs API 11, so older devices fall back to view animations.
				if (Build.VERSION.SDK_INT < 11) {
					xiaoYuanInTurn();
				} else {
					xiaoYuanFanZhuan(withoutError);
				}
			} else {
				touch_xiaoyuan = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Both flags are set before super.onCreate so they are already in place while the base
		// class sets up.
		onCreatePasss = true;
		isBackFromOther = intent.getBooleanExtra("IS_READ_DATA", true);
		super.onCreate(savedInstanceState);
		arc.setOnModeChangedListener(new OnModeChangedListener() {

			@Override
			public void OnModeChangedListener(int Mode) {
				ResumeFromOtherActivity = 1;
				arc.ChangeState(true);
				ArcMode = Mode;
				ReturnBack(0);
				// Without a network nothing opens; only the check_network tip is shown.
				if (xpgWifiAdmin.checkNetStatus(MainActivity.this)) {
					switch (ArcMode) {
					case 1:
						SoundEffectManager.getInstance().playButtonSound();
						// In control model 1 modes 1 and 2 stop here with the remote_support tip.
						if (application.getControlModel() == 1) {
							showTip(getString((R.string.remote_support)));
							return;
						}
						// Only mode 1 resets this flag to 0 before leaving; the other modes leave
						// it at 1.
						ResumeFromOtherActivity = 0;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								nextAcitivty(JieDianActivity.class);
							}
						}, 250);

						break;
					case 2:
						SoundEffectManager.getInstance().playButtonSound();
						if (application.getControlModel() == 1) {
							showTip(getString((R.string.remote_support)));
							return;
						}

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								nextAcitivty(EnvironmentState.class);
							}
						}, 250);

						break;
					case 3:
						// 潜寐页面
						SoundEffectManager.getInstance().playButtonSound();
						// In control model 4 the sleep screen opens only when the air mode is 2 or
						// 4.
						if (application.getControlModel() == 4) {
							if (application.getCurrMAir().getMode() == 2
									|| application.getCurrMAir().getMode() == 4) {
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										nextAcitivty(ShushuiActivity.class);
									}
								}, 250);
							} else {
								
								showTip(getString(R.string.error_toast_shushui_on_cool_hot));
							}
						} else {
							// A status of 0 blocks the screen with a tip; when checkCanUser
							// returns false nothing is shown here.
							if (application.getCurrMAir().getStatus() == 0) {
								showTip(getResources().getString(
										R.string.sleep_when_has_shutdown));
							} else {
								if (AirFunCheckManager.getInstance()
										.checkCanUser(true, "shushui")) {
									//当是制冷或者制热的时候可点开
									if(ShuishuiPermission) {
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												nextAcitivty(ShushuiActivity.class);
											}
										}, 250);

									}else {
										showTip(getString(R.string.error_toast_shushui_on_cool_hot));
									}
								}
							}
						}
						break;
					case 4:
						SoundEffectManager.getInstance().playButtonSound();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								nextAcitivty(ZhinengActivity.class);
							}
						}, 250);

						break;
					case 5:
						SoundEffectManager.getInstance().playButtonSound();
						// 预设页面
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								nextAcitivty(SceneMainActivity.class);
							}
						}, 250);

						break;

					default:
						break;
					}
				} else {
					showTip(getString(R.string.check_network));
				}
			}
		});
		boolean isSoundOn = application.isDeviceSoundOn();
		// Sound effects are always off in control model 4, whatever the device setting.
		if (application.getControlModel() == 4) {
			isSoundOn = false;
		}
		SoundEffectManager.getInstance().init(getApplicationContext(),
				isSoundOn);
	}

	@Override
	protected void TurnOff() {
		super.TurnOff();
		// In control model 4 the base call is followed by local UI changes only: state 4 and the
		// off text.
		if (application.getControlModel() == 4) {
			isAirOpen = false;
			showActivityAirStatusUI(isAirOpen);
			SBG.changeCurrState(4);
			SBG.TurnOffTextVisiable(true);
		}
	}

	@Override
	protected void TurnOn() {
		super.TurnOn();
		// Mirror of TurnOff for control model 4: state 0 and normal text.
		if (application.getControlModel() == 4) {
			isAirOpen = true;
			SBG.changeCurrState(0);
			showActivityAirStatusUI(isAirOpen);
			SBG.setTexttoNomal();

		}
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void updateUI() {
		// The small circle is refreshed before the base class redraws the rest.
		updateXiaoyuan();

		super.updateUI();
	}

	@Override
	protected void initData() {
		String title = getString(R.string.demo_name);
		// The title falls back to demo_name in control model 4 or when there is no current air
		// object.
		if (application.getControlModel() != 4) {
			if (application.getCurrMAir() != null) {
				MDevice md = application.getCurrDevice();
				title = md.getDeviceName();
			}
		}
		setTitleName(title);
	}

	@Override
	protected void initListener() {
		super.initListener();
		if (application.getControlModel() != 4) {
			// In control model 4 the small circle gets no click listener.
			xiaoyuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundEffectManager.getInstance().playButtonSound();

					// AtState 2 and 3 are first closed through their own back handlers.
					if (AtState == 2) {
						Fanhui_button();
					} else if (AtState == 3) {
						Fanhui_button2();
					}
					// Tells flipTask to skip its next run because this click flips now.
					touch_xiaoyuan = true;
					if (Build.VERSION.SDK_INT < 11) {
						xiaoYuanInTurn();
					} else {
						xiaoYuanFanZhuan(withoutError);
					}
					if (application.getControlModel() != 4) {
						startReadDevice();// 主动读取函数
					}
				}
			});
		}

		arc.setOnLocalTouchListener(new OnLocationTouchListener() {

			@Override
			public void myOnLocalTouchListener(int touchLocation) {
				// Control model 3 opens the appointment screen directly, without the button sound.
				if (application.getControlModel() == 3) {
					nextAcitivty(YuyuekongzhiActivity.class); // 进入预约
					return;
				} else {
					SoundEffectManager.getInstance().playButtonSound();
					// Location 0 collapses the expanded view; any other location opens the bottom
					// menu.
					if (touchLocation == 0) {
						doExpandedBack();
					} else {
						bottomMenuOnClick();
					}

				}

			}
		});
	}

	@Override
	protected void onResume() {
		this.autoFlip = true;
		// Removing first ensures only one flip chain runs after repeated resumes.
		handler.removeCallbacks(flipTask);
		handler.postDelayed(flipTask, 100);
		SmartBoxSDKManager.getInstance().setDataReceive(this);
		// Skipped on the resume right after onCreate; later resumes read the device when returning
		// from elsewhere, otherwise redraw.
		if (application.getControlModel() != 4 && !onCreatePasss) {
			if(isBackFromOther){
				startReadDevice(); // 对应初始化里操作,从其他Activity回来，有界面变化才调用
			}else{
				updateUI(); //对应初始化里操作,点击空调图标回来调用
			}
		}

		super.onResume();
	}



	@Override
	public void OnMoshiChange(int moshi) {
		super.OnMoshiChange(moshi);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the receiver stops SDK replies from reaching a paused activity.
		SmartBoxSDKManager.getInstance().setDataReceive(null);
		onCreatePasss = false;
		// Defaults to reading on return; onNewIntent, which Android calls after onPause for a
		// reused activity, can override it.
		isBackFromOther = true;
		this.autoFlip = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// IS_READ_DATA false makes the next onResume redraw instead of reading; a missing extra
		// counts as true.
		isBackFromOther = intent.getBooleanExtra("IS_READ_DATA", true);
	}
	


	protected boolean updateXiaoyuan() {
		MAir air = application.getCurrMAir();
		// Holds only when a nonzero failure is reported while withoutError is still true; the
		// circle is then rebuilt with both views and the flag cleared.
		if (air != null && (application.getCurrMAir().getFailure() != 0 || withoutError)
				&& application.getCurrMAir().getFailure() != 0 && withoutError) {
			xiaoyuan.removeAllViews();
			xiaoyuan.addView(shidu);
			xiaoyuan.addView(wendu);
			withoutError = false;
		}
		if (air != null) {
			// The indoor value goes to wendu_t1 and the outdoor value to shidu_t1; e.g. outdoor 55
			// exceeds 50, so shidu_t1 shows "-- --" and shidu_t2 hides.
			double shidu = air.getIndoor_temperature();
			double wendu = air.getOutdoor_temperature();
			periousInTemperature = shidu;
			periousOutTemperature = wendu;
			if (wendu > out_max || wendu < out_min) {
				shidu_t1.setText("-- --");
				shidu_t2.setVisibility(View.GONE);
			} else {
				shidu_t2.setVisibility(View.VISIBLE);
				shidu_t1.setText(wendu + "");

			}
			if (shidu > in_max || shidu < in_min) {
				wendu_t1.setText("-- --");
				wendu_t2.setVisibility(View.GONE);
			} else {
				wendu_t2.setVisibility(View.VISIBLE);
				wendu_t1.setText(shidu + "");
			}
		}
		return true;
	}

	protected void xiaoYuanFanZhuan(boolean withError) {
		View a, b;
		// Whichever view is visible rotates away; the other rotates in.
		if (wendu.getVisibility() == View.VISIBLE) {
			a = wendu;
			b = shidu;

		} else {
			a = shidu;
			b = wendu;
		}

		final ObjectAnimator oa1 = ObjectAnimator.ofFloat(a, "rotationY", 0f,
				90f);
		oa1.setDuration(300);
		oa1.setInterpolator(accelerator);

		// 构建第二个ObjectAnimator对象
		final ObjectAnimator oa2 = ObjectAnimator.ofFloat(b, "rotationY",
				-90f, 0f);
		oa2.setDuration(300);
		oa2.setInterpolator(decelerator);
		final View tempa = a;
		final View tempb = b;

		// The second half starts only when the first ends: the outgoing view rotates 0 to 90
		// degrees over 300 ms and hides, then the incoming one rotates -90 to 0 and shows.
		oa1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				tempa.setVisibility(View.INVISIBLE);
				oa2.start();
				tempb.setVisibility(View.VISIBLE);
			}
		});
		oa1.start();

	}

	private void xiaoYuanInTurn() {
		AnimationSet a = MultiAnimation.Animation(0, 0, 0, 0, 0, 5, 2000);
		AnimationSet b = MultiAnimation.Animation(0, 0, 0, 0, 0, 4, 2000);
		View o, c;
		if (wendu.getVisibility() == View.VISIBLE) {
			o = wendu;
			c = shidu;
		} else {
			o = shidu;
			c = wendu;
		}
		o.startAnimation(a);
		c.startAnimation(b);
		// Visibility is swapped right after both animations start, not when they end.
		o.setVisibility(View.INVISIBLE);
		c.setVisibility(View.VISIBLE);

	}

	@Override
	public void sendData(boolean isTimerSend, int mode) {
		super.sendData(isTimerSend, mode);
		// Control model 4 and a missing current air object send nothing after the base call.
		if (application.getControlModel() == 4) {
			return;
		}
		if (application.getCurrMAir() == null) {
			return;

		}
		this.showLoadingDialog(this, R.string.dialog_do_action);
		MAir air = application.getCurrMAir();
		// Timing is reset to 0 and the sound setting copied before the air object is sent; the
		// reply closes the dialog in dataReceive or error.
		air.setTiming(0);
		air.setAirSound(application.isAirSoundOn());
		SmartBoxSDKManager.getInstance().airControl(
				application.getCurrDevice(), air);
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// Actions 5 and 20 carry a new air object in arg1, which becomes current before the
		// redraw.
		case 5: {
			stopTimerAndLoadingDialog();
			MAir mair = (MAir) msg.getArg1();
			application.setCurrMAir(mair);
			updateUI();

		}
			break;
		case 20: {
			stopTimerAndLoadingDialog();
			MAir mair = (MAir) msg.getArg1();
			application.setCurrMAir(mair);
			updateUI();

		}
			break;
		// Action 38 only closes the dialog; action 40 also redraws from the existing air object.
		case 38: {
			stopTimerAndLoadingDialog();

		}
			break;
		case 40: {

			stopTimerAndLoadingDialog();
			updateUI();
		}
			break;


		default:
			break;
		}
		if (application.getCurrMAir() != null) {
			Log.d("READ", "定时关机标志：" + application.getCurrMAir().isTimerOff()
					+ "   定时关机时间 = " + application.getCurrMAir().getTimerOffTime());
		}
	}

	@Override
	protected void overTimer() {
		super.overTimer();

		// After the base timeout the up/down buttons become clickable again.
		SBG.setUpDownClickable(true);
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		Log.d("BaseErrorToast","main air ac");

		switch (msg.getAction()) {
		case 5:
		case 20:
		case 38: {
			stopTimerAndLoadingDialog();
			SBG.setUpDownClickable(true);

			// Error code -9 also redraws; other codes only close the dialog and unlock the
			// buttons.
			if (msg.errorCode == -9) {
				updateUI();
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnTimeClick() {
		// Timer clicks are ignored in control model 4.
		if (application.getControlModel() == 4) {
			return;
		}
		super.OnTimeClick();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		super.onCancel(arg0);
		SBG.setUpDownClickable(true);
		// The dry button's tag must hold an Integer drawable id; when it is home_menu_blue_dry,
		// both dry flags are turned back on.
		if(((Integer) Ganzao_btn.getTag()).intValue() == R.drawable.home_menu_blue_dry) {
			Log.d("camcel", "onCancel");
			GanzaoEnable = true;
			Ganzao = true;
		}
	}
}
