/*
 * Orman entity mapped to the PowerUsed table, holding one series of power readings per device
 * serial, time and type. The readings are persisted as a comma-joined string in data_str. The
 * double array is transient and getData rebuilds it from that string; its slot count depends on
 * mtype and, for monthly series, on the month in time. setData and initData go the other way,
 * turning an array into data_str.
 */
package com.velrotro.mideachina.listview.model;

import android.util.Log;

import com.velrotro.mideachina.bean.MScene;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.PrimaryKey;

@Entity(table = "PowerUsed")
public class PowerUsed extends Model<MScene> {

	/**
	 * These codes are compared with mtype only in String2double; WEEK and DAY_TOTAL both fall
	 * through to its 7-slot branch.
	 */
	private static final transient int DAY = 0;
	private static final transient int WEEK = 1;
	private static final transient int MONTH = 2;
	private static final transient int YEAR = 3;
	private static final transient int DAY_TOTAL = 4;


	@PrimaryKey(autoIncrement = true)
	private long id;
	private String deviceSN;
	private String time;
	private int mtype;
	private String data_str;
	private transient double[] data;

	public void initData(String deviceSN, int type, String time, double data[]) {
		// Every type takes the same default branch, so all fields are set identically whatever the
		// type.
		switch (type) {// type是代表什么维度数据
		default:

			this.deviceSN = deviceSN;
			this.time = time;
			this.mtype = type;
			setData(data);
			break;
		}
	}

	public String double2String(double[] temp) {
		Log.d("III", "double to String");
		StringBuilder mbuild = new StringBuilder();
		// Each value is followed by a comma, so {1.0, 2.5} becomes "1.0,2.5,", and an empty array
		// gives an empty string.
		for (int i = 0; i < temp.length; i++) {
			mbuild.append(String.valueOf(temp[i]));
			mbuild.append(",");
		}
		return String.valueOf(mbuild);
	}

	/**
	 * Slot count follows mtype: 24 for DAY, the days of the month for MONTH, 12 for YEAR, and 7
	 * for any other type. Slots without a parsed value stay 0.0.
	 */
	public double[] String2double(String data) {
		double str[];
		if (this.mtype == DAY) {
			str = new double[24];
		} else if (this.mtype == MONTH) {
			// time must hold the year and month as its first and second '-'-separated fields. A
			// month outside 1 to 12 gets 30 slots.
			String[] s = this.time.split("-");
			// Integer.valueOf accepts a leading zero, so a month field of "02" gives 2 and a 28-
			// or 29-day array.
			int month = Integer.valueOf(s[1]);
			if (month == 1)
				str = new double[31];
			else if (month == 2)
				str = new double[isLeapYear(Integer.valueOf(s[0])) ? 29 : 28];
			else if (month == 3)
				str = new double[31];
			else if (month == 4)
				str = new double[30];
			else if (month == 5)
				str = new double[31];
			else if (month == 6)
				str = new double[30];
			else if (month == 7)
				str = new double[31];
			else if (month == 8)
				str = new double[31];
			else if (month == 9)
				str = new double[30];
			else if (month == 10)
				str = new double[31];
			else if (month == 11)
				str = new double[30];
			else if (month == 12)
				str = new double[31];
			else
				str = new double[30];
		} else if (this.mtype == YEAR) {
			str = new double[12];
		} else {
			str = new double[7];
		}
		// split drops trailing empty strings, so the final comma adds no entry. data_str must be
		// non-null and hold no more values than there are slots, or this throws. An empty string
		// yields one empty entry, on which Double.valueOf throws.
		String[] mData = data.split(",");
		for (int i = 0; i < mData.length; i++) {
			str[i] = Double.valueOf(mData[i]);
		}
		return str;
	}

	public double[] getData() {
		// data_str is reparsed on every call, replacing any array stored by setData.
		this.data = String2double(data_str);
		return this.data;
	}

	private static boolean isLeapYear(int year) {
		// A year divisible by 100 is a leap year only when it is also divisible by 400.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public void setData(double[] data) {
		// A null array clears data but keeps the previous data_str, so getData then returns the
		// old values.
		if (data != null) {
			this.data_str = double2String(data);
		}
		this.data = data;
	}

	public String getData_str() {
		return data_str;
	}

	public void setData_str(String data_str) {
		this.data_str = data_str;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTime() {

		return time;
	}

	public void setTime(String oDate) {
		time = oDate;

	}

	public int getMtype() {

		return this.mtype;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}

	/**
	 * getTimeString and setTimeString read and write the same time field as getTime and setTime.
	 */
	public String getTimeString() {
		return this.time;
	}

	public void setTimeString(String time) {
		this.time = time;
	}

}
