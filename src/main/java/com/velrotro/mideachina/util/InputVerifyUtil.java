package com.velrotro.mideachina.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Checks of what the user types. Each check*() returns Check_Result_Pass, Check_Result_Error
 * (wrong characters or form, or empty) or, for the length checks and an SN of the right characters
 * but the wrong length, Check_Result_Length_Error. The character rules follow the input watchers
 * in listener/: names are limited to 12 bytes in UTF-8 (a Chinese character counts 3).
 */
public class InputVerifyUtil {

	public static final int Check_Result_Pass = 0;
	public static final int Check_Result_Error = 1;
	public static final int Check_Result_Length_Error = 2;

	/** Longest device, box and remote name, in UTF-8 bytes (four Chinese characters). */
	private static final int NAME_MAX_BYTES = 12;
	/** A device or box SN has 22 characters (the QR scanner keeps the last 22). */
	private static final int SN_LENGTH = 22;
	/** An SMS verification code has 6 digits. */
	private static final int SMS_CODE_LENGTH = 6;

	private static final Pattern USER_NAME = Pattern.compile("[0-9A-Za-z@.]+");
	private static final Pattern PASSWORD = Pattern.compile("[0-9A-Za-z]+");
	private static final Pattern DIGITS = Pattern.compile("[0-9]+");
	/** A mainland mobile number: 11 digits starting 13..19. */
	private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");
	private static final Pattern SN = Pattern.compile("[0-9A-Za-z]+");
	private static final Pattern ORDER_NO = Pattern.compile("[0-9A-Za-z]{1,30}");
	/** A remote model as printed on it, e.g. "R51/E", "RN02A/BG", "RG57A1(B)/BGEF". */
	private static final Pattern REMOTE_TYPE = Pattern.compile("[0-9A-Za-z/()\\-. ]+");
	/** The rule for standard remotes the phone's IR can drive: an "R" model with a "/" series. */
	private static final Pattern IR_REMOTE_TYPE = Pattern.compile("R[0-9A-Z]*[0-9][0-9A-Z()]*/[0-9A-Z()\\-]+");
	private static final Pattern URL = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);

	/** Account name: ASCII letters, digits, "@" and ".". */
	public static int checkUserName(String name) {
		return matches(USER_NAME, name);
	}

	/** Account name: 1 to 12 characters. */
	public static int checkUserNameLength(String name) {
		return lengthBetween(name, 1, 12);
	}

	/** Password: ASCII letters and digits. */
	public static int checkPassword(String pwd) {
		return matches(PASSWORD, pwd);
	}

	/** Password: 6 to 16 characters. */
	public static int checkPasswordLength(String pwd) {
		return lengthBetween(pwd, 6, 16);
	}

	public static boolean checkPwdEqual(String pwd1, String pwd2) {
		return pwd1 != null && pwd1.equals(pwd2);
	}

	/** An 11-digit mainland mobile number; anything else is Check_Result_Error. */
	public static int checkPhoneNumber(String phone) {
		return matches(PHONE, phone);
	}

	/** SMS code: digits only. */
	public static int checkYanZhengMa(String code) {
		return matches(DIGITS, code);
	}

	/** SMS code: exactly 6 characters. */
	public static int checkYanZhengMaLength(String code) {
		return lengthBetween(code, SMS_CODE_LENGTH, SMS_CODE_LENGTH);
	}

	/**
	 * Device or box SN: letters and digits (else Check_Result_Error), 22 of them (else
	 * Check_Result_Length_Error).
	 */
	public static int checkSN(String sn) {
		if (matches(SN, sn) != Check_Result_Pass) {
			return Check_Result_Error;
		}
		return sn.length() == SN_LENGTH ? Check_Result_Pass : Check_Result_Length_Error;
	}

	public static boolean checkStringNotEmpty(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** Air-conditioner name: letters, digits and Chinese characters. */
	public static int checkDeviceName(String name) {
		return checkName(name, "0123456789");
	}

	public static int checkDeviceNameLength(String name) {
		return byteLengthBetween(name, 1, NAME_MAX_BYTES);
	}

	/** Smart-box name: letters and Chinese characters. */
	public static int checkSmartBoxName(String name) {
		return checkName(name, "");
	}

	public static int checkSmartBoxNameLength(String name) {
		return byteLengthBetween(name, 1, NAME_MAX_BYTES);
	}

	/** Remote name: letters and Chinese characters. */
	public static int checkRemoteControlName(String name) {
		return checkName(name, "");
	}

	public static int checkRemoteControlNameLength(String name) {
		return byteLengthBetween(name, 1, NAME_MAX_BYTES);
	}

	/** A remote model: letters, digits and / ( ) - . or space. */
	public static int checkRemoteControlType(String type) {
		return matches(REMOTE_TYPE, type);
	}

	/**
	 * Whether the model follows the standard remote rule ("R" model, digits, "/" series, e.g.
	 * R51/E or RN02A/BG), which the phone's IR can drive.
	 */
	public static int checkIsIRControlType(String type) {
		if (type == null) {
			return Check_Result_Error;
		}
		return matches(IR_REMOTE_TYPE, type.trim().toUpperCase());
	}

	/** A person's name on the service forms: Chinese characters, letters, spaces and "·". */
	public static int checkSettingUserName(String name) {
		return checkName(name, " ·");
	}

	/** A person's name: 2 to 20 characters. */
	public static int checkSettingUserNameLength(String name) {
		return lengthBetween(name == null ? null : name.trim(), 2, 20);
	}

	/** Service order number: 1 to 30 letters and digits. */
	public static int checkGongdanNO(String orderNo) {
		return matches(ORDER_NO, orderNo);
	}

	/** Whether a scanned text is a web address (http:// or https://). */
	public static boolean checkIsUrl(String text) {
		return text != null && URL.matcher(text.trim()).matches();
	}

	/** A name of ASCII letters, Chinese characters and the characters in alsoAllowed. */
	private static int checkName(String name, String alsoAllowed) {
		if (TextUtils.isEmpty(name)) {
			return Check_Result_Error;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean ok = isAsciiLetter(c) || EditorInputCheck.isChinese(c) || alsoAllowed.indexOf(c) >= 0;
			if (!ok) {
				return Check_Result_Error;
			}
		}
		return Check_Result_Pass;
	}

	private static boolean isAsciiLetter(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	private static int matches(Pattern pattern, String text) {
		if (TextUtils.isEmpty(text)) {
			return Check_Result_Error;
		}
		return pattern.matcher(text).matches() ? Check_Result_Pass : Check_Result_Error;
	}

	private static int lengthBetween(String text, int min, int max) {
		int length = text == null ? 0 : text.length();
		return (length >= min && length <= max) ? Check_Result_Pass : Check_Result_Length_Error;
	}

	private static int byteLengthBetween(String text, int min, int max) {
		int length = 0;
		if (text != null) {
			try {
				length = text.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				length = text.length();
			}
		}
		return (length >= min && length <= max) ? Check_Result_Pass : Check_Result_Length_Error;
	}
}
