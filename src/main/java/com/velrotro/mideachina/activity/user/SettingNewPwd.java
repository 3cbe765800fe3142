/*
 * Shows a new-password screen with two entry fields. The OK button closes the activity when
 * InputVerifyUtil.checkPwdEqual accepts the trimmed pair, and otherwise shows a long toast saying
 * the passwords differ.
 */
package com.velrotro.mideachina.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * 重新设置密码
 * 
 */
public class SettingNewPwd extends SimpleActivity {
	private EditText et_newPwd;
	private EditText et_2newPwd;
	private Button bt_ok;

	@Override
	protected void initUI() {
		super.initUI();

		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.forget_pwd)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 右边按钮隐藏
		setViewGone(rightBtn);

		// view - 忘记密码界面
		setCenterViewLayout(R.layout.center_layout_forget_pwd);

		et_newPwd = (EditText) findViewById(R.id.pwd_edt);
		et_2newPwd = (EditText) findViewById(R.id.pwd_2_edt);
		bt_ok = (Button) findViewById(R.id.ok);
	}

	@Override
	protected void initListener() {
		super.initListener();
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are trimmed before comparison, so leading or trailing spaces do not
				// make otherwise identical entries differ.
				String pwd1 = et_newPwd.getText().toString().trim();
				String pwd2 = et_2newPwd.getText().toString().trim();
				if (InputVerifyUtil.checkPwdEqual(pwd1, pwd2)) {
					 // A match ends the screen right away; the entered password is not used
					 // anywhere in this class.
					 finish();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.check_pwd_input_same_error, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}
}
