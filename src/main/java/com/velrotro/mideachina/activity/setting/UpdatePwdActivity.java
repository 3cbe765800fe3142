/*
 * A change-password screen. sendModifInfo checks the three fields in a fixed order, shows a toast
 * for the first failure only, and sends the old and new passwords when all checks pass. On action
 * 15, dataReceive encrypts the password text from the reply and stores it on the current user. It
 * then clears the saved password in preferences, logs out and opens LoginActivity with auto-login
 * off.
 */
package com.velrotro.mideachina.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.AContent;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.util.AES128_Util;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

public class UpdatePwdActivity extends SimpleActivity {
	
	private EditText et_oldPwd, et_newPwd, et_2Pwd;
	private Button bt_ok;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		bt_ok.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update_ok:
			sendModifInfo();
			break;
		}
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.modification_pwd)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.update_pwd);
		et_oldPwd = (EditText) findViewById(R.id.update_oldPwd);
		// Focus starts on the old-password field.
		et_oldPwd.setFocusableInTouchMode(true);
		et_oldPwd.requestFocus();
		et_newPwd = (EditText) findViewById(R.id.update_newPwd);
		et_2Pwd = (EditText) findViewById(R.id.update_2Pwd);
		bt_ok = (Button) findViewById(R.id.update_ok);
	}
	
	public void sendModifInfo() {
		String oldPwd = et_oldPwd.getText().toString();
		String newPwd = et_newPwd.getText().toString();
		String _2Pwd = et_2Pwd.getText().toString();
		// The checks run in order and the first one that fails wins. An empty old password reports
		// that error even if the other fields are also invalid.
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(UpdatePwdActivity.this.getApplicationContext(), R.string.check_old_pwd_input_null_error, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(UpdatePwdActivity.this.getApplicationContext(), this.getResources().getString(R.string.check_new_pwd_input_null_error), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(_2Pwd)) {
			Toast.makeText(UpdatePwdActivity.this.getApplicationContext(), this.getResources().getString(R.string.check_2pwd_input_null_error), Toast.LENGTH_SHORT).show();
		} else if (InputVerifyUtil.checkPassword(newPwd) != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(UpdatePwdActivity.this.getApplicationContext(), this.getResources().getString(R.string.check_pwd_input_type_error), Toast.LENGTH_SHORT).show();
		} else if (InputVerifyUtil.checkPasswordLength(newPwd) != InputVerifyUtil.Check_Result_Pass) {
			Toast.makeText(UpdatePwdActivity.this.getApplicationContext(), this.getResources().getString(R.string.check_pwd_input_length_error), Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(_2Pwd)) {
			Toast.makeText(UpdatePwdActivity.this.getApplicationContext(), this.getResources().getString(R.string.check_pwd_input_same_error), Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog(this,R.string.info_dialog_password);
			// Both values are sent as typed. The dialog closes on action 15 in dataReceive or
			// error.
			smartBoxManager.updateUserPwd(oldPwd,newPwd);
		}
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 15:
			stopTimerAndLoadingDialog();
			// arg1 is cast to String and encrypted with AES128_Util, then saved on the current
			// user through update().
			String pwd = (String) msg.getArg1();
			pwd = AES128_Util.doEncrypt(pwd);
			application.getCurrUser().setPassword(pwd);
			application.getCurrUser().update();
			// Empties the saved password in preferences, so a later login cannot reuse it.
			mSharePreferences.setUserPwd("");
			nextStep();
			break;
		}
	}
	private void nextStep() {
		Log.i("UpdatePWD","UPDATE PASSOWRD");
		// logout runs before the login screen starts.
		application.logout();
		Intent i = new Intent(this,LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity in the
		// task.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("AUTO_LOGIN", false);
		// Static flag set before startActivity so LoginActivity can see it.
		AContent.IS_FROM_UPDATE_PWD = true;
		startActivity(i);
	}
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		case 15:
			// An error only closes the dialog, so the fields stay filled for another try.
			stopTimerAndLoadingDialog();
			break;
		}
	}
	
}
