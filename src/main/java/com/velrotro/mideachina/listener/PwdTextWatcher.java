package com.velrotro.mideachina.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.midea.ac.iotapp.R;

public class PwdTextWatcher implements TextWatcher {
	private Context context;

	public PwdTextWatcher(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable edt) {
		try {
			String temp = edt.toString();
			// Every character is checked, and the first one that is not an ASCII letter or
			// digit is removed. Empty text is left as it is.
			for (int i = 0; i < temp.length(); i++) {
				String tem = temp.substring(i, i + 1);
				char[] temc = tem.toCharArray();
				int mid = temc[0];
				if (mid >= 48 && mid <= 57) {// 输入的是数字
					System.out.println("输入的是数字");
				} else if (mid >= 65 && mid <= 90) {// 输入的是大写字母
					System.out.println("输入的是大写字母");
				} else if (mid >= 97 && mid <= 122) {// 输入的是小写字母
					System.out.println("输入的是小写字母");
				} else {
					// Deleting re-enters afterTextChanged with the shorter text.
					edt.delete(i, i + 1);
					Toast.makeText(context, R.string.check_pwd_input_type_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

		} catch (Exception e) {
		}

	}

}
