/*
 * Runs the main control screen for the device whose state lives in application's MAir object.
 * Views are built once, and user actions write MAir fields and push them out through sendData,
 * SmartBoxSDKManager or an IR call, depending on the control model. updateUI goes the other way,
 * repainting the theme, feature icons, SeekBarGroup and timer text from MAir. AtState records
 * which bottom menu layer is open, and ToSecondRub, ToThirdRub, Fanhui_button and Fanhui_button2
 * move between the layers. The 2-suffixed handlers change MAir without sending, so
 * voiceResultCommand can apply several voice commands and send once.
 */
package com.velrotro.mideachina;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.timer.MTimer;
import com.velrotro.mideachina.dao.timer.TimerDao;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.ImageUtil;
import com.velrotro.mideachina.util.MultiAnimation;
import com.velrotro.mideachina.util.SoundEffectManager;
import com.velrotro.mideachina.util.yaoyiyao.ReachSensitivityListener;
import com.velrotro.mideachina.util.yaoyiyao.ShakeManager;
import com.velrotro.mideachina.view.ArcDrawing;
import com.velrotro.mideachina.view.OnModeChangedListener;
import com.velrotro.mideachina.view.OnSBGStateChangeListener;
import com.velrotro.mideachina.view.OnSwitchChangedListener;
import com.velrotro.mideachina.view.OnTemperatureChangedListener;
import com.velrotro.mideachina.view.OnWindChangedListener;
import com.velrotro.mideachina.view.SeekBarGroup;
import com.velrotro.mideachina.voice.VoiceManager;
import com.velrotro.mideachina.voice.callbacks.VoiceCallBack;
import com.velrotro.wifidemo.XPGNetstatusListener;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements the view, seek-bar, voice and network callback interfaces itself, so
 * every listener registered with this lands in methods of this class.
 */
public class BaseMainActivity extends MAirBaseActivity implements View.OnClickListener,
		OnWindChangedListener, OnTemperatureChangedListener,
		OnSwitchChangedListener, VoiceCallBack, OnModeChangedListener,
		OnSBGStateChangeListener, XPGNetstatusListener {

	/**
	 * Stored timer record for the current device sub-code. initTimer creates it only for control
	 * models 1 and 2, so mTimer and timerDao stay null under the other models.
	 */
	private MTimer mTimer;
	private TimerDao timerDao;

	/**
	 * Milliseconds a voice session may run unanswered. The voice click schedules the timeout task
	 * on timer0 with this delay, except under control model 4.
	 */
	private static final int voice_overTime = 10000;
	protected static final int ERROR_SHOW = 0x03ea;
	protected static final int Refresh_Air_UI = 0x03e9;

	/**
	 * Divisor for the slide distance of the side layouts. A button 120 px wide gives an offset of
	 * 120 / 2.0 = 60 px, truncated to int before it is used as a translation.
	 */
	protected float button_moved_size = 2.0f;
	/**
	 * One Toast is reused, so repeated showTip calls replace the shown text instead of queueing a
	 * new toast each time.
	 */
	protected Toast mToast;

	protected ImageView Ganzao_btn, Dianfure_btn, Pingxian_btn, Fanhui;
	protected ImageView ECO_btn, Jinghua_btn, Yaoyiyao_btn, FanhuiviaECO;

	protected SeekBarGroup SBG;

	protected ImageView button_left, button_right;
	protected LinearLayout Layout_left, Layout_right, Layout_ECO, Layout2;
	protected RelativeLayout background;

	protected LinearLayout ll_Jieneng, ll_Shushui, ll_Jiankang;
	protected LinearLayout ll_ECO1, ll_Zhineng, ll_ECO3;

	/**
	 * Background of the toggle button for the current mode. changeTheme chooses it from
	 * toggleResArray.
	 */
	private int toggleRes = R.drawable.selector_top_back;

	/**
	 * Indexed by mode minus one (mode 1 uses index 0, mode 5 uses index 4). Unknown modes fall
	 * back to index 1.
	 */
	private int[] toggleResArray = { R.drawable.selector_top_back,
			R.drawable.selector_top_back, R.drawable.selector_top_back_cyan,
			R.drawable.selector_top_back_green, R.drawable.selector_top_back };

	/**
	 * Written per mode in updateBtnsIcons. It is true only for modes 2 and 4.
	 */
	protected boolean ShuishuiPermission = false;

	protected boolean withoutError = true;

	protected ImageView mCover;
	protected LinearLayout yuyin;
	protected View.OnClickListener yuyinListener;
	protected TextView yuyinTv;

	/**
	 * Debounce flag for shake events. A shake clears it and a post sets it back after 1000 ms, so
	 * doYaoYiYao runs at most once per second.
	 */
	protected boolean canYaoyiyao = true;
	private ShakeManager shakeUtils;

	protected ImageView moshi_pre;

	/**
	 * Which bottom layer is showing. ToSecondRub(true) sets 2, ToThirdRub(true) sets 3, and either
	 * false call sets 1. The value is 0 before any of these runs. ToFirstRub reads it to pick the
	 * matching return animation.
	 */
	protected int AtState = 0;

	protected int ResumeFromOtherActivity = 0;

	/**
	 * Per-mode permissions set by updateBtnsIcons. When a flag is false, fuZhuOnClick refuses to
	 * switch that feature on and shows could_not_work or use_after_turnon instead.
	 */
	protected boolean DianfureEnable = false;

	protected boolean GanzaoEnable = false;

	protected boolean ECOEnable = false;

	/**
	 * ECO1isOn mirrors MAir's eco flag. ECO3isOn is the shake switch, which sendOnOffCommand
	 * passes to ShakeManager.setIsEnable when power goes on.
	 */
	protected boolean ECO1isOn = false;
	protected boolean ECO3isOn = false;

	/**
	 * Local copies of the feature states. updateFuzhu loads Ganzao, Jinghua and Dianre from MAir,
	 * and the click handlers toggle these copies before writing them back. Pingxian changes only
	 * in clickPingXian.
	 */
	protected boolean Ganzao = false;
	protected boolean Jinghua = false;
	protected boolean Dianre = false;
	protected boolean Pingxian = false;

	/**
	 * Power state last applied to the UI. updateUI compares it with MAir status to decide whether
	 * showActivityAirStatusUI must run again.
	 */
	protected boolean isAirOpen = true;
	/**
	 * 是否正在播放动画
	 */
	protected boolean animationFlag = false;

	/**
	 * True while the second layer is open, as set by ToSecondRub. showAirClose combines it with
	 * arc.isExpanded to choose its animation path.
	 */
	protected boolean Click_in = false;

	/**
	 * Guards the voice timeout. The timeout task ends recognition only while this is false, and
	 * updateUI sets it true, so a result handled before the deadline disarms the pending timeout.
	 */
	protected boolean dismiss_dialog = false;

	protected boolean touch_xiaoyuan = false;
	/**
	 * 是否从添加设备页面跳转过来
	 */
	protected boolean isFromAddDevcie;
	/**
	 * Text views inside the two inflated xiaoyuan panels. changeTheme recolors all six except
	 * under control model 4.
	 */
	protected TextView shidu_t1, shidu_t2, shidu_t3;
	protected TextView wendu_t1, wendu_t2, wendu_t3;
	protected ImageView leave;

	protected TextView devcieTitleNameTv;

	/**
	 * Set true by bottomMenuOnClick and false by doExpandedBack.
	 */
	protected boolean hasExpanded;
	/** 是否发送数据 */
	protected boolean sendData;

	protected ImageView xiaoYuanWenDuImg, xiaoYuanShiDuImg;

	protected View wendu, shidu;
	protected Button ShowVoiceContent;
	protected ArcDrawing arc;

	protected static final int XIAOYUAN_DURTIME = 3500;

	protected ImageView toggle;

	protected ImageView xiaoYuanImg;

	protected Bitmap bgBit;

	protected Bitmap xiaoYuanBit;

	/**
	 * Named boolean arguments, read by their values. NO, ON, UIONLY, YES and SUCCESS are true.
	 * WITHFUNC, OFF and FAILURE are false.
	 */
	protected static final boolean NO = true;

	protected static final boolean ON = true;

	protected static final boolean UIONLY = true;
	
	protected static final boolean WITHFUNC = false;

	protected static final boolean YES = true;

	protected static final boolean SUCCESS = true;
	
	protected static final boolean OFF = false;
	
	protected static final boolean FAILURE = false;

	/**
	 * Created on the thread that constructs the activity, the main thread, so runnables posted
	 * here run on the UI thread.
	 */
	protected Handler handler = new Handler();

	protected Interpolator accelerator = new AccelerateInterpolator();
	protected Interpolator decelerator = new DecelerateInterpolator();

	AnimationSet set_disappear = MultiAnimation.Animation(0.0F, 0.0F, 0.0F, 0.0F, 0, 5);
	AnimationSet set_showup = MultiAnimation.Animation(0.0F, 0.0F, 0.0F, 0.0F, 0, 4);
	AnimationSet grey_disappear = MultiAnimation.Animation(0.0F, 0.0F, 0.0F, 0.0F, 0, 5, 1000);
	AnimationSet grey_show = MultiAnimation.Animation(0.0F, 0.0F, 0.0F, 0.0F, 0, 4, 1000);

	protected FrameLayout xiaoyuan;

	protected double periousInTemperature = 26;

	protected double periousOutTemperature = 26;
	
	/**
	 * Obtained in onCreate. Registering this activity with it is what routes netStatusChange
	 * callbacks here.
	 */
	protected XPGWifiAdmin xpgWifiAdmin;
	/**
	 * Raw text of the most recent voice result, stored by voiceResultCommand.
	 */
	protected String lastString = "";
	/**
	 * Voice timeout machinery. timer0 is created lazily on a voice click and a fresh task is built
	 * each time. OnVoiceEnd and onDestroy cancel both and set them to null.
	 */
	protected TimerTask task;
	protected Timer timer0;
	protected VoiceManager voiceManager;

	/**
	 * Registers the network listener, reads the add-device extra (default false) and builds the
	 * screen through init. STREAM_MUSIC makes the hardware volume keys adjust media volume while
	 * this activity is in front.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		xpgWifiAdmin = XPGWifiAdmin.getInstance(getApplicationContext());
		xpgWifiAdmin.registerXPGNetStatusListener(getApplicationContext(),this);
		isFromAddDevcie = intent.getBooleanExtra("IS_FROM_ADD_NEW_DEVICE",false);
		init();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The order matters. initTypeStyle must come before initUI because initXiaoYuanUI applies tf,
	 * views must exist before initListener attaches to them, and updateUI runs last so changeTheme
	 * sets targetBtnRes before any icon is painted.
	 */
	@Override
	protected void init() {
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// The local timer record is needed only by ConfirmTimer, so it is loaded only for control
		// models 1 and 2.
		if (application.getControlModel() == 1
				|| application.getControlModel() == 2) {
			initTimer();
		}
		initTypeStyle();
		initUI();
		initData();
		initListener();
		initYaoYiYao();
		// No VoiceManager exists under control model 1, so voiceManager stays null there and
		// distoryVoiceManager skips it.
		if (application.getControlModel() != 1) {
			initVoiceManager();
		}
		updateUI();
	}

	/**
	 * Looks up the stored timer by device sub-code. If none exists, it inserts a new record with
	 * hasTimer false and reads it back, so in both cases mTimer is the instance returned by the
	 * DAO.
	 */
	private void initTimer() {
		timerDao = new TimerDao();
		mTimer = timerDao.findByDeviceSubId(application.getCurrDevice()
				.getDeviceSubCode());
		if (mTimer == null) {
			mTimer = new MTimer();
			mTimer.setDeviceSubId(application.getCurrDevice()
					.getDeviceSubCode());
			mTimer.setHasTimer(false);
			mTimer.insert();
			mTimer=timerDao.findByDeviceSubId(application.getCurrDevice()
					.getDeviceSubCode());
		}
	}

	/**
	 * Binds the shared VoiceManager to this activity as its callback, starts with the recognizer
	 * off and disables the voice button. A later VoiceControlIsOn(true, false) re-enables the
	 * button.
	 */
	protected void initVoiceManager() {
		voiceManager = VoiceManager.getInstance();
		voiceManager.initManager(this);
		voiceManager.setVoiceCallBack(this);
		voiceManager.setStartRecognizer(false);
		yuyin.setEnabled(false);
	}

	/**
	 * The null check covers control model 1, where initVoiceManager never ran.
	 */
	protected void distoryVoiceManager() {
		if (voiceManager != null) {
			voiceManager.distroy();
		}
	}

	/**
	 * The shake listener fires whenever ShakeManager reports that its sensitivity was reached.
	 * Sensor start and stop follow onResume and onPause.
	 */
	protected void initYaoYiYao() {
		shakeUtils = new ShakeManager(this);
		shakeUtils.setReachSensitivity(new ReachSensitivityListener() {

			@Override
			public void operation() {
				// Example: two shakes 300 ms apart. The first flips canYaoyiyao to false and calls
				// doYaoYiYao; the second is ignored. The flag returns to true 1000 ms after the
				// first shake.
				if (canYaoyiyao) {
					canYaoyiyao = !canYaoyiyao;
					Log.d("GGG", "do yaoyiyao ");
					handler.postDelayed(new Runnable() {
						public void run() {
							canYaoyiyao = true;
						}
					}, 1000);
					doYaoYiYao();
				}

			}
		});

	}

	/**
	 * A shake runs clickPingXian, but only when no loading dialog is showing and MAir status is 1.
	 */
	protected void doYaoYiYao() {
		if (!isLoadingDialogShow()
				&& application.getCurrMAir().getStatus() == 1) {
			clickPingXian();
		}
	}
	
	/**
	 * TextUtils.isEmpty also treats null as empty, so null or empty text shows nothing.
	 */
	void showTip(String str){
		if(!TextUtils.isEmpty(str)){ mToast.setText(str); mToast.show();}
	}

	/**
	 * devcieTitleNameTv is found in initUI, so this must not be called before initUI.
	 */
	protected void setTitleName(String title) {
		devcieTitleNameTv.setText(title);
	}

	/**
	 * Inflates main_layout and finds the views. The cover and both menu layers start hidden. The
	 * xiaoyuan frame is shown for control models 1 and 2 and hidden for 3 and 4.
	 */
	@Override
	protected void initUI() {
		setContentView(R.layout.main_layout);
		initXiaoYuanUI();
		initYuyinUI();
		devcieTitleNameTv = (TextView) findViewById(R.id.main_title);
		mCover = (ImageView) this.findViewById(R.id.mcover);
		mCover.setVisibility(View.INVISIBLE);
		moshi_pre = (ImageView) this.findViewById(R.id.moshi_background);
		arc = (ArcDrawing) findViewById(R.id.arc_menu);
		SBG = (SeekBarGroup) this.findViewById(R.id.custom_viewgroup);
		background = (RelativeLayout) this.findViewById(R.id.RelativeLayout1);
		Layout_left = (LinearLayout) this.findViewById(R.id.layout_right);
		button_left = (ImageView) findViewById(R.id.imageView_left);
		Layout_right = (LinearLayout) this.findViewById(R.id.layout_left);
		button_right = (ImageView) findViewById(R.id.imageView_right);
		SBG.setClickable(true);
		Layout_left.setClickable(false);
		Layout_right.setClickable(false);
		devcieTitleNameTv = (TextView) findViewById(R.id.main_title);
		// initBottomUI must run here, because the next lines use Layout_ECO, which it looks up.
		initBottomUI();
		Layout2 = (LinearLayout) this.findViewById(R.id.linearlayout_layer2);
		Layout2.setVisibility(View.INVISIBLE);
		Layout_ECO.setVisibility(View.INVISIBLE);
		// yuyinListener is still null at this point because initListener runs later. The listener
		// that works is attached by the VoiceControlIsOn(true, false) call inside updateUI or
		// onResume.
		if (application.getControlModel() == 1) {
			xiaoyuan.setVisibility(View.VISIBLE);
			// Under control model 1 this call takes the hide branch, because VoiceControlIsOn
			// never shows the voice button for that model.
			VoiceControlIsOn(true, false);
		} else if (application.getControlModel() == 4
				|| application.getControlModel() == 2 || application.getControlModel() == 3) {
			xiaoyuan.setVisibility(View.INVISIBLE);
			VoiceControlIsOn(true, false);
		}

		if (application.getControlModel() == 2) {
			xiaoyuan.setVisibility(View.VISIBLE);
		}
		ShowVoiceContent = (Button) findViewById(R.id.showVoiceContent);
		ShowVoiceContent.setVisibility(View.INVISIBLE);
	}

	private void initYuyinUI() {
		yuyin = (LinearLayout) this.findViewById(R.id.imageview_yuyin);
		yuyinTv = (TextView) findViewById(R.id.yuyin);
	}

	/**
	 * Inflates two panels whose child ids are the same and adds both to the xiaoyuan frame. Each
	 * lookup goes through its own inflated root, so the same ids resolve to different views.
	 */
	private void initXiaoYuanUI() {
		xiaoyuan = (FrameLayout) this
				.findViewById(R.id.framelayout_xiaoyuan);
		wendu = LayoutInflater.from(this).inflate(R.layout.xiaoyuan_wendu,
				null);
		wendu_t1 = (TextView) wendu.findViewById(R.id.text_shuzhi);
		wendu_t1.setTextSize(getResources().getDimension(
				(R.dimen.xiaoyuan_textSize)));
		wendu_t2 = (TextView) wendu.findViewById(R.id.text_danwei);
		wendu_t3 = (TextView) wendu.findViewById(R.id.text_miaoshu);
		wendu_t3.setTextColor(getResources().getColor(R.color.black));
		xiaoYuanWenDuImg = (ImageView) wendu.findViewById(R.id.xiaoyuan_wendu_bg);
		wendu_t2.setTextColor(getResources().getColor(R.color.deep_orange));
		wendu_t1.setTextColor(getResources().getColor(R.color.deep_blue));

		shidu = LayoutInflater.from(this).inflate(R.layout.xiaoyuan_shidu, null);
		shidu_t1 = (TextView) shidu.findViewById(R.id.text_shuzhi);
		shidu_t1.setTextSize(getResources().getDimension(
				(R.dimen.xiaoyuan_textSize)));
		shidu_t2 = (TextView) shidu.findViewById(R.id.text_danwei);
		shidu_t3 = (TextView) shidu.findViewById(R.id.text_miaoshu);
		shidu_t3.setTextColor(getResources().getColor(R.color.black));
		xiaoYuanShiDuImg = (ImageView) shidu.findViewById(R.id.xiaoyuan_shidu_bg_iv);
		shidu_t2.setTextColor(getResources().getColor(R.color.deep_orange));
		shidu_t1.setTextColor(getResources().getColor(R.color.deep_blue));
		// The degree sign is the unit text of the shidu panel. The wendu unit text is not set
		// here.
		shidu_t2.setText("°");
		wendu_t1.setTypeface(tf);
		shidu_t1.setTypeface(tf);

		xiaoyuan.addView(wendu);
		xiaoyuan.addView(shidu);
		// Above SDK 11 both panels start rotated about the Y axis, shidu at 90 degrees and GONE,
		// wendu at -90 degrees.
		if (Build.VERSION.SDK_INT > 11) {
			shidu.setRotationY(90);
			shidu.setVisibility(View.GONE);
			wendu.setRotationY(-90);
		}
		// Under control model 2 the wendu panel is explicitly made visible.
		if(application.getControlModel() == 2)
		{
			wendu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Font loaded from assets/fonts/font.ttf. createFromAsset throws if the asset is missing, so
	 * the file has to be packaged with the app.
	 */
	Typeface tf;

	private void initTypeStyle() {
		tf = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		tf.isBold();
	}

	/**
	 * Looks up the second-layer controls (Ganzao_btn, Dianfure_btn, Pingxian_btn, Fanhui) and the
	 * third-layer controls (ECO_btn, Jinghua_btn, Yaoyiyao_btn, FanhuiviaECO), plus the toggle and
	 * leave buttons.
	 */
	private void initBottomUI() {
		Ganzao_btn = (ImageView) this.findViewById(R.id.ganzao);
		Dianfure_btn = (ImageView) this.findViewById(R.id.dianfure);
		Pingxian_btn = (ImageView) this.findViewById(R.id.pingxian);
		Fanhui = (ImageView) this.findViewById(R.id.fanhui);
		ll_Jieneng = (LinearLayout) this.findViewById(R.id.ll_jieneng);
		ll_Shushui = (LinearLayout) this.findViewById(R.id.ll_shushui);
		ll_Jiankang = (LinearLayout) this.findViewById(R.id.ll_jiankang);
		Layout_ECO = (LinearLayout) this.findViewById(R.id.linearlayout_layer3);
		ECO_btn = (ImageView) this.findViewById(R.id.eco);
		Jinghua_btn = (ImageView) this.findViewById(R.id.jinghua);
		Yaoyiyao_btn = (ImageView) this.findViewById(R.id.yaoyiyao);
		FanhuiviaECO = (ImageView) this.findViewById(R.id.fanhui2);
		ll_ECO1 = (LinearLayout) this.findViewById(R.id.ll_eco1);
		ll_Zhineng = (LinearLayout) this.findViewById(R.id.ll_eco2);
		ll_ECO3 = (LinearLayout) this.findViewById(R.id.ll_eco3);
		toggle = (ImageView) this.findViewById(R.id.imageView1);
		// Turns off the platform click sound for the toggle button.
		toggle.setSoundEffectsEnabled(false);
		leave = (ImageView) this.findViewById(R.id.imageView2);
	}

	/**
	 * When isOn is true the voice button is shown, except under control model 1, where the else
	 * branch always hides it. UIonly true changes only visibility and leaves clickability and
	 * listeners as they were. Example: VoiceControlIsOn(true, true) during a menu animation
	 * reveals the button without reattaching yuyinListener.
	 */
	private void VoiceControlIsOn(boolean isOn, boolean UIonly) {
		if (isOn && application.getControlModel() != 1) {
			if (UIonly == false) {
				yuyin.setClickable(true);
				yuyinTv.setClickable(true);
				yuyin.setEnabled(true);
				yuyinTv.setEnabled(true);
				// Returning false leaves long presses unconsumed, so they fall through to the
				// view's normal handling.
				yuyin.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				yuyin.setOnClickListener(yuyinListener);
				yuyinTv.setOnClickListener(yuyinListener);
			}
			yuyin.setVisibility(View.VISIBLE);
			yuyinTv.setVisibility(View.VISIBLE);
		} else {
			if (UIonly == false) {
				yuyin.setClickable(false);
				yuyinTv.setClickable(false);
				yuyin.setEnabled(false);
				yuyinTv.setEnabled(false);
				yuyin.setOnClickListener(null);
				yuyinTv.setOnClickListener(null);
			}
			yuyin.setVisibility(View.INVISIBLE);
			yuyinTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * AtState is still 0 when this runs, so the first ToFirstRub call does nothing. Listeners are
	 * attached once here, and the menu layers later swap their own handlers in and out.
	 */
	@Override
	protected void initListener() {
		ToFirstRub();
		button_left.setOnClickListener(this);

		button_right.setOnClickListener(this);

		arc.setOnClickListener(this);

		SBG.setOnClickListener(this);

		toggle.setOnClickListener(this);

		// Tapping the background collapses the screen. When the unit is on (status not 0), the
		// seek bar first returns to its temperature layout. Any open layer is then closed and an
		// expanded arc is folded back.
		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (application.getCurrMAir().getStatus() == 0) {

					ToFirstRub();
					checkArcDrawing();
				} else {
					SBG.toTemperatureLayout();
					ToFirstRub();
					checkArcDrawing();
				}
			}
		});
		// Power-off goes out only when the network is up or the control model is 3 or 4. Otherwise
		// the tap does nothing, with no tip.
		leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (XPGWifiAdmin.getInstance(getApplicationContext())
						.checkNetStatus(getApplicationContext())
						|| application.getControlModel() == 3 || application
						.getControlModel() == 4) {
					TurnOff();
				}

			}
		});

		SBG.setOnWindChangedListener(this); // 风向改变监听
		SBG.setOnTemperatureChangedListener(this);// 用于设置温控监听
		SBG.setOnSwitchChangedListener(this);
		SBG.setOnSBGStateChangeListener(this);

		// Starts a voice session. Without a network it shows a tip, unless the model is 4. While
		// the arc menu is expanded it does nothing. Otherwise it stops playback, opens the voice
		// UI and arms the timeout.
		yuyinListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				voiceManager.setHasCallback(false);
				if (application.getControlModel() != 4
						&& !XPGWifiAdmin.getInstance(getApplicationContext())
								.checkNetStatus(getApplicationContext())) {
					showTip(getResources().getString(R.string.network_error));
				} else if (arc.isExpanded == false) {
					if (voiceManager.isPlayer()) {
						voiceManager.stopPlayer();
					}
					voiceManager.showVoiceManager(BaseMainActivity.this);

					SoundEffectManager.getInstance().playButtonSound();
					SBG.changeCurrState(5);
					// Clearing the flag arms the timeout. updateUI or the timeout task sets it
					// true again.
					dismiss_dialog = false;
					if (timer0 == null) {
						timer0 = new Timer();
					}
					// A cancelled TimerTask cannot be scheduled again, so the old task is
					// cancelled and replaced, and only the newest session can time out.
					try {
						if (task != null) {
							task.cancel();
							task = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (task == null) {
						task = new TimerTask() {
							@Override
							public void run() {
								// TimerTask runs on timer0's background thread, so the work is
								// posted to the UI thread. If dismiss_dialog is already true, a
								// result arrived first and the timeout does nothing.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!dismiss_dialog) {
											dismiss_dialog = true;
											OnVoiceEnd(5);
											voiceManager.cancel();
											showTip(getResources()
													.getString(
															R.string.reconizing_timeout));
										}
									}
								});
							}
						};
					}

					// Under control model 4 the task is built but never scheduled, so that model
					// has no voice timeout.
					if (application.getControlModel() != 4) {
						timer0.schedule(task, voice_overTime);
					}
				}
			}
		};

		// setOnClickListener replaces the listener set on SBG earlier in this method, so SBG
		// clicks run this handler rather than onClick(View). It behaves the same as the background
		// handler.
		SBG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (application.getCurrMAir().getStatus() == 0) {
					ToFirstRub();
					checkArcDrawing();
				} else {
					SBG.toTemperatureLayout();
					ToFirstRub();
					checkArcDrawing();
				}

			}
		});
	}

	/**
	 * 开机
	 */
	protected void TurnOn() {
		// Sends power-on at once through sendOnOffCommand. TurnOff does the same for power-off.
		sendOnOffCommand(true);
	}

	/**
	 * 关机
	 */
	protected void TurnOff() {
		sendOnOffCommand(false);
	}
	/**
	 * The 2 variants change MAir's power fields without sending. voiceResultCommand uses them and
	 * sends once at the end.
	 */
	protected void TurnOn2() {
		sendOnOffCommand2(true);
	}

	/**
	 * 关机
	 */
	protected void TurnOff2() {
		sendOnOffCommand2(false);
	}

	/**
	 * 根据isOpen显示相应的UI
	 * 
	 * @param isOpen
	 */
	protected void showActivityAirStatusUI(boolean isOpen) {
		// Both branches keep the side buttons clickable and clear ECO1isOn. Power-off also runs
		// the close animation and repaints the ECO icon. Listeners are reattached only when isOpen
		// is true, because UIonly is passed as !isOpen.
		if (isOpen) {
			leave.setVisibility(ImageView.VISIBLE);
			button_left.setClickable(true);
			button_right.setClickable(true);
			ECO1isOn = false;
		} else {
			leave.setVisibility(ImageView.INVISIBLE);
			button_left.setClickable(true);
			button_right.setClickable(true);
			ECO1isOn = false;
			showAirClose();
			updateECOstatus();
		}

		ToFirstRub();
		if (application.getControlModel() != 1)
			VoiceControlIsOn(true, !isOpen);
	}

	/**
	 * Writes the power change into MAir and sends it with sendData(false), which only goes out
	 * once updateUI has set the sendData flag. If MAir is null, nothing happens.
	 */
	public void sendOnOffCommand(boolean onOff) {
		if (application.getCurrMAir() != null) {
			// Sleep mode is reset to 0 on every power change, both on and off.
			application.getCurrMAir().setSleepMode(0);
			if (onOff) {
				application.getCurrMAir().setStatus(1);
				application.getCurrMAir().setTimerOn(false);
				// Shake detection resumes only if the shake switch was left on, so toggling the
				// switch while the unit is off still takes effect here.
				shakeUtils.setIsEnable(ECO3isOn);
				// For modes 1 and 4, powering on also calls setDianFuRe(false, true).
				if (application.getCurrMAir()
						.getMode() == 1
						|| application.getCurrMAir().getMode() == 4) {
					application.getCurrMAir().setDianFuRe(false, true);
				}
			} else {
				shakeUtils.setIsEnable(false);
				application.getCurrMAir().setStatus(0);
				application.getCurrMAir().setTimerOff(false);
				application.getCurrMAir().setJingHua(false);
				application.getCurrMAir().setEco(false);
				application.getCurrMAir().setDianFuRe(false, false);// 关闭状态下其他功能包括电辅热需要全部关闭
				// Under control model 4, powering off also folds back an expanded arc.
				if (application.getControlModel() == 4) {
					checkArcDrawing();
				}
			}
			sendData(false);
		}
	}
	/**
	 * Applies the same MAir changes as sendOnOffCommand but never calls sendData and never folds
	 * the arc for model 4. The caller is responsible for sending.
	 */
	public void sendOnOffCommand2(boolean onOff) {
		if (application.getCurrMAir() != null) {
			application.getCurrMAir().setSleepMode(0);
			if (onOff) {
				application.getCurrMAir().setStatus(1);
				application.getCurrMAir().setTimerOn(false);
				shakeUtils.setIsEnable(ECO3isOn);
				if (application.getCurrMAir()
						.getMode() == 1
						|| application.getCurrMAir().getMode() == 4) {
					application.getCurrMAir().setDianFuRe(false, true);
				}
			} else {
				shakeUtils.setIsEnable(false);
				application.getCurrMAir().setStatus(0);
				application.getCurrMAir().setTimerOff(false);
				application.getCurrMAir().setJingHua(false);
				application.getCurrMAir().setEco(false);
				application.getCurrMAir().setDianFuRe(false, false);// 关闭状态下其他功能包括电辅热需要全部关闭
				if (application.getControlModel() == 4) {
					checkArcDrawing();
				}
			}
		}
	}
	/**
	 * Acts only when the arc is expanded. ReturnBack slides the side layouts home and arms the
	 * delayed voice restore, then arc.ChangeState(true) is called.
	 */
	private void checkArcDrawing() {
		if (arc.isExpanded) {
			ReturnBack(500);
			arc.ChangeState(true);
		}
	}

	/**
	 * Slides Layout_left from minus half of button_right's width to 0 and Layout_right from plus
	 * half of button_left's width to 0. Below SDK 11 it uses view animations, otherwise
	 * translationX animators. Example: with 100 px buttons the start offsets are -50 and +50.
	 */
	public void ReturnBack(int time) {
		if (Build.VERSION.SDK_INT < 11) {
			Layout_left
					.startAnimation(MultiAnimation.Animation(
							-(int) (button_right.getWidth() / button_moved_size),
							0, 0, 0, 0, 0));
			Layout_right
					.startAnimation(MultiAnimation.Animation(
							(int) (button_left.getWidth() / button_moved_size),
							0, 0, 0, 0, 0));
		} else {
			ObjectAnimator
					.ofFloat(Layout_left,
							"translationX",
							new float[] {
									-(int) (button_right.getWidth() / button_moved_size),
									0 }).start();
			ObjectAnimator
					.ofFloat(Layout_right,
							"translationX",
							new float[] {
									(int) (button_left.getWidth() / button_moved_size),
									0 }).start();
		}
		// For control models 2 and 4 the voice button returns after time ms, but only if the arc
		// has not been expanded again in the meantime.
		if ((application.getControlModel() == 4 || application
				.getControlModel() == 2)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!arc.isExpanded) {
						VoiceControlIsOn(true, false);
					}
				}
			}, time);
		}

	}

	/**
	 * Closes whichever layer is open using its matching return animation. At AtState 0 or 1 it
	 * does nothing.
	 */
	private void ToFirstRub() {
		if (AtState == 2) {
			Fanhui_button();
		} else if (AtState == 3) {
			Fanhui_button2();
		}
	}

	/**
	 * The arc ignores touches for the first 500 ms after resume. The null check in the delayed
	 * runnable covers onDestroy having cleared arc before the post runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		shakeUtils.openSensor();
		arc.canTouch = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(arc != null){
					arc.canTouch = true;
				}
			}
		}, 500);
		SBG.setTexttoNomal();
		Layout_left.clearAnimation();
		Layout_right.clearAnimation();
		yuyin.clearAnimation();
		// Control models 2, 3 and 4 get a working voice button. Model 1 only hides it, leaving
		// listeners as they are.
		if (application.getControlModel() == 4
				|| application.getControlModel() == 2
				|| application.getControlModel() == 3) {

			VoiceControlIsOn(true, false);
		}
		else {
			VoiceControlIsOn(false, true);
		}
		// Only control models 3 and 4 repaint from MAir on every resume.
		if (application.getControlModel() == 4
				|| application.getControlModel() == 3) {
			updateUI();
		}

	}

	/**
	 * Resets the seek bar, stops the shake sensor, closes any open layer and fully disables the
	 * voice button with UIonly false, so it cannot be tapped while the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SBG.toTemperatureLayout();
		shakeUtils.closeSensor();
		ToFirstRub();
		VoiceControlIsOn(false,false);
	}

	/** 网络可用时读取空调状态 */
	public void startReadDevice() {
		// With no network this does nothing. Otherwise it shows the loading dialog and asks
		// SmartBoxSDKManager for the current device state.
		boolean checkNetStatus = xpgWifiAdmin
				.checkNetStatus(getApplicationContext());

			if (checkNetStatus) {
				showLoadingDialog(this, R.string.toast_get_air_info);
				SmartBoxSDKManager.getInstance().getMAir(application.getCurrDevice());
			}
	}

	@Override
	protected void overTimer() {
		super.overTimer();
	}

	/**
	 * Copies MAir's eco, GanZao, JingHua and DianFuRe flags into the local fields. It must run
	 * before updateBtnsIcons, which paints the icons from these fields.
	 */
	private void updateFuzhu(){	
		ECO1isOn = application.getCurrMAir().isEco();
		Ganzao = application.getCurrMAir().isGanZao();
		Jinghua = application.getCurrMAir().isJingHua();
		Dianre = application.getCurrMAir().isDianFuRe();
	}
	
	
	/**
	 * Maps mode 1 to 5 to a toggle background, an image index, a button resource set and a text
	 * color, then reloads every themed image. The index order differs from the mode order: mode 3
	 * uses index 4 and mode 4 uses index 2, so mode 4 picks bgRes[2] and buttonResHot. fromResume
	 * is not read here.
	 */
	public void changeTheme(int model, boolean fromResume) {
		int index;
		int textColorRes;
		switch (model) {
		// 智能
		case 1:
			toggleRes = toggleResArray[0];
			index = 0;
			SBG.setFengsuEnable(false);
			SBG.setWenduEnable(true);
			targetBtnRes = buttonResCool;
			targetBtnResDown = buttonResCoolDown;
			textColorRes = R.color.ac_blue;
			// Mode 1 and unknown modes force MAir's wind value to 102. Mode 1 also disables the
			// fengsu bar.
			application.getCurrMAir().setWindValue(102);
			break;
		// 制冷
		case 2:
			toggleRes = toggleResArray[1];
			index = 1;
			SBG.setFengsuEnable(true);
			SBG.setWenduEnable(true);
			targetBtnRes = buttonResCool;
			targetBtnResDown = buttonResCoolDown;
			textColorRes = R.color.ac_blue;
			break;
		// 除湿
		case 3:
			toggleRes = toggleResArray[2];
			index = 4;
			// In mode 3 the fengsu bar is enabled only when AirFunCheckManager reports "shidu"
			// available. The check passes WITHFUNC, which is false.
			if(AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "shidu"))
			{
				SBG.setFengsuEnable(true);
				SBG.setTexttoNomal();
			}
			else
			{
				SBG.setFengsuEnable(false);
			}
			SBG.setWenduEnable(true);
			targetBtnRes = buttonResWet;
			targetBtnResDown = buttonResWetDown;
			textColorRes = R.color.ac_shoushi;
			break;
		// 制热
		case 4:
			toggleRes = toggleResArray[3];
			index = 2;
			SBG.setFengsuEnable(true);
			SBG.setWenduEnable(true);
			targetBtnRes = buttonResHot;
			targetBtnResDown = buttonResHotDown;
			textColorRes = R.color.cyan;
			break;
		// 送风
		case 5:
			toggleRes = toggleResArray[4];
			index = 3;
			SBG.setFengsuEnable(true);
			SBG.setWenduEnable(false);
			targetBtnRes = buttonResCool;
			targetBtnResDown = buttonResCoolDown;
			textColorRes = R.color.ac_blue;
			break;

		// An unknown mode reuses the mode-2 toggle and index 0 but leaves the bar enable flags as
		// they were.
		default:
			application.getCurrMAir().setWindValue(102);
			toggleRes = toggleResArray[1];
			index = 0;
			targetBtnRes = buttonResCool;
			targetBtnResDown = buttonResCoolDown;
			textColorRes = R.color.ac_blue;
		}

		// targetBtnRes must already be set by the switch. Its slots feed the buttons as follows: 0
		// ECO_btn, 2 Yaoyiyao_btn, 3 Ganzao_btn, 4 Jinghua_btn, 5 Dianfure_btn, 6 Pingxian_btn, 7
		// button_left, 8 button_right, 9 leave, 10 yuyin. Slot 1 is not used here.
		arc.changeTheme(model);
		toggle.setBackgroundResource(toggleRes);

		devcieTitleNameTv.setTextColor(getResources().getColor(textColorRes));
		if (application.getControlModel() != 1) {
			yuyin.setBackgroundDrawable(getResources().getDrawable(
					targetBtnRes[10]));
			yuyinTv.setTextColor(getResources().getColor(textColorRes));
		} else {
			yuyin.setBackgroundDrawable(getResources().getDrawable(
					targetBtnRes[10]));
			yuyinTv.setTextColor(getResources().getColor(textColorRes));
		}
		// Under control model 4 the xiaoyuan panels are neither recolored nor given a new image.
		if (application.getControlModel() != 4) {
			wendu_t1.setTextColor(getResources().getColor(textColorRes));
			wendu_t2.setTextColor(getResources().getColor(textColorRes));
			wendu_t3.setTextColor(getResources().getColor(textColorRes));
			shidu_t1.setTextColor(getResources().getColor(textColorRes));
			shidu_t2.setTextColor(getResources().getColor(textColorRes));
			shidu_t3.setTextColor(getResources().getColor(textColorRes));

			// Bitmaps come from ImageUtil by resource id. recycle() later asks ImageUtil to remove
			// the same ids.
			xiaoYuanBit = ImageUtil.getInstance(getApplicationContext())
					.getBitmap(getApplicationContext(), xiaoYuanImage[index]);
			xiaoYuanWenDuImg.setImageBitmap(xiaoYuanBit);
			xiaoYuanShiDuImg.setImageBitmap(xiaoYuanBit);
		}

		bgBit = ImageUtil.getInstance(getApplicationContext()).getBitmap(
				getApplicationContext(), bgRes[index]);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bgBit);
		background.setBackgroundDrawable(bitmapDrawable);
		ECO_btn.setImageBitmap(ImageUtil.getInstance(getApplicationContext())
				.getBitmap(getApplicationContext(), targetBtnRes[0]));
		Jinghua_btn.setImageBitmap(ImageUtil
				.getInstance(getApplicationContext()).getBitmap(
						getApplicationContext(), targetBtnRes[4]));
		Yaoyiyao_btn.setImageBitmap(ImageUtil
				.getInstance(getApplicationContext()).getBitmap(
						getApplicationContext(), targetBtnRes[2]));
		Ganzao_btn.setImageBitmap(ImageUtil.getInstance(getApplicationContext())
				.getBitmap(getApplicationContext(), targetBtnRes[3]));
		Dianfure_btn.setImageBitmap(ImageUtil
				.getInstance(getApplicationContext()).getBitmap(
						getApplicationContext(), targetBtnRes[5]));
		Pingxian_btn.setImageResource(targetBtnRes[6]);
		button_left.setImageBitmap(ImageUtil.getInstance(
				getApplicationContext()).getBitmap(getApplicationContext(),
				targetBtnRes[7]));
		button_right.setImageBitmap(ImageUtil.getInstance(
				getApplicationContext()).getBitmap(getApplicationContext(),
				targetBtnRes[8]));
		leave.setImageBitmap(ImageUtil.getInstance(getApplicationContext())
				.getBitmap(getApplicationContext(), targetBtnRes[9]));
	}

	/**
	 * First repaints all five feature icons from the current flags. It then sets the per-mode
	 * enable flags, turns off any feature the mode does not allow and repaints that icon. Only the
	 * local flags are cleared; MAir is not written here. Example: mode 3 keeps GanzaoEnable but
	 * clears Dianre and ECO1isOn, so those icons show their off drawables.
	 */
	private void updateBtnsIcons(int model) {
		updateECOstatus();
		updateYaoyiYaostatus(false);
		updateEleHeatStatus();
		updateGanzaoStatus();
		updateJinghuaStatus();
		
		switch (model) {
		case 1:// 智能
			ShuishuiPermission = false;
			DianfureEnable = true;
			GanzaoEnable = false;
			ECOEnable = false;
			break;
		case 2:// 制冷
			ShuishuiPermission = true;
			DianfureEnable = false;
			GanzaoEnable = true;
			ECOEnable = true;
			break;
		case 3:// 除湿
			ShuishuiPermission = false;
			DianfureEnable = false;
			GanzaoEnable = true;
			ECOEnable = false;
			break;
		case 4:// 制热
			ShuishuiPermission = true;
			DianfureEnable = true;
			GanzaoEnable = false;
			ECOEnable = false;
			break;
		case 5:// 送风
			ShuishuiPermission = false;
			DianfureEnable = false;
			GanzaoEnable = false;
			ECOEnable = false;
			break;
		// An unknown mode clears only ShuishuiPermission and leaves the other enable flags as they
		// were.
		default:
			ShuishuiPermission = false;
			break;
		}

		if (!DianfureEnable) {
			Dianre = false;
			updateEleHeatStatus();
		} else {
			updateEleHeatStatus();
		}

		if (!GanzaoEnable) {
			Ganzao = false;
			updateGanzaoStatus();
		} else {
			updateGanzaoStatus();
		}

		if (!ECOEnable) {
			ECO1isOn = false;
			updateECOstatus();
		} else {
			updateECOstatus();
		}
	}

	/**
	 * Chooses the close animation by Click_in and arc.isExpanded. With a layer open and the arc
	 * expanded, it closes the layer and slides the side layouts 500 ms later. With no layer open
	 * and the arc expanded, it slides them at once. The other two cases only restore clickability.
	 */
	private void showAirClose() {
		if (Click_in && arc.isExpanded) {
			Fanhui_button();
			int time = 0;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT > 11) {
						ObjectAnimator
								.ofFloat(
										Layout_left,
										"translationX",
										new float[] {
												-(int) (button_right.getWidth() / button_moved_size),
												0 }).start();
						ObjectAnimator
								.ofFloat(
										Layout_right,
										"translationX",
										new float[] {
												(int) (button_left.getWidth() / button_moved_size),
												0 }).start();
					}
					Layout_left.startAnimation(MultiAnimation
							.AnimationTranslate(
									-(int) (button_left.getWidth() / button_moved_size),
									0, 0, 0, 400, YES));
					Layout_right
							.startAnimation(MultiAnimation
									.AnimationTranslate(
											(int) (button_right.getWidth() / button_moved_size),
											0, 0, 0, 400, YES));

				}
			}, 500);
			time++;
		} else if (Click_in && arc.isExpanded == false) {
			// 无需处理
		} else if (Click_in == false && arc.isExpanded) {
			if (Build.VERSION.SDK_INT > 11) {
				ObjectAnimator
						.ofFloat(
								Layout_left,
								"translationX",
								new float[] {
										-(int) (button_right.getWidth() / button_moved_size),
										0 }).start();
				ObjectAnimator
						.ofFloat(
								Layout_right,
								"translationX",
								new float[] {
										(int) (button_left.getWidth() / button_moved_size),
										0 }).start();
			}
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(
					-(int) (button_left.getWidth() / button_moved_size), 0, 0,
					0, 400, YES));
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(
					(int) (button_right.getWidth() / button_moved_size), 0, 0,
					0, 400, YES));
		}
		button_left.setClickable(true);
		button_right.setClickable(true);
	}

	/**
	 * @param falg
	 *            flag指节点是否为第二层UI，true是 falg指节点是否为第二层UI，false不是
	 */
	public void ToSecondRub(boolean falg) {
		// false detaches the second-layer handlers, gives the side buttons and arc touch back, and
		// sets AtState 1. true attaches this activity to the four second-layer buttons, disables
		// the side buttons, hides the arc and sets AtState 2.
		if (falg == false) {
			Click_in = false;
			Ganzao_btn.setOnClickListener(null);
			Dianfure_btn.setOnClickListener(null);
			Dianfure_btn.setOnClickListener(null);
			Fanhui.setOnClickListener(null);
			Ganzao_btn.setClickable(false);
			Dianfure_btn.setClickable(false);
			Dianfure_btn.setClickable(false);
			Fanhui.setClickable(false);
			button_left.setOnClickListener(this);
			button_right.setOnClickListener(this);
			button_left.setClickable(true);
			button_right.setClickable(true);
			arc.canTouch = true;
			AtState = 1;
		} else {
			Click_in = true;
			button_left.setOnClickListener(null);
			Ganzao_btn.setOnClickListener(this);
			Dianfure_btn.setOnClickListener(this);
			Pingxian_btn.setOnClickListener(this);
			Fanhui.setOnClickListener(this);
			Ganzao_btn.setClickable(true);
			Dianfure_btn.setClickable(true);
			Pingxian_btn.setClickable(true);
			Fanhui.setClickable(true);
			button_left.setClickable(false);
			button_right.setClickable(false);
			AtState = 2;
			arc.canTouch = false;
			arc.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param flag
	 *            flag指节点是否为第三层UI，true是 flag指节点是否为第三层UI，false不是
	 */
	public void ToThirdRub(boolean flag) {
		// false clears the handlers of both the third and second layers and returns to AtState 1.
		// true wires up the third layer, strips the second layer and the side buttons, hides the
		// arc and sets AtState 3.
		if (flag == false) {
			ECO_btn.setOnClickListener(null);
			Jinghua_btn.setOnClickListener(null);
			Yaoyiyao_btn.setOnClickListener(null);
			FanhuiviaECO.setOnClickListener(null);
			ECO_btn.setClickable(false);
			Jinghua_btn.setClickable(false);
			Yaoyiyao_btn.setClickable(false);
			FanhuiviaECO.setClickable(false);
			FanhuiviaECO.setOnClickListener(null);
			Ganzao_btn.setOnClickListener(null);
			Dianfure_btn.setOnClickListener(null);
			Pingxian_btn.setOnClickListener(null);
			Fanhui.setOnClickListener(null);
			Ganzao_btn.setClickable(false);
			Dianfure_btn.setClickable(false);
			Pingxian_btn.setClickable(false);
			Fanhui.setClickable(false);
			button_left.setOnClickListener(this);
			button_right.setOnClickListener(this);
			button_left.setClickable(true);
			button_right.setClickable(true);
			arc.canTouch = true;
			AtState = 1;
		} else {
			ECO_btn.setOnClickListener(this);
			Jinghua_btn.setOnClickListener(this);
			Yaoyiyao_btn.setOnClickListener(this);
			FanhuiviaECO.setOnClickListener(this);
			ECO_btn.setClickable(true);
			Jinghua_btn.setClickable(true);
			Yaoyiyao_btn.setClickable(true);
			FanhuiviaECO.setClickable(true);

			Ganzao_btn.setOnClickListener(null);
			Dianfure_btn.setOnClickListener(null);
			Pingxian_btn.setOnClickListener(null);
			Fanhui.setOnClickListener(null);
			Ganzao_btn.setClickable(false);
			Dianfure_btn.setClickable(false);
			Pingxian_btn.setClickable(false);
			Fanhui.setClickable(false);
			button_left.setOnClickListener(null);
			button_right.setOnClickListener(null);
			button_left.setClickable(false);
			button_right.setClickable(false);
			arc.canTouch = false;
			AtState = 3;
			arc.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each id is tested separately, and fuZhuOnClick runs after them for every click.
	 * imageView_right opens the second layer through ToSecondRub and LeftAnimations.
	 * imageView_left opens the third layer through ToThirdRub and RightAnimations.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView_right) {// 按键向左
			SoundEffectManager.getInstance().playButtonSound();
			SBG.toTemperatureLayout();
			ToSecondRub(true);
			LeftAnimations();
		}
		if (v.getId() == R.id.imageView_left) {// 按键向右
			SoundEffectManager.getInstance().playButtonSound();
			SBG.toTemperatureLayout();

			ToThirdRub(true);
			RightAnimations();
		}
		// The toggle button leaves the screen through onBackPressed.
		if(v.getId()==R.id.imageView1){
			onBackPressed();
		}

		if (v.getId() == R.id.fanhui) {
			SoundEffectManager.getInstance().playButtonSound();
			Fanhui_button();
		}

		if (v.getId() == R.id.fanhui2) {
			SoundEffectManager.getInstance().playButtonSound();
			Fanhui_button2();
		}

		fuZhuOnClick(v);
	}

	/**
	 * Sets hasExpanded. While the arc is expanded it slides the side layouts outward by half a
	 * button width. Except under model 3 it hides the voice button at once, and it shows the
	 * button again after 500 ms if the arc has collapsed by then.
	 */
	void bottomMenuOnClick()
	{
		hasExpanded = true;
		if (arc.isExpanded) {
			if (Build.VERSION.SDK_INT < 11) {
				Layout_left.startAnimation(MultiAnimation.Animation(0,
						-(int) (button_left.getWidth() / button_moved_size),
						0, 0, 0, 0));
				Layout_right.startAnimation(MultiAnimation.Animation(0,
						(int) (button_right.getWidth() / button_moved_size), 0,
						0, 0, 0));
			} else {
				ObjectAnimator
						.ofFloat(
								Layout_left,
								"translationX",
								new float[] {
										0,
										-(int) (button_left.getWidth() / button_moved_size) })
						.start();
				ObjectAnimator
						.ofFloat(
								Layout_right,
								"translationX",
								new float[] {
										0,
										(int) (button_right.getWidth() / button_moved_size) })
						.start();
			}
		}
		if(application.getControlModel() != 3)
		{
			VoiceControlIsOn(false, true);
		}
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!arc.isExpanded) {
					VoiceControlIsOn(true, false);
				}
			}
		}, 500);
	}
	
	/**
	 * Reverse of bottomMenuOnClick. When the arc is collapsed the side layouts slide back from
	 * their half-width offsets, and except under model 1 the voice button returns with listeners
	 * after 500 ms.
	 */
	void doExpandedBack()
	{
		hasExpanded = false;
		SBG.toTemperatureLayout();
		if (!arc.isExpanded) {
			if (Build.VERSION.SDK_INT < 11) {
				Layout_left
						.startAnimation(MultiAnimation
								.Animation(
										-(int) (button_left.getWidth() / button_moved_size),
										0, 0, 0, 0, 0));
				Layout_right
						.startAnimation(MultiAnimation
								.Animation(
										(int) (button_right.getWidth() / button_moved_size),
										0, 0, 0, 0, 0));

			} else {
				ObjectAnimator
						.ofFloat(
								Layout_left,
								"translationX",
								new float[] {
										-(int) (button_right.getWidth() / button_moved_size),
										0 }).start();
				ObjectAnimator
						.ofFloat(
								Layout_right,
								"translationX",
								new float[] {
										(int) (button_left.getWidth() / button_moved_size),
										0 }).start();
			}
		}
		if (application.getControlModel() != 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					VoiceControlIsOn(true, false);
				}
			}, 500);
		}
	}

	/**
	 * 辅助功能按键点击
	 */
	protected void fuZhuOnClick(View v) {
		// Each feature button passes a network check, skipped for control models 3 and 4, and an
		// AirFunCheckManager capability check before its flag is toggled. For Ganzao, Jinghua,
		// Dianre and ECO, only models 3 and 4 repaint the icon here.
		if (v.getId() == R.id.ganzao) {
			if (!XPGWifiAdmin.getInstance(this).checkNetStatus(this)
					&& (application.getControlModel() != 4)
					&& (application.getControlModel() != 3)) {
				showTip(getResources().getString(R.string.network_error));
				return;
			}
			
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "dry")) {
				return;
			}

			// With the unit off, an active Ganzao can still be switched off but not on. Example:
			// Ganzao true and isAirOpen false toggles it to false and sends; Ganzao false shows
			// use_after_turnon.
			if( (GanzaoEnable) && (isAirOpen)){
				Ganzao = !Ganzao;
				if( (application.getControlModel() == 4) || (application.getControlModel() == 3) ){
					updateGanzaoStatus();
				}
				if (application.getCurrMAir() != null) {
					application.getCurrMAir().setGanZao(Ganzao);
					sendData(true, v.getId());
				}
			}else if( (GanzaoEnable) && (!isAirOpen) ){
				if(Ganzao){
					Ganzao = !Ganzao;
					if( (application.getControlModel() == 4) || (application.getControlModel() == 3) )
					{
						updateGanzaoStatus();
					}
					if (application.getCurrMAir() != null) {
						application.getCurrMAir().setGanZao(Ganzao);
						sendData(true, v.getId());
					}
				}else{
					showTip(getResources().getString(R.string.use_after_turnon));
				}
			}else if(!isAirOpen){
				showTip(getResources().getString(R.string.use_after_turnon));
			}else{
				showTip(getResources().getString(R.string.could_not_work));
			}
		}
		if (v.getId() == R.id.jinghua) {// 开启or关闭净化功能模式
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "pm25jh")) {
				return;
			}
			if (!XPGWifiAdmin.getInstance(this).checkNetStatus(this)
					&& (application.getControlModel() != 4)
					&& (application.getControlModel() != 3)) {
				showTip(getResources().getString(R.string.check_network));
				return;
			}
					
			// Jinghua has no mode or power gate. It toggles whenever the checks above pass.
			Jinghua = !Jinghua;
			if( (application.getControlModel() == 4) || (application.getControlModel() == 3) ){
				updateJinghuaStatus();
			}
			if (application.getCurrMAir() != null) {
				application.getCurrMAir().setJingHua(Jinghua);
				sendData(true, v.getId());
			}
		}
		if (v.getId() == R.id.dianfure) {// 开启or关闭电辅热模式

			if (!AirFunCheckManager.getInstance().checkCanUser(true, "dianfure")) {
				return;
			}
			
			if (!XPGWifiAdmin.getInstance(this).checkNetStatus(this)
					&& (application.getControlModel() != 4)
					&& (application.getControlModel() != 3)) {
				showTip(getResources().getString(R.string.check_network));
				return;
			}
			// Dianre toggles only when the mode allows it and the unit is on. It cannot be
			// switched off while the unit is off.
			if (DianfureEnable && isAirOpen) {
				Dianre = !Dianre;
				if( (application.getControlModel() == 4) || (application.getControlModel() == 3) ){
					updateEleHeatStatus();
				}
				if (application.getCurrMAir() !=null){
					// Feature clicks pass true as the first setDianFuRe argument. Every other
					// caller in this class passes false.
					application.getCurrMAir().setDianFuRe(true, Dianre);
					sendData(true, v.getId());
				}
			} else if (!isAirOpen) {
				showTip(getResources().getString(
						R.string.use_after_turnon));
			} else {
				showTip(getResources().getString(R.string.could_not_work));
			}
		}
		if (v.getId() == R.id.pingxian) {// 屏显
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "pingxian")) {
				return;
			}
			if ((application.getControlModel() != 3)
					&& !XPGWifiAdmin.getInstance(this).checkNetStatus(this)
					&& (application.getControlModel() != 4)) {
				showTip(getResources().getString(R.string.check_network));
				return;
			}
			// Requires the unit to be on. The toggle itself is in clickPingXian, which the shake
			// gesture also calls.
			if (!isAirOpen) {
				showTip(getResources().getString(R.string.use_after_turnon));
			}else{
				clickPingXian();
			}

		}
		if (v.getId() == R.id.eco) {// 开启or关闭ECO模式
		
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "eco")) {
				return;
			}
			if (!XPGWifiAdmin.getInstance(this).checkNetStatus(this)
					&& (application.getControlModel() != 4)
					&& (application.getControlModel() != 3)) {
				showTip(getResources().getString(R.string.check_network));
				return;
			}
				// ECO follows the same rule as Ganzao: while the unit is off it can only be
				// switched off. Under control models 3 and 4, switching it on also resets MAir
				// temperature to 26.
				if (ECOEnable && isAirOpen) {
					ECO1isOn = !ECO1isOn;
					if( (application.getControlModel() == 4) || (application.getControlModel() == 3) ){
						application.getCurrMAir().setTemperature(26);
						updateECOstatus();
					}
					if (application.getCurrMAir() != null) {
						application.getCurrMAir().setEco(ECO1isOn);
						sendData(true, v.getId());
					}
				}else if( ECOEnable && (!isAirOpen) ){
					if(ECO1isOn){
						ECO1isOn = !ECO1isOn;
						if( (application.getControlModel() == 4) || ( application.getControlModel() == 3 ) )
						{
						 updateECOstatus();
						}
						if(application.getCurrMAir() != null){
							application.getCurrMAir().setEco(ECO1isOn);
							sendData(true , v.getId());
						}
					}else{
						showTip(getResources().getString(R.string.use_after_turnon));
					}
				}else if(!isAirOpen){
					showTip(getResources().getString(R.string.use_after_turnon));
				}else {
					showTip(getResources().getString(R.string.could_not_work));
				}
		}
		// ECO3isOn toggles regardless of power state. Shake detection and MAir's YaoYiYao flag
		// follow it only while status is 1; when the unit is off the sensor is disabled and
		// sendOnOffCommand(true) applies the flag later. Nothing is sent from here.
		if (v.getId() == R.id.yaoyiyao) {// 开启or关闭遥一遥模式
			if (!XPGWifiAdmin.getInstance(this).checkNetStatus(this)
					&& (application.getControlModel() != 3)
					&& (application.getControlModel() != 4)) {
				showTip(getResources().getString(R.string.check_network));
			} else {
				ECO3isOn = !ECO3isOn;
				if(application.getCurrMAir()!=null){
					if(application.getCurrMAir().getStatus() == 1){
						shakeUtils.setIsEnable(ECO3isOn);
						application.getCurrMAir().setYaoYiYao(ECO3isOn);
					}else{
						shakeUtils.setIsEnable(false);
					}
				}
				updateYaoyiYaostatus(true);
			}
		}
	}

	/**
	 * Toggles Pingxian. Except under control model 4, it writes the flag to MAir and sends it
	 * directly through SmartBoxSDKManager.setPingXian with a loading dialog, bypassing sendData.
	 * The icon is repainted in every model.
	 */
	protected void clickPingXian() {
		SoundEffectManager.getInstance().playButtonSound();
		Pingxian = !Pingxian;
		if (application.getControlModel() != 4) {
			application.getCurrMAir().setPingXian(Pingxian);
			SmartBoxSDKManager.getInstance().setPingXian(
					application.getCurrDevice(), application.getCurrMAir(),
					application.isAirSoundOn());
			showLoadingDialog(this, R.string.dialog_do_action);
		}
		updateScreenOnStatus();
	}

	protected void updateScreenOnStatus() {

		if (!Pingxian) {
			Pingxian_btn.setImageResource(targetBtnRes[6]);
		} else {
			Pingxian_btn.setImageResource(targetBtnResDown[6]);
		}
	}

	/**
	 * These update methods paint only from the local flags and index the current targetBtnRes and
	 * targetBtnResDown. Both arrays stay null until changeTheme has run.
	 */
	protected void updateEleHeatStatus() {

		if ((!Dianre)) {
			Dianfure_btn.setImageResource(targetBtnRes[5]);
		} else {
			Dianfure_btn.setImageResource(targetBtnResDown[5]);
		}
	}

	protected void updateJinghuaStatus() {

		if (!Jinghua) {
			Jinghua_btn.setImageResource(targetBtnRes[4]);
		} else {
			Jinghua_btn.setImageResource(targetBtnResDown[4]);
		}
	}

	protected void updateGanzaoStatus() {

		// The chosen resource id is also stored as the view tag, so getTag() returns the drawable
		// id currently showing.
		if (Ganzao) {
			Ganzao_btn.setImageResource(targetBtnResDown[3]);
			Ganzao_btn.setTag(targetBtnResDown[3]);
		} else {
			Ganzao_btn.setImageResource(targetBtnRes[3]);
			Ganzao_btn.setTag(targetBtnRes[3]);
		}
	}

	/**
	 * Icon sets for the current theme: the normal set and the on set. changeTheme assigns both.
	 */
	protected int[] targetBtnRes = null;
	protected int[] targetBtnResDown = null;

	/**
	 * show true also pops the shake hint dialog. Both states currently use the same hint text.
	 */
	protected void updateYaoyiYaostatus(boolean show) {
		if (!ECO3isOn) {
			Yaoyiyao_btn.setImageResource(targetBtnRes[2]);
			if (show)
				showYaoYiYaoDialog(false);
		} else {
			Yaoyiyao_btn.setImageResource(targetBtnResDown[2]);
			if (show)
				showYaoYiYaoDialog(true);
		}
	}

	protected void updateECOstatus() {
		if (!ECO1isOn) {
			ECO_btn.setImageResource(targetBtnRes[0]);
		} else {
			ECO_btn.setImageResource(targetBtnResDown[0]);
		}
	}

	/**
	 * Builds a new Dialog on each call and shows it centered at wrap-content size. Its content
	 * view is set after show. A fresh Handler dismisses it 2000 ms later.
	 */
	protected void showYaoYiYaoDialog(boolean isOpen) {
		SoundEffectManager.getInstance().playButtonSound();
		View yaoyiyao = LayoutInflater.from(this).inflate(
				R.layout.dialog_yaoyiyao, null);
		TextView text = (TextView) yaoyiyao.findViewById(R.id.mtext);
		text.setTextSize(25);
		Handler yaoyiyao_handler = new Handler();
		final Dialog dialog = new Dialog(this, R.style.yaoyiyaodialog);
		Runnable runnable = new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		if (isOpen) {
			text.setText(R.string.shake_hint);
		} else {
			text.setText(R.string.shake_hint);
		}
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(yaoyiyao);
		yaoyiyao_handler.postDelayed(runnable, 2000);
	}

	/**
	 * Plays the third-layer entry animations. If the arc is expanded it is first folded, the side
	 * translations are reset above SDK 11, and the voice button is shown again (visibility only)
	 * except under model 1. The ECO row items then start with staggered durations of 200, 400 and
	 * 600 ms.
	 */
	protected void RightAnimations() {

		if (!arc.isExpanded) {
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(0,
					2000, 0, 0, 800, YES));
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(0,
					700, 0, 0, 700, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(0, 1000, 0,
					0, 700, YES));
		} else {
			arc.ChangeState(true);
			if (Build.VERSION.SDK_INT > 11) {
				ObjectAnimator
						.ofFloat(
								Layout_left,
								"translationX",
								new float[] {
										-(int) (button_right.getWidth() / button_moved_size),
										0 }).start();
				ObjectAnimator
						.ofFloat(
								Layout_right,
								"translationX",
								new float[] {
										(int) (button_left.getWidth() / button_moved_size),
										0 }).start();
			}
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(0,
					2000, 0, 0, 700, YES));
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(0,
					1500, 0, 0, 800, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(0, 1000, 0, 0,
					700, YES));
			if (application.getControlModel() != 1) {
				VoiceControlIsOn(true, true);
			}

		}
		Layout_ECO.startAnimation(MultiAnimation.AnimationTranslate(-2000, 0,
				0, 0, 500, YES));
		FanhuiviaECO.startAnimation(MultiAnimation.AnimationTranslate(-1000, 0,
				0, 0, 300, YES));
		ll_ECO1.startAnimation(MultiAnimation.AnimationTranslate(-2000, 0, 0,
				0, 200, YES));
		ll_Zhineng.startAnimation(MultiAnimation.AnimationTranslate(-2000, 0,
				0, 0, 400, YES));
		ll_ECO3.startAnimation(MultiAnimation.AnimationTranslate(-2000, 0, 0,
				0, 600, YES));
	}

	/**
	 * Mirror of RightAnimations for the second layer. Layout2's items start with durations of 800,
	 * 600 and 500 ms, and Fanhui starts with 300 ms.
	 */
	protected void LeftAnimations() {

		if (!arc.isExpanded) {
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(0,
					-700, 0, 0, 600, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(0, -1000, 0,
					0, 700, YES));
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(0,
					-2000, 0, 0, 700, YES));
		} else {
			arc.ChangeState(true);
			if (Build.VERSION.SDK_INT > 11) {
				ObjectAnimator
						.ofFloat(
								Layout_left,
								"translationX",
								new float[] {
										-(int) (button_right.getWidth() / button_moved_size),
										0 }).start();
				ObjectAnimator
						.ofFloat(
								Layout_right,
								"translationX",
								new float[] {
										(int) (button_left.getWidth() / button_moved_size),
										0 }).start();
			}
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(0,
					-2000, 0, 0, 400, YES));
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(0,
					-700, 0, 0, 600, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(0, -1000, 0,
					0, 700, YES));
			if (application.getControlModel() != 1) {
				VoiceControlIsOn(true, true);
			}

		}
		Layout2.startAnimation(MultiAnimation.AnimationTranslate(1000, 0, 0, 0,
				800, YES));
		ll_Jieneng.startAnimation(MultiAnimation.AnimationTranslate(2000, 0, 0,
				0, 800, YES));
		ll_Shushui.startAnimation(MultiAnimation.AnimationTranslate(2000, 0, 0,
				0, 600, YES));
		ll_Jiankang.startAnimation(MultiAnimation.AnimationTranslate(2000, 0,
				0, 0, 500, YES));
		Fanhui.startAnimation(MultiAnimation.AnimationTranslate(2000, 0, 0, 0,
				300, YES));
	}

	/**
	 * Plays the second-layer exit animations, then calls ToSecondRub(false) and ToThirdRub(false),
	 * which leave AtState at 1 and arc.canTouch true.
	 */
	protected void Fanhui_button() {
		ll_Jieneng.startAnimation(MultiAnimation.AnimationTranslate(0, 2000, 0,
				0, 500, YES));
		ll_Shushui.startAnimation(MultiAnimation.AnimationTranslate(0, 2000, 0,
				0, 700, YES));
		ll_Jiankang.startAnimation(MultiAnimation.AnimationTranslate(0, 2000,
				0, 0, 900, YES));
		Fanhui.startAnimation(MultiAnimation.AnimationTranslate(0, 2000, 0, 0,
				1300, YES));
		Layout2.startAnimation(MultiAnimation.AnimationTranslate(0, 1000, 0, 0,
				2300, YES));
		if (!arc.isExpanded) {
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(-500,
					0, 0, 0, 700, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(-1000, 0, 0, 0,
					700, YES));
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(
					-1500, 0, 0, 0, 600, YES));
		} else {
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(-500,
					0, 0, 0, 700, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(-1000, 0, 0, 0,
					700, YES));
			// With the arc expanded, Layout_right's animation is given half of button_right's
			// width as its second argument instead of 0.
			Layout_right
					.startAnimation(MultiAnimation.AnimationTranslate(
							-1500,
							(int) (button_right.getWidth() / button_moved_size),
							0, 0, 600, YES));
		}
		if (application.getControlModel() != 1) {
			VoiceControlIsOn(true, true);
		}
		ToSecondRub(false);
		ToThirdRub(false);
		if (application.getControlModel() != 3)
			arc.canTouch = true;
	}

	/**
	 * Third-layer counterpart of Fanhui_button. It resets handlers in the reverse order,
	 * ToThirdRub then ToSecondRub, which ends in the same state.
	 */
	protected void Fanhui_button2() {
		ll_ECO1.startAnimation(MultiAnimation.AnimationTranslate(0, -1000, 0,
				0, 300, YES));
		ll_Zhineng.startAnimation(MultiAnimation.AnimationTranslate(0, -1000,
				0, 0, 500, YES));
		ll_ECO3.startAnimation(MultiAnimation.AnimationTranslate(0, -1000, 0,
				0, 700, YES));
		FanhuiviaECO.startAnimation(MultiAnimation.AnimationTranslate(0, -2000,
				0, 0, 800, YES));
		Layout_ECO.startAnimation(MultiAnimation.AnimationTranslate(0, -2000,
				0, 0, 1100, YES));

		if (!arc.isExpanded) {
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(1500,
					0, 0, 0, 700, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(1000, 0, 0, 0,
					700, YES));
			Layout_right.startAnimation(MultiAnimation.AnimationTranslate(500,
					0, 0, 0, 600, YES));
		} else {
			Layout_left.startAnimation(MultiAnimation.AnimationTranslate(1500,
					0, 0, 0, 700, YES));
			arc.startAnimation(MultiAnimation.AnimationTranslate(1000, 0, 0, 0,
					700, YES));
			Layout_right
					.startAnimation(MultiAnimation.AnimationTranslate(
							500,
							(int) (button_right.getWidth() / button_moved_size),
							0, 0, 600, YES));
		}
		ToThirdRub(false);
		ToSecondRub(false);
		if (application.getControlModel() != 3)
			arc.canTouch = true;
		if (application.getControlModel() != 1) {
			VoiceControlIsOn(true, true);
		}
	}

	/**
	 * Forwards with viewID -1 only while the sendData flag is true. During the first part of
	 * updateUI, or if MAir was null the last time updateUI ran, the call is dropped.
	 */
	public void sendData(boolean isFuZhu) {
		if (sendData) {
			sendData(isFuZhu, -1);
		}
	}

	/**
	 * In this class it only plays the button sound. isFuZhu and viewID are not read.
	 */
	public void sendData(boolean isFuZhu, int viewID) {
		SoundEffectManager.getInstance().playButtonSound();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Drops ImageUtil cache entries, recycles the custom views and sets them to null, cancels the
	 * voice timeout, and releases VoiceManager.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
		if (SBG != null) {
			SBG.recycle();
			SBG = null;
		}
		if(arc != null){
			arc.recycle();
			arc = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer0 != null) {
			timer0.cancel();
			timer0 = null;
		}
		
		distoryVoiceManager();
	}

	@Override
	public void OnfengxiangChange(final int fengxiang) {
			switchFengxiang(fengxiang);
	}

	/**
	 * Capability gate first. Direction 2 needs "shangxiabaifeng" and 3 needs "zuoyoubaifeng".
	 * Direction 4 needs both, checked with WITHFUNC, and shows toast_air_not_support if either is
	 * missing. Other values pass. With network or model 3 or 4, the button and MAir direction
	 * update; model 3 sends through sendIRFengXiang, the others through sendData.
	 */
	private void switchFengxiang(int fengxiang) {
		switch (fengxiang) {
		case 2:
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "shangxiabaifeng")) {
				return;
			}
			break;
		case 3:
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "zuoyoubaifeng")) {
				return;
			}
			break;
		case 4:
			boolean shangxia = AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "shangxiabaifeng");
			boolean zuoYouBai = AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "zuoyoubaifeng");
			if (!(shangxia && zuoYouBai)) {
				Toast.makeText(getApplicationContext(), R.string.toast_air_not_support, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			break;
		}
		
		if (XPGWifiAdmin.getInstance(this).checkNetStatus(this)
				|| (application.getControlModel() == 4)
				|| (application.getControlModel() == 3)) {
			SBG.ChangeFengxiangBtnRes(fengxiang);
			if (application.getCurrMAir() != null) {
				Log.i("WindDirection", "send fengxiang: " + fengxiang + " controlMode: " + application.getControlModel());

				application.getCurrMAir().setAirDirection(fengxiang);
				if (application.getControlModel() != 3) {
					sendData(false);
				} else {
					application.getCurrMAir().sendIRFengXiang(fengxiang);
				}
			}
		} else {
			showTip(getResources().getString(R.string.network_error));
		}
	}

	/**
	 * Voice variant. It repaints the direction button only for models 3 and 4 and sends nothing
	 * except the IR call under model 3. The other models rely on the sendData(false) at the end of
	 * voiceResultCommand.
	 */
	private void switchFengxiang2(int fengxiang) {
		switch (fengxiang) {
		case 2:
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "shangxiabaifeng")) {
				return;
			}
			break;
		case 3:
			if (!AirFunCheckManager.getInstance().checkCanUser(true, "zuoyoubaifeng")) {
				return;
			}
			break;
		case 4:
			boolean shangxia = AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "shangxiabaifeng");
			boolean zuoYouBai = AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "zuoyoubaifeng");
			if (!(shangxia && zuoYouBai)) {
				Toast.makeText(getApplicationContext(), R.string.toast_air_not_support, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			break;
		}
		
		if (XPGWifiAdmin.getInstance(this).checkNetStatus(this)
				|| (application.getControlModel() == 4)
				|| (application.getControlModel() == 3)) {
			
			if (application.getControlModel() == 4
			|| (application.getControlModel() == 3)) {
				
				SBG.ChangeFengxiangBtnRes(fengxiang);
			}
			
			if (application.getCurrMAir() != null) {
				Log.i("WindDirection", "send fengxiang: " + fengxiang + " controlMode: " + application.getControlModel());

				application.getCurrMAir().setAirDirection(fengxiang);
				if (application.getControlModel() == 3) {
					application.getCurrMAir().sendIRFengXiang(fengxiang);
				}
			}
			
		} else {
			showTip(getResources().getString(R.string.network_error));
		}
	}
	

	@Override
	public void OnfengsuChange(int fengsu) {
		switchFengsu(fengsu);
	}

	/**
	 * Acts only while SBG reports fengsu enabled, which changeTheme sets per mode. The value goes
	 * to humidity when "shidu" is available and the mode is 3, otherwise to the wind value. In
	 * both cases it is then sent.
	 */
	private void switchFengsu(int fengsu) {
		if (XPGWifiAdmin.getInstance(this).checkNetStatus(this)
				|| (application.getControlModel() == 4)
				|| (application.getControlModel() == 3)) {
			{
				if (SBG.isFengsuEnable()) {
					SBG.ChangeFengSuBtnRes(fengsu);
					updateECOstatus();
					if (application.getCurrMAir() != null) {
						
						if(AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "shidu") && application.getCurrMAir().getMode() == 3)
						{
							application.getCurrMAir().setHumidity(fengsu);
						}
						else
						{
							application.getCurrMAir().setWindValue(fengsu);
						}
						
						sendData(false);
					}
				} else {
					showTip(getString(R.string.fengsu_disable));
				}
			}
		} else {
			showTip(getResources().getString(R.string.network_error));
		}
	}
	
	/**
	 * Voice variant. Repaints the button and ECO icon only for models 3 and 4 and never sends.
	 */
	private void switchFengsu2(int fengsu) {
		if (XPGWifiAdmin.getInstance(this).checkNetStatus(this)
				|| (application.getControlModel() == 4)
				|| (application.getControlModel() == 3)) {
			{
				if (SBG.isFengsuEnable()) {	
					if (application.getControlModel() == 3
							|| (application.getControlModel() == 4)) {
				SBG.ChangeFengSuBtnRes(fengsu);
						updateECOstatus();}
					if (application.getCurrMAir() != null) {
						if(AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "shidu") && application.getCurrMAir().getMode() == 3)
						{
							application.getCurrMAir().setHumidity(fengsu);
						}
						else
						{
							application.getCurrMAir().setWindValue(fengsu);
						}
					}
				} else {
					showTip(getString(R.string.fengsu_disable));
				}
			}
		} else {
			showTip(getResources().getString(R.string.network_error));
		}
	}

	/**
	 * Under control models 3 and 4 the seek bar and feature icons are refreshed from MAir straight
	 * after the switch. The other models skip this refresh.
	 */
	@Override
	public void OnMoshiChange(int moshi) {
		switchMoshi(moshi);
		if(application.getControlModel() == 4 || application.getControlModel() == 3)
		{
			SBG.updateData(application.getCurrMAir().getAirDirection(),application.getCurrMAir().getMode(), (int)application.getCurrMAir().getTemperature(),application.getCurrMAir().getHumidity());
			updateBtnsIcons(moshi);
		}
	}

	/**
	 * ECO survives only a switch to mode 2 with ECO already on. Modes 1 and 4 force Dianre true,
	 * and other modes keep its current value. Example: going from mode 2 with ECO on to mode 4
	 * leaves ECO1isOn false and Dianre true. MAir then gets sleep 0, the mode, wind 102 and these
	 * flags before sendData(false).
	 */
	protected void switchMoshi(int moshi) {

		if (XPGWifiAdmin.getInstance(this).checkNetStatus(this)|| (application.getControlModel() == 4)	|| (application.getControlModel() == 3)) {
			if (application.getControlModel() == 4
					|| (application.getControlModel() == 3)) {
				changeTheme(moshi, false);
			}
			if (moshi == 2 && ECO1isOn) {
				ECO1isOn = true;
			} else {
				ECO1isOn = false;
			}
			updateECOstatus();
			if (moshi == 4 || moshi == 1) {
				Dianre = true;
			}
			if (application.getCurrMAir() != null) {
				application.getCurrMAir().setSleepMode(0);			
				application.getCurrMAir().setMode(moshi);
				application.getCurrMAir().setWindValue(102);	
				application.getCurrMAir().setEco(ECO1isOn);
				application.getCurrMAir().setDianFuRe(false, Dianre);
				sendData(false);				
			}

		} else {
			showTip(getResources().getString(R.string.network_error));

		}
	}
	/**
	 * Voice variant without sending. The theme and ECO1isOn are recomputed only under models 3 and
	 * 4; elsewhere the current ECO1isOn is written to MAir unchanged.
	 */
	protected void switchMoshi2(int moshi) {

		if (XPGWifiAdmin.getInstance(this).checkNetStatus(this)|| (application.getControlModel() == 4)	|| (application.getControlModel() == 3)) {
			if (application.getControlModel() == 4
					|| (application.getControlModel() == 3)) {
				changeTheme(moshi, false);
				if (moshi == 2 && ECO1isOn) {
					ECO1isOn = true;
				} else {
					ECO1isOn = false;
				}
				updateECOstatus();
			}
			
			
			if (moshi == 4 || moshi == 1) {
				Dianre = true;
			}
			
			
			if (application.getCurrMAir() != null) {
				application.getCurrMAir().setSleepMode(0);	
				application.getCurrMAir().setMode(moshi);				
				application.getCurrMAir().setWindValue(102);	
				application.getCurrMAir().setEco(ECO1isOn);
				application.getCurrMAir().setDianFuRe(false, Dianre);
			}

		} else {
			showTip(getResources().getString(R.string.network_error));

		
		}
	}

	@Override
	public void OnTimeClick() {

	}

	/**
	 * The previous temperature is not used. Only the new value is applied.
	 */
	@Override
	public void OnTemperatureChanged(int nowTemperature,
			int perious_temperature) {
		switchTemperature(nowTemperature);
	}

	/**
	 * Mode 5 rejects temperature changes with a tip. Otherwise it writes the value and, when sleep
	 * mode is above 0, also calls setChgComfortSleep(1) before sending.
	 */
	protected void switchTemperature(int nowTemperature) {
			if (application.getCurrMAir().getMode() == 5) {
				showTip(getString(R.string.toast_wind_cannot_temp));
			} else {
				if (application.getCurrMAir() != null) {
					application.getCurrMAir().setTemperature(nowTemperature);
					if(application.getCurrMAir().getSleepMode() > 0){
						application.getCurrMAir().setChgComfortSleep(1);
					}
					sendData(false);
				}
			}
	}
	/**
	 * Same MAir writes as switchTemperature without sending. The voice path sends once at the end.
	 */
	protected void switchTemperature2(int nowTemperature) {
		if (application.getCurrMAir().getMode() == 5) {
			showTip(getString(R.string.toast_wind_cannot_temp));
		} else {
			if (application.getCurrMAir() != null) {
				application.getCurrMAir().setTemperature(nowTemperature);
				if(application.getCurrMAir().getSleepMode() > 0){
					application.getCurrMAir().setChgComfortSleep(1);
				}
			}
		}
	}
	@Override
	public void OnTemperatureChanged(int nowTemperature) {

	}

	@Override
	public void onOpenClick() {
		sendOnOffCommand(true);
	}

	/**
	 * Ignored under control model 4. Each entry is {type, value, value1}. An off unit is first
	 * marked on locally, each entry updates MAir through the non-sending 2 variants, and one
	 * sendData(false) pushes the combined state. Any exception skips the remaining entries and
	 * that final send.
	 */
	@Override
	public void voiceResultCommand(Handler speakHandler,
			ArrayList<int[]> resultList, String result) {
		if (application.getControlModel() != 4) {
			lastString = result;
			Log.i("VoiceResult", result);
			try {
				String[][] allKeyArray = voiceManager.getAllKeyArray();
				boolean isNeedOpenAir = false;
				{
					boolean mCommand = application.getCurrMAir().getStatus() == 0;
					if (mCommand) {
						isNeedOpenAir = true;
					}
				}

				if (isNeedOpenAir) {
					application.getCurrMAir().setStatus(1);
				}
				for (int[] resultItem : resultList) {
					int type = resultItem[0];
					int value = resultItem[1];
					int value1 = resultItem[2];
					Log.d("VoiceResult", "type: " + type + " value: " + value);
					// A type outside allKeyArray's bounds throws. The catch below then drops the
					// whole result, including entries already applied to MAir, which are never
					// sent.
					String[] modelType = allKeyArray[type];
					if (modelType != null) {
						// 0:模式 1:风速 2:温度 3:风向 4:开关
						switch (type) {
						case 0:
							// Voice mode numbers are remapped to MAir modes as 0→1, 1→2, 2→4, 3→5
							// and 4→3. Unknown numbers pass through unchanged.
							switch (value) {
							//自动
							case 0:
								value = 1;
								break;
							// 制冷
							case 1:
								value = 2;
								break;
							// 制热
							case 2:
								value = 4;
								break;
							//送风
							case 3:
								value = 5;
								break;
							//除湿
							case 4:
								value = 3;
								break;

							default:
								break;
							}
							switchMoshi2(value);
							break;
						case 1:
							// Voice wind levels 0 to 3 map to values 102, 80, 60 and 40. Other
							// levels are ignored.
							switch (value) {
							//自动风
							case 0:
								switchFengsu2(102);
								break;
							//强风
							case 1:
								switchFengsu2(80);
								break;
							//中风
							case 2:
								switchFengsu2(60);
								break;
							//弱风
							case 3:
								switchFengsu2(40);
								break;

							default:
								break;
							}
							break;
						case 2:
							// When value1 is -1, value is an offset from 17, so 0 to 13 gives 17
							// to 30 (value 9 gives 26); outside that range a min or max tip is
							// shown. Otherwise value 14 raises and 15 lowers the current
							// temperature by value1, clamped: 29.0 + 3 = 32 becomes 30.
							if (value1 == -1) {
								if (value < 0) {
									showTip(getString(R.string.min_temp));
									break;
								}
								if (value > 13) {
									showTip(getString(R.string.max_temp));
									break;
								}
								switchTemperature2(value + 17);
							} else if (value == 14) {
								switchTemperature2(checkTeperature(application.getCurrMAir()
										.getTemperature() + value1));
							} else if (value == 15) {
								switchTemperature2(checkTeperature(application.getCurrMAir()
										.getTemperature() - value1));
							}
							break;
						case 3:
							// Voice direction 0 becomes 3, or 4 if the current direction is
							// already 2. Direction 2 stays 2 unless the current direction is 3, in
							// which case it becomes 4. Direction 6 becomes 1, and others pass
							// through. Example: 0 with current direction 2 sends 4.
							switch (value) {
							case 0:
								value = 3;
								if (application.getCurrMAir()
										.getAirDirection() == 2) {
									value = 4;
								}
								break;
							case 2:
								if (application.getCurrMAir()
										.getAirDirection() == 3) {
									value = 4;
								}
								break;
							case 6:
								value = 1;
								break;

							default:
								break;
							}
							Log.i("WindDirection", "value:" + value);
							switchFengxiang2(value);// 风向2
							break;
						case 4:
							// Values 0 and 2 turn the unit on; any other value turns it off.
							switch (value) {
							case 0:
								TurnOn2();
								break;
							case 2:
								TurnOn2();
								break;
							default:
								TurnOff2();
								break;
							}
							break;
						default:
							break;
						}
					}

				}
				// A single send for every command in the result. It still depends on the sendData
				// flag being true.
				sendData(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (application.getControlModel() == 4) {
				arc.canTouch = false;
			}
		}
	}

	/**
	 * Clamps to 17 to 30 and truncates toward zero. Examples: 16.5 gives 17, 31 gives 30, 24.7
	 * gives 24.
	 */
	private int checkTeperature(double temperature) {
		if (temperature <= 17.0) {
			temperature = 17.0;
		} else if (temperature >= 30.0) {
			temperature = 30.0;
		}
		return (int) temperature;
	}

	/**
	 * Indexed by changeTheme's index, not by mode. Index 2 (mode 4) is the green image, index 4
	 * (mode 3) the cyan one, and the rest are blue.
	 */
	protected int[] xiaoYuanImage = { R.drawable.zhileng_xiaoyuan_blue,
			R.drawable.zhileng_xiaoyuan_blue, R.drawable.zhileng_xiaoyuan_green,
			R.drawable.zhileng_xiaoyuan_blue, R.drawable.zhileng_xiaoyuan_cyan };

	/**
	 * Same index order as xiaoYuanImage: automatic, refrigeration, hot, air supply, dehumidifiers.
	 * Mode 4 therefore reads slot 2.
	 */
	protected int[] bgRes = { R.drawable.home_automatic_bg,
			R.drawable.home_refrigeration_bg, R.drawable.home_hot_bg,
			R.drawable.home_air_supply_bg, R.drawable.home_dehumidifiers_bg, };

	/**
	 * Eleven slots in the order changeTheme reads them. The Down sets differ from their normal set
	 * only in slots 0 to 5; slots 6 to 10 repeat the same drawables.
	 */
	protected int[] buttonResCool = { R.drawable.home_menu_blue_eco_small,
			R.drawable.home_menu_blue_wind, R.drawable.home_menu_blue_shake,
			R.drawable.home_menu_blue_dry, R.drawable.home_menu_blue_purify,
			R.drawable.home_menu_blue_auxiliary_heat,
			R.drawable.selector_pingxian_button_blue,// 6
			R.drawable.home_menu_blue_eco, R.drawable.home_menu_blue_auxiliary,
			R.drawable.power_bt_blue, R.drawable.yuyin_blue };

	protected int[] buttonResCoolDown = {
			R.drawable.home_menu_blue_eco_small_down,
			R.drawable.home_menu_blue_wind_down,
			R.drawable.home_menu_blue_shake_down,
			R.drawable.home_menu_blue_dry_down,
			R.drawable.home_menu_blue_purify_down,
			R.drawable.home_menu_blue_auxiliary_heat_down,
			R.drawable.selector_pingxian_button_blue,// 6
			R.drawable.home_menu_blue_eco, R.drawable.home_menu_blue_auxiliary,
			R.drawable.power_bt_blue, R.drawable.yuyin_blue };

	/**
	 * Chosen by changeTheme for mode 4.
	 */
	protected int[] buttonResHot = { R.drawable.home_menu_green_eco_small,
			R.drawable.home_menu_green_wind, R.drawable.home_menu_green_shake,
			R.drawable.home_menu_green_dry, R.drawable.home_menu_green_purify,
			R.drawable.home_menu_green_auxiliary_heat,
			R.drawable.selector_pingxian_button_green,// 6
			R.drawable.home_menu_green_eco, R.drawable.home_menu_green_auxiliary,
			R.drawable.power_bt_green, R.drawable.yuyin_green };

	protected int[] buttonResHotDown = {
			R.drawable.home_menu_green_eco_small_down,
			R.drawable.home_menu_green_wind_down,
			R.drawable.home_menu_green_shake_down,
			R.drawable.home_menu_green_dry_down,
			R.drawable.home_menu_green_purify_down,
			R.drawable.home_menu_green_auxiliary_heat_down,
			R.drawable.selector_pingxian_button_green,// 6
			R.drawable.home_menu_green_eco, R.drawable.home_menu_green_auxiliary,
			R.drawable.power_bt_green, R.drawable.yuyin_green };

	/**
	 * Chosen by changeTheme for mode 3.
	 */
	protected int[] buttonResWet = { R.drawable.home_menu_cyan_eco_small,
			R.drawable.home_menu_cyan_wind, R.drawable.home_menu_cyan_shake,
			R.drawable.home_menu_cyan_dry, R.drawable.home_menu_cyan_purify,
			R.drawable.home_menu_cyan_auxiliary_heat,
			R.drawable.selector_pingxian_button_cyan,// 6
			R.drawable.home_menu_cyan_eco, R.drawable.home_menu_cyan_auxiliary,
			R.drawable.power_bt_cyan, R.drawable.yuyin_cyan };

	protected int[] buttonResWetDown = { R.drawable.home_menu_cyan_eco_small_down,
			R.drawable.home_menu_cyan_wind_down,
			R.drawable.home_menu_cyan_shake_down,
			R.drawable.home_menu_cyan_dry_down,
			R.drawable.home_menu_cyan_purify_down,
			R.drawable.home_menu_cyan_auxiliary_heat_down,
			R.drawable.selector_pingxian_button_cyan,// 6
			R.drawable.home_menu_cyan_eco, R.drawable.home_menu_cyan_auxiliary,
			R.drawable.power_bt_cyan, R.drawable.yuyin_cyan };

	/**
	 * Asks ImageUtil to drop each cached resource id in the listed arrays. onDestroy calls it.
	 */
	public void recycle() {
		int[][] imgRes = { xiaoYuanImage, bgRes, buttonResCool,
				buttonResCoolDown, buttonResHot, buttonResWet, buttonResWetDown };
		for (int[] resIds : imgRes) {
			for (int i = 0; i < resIds.length; i++) {
				ImageUtil.getInstance(getApplicationContext()).removeResource(
						resIds[i]);
			}
		}
	}

	@Override
	public void OnModeChangedListener(int arg0) {

	}

	/**
	 * Under control model 4, seek-bar state 4 turns the unit on. State 99 also closes any open
	 * layer. checkArcDrawing runs for every state.
	 */
	@Override
	public void OnstateChangeListener(int currState) {
		if((application.getControlModel() == 4 && currState == 4)){
			TurnOn();
		}
		if(currState == 99)
		{
			checkArcDrawing();
			ToFirstRub();
		}
		checkArcDrawing();
	}

	/**
	 * On a disconnect, the voice recognition is cancelled through a post to the UI thread. The
	 * null check covers models that never created a VoiceManager.
	 */
	@Override
	public void netStatusChange(NetworkInfo arg0, final WifiInfo arg1) {
		super.netStatusChange(arg0, arg1);
		if(arg0.getState() == NetworkInfo.State.DISCONNECTED)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(voiceManager != null){
						voiceManager.cancel();
					}
				}
			});
			
		}
	}

    @Override
    public void conntivityStatusChange(boolean online) {
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so timer0 is set to null and the next
     * voice click builds a new one. updateUI(true) forces showActivityAirStatusUI even without a
     * power change. The voice button stays unclickable for 300 ms afterwards.
     */
    @Override
	public void OnVoiceEnd(int CurrState) {
		try {
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer0 != null) {
				timer0.cancel();
				timer0 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateUI(true);
		dissLoadingDialog();
		SBG.toTemperatureLayout();
		yuyin.setClickable(false);
		if(voiceManager != null){
			voiceManager.dissmissDialog();
		}
		updateShowTime(application.getCurrMAir());
		handler.postDelayed(
		       new Runnable() {

			     @Override
			     public void run() {
				    BaseMainActivity.this.yuyin.setClickable(true);
			     }
		       }, 300);
	}
	
	/**
	 * Shows the loading dialog while VoiceManager analyses speech. OnVoiceEnd dismisses it.
	 */
	@Override
	public void OnAnalysing() {
		showLoadingDialog(this, "正在识别");
	}

	protected void updateUI()
	{
		updateUI(false);
	}
	/**
	 * Reads MAir back into the screen. It sets dismiss_dialog, which disarms a pending voice
	 * timeout, and resets the arc side offsets. It then themes by mode, loads the feature flags
	 * and icons, and sets the sendData flag again before SBG receives its data. If MAir is null,
	 * sendData stays false.
	 */
	protected void updateUI(boolean voice) {

		dismiss_dialog = true;
		sendData = false;
		if (arc.isExpanded) {
			if (Build.VERSION.SDK_INT < 11) {
				Layout_left.startAnimation(MultiAnimation.Animation(
						-(int) (button_right.getWidth() / button_moved_size),
						0, 0, 0, 0, 0));
				Layout_right.startAnimation(MultiAnimation.Animation(
						(int) (button_left.getWidth() / button_moved_size), 0,
						0, 0, 0, 0));
			} else {
				ObjectAnimator
						.ofFloat(
								Layout_left,
								"translationX",
								new float[] {
										-(int) (button_right.getWidth() / button_moved_size),
										0 }).start();
				ObjectAnimator
						.ofFloat(
								Layout_right,
								"translationX",
								new float[] {
										(int) (button_left.getWidth() / button_moved_size),
										0 }).start();
			}
		}
		MAir status = application.getCurrMAir();
		if (status != null) {
			Log.d("GGG", "isTimerOff = "+status.isTimerOff()+"  isTimerOn = "+status.isTimerOn());
			boolean readStatus = status.getStatus() == 1;
			changeTheme(status.getMode(), true);

			// A stored wind value of 102 is written back to MAir as 0 before SBG.updateData sees
			// it. After switchMoshi sets 102, the next refresh shows 0.
			if (status.getWindValue() ==102 ) {
				status.setWindValue(0);
			}
			updateFuzhu();
			updateBtnsIcons(status.getMode());
			sendData = true;

			// The fourth updateData argument is humidity when "shidu" is available and the mode is
			// 3, otherwise the wind value, matching switchFengsu.
			if(AirFunCheckManager.getInstance().checkCanUser(WITHFUNC, "shidu") && application.getCurrMAir().getMode() == 3)
			{
				SBG.updateData(application.getCurrMAir().getAirDirection(),application.getCurrMAir().getMode(), (int)application.getCurrMAir().getTemperature(),application.getCurrMAir().getHumidity());
			}else{
				SBG.updateData(application.getCurrMAir().getAirDirection(),application.getCurrMAir().getMode(), (int)application.getCurrMAir().getTemperature(),application.getCurrMAir().getWindValue());
			}
			// Example: isAirOpen true and status 0 runs showActivityAirStatusUI(false) and moves
			// SBG to state 4. With voice true, the power UI is rebuilt even when the state has not
			// changed.
			if((readStatus != isAirOpen) || voice)
			{
				isAirOpen = readStatus;
				if (isAirOpen) {
					SBG.changeCurrState(0);
					showActivityAirStatusUI(isAirOpen);
					SBG.setTexttoNomal();
	
				} else {
					showActivityAirStatusUI(isAirOpen);
					SBG.changeCurrState(4);
				}
			}
			updateShowTime(status);
			SBG.setUpDownClickable(true);
			// Device sound is applied only for control models 1 and 2.
			if(application.getControlModel() != 4 && application.getControlModel() != 3)
				SoundEffectManager.getInstance().setSoundStatus(application.isDeviceSoundOn());
			if (application.getControlModel() != 1)
			VoiceControlIsOn(true, false);
		}

	}
	
	/**
	 * Skipped under control model 3. Stored timer strings are treated as hour and minute delays:
	 * getTimerShowStr turns them into the clock time they end at, and onABS and offABS hold hour
	 * distances. A timer is shown only when the power state fits: the on-timer while off, the
	 * off-timer while on. Otherwise the clock is hidden.
	 */
	protected void updateShowTime(MAir status) {
		if(application.getControlModel()!=3)
		{
			String timerOnTime = status.getTimerOnTime();
			String timerOffTime = status.getTimerOffTime();
			 Date currTime = new Date(System.currentTimeMillis());
			 int onABS=0;
			 int offABS=0;
			 String showOnTimerStr;
			 String showOffTimerStr;
			 if (!TextUtils.isEmpty(timerOnTime) ) {
			 Date onTime = new Date();
			 // Expects "H:M" with numeric parts. Text without ':' throws
			 // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
			 // Example: "1:30" read at 14:10 displays "15:41".
			 String[] s = timerOnTime.split(":");
			 onTime.setHours(Integer.valueOf(s[0]));
			 onTime.setMinutes(Integer.valueOf(s[1]));
			 showOnTimerStr=getTimerShowStr(Integer.valueOf(s[0]),Integer.valueOf(s[1])) ;
			 onABS = Math.abs(currTime.getHours() - onTime.getHours());
			 } else {
			 showOnTimerStr = "00:00";
			 }
			 if (!TextUtils.isEmpty(timerOffTime)) {
			 Date offTime = new Date();
			 String[] s = timerOffTime.split(":");
			 offTime.setHours(Integer.valueOf(s[0]));
			 offTime.setMinutes(Integer.valueOf(s[1]));
			 showOffTimerStr =getTimerShowStr(Integer.valueOf(s[0]),Integer.valueOf(s[1]));
			 offABS = Math.abs(currTime.getHours() - offTime.getHours());
			 } else {
			 showOffTimerStr = "00:00";
			 }

			Log.i("SettingTime", "timerOnTime: "+timerOnTime+" timerOffTime: "+timerOffTime);
			Log.d("SettingTime",
					"is time off: " + status.isTimerOff() + "  is On: "
							+ status.isTimerOn());
			if (status.isTimerOff() && status.isTimerOn()) {
				
				 // isOn is true only when the on-timer's hour distance strictly exceeds the
				 // off-timer's, so a tie favours the off-timer. Example: now 14h, on 18h, off 15h
				 // gives onABS 4 and offABS 1, so the on-timer is shown if status is 0.
				 boolean isOn; if (onABS
				 > offABS) { isOn= true; } else { isOn = false; } if (isOn &&
				 application.getCurrMAir() .getStatus() == 0) {
					ConfirmTimer(true, showOnTimerStr);
				} else if (!isOn && application.getCurrMAir().getStatus() == 1) {
					ConfirmTimer(false,showOffTimerStr);
				}
			} else if (status.isTimerOff() && !status.isTimerOn()
					&& application.getCurrMAir().getStatus() == 1) {
				ConfirmTimer(false,showOffTimerStr);
			} else if (!status.isTimerOff() && status.isTimerOn()
					&& application.getCurrMAir().getStatus() == 0) {
				ConfirmTimer(true, showOnTimerStr);
			} else {
				SBG.hideClock();
				if (!isAirOpen) {
					SBG.TurnOffTextVisiable(true);
				}
			}
		}
	}

	/**
	 * Reconciles the displayed time with the stored timer. If they differ by more than 5 minutes,
	 * mTimer's hasTimer is set false; otherwise the stored time, zero-padded, is shown instead.
	 * Example: "15:41" is 941 minutes and a stored "15:38" is 938, a difference of 3, so "15:38"
	 * is shown. The result goes to application and SBG.updateTimer.
	 */
	private void ConfirmTimer(boolean isOn, String str) {
		// The timer is re-read from the DAO on each call. When timerDao is null (control models
		// other than 1 and 2), the stored timer is skipped and str is used as given.
		if (timerDao != null)
			mTimer = timerDao.findByDeviceSubId(application.getCurrDevice().getDeviceSubCode());
			if(timerDao != null && mTimer.isHasTimer()){
				int remoteTimer = toNumMinute(str);
				if(isOn){
					int mOn = toNumMinute(mTimer.getTimerOn());
					int currTime = Math.abs(remoteTimer-mOn);
					if(currTime>5){
						mTimer.setHasTimer(false);
					}else{
						str = toTimeString(mTimer.getTimerOn());
					}
				}else{
					int mOff = toNumMinute(mTimer.getTimerOff());
					int currTime = Math.abs(remoteTimer-mOff);
					if(currTime>5){
						mTimer.setHasTimer(false);
					}else{
						str = toTimeString(mTimer.getTimerOff());
					}
				}
			}
			if(isOn){
				application.setTurnOn_time(str);
			}else{
				application.setTurnOff_time(str);
			}
			SBG.updateTimer(isOn, str);
	}
	
	/**
	 * Returns hour*60+minute: "8:05" gives 485, and an empty or null string gives 0.
	 */
	private  int toNumMinute(String time){
		int result = 0;
		if(!TextUtils.isEmpty(time)){
			String[] split = time.split(":");
			int hour = Integer.valueOf(split[0]);
			int minute = Integer.valueOf(split[1]);
			result = hour*60+minute;
		}
		return result;
	}
	
	/**
	 * Zero-pads both fields: "8:5" gives "08:05", and empty input gives "00:00".
	 */
	private  String toTimeString(String time){
		String result = "00:00";
		if(!TextUtils.isEmpty(time)){
			String[] split = time.split(":");
			int hour = Integer.valueOf(split[0]);
			int minute = Integer.valueOf(split[1]);
			StringBuilder build = new StringBuilder();
			if(hour<10){
				build.append("0");
			}
			build.append(hour);
			build.append(":");
			if(minute<10){
				build.append("0");
			}
			build.append(minute);
			result = build.toString();
		}
		return result;
	}

	/**
	 * Treats hour:min as a delay and returns the clock time it ends at, plus one extra minute.
	 * 0:00 is first raised to 0:01. Each field wraps at most once. Example at 23:58 with 0:05:
	 * minutes 5+58+1=64 become 4 with a carry, hours 0+23+1=24 become 0, giving "00:04".
	 */
	public String getTimerShowStr(int hour,int min) {
		Log.d("定时", "获取的时钟 = " + hour + "  获取的分钟 = " + min);
		if (hour == 0 && min == 0) {
			min += 1;
		}
		int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int currMin = Calendar.getInstance().get(Calendar.MINUTE);
		hour = hour + currHour;
		min = min + currMin + 1;
		Log.d("Time", "加法后的时钟 = " + hour + "  加法后的分钟 = " + min);
		if (min >= 60) {
			hour++;
			min -= 60;
		}
		StringBuffer sb = new StringBuffer();
		if (hour >= 24)
			hour -= 24;
		if (hour < 10)
			sb.append("0");
		sb.append(hour);
		sb.append(":");
		if (min < 10) {
			sb.append("0");
		}
		Log.d("定时", "min = " + min);
		sb.append(min);
		return sb.toString();
	}
}
