/*
 * Runs the sign-in screen. It validates the typed name and password, then either asks
 * smartBoxManager for a remote login or opens the local, infrared, Wi-Fi setup or demo screens
 * after setting the application's control model. A remote login succeeds through dataReceive
 * action 0, which saves the credentials, stores the user with an encrypted password and continues
 * in nextStep. Stored users other than the fixed local account are listed in a popup, and picking
 * one posts to handler, which fills both fields. onCreatePass limits auto login to the first
 * resume after creation or an AUTO_LOGIN intent.
 */
package com.velrotro.mideachina.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.AContent;
import com.velrotro.mideachina.MAirBaseActivity;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.device.LocalSmartBoxListAcitivity;
import com.velrotro.mideachina.activity.infrared.InfraredControlListActivity;
import com.velrotro.mideachina.activity.wifi.WifiSettingActivity;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.AES128_Util;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.PxUtil;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LoginActivity extends MAirBaseActivity {

	// 用户选择已登陆账户
	protected static final int Choose_Logined_User = 11;

	private Button bendiLoginBtn, remoteLoginBtn, createUserBtn,
			configuration_sb, forgetPwdBtn, userExperienceBtn, infraredBtn,testCSBtn,testZSBtn;
	private ImageView showLoginedUserImg;

	// 用户名和密码
	private EditText userNameEdt, pwdEdt;
	private TextView showVersion;
	private UserDao userDao;
	private LinearLayout testLayout;

	/**
	 * True from onCreate, or from an AUTO_LOGIN extra in onNewIntent, until the next onResume or
	 * onPause clears it; auto login in onResume needs it to be true.
	 */
	private boolean onCreatePass;

	/**
	 * May be null: it is nulled whenever the popup is dismissed through showLoginDialog or
	 * handler, and rebuilt each time showLoginDialog opens it, so every use checks for null.
	 */
	private LoginedUserPupWindow loginedUserPupWindow;
	/**
	 * Refilled in place by loadLoginedUser rather than replaced; each popup's adapter copies it
	 * when built, so a popup shows the users as they were at that moment.
	 */
	private List<MUser> allUser;
	private View baseLayout;

	/**
	 * Overrides dispatchMessage itself, so messages are handled here directly; it is created with
	 * the activity and runs its work on that thread.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case Choose_Logined_User:
				MUser tempUser = (MUser) msg.obj;
				String user = tempUser.getName();
				if (!TextUtils.isEmpty(user)) {
					// Setting the name fires the name field's TextWatcher, which empties the
					// password, so the password must be filled only after this.
					userNameEdt.setText(user.trim());
					userNameEdt.setSelection(user.trim().length());
				}
				String password = tempUser.getPassword();
				// Stored passwords were encrypted with AES128_Util.doEncrypt in dataReceive, so
				// they are decrypted here before being shown.
				String showPwd = AES128_Util.decrypt(password);
				pwdEdt.setText(showPwd);
				pwdEdt.setSelection(showPwd.length());
				if (loginedUserPupWindow != null) {
					loginedUserPupWindow.dismiss();
					loginedUserPupWindow = null;
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreatePass = true;
		// Created before init() so the list handed to the popup in initData is not null; the
		// adapter calls addAll on it.
		allUser = new ArrayList<MUser>();
		setContentView(R.layout.login_layout);
		init();
	}

	@Override
	protected void initUI() {
		super.initUI();
		baseLayout = findViewById(R.id.login_user_name_layout);
		userNameEdt = (EditText) findViewById(R.id.login_name_et);
		// On focus the hint is moved into the view's tag and blanked; on losing focus it is
		// restored from the tag, which relies on focus having been gained first.
		userNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				if (!hasFocus) {
					_v.setHint(_v.getTag().toString());
				} else {
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}
			}
		});
		
		userNameEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the name, including setText from code, wipes the password, so code
				// that fills both fields sets the name first.
				pwdEdt.setText("");
			}
		});
		
		showVersion = (TextView) findViewById(R.id.login_show_apk_version);
		pwdEdt = (EditText) findViewById(R.id.login_password_et);
		bendiLoginBtn = (Button) findViewById(R.id.bendi_login_btn);
		remoteLoginBtn = (Button) findViewById(R.id.remote_login_btn);
		forgetPwdBtn = (Button) findViewById(R.id.login_forget_pwd_btn);
		createUserBtn = (Button) findViewById(R.id.login_create_user_btn);
		userExperienceBtn = (Button) findViewById(R.id.login_yonghutixian_btn);
		infraredBtn = (Button) findViewById(R.id.login_infrared_control_btn);
		configuration_sb = (Button) findViewById(R.id.configuration_sb);
		showLoginedUserImg = (ImageView) findViewById(R.id.showLoginedUserImg);
		testLayout = (LinearLayout)findViewById(R.id.test_btn_layout);
		testCSBtn = (Button) findViewById(R.id.test_btn_cs);
		testZSBtn = (Button) findViewById(R.id.test_btn_zs);
		// Called only after showVersion and testLayout are found, because it writes to both.
		showApkVersion();
	}

	@Override
	protected void initData() {
		super.initData();
		userDao = new UserDao();
		// Built here so initListener has a popup to attach its dismiss listener to;
		// showLoginDialog later replaces it with new instances.
		loginedUserPupWindow = new LoginedUserPupWindow(application, allUser);

	}

	@Override
	protected void initListener() {
		super.initListener();
		bendiLoginBtn.setOnClickListener(this);
		remoteLoginBtn.setOnClickListener(this);
		forgetPwdBtn.setOnClickListener(this);
		userExperienceBtn.setOnClickListener(this);
		infraredBtn.setOnClickListener(this);
		configuration_sb.setOnClickListener(this);
		createUserBtn.setOnClickListener(this);
		showLoginedUserImg.setOnClickListener(this);
		// Applies only to this first popup; popups built in showLoginDialog get their own listener
		// that also nulls the field.
		loginedUserPupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				showLoginedUserImg.setImageResource(R.drawable.down_arrow_2);
			}
		});

		// Same hint-to-tag swap as the name field, so the password hint disappears while typing.
		pwdEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText pwd_edt = (EditText) v;
				if (!hasFocus) {
					pwd_edt.setHint(pwd_edt.getTag().toString());
				} else {
					String pwd = pwd_edt.getHint().toString();
					pwd_edt.setTag(pwd);
					pwd_edt.setHint("");
				}
			}
		});
		initTestBtn();

	}
	
	/**
	 * Each hidden button sets AContent.SERVER_ADDRESS, reinitialises smartBoxManager and registers
	 * this activity as its data receiver.
	 */
	private void initTestBtn(){
		testCSBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	AContent.SERVER_ADDRESS = "https://203.0.113.1:8488/v2";
		    	smartBoxManager.init();
		    	smartBoxManager.setDataReceive(LoginActivity.this);
			}
		});
		
		testZSBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	AContent.SERVER_ADDRESS = "https://203.0.113.2:8488/v2"; 
		    	smartBoxManager.init();
		    	smartBoxManager.setDataReceive(LoginActivity.this);
			}
		});
		testCSBtn.setVisibility(View.GONE);
		testZSBtn.setVisibility(View.GONE);
		
		// performClick runs the listener even though the button is GONE, so every call here
		// selects the second address and registers this activity, which dataReceive and error
		// depend on.
		testZSBtn.performClick();
    	
	}
	

	@Override
	protected void overTimer() {
		super.overTimer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Each entry branch sets the application's control model first: 1 for local login and
		// Wi-Fi setup, 2 for remote, 3 for infrared, 4 for demo.
		switch (v.getId()) {
		case R.id.showLoginedUserImg:
			// Users are reloaded before the toggle so a newly built popup copies a fresh list.
			loadLoginedUser();
			showLoginDialog();
			break;
		case R.id.bendi_login_btn:
			application.setControlModel(1);
			localLoginProcess();

			break;
		case R.id.remote_login_btn:
			application.setControlModel(2);
			remoteLoginProcess();
			break;
		case R.id.login_forget_pwd_btn:
			nextAcitivty(ForgetPwdActivity.class);
			break;
		case R.id.login_create_user_btn:
			nextAcitivty(RegisterActivity.class);
			break;
		case R.id.configuration_sb:
			application.setControlModel(1);
			nextAcitivty(WifiSettingActivity.class);
			break;
		case R.id.login_infrared_control_btn:
			application.setControlModel(3);
			AirFunCheckManager.getInstance().setAllUser();
			nextAcitivty(InfraredControlListActivity.class);
			break;
		case R.id.login_yonghutixian_btn:
			application.setControlModel(4);
			// The demo uses the fixed local account if it is stored; if not, the current user is
			// left as it was.
			MUser localuser = userDao.findByName("Midea_Air_Local_User");
			if (localuser != null) {
				application.setCurrUser(localuser);
			}
			// An in-memory demo unit (on, 26.0 degrees, wind 50, no timers) becomes the current
			// air unit, and MainActivity is told via SHOW_DEMO_MODE.
			MAir DemoAir = new MAir();
			DemoAir.setDemoMode(true);
			DemoAir.setStatus(1);
			DemoAir.setAirDirection(1);
			DemoAir.setTemperature(26.0);
			DemoAir.setWindValue(50);
			DemoAir.setTimerOn(false);
			DemoAir.setTimerOff(false);
			application.setCurrMAir(DemoAir);
			AirFunCheckManager.getInstance().setAllUser();

			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.putExtra("SHOW_DEMO_MODE", true);
			startActivity(intent);
			break;
		default:

			break;
		}
	}

	/**
	 * 显示登陆的账户
	 */
	private void showLoginDialog() {
		hideSoftInput();
		// Acts as a toggle: an open popup is closed and dropped, otherwise a new one is built over
		// the current allUser.
		if (loginedUserPupWindow != null && loginedUserPupWindow.isShowing()) {
			showLoginedUserImg.setImageResource(R.drawable.down_arrow_2);
			loginedUserPupWindow.dismiss();
			loginedUserPupWindow = null;
		} else {
			loginedUserPupWindow = new LoginedUserPupWindow(application,
					allUser);
			loginedUserPupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					showLoginedUserImg
							.setImageResource(R.drawable.down_arrow_2);
					loginedUserPupWindow = null;
				}
			});
			showLoginedUserImg.setImageResource(R.drawable.top_arrow_2);
			// The y offset in dp depends on the showDisplay() bucket. For example 300 falls in the
			// 320 bucket and gives 220; values above 480 keep the default 245.
			int height = 245;
			int dis = showDisplay();
			if (dis <= 160) {
				height = 225;
			} else if (dis <= 240) {
				height = 245;
			} else if (dis <= 320) {
				height = 220;
			} else if (dis <= 480) {
				height = 245;
			}
			int width = 44;
			// 个别机型单独调整弹出位置
			if(Build.MODEL.contains("M3")){
				width = 78;
				height = 260;
			}
			else if(Build.MODEL.contains("S39h")){
				width = 64;
				height = 220;
			}
			
			// Both offsets are converted from dp to pixels and measured from the window's top-left
			// corner; baseLayout only supplies the window to attach to.
			loginedUserPupWindow
					.showAtLocation(
							baseLayout,
							Gravity.LEFT | Gravity.TOP,
							PxUtil.dip2px(
									getApplicationContext(),
									 width),
							PxUtil.dip2px(getApplicationContext(),
									 height));
		}

	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rechecked on every start, so the infrared button follows MAir.isSupportIR each time the
		// screen returns.
		if (MAir.isSupportIR(getApplicationContext())) {
			infraredBtn.setVisibility(View.VISIBLE);
		} else {
			infraredBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// When the activity is reused, AUTO_LOGIN re-arms auto login for the next onResume,
			// and EXTRA_WIFI_CONFIGER acts like a tap on the Wi-Fi setup button.
			onCreatePass = intent.getBooleanExtra("AUTO_LOGIN", false);
			boolean configer = intent.getBooleanExtra("EXTRA_WIFI_CONFIGER",
					false);
			if (configer) {
				configuration_sb.performClick();
			}
		}
	}

	/**
	 * 本地登陆 可用
	 */
	private void localLoginProcess() {

		if (MAir.isSupportIR(getApplicationContext())) {
			infraredBtn.setVisibility(View.VISIBLE);
		} else {
			infraredBtn.setVisibility(View.GONE);
		}

		XPGWifiAdmin xpgWifiAdmin = XPGWifiAdmin.getInstance(application);

		// Local login requires a Wi-Fi connection and then a passing checkNetStatus; only then
		// does it switch to the local account and open the local box list.
		if (!xpgWifiAdmin.isWifiConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					R.string.error_toast_family_wifi, Toast.LENGTH_SHORT).show();
		} else {
			if (xpgWifiAdmin.checkNetStatus(getApplicationContext())) {

				MUser localuser = userDao.findByName("Midea_Air_Local_User");
				if (localuser != null) {
					application.setCurrUser(localuser);

				}
				nextAcitivty(LocalSmartBoxListAcitivity.class);

			} else {
				dissLoadingDialog();
				Toast.makeText(getApplicationContext(), R.string.check_network,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 远程登陆
	 */
	private void remoteLoginProcess() {
		// Checks run in a fixed order (empty name, name type, name length, empty password,
		// password type, password length); the first failure shows its toast and nothing else
		// happens.
		String inputUserName = userNameEdt.getText().toString().trim();
		String inputPassword = pwdEdt.getText().toString().trim();

		// 检验数据
		if (TextUtils.isEmpty(inputUserName)) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.check_username_input_null_error),
					Toast.LENGTH_SHORT).show();
		} else if (InputVerifyUtil.checkUserName(inputUserName) != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_username_input_type_error),
					Toast.LENGTH_SHORT).show();
		} else if (InputVerifyUtil.checkUserNameLength(inputUserName) != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.check_username_input_length_error),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(inputPassword)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_pwd_input_null_error),
					Toast.LENGTH_SHORT).show();
		} else if (InputVerifyUtil.checkPassword(inputPassword) != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_pwd_input_type_error),
					Toast.LENGTH_SHORT).show();
		} else if (InputVerifyUtil.checkPasswordLength(inputPassword) != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_pwd_input_length_error),
					Toast.LENGTH_SHORT).show();
		} else {

			XPGWifiAdmin xpgWifiAdmin = XPGWifiAdmin.getInstance(application);
			if (xpgWifiAdmin.checkNetStatus(getApplicationContext())) {
				// The loading dialog stays up until dataReceive or error stops it. userLogin
				// receives the plain typed password.
				showLoadingDialog(this, R.string.info_dialog_login);
				MUser loginUser = new MUser();
				loginUser.setName(inputUserName);
				loginUser.setPassword(inputPassword);
				smartBoxManager.userLogin(loginUser);
			} else {
				dissLoadingDialog();
				Toast.makeText(getApplicationContext(), R.string.check_network,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void showApkVersion() {
		String test = "2014-08-22 09:55";
		String utc = DateUtil.local2UTC(test, "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd HH:mm");

		StringBuffer sb = new StringBuffer();
		sb.append("timezone: " + TimeZone.getDefault().getID()).append("\n");
		sb.append("timezone: " + TimeZone.getDefault().getDisplayName())
				.append("\n");
		sb.append("local: " + test).append("\n");
		sb.append("utc: " + utc).append("\n");

		// 用来显示APK版本号
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);

			showVersion.setText("v" + packageInfo.versionName);
			showVersion.setVisibility(View.GONE);
			testLayout.setVisibility(View.GONE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		dissLoadingDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before the preferences are read: with exactly one stored user it clears the
		// saved name and password, so both reads then return empty.
		loadLoginedUser();
		String userName = mSharePreferences.getUserName();
		String userPwd = mSharePreferences.getUserPwd();

		if (!TextUtils.isEmpty(userName)) {
			userNameEdt.setText(userName);
		}
		userNameEdt.setText(userName);
		pwdEdt.setText(userPwd);

		if (!TextUtils.isEmpty(userPwd)) {
			pwdEdt.setSelection(userPwd.length());
		}

		// Auto login needs a saved name and password, onCreatePass and the auto-login preference.
		// performClick goes through onClick, so control model 2 is set as for a manual tap.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)
				&& onCreatePass && MSharePreferences.getInstance().isAutoLogin()) {
			remoteLoginBtn.performClick();
		}
		// Cleared so that later resumes, such as returning from another screen, do not log in
		// again.
		onCreatePass = false;

		// One-shot flag kept in AContent; it is reset after the toast so the message appears once.
		if (AContent.IS_FROM_UPDATE_PWD) {
			Toast.makeText(getApplicationContext(),
					R.string.repeat_login_fromUpdatePwd, Toast.LENGTH_SHORT)
					.show();
			AContent.IS_FROM_UPDATE_PWD = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		dissLoadingDialog();
		// Clearing here as well means a pause before the first resume also cancels auto login.
		onCreatePass = false;
	}

	/**
	 * 下一个
	 */
	public void nextStep() {
		dissLoadingDialog();
		// isShowBindPhone is true when the current user has no usable mobile number.
		boolean isHaved = checkUserHavePhone();
		Intent i = new Intent();
		i.setClass(this, LoginDeviceListActivity.class);
		i.putExtra("isShowBindPhone", !isHaved);
		startActivity(i);
	}

	/**
	 * The mobile is upper-cased, so an empty value or the text "null" in any case counts as
	 * missing; for example "Null" becomes "NULL" and gives false.
	 */
	private boolean checkUserHavePhone() {
		boolean isHaved = false;
		MUser currUser = application.getCurrUser();
		Log.i("currUser", currUser.toString());
		if (currUser != null) {
			String mobile = currUser.getMobile().toUpperCase();
			if (!TextUtils.isEmpty(mobile)) {
				isHaved = true;
			}
			if ("NULL".equals(mobile)) {
				isHaved = false;
			}
		}
		return isHaved;
	}

	/**
	 * 加载已经登录的用户，用来下拉显示
	 */
	private void loadLoginedUser() {
		// Cleared in place so every holder of allUser sees the new contents. For example, stored
		// [local account, alice] leaves the arrow visible and gives allUser [alice]; a single
		// stored user hides the arrow and wipes fields and saved credentials.
		allUser.clear();
		List<MUser> tempList = MUser.fetchAll(MUser.class);
		if (tempList.size() == 1) {
			showLoginedUserImg.setVisibility(View.INVISIBLE);
			userNameEdt.setText("");
			pwdEdt.setText("");
			mSharePreferences.setUserName("");
			mSharePreferences.setUserPwd("");
		} else {
			showLoginedUserImg.setVisibility(View.VISIBLE);
		}
		for (MUser mUser : tempList) {
			if (!"Midea_Air_Local_User".equals(mUser.getName())) {
				allUser.add(mUser);
			}
		}
		Log.i("allUser", allUser.toString());
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		MUser user;
		switch (msg.getAction()) {
		// Action 0 is a successful login, with arg1 holding the MUser and its plain password.
		case 0:

			stopTimerAndLoadingDialog();

			user = (MUser) msg.getArg1();
			mSharePreferences.setUserName(user.getName());
			mSharePreferences.setUserPwd(user.getPassword());
			// Preferences get the plain password. The database copy is encrypted, then the plain
			// value is restored before the user becomes current, so memory holds plaintext and the
			// database holds ciphertext.
			String sourcePwd = new String(user.getPassword());
			user.setPassword(AES128_Util.doEncrypt(user.getPassword()));
			userDao.insertUser(user);
			user.setPassword(sourcePwd);
			application.setCurrUser(user);
			nextStep();
			break;

		}
	}

	@Override
	public void error(MError msg) {
		// Error code -10 skips the base class handling and only stops the timer and shows the
		// error; other errors go to super, and a failed login (action 0) also stops the timer and
		// dialog.
		if (msg.getErrorCode() == -10) {
			stopTimerAndLoadingDialog();
			toastErrorInfo(msg);
		} else {
			super.error(msg);
			switch (msg.getAction()) {
			case 0:
				stopTimerAndLoadingDialog();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Deletes the cities tied to the user's sid and then the user itself; the fixed local account
	 * is never deleted.
	 */
	private void clearLoginData(MUser targetUser) {
		CityDao cityDao = new CityDao();
		if (!"Midea_Air_Local_User".equals(targetUser.getName())) {
			List<MCity> cityList = cityDao.findByUserId(targetUser.getSid());
			for (MCity mCity : cityList) {
				mCity.delete();
			}
			targetUser.delete();
			return;
		}

	}

	/**
	 * Keeps its own copy of the list, so a deleted row leaves allUser untouched until
	 * loadLoginedUser runs again.
	 */
	public class LoginedUserAdapter extends BaseAdapter {
		private List<MUser> data = new ArrayList<MUser>();

		public LoginedUserAdapter(List<MUser> showData) {
			data.addAll(showData);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the popup's item click looks rows up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_content_login_user, null);
			}
			TextView showNameTv = (TextView) convertView
					.findViewById(R.id.user_login_show_tv);
			ImageView deleteImg = (ImageView) convertView
					.findViewById(R.id.login_delete_user_btn);
			// The first row uses the top background, or the single-row one when it is the only
			// row, and also gets bottom gravity, 12 dp bottom padding and a 15 dp delete-icon
			// margin. The last row uses the bottom background and the others use the middle one.
			if (position == 0) {
				if (data.size() == 1) {
					showNameTv.setBackgroundResource(R.drawable.user_list_bg1);
				} else {
					showNameTv
							.setBackgroundResource(R.drawable.user_list_bg_top);
				}
				showNameTv.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM);
				showNameTv.setPadding(0, 0, 0,
						PxUtil.dip2px(getApplicationContext(), 12));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteImg
						.getLayoutParams();
				layoutParams.topMargin = PxUtil.dip2px(getApplicationContext(),
						15);
				deleteImg.setLayoutParams(layoutParams);
			} else if (position == data.size() - 1) {
				showNameTv
						.setBackgroundResource(R.drawable.user_list_bg_bottom);
			} else {
				showNameTv
						.setBackgroundResource(R.drawable.user_list_bg_middle);
			}
			final MUser mUser = data.get(position);
			// Deleting removes the row from this copy and from the database, then refills the
			// fields from the new first row or clears them.
			deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					data.remove(mUser);
					clearLoginData(mUser);
					List<MUser> tempList = MUser.fetchAll(MUser.class);
					if (data.size() > 0) {
						// The name is set before the password because the name's TextWatcher
						// empties the password.
						userNameEdt.setText(data.get(0).getName());
						pwdEdt.setText(AES128_Util.decrypt(data.get(0)
								.getPassword()));
					} else {
						userNameEdt.setText("");
						pwdEdt.setText("");
						pwdEdt.clearFocus();
					}
					// The database is re-read after the delete; if only one user is left, the
					// arrow is hidden, saved credentials are cleared and the popup is closed.
					if (tempList.size() == 1) {
						showLoginedUserImg.setVisibility(View.INVISIBLE);
						mSharePreferences.setUserName("");
						mSharePreferences.setUserPwd("");
						if (loginedUserPupWindow != null) {
							loginedUserPupWindow.dismiss();
							loginedUserPupWindow = null;
						}
					} else {
						showLoginedUserImg.setVisibility(View.VISIBLE);
					}
					notifyDataSetChanged();
				}
			});
			showNameTv.setText(mUser.getName());
			return convertView;
		}

		public List<MUser> getData() {
			return data;
		}

		public void setData(List<MUser> data) {
			this.data = data;
		}

	}

	public class LoginedUserPupWindow extends PopupWindow {
		private ListView listView;
		private List<MUser> userList;
		private LinearLayout mainLayout;

		/**
		 * 用户登陆下拉
		 * 
		 * @param context
		 * @param userList
		 */
		public LoginedUserPupWindow(Context context, List<MUser> userList) {
			super(context);
			this.userList = userList;
			// Must run before setContentView, because it creates mainLayout.
			initDialogUI();
			this.setContentView(mainLayout);
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true); // 设置PopupWindow可获得焦点
			this.setOutsideTouchable(true);
			// popuwindow 可被外部点击销毁
			ColorDrawable cd = new ColorDrawable(Color.parseColor("#00000000"));
			// With a transparent background drawable the popup can be dismissed by outside touches
			// and draws no visible frame.
			this.setBackgroundDrawable(cd);
		}

		private void initDialogUI() {
			mainLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.login_user_popuwind_layout, null);

			listView = (ListView) mainLayout.findViewById(R.id.login_user_listView);
			LoginedUserAdapter loginedUserAdapter = new LoginedUserAdapter(userList);
			listView.setAdapter(loginedUserAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					showLoginedUserImg.setImageResource(R.drawable.down_arrow_2);
					// Resets the arrow and posts the chosen user to handler, which fills the
					// fields and dismisses this popup.
					MUser cUser = (MUser) listView.getAdapter().getItem(
							position);
					handler.obtainMessage(Choose_Logined_User, cUser)
							.sendToTarget();
				}
			});
		}
	}

}
