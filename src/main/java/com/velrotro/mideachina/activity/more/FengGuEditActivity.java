/*
 * Shows the current device's fengGu record and lets the user change its setting type, date range
 * and time range. initData loads the record through FengGuDao and picks SHOW_MODE or EDIT_MODE
 * from its open status. It reads views that initUI looks up, so initUI must run first. Tapping a
 * field stores lastClickID and opens MNumberPicker in date or time mode; the picker calls
 * checkCanDiss, then updateDate or updateTime through MNumberReceive. The confirm button checks
 * the four values, copies them into fengGu and calls sendData. A reply with action 56 saves the
 * record and closes the screen.
 */
package com.velrotro.mideachina.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MFengGuJieDian;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.dao.FengGuDao;
import com.velrotro.mideachina.listener.MNumberReceive;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.MNumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements MNumberReceive so MNumberPicker can hand picked dates and times back to this screen
 * and ask whether it may close.
 */
public class FengGuEditActivity extends SimpleActivity implements MNumberReceive{
	
	private LinearLayout dateChooseLayout; // 日期选择
	
	private RadioGroup controlType; // 选择类型
	
	private RadioButton dayRaidoBtn; // 天
	private RadioButton monthRaidoBtn; // 月
	private RadioButton ziDingYiRaidoBtn; // 自定义
	
	private TextView startDateTv; // 开始日期
	private TextView endDateTv; // 结束日期
	private TextView startTimeTv; // 开启时间
	private TextView endTimeTv; // 结束时间
	
	private TextView settingTypeTV;
	
	/**
	 * Sends each picker result to the field that was tapped; while it is -1, results hit the
	 * default branches and are dropped.
	 */
	private int lastClickID = -1; // 日期选择，上一次点击的EditText ID
	
	/**
	 * Dates are kept as yyyy-MM-dd and times as HH:mm, the patterns checkDate and the time checks
	 * use when parsing them.
	 */
	private String startDate; // 开始日期输出值
	private String endDate; // 结束日期输出值
	private String startTime; // 开始时间输出值
	private String endTime; // 结束时间输出值
	
	/**
	 * 	1:天 2:月 3:自定义
	 */
	private int fengGuControType = -1; // 风管模式

	/**
	 * SHOW_MODE is used when the record's open status is true; EDIT_MODE is used otherwise.
	 */
	private static final int SHOW_MODE = 101;
	private static final int EDIT_MODE = 102;
	
	private int controlStatus;// 控制模式
	
	private FengGuDao fengGuDao; 
	private MFengGuJieDian fengGu;
	
	private MNumberPicker mNumberPicker;
	
	/**
	 * While true, the radio listener keeps the current dates instead of recomputing them for the
	 * day or month type.
	 */
	private boolean isInitData; // 是否是初始化数据操作
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.fenggu_title)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		rightBtn.setVisibility(View.GONE); // 右边的文本按钮设置隐藏
		
		// The right image button acts as the confirm action; SHOW_MODE hides it again in initData.
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.yes_icon_selector);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证日期 、时间填写有效性
				if (TextUtils.isEmpty(startDate)) {
					Toast.makeText(getApplicationContext(), R.string.fenggu_begin_date_null, Toast.LENGTH_SHORT).show();
					return;
				} else if(TextUtils.isEmpty(endDate)) {
					Toast.makeText(getApplicationContext(), R.string.fenggu_end_date_null, Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(startTime)) {
					Toast.makeText(getApplicationContext(), R.string.fenggu_begin_time_null, Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(endTime)) {
					Toast.makeText(getApplicationContext(), R.string.fenggu_end_time_null, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// When fengGu is null the copy is skipped, but sendData still runs.
				if (fengGu != null) {
					fengGu.setSettingType(fengGuControType);
					fengGu.setStartDate(startDate);
					fengGu.setEndDate(endDate);
					fengGu.setStartTime(startTime);
					fengGu.setEndTime(endTime);
					// The serial number and id come from the current device each time, so the
					// saved record is tied to that device.
					fengGu.setDeviceSn(application.getCurrDevice().getDeviceSubCode());
					fengGu.setDeviceId(application.getCurrDevice().getSubId());
				}
				
				sendData();
			}
		});
		// The center layout must be set before the findViewById calls below, since the views they
		// look up live in it.
		setCenterViewLayout(R.layout.center_layout_feng_gu_edit);
		
		dateChooseLayout = (LinearLayout) findViewById(R.id.feng_gu_date_choose_layout);
		controlType = (RadioGroup)findViewById(R.id.fenggu_control_type);
		dayRaidoBtn = (RadioButton) findViewById(R.id.fenggu_type_day);
		monthRaidoBtn = (RadioButton) findViewById(R.id.fenggu_type_month);
		ziDingYiRaidoBtn = (RadioButton) findViewById(R.id.fenggu_type_zidingyi);
		startDateTv = (TextView) findViewById(R.id.feng_gu_start_date_tv);
		endDateTv = (TextView) findViewById(R.id.feng_gu_end_date_tv);
		startTimeTv = (TextView) findViewById(R.id.feng_gu_start_time_tv);
		endTimeTv = (TextView) findViewById(R.id.feng_gu_end_time_tv);

		settingTypeTV = (TextView) findViewById(R.id.setting_type_tv);
	}
	
	protected void sendData() {
		// With control model 4, no dialog, timer or request is started.
		if(application.getControlModel()!=4){
			showLoadingDialog(this, R.string.dialog_do_action);
			// The loading dialog is closed by error() for failed actions; a successful update
			// instead ends in dataReceive action 56, which finishes the screen.
			startOverTimer();
			smartBoxManager.updateFengGu(fengGu);
		}
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		
		// Action codes: 39 is add, 41 is query and 56 is update; other actions are left to the
		// superclass.
		switch (msg.getAction()) {
		case 39: // 添加风管
			String sID = (String)msg.getArg1();
			Log.i("FengGu", "sID: " + sID);
			// Saves the id that comes back from the add request on the record being edited.
			fengGu.setSid(sID);
			break;
		case 41: // 查询风管
			List<MFengGuJieDian> fgList = (List<MFengGuJieDian>) msg.getArg1();
			Log.i("FengGu", "fgList: " + fgList);
			// Only the first matching record is kept; a null or empty list leaves the current
			// record as it is.
			if (fgList != null && !fgList.isEmpty()) {
				fengGu = fgList.get(0);
			}
			break;
		case 56: // 更新风管
			Log.d("FengGu", "data receive");
			// Saves the changed record before the screen closes.
			if(fengGu!=null)fengGu.update();
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void error(MError msg) {
		super.error(msg);
		// Failures of actions 39, 40, 41 and 56 all close the loading dialog.
		switch (msg.getAction()) {
		case 39:
		case 40:
		case 41:
		case 56:
			dissLoadingDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		
		fengGuDao = new FengGuDao();
		
		// Finds the record by the current device's sub code and sub id.
		fengGu = fengGuDao.findByDevcieSNAndBoxSn(application.getCurrDevice().getDeviceSubCode(), application.getCurrDevice().getSubId());
		
		if(fengGu.isOpenStatus()){
			controlStatus = SHOW_MODE;
		}else{
			controlStatus = EDIT_MODE;
		}

		fengGuControType = fengGu.getSettingType();
		startDate = fengGu.getStartDate();
		endDate = fengGu.getEndDate();
		startTime = fengGu.getStartTime();
		endTime = fengGu.getEndTime();
		
		String[] settingType = getResources().getStringArray(R.array.fenggu_setting_type);
		
		Log.i("SettingType", "fengGuControType: " + fengGuControType);
		// 1:天 2:月 3:自定义
		switch (fengGuControType) {
		case 1:
			// The label index is the type minus one; for example, type 2 shows settingType[1].
			settingTypeTV.setText(settingType[0]);
			dayRaidoBtn.setChecked(true);
			startDate = DateUtil.getCurrFengGuDate();
			endDate = DateUtil.getCurrFengGuDate();
			setViewGone(dateChooseLayout);
			break;
		case 2:
			settingTypeTV.setText(settingType[1]);
			setViewGone(dateChooseLayout);
			startDate = DateUtil.getFirstDayOfMonth();
			endDate = DateUtil.getEndDayOfMonth();
			monthRaidoBtn.setChecked(true);
			break;
		case 3:
			settingTypeTV.setText(settingType[2]);
			setViewVisable(dateChooseLayout);
			ziDingYiRaidoBtn.setChecked(true);
			break;
		default:
			break;
		}
		
		String startDateS = "";
		String endDateS = "";
		// The date fields show the stored dates from the record, not the values just computed for
		// the day or month type.
		if (!TextUtils.isEmpty(fengGu.getStartDate())) {
			startDateS = fengGu.getStartDate().replaceAll("-", "-");
		}
		if (!TextUtils.isEmpty(fengGu.getEndDate())) {
			endDateS = fengGu.getEndDate().replaceAll("-", "-");
		}
		startDateTv.setText(startDateS);
		endDateTv.setText(endDateS);
		startTimeTv.setText(fengGu.getStartTime());
		endTimeTv.setText(fengGu.getEndTime());

		isInitData = true;
		
		if (isInitData) {
			isInitData = false;
		}
		// onClick and onResume use mNumberPicker, so it must be created here before they run.
		mNumberPicker = new MNumberPicker(getApplicationContext());
		Display display = getWindowManager().getDefaultDisplay();
		
		// The picker is built from the default display and added to centerLayout.
		mNumberPicker.initNumberPicker(display, getLayoutInflater(), centerLayout);
		
		switch (controlStatus) {
		// Read-only view: type choice and confirm are hidden, the type label is shown and the four
		// fields stop taking input.
		case SHOW_MODE:
			setViewGone(controlType);
			setViewGone(rightImgBtn);
			setViewVisable(settingTypeTV);
			
			setEditTextReadOnly(startDateTv);
			setEditTextReadOnly(endDateTv);
			setEditTextReadOnly(startTimeTv);
			setEditTextReadOnly(endTimeTv);
			
			break;
		case EDIT_MODE:
			setViewGone(settingTypeTV);
			setViewVisable(controlType);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initListener() {
		super.initListener();

		startDateTv.setOnClickListener(this);
		endDateTv.setOnClickListener(this);
		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);
		
		// Picking a type updates fengGuControType and, for day or month, also recomputes the
		// dates.
		controlType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.fenggu_type_day:
					fengGuControType = 1;
					if (!isInitData) {
						startDate = DateUtil.getCurrFengGuDate();
						endDate = DateUtil.getCurrFengGuDate();
					}
					setViewGone(dateChooseLayout);
					break;
				case R.id.fenggu_type_month:
					fengGuControType = 2;
					if (!isInitData) {
						startDate = DateUtil.getFirstDayOfMonth();
						endDate = DateUtil.getEndDayOfMonth();
					}
					setViewGone(dateChooseLayout);
					break;
				case R.id.fenggu_type_zidingyi:
					setViewVisable(dateChooseLayout);
					// Custom shows whatever startDate and endDate hold now; after switching from
					// the day type that is today's date.
					startDateTv.setText(startDate);
					endDateTv.setText(endDate);
					fengGuControType = 3;
					break;

				default:
					break;
				}
				Log.i("FengGuData", "startDate: " + startDate + " endDate: " + endDate);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// In SHOW_MODE, taps on the fields are ignored after the superclass has handled them.
		if (controlStatus == SHOW_MODE) {
			return;
		}
		
		// 1:日期选择 2:时间选择
		switch (v.getId()) {
		// Mode 1 opens the date picker and mode 2 opens the time picker.
		case R.id.feng_gu_start_date_tv:
			lastClickID = R.id.feng_gu_start_date_tv;
			mNumberPicker.showNumberPicker(1);
			break;
		case R.id.feng_gu_end_date_tv:
			lastClickID = R.id.feng_gu_end_date_tv;
			mNumberPicker.showNumberPicker(1);
			break;
		case R.id.feng_gu_start_time_tv:
			lastClickID = R.id.feng_gu_start_time_tv;
			mNumberPicker.showNumberPicker(2);
			break;
		case R.id.feng_gu_end_time_tv:
			lastClickID = R.id.feng_gu_end_time_tv;
			mNumberPicker.showNumberPicker(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateDate(int year, int month, int day) {
		// Both strings use the same format; for example, month 3 and day 7 give the year followed
		// by -03-07.
		String dateValue = getShowDate(false, year, month, day);
		String showDate = getShowDate(true, year, month, day);
		if (!TextUtils.isEmpty(dateValue)) {
			// Only the two date fields take date results; any other lastClickID drops them.
			switch (lastClickID) {
			case R.id.feng_gu_start_date_tv:
				startDateTv.setText(showDate);
				startDate = dateValue;
				break;
			case R.id.feng_gu_end_date_tv:
				endDateTv.setText(showDate);
				endDate = dateValue;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Pads month and day below 10 with a leading zero; the year is added as given.
	 */
	private String getShowDate(boolean show, int year, int month, int day) {
		String temp = "-";
		if (show) {
			temp = "-";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(year).append(temp);
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month).append(temp);
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);
		Log.i("DataStr", sb.toString());
		return sb.toString();
	}

	@Override
	public void updateTime(int hour, int minte) {
		// Builds HH:mm; for example, hour 9 and minute 5 give 09:05.
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");
		if (minte < 10) {
			sb.append("0");
		}
		sb.append(minte);
		switch (lastClickID) {
		case R.id.feng_gu_start_time_tv:
			// Compares only when the other end is already set; a start time equal to or after the
			// end time is refused and kept out of the field.
			if (!TextUtils.isEmpty(endTime)) {
				Date startTimeD = DateUtil.getTargetTime(sb.toString(), "HH:mm");
				Date endTimeD = DateUtil.getTargetTime(endTime, "HH:mm");
				if (startTimeD.compareTo(endTimeD) >= 0) {
					Toast.makeText(getApplicationContext(), R.string.begin_end, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			startTime = sb.toString();
			startTimeTv.setText(sb.toString());
			break;
		case R.id.feng_gu_end_time_tv:
			// An end time equal to or before the start time is refused.
			if (!TextUtils.isEmpty(startTime)) {
				Date endTimeD = DateUtil.getTargetTime(sb.toString(), "HH:mm");
				Date startTimeD = DateUtil.getTargetTime(startTime, "HH:mm");
				if (startTimeD.compareTo(endTimeD) >= 0) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			endTime = sb.toString();    
			endTimeTv.setText(sb.toString());
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Callbacks are registered only while the screen is resumed; results picked while it is
		// paused are not delivered.
		mNumberPicker.setNumberReceive(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mNumberPicker.setNumberReceive(null);
	}

	@Override
	public boolean checkCanDiss(int type, Object... objs) {
		// Unknown types return false, so the picker is not allowed to close.
		boolean isPass = false;
		switch (type) {
		case 1: // 日期
			isPass = checkDate(objs);
			break;
		case 2: // 时间
			isPass = checkTime(objs);
			break;

		default:
			break;
		}
		return isPass;
	}
	
	/**
	 *  @param objs  hour minute parameter 
	 *  @return whether the selected time is valid
	 */
	private boolean checkTime(Object[] objs) {
		// objs must hold Integers in the order hour, minute, or the casts fail.
		int hour = (Integer) objs[0];
		int minte = (Integer) objs[1];

		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");
		if (minte < 10) {
			sb.append("0");
		}
		sb.append(minte);
		// Uses the same start-before-end rule as updateTime, so a time that passes here also
		// passes there.
		switch (lastClickID) {
		case R.id.feng_gu_start_time_tv:
			if (!TextUtils.isEmpty(endTime)) {
				Date startTimeD = DateUtil.getTargetTime(sb.toString(), "HH:mm");
				Date endTimeD = DateUtil.getTargetTime(endTime, "HH:mm");
				if (startTimeD.compareTo(endTimeD) >= 0) {
					Toast.makeText(getApplicationContext(), R.string.begin_end, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			break;
		case R.id.feng_gu_end_time_tv:
			if (!TextUtils.isEmpty(startTime)) {
				Date endTimeD = DateUtil.getTargetTime(sb.toString(), "HH:mm");
				Date startTimeD = DateUtil.getTargetTime(startTime, "HH:mm");
				if (startTimeD.compareTo(endTimeD) >= 0) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			break;

		default:
			break;
		}
		
		return true;
	}

	/**
	 *  @param objs  year month day parameter 
	 *  @return whether the selected date is valid
	 */
	private boolean checkDate(Object[] objs) {
		// objs must hold Integers in the order year, month, day.
		int year = (Integer) objs[0];
		int month = (Integer) objs[1];
		int day = (Integer) objs[2];
		
		String dateValue = getShowDate(false, year, month, day);
		if (TextUtils.isEmpty(dateValue)) {
			return false;
		}

		switch (lastClickID) {
		case R.id.feng_gu_start_date_tv:
			// A start date after the end date is refused; equal dates pass, unlike equal times.
			if (!TextUtils.isEmpty(endDate)) {
				Date startDateD = DateUtil.getTargetTime(dateValue, "yyyy-MM-dd");
				Date endDateD = DateUtil.getTargetTime(endDate, "yyyy-MM-dd");
				if (startDateD.after(endDateD)) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			break;
		case R.id.feng_gu_end_date_tv:
			if (!TextUtils.isEmpty(startDate)) {
				Date endDateD = DateUtil.getTargetTime(dateValue, "yyyy-MM-dd");
				Date startDateD = DateUtil.getTargetTime(startDate, "yyyy-MM-dd");
				// This compares against the start of today, so an end date before today is
				// refused with begin_end_2.
				Calendar todayCal = Calendar.getInstance();
				todayCal.set(Calendar.HOUR_OF_DAY, 0);
				todayCal.set(Calendar.MINUTE, 0);
				todayCal.set(Calendar.SECOND, 0);
				todayCal.set(Calendar.MILLISECOND, 0);
				Date currD = todayCal.getTime();
				// End before start is checked first, so its message shows even when the end date
				// is also in the past.
				if (startDateD.after(endDateD)) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT).show();
					return false;
				} else if (currD.after(endDateD)) {
					Toast.makeText(getApplicationContext(), R.string.begin_end_2, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			break;

		default:
			break;
		}
		return true;
	}
}
