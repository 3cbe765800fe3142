/*
 * Collects an installation request and submits it as an MShouHouForm through
 * smartBoxManager.sendBaoZhuang. The form takes a serial number, typed or returned by the scanner
 * screen, plus an optional description, appointment date and time slot, name, region, street
 * address and phone numbers. Region and product type come back from picker activities through
 * onActivityResult, keyed by request codes. Date and slot come from one bottom popup of
 * NumberPickers. The pickers, the OK handler and checkDate/checkTime all read and write mYear,
 * mMonth, mDay, mOrderDate and mTime, so a change in one place moves the others. A reply with
 * action 28 ends the loading dialog and closes the screen.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.velrotro.mideachina.activity.health.AddCitySelectActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MShouHouForm;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.CustomScollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

public class BaoZhuangActivity extends SimpleActivity{
	
	static final int DATE_DIALOG_ID = 1;
	/**
	 * The message code that mHandler turns into a rebuild of the day picker.
	 */
	private static final int REFRESH_DAY = 111;
	private static final int REFRESH_Month = 112;
	
	private ViewGroup baseViewGroup;
	private RelativeLayout rlt_baozhaung_leixing;
	private RelativeLayout rlt_baozhaung_riqi;
	private RelativeLayout rlt_baozhaung_shijianduan;
	
	private TextView shijianduan_tv;
	private TextView tv_baozhuang_riqi;
	private TextView edt_baozhuang_diqu;
	private TextView leixing_tv;
	private EditText edt_baozhuang_suqiu;
	private EditText edt_baozhuangsn;
	private EditText edt_baozhuang_user;
	private EditText xiangXiDiZhi;
	private EditText phoneEdt;
	private EditText guhuaEdt;
	private EditText mailEdt;
	
	private Button baozhuang_scan;
	
	/**
	 * Selects the popup's mode: 0 shows the date pickers, and any other value shows the time-slot
	 * picker. showNumberPicker sets it and the OK handler reads it.
	 */
	private  int currShowType;
	
	/**
	 * Filled from the region picker's result. updateAddressView uses them for the label and
	 * sendData copies them into the form.
	 */
	private String mProvince;
	private String city;
	private String mDistrict;
	
	private String baozhuang_SN;
	
	/**
	 * Localized suffix strings loaded in initData; nian is appended to each year label.
	 */
	private String nian;
	private String yue;
	private String ri;
	
	private String sheng;
	private String shi;
	
	/**
	 * Holds exactly two years: the current one and the next.
	 */
	private int[] yearShowsData;
	private String[] monthShowsData;
	/**
	 * The chosen appointment date. initUI takes mMonth from Date.getMonth, which counts from 0.
	 * initMonthData and the pickers store it counting from 1, which is the form getYearStr and
	 * initDayData expect.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private String[] dayShowsData;
	/**
	 * A yyyy-MM-dd string built by getYearStr. While it is empty, sendData refuses to submit.
	 */
	private String mOrderDate;
	private String mTime;
	/**
	 * Slot labels from a resource array. Time-picker value v maps to timeData[v - 1], because the
	 * picker starts at 1.
	 */
	private String[] timeData;
	private NumberPicker yearNP;
	private NumberPicker monthNP;
	private NumberPicker dayNP;
	private NumberPicker timeNP;
	private PopupWindow popupWindow;
	protected View popuWindowLayout;
	private LinearLayout dateLayout;
	private LinearLayout timeLayout;
	/**
	 * The "today" captured in onCreate. initMonthData may advance it by one day.
	 */
	private Date currDate;
	
	private CustomScollView scollview2;
	private ScrollView top_scollview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate, so the same instant serves every later read in initUI,
		// initYearData and initMonthData.
		currDate = new Date(System.currentTimeMillis());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.woyaobaozhuang)));
		initLeftBtn(null,  new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The text button is hidden and the image button takes its place as the submit action.
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.xiazai_bt);
		rightImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}

		});
		
		setCenterViewLayout(R.layout.baozhuang);
		
		// Date.getYear counts from 1900, hence the +1900.
		mYear = currDate.getYear() + 1900;
		mMonth = currDate.getMonth();
		mDay = currDate.getDate();
		
		rlt_baozhaung_leixing = (RelativeLayout) findViewById(R.id.baozhuang_leixing_rlt);
		rlt_baozhaung_riqi = (RelativeLayout) findViewById(R.id.baozhuang_riqi_rlt);
		baseViewGroup = (ViewGroup) findViewById(R.id.baozhuang_base_layout);
		rlt_baozhaung_shijianduan = (RelativeLayout) findViewById(R.id.baozhuang_shijianduan_rlt);

		edt_baozhuang_diqu = (TextView)findViewById(R.id.baozhuang_diqu_et);
		edt_baozhuang_suqiu = (EditText)findViewById(R.id.baozhuang_suiqiu_et);
		edt_baozhuang_user = (EditText)findViewById(R.id.baozhuang_user_tv);
		edt_baozhuangsn = (EditText)findViewById(R.id.baozhuangsn);

		tv_baozhuang_riqi = (TextView)findViewById(R.id.baozhuang_riqi_tv);
		
		shijianduan_tv = (TextView) findViewById(R.id.shijianduan_tv);
		xiangXiDiZhi = (EditText) findViewById(R.id.baozhuang_xiangxidizhi_et);
		phoneEdt = (EditText) findViewById(R.id.baozhuang_phone_tv);
		guhuaEdt = (EditText) findViewById(R.id.baozhuang_guhua_tv);
		mailEdt = (EditText) findViewById(R.id.baozhuang_youxiang_tv);
		leixing_tv = (TextView) findViewById(R.id.leixing_tv);
		baozhuang_scan = (Button) findViewById(R.id.baozhuang_scan_btn);
		
		scollview2 = (CustomScollView)findViewById(R.id.scollview2);
		// This is the same view as baseViewGroup, because both lookups use the id
		// baozhuang_base_layout. It is handed to scollview2, and the description field's touch
		// listener also uses it to steer touch interception.
		top_scollview = (ScrollView)findViewById(R.id.baozhuang_base_layout);
		scollview2.setParent_scrollview(top_scollview);
		
		initPupoWindow();
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows its own toast and returns. One tap
	 * therefore reports at most one problem: with both the serial and the name empty, only the
	 * serial message appears. Serial, date, slot, name, region, street address and phone are
	 * required. The description may be empty but must be at most 300 characters. Landline and mail
	 * are not checked.
	 */
	protected void sendData() {
		String baozhuangSN = edt_baozhuangsn.getText().toString().trim();
		String suQiu = edt_baozhuang_suqiu.getText().toString().trim();
		String userName = edt_baozhuang_user.getText().toString().trim();
		String diqu = edt_baozhuang_diqu.getText().toString().trim();
		String xiangXi = xiangXiDiZhi.getText().toString().trim();
		String phone = phoneEdt.getText().toString().trim();
		String guHua = guhuaEdt.getText().toString().trim();
		String mail = mailEdt.getText().toString().trim();
		// The slot is re-read from its label, so the value shown is the value sent.
		mTime = shijianduan_tv.getText().toString().trim();
		
		if (TextUtils.isEmpty(baozhuangSN)) {
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_input_sn, Toast.LENGTH_SHORT).show();
			return;
		} else if (InputVerifyUtil.checkSN(baozhuangSN) == InputVerifyUtil.Check_Result_Error) {
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_ok_sn, Toast.LENGTH_SHORT).show();
			return;
		} else if (!TextUtils.isEmpty(suQiu) && (suQiu.length() > 300)) {
			Toast.makeText(getApplicationContext(),
					R.string.check_suqiu_max, Toast.LENGTH_SHORT).show();
			return;
		} else if(TextUtils.isEmpty(mOrderDate)) {
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_riqi, Toast.LENGTH_SHORT).show();
			return;
		} else if(TextUtils.isEmpty(mTime)) {
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_time, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(userName)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_setting_username_null), Toast.LENGTH_SHORT).show();
			return;
		} else if (InputVerifyUtil.checkSettingUserName(userName) != InputVerifyUtil.Check_Result_Pass){//判断输入的姓名是否有效
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_setting_usename_input_type_error), Toast.LENGTH_SHORT).show();
			return;
		} else if (InputVerifyUtil.checkSettingUserNameLength(userName) != InputVerifyUtil.Check_Result_Pass){//判断输入的姓名是否有效
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.check_setting_usename_input_length_error), Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(diqu)) {
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_diqu, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(xiangXi)) {
			Toast.makeText(getApplicationContext(),
					R.string.info_dialog_xiangxidizhi, Toast.LENGTH_SHORT).show();
			return;
		} else if (xiangXi.length()> 80) {
			Toast.makeText(getApplicationContext(),
					R.string.check_detail_dizhi_max, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(phone)){
			Toast.makeText(getApplicationContext(), R.string.check_phone_input_null_error, Toast.LENGTH_SHORT).show();
			return;
		} else if (InputVerifyUtil.checkPhoneNumber(phone) == InputVerifyUtil.Check_Result_Error){
			Toast.makeText(getApplicationContext(), R.string.check_phone_input_type_error, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// An empty description is replaced by a default text from resources before sending.
			if(TextUtils.isEmpty(suQiu)) {
				suQiu = getString(R.string.input_content_baozhuang);
			}
			MShouHouForm baozhuang = new MShouHouForm();
			baozhuang.name = userName;
			baozhuang.SN1 = baozhuangSN;
			baozhuang.address = xiangXi;
			baozhuang.province = mProvince;
			baozhuang.city = city;
			baozhuang.district = mDistrict;
			baozhuang.street = "";
			baozhuang.des = suQiu;
			baozhuang.mail = mail;
			baozhuang.phone = phone;
			// The landline field's text is stored in the form's mobile field, and the phone
			// field's text in phone.
			baozhuang.mobile = guHua;
			baozhuang.time = mTime;
			// The date is rebuilt from mYear/mMonth/mDay rather than taken from mOrderDate. The
			// two agree as long as updateDisplay ran after the last change.
			baozhuang.appoitDate = getYearStr();
			// The dialog stays up until dataReceive or error handles action 28.
			showLoadingDialog(this, R.string.info_dialog_updateDeviceName_addDevice);
			smartBoxManager.sendBaoZhuang(baozhuang);
		}
	}

	/**
	 * Builds yyyy-MM-dd, padding month and day with one zero when below 10. For example, mMonth 3
	 * and mDay 15 give the suffix -03-15, while 11 and 20 give -11-20. The month is written as
	 * stored, so it must already count from 1.
	 */
	private String getYearStr() {
		StringBuffer sb = new StringBuffer();
		sb.append(mYear).append("-");
		if(mMonth < 10) {
			sb.append("0");
		}
		sb.append(mMonth).append("-");
		if(mDay < 10) {
			sb.append("0");
		}
		sb.append(mDay);
		return sb.toString();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hideSoftInput();
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 28:
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(), R.string.info_dialog_baozhuang_ok, Toast.LENGTH_SHORT).show();
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		// A failed action 28 only dismisses the dialog, so the filled-in form stays on screen for
		// another try.
		case 28:
			dissLoadingDialog();
			break;
		}

	}
	
	/**
	 * One popup serves both the date and the slot pickers; showNumberPicker toggles their layouts.
	 * It spans the full display width and a third of its height.
	 */
	private void initPupoWindow() {
		Display display = getWindowManager().getDefaultDisplay();
		popuWindowLayout = getLayoutInflater().inflate(R.layout.center_layout_pupo_window, null);
		
		dateLayout = (LinearLayout) popuWindowLayout.findViewById(R.id.yuyue_date_layout);
		timeLayout = (LinearLayout) popuWindowLayout.findViewById(R.id.yuyue_time_layout);

		yearNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_year);
        monthNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_month);
        dayNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_day);
        timeNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_time);
        // Wrapping is turned off for year, month and day, so scrolling stops at the ends instead
        // of jumping from 12 back to 1. The slot picker keeps its default.
        yearNP.setWrapSelectorWheel(false);
        monthNP.setWrapSelectorWheel(false);
        dayNP.setWrapSelectorWheel(false);
        
		Button cancleBtn = (Button) popuWindowLayout.findViewById(R.id.numberpicker_cancle);
		final Button okBtn = (Button) popuWindowLayout.findViewById(R.id.numberpicker_ok);
		
		// With Cancel hidden, the popup closes only through OK or through a touch outside, which
		// the interceptor turns into OK.
		cancleBtn.setVisibility(View.GONE);
		
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isDiss = false;
				// Date mode copies the picker values, rebuilds mOrderDate and lets checkDate pull
				// past dates forward. As written, checkDate returns true on every path. Each OK
				// here therefore clears the slot, which forces a new slot choice for the new date,
				// and then closes the popup.
				if(currShowType == 0) {
					mYear = yearNP.getValue();
					mMonth = monthNP.getValue();
					mDay = dayNP.getValue();
					mOrderDate = getYearStr();
					isDiss = checkDate();
					if (isDiss) {
						mTime = "";
						shijianduan_tv.setText(mTime);
						updateDisplay();
					}
				} else {
					// Slot mode: when checkTime rejects the slot, the date moves to tomorrow
					// through moveShiJian(1). The slot is kept and the popup closes anyway.
					mTime = timeData[timeNP.getValue() - 1];
					isDiss = checkTime(mTime);
					if(!isDiss) {
						isDiss = true;
						moveShiJian(1);
					}
					shijianduan_tv.setText(mTime);
				}
				if(isDiss) {
					popupWindow.dismiss();
				}
			}
		});
		
		popupWindow = new PopupWindow(popuWindowLayout,
				display.getWidth(), display.getHeight() / 3);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside acts like OK, which closes the popup, and is consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    okBtn.performClick();
                    return true;
                } 
                return false;
            }
        });
	}

	/**
	 * Compares the chosen date with today at midnight; today is formatted and re-parsed to drop
	 * the time of day. A chosen date on or before today is reset to today. If it is already 17:00
	 * or later, it goes on to tomorrow with a late-service toast. Otherwise, if the choice was
	 * before today, a toast says so. For example, choosing yesterday at 10:00 gives today plus a
	 * toast, and choosing today at 18:00 gives tomorrow. Later dates pass unchanged.
	 */
	protected boolean checkDate() {
		boolean isPass = true;
		Date targetDate = DateUtil.getTargetDate(mOrderDate, "yyyy-MM-dd");
		Date currDate = new Date(System.currentTimeMillis());
		Date currDateHour = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currDate =  DateUtil.getTargetDate(sdf.format(currDate), "yyyy-MM-dd");
		if(targetDate.compareTo(currDate) <= 0) {
			isPass = true;
			moveShiJian(0);
			
			if(currDateHour.getHours() >= 17) {
				moveShiJian(1);
				Toast.makeText(getApplicationContext(), R.string.service_time_late, Toast.LENGTH_SHORT).show();
			} else {
				if(targetDate.compareTo(currDate) < 0) {
					Toast.makeText(getApplicationContext(), R.string.order_data_late, Toast.LENGTH_SHORT).show();
				}

			}
		}
		return isPass;
	}

	/**
	 * Accepts the slot when the chosen date lies after the current moment, or when the slot's
	 * start hour is later than the current hour. The start hour is parsed from the label's first
	 * two characters, so a label beginning 14 gives 14. At 10:00 that slot passes even for today;
	 * at 15:00 with today's date it fails.
	 */
	private boolean checkTime(String chooseTime) {
		boolean result = false;
		Date currDate = new Date(System.currentTimeMillis());
		int hours = currDate.getHours();

		int startHour = 0;
		
		// With an empty label, startHour stays 0 and the hour test can never pass. Labels must
		// begin with two digits and must have two digits five characters from their end, or
		// parseInt throws.
		if(!TextUtils.isEmpty(chooseTime)) {
			String startStr = chooseTime.substring(0, 2);
			String endStr = chooseTime.substring(chooseTime.length() - 5, chooseTime.length() - 3);
			startHour = Integer.parseInt(startStr);
			Integer.parseInt(endStr);
		}
		
		if(!TextUtils.isEmpty(mOrderDate)) {
			Date targetDate = DateUtil.getTargetDate(mOrderDate, "yyyy-MM-dd");
			Date currDateD = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			currDate =  DateUtil.getTargetDate(sdf.format(currDate), "yyyy-MM-dd");
			Log.i("DateString", "compare: " + targetDate.compareTo(currDate)  + " currDate: " + currDate.toLocaleString() + " targetDate: " + targetDate.toLocaleString());
			// The comparison uses currDateD, the current moment including its time. A date parsed
			// as today at midnight is therefore never after it, and only tomorrow or later passes
			// this test.
			if(targetDate.compareTo(currDateD) <= 0) {
				result = false;
			} else {
				result = true;
			}
		}
		
		if(hours < startHour) {
			result = true;
		}
		return result;
	}
	
	/**
	   * 显示时间
	   */
	public void showNumberPicker(int type) {
		// Type 0 shows the date pickers and any other type shows the slot picker. The popup is
		// anchored to the bottom of the base layout.
		currShowType = type;
		
		if(type == 0) {
			setViewVisable(dateLayout);
			setViewGone(timeLayout);
		} else {
			setViewVisable(timeLayout);
			setViewGone(dateLayout);
		}
		popupWindow.showAtLocation(baseViewGroup, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// The description field sits inside a scroll view. Returning true consumes every event, so
		// the field's own touch handling never runs, and focus and the keyboard are handled here
		// by hand. On DOWN the start y is recorded and the outer scroll view is told not to
		// intercept. A MOVE beyond 3 pixels hands scrolling back to it and hides the keyboard.
		// isShowSoft turns true only when a MOVE lands within 3 pixels; on UP it then focuses the
		// field and opens the keyboard.
		edt_baozhuang_suqiu.setOnTouchListener(new View.OnTouchListener() {
			float downY = 0.0f;
			boolean isShowSoft = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                
                if (MotionEvent.ACTION_MOVE == action) {
                	float tempY = event.getY();
                	float dis = tempY - downY;
                	Log.i("BaoZhuangDistance", "dis: " + dis);
					if (Math.abs(dis) > 3) {
						top_scollview.requestDisallowInterceptTouchEvent(false);
						try {
							InputMethodManager inputManager = (InputMethodManager) edt_baozhuang_suqiu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                       	 	// Any exception from the input-method calls is caught and only
                       	 	// printed.
                       	 	inputManager.hideSoftInputFromWindow(BaoZhuangActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						isShowSoft = true;
					}
				} else {
					top_scollview.requestDisallowInterceptTouchEvent(true);
					if(action == MotionEvent.ACTION_DOWN) {
						 downY = event.getY();
						 isShowSoft = false;
					} else if(MotionEvent.ACTION_UP == action) {
						downY = 0.0f;
						if(isShowSoft) {
							top_scollview.requestDisallowInterceptTouchEvent(true);
							edt_baozhuang_suqiu.setFocusable(true);
							edt_baozhuang_suqiu.setFocusableInTouchMode(true);
							edt_baozhuang_suqiu.requestFocus();
							try {
								InputMethodManager inputManager = (InputMethodManager)edt_baozhuang_suqiu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								// 显示输入法
								inputManager.showSoftInput(edt_baozhuang_suqiu, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
                return true;
            }
        });
		
		// Opens the region picker under request code 0; the result arrives in onActivityResult.
		edt_baozhuang_diqu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaoZhuangActivity.this, AddCitySelectActivity.class);
		    	startActivityForResult(i, 0);
			}});
		
		// Opens the product-type picker under request code 1.
		rlt_baozhaung_leixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaoZhuangActivity.this, ProductTypeSelectActivity.class);
				startActivityForResult(i, 1);
			}
		});
		
		rlt_baozhaung_riqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showNumberPicker(0);
			}
		});
	
		
		rlt_baozhaung_shijianduan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showNumberPicker(1);
			}
		});
		
		// Opens the scanner under request code 22.
		baozhuang_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				branchStep(QRCodePairActivity.class);
			}
		});
	}
	
	/**
	 * Sets IS_FROM_BAOZHUANG to true on the intent; the result comes back under request code 22.
	 */
	public void branchStep(Class nextActivity) {
		Intent intent = new Intent(this,nextActivity);
		intent.putExtra("IS_FROM_BAOZHUANG", true);
		startActivityForResult(intent,22);
	}
	
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
      super.onActivityResult(requestCode, resultCode, data);
      // Results that carry no Intent are dropped, leaving the form unchanged.
      if(data==null){
        return;
      }
      switch(requestCode){
      case 0:
    	  mProvince = data.getStringExtra("provinceName");
          city = data.getStringExtra("cityName");
          mDistrict = data.getStringExtra("districtName");
          this.updateAddressView();
          break;
      case 22:
    	  baozhuang_SN =data.getStringExtra("BaoZhuangSN");
    	  // A scanned serial passes the same checkSN test that sendData applies. On failure a
    	  // toast shows and the field keeps its old text; on success the field is filled and the
    	  // cursor moved to its end.
    	  if (TextUtils.isEmpty(baozhuang_SN) || (InputVerifyUtil.checkSN(baozhuang_SN) == InputVerifyUtil.Check_Result_Error)) {
  			Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
          } else {
        	  edt_baozhuangsn.setText(baozhuang_SN);
        	  edt_baozhuangsn.setSelection(baozhuang_SN.length());
          }
          break;
      case 1:
    	  String type = data.getStringExtra("decive_type");
    	  leixing_tv.setText(type);
      }
    }
	
  /**
   * Leaves out the province when it equals the city, and the district when it equals the city.
   * Province A, city A, district B gives "A B"; province P, city C, district C gives "P C ". All
   * three must be non-null, because equals is called on mProvince and city.
   */
  private void updateAddressView(){
	  StringBuffer sb = new StringBuffer();
	  if(mProvince.equals(city)) {
		  sb.append(city).append(" ");
	  } else {
		  sb.append(mProvince).append(" ").append(city).append(" ");  
	  }
        if(!city.equals(mDistrict)) {
        	sb.append(mDistrict);
        }
        edt_baozhuang_diqu.setText(sb.toString());
      }

	@Override
	protected void initData() {
		super.initData();
		
		nian = getString(R.string.nian);
        yue = getString(R.string.yue);
        ri = getString(R.string.ri);
        
        sheng = getString(R.string.sheng);
        shi = getString(R.string.shi);
        
        // Order matters here. initMonthData sets mMonth, and may set mYear, before initDayData
        // reads them to pick 28, 29, 30 or 31 days.
        initYearData();
		initMonthData();
		initDayData();
		initTime();
		
		if(application.getCurrUser() != null) {
			String mobile = application.getCurrUser().getMobile();
			// The number is upper-cased, so a stored value spelling null in any case becomes
			// empty; the upper-cased text is what the field shows.
			mobile = mobile.toUpperCase();
			if("NULL".equals(mobile)) {
				mobile = "";
			}
			phoneEdt.setText(mobile);
		}
	}

	/**
	 * The picker runs from 1 to the number of labels. Its listener updates mTime and the label
	 * while scrolling, so the label can show a slot before OK is pressed, and sendData sends
	 * whatever the label shows.
	 */
	private void initTime() {
		timeData = getResources().getStringArray(R.array.yuyue_time_date);
		timeNP.setMaxValue(timeData.length);
		timeNP.setMinValue(1);
		timeNP.setDisplayedValues(timeData);
		timeNP.setFocusable(true);
		timeNP.setFocusableInTouchMode(true);
		timeNP.setValue(1);
		timeNP.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				mTime = timeData[newVal - 1];
				shijianduan_tv.setText(mTime);
			}
		});
	}
	
	/**
	 * Overrides dispatchMessage, so REFRESH_DAY is handled here instead of in handleMessage. Year
	 * and month changes post it with a 1000 ms delay, and each rebuild reads the latest mMonth and
	 * mYear.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DAY:
				initDayData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * mMonth is 1-based here. The leap-year test for February uses the chosen year mYear. Month values
	 * outside 1..12 fall back to 31 days.
	 */
	private void initDayData() {
		int monthRes = R.array.yuyue_month_day_data_31;
		switch (mMonth) {
		case 2:
			if (checkRunNian()) {
				monthRes = R.array.yuyue_month_day_data_29;
			} else {
				monthRes = R.array.yuyue_month_day_data_28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			monthRes = R.array.yuyue_month_day_data_30;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
		default:
			monthRes = R.array.yuyue_month_day_data_31;
			break;
		}
		
		dayShowsData = getResources().getStringArray(monthRes);
		dayNP.setMaxValue(dayShowsData.length);
        dayNP.setMinValue(1);
        
        // The day is saved first, and the picker is set to it once the new range is in place.
        int day = mDay;

        Date currDate = new Date(System.currentTimeMillis());
        if(currDate.getHours() >= 17) {
        	mDay = DateUtil.addDayofDate(currDate, 1).getDate();
        }
        
        // NumberPicker clamps a value outside its range. With mDay at 31, moving to a 30-day month
        // leaves 30, and reading the value back stores that clamped day in mDay.
        dayNP.setValue(day);
        mDay = dayNP.getValue();
        dayNP.setFocusable(true);
        dayNP.setFocusableInTouchMode(true);
        dayNP.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                    int newVal) {
                mDay = newVal;
                updateDisplay();
            }
        });
        // Refreshes mOrderDate and the date label after each rebuild.
        updateDisplay();
	}

	/**
	 * Gregorian rule: years divisible by 400 are leap years, other years divisible by 100 are not,
	 * and the rest are leap years when divisible by 4. February gets 29 days in a leap mYear and
	 * 28 otherwise.
	 */
	private boolean checkRunNian() {
		boolean result = false;
		
		int currYear = mYear;
		if(((currYear % 4) == 0 && (currYear % 100) != 0) || ((currYear % 400) == 0)) {
			result = true;
		}
		return result;
	}

	/**
	 * The picker covers 1 to 12 and shows localized labels. From 17:00 on, currDate moves forward
	 * one day and year, month and day are taken from it, so the default becomes tomorrow. At 18:00
	 * on a month's last day, the month becomes the next one and mDay becomes 1.
	 */
	private void initMonthData() {
		monthShowsData = getResources().getStringArray(R.array.yuyue_month_date);
		int month = currDate.getMonth() + 1;
        monthNP.setMaxValue(12);
        monthNP.setMinValue(1);
        monthNP.setDisplayedValues(monthShowsData);
        
        monthNP.setFocusable(true);
        monthNP.setFocusableInTouchMode(true);
        
        if(currDate.getHours() >= 17) {
        	currDate = DateUtil.addDayofDate(currDate, 1);
        	month = currDate.getMonth() + 1;
        	mDay = currDate.getDate();
        	mYear = currDate.getYear() + 1900;
        	yearNP.setValue(mYear);
        }
        
        
        monthNP.setValue(month);
        mMonth = month;
    
        monthNP.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                    int newVal) {
            	Log.i("ShowNumberPicker", "month: " + newVal);
                mMonth = newVal;
                // The day list is rebuilt after a one-second delay through mHandler, while the
                // label updates at once.
                mHandler.sendEmptyMessageDelayed(REFRESH_DAY, 1000);
                updateDisplay();
            }
        });
	}

	/**
	 * The year picker's value is the year itself, limited to this year and the next. Labels are
	 * matched by value minus minimum, so this year shows yearsStr[0].
	 */
	private void initYearData() {
		int currYear = currDate.getYear() + 1900;
		yearShowsData = new int[2];
		yearShowsData[0] = currYear;
		yearShowsData[1] = currYear + 1;
		
		String[] yearsStr = {yearShowsData[0] + nian, yearShowsData[1] + nian};
		
		//设置最大、最小、显示的值   最大值不能小于显示值，最小值不能大于最大值
		yearNP.setMaxValue(yearShowsData[1]);
		yearNP.setMinValue(yearShowsData[0]);
		// Zero lies below the minimum, so the picker clamps it to the current year.
		yearNP.setValue(0);
		yearNP.setDisplayedValues(yearsStr);
        
        yearNP.setFocusable(true);
        yearNP.setFocusableInTouchMode(true);
    
        yearNP.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                    int newVal) {
            	Log.i("ShowNuberPicker", "year: " + newVal);
            	mYear = newVal;
                mHandler.sendEmptyMessageDelayed(REFRESH_DAY, 1000);
                updateDisplay();
            }
        });
	}
	
	/**
	 * days is an offset from now. Year, month and day are moved; the pickers and the date label
	 * follow.
	 */
	private void moveShiJian(int days) {
		// Calendar.MONTH counts from 0, so one is added to keep mMonth counting from 1.
		Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.DATE, days);

		int month = lastDate.get(Calendar.MONTH) + 1;
		int day = lastDate.get(Calendar.DATE);
		mYear = lastDate.get(Calendar.YEAR);
		mMonth = month;
		mDay = day;
		// The pickers are set to match the fields, then updateDisplay rewrites mOrderDate and the
		// date label.
		yearNP.setValue(mYear);
		monthNP.setValue(month);
		dayNP.setValue(mDay);
		updateDisplay();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * Keeps mOrderDate and the date label in step. Picker listeners call it on every change, so
	 * mOrderDate follows the wheels even before OK is pressed.
	 */
	private void updateDisplay() {
		mOrderDate = getYearStr();
		tv_baozhuang_riqi.setText(mOrderDate);
		
	}
	
	/**
	 * A list adapter over a list of strings. Each getView call inflates a new row, sets it to full
	 * width and 60 pixels high, and shows the string at that position. getItemId returns the
	 * position itself.
	 */
	public static class PopuWindowListAdapter extends BaseAdapter{
		private List<String> demos;
		private Context context;
		public PopuWindowListAdapter(List<String> list,Context context) {
			super();
			this.demos=list;
			this.context=context;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.popuwindow_list_item,
					null);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60);
			
			view.setLayoutParams(lp);
			
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(demos.get(index));
			return view;
		}

		@Override
		public int getCount() {
			return demos.size();
		}

		@Override
		public Object getItem(int index) {
			return demos.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
	}

}
