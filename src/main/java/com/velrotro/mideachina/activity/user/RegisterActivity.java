/*
 * Runs the phone-number registration screen in two stages: the user enters a phone number and
 * requests an SMS code, and only after that request's success reply (action 19) do the password
 * and code fields appear, together with a 120-step countdown. The confirm button validates the
 * inputs and sends a register request. A success reply (action 2) stores the returned user and
 * posts a delayed handler message that logs that user in. A later action-0 reply saves the user
 * locally and opens the device list. One Timer is shared by the delayed keyboard task and the
 * countdown task.
 */
package com.velrotro.mideachina.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.AES128_Util;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends SimpleActivity {

	protected static final int Back_To_Login = 102;

	private static final int Send_Message_OverTime = 120;

	// UI组件
	private EditText pwdEdt;// 密码输入框
	private EditText pwdConfirmEdt;// 确认密码输入框
	private EditText phoneCodeEdt;// 验证码输入框
	private TextView showTimeTv; // 显示Time的TextView
	private EditText phoneEdt;// 手机号码输入框
	private Button sendMsgBtn;// 发送手机短信按钮
	private LinearLayout userInfoLayout; // 验证信息的布局
	private Button okBtn; // 注册界面的确认按钮
	private Button nextBtn; // 下一步按钮
	private TextView mediaInfoTV; // 显示美的协议的TextView
	private Dialog dialog;// 创建一个自定义的Dialog对象

	// 全局变量
	private boolean isSendMessage; // 是否已经发送过短信
	private XPGWifiAdmin xpgWifiAdmin;// 用来查看网络连接通不通
	/**
	 * Set from the action-2 reply in dataReceive and read by the handler when the delayed
	 * Back_To_Login message fires.
	 */
	private MUser registeredUser;
	private MUser user;// 当前用户的信息

	// 定时器
	private TimerTask sendOverTimeTask;
	private Timer timer;

	// 数据库
	private UserDao userDao;

	/**
	 * Created on the main thread, so the delayed Back_To_Login message runs there. It first closes
	 * any dialog opened by showMToast, then shows a loading dialog and starts the login.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case Back_To_Login:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				showLoadingDialog(RegisterActivity.this,
						R.string.toast_go_login);
				remoteLoginProcess(registeredUser);
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xpgWifiAdmin = XPGWifiAdmin.getInstance(getApplicationContext());
		// Timer tasks run on the Timer's own background thread, so the keyboard call below is
		// passed to runOnUiThread. It waits 500 ms before showing the keyboard for the phone
		// field.
		timer = new Timer();

		// 将输入法控制起来
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) phoneEdt
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(phoneEdt, 0);
					}
				});
			}
		}, 500);
	}

	@Override
	protected void initUI() {
		super.initUI();

		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_user_register)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 右边按钮隐藏
		setViewGone(rightBtn);

		// view - 注册界面
		setCenterViewLayout(R.layout.center_layout_register);

		// id
		pwdEdt = (EditText) findViewById(R.id.register_pwd_edt);
		pwdConfirmEdt = (EditText) findViewById(R.id.register_pwd_confirm_edt);
		phoneCodeEdt = (EditText) findViewById(R.id.register_sms_code_edt);
		showTimeTv = (TextView) findViewById(R.id.register_show_time_tv);
		phoneEdt = (EditText) findViewById(R.id.register_phone_edt);
		sendMsgBtn = (Button) findViewById(R.id.register_send_msg_btn);
		userInfoLayout = (LinearLayout) findViewById(R.id.register_user_info_layout);
		okBtn = (Button) findViewById(R.id.register_ok_btn);
		mediaInfoTV = (TextView) findViewById(R.id.register_show_midea_info_tc);
	}

	@Override
	protected void initData() {
		super.initData();

		 String info = getString(R.string.meidi_xieyi);
		 SpannableString sps = new SpannableString(info);
		 // Only characters from index 15 to the end of the agreement string are clickable, and a
		 // click opens MideaAgreementActivity. The link does nothing unless the LinkMovementMethod
		 // below is set.
		 sps.setSpan(new ClickableSpan()
		 {
		 	@Override
		 	public void onClick(View view) 
		 	{
		 		Intent intent = new Intent(RegisterActivity.this,MideaAgreementActivity.class);
		 		startActivity(intent);
		 	}
		 }, 15, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 mediaInfoTV.setText(sps);
		 // 设置超链接的访问方法
		 mediaInfoTV.setMovementMethod(LinkMovementMethod.getInstance());

		userDao = new UserDao();
	}

	@Override
	protected void initListener() {
		super.initListener();

		// While the countdown task exists, a tap only shows a wait toast. Once overTime has
		// cleared the task, the same tap sends a new SMS request.
		showTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSendMessage()) {
					sendMessageProcess();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.register_show_wait_msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		sendMsgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessageProcess();// 调用sendMessageProcess()方法
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order and stop at the first failure, which shows one
				// toast; for example, an empty confirm field is reported before any password
				// format or length error.
				String pwd = pwdEdt.getText().toString().trim();
				String pwdConfirm = pwdConfirmEdt.getText().toString().trim();
				String phoneMumber = phoneEdt.getText().toString().trim();
				String code = phoneCodeEdt.getText().toString().trim();

				// 检查登录密码
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.check_pwd_input_null_error),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pwdConfirm)) {
					Toast.makeText(getApplicationContext(),
							R.string.check_2pwd_input_null_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkPassword(pwd) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.check_pwd_input_type_error),
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkPasswordLength(pwd) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.check_pwd_input_length_error),
							Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(pwdConfirm)) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.check_pwd_input_same_error),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(getApplicationContext(),
							R.string.check_checkma_input_null_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkYanZhengMa(code) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(),
							R.string.check_checkma_input_type_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkYanZhengMaLength(code) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(),
							R.string.check_checkma_input_length_error,
							Toast.LENGTH_SHORT).show();
				} else if (isSendMessage) {
					if (!xpgWifiAdmin
							.checkNetStatus(getApplicationContext())) {
						Toast.makeText(getApplicationContext(),
								R.string.error_check_network,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// The phone number serves as both the account name and the mobile number.
						user = new MUser();
						user.setName(phoneMumber);
						user.setPassword(pwd);
						user.setMobile(phoneMumber);
						user.setVerifyCode(code);

						showLoadingDialog(RegisterActivity.this,
								R.string.info_dialog_updateDeviceName_addDevice);
						// The outcome arrives asynchronously, through dataReceive as action 2 or
						// through error.
						smartBoxManager.userRegister(user);
					}
				}
			}
		});
	}

	public void nextStep() {
		Intent intent = new Intent();
		intent.setClass(this, LoginDeviceListActivity.class);
		intent.putExtra("isShowBindPhone", false);
		startActivity(intent);
		// finish removes this screen from the back stack, so Back from the device list does not
		// return to registration.
		finish();
	}

	private void sendMessageProcess() {
		String phoneMumber = phoneEdt.getText().toString().trim();
		int checkResult = InputVerifyUtil.checkPhoneNumber(phoneMumber);
		if (phoneMumber.equals("")) {
			Toast.makeText(getApplicationContext(), R.string.check_phone_input_null_error,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (checkResult != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(getApplicationContext(), R.string.check_phone_input_type_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!xpgWifiAdmin.checkNetStatus(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.error_check_network,
					Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog(this, R.string.dialog_do_action);
		// A success reply comes back as action 19 and switches the screen to the code-entry stage;
		// a failure reaches error as action 19 and only closes the loading dialog.
		smartBoxManager.sendSMSRequest(1, phoneMumber);
	}

	private void showSMSTimerView() {
		isSendMessage = true;
		// The number is locked so that the code being entered stays tied to the number it was sent
		// to.
		setEditTextReadOnly(phoneEdt); // 设置该电话号码不可操作
		setViewGone(sendMsgBtn);
		setViewVisable(showTimeTv);
		setViewVisable(userInfoLayout);// 设置注册的信息可见

		startMessageSendOverTimer();
	}

	/**
	 * 开启定时发送短信检测
	 */
	private void startMessageSendOverTimer() {
		sendOverTimeTask = new TimerTask() {
			// Each run decrements before it checks, so the first run at time 0 shows 119. Run k
			// shows 120 minus k, and the 120th run, about 119 s later, reaches 0 and calls
			// overTime.
			int timeCount = 120;

			@Override
			public void run() {
				timeCount--;
				if (timeCount > 0) {
					changeTimeText();
				} else {
					overTime();
				}
			}

			private void overTime() {
				// Cancelling the task and nulling the field makes isSendMessage() return false,
				// which re-enables resending from showTimeTv.
				stopSendOverTimer();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTimeTv.setClickable(true);
						setEditTextReadOnly(phoneEdt);
						String resend = "<font color='blue'>" + getString(R.string.register_resend)
								+ "</font>";
						showTimeTv.setText(Html.fromHtml(resend));
					}
				});

			}

			private void changeTimeText() {
				final int count = timeCount;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTimeTv.setClickable(false);
						String showTimeText = getString(R.string.register_show_send_time);
						// "##" in the resource string becomes a bold blue placeholder, and the
						// placeholder is then replaced by the count. For example, "wait ##s" with
						// count 59 renders as "wait <font color='blue'><b>59</b></font>s".
						showTimeText = showTimeText.replace("##",
								"<font color='blue'><b>%</b></font>");
						showTimeText = showTimeText.replace("%", Integer.toString(count));
						String source = showTimeText;
						Log.i("HtmlContent", source);
						showTimeTv.setText(Html.fromHtml(source));
					}
				});
			}
		};
		// The task runs immediately and then every 1000 ms on the shared timer.
		timer.schedule(sendOverTimeTask, 0, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//判断是否已经发送过短信
	public boolean isSendMessage() {
		// This reflects whether a countdown is running, not the isSendMessage field. The field
		// stays true after the countdown ends, but this method returns false once
		// stopSendOverTimer has run.
		return (sendOverTimeTask != null);
	}

	//停止定时器的相关操作
	public void stopSendOverTimer() {
		if (sendOverTimeTask != null) {
			sendOverTimeTask.cancel();
			sendOverTimeTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending message keeps a delayed login from starting after the screen is
		// destroyed. Cancelling the timer stops both the countdown and any keyboard task that has
		// not yet run.
		handler.removeMessages(Back_To_Login);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 0:
			// 删除正建立中的对话框
			stopTimerAndLoadingDialog();
			//获取该用户的信息
			MUser user = (MUser) msg.getArg1();
			mSharePreferences.setUserName(user.getName());
			mSharePreferences.setUserPwd(user.getPassword());
			// The plain password is kept in a copy so that only the database row holds the
			// AES-encrypted form. The in-memory current user, like the preferences written just
			// above, keeps the plain text.
			String sourcePwd = new String(user.getPassword());			
			user.setPassword(AES128_Util.doEncrypt(user.getPassword()));//对密码进行加密
			userDao.insertUser(user);//将数据存进数据库中
			user.setPassword(sourcePwd);
			application.setCurrUser(user);
			updateUserAppSetting(user);// 更新用户信息
			nextStep();		
			break;

		case 2:
			stopTimerAndLoadingDialog();
			registeredUser = (MUser) msg.getArg1();
			Toast.makeText(getApplicationContext(), R.string.register_success_message,
					Toast.LENGTH_SHORT).show(); //提示信息
			// The 800 ms delay leaves the success toast visible before the Back_To_Login handler
			// starts the login with registeredUser.
			handler.sendEmptyMessageDelayed(Back_To_Login, 800); //800ms后再自动登录
			break;

		case 19:
			stopTimerAndLoadingDialog();
			showSMSTimerView();// 显示注册信息的界面
			break;

		default:
			break;
		}
	}

	/**
	 * Only the phone-sound flag is written to the shared preferences; nothing is read from the
	 * user argument.
	 */
	private void updateUserAppSetting(MUser localuser) {
		boolean phoneSoundOn = isPhoneSoundOn();
		MSharePreferences.getInstance().setPhoneSoundOn(phoneSoundOn);
	}

	private void remoteLoginProcess(MUser newUser) {
		// The control model is set to 2 before the login request is sent.
		application.setControlModel(2);
		login(newUser);
	}

	private void login(MUser loginUser) {
		XPGWifiAdmin xpgWifiAdmin = XPGWifiAdmin.getInstance(application);
		// With no network, only a toast is shown, and the loading dialog opened by the handler
		// stays on screen.
		if (xpgWifiAdmin.checkNetStatus(getApplicationContext())) {
			smartBoxManager.userLogin(loginUser);
		} else {
			Toast.makeText(getApplicationContext(), R.string.check_network, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Shows the success text as a centred dialog 90% of the display width, so a 1080-pixel-wide
	 * display gives 972. After 1000 ms, Back_To_Login dismisses the dialog and starts the login.
	 */
	public void showMToast() {
		TextView tv = new TextView(getApplicationContext());
		tv.setText(R.string.register_success_message);
		tv.setTextSize(20);
		tv.setTextColor(0xFF000000);
		tv.setGravity(Gravity.CENTER);
		
		int padding = PxUtil.dip2px(getApplicationContext(), 30);
		tv.setPadding(padding, padding, padding, padding);
		tv.setBackgroundResource(R.drawable.m_toast_bg);
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth()*0.9);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(tv);
		
		handler.sendEmptyMessageDelayed(Back_To_Login, 1000);
		
	}

	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		// The register, SMS and action-0 failures share this handling, which clears the timer and
		// loading dialog; any other action is handled only by super.error.
		case 0:
		case 1:
		case 19:
			stopTimerAndLoadingDialog();
			break;
		}
	}
}
