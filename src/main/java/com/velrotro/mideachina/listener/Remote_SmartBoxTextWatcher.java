/*
 * Applies the same 12-byte limit and last-character check as the device-name watcher. The
 * difference is that ASCII digits are not exempt here, so a digit is kept only if
 * EditorInputCheck.isChinese accepts it.
 */
package com.velrotro.mideachina.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.util.EditorInputCheck;

public class Remote_SmartBoxTextWatcher implements TextWatcher {
	private Context context;
	private int editStart;
	private int editCount;

	public Remote_SmartBoxTextWatcher(Context context) {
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
			// Only the one character before end is deleted, so a paste that overshoots the limit
			// loses just its last character on this pass.
			if (edt.toString().getBytes().length > 12) {
				edt.delete(end - 1, end);
				Toast.makeText(context, "长度不能超过12个字节", Toast.LENGTH_SHORT).show();
			} else {
				// A pure deletion leaves editCount at 0, so this examines the character before the
				// deletion point; at index 0 the substring throws and the catch keeps the text.
				String tem = temp.substring(end - 1, end);
				char[] temc = tem.toCharArray();
				int mid = temc[0];
				if (mid >= 65 && mid <= 90) {// 输入的是大写字母
					System.out.println("输入的是大写字母");
				} else if (mid >= 97 && mid <= 122) {// 输入的是小写字母
					System.out.println("输入的是小写字母");
				} else if (!EditorInputCheck.isChinese(temc[0])) {
					edt.delete(end - 1, end);
					Toast.makeText(context,
							R.string.check_remote_input_type_error,
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
		}
	}

}
