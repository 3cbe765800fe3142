// Stand-in for the speech SDK's SpeechRecognizer (cloud speech recognition with the
// air-conditioner semantic scene; not served by any registry, no network here). There is no
// microphone: what the user "says" is set with setSpeechText (e.g. by a test). A listening
// session hands that text to its listener as the scene's semantic XML result:
//   <nlp><rawtext>..</rawtext><result><focus>F</focus><object>..</object></result></nlp>
// with focus "air_control" (object: mode, fan_speed, temperature, airflow_direction), "cmd"
// (object: name = 打开 / 关闭 / 帮助) or "dialog" (object: content = the text) when nothing in
// the text is understood. Temperatures are "26" (absolute) or "+2" / "-1" / "+" (relative).
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechRecognizer {
	private static String pendingText;
	private static SpeechRecognizer listening;

	/** Canonical value first, then words that mean it. */
	private static final String[][] MODES = { { "制冷", "冷气", "冷风" }, { "制热", "暖风", "热风", "加热" },
			{ "除湿", "抽湿" }, { "送风", "通风" }, { "自动" } };
	private static final String[][] SPEEDS = { { "自动风", "自动风速" }, { "强风", "高风", "大风", "高速风" },
			{ "中风", "中速风" }, { "弱风", "低风", "小风", "低速风" } };
	private static final String[][] DIRECTIONS = {
			{ "停止摆风", "停止扫风", "关闭摆风", "关闭扫风", "不摆风", "不扫风" },
			{ "全向摆风", "全向扫风", "上下左右" }, { "上下摆风", "上下扫风", "上下扫" },
			{ "左右摆风", "左右扫风", "左右扫" } };
	private static final String[][] COMMANDS = { { "帮助", "怎么用", "如何设置" },
			{ "关闭", "关机", "关掉", "关空调" }, { "打开", "开机", "启动", "开空调" } };
	private static final String[] UP = { "调高", "升高", "提高", "加", "高一点", "热一点" };
	private static final String[] DOWN = { "调低", "降低", "减", "低一点", "冷一点" };
	private static final Pattern NUMBER = Pattern.compile("[0-9]+|[零一二两三四五六七八九十]+");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private int session;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, String params) {
		return new SpeechRecognizer();
	}

	/**
	 * What the user says next. Delivered at once to a session that is listening, else kept for
	 * the next one.
	 */
	public static void setSpeechText(String text) {
		pendingText = text;
		if (listening != null && text != null) {
			listening.deliver();
		}
	}

	public void startListening(RecognizerListener l, String grammarType, String params,
			String grammarId) {
		if (listening != null) {
			listening.stopSession();
		}
		listener = l;
		listening = this;
		final int id = ++session;
		final RecognizerListener target = l;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id == session && listening == SpeechRecognizer.this) {
					target.onBeginOfSpeech();
				}
			}
		});
		if (pendingText != null) {
			deliver();
		}
	}

	/** Ends the session after the text it heard, or with an error if it heard none. */
	public void stopListening() {
		if (listening != this) {
			return;
		}
		final RecognizerListener target = listener;
		stopSession();
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onEndOfSpeech();
				target.onEnd(new SpeechError(10118, "您好像没有说话哦"));
			}
		});
	}

	/** Drops the session without a result; the listener gets onCancel. */
	public void cancel() {
		if (listening != this) {
			return;
		}
		RecognizerListener target = listener;
		stopSession();
		target.onCancel();
	}

	public void Destory() {
		if (listening == this) {
			stopSession();
		}
	}

	private void stopSession() {
		session++;
		listening = null;
	}

	private void deliver() {
		final String text = pendingText;
		pendingText = null;
		final RecognizerListener target = listener;
		final int id = session;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id != session || listening != SpeechRecognizer.this) {
					return;
				}
				stopSession();
				target.onVolumeChanged(Math.min(30, text.length() * 3));
				target.onEndOfSpeech();
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(toSemanticXml(text)));
				target.onResults(results, true);
				target.onEnd(null);
			}
		});
	}

	/** The semantic result of the air-conditioner scene for a spoken text. */
	static String toSemanticXml(String text) {
		String rest = text;
		StringBuilder object = new StringBuilder();
		rest = take(SPEEDS, "fan_speed", rest, object);
		rest = take(DIRECTIONS, "airflow_direction", rest, object);
		rest = take(MODES, "mode", rest, object);
		String temperature = temperature(rest);
		if (temperature != null) {
			element(object, "temperature", temperature);
		}
		String focus = "air_control";
		if (object.length() == 0) {
			String name = find(COMMANDS, rest);
			if (name != null) {
				focus = "cmd";
				element(object, "name", name);
			} else {
				focus = "dialog";
				element(object, "content", text);
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><nlp>");
		element(xml, "version", "1.1");
		element(xml, "rawtext", text);
		xml.append("<result>");
		element(xml, "focus", focus);
		xml.append("<object>").append(object).append("</object></result></nlp>");
		return xml.toString();
	}

	/**
	 * If the text holds words of the list, adds the element for the first such group and gives
	 * the text without the list's words; else gives the text as it is.
	 */
	private static String take(String[][] words, String name, String text, StringBuilder object) {
		String value = find(words, text);
		if (value == null) {
			return text;
		}
		element(object, name, value);
		return strip(words, text);
	}

	private static String find(String[][] words, String text) {
		for (String[] group : words) {
			for (String w : group) {
				if (text.contains(w)) {
					return group[0];
				}
			}
		}
		return null;
	}

	private static String strip(String[][] words, String text) {
		for (String[] group : words) {
			for (String w : group) {
				text = text.replace(w, " ");
			}
		}
		return text;
	}

	/** "26" for an absolute setting, "+n" / "-n" ("+" / "-" without a number) for a change. */
	private static String temperature(String text) {
		Matcher m = NUMBER.matcher(text);
		String number = m.find() ? String.valueOf(toInt(m.group())) : null;
		for (String w : UP) {
			if (text.contains(w)) {
				return "+" + (number == null ? "" : number);
			}
		}
		for (String w : DOWN) {
			if (text.contains(w)) {
				return "-" + (number == null ? "" : number);
			}
		}
		return number != null && text.contains("度") ? number : null;
	}

	/** Digits, or Chinese numerals up to 99 (二十六, 十八, 两). */
	private static int toInt(String s) {
		if (Character.isDigit(s.charAt(0))) {
			return Integer.parseInt(s);
		}
		String digits = "零一二三四五六七八九";
		s = s.replace('两', '二');
		int ten = s.indexOf('十');
		if (ten < 0) {
			return Math.max(digits.indexOf(s.charAt(s.length() - 1)), 0);
		}
		int tens = ten == 0 ? 1 : Math.max(digits.indexOf(s.charAt(ten - 1)), 0);
		int ones = ten == s.length() - 1 ? 0 : Math.max(digits.indexOf(s.charAt(ten + 1)), 0);
		return tens * 10 + ones;
	}

	private static void element(StringBuilder sb, String name, String value) {
		String v = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append('<').append(name).append('>').append(v).append("</").append(name).append('>');
	}
}
