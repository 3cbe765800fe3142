/*
 * Orders check records newest first by their parsed dates, for use in sorting. `parseRecordDate`
 * turns any parse failure into null, and a record whose date cannot be parsed sorts after every
 * record whose date parses.
 */
package com.velrotro.mideachina.util;

import android.util.Log;

import com.velrotro.mideachina.bean.MAirCheckRecord;

import java.util.Comparator;
import java.util.Date;

public class TimeCompare implements Comparator<MAirCheckRecord> {


	@Override
	public int compare(MAirCheckRecord lhs, MAirCheckRecord rhs) {
		
		String date1 = lhs.getDate();
		String date2 = rhs.getDate();
		// If a date fails to parse, that record sorts last and both strings are logged.
		int flag = -1;
		try {
			Date records1 = parseRecordDate(date1);
			Date records2 = parseRecordDate(date2);
			if (records1 == null || records2 == null) {
				Log.i("TiJianTime", "date1: " +date1+" date2: "+date2);
				// If lhs fails to parse and rhs parses, the result is 1 and lhs goes after; if
				// both fail, the result is 0; if only rhs fails, the result is -1.
				flag = records1 == null ? (records2 == null ? 0 : 1) : -1;
			} else if (records1.after(records2)) {
				// A later date returns -1, so newer records come first.
				flag = -1;
			} else if (records1.before(records2)) {
				flag = 1;
			} else {
				flag = 0;
			}
		} catch (Exception e) {
			// If anything in the try block throws, flag keeps its starting value of -1.
			Log.i("TiJianTime", "date1: " +date1+" date2: "+date2);
			e.printStackTrace();
		}
		return flag;
	}

	private static Date parseRecordDate(String date) {
		try {
			return DateUtil.getRecordDate(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
