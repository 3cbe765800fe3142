/*
 * Screen that adds, views, edits or deletes one MZhiLingJi record, with the mode and the record
 * taken from the launching intent. initData fills the name, date and time fields from the record,
 * or creates a new record bound to the current device. Tapping a date or time field opens an
 * MNumberPicker: checkCanDiss vets the chosen value first, then updateDate or updateTime writes it
 * back, and lastClickId tells all of these which field was tapped. The right button validates the
 * fields, copies them into the record and sends it through smartBoxManager under a loading dialog
 * and a timeout timer. dataReceive and error close that dialog and timer for actions 42 to 44.
 */
package com.velrotro.mideachina.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MZhiLingJi;
import com.velrotro.mideachina.listener.MNumberReceive;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.MNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改和删除及查看
 */
public class ZhiLingEditActivity extends SimpleActivity implements MNumberReceive {

	/**
	 * These mode values arrive in the "EXTRA_ZhiLing_ACTION" intent extra. sendData also uses them
	 * to pick the request: add, update or delete.
	 */
	public static final int ZHILING_ADD = 0; // 增加

	public static final int ZHILING_SHOW = 1; // 查看

	public static final int ZHILING_EDIT = 2; // 修改

	public static final int ZHILING_Delete = 3; // 删除

	/**
	 * Mode of the screen. It stays ZHILING_ADD when the intent is null or has no action extra. It
	 * decides which fields are read-only, which pickers open and whether validation runs.
	 */
	private int currPageStatus = ZHILING_ADD;

	private EditText zhiLingName;

	private Button deleteBtn; // 删除智控按钮

	private TextView startDateTv; // 起作用的日期

	private TextView startTimeTv; // 开始时间

	private TextView endTimeTv; // 结束时间

	private TextView startActionDateTv; // 开始日期

	private TextView endActionDateTv; // 结束日期
	// 以上是id

	private MZhiLingJi currYuYue; // 当前设置的真零极

	/**
	 * Name taken from an existing record in initData. The right button reads the name from the
	 * EditText, not from this field.
	 */
	private String zhilingName;

	/**
	 * Date part in year-month-day form. Its time-of-day partners startTime and endTime are joined
	 * to it when the record is saved.
	 */
	private String startDate; // 日期

	/**
	 * Kept with seconds, such as 08:30:00, because checkTime parses it with the HH:mm:ss pattern.
	 */
	private String startTime; // 开始时间

	private String endTime; // 结束时间

	private String startActionDate; // 开始日期

	private String endActionDate; // 结束日期

	private String endDate;
	// 以上是值

	private MNumberPicker mNumberPicker; // 数字选择对话框

	/**
	 * Id of the last tapped date or time field. A tap in a mode that opens no picker does not
	 * change it.
	 */
	private int lastClickId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The mode and the record are read before super.onCreate is called, so both are already
		// set when the superclass starts its own setup.
		Intent intent = getIntent();
		if (intent != null) {
			currPageStatus = intent.getIntExtra("EXTRA_ZhiLing_ACTION", ZHILING_ADD);
			currYuYue = (MZhiLingJi) intent.getSerializableExtra("EXTRA_ZhiLing_SSID");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setBackgroundResource(R.drawable.yes_icon_selector);
		initRightBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order of these checks decides which toast appears: name, learn date, action
				// start date, action end date, start time, end time. The first empty value shows
				// its toast and stops the save. Delete mode skips all of them.
				Log.i("YuYue", currYuYue.toString());
				String zhiLingNameStr = zhiLingName.getText().toString();
				if (currPageStatus != ZHILING_Delete) {
					if (TextUtils.isEmpty(zhiLingNameStr)) {
						Toast.makeText(getApplicationContext(), R.string.zhiling_null, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (TextUtils.isEmpty(startDate)) {
						Toast.makeText(getApplicationContext(), R.string.learn_date_null, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (TextUtils.isEmpty(startActionDate)) {
						Toast.makeText(getApplicationContext(), R.string.do_begin_date_null,
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(endActionDate)) {
						Toast.makeText(getApplicationContext(), R.string.do_end_date_null,
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(startTime)) {
						Toast.makeText(getApplicationContext(), R.string.learn_begin_date_null,
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(endTime)) {
						Toast.makeText(getApplicationContext(), R.string.learn_end_date_null, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				// 设置值
				currYuYue.setName(zhiLingNameStr);
				// Both stored times are built from the single learn date plus a space plus a time
				// with seconds, in the form yyyy-MM-dd HH:mm:ss. initData later splits that form
				// on the space.
				currYuYue.setStartDate(startActionDate);
				currYuYue.setEndDate(endActionDate);
				currYuYue.setStartTime(startDate + " " + startTime);
				currYuYue.setEndTime(startDate + " " + endTime);
				sendData(currPageStatus);
			}
		});
		setCenterViewLayout(R.layout.center_layout_zhiling_edit); // 设置智控的界面
		zhiLingName = (EditText) findViewById(R.id.zhiling_name_tv); // 智控的名称
		startDateTv = (TextView) findViewById(R.id.zhiling_start_date_tv); // 学习日期

		startTimeTv = (TextView) findViewById(R.id.zhiling_start_time_tv); // 开始时间

		endTimeTv = (TextView) findViewById(R.id.zhiling_end_time_tv);

		// 布置成功之后还有，开始日期结束日期

		startActionDateTv = (TextView) findViewById(R.id.zhiling_start_action_date_tv);
		endActionDateTv = (TextView) findViewById(R.id.zhiling_end_action_date_tv);

		deleteBtn = (Button) findViewById(R.id.delete_zhiling_btn); // 删除的按钮
		// ADD hides the delete button. EDIT locks only the action dates. SHOW hides the confirm
		// button and locks every field. onClick keeps these limits as well: date pickers open only
		// in ADD mode, and time pickers open in any mode except SHOW.
		switch (currPageStatus) {
		case ZHILING_ADD:
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.add_zhiling))); // 标准的句子都需要转换
			deleteBtn.setVisibility(View.GONE);
			getResources().getColor(R.color.ac_blue);
			break;
		case ZHILING_EDIT:
			getResources().getColor(R.color.ac_blue); // 修改的处理
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.edit_zhiling)));
			deleteBtn.setVisibility(View.VISIBLE);
			setEditTextReadOnly(startActionDateTv); // 设置开始的日期
			setEditTextReadOnly(endActionDateTv);
			break;
		case ZHILING_SHOW:
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.look_zhiling)));
			setViewGone(rightBtn);

			setEditTextReadOnly(startActionDateTv);
			setEditTextReadOnly(endActionDateTv);

			setEditTextReadOnly(zhiLingName);
			setEditTextReadOnly(startTimeTv);
			setEditTextReadOnly(endTimeTv);
			setEditTextReadOnly(startDateTv);
			deleteBtn.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 发送信息数据
	 */
	public void sendData(int action) {
		// The dialog and the timer start before the request. They are stopped only in dataReceive
		// or error, for action codes 42, 43 or 44.
		showLoadingDialog(this, R.string.dialog_do_action);
		startOverTimer();
		switch (action) {
		case ZHILING_ADD:
			smartBoxManager.addZhiLing(currYuYue);
			break;
		case ZHILING_EDIT:
			smartBoxManager.updateZhiLing(currYuYue);
			break;
		case ZHILING_Delete:
			smartBoxManager.deleteZhiLing(currYuYue);
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// For an existing record, each stored time is split on the space. The part before it
		// becomes startDate, and only the part after it is kept from the end time. For display, a
		// time longer than 6 characters loses its last 3, so 08:30:00 shows as 08:30 while the
		// field keeps 08:30:00. A missing time, or the text "null", leaves the value empty.
		if (currPageStatus != ZHILING_ADD) {
			zhilingName = currYuYue.getName();
			startActionDate = currYuYue.getStartDate();
			endActionDate = currYuYue.getEndDate();
			String startTimeStr = currYuYue.getStartTime();
			String endTimeStr = currYuYue.getEndTime();
			if (TextUtils.isEmpty(startTimeStr) || "null".equals(startTimeStr)) {
				startDate = "";
				startTime = "";
			} else {
				String[] split = startTimeStr.split(" ");
				startDate = split[0];
				String time = split[1];

				// 显示时需要将最后的秒去掉，startTime 保留秒（checkTime 按 HH:mm:ss 解析）
				if (time.length() > 6) {
					time = time.substring(0, time.length() - 3);
				}
				startTime = split[1];
				startTimeTv.setText(time);
			}
			if (TextUtils.isEmpty(endTimeStr) || "null".equals(endTimeStr)) {

				endTime = "";
			} else {
				String[] split = endTimeStr.split(" ");
				String time = split[1];

				// 显示时需要将最后的秒去掉，endTime 保留秒（checkTime 按 HH:mm:ss 解析）
				if (time.length() > 6) {
					time = time.substring(0, time.length() - 3);
				}
				endTime = split[1];
				endTimeTv.setText(time);
			}
		} else {
			// A new record gets the current device's sub code and a status of "1". Its other
			// values are filled on save.
			currYuYue = new MZhiLingJi(); // 新增
			currYuYue.setDeviceSn(application.getCurrDevice().getDeviceSubCode());
			currYuYue.setCurrStatus(String.valueOf(1));
		}
		String statDateShow = "";
		String endActionDateShow = "";
		String startActionDateShow = "";
		// Stored dates may use dots. They are shown with dashes instead, so year.month.day appears
		// as year-month-day.
		if (!TextUtils.isEmpty(startDate)) {
			statDateShow = startDate.replaceAll("[.]", "-");
		}

		if (!TextUtils.isEmpty(startActionDate)) {
			startActionDateShow = startActionDate.replaceAll("[.]", "-");
		}

		if (!TextUtils.isEmpty(endActionDate)) {
			endActionDateShow = endActionDate.replaceAll("[.]", "-");
		}

		zhiLingName.setText(zhilingName);
		startDateTv.setText(statDateShow);
		startActionDateTv.setText(startActionDateShow); // 设置具体的值
		endActionDateTv.setText(endActionDateShow);

		// The picker is built here, but it gets its receiver only in onResume.
		mNumberPicker = new MNumberPicker(getApplicationContext());
		Display display = getWindowManager().getDefaultDisplay();
		mNumberPicker.initNumberPicker(display, getLayoutInflater(), centerLayout);
	}

	/**
	 * Parses with the pattern yyyy-MM-dd hh:mm. It returns null after printing the stack trace
	 * when the text does not match.
	 */
	public static Date getTargetTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		Date parse = null;
		try {
			parse = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parse;
	}

	@Override
	protected void initListener() {
		super.initListener();
		deleteBtn.setOnClickListener(new View.OnClickListener() { // 删除的按钮

					@Override
					public void onClick(View v) {
						sendData(ZHILING_Delete);
					}
				});
		// All five date and time fields share this activity's onClick, which routes them by view
		// id.
		startDateTv.setOnClickListener(this); // 具体的值

		startTimeTv.setOnClickListener(this);

		endTimeTv.setOnClickListener(this);

		startActionDateTv.setOnClickListener(this);
		endActionDateTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.zhiling_start_date_tv:
		case R.id.zhiling_start_action_date_tv: // 开始时间
		case R.id.zhiling_end_action_date_tv: // 结束时间
			hideSoftInput();
			if (currPageStatus == ZHILING_ADD) {
				lastClickId = v.getId();
				// 1: 日期选择
				mNumberPicker.showNumberPicker(1);
			}
			break;
		case R.id.zhiling_start_time_tv:
		case R.id.zhiling_end_time_tv:
			hideSoftInput();
			if (currPageStatus != ZHILING_SHOW) {
				lastClickId = v.getId();
				// 2: 时间选择
				mNumberPicker.showNumberPicker(2);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is set on resume and cleared on pause, so picker results reach this
		// activity only while it is in the foreground.
		mNumberPicker.setNumberReceive(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mNumberPicker.setNumberReceive(null);
	}

	@Override
	public void updateDate(int year, int month, int day) {
		// Both calls build the same zero-padded year-month-day string. The target field is chosen
		// by lastClickId, and any other id changes nothing.
		String dateValue = getShowDate(false, year, month, day);
		String showDate = getShowDate(true, year, month, day);
		switch (lastClickId) {
		case R.id.zhiling_start_date_tv:
			startDateTv.setText(showDate);
			startDate = dateValue;
			break;
		case R.id.zhiling_start_action_date_tv: // 设置布置的时间
			startActionDateTv.setText(showDate);
			startActionDate = dateValue;
			break;
		case R.id.zhiling_end_action_date_tv:
			endActionDateTv.setText(showDate);
			endActionDate = dateValue;
			break;
		}
	}

	@Override
	public void updateTime(int hour, int minte) {
		// Hour and minute are padded to two digits each, so hour 8 and minute 5 give 08:05. That
		// is what the field shows. The stored value adds :00 to match the HH:mm:ss form used by
		// checkTime and initData.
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
		switch (lastClickId) {
		case R.id.zhiling_start_time_tv:
			startTime = sb.toString() + ":00";
			startTimeTv.setText(sb.toString());
			break;

		case R.id.zhiling_end_time_tv:
			endTime = sb.toString() + ":00";
			endTimeTv.setText(sb.toString());
			break;
		}
	}

	/**
	 * 得到显示得到时间的字符串
	 */
	private String getShowDate(boolean isPoint, int year, int month, int day) {
		// Month 5 and day 3 become 05 and 03, joined to the year with dashes. The result is never
		// empty.
		String temp = "-";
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
		return sb.toString();
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// Add success: the sid returned in arg1 is stored on the record before the screen closes.
		case 42: // 提交成功
			stopTimerAndLoadingDialog();
			String sID = (String) msg.getArg1();
			Log.i("YuYue", "sID: "+sID);
			currYuYue.setSid(sID);
			Toast.makeText(getApplicationContext(), R.string.title_add_devcie, Toast.LENGTH_SHORT)
					.show();
			onBackPressed();
			break;
		case 43: // 编辑成功
		case 44: // 删除成功
			Toast.makeText(getApplicationContext(), R.string.toast_aciton_success, Toast.LENGTH_SHORT)
					.show();
			stopTimerAndLoadingDialog();
			onBackPressed();
			break;
		}
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		case 42:
		case 43:
		case 44:
			stopTimerAndLoadingDialog();
			break;
		}
	}

	@Override
	public boolean checkCanDiss(int type, Object... objs) {
		boolean isDiss = true;
		switch (type) {
		case 1:
			isDiss = checkDate(objs);
			break;
		case 2:
			isDiss = checkTime(objs);
			break;
		}
		return isDiss;
	}

	private boolean checkTime(Object[] objs) {
		// objs holds the hour, then the minute, as Integers. They are formatted just as updateTime
		// does, so the checked value is the same one that would be stored.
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
		switch (lastClickId) {
		case R.id.zhiling_start_time_tv:
			// A start time is accepted only when it is strictly before an end time that is already
			// set. Equal times are rejected.
			if (!TextUtils.isEmpty(endTime)) {
				Date startTimeD = DateUtil.getTargetTime(
						sb.toString() + ":00", "HH:mm:ss");
				Date endTimeD = DateUtil.getTargetTime(endTime, "HH:mm:ss");
				if (startTimeD.compareTo(endTimeD) >= 0) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
			break;
		case R.id.zhiling_end_time_tv:
			if (!TextUtils.isEmpty(startTime)) {
				String endTimeTemp = sb.toString() + ":00";
				Date endTimeD = DateUtil.getTargetTime(endTimeTemp, "HH:mm:ss");
				Date startTimeD = DateUtil.getTargetTime(startTime, "HH:mm:ss");
				
				// currD is cut down to time of day by formatting it and parsing it back, so it can
				// be compared with the parsed HH:mm:ss times. currDateD keeps the full current
				// moment.
				Date currD = new Date(System.currentTimeMillis());
				Date currDateD = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				currD = DateUtil.getTargetTime(sdf.format(currD), "HH:mm:ss");
				//当前时间
				Log.i("DateString", "endTimeTemp: "+endTimeTemp+" startTime: "+startTime);
				Log.i("DateString", "endTimeD: "+endTimeD.toLocaleString()+" startTimeD: "+startTimeD.toLocaleString());
				Log.i("DateString", "COMPAR: "+endTimeD.compareTo(startTimeD));
				Log.i("DateString", "currD: "+currD.toLocaleString());
				Log.i("DateString", "COMPAR: "+endTimeD.compareTo(currD));
				boolean isBeforeToday = false;
				// startDate is parsed at midnight, so today's date, or any earlier date, counts as
				// not after now.
				if (!TextUtils.isEmpty(startDate)) {
					Date startDateD = DateUtil.getTargetTime(startDate, "yyyy-MM-dd");
					if (startDateD.compareTo(currDateD) <= 0) {
						isBeforeToday = true;
					}
				}
				
				// The end time must be strictly after the start time. When the learn date is today
				// or earlier, the end time must also be after the current time of day. For
				// example, at 14:00 on the learn date an end time of 13:30 is rejected.
				if (endTimeD.compareTo(startTimeD)<=0) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
				//结束时间不能比当前时间还早
				if (endTimeD.compareTo(currD)<=0 && isBeforeToday) {
					Toast.makeText(getApplicationContext(), R.string.end_before_begin, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
			break;
		}
		return true;
	}

	private boolean checkDate(Object[] objs) {
		int year = (Integer) objs[0];
		int month = (Integer) objs[1];
		int day = (Integer) objs[2];
		String dateValue = getShowDate(false, year, month, day);
		if (TextUtils.isEmpty(dateValue)) {
			return false;
		}
		switch (lastClickId) {
		case R.id.zhiling_start_date_tv:
			// The current date is reduced to midnight the same way as the chosen date. A learn
			// date of today therefore passes, and only earlier dates are rejected.
			Date startDateDa = DateUtil.getTargetTime(dateValue, "yyyy-MM-dd");
			Date currDate = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			currDate = DateUtil.getTargetTime(sdf.format(currDate), "yyyy-MM-dd");
			int compareTo = startDateDa.compareTo(currDate);
			Log.i("ZhiLing", "compare : " + compareTo+" startDateDa: "+startDateDa+" currDate: "+currDate);
			if (compareTo < 0) {
				// 不能在今天之前
				Toast.makeText(getApplicationContext(), R.string.time_not_yesterday, Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			break;
		case R.id.zhiling_start_action_date_tv: // 设置布置的时间
			// Here the chosen date at midnight is compared with the full current moment, so today
			// and any earlier date are both rejected. Tomorrow is the first date accepted.
			Date startDateDa1 = DateUtil.getTargetTime(dateValue, "yyyy-MM-dd");
			Date currDD = new Date(System.currentTimeMillis());
			if (startDateDa1.compareTo(currDD) <= 0) {
				Toast.makeText(getApplicationContext(), R.string.do_after_today, Toast.LENGTH_SHORT)
						.show();
				// 有不可当天()和之前的限制
				return false;
			}
			break;
		case R.id.zhiling_end_action_date_tv:
			// The end date is checked only once a start date is set. It may equal the start date
			// but not come before it.
			if (!TextUtils.isEmpty(startActionDate)) {
				Date endDateD = DateUtil.getTargetTime(dateValue, "yyyy-MM-dd");
				Date startDateD = DateUtil.getTargetTime(startActionDate, "yyyy-MM-dd");
				if (startDateD.compareTo(endDateD) > 0) {
					Toast.makeText(getApplicationContext(), R.string.error_toast_end_date, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
			break;
		}
		return true;
	}
}
