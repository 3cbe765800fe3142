package com.velrotro.mideachina.util;

/**
 * Character checks for name inputs.
 */
public class EditorInputCheck {

	/** True for a Chinese character (a CJK ideograph); Chinese punctuation does not count. */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}
}
