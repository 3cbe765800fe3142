/*
 * Shows a date or time picker in a popup at the bottom of the screen and passes the confirmed
 * values to an MNumberReceive. initNumberPicker must run before any other call. It inflates the
 * popup and then fills the year, month, day and time wheels. Wheel listeners keep the mYear to
 * mMinte fields current. A year or month change posts a delayed REFRESH_DAY message that rebuilds
 * the day range. The OK button reads the visible wheels, lets the receiver reject them, and on
 * acceptance reports the values and dismisses the popup.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.listener.MNumberReceive;

import java.util.Arrays;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

public class MNumberPicker {
	//====================
	private LayoutInflater layoutInflater;
	/**
	 * Captured once in initNumberPicker; the year range and the starting month come from it and
	 * are not refreshed later.
	 */
	private Date currDate;
	private Display display;
	private NumberPicker yearNP, monthNP, dayNP, hourNP, minteNP;
	private Context context;
	private String nian, yue, ri;
	/**
	 * Last known selection, written by the wheel listeners, the setters and the OK handler, and
	 * read when reporting to numberReceive.
	 */
	private int mYear, mMonth, mDay, mHour, mMinte;
	private int[] yearShowsData;
	private String[] monthShowsData, dayShowsData;
	private LinearLayout dateLayout, timeLayout;
	private ViewGroup baseViewGroup;
	private MNumberReceive numberReceive;
	/**
	 * Set by showNumberPicker; PICKER_TYPE_DATE selects date handling, and any other value is
	 * treated as time by both showNumberPicker and the OK handler.
	 */
	private int currType;
	protected PopupWindow popupWindow;
	protected View popuWindowLayout;
	public static final int PICKER_TYPE_DATE = 1;
	public static final int PICKER_TYPE_TIME = 2;
	//=====================
	private static final int REFRESH_DAY = 111;
	
	public MNumberPicker(Context context) {
		this.context = context;
	}
	
	/**
	 * 初始化Number Pikcer
	 * @param display
	 * @param layoutInflater
	 * @param baseViewGroup
	 */
	public void initNumberPicker(Display display, LayoutInflater layoutInflater, ViewGroup baseViewGroup){
		this.display = display;
		this.layoutInflater = layoutInflater;
		this.baseViewGroup = baseViewGroup;
		currDate = new Date(System.currentTimeMillis());
		// The popup must be inflated first because the init*Data methods configure the wheels it
		// contains; initDayData then needs mYear and mMonth, which the year and month steps set
		// before it.
		initPupoWindow();
		nian = context.getString(R.string.nian);
		yue = context.getString(R.string.yue);
		ri = context.getString(R.string.ri);
		initYearData();
		initMonthData();
		initDayData();
		initTime();
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPupoWindow(){
		popuWindowLayout = layoutInflater.inflate(R.layout.center_layout_mnubmer_picker, null);
		dateLayout = (LinearLayout) popuWindowLayout.findViewById(R.id.mnumber_date_layout);
		timeLayout = (LinearLayout) popuWindowLayout.findViewById(R.id.mnubmer_time_layout);
		yearNP = (NumberPicker) popuWindowLayout.findViewById(R.id.mnumPicker_year);
		monthNP = (NumberPicker) popuWindowLayout.findViewById(R.id.mnumPicker_month);
		dayNP = (NumberPicker) popuWindowLayout.findViewById(R.id.mnumPicker_day);
		hourNP = (NumberPicker) popuWindowLayout.findViewById(R.id.mnumPicker_hour);
		minteNP = (NumberPicker) popuWindowLayout.findViewById(R.id.mnumPicker_minte);
		Button cancleBtn = (Button) popuWindowLayout.findViewById(R.id.numberpicker_cancle);
		Button okBtn = (Button) popuWindowLayout.findViewById(R.id.numberpicker_ok);
		// The cancel button is hidden, so this popup closes through the OK path.
		cancleBtn.setVisibility(View.GONE);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				popupWindow.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the wheels of the shown mode are read; the other mode's fields keep their
				// earlier values.
				if (currType == PICKER_TYPE_DATE) {
					mYear = yearNP.getValue();
					mMonth = monthNP.getValue();
					mDay = dayNP.getValue();
				}else{
					mHour = hourNP.getValue();
					mMinte = minteNP.getValue();
				}
				// With no receiver set, the selection is always accepted; otherwise checkCanDiss
				// decides, and a false result leaves the popup open with nothing reported.
				boolean canPass = true;
				if (numberReceive != null) {
					if (currType == PICKER_TYPE_DATE) {
						canPass = numberReceive.checkCanDiss(currType, mYear, mMonth, mDay);
					}else{
						canPass = numberReceive.checkCanDiss(currType, mHour, mMinte);
					}
				}
				Log.w("DateString", "canPass: " + canPass);
				if (canPass) {
					if (currType == PICKER_TYPE_DATE) {
						updateDate();
					}else{
						updateTime();
					}
					popupWindow.dismiss();
				}
			}
		});
		// Sized to the full display width and half the display height.
		popupWindow = new PopupWindow(popuWindowLayout, display.getWidth(), display.getHeight()/2);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
	}
	
	/**
	 * 设置当前时间值
	 * @param currHour
	 * @param currMinte
	 */
	public void setCurrTimeValue(int currHour, int currMinte){
		this.mHour = currHour;
		this.mMinte = currMinte;
		// Moves the wheels as well as the fields, so initNumberPicker must have run first.
		hourNP.setValue(mHour);
		minteNP.setValue(mMinte);
	}
	
	/**
	 * 设置当前日期值
	 * @param currYear
	 * @param currMonth
	 * @param currDay
	 */
	public void setCurrDateValue(int currYear, int currMonth, int currDay){
		// Only the fields are stored and the date wheels are not moved; mDay reaches the day wheel
		// the next time initDayData runs, and on OK the wheel values replace these fields.
		this.mYear = currYear;
		this.mMonth = currMonth;
		this.mDay = currDay;
	}
	
	/**
	 * 显示NumberPicker
	 * @param type
	 */
	public void showNumberPicker(int type){
		currType = type;
		if (type == PICKER_TYPE_DATE) {
			dateLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
		}else{
			timeLayout.setVisibility(View.VISIBLE);
			dateLayout.setVisibility(View.GONE);
		}
		// Anchored to baseViewGroup at the bottom, with no offset.
		popupWindow.showAtLocation(baseViewGroup, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 初始化年数据
	 */
	@SuppressWarnings("deprecation")
	private void initYearData(){
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year, e.g. 124 becomes
		// 2024.
		int currYear = currDate.getYear()+1900;
		// Only the current and next year are offered; the wheel values are the years themselves,
		// e.g. 2024 to 2025, and each label is the year followed by the nian string.
		yearShowsData = new int[]{currYear, currYear+1};
		String[] yearsStr = new String[]{
				String.valueOf(yearShowsData[0]) + nian,
				String.valueOf(yearShowsData[1]) + nian
		};
		yearNP.setMaxValue(yearShowsData[1]);
		yearNP.setMinValue(yearShowsData[0]);
		yearNP.setDisplayedValues(yearsStr);
		yearNP.setFocusable(true);
		yearNP.setFocusableInTouchMode(true);
		yearNP.setValue(0);
		yearNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Log.i("ShowNuberPicker", "year: " + newVal);
				mYear = newVal;
				// Each change posts its own delayed refresh, so fast scrolling queues several;
				// each one rebuilds the day range from the latest mYear and mMonth.
				mHandler.sendEmptyMessageDelayed(REFRESH_DAY, 1000);
			}
		});
		mYear = yearNP.getValue();
	}
	
	/**
	 * 初始化月数据
	 */
	@SuppressWarnings("deprecation")
	private void initMonthData(){
		monthShowsData = context.getResources().getStringArray(R.array.yuyue_month_date);
		// Date.getMonth is 0-based, so adding 1 gives 1 to 12, matching the wheel range.
		int month = currDate.getMonth()+1;		
		monthNP.setMaxValue(12);
		monthNP.setMinValue(1);
		// The resource array needs at least 12 entries, one label for each value from 1 to 12.
		monthNP.setDisplayedValues(monthShowsData);
		monthNP.setFocusable(true);
		monthNP.setFocusableInTouchMode(true);
		monthNP.setValue(month);
		mMonth = month;
		monthNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Log.i("ShowNumberPicker", "month: " + newVal);
				mMonth = newVal;
				mHandler.sendEmptyMessageDelayed(REFRESH_DAY, 1000);
			}
		});
	}
	
	/**
	 * 初始化时间
	 */
	private void initTime(){
		hourNP.setMaxValue(23);
		hourNP.setMinValue(0);
		hourNP.setFocusable(true);
		hourNP.setFocusableInTouchMode(true);
		// Labels are indexed from 0, the same as the values, so value 7 shows "07".
		String[] displayHour = getDisplayValue(24);
		hourNP.setDisplayedValues(displayHour);
		hourNP.setValue(0);
		hourNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Tracks scrolling, although the OK handler reads the wheel again anyway.
				mHour = newVal;
			}
		});
		String[] displayMin = getDisplayValue(60);
		minteNP.setMaxValue(59);
		minteNP.setMinValue(0);
		minteNP.setDisplayedValues(displayMin);
		minteNP.setFocusable(true);
		minteNP.setFocusableInTouchMode(true);
		minteNP.setValue(0);
		minteNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mMinte = newVal;
			}
		});
	}
	
	/**
	 * 得到时间数据
	 * @param size
	 * @return
	 */
	private String[] getDisplayValue(int size){
		// Zero-pads values below 10: size 24 gives "00" to "23", and size 60 gives "00" to "59".
		String[] displayHour = new String[size];
		for (int i = 0; i < displayHour.length; i++) {
			String temp;
			if (i < 10) {
				temp = "0" + i;
			}else{
				temp = String.valueOf(i);
			}
			displayHour[i] = temp;
		}
		return displayHour;
	}
	
	/**
	 * 初始化日数据
	 */
	private void initDayData(){
		// This default stays in place if mMonth is outside 1 to 12, for example 0.
		int monthRes = R.array.yuyue_month_day_data_31;
		switch(mMonth){
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			monthRes = R.array.yuyue_month_day_data_31;
			break;
		case 2:
			// The leap test uses the year currently selected in the year picker (mYear).
			if (checkRunNian()) {
				monthRes = R.array.yuyue_month_day_data_29;
			}else{
				monthRes = R.array.yuyue_month_day_data_28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			monthRes = R.array.yuyue_month_day_data_30;
			break;
		}
		dayShowsData = context.getResources().getStringArray(monthRes);
		Log.i("ShowNumberPicker", "size: " + dayShowsData.length + " : " + Arrays.toString(dayShowsData));
		// The wheel runs from 1 to the chosen array's length; the array's strings only supply the
		// count and are not set as labels.
		dayNP.setMaxValue(dayShowsData.length);
		dayNP.setMinValue(1);
		dayNP.setValue(mDay);
		dayNP.setFocusable(true);
		dayNP.setFocusableInTouchMode(true);
		dayNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDay = newVal;
			}
		});

	}
	
	/**
	 * 检查是否润年
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private boolean checkRunNian(){
		boolean result = false;
		int currYear = mYear;
		// Gregorian rule: 2024 passes (divisible by 4 but not by 100), 1900 fails (divisible by
		// 100 but not by 400), and 2000 passes (divisible by 400).
		if (currYear%4 == 0 && currYear%100 != 0
				|| currYear%400 == 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 更新日期
	 */
	public void updateDate(){
		// Without a receiver, nothing is reported.
		if (numberReceive != null) {
			numberReceive.updateDate(mYear, mMonth, mDay);
		}
	}
	
	/**
	 * 更新时间
	 */
	public void updateTime(){
		if (numberReceive != null) {
			numberReceive.updateTime(mHour, mMinte);
		}
	}
	
	public MNumberReceive getNumberReceive() {
		return numberReceive;
	}

	public void setNumberReceive(MNumberReceive numberReceive) {
		this.numberReceive = numberReceive;
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates
	 * this object; because dispatchMessage is overridden, REFRESH_DAY rebuilds the day wheel
	 * directly and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case REFRESH_DAY:
				initDayData();
				break;
			}
		}
		
	};

}
