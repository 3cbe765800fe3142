/*
 * A rename screen that shows the current name and opens the keyboard 500 ms after onCreate. The ok
 * button checks the new name (empty, then characters, then length), and when all pass it sends the
 * name with the current user's stored password. On action 14, dataReceive reloads the user from
 * UserDao by server id and sets the name from the reply. It then saves the user and the name in
 * preferences, makes that object the current user, and logs out to LoginActivity before finishing.
 */
package com.velrotro.mideachina.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.AContent;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateUserNameActivity extends SimpleActivity {
	
	private Button okBtn;
	private TextView oldNameEdt;
	private EditText newNameEdt;
	private InputMethodManager imm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 延时弹出软键盘
		final Timer timer = new Timer();
		// The task runs 500 ms after onCreate and shows the keyboard on the UI thread. It
		// reads newNameEdt, so initUI must have assigned it by then.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, and the keyboard call touches a
				// view, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) newNameEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(newNameEdt, 0);
					}
				});
				// Cancelling inside the task ends the timer thread after this one run.
				timer.cancel();
			}
		}, 500);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.update_user_name_title)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.center_layout_update_user_name);
		oldNameEdt = (TextView) findViewById(R.id.update_old_name_edt);
		newNameEdt = (EditText) findViewById(R.id.update_new_name_edt);
		// The field takes focus so that showSoftInput has a focused view to target.
		newNameEdt.setFocusableInTouchMode(true);
		newNameEdt.requestFocus();
		okBtn = (Button) findViewById(R.id.update_name_ok_btn);
	}
	
	@Override
	protected void initData() {
		super.initData();
		MUser mUser = application.getCurrUser();
		// Needs a logged-in user, because getCurrUser() is dereferenced.
		oldNameEdt.setText(mUser.getName());
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is not trimmed, so leading and trailing spaces reach checkUserName.
				String newName = newNameEdt.getText().toString();
				if (TextUtils.isEmpty(newName)) {
					Toast.makeText(UpdateUserNameActivity.this.getApplicationContext(), R.string.check_new_username_input_null_error, Toast.LENGTH_SHORT).show();
				}else if (InputVerifyUtil.checkUserName(newName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(UpdateUserNameActivity.this.getApplicationContext(), UpdateUserNameActivity.this.getResources().getString(R.string.check_username_input_type_error), Toast.LENGTH_SHORT).show();
				}else if (InputVerifyUtil.checkUserNameLength(newName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(UpdateUserNameActivity.this.getApplicationContext(), UpdateUserNameActivity.this.getResources().getString(R.string.check_username_input_length_error), Toast.LENGTH_SHORT).show();
				}else{
					showLoadingDialog(UpdateUserNameActivity.this,R.string.info_dialog_updateUserName);
					// The stored password value is sent as it is held on MUser, together with the
					// new name.
					smartBoxManager.updateUserName(newName,application.getCurrUser().getPassword());
				}
			}
		});
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 14:
			stopTimerAndLoadingDialog();
			UserDao uDao = new UserDao();
			// A fresh MUser is loaded by server id instead of editing the current one. The row
			// must exist, or setName fails on null.
			MUser mUser = uDao.findByUserServerId(application.getCurrUser().getSid());
			String userName = (String) msg.getArg1();
			mUser.setName(userName);
			mUser.update();
			// Keeps the saved login name in step with the renamed user.
			mSharePreferences.setUserName(userName);
			// The reloaded object replaces the current user before logout runs.
			application.setCurrUser(mUser);
			nextStep();
			break;
		}
	}
	private void nextStep() {
		Log.i("UpdatePWD","UPDATE PASSOWRD");
		application.logout();
		Intent i = new Intent(this,LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("AUTO_LOGIN", false);
		AContent.IS_FROM_UPDATE_USERNAME = true;
		startActivity(i);
		// finish removes this screen, so going back from login does not return to it.
		finish();
	}
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		case 14:
			// An error only closes the dialog, so the typed name stays for another try.
			stopTimerAndLoadingDialog();
			break;
		}
	}
	
}
