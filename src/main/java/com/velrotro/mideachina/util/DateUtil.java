package com.velrotro.mideachina.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text of the app, all in the phone's time zone unless the name says UTC. Record
 * times are "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd", clock times "HH:mm". Parsing methods
 * return null for text that does not match the format.
 */
public class DateUtil {

	/** Format of record times (check records, remote-control timers). */
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return format(pattern).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Now, as text in the given format. */
	public static String getCurrentTime(String pattern) {
		return format(pattern).format(new Date());
	}

	/** Now, cut down to what the format keeps (e.g. "yyyy-MM-dd" gives today at midnight). */
	public static Date getCurrentTimeDate(String pattern) {
		return parse(getCurrentTime(pattern), pattern);
	}

	public static Date getTargetDate(String text, String pattern) {
		return parse(text, pattern);
	}

	public static Date getTargetTime(String text, String pattern) {
		return parse(text, pattern);
	}

	/** A record time "yyyy-MM-dd HH:mm:ss". */
	public static Date getTargetTime(String text) {
		return parse(text, FULL);
	}

	public static Date getDatewithFormat(String text, String pattern) {
		return parse(text, pattern);
	}

	public static String getTargetDateStr(Date date, String pattern) {
		return format(pattern).format(date);
	}

	public static Date addDayofDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * The next time the clock shows hour:minute, as "yyyy-MM-dd HH:mm:ss": today if that time
	 * is still ahead, else tomorrow.
	 */
	public static String addTimeofDate(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (!c.after(now)) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return format(FULL).format(c.getTime());
	}

	public static int getNowHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getNowMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getmCurrentTime() {
		return getCurrentTime(FULL);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrFengGuDate() {
		return getCurrentTime(DAY);
	}

	public static String getFirstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return format(DAY).format(c.getTime());
	}

	public static String getEndDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(DAY).format(c.getTime());
	}

	/** The time of a check record ("yyyy-MM-dd HH:mm:ss"). */
	public static Date getRecordDate(String text) {
		return parse(text, FULL);
	}

	/**
	 * The date of a service progress step, as the server writes it (with or without the time of
	 * day). Text that is no date gives the earliest date, so such steps sort last.
	 */
	public static Date getFuWuJinDu(String text) {
		String[] patterns = { FULL, "yyyy-MM-dd HH:mm", DAY, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd" };
		for (String pattern : patterns) {
			SimpleDateFormat f = format(pattern);
			f.setLenient(false);
			try {
				return f.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return new Date(0);
	}

	/** Local time text to UTC time text; text that does not match comes back unchanged. */
	public static String local2UTC(String text, String inPattern, String outPattern) {
		return convert(text, inPattern, TimeZone.getDefault(), outPattern, TimeZone.getTimeZone("UTC"));
	}

	/** UTC time text to local time text; text that does not match comes back unchanged. */
	public static String utc2Local(String text, String inPattern, String outPattern) {
		return convert(text, inPattern, TimeZone.getTimeZone("UTC"), outPattern, TimeZone.getDefault());
	}

	private static String convert(String text, String inPattern, TimeZone from, String outPattern, TimeZone to) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat in = format(inPattern);
		in.setTimeZone(from);
		SimpleDateFormat out = format(outPattern);
		out.setTimeZone(to);
		try {
			return out.format(in.parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
			return text;
		}
	}
}
