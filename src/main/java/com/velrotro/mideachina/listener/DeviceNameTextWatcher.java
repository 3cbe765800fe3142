/*
 * Restricts a device-name field as the user types. onTextChanged records where the latest edit
 * began and how many characters it inserted. afterTextChanged then removes the last inserted
 * character, with a toast, when the text exceeds 12 bytes or when that character is not an ASCII
 * letter or digit and EditorInputCheck.isChinese rejects it.
 */
package com.velrotro.mideachina.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.util.EditorInputCheck;

public class DeviceNameTextWatcher implements TextWatcher {
	private Context context;
	/**
	 * editStart and editCount carry the latest edit's position and length from onTextChanged to
	 * afterTextChanged.
	 */
	private int editStart;
	private int editCount;

	public DeviceNameTextWatcher(Context context) {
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
			int end = editStart + editCount;
			// getBytes uses the platform charset, which is UTF-8 on Android, where a Chinese
			// character takes three bytes: four fit, and a fifth brings the total to 15 and is
			// removed.
			if (edt.toString().getBytes().length > 12) {
				edt.delete(end - 1, end);
				Toast.makeText(context, "长度不能超过12个字节", Toast.LENGTH_SHORT).show();
			} else {
				// Only the character just before the edit point is examined. When there is none
				// this throws and the empty catch lets the edit stand.
				String tem = temp.substring(end - 1, end);
				char[] temc = tem.toCharArray();
				int mid = temc[0];
				if (mid >= 48 && mid <= 57) {// 输入的是数字
					System.out.println("输入的是数字");
				} else if (mid >= 65 && mid <= 90) {// 输入的是大写字母
					System.out.println("输入的是大写字母");
				} else if (mid >= 97 && mid <= 122) {// 输入的是小写字母
					System.out.println("输入的是小写字母");
				} else if (!EditorInputCheck.isChinese(temc[0])) {
					edt.delete(end - 1, end);
					Toast.makeText(context,
							R.string.check_devicename_input_type_error,
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
		}

	}

}
