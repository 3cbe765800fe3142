/*
 * Edits one appointment (MYuYue) for the current device. The launching intent picks the mode and,
 * outside add mode, supplies the record. initData copies that record into the isOpen, isRepeate,
 * time and weekDay fields and onto the widgets, and the listeners keep those fields in step as the
 * user changes switches, checkboxes or the picked time. The confirm button writes the fields back
 * into currYuYue, and sendData passes it to smartBoxManager while a loading dialog and timeout
 * timer run. dataReceive or error later stop the dialog and timer, and a success reply closes the
 * screen.
 */
package com.velrotro.mideachina.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MYuYue;
import com.velrotro.mideachina.listener.MNumberReceive;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.MNumberPicker;

import java.util.Date;

public class YuYueEditActivity extends SimpleActivity implements MNumberReceive{

	/**
	 * Modes read from EXTRA_YuYue_ACTION and actions handed to sendData; YuYue_Delete is used only
	 * as an action, from the delete button.
	 */
	public static final int YuYue_ADD = 0;
	public static final int YuYue_SHOW  = 1;
	public static final int YuYue_EDIT		= 2;
	public static final int YuYue_Delete		= 3;
	
	private int currPageStatus = 0;		//0:添加预约页面状态  1:查看预约页面状态   2: 编辑预约页面状态
	
	private RelativeLayout yuYueTimeLayout;
	private TextView showTimeTv, openStatusShowTv,repeateStatusShowTv;
	private ToggleButton airOpenSw, repeatSw;
	private Button deleteBtn;
	
	private boolean isOpen;		//开或关
	private boolean isRepeate;	//是否重复
	
	private CheckBox w1,w2,w3,w4,w5,w6,w7;
	
	/**
	 * One flag per day. Index 0 is driven by checkbox week_7 and indexes 1–6 by week_1–week_6, and
	 * each index is a character position in the stored week string.
	 */
	private boolean [] weekDay = new boolean[7];
	
	/**
	 * In add mode initData replaces this with a new record; in any other mode it must come
	 * non-null from the intent, because initData reads it directly.
	 */
	private MYuYue currYuYue;
	private MNumberPicker mNumberPicker;
	/**
	 * Appointment time in HH:mm form, e.g. 07:05; it is written into the record only when the user
	 * saves.
	 */
	private String time;
	
	private boolean isSendData = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the mode and record are already set if the
		// base class builds the screen during onCreate.
		Intent intent = getIntent();
		if(intent != null ) {
			currPageStatus = intent.getIntExtra("EXTRA_YuYue_ACTION", YuYue_ADD);
			currYuYue = (MYuYue) intent.getSerializableExtra("EXTRA_YuYue_SSID");
		} 
		super.onCreate(savedInstanceState);
	};
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.add_yuyue)));
		initLeftBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.yes_icon_selector);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String weekData = getWeekData();
				// A week string with no '1', such as 0000000, is refused with a toast, and nothing
				// is written or sent.
				if(!weekData.contains("1")) {
					Toast.makeText(getApplicationContext(), R.string.error_yuyue_no_xingqi, 0).show();
				} else {
					currYuYue.setAirControlStatus(isOpen);
					currYuYue.setRepeate(isRepeate);
					currYuYue.setTime(time);
					currYuYue.setXingQi(weekData);
					
					Log.i("YuYue", currYuYue.toString());
					// View mode has no save action of its own, so saving from it updates the
					// record just as edit mode does.
					sendData(currPageStatus == YuYue_SHOW ? YuYue_EDIT : currPageStatus);
				}
			}
		});
		
		setCenterViewLayout(R.layout.yuyue_edit_layout);
		
		yuYueTimeLayout = (RelativeLayout) findViewById(R.id.yuyue_time_layout);
		showTimeTv = (TextView) findViewById(R.id.yueyue_time_tv);
		openStatusShowTv = (TextView) findViewById(R.id.yuyue_open_show_tv);
		repeateStatusShowTv = (TextView) findViewById(R.id.yuyue_repeate_shwo_tv);
		airOpenSw = (ToggleButton) findViewById(R.id.yuyue_air_status_switch);
		repeatSw = (ToggleButton) findViewById(R.id.yuyue_repeate_switch);
		deleteBtn = (Button) findViewById(R.id.delete_yuyue_btn);
		
		w1 = (CheckBox) findViewById(R.id.week_1);
		w2 = (CheckBox) findViewById(R.id.week_2);
		w3 = (CheckBox) findViewById(R.id.week_3);
		w4 = (CheckBox) findViewById(R.id.week_4);
		w5 = (CheckBox) findViewById(R.id.week_5);
		w6 = (CheckBox) findViewById(R.id.week_6);
		w7 = (CheckBox) findViewById(R.id.week_7);
		
		// White remains only for a mode other than add, view or edit; those three all switch to
		// ac_blue.
		int textColor = Color.WHITE;
		switch (currPageStatus) {
		case YuYue_ADD:		//添加页面友情处理
				setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.add_yuyue)));
				deleteBtn.setVisibility(View.GONE);
				setViewGone(openStatusShowTv);
				setViewGone(repeateStatusShowTv);
				textColor = getResources().getColor(R.color.ac_blue);
			
			break;
		case YuYue_SHOW:	//查看页面友情处理
		case YuYue_EDIT:
				textColor = getResources().getColor(R.color.ac_blue);
				setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.yuyue_edit)));
				setViewGone(openStatusShowTv);
				setViewGone(repeateStatusShowTv);
				deleteBtn.setVisibility(View.VISIBLE);
			break;
		}
		showTimeTv.setTextColor(textColor);
		openStatusShowTv.setTextColor(textColor);
		repeateStatusShowTv.setTextColor(textColor);
		
	}
	
	/**
	 * Shows the loading dialog and starts the timeout timer before dispatching, so the wait is
	 * ended by the reply in dataReceive or error, or by the timer. An action other than add, edit
	 * or delete sends nothing but still starts the dialog and timer.
	 */
	public void sendData(int action) {
		showLoadingDialog(this, R.string.dialog_do_action);
		startOverTimer();
		switch (action) {
		case YuYue_ADD:
			smartBoxManager.addYuYue(currYuYue);
			break;
		case YuYue_EDIT:
			smartBoxManager.updateYuYue(currYuYue);
			break;
		case YuYue_Delete:
			smartBoxManager.deleteYuYue(currYuYue);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// Outside add mode the fields come from the passed record. In add mode a fresh record is
		// tied to the current device and the time defaults to now, while both switches and all
		// seven days stay false.
		if(currPageStatus != YuYue_ADD) {
			isOpen = currYuYue.isAirControlStatus();
			isRepeate = currYuYue.isRepeate();
			time = currYuYue.getTime();
			initWeekData(currYuYue.getXingQi());
		} else {
			currYuYue = new MYuYue();
			currYuYue.setDeviceSn(application.getCurrDevice().getDeviceSubCode());
			currYuYue.setDeviceId(application.getCurrDevice().getSubId());
			
			String currentTime = DateUtil.getCurrentTime("HH:mm");
			time = currentTime;
		}
		
		isSendData = false;
		airOpenSw.setChecked(isOpen);
		repeatSw.setChecked(isRepeate);
		
		String openStr =  isOpen ? getString(R.string.yuyue_open)
								 : getString(R.string.yuyue_close);
		String s = isRepeate ? getString(R.string.yuyue_open)
							: getString(R.string.yuyue_close);
		openStatusShowTv.setText(openStr);
		repeateStatusShowTv.setText(s);
		
		showTimeTv.setText(time);
		
		// week_1–week_6 show indexes 1–6 and week_7 shows index 0, the same mapping the week
		// listener in initListener uses.
		w1.setChecked(weekDay[1]);
		w2.setChecked(weekDay[2]);
		w3.setChecked(weekDay[3]);
		w4.setChecked(weekDay[4]);
		w5.setChecked(weekDay[5]);
		w6.setChecked(weekDay[6]);
		w7.setChecked(weekDay[0]);
		isSendData = true;
		
		
		// The picker is built here, and onResume relies on that when it registers this activity as
		// the receiver.
		mNumberPicker = new MNumberPicker(getApplicationContext());
		Display display = getWindowManager().getDefaultDisplay();
		mNumberPicker.initNumberPicker(display, getLayoutInflater(), centerLayout);
	}
	
	/**
	 * Sets weekDay[i] from character i of the stored string: '1' checks the day and any other
	 * character clears it. For example, "1000001" checks indexes 0 and 6, and indexes past the end
	 * of a shorter string keep their current value.
	 */
	private void initWeekData(String weekStr) {
		for(int i = 0; i < weekStr.length(); i++) {
			boolean isCheck = false;
			if(String.valueOf(weekStr.charAt(i)).equals("1")) {
				isCheck = true;
			}
			weekDay[i] = isCheck;
		}
	}
/**
 * Does the reverse of initWeekData, writing one character per weekDay slot, so the result is
 * always seven characters long. For example, with indexes 1 and 3 checked it returns "0101000".
 */
private String getWeekData(){
		
		StringBuffer sb = new StringBuffer();
		sb.toString();
		for(int i = 0; i< weekDay.length; i++) {
			boolean isCheck = weekDay[i];
			if(isCheck) {
				sb.append("1");
			} else {
				sb.append("0");
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendData(YuYue_Delete);
			}
		});
		
		
		yuYueTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In view mode the time cannot be changed. In the other modes the picker opens
				// preset to the current time, parsed as HH:mm.
				if(currPageStatus != YuYue_SHOW) {
					if(!TextUtils.isEmpty(time)) {
						Date dateTime = DateUtil.getDatewithFormat(time, "HH:mm");
						mNumberPicker.setCurrTimeValue(dateTime.getHours(), dateTime.getMinutes());
					}
					
					mNumberPicker.showNumberPicker(2);
				}
			}
		});
		
		airOpenSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isOpen = isChecked;
			}
		});
		
		repeatSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isRepeate = isChecked;
			}
		});
		
		CompoundButton.OnCheckedChangeListener weekListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Sorts the change by checkbox id; week_7 writes index 0, which keeps the listener
				// in step with the checkbox mapping in initData.
				switch (buttonView.getId()) {
					case R.id.week_7:
						weekDay[0] = isChecked;
						break;
					case R.id.week_1:
						weekDay[1] = isChecked;
						break;
					case R.id.week_2:
						weekDay[2] = isChecked;
						break;
					case R.id.week_3:
						weekDay[3] = isChecked;
						break;
					case R.id.week_4:
						weekDay[4] = isChecked;
						break;
					case R.id.week_5:
						weekDay[5] = isChecked;
						break;
					case R.id.week_6:
						weekDay[6] = isChecked;
						break;
				}
			}
		};
		
		w1.setOnCheckedChangeListener(weekListener);
		w2.setOnCheckedChangeListener(weekListener);
		w3.setOnCheckedChangeListener(weekListener);
		w4.setOnCheckedChangeListener(weekListener);
		w5.setOnCheckedChangeListener(weekListener);
		w6.setOnCheckedChangeListener(weekListener);
		w7.setOnCheckedChangeListener(weekListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is set only while the activity is resumed, so picked times reach updateTime
		// only while this screen is in front.
		mNumberPicker.setNumberReceive(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mNumberPicker.setNumberReceive(null);
	}
	@Override
	public void updateDate(int year, int month, int day) {}
	@Override
	public void updateTime(int hour, int minte) {
		StringBuffer sb = new StringBuffer();
		if(hour < 10) {
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");
		
		if(minte < 10) {
			sb.append("0");
		}
		sb.append(minte);
		time = sb.toString();
		
		showTimeTv.setText(sb.toString());
	};
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// The reply to action 48 carries an id in arg1, which is stored on the record as its sid
		// before the screen closes; 49 and 50 just close it.
		case 48:
			stopTimerAndLoadingDialog();
			String sID = (String)msg.getArg1();
			Log.i("YuYue", "sID: " + sID);
			currYuYue.setSid(sID);
			onBackPressed();
			break;
		case 49:
		case 50:
			stopTimerAndLoadingDialog();
			onBackPressed();
			break;
		}
	}
	@Override
	public void error(MError msg) {
		super.error(msg);
		// On an error for these actions only the wait ends; the screen stays open with the user's
		// edits so the user can try again.
		switch (msg.getAction()) {
		case 48:
		case 49:
		case 50:
			stopTimerAndLoadingDialog();
			break;
		}
	}
	@Override
	public boolean checkCanDiss(int type, Object... objs) {
		return true;
	}
}
