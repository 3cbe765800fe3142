package com.velrotro.mideachina.util;

import java.nio.charset.Charset;

/**
 * Byte helpers for the box protocol.
 */
public class ProtolUtils {

	/**
	 * The bytes a hex string stands for ("4D69" gives 'M','i'), as the box reports Wi-Fi names.
	 * Text that is not hex (odd length or other characters) is taken as it is, in UTF-8; null
	 * gives no bytes.
	 */
	public static byte[] stringToBytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		String s = hex.trim();
		if (s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*")) {
			return hex.getBytes(Charset.forName("UTF-8"));
		}
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
