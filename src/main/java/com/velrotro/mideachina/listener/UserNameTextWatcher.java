/*
 * Filters a user-name field as it is typed. After each edit, if the text exceeds 12 bytes, or if
 * the last inserted character is not an ASCII letter, a digit, '@' or '.', that one character is
 * removed and a toast is shown. The edit position comes from the start and count that
 * onTextChanged saves.
 */
package com.velrotro.mideachina.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.midea.ac.iotapp.R;

public class UserNameTextWatcher implements TextWatcher {
	private Context context;
	private int editStart;
	private int editCount;

	public UserNameTextWatcher(Context context) {
		super();
		this.context = context;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		editStart = start;
		editCount = count;
	}

	@Override
	public void afterTextChanged(Editable edt) {
		try {
			String temp = edt.toString();
			// For an insertion of count characters at start, end - 1 is the last inserted one:
			// pasting "ab" at index 0 gives end 2, and only 'b' is checked.
			int end = editStart + editCount;
			if (edt.toString().getBytes().length > 12) {
				edt.delete(end - 1, end);
				Toast.makeText(context, "长度不能超过12个字节", Toast.LENGTH_SHORT).show();
			} else {
				String tem = temp.substring(end - 1, end);
				char[] temc = tem.toCharArray();
				int mid = temc[0];
				if (mid >= 48 && mid <= 57) {// 输入的是数字
					System.out.println("输入的是数字");
				} else if (mid >= 65 && mid <= 90) {// 输入的是大写字母
					System.out.println("输入的是大写字母");
				} else if (mid >= 97 && mid <= 122) {// 输入的是小写字母
					System.out.println("输入的是小写字母");
				} else if (mid == 64) {// 输入的是@
					System.out.println("输入的是@");
				} else if (mid == 46) {// 输入的是.
					System.out.println("输入的是。");
				} else {
					edt.delete(end - 1, end);
					Toast.makeText(context, R.string.check_username_input_type_error,
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
		}

	}

}
