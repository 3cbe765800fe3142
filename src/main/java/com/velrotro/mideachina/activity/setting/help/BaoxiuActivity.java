/*
 * Screen for filling in and sending a repair request: serial number, fault category, description,
 * contact name, region, street address, phone numbers and an appointment date and time slot. A
 * bottom popup holds year, month and day pickers plus a time-slot picker. The OK button or an
 * outside touch writes the picked values into the shared fields mYear, mMonth, mDay, mOrderDate
 * and mTime and shows them in the form. Region, product type, category and a scanned serial come
 * back from child screens through onActivityResult. sendData checks the fields in a fixed order,
 * builds an MShouHouForm and hands it to smartBoxManager. The reply arrives as message action 29
 * in dataReceive or error.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.velrotro.mideachina.activity.health.AddCitySelectActivity;
import com.velrotro.mideachina.bean.MAirCheckItem;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MShouHouForm;
import com.velrotro.mideachina.dao.AirCheckItemDao;
import com.velrotro.mideachina.dao.AirRecordDao;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.CustomScollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class BaoxiuActivity extends SimpleActivity{
	
	
	 /**
	  * Dialog id used by onCreateDialog and onPrepareDialog to build and refresh the stock
	  * DatePickerDialog.
	  */
	 static final int DATE_DIALOG_ID = 1;
	private ViewGroup baseViewGroup;
	 private RelativeLayout rlt_baoxiu_liexing;
	 private RelativeLayout rlt_baoxiu_liebie;
	 private RelativeLayout rlt_baoxiu_riqi;
	 private RelativeLayout rlt_baoziu_shijianduan;
	 private EditText guhuaEdt;
	 private EditText edt_baoxiu_xinghao;
	 private EditText edt_baoxiu_suqiu;
	 private EditText edt_baoxiu_user;
	 private TextView tv_baoxiu_leixing;
	 private TextView tv_baoxiu_liebie;
	 private TextView tv_baoxiu_riqi;
	 private TextView tv_baoxiu_shijianduan;
	 private EditText xiangXiDiZhi;
	 private EditText phoneEdt;
	 private EditText mailEdt;
	 private LinearLayout dateLayout;
	 private LinearLayout timeLayout;
	 
	 private NumberPicker yearNP;
	 private NumberPicker monthNP;
	 private NumberPicker dayNP;
	 private NumberPicker timeNP;
	 
	 private int[] yearShowsData;
	 private String[] monthShowsData;
	 private String[] dayShowsData;
	 private String[] timeData;
	 
	 protected PopupWindow popupWindow;
	 protected View popuWindowLayout;
	 protected ListView listView;
	 
	 private List<String> list = new ArrayList<String>();
	 private TextView edt_baoxiu_diqu;
	 
	 private  String sheng,shi;
	 private  String nian,yue,ri;
	 
	 private String mProvince;
	 private String city;
	 private String mDistrict;
	 
	 /**
	  * Appointment date as "yyyy-MM-dd", rebuilt from mYear, mMonth and mDay by getYearStr through
	  * updateDisplay; checkDate and checkTime parse it back with the same pattern.
	  */
	 private String mOrderDate;
	 private String mTime;
	 private CustomScollView scollview2;//地区滑动的listview
	 private String fanYingLeiBie;
	 /**
	  * Category code returned by FanYingLieBieActivity; this, not the displayed category text, is
	  * what sendData puts in form.category.
	  */
	 private String fanYingLeiBieRequestCode;
	 private ScrollView top_scollview;//根scrollview
	 
	 private EditText snEdit;
	 private Button baoxiu_scan;
	 private Intent intent;
	 private String baoxiu_SN;
	 
	 /**
	  * 0 means the popup shows the date pickers; any other value means the time-slot picker. Set
	  * by showNumberPicker and read by the OK button.
	  */
	 private int currShowType;//日期、时间
	 
	 /**
	  * Captured once in onCreate, so the year range, default month and default day stay fixed to
	  * the moment the screen opened.
	  */
	 private Date currDate;//用户系统时间
	 
	 private int mYear;
	 private int mMonth;
	 private int mDay;
	 
/**
 * Message code that makes mHandler rebuild the day picker after the year or month changes.
 */
private static final int REFRESH_DAY = 111;
private static final int REFRESH_Month = 112;
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 // Set before super.onCreate because initUI, initYearData and initMonthData all read this
		 // field.
		 currDate = new Date(System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		
		// Flag 99 pre-fills the form from the current device's most recent air-check record; any
		// other value, including a missing extra (0), leaves the form empty.
		intent=getIntent();
		long flag=intent.getLongExtra("Flag",0);
		
		if(flag==99)
		{
			Log.d("CCC","read DB");
			AirRecordDao airdao = new AirRecordDao();
			AirCheckItemDao aircheckdao=new AirCheckItemDao();
			
			// The views filled below are looked up in initUI, so that lookup must already have run
			// when this block executes.
			MAirCheckRecord airRecord = airdao.getLastRecord(application.getCurrDevice().getDeviceSubCode());
			List<MAirCheckItem> itemsList=aircheckdao.findByRecord(airRecord.getId());
			
			Log.d("CCC","itemsList = "+itemsList);
			
			StringBuilder info=new StringBuilder();
			
			// Numbers the check items from 1, one per line; for items named A and B the text
			// becomes "1. A\n2. B\n".
			for (int i = 0; i < itemsList.size(); i++) {
				info.append("" + (i + 1) + ". ");
				info.append(itemsList.get(i).getName());
				info.append("\n");
			}
	
			
			edt_baoxiu_suqiu.setText(info.toString());
			tv_baoxiu_liebie.setText(getResources().getString(R.string.other_QA));

			
			snEdit.setText(application.getCurrDevice().getDeviceSubCode());
			phoneEdt.setText(application.getCurrUser().getMobile());
		}

	}
	

	/**
	 * Builds the bottom popup that holds both picker groups; only one group is visible at a time,
	 * chosen by showNumberPicker. initData configures the pickers found here, so this must run
	 * before it.
	 */
	private void initPupoWindow(){
		
		 Display display = getWindowManager().getDefaultDisplay();
		 popuWindowLayout = getLayoutInflater().inflate(R.layout.center_layout_pupo_window, null);

		 dateLayout = (LinearLayout) popuWindowLayout.findViewById(R.id.yuyue_date_layout);
		 timeLayout = (LinearLayout) popuWindowLayout.findViewById(R.id.yuyue_time_layout);
		 
		 Button cancleBtn = (Button) popuWindowLayout.findViewById(R.id.numberpicker_cancle);
		 // With cancel hidden, the listener below is never reached through the button, and every
		 // way out of the popup goes through OK.
		 cancleBtn.setVisibility(View.GONE);
		 Button okBtn = (Button) popuWindowLayout.findViewById(R.id.numberpicker_ok);
		 cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		 
		 okBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isDiss decides whether the popup closes. The date branch depends on
					// checkDate; the time branch ends up true either way.
					boolean isDiss = false;
					if(currShowType == 0){//日期
						mYear = yearNP.getValue();
						mMonth = monthNP.getValue();
						mDay = dayNP.getValue();
						// mOrderDate must be rebuilt before checkDate, which parses it to compare
						// against today.
						mOrderDate = getYearStr();
						isDiss = checkDate();
						// A new date clears the time slot, so a slot chosen for the old day is
						// never sent with the new one.
						if(isDiss){//日期选择合适的才清空时间段
							mTime = "";
							tv_baoxiu_shijianduan.setText(mTime);
							updateDisplay();
						}
					}else{//时间
						// Picker values start at 1, so value 1 maps to timeData[0].
						mTime = timeData[timeNP.getValue()-1];
						isDiss = checkTime(mTime);
						if(isDiss){//合适直接取消对话框
							isDiss = true;
						}else{
							isDiss = true;
							// The slot text is kept, but the appointment moves to tomorrow
							// (counted from today, not from the picked date), where that slot is
							// still open.
							moveShiJian(1);//该时间段已过，日期顺延一天
						}
						tv_baoxiu_shijianduan.setText(mTime);
					}
					if(isDiss){
						popupWindow.dismiss();
					}
				}
			});
		 
		 
		 
		 yearNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_year);
		 monthNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_month);
		 dayNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_day);
		 timeNP = (NumberPicker) popuWindowLayout.findViewById(R.id.yu_yue_numPicker_time);
		 
		 // Full display width and one third of its height, shown at the bottom by
		 // showNumberPicker.
		 popupWindow = new PopupWindow(popuWindowLayout, display.getWidth(), display.getHeight() / 3);
		 popupWindow.setTouchable(true);
		 popupWindow.setOutsideTouchable(true);
		 // Focusable together with outside touch is what lets outside taps reach the interceptor
		 // as ACTION_OUTSIDE.
		 popupWindow.setFocusable(true);
		 popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			 public boolean onTouch(View v, MotionEvent event) { 
				  // With outside touch enabled, a touch outside the popup arrives here as
				  // ACTION_OUTSIDE and acts like OK. This is the only way to close it other than OK,
				  // since the cancel button is hidden.
				  if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
				     okBtn.performClick(); 
				   return true; 
				  } 
				  return false; 
				 } 
		});
	}
	 
	 /**
	  * 检验日期是否合法
	  */
	 protected boolean checkDate() {
		 // isPass is true on every path here, so after a date pick the OK button always closes the
		 // popup and clears the time slot.
		 boolean isPass = true;
		 Date targetDate = DateUtil.getTargetDate(mOrderDate, "yyyy-MM-dd");
		 // The system time is read twice: this copy is cut to midnight for the day comparison, and
		 // currDateHour keeps the real hour for the 17:00 rule.
		 Date currDate = new Date(System.currentTimeMillis());	//获取系统
		 Date currDateHour = new Date(System.currentTimeMillis());	//获取系统当前时间，用于时间判断
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		 currDate = DateUtil.getTargetDate(sdf.format(currDate), "yyyy-MM-dd");
		 Log.i("DateString", "compare: " + targetDate.compareTo(currDate) + " currDate: " + currDate.toLocaleString() + " targetDate: " + targetDate.toLocaleString());
		 // currDate was cut to midnight by the format/parse round trip above, so this compares
		 // whole days. A chosen day on or before today is reset to today, or to tomorrow from
		 // 17:00 on. moveShiJian also moves mYear when the shift crosses into a new year.
		 if(targetDate.compareTo(currDate)<=0){//选择日期不晚于今天，改为今天（17点后改为明天）
			 // moveShiJian(0) resets the pickers and fields to today before the 17:00 check may
			 // push them one more day.
			 isPass = true;
			 moveShiJian(0);
			 // From 17:00 on, the day is moved to tomorrow even when the picked day was today.
			 if(currDateHour.getHours()>=17){//当前时间超过17点
				 moveShiJian(1); 
				 Toast.makeText(getApplicationContext(), R.string.service_time_late, Toast.LENGTH_SHORT).show();
			 }else if(targetDate.compareTo(currDate)<0){
				 
				 Toast.makeText(getApplicationContext(), R.string.order_data_late, Toast.LENGTH_SHORT).show();
			 }
		 }
		return isPass;
	}
	
	/**
	 * 移动预约时间
	 * @param addDay
	 */
	private void moveShiJian(int addDay){
		// Starts from the current date rather than the picked one, so moveShiJian(1) always means
		// tomorrow. Calendar.MONTH is zero-based, hence the +1 that keeps mMonth in 1..12. For
		// example, on 31 March, addDay 1 gives month 4 and day 1. The day picker's range is not
		// rebuilt here.
		Calendar lastDate = Calendar.getInstance(); 
		lastDate.add(Calendar.DATE,addDay);//把日期往后增加addDay天,整数往后推,负数往前移动 
		int month = lastDate.get(Calendar.MONTH)+1;
		int day = lastDate.get(Calendar.DATE);
		mYear = lastDate.get(Calendar.YEAR);
		mMonth = month;
		mDay = day;
		yearNP.setValue(mYear);
		monthNP.setValue(mMonth);
		dayNP.setValue(mDay);
		updateDisplay();
	}
      
    /**
     * 校验当前时间段
     * @param indexTime
     * @return
     */
    private boolean checkTime(String indexTime){
    	// A slot passes if the picked day is later than now, or if the current hour is still
    	// before the slot's start hour. The start hour is the first two characters, so a slot
    	// shaped like "09:00-12:00" gives 9.
    	boolean result = false;
    	Date currDate = new Date(System.currentTimeMillis());	//获取系统当前时间
    	int hours = currDate.getHours();
    	int currHour=0;
    	if(!TextUtils.isEmpty(indexTime)){
    		String startStr = indexTime.substring(0, 2);
    		// The end hour is parsed but not used in the decision; only the start hour feeds the
    		// check.
    		String endStr = indexTime.substring(indexTime.length()-5,indexTime.length()-3);
    		currHour = Integer.parseInt(startStr);
    		Integer.parseInt(endStr);
    	}
    	// With no date picked yet, only the hour check below can make the result true.
    	if(!TextUtils.isEmpty(mOrderDate)){
			Date targetDate = DateUtil.getTargetDate(mOrderDate, "yyyy-MM-dd");
			Date currDate1 = new Date(System.currentTimeMillis());	//获取系统当前时间，用于时间判断
			SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
			currDate = DateUtil.getTargetDate(sdf1.format(currDate), "yyyy-MM-dd");
			Log.i("DateString", "compare: " + targetDate.compareTo(currDate) + " currDate: " + currDate.toLocaleString() + " targetDate: " + targetDate.toLocaleString());
			// currDate1 keeps the current time of day while targetDate is midnight, so a date of
			// today is never later than now and fails here. Only a future day passes.
			if(targetDate.compareTo(currDate1)<=0){//选择日期不晚于当前时间,那么就不通过
				result = false;
			}else{
				result = true;
			}
		}
    	
		// This overrides the date result, so a still-open slot passes even for today. At 10:00, a
		// slot starting at 14 passes and one starting at 09 does not, unless the date is in the
		// future.
		if(hours<currHour){//当前小时早于时间段的开始时间
			result = true;//时间可选
		}
		return result;
    }
    
	/**
	 * Title and header buttons: the right image button submits the form through sendData and the
	 * text button is hidden. The form layout must be set before any findViewById call.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.woyaobaoxiu)));
		initLeftBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.xiazai_bt);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sendData();
			}
		});
		setCenterViewLayout(R.layout.baoxiu);
		
		// initMonthData sets mMonth again later with a 1-based month; until then this holds Date's
		// zero-based month.
		mYear = currDate.getYear()+1900;
        mMonth = currDate.getMonth();
        mDay = currDate.getDate();
        
        Log.e("DAY", mDay+"");
		baseViewGroup = (ViewGroup) findViewById(R.id.baoxiu_base_layout);
		
		rlt_baoxiu_liexing = (RelativeLayout) findViewById(R.id.baoxiu_leixing_rlt);
		rlt_baoxiu_liebie =(RelativeLayout) findViewById(R.id.baoxiu_leibie_rlt);
		rlt_baoxiu_riqi = (RelativeLayout) findViewById(R.id.baoxiu_riqi_rlt);
		rlt_baoziu_shijianduan = (RelativeLayout) findViewById(R.id.baoxiu_shijianduan_rlt);
		edt_baoxiu_xinghao = (EditText) findViewById(R.id.baoxiu_xinghao_tv);
		edt_baoxiu_suqiu = (EditText) findViewById(R.id.baoxiu_suiqiu_et);
		edt_baoxiu_diqu = (TextView) findViewById(R.id.baoxiu_diqu_et);
		edt_baoxiu_user = (EditText) findViewById(R.id.baoxiu_user_tv);
		
		tv_baoxiu_leixing = (TextView) findViewById(R.id.baoxiu_leixing_tv);
		tv_baoxiu_liebie = (TextView) findViewById(R.id.baoxiu_liebie_tv);
		tv_baoxiu_riqi = (TextView) findViewById(R.id.baoxiu_riqi_tv);
		tv_baoxiu_shijianduan = (TextView) findViewById(R.id.baoxiu_shijianduan_tv);
		xiangXiDiZhi = (EditText) findViewById(R.id.baoxiu_xiangxidizhi_et);
		
		phoneEdt = (EditText) findViewById(R.id.baoxiu_phone_tv);
		guhuaEdt = (EditText) findViewById(R.id.baoxiu_guhua_tv);
		mailEdt = (EditText) findViewById(R.id.baoxiu_youxiang_tv);
		snEdit = (EditText) findViewById(R.id.baoxiu_sn);
		baoxiu_scan = (Button) findViewById(R.id.baoxiu_scan_btn);
		
		scollview2 = (CustomScollView) findViewById(R.id.scollview2);
		top_scollview = (ScrollView) findViewById(R.id.baoxiu_base_layout);
		// Lets the inner region scroll view know the outer ScrollView, so it can coordinate
		// scrolling with it.
		scollview2.setParent_scrollview(top_scollview);
		
		initPupoWindow();
	}

	
	
	/**
	 * Wires each form row to its picker or child screen. Request codes 0 (region), 1 (product
	 * type), 2 (category) and 11 (SN scan) must match the cases in onActivityResult.
	 */
	@Override
	protected void initListener() {
		super.initListener();
		// Returns true for every event, so this listener alone decides scrolling, focus and
		// keyboard for the description box. Moving more than 3 px counts as a drag: the outer
		// ScrollView may scroll and the keyboard is hidden. DOWN clears isShowSoft, and only a
		// MOVE within 3 px sets it. On UP, the box takes focus and shows the keyboard only if
		// isShowSoft is set.
		edt_baoxiu_suqiu.setOnTouchListener(new View.OnTouchListener() {
			boolean isShowSoft = false;
			float downY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(MotionEvent.ACTION_MOVE == action){
					float tempY = event.getY();
					float dis = tempY-downY;
					if(Math.abs(dis)>3){
						top_scollview.requestDisallowInterceptTouchEvent(false);//放开滑动
						try{
							InputMethodManager inputManager = 
							(InputMethodManager)edt_baoxiu_suqiu.getContext().getSystemService(INPUT_METHOD_SERVICE); 
							inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							 InputMethodManager.HIDE_NOT_ALWAYS);
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						isShowSoft = true;
					}
				}else{
					// Every non-move event stops the outer ScrollView from stealing the gesture
					// until a drag frees it again.
					top_scollview.requestDisallowInterceptTouchEvent(true);//滑动不能伸缩scrollview
					if(action == MotionEvent.ACTION_DOWN){
						downY = event.getY();
						isShowSoft = false;
					}else if(MotionEvent.ACTION_UP == action){
						downY = 0;
						if(isShowSoft){
							top_scollview.requestDisallowInterceptTouchEvent(true);//滑动不能伸缩scrollview
							edt_baoxiu_suqiu.setFocusable(true);     
							edt_baoxiu_suqiu.setFocusableInTouchMode(true);     
							edt_baoxiu_suqiu.requestFocus();
							try{
								InputMethodManager inputManager=(InputMethodManager)edt_baoxiu_suqiu.getContext().
								getSystemService(INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(edt_baoxiu_suqiu, 0); 
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
				return true;
			}
		});
		edt_baoxiu_diqu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaoxiuActivity.this,AddCitySelectActivity.class);
				startActivityForResult(i, 0);
			}
		});
		rlt_baoxiu_liexing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BaoxiuActivity.this,ProductTypeSelectActivity.class);
				startActivityForResult(i,1);
			}
		});
		
		rlt_baoxiu_riqi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNumberPicker(0);
			}
		});
		
		rlt_baoziu_shijianduan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNumberPicker(1);
			}
		});
		
		rlt_baoxiu_liebie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(BaoxiuActivity.this,FanYingLieBieActivity.class);
				startActivityForResult(i, 2);
			}
		});
		
		baoxiu_scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				branchStep(QRCodePairActivity.class);//到二维码扫描界面
			}
		});
		
	}
	/**
	 * Request code 11 and the IS_FROM_XIU extra tie this to case 11 in onActivityResult, which
	 * reads the scanned serial from "BaoXiuSN".
	 */
	public void branchStep(Class nextActivity) {//界面跳转

		Intent intent = new Intent(BaoxiuActivity.this, nextActivity);
		intent.putExtra("IS_FROM_XIU", true);
		this.startActivityForResult(intent, 11);

	}
	/**
	 * Records the type in currShowType so the shared OK button knows which picker group to read.
	 */
	public void showNumberPicker(int type){
		
		currShowType = type;
		if(type==0){//日期
			setViewVisable(dateLayout);
			setViewGone(timeLayout);
		}else{//时间
			setViewVisable(timeLayout);
			setViewGone(dateLayout);
		}
		popupWindow.showAtLocation(baseViewGroup, Gravity.BOTTOM, 0, 0);
	}	
	/**
	 * Joins region parts with spaces and drops repeats. Province equal to city gives "B " plus the
	 * district. A district equal to the city is left out. Province A, city B, district C gives "A
	 * B C". Requires all three values from a region result.
	 */
	private void updateAddressView() {
		StringBuffer sb = new StringBuffer();
		if (mProvince.equals(city)) {
			sb.append(city).append(" ");
		} else {
			sb.append(mProvince).append(" ").append(city).append(" ");
		}
		if(!city.equals(mDistrict)){
			sb.append(mDistrict);
		}
		edt_baoxiu_diqu.setText(sb.toString());
        }


	@Override
	protected void onResume() {
		super.onResume();
		// Hides the keyboard every time the screen comes back, including after a child screen
		// returns.
		hideSoftInput();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any returned Intent is applied, and a null Intent (for
		// example after back) changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		//选择结果返回，刷新界面
		if(data!=null){
			switch(requestCode){
			case 0:
				
				mProvince = data.getStringExtra("provinceName");
				city = data.getStringExtra("cityName");
				mDistrict = data.getStringExtra("districtName");
				updateAddressView();
				break;
			case 1:
				String type=data.getStringExtra("decive_type");
				tv_baoxiu_leixing.setText(type);
				break;
			case 2:
				fanYingLeiBie=data.getStringExtra("decive_leiBie");
				fanYingLeiBieRequestCode = data.getStringExtra("leibei_request_code");
				tv_baoxiu_liebie.setText(fanYingLeiBie);
				break;
			case 11:
				baoxiu_SN = data.getStringExtra("BaoXiuSN");
				// A serial that is empty or fails InputVerifyUtil.checkSN is rejected with a
				// toast, and the SN box keeps its old text.
				if (TextUtils.isEmpty(baoxiu_SN)||InputVerifyUtil.checkSN(baoxiu_SN)==InputVerifyUtil.Check_Result_Error) {
					Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
				} else {
					snEdit.setText(baoxiu_SN);
					// Puts the cursor after the pasted serial.
					snEdit.setSelection(baoxiu_SN.length());
				}
				
				break;
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// These labels must load before initYearData, which appends the year unit to the picker
		// labels.
		nian = getString(R.string.nian);
		yue = getString(R.string.yue);
		ri = getString(R.string.ri);
		sheng = getString(R.string.sheng);
		shi = getString(R.string.shi);
		
		// Order matters: the month step can move mYear and mDay to tomorrow, and initDayData reads
		// mMonth and mYear to size the day range.
		initYearData();//年
		initMonthData();//月
		initDayData();//日
		initTime();
		
		if(application.getCurrUser()!=null){//登录了
			String mobile = application.getCurrUser().getMobile();
			// Upper-casing is only for the comparison with "NULL", so a stored literal "null" in
			// any case becomes an empty field. The upper-cased string is what gets shown.
			mobile = mobile.toUpperCase();
			if("NULL".equals(mobile)){
				mobile = "";
			}
			phoneEdt.setText(mobile);
		}
	}

	/**
	 * The picker runs 1..n over the slot labels, so value v maps to timeData[v-1]. Scrolling it
	 * updates mTime and the form immediately, without the checkTime check done by OK.
	 */
	private void initTime() {
		timeData = getResources().getStringArray(R.array.yuyue_time_date);
		timeNP.setMaxValue(timeData.length);
		timeNP.setMinValue(1);
		timeNP.setDisplayedValues(timeData);
		timeNP.setFocusable(true);
		timeNP.setFocusableInTouchMode(true);
		
		timeNP.setValue(1);
		timeNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mTime = timeData[newVal-1];
				tv_baoxiu_shijianduan.setText(mTime);
			}
		});
	}
	
	/**
	 * Picks the day-label array only for its length, based on the 1-based mMonth; values outside
	 * 1..12 fall back to 31 days. The array's length becomes the picker's maximum.
	 */
	private void initDayData() {
		
		int date = mMonth;
		int monthRes = R.array.yuyue_month_day_data_31;
		switch (date) {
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
			// February's length follows the chosen year held in mYear.
			if(checkRunNian()){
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
			

		default:
			break;
		}
		dayShowsData = getResources().getStringArray(monthRes);
		Log.i("ShowNumberPicker", "size: " + dayShowsData.length + " : "+Arrays.toString(dayShowsData));
		dayNP.setMaxValue(dayShowsData.length);
		dayNP.setMinValue(1);
        // Reading the value back keeps mDay at what the picker actually holds, so a day beyond the
        // new month's length does not stay in mDay.
        dayNP.setValue(mDay);
        mDay = dayNP.getValue();
		dayNP.setFocusable(true);
		dayNP.setFocusableInTouchMode(true);
		dayNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDay = newVal;
				updateDisplay();
			}
		});
		// Rebuilding the range can change mDay, so the shown date is refreshed here as well.
		updateDisplay();
	}


	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. 2024 and 2000 are leap
	 * years, 1900 is not.
	 */
	private boolean checkRunNian() {
		boolean result = false;
		int currYear = mYear;
		if((currYear%4==0 && currYear%100!=0) || (currYear%400==0)){//是闰年
			result = true;
		}
		return result;
	}
	/**
	 * The month picker runs 1..12 with text labels. Its default is the current month, or
	 * tomorrow's month from 17:00 on. In that case mDay and mYear also move: at 18:00 on 31
	 * December the default becomes month 1, day 1 of the next year.
	 */
	private void initMonthData() {
		monthShowsData = getResources().getStringArray(R.array.yuyue_month_date);
		int month = currDate.getMonth()+1;
		monthNP.setMaxValue(12);
		monthNP.setMinValue(1);
		monthNP.setDisplayedValues(monthShowsData);
		monthNP.setFocusable(true);
		monthNP.setFocusableInTouchMode(true);
		Date currDate = new Date(System.currentTimeMillis());
		//如果当前时间晚于下午五点，设置预约天时，默认顺延
		if(currDate.getHours()>=17){
			Date newDate = DateUtil.addDayofDate(currDate, 1);
			month = newDate.getMonth()+1;
			mDay = newDate.getDate();
			mYear = newDate.getYear()+1900;
			yearNP.setValue(mYear);
		}
		monthNP.setValue(month);
		mMonth = month;
		monthNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Log.i("ShowNumberPicker", "month: " + newVal);
				mMonth = newVal;
				// The day range is rebuilt one second later through mHandler rather than inside
				// this callback. Each change queues its own rebuild.
				mHandler.sendEmptyMessageDelayed(REFRESH_DAY, 1000);
				updateDisplay();
			}
		});
	}

	/**
	 * Offers only the current year and the next, with the picker's values being the years
	 * themselves and the labels being the year plus the unit string.
	 */
	private void initYearData() {
		int currYear = currDate.getYear()+1900;
		yearShowsData = new int[2];
		yearShowsData[0] = currYear;
		yearShowsData[1] = currYear+1;
		
		String[] yearsStr = new String[]{String.valueOf(yearShowsData[0])+nian,String.valueOf(yearShowsData[1])+nian};
		yearNP.setMaxValue(yearShowsData[1]);
		yearNP.setMinValue(yearShowsData[0]);
		yearNP.setValue(0);
		yearNP.setDisplayedValues(yearsStr);
		yearNP.setFocusable(true);
		yearNP.setFocusableInTouchMode(true);
		yearNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Log.i("ShowNuberPicker", "year: " + newVal);
				mYear = newVal;
				mHandler.sendEmptyMessageDelayed(REFRESH_DAY, 1000);
				updateDisplay();
			}
		});
	}
	
	/**
	 * Created when the activity is constructed, so it runs on that thread's looper.
	 * dispatchMessage is overridden directly and handles only REFRESH_DAY.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case REFRESH_DAY:
				initDayData();
				break;
			}
		}
	};

	/**
	 * Checks run in this order and stop at the first failure with a single toast. Serial present
	 * and valid, then category, description at most 300 characters, date, time slot, name present
	 * with valid characters and length, region, address present and at most 80 characters, phone
	 * present and valid. Mail, landline and model are optional.
	 */
	protected void sendData() {
		
		String baoxiusn = snEdit.getText().toString().trim();
		String liebie = tv_baoxiu_liebie.getText().toString().trim();//种类
		String suQiu = edt_baoxiu_suqiu.getText().toString().trim();//诉求
		String userName = edt_baoxiu_user.getText().toString().trim();//姓名
		String diqu = edt_baoxiu_diqu.getText().toString().trim();//地区
		String xiangXi = xiangXiDiZhi.getText().toString().trim();//详细地址
		String phone = phoneEdt.getText().toString().trim();//手机号码
		String guHua = guhuaEdt.getText().toString().trim();//固定电话
		String mail = mailEdt.getText().toString().trim();//邮箱
		String xingHao = edt_baoxiu_xinghao.getText().toString().trim();//型号
		// The time slot is read back from the form text, so a cleared slot (after a new date)
		// fails the check below.
		mTime = tv_baoxiu_shijianduan.getText().toString().trim();//时间段
		
		
		if(TextUtils.isEmpty(baoxiusn)){
			Toast.makeText(getApplicationContext(), R.string.info_dialog_input_sn, Toast.LENGTH_SHORT).show();
		}else if (InputVerifyUtil.checkSN(baoxiusn)== InputVerifyUtil.Check_Result_Error) {
			Toast.makeText(getApplicationContext(), R.string.info_dialog_ok_sn, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(liebie)){
			Toast.makeText(getApplicationContext(), R.string.info_dialog_leibie, Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(suQiu)&&suQiu.length()>300){
			Toast.makeText(getApplicationContext(), R.string.check_suqiu_max, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mOrderDate)){
			Toast.makeText(getApplicationContext(), R.string.info_dialog_riqi, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mTime)){
			Toast.makeText(getApplicationContext(), R.string.info_dialog_time, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(userName)){//姓名
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_setting_username_null), Toast.LENGTH_SHORT).show();
		}else if(InputVerifyUtil.checkSettingUserName(userName)!=InputVerifyUtil.Check_Result_Pass){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_setting_usename_input_type_error), Toast.LENGTH_SHORT).show();
		}else if(InputVerifyUtil.checkSettingUserNameLength(userName)!=InputVerifyUtil.Check_Result_Pass){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_setting_usename_input_length_error), Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(diqu)){
			Toast.makeText(getApplicationContext(), R.string.info_dialog_diqu, Toast.LENGTH_SHORT).show();	
		}else if(TextUtils.isEmpty(xiangXi)){
			Toast.makeText(getApplicationContext(), R.string.info_dialog_xiangxidizhi, Toast.LENGTH_SHORT).show();	
		}else if(xiangXi.length()>80){
			Toast.makeText(getApplicationContext(), R.string.check_detail_dizhi_max, Toast.LENGTH_SHORT).show();	
		}
		else if(TextUtils.isEmpty(phone)){//电话为空
			Toast.makeText(getApplicationContext(), R.string.check_phone_input_null_error, Toast.LENGTH_SHORT).show();
		}else if(InputVerifyUtil.checkPhoneNumber(phone)==InputVerifyUtil.Check_Result_Error){
			Toast.makeText(getApplicationContext(), R.string.check_phone_input_type_error, Toast.LENGTH_SHORT).show();
		}else
		{//校验通过发送数据
			// An empty description is replaced with a default text so the request never goes out
			// without one.
			if(TextUtils.isEmpty(suQiu)){
				suQiu = getString(R.string.input_content_baoxiu);
			}
			MShouHouForm form = new MShouHouForm();
			form.name = userName;
			form.address = xiangXi;
			form.province = mProvince;
			form.city = city;
			form.district = mDistrict;
			form.street = "";	
			form.des = suQiu;
			form.mail = mail;
			form.phone = phone;//电话
			form.mobile = guHua;//固定电话
			form.time = mTime;
			form.category = fanYingLeiBieRequestCode;															
			// Rebuilt from the current fields in the same "yyyy-MM-dd" form as mOrderDate.
			form.appoitDate = getYearStr();
			
			form.SN1 = baoxiusn;
			form.model = xingHao;
			
			// The loading dialog stays up until dataReceive or error handles action 29.
			showLoadingDialog(this, R.string.info_dialog_updateDeviceName_addDevice);//加载自定义对话框
			smartBoxManager.sendBaoXiu(form);
			Log.i("SendData", "form: " + form.toString());
		}
	}
	
	/**
	 * Zero-pads month and day: year 2024, month 3, day 5 gives "2024-03-05", matching the
	 * "yyyy-MM-dd" pattern the checks parse with. Expects mMonth in 1..12.
	 */
	private String getYearStr(){
		StringBuffer sb = new StringBuffer();
		sb.append(mYear).append("-");
		if(mMonth<10){
			sb.append("0");
		}
		sb.append(mMonth).append("-");
		if(mDay<10){
			sb.append("0");
		}
		sb.append(mDay);
		return sb.toString();
	}
	
	/**
	 * Action 29 is the repair-request reply: on success the loading state ends, a toast confirms
	 * and the screen closes.
	 */
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch(msg.getAction()){
		case 29:
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(), R.string.info_dialog_baoxiu_ok, Toast.LENGTH_SHORT).show();
			onBackPressed();
			break;
		}
	}
	
	/**
	 * On a failed repair request, only the loading dialog is closed here, so the filled-in form
	 * stays for another try.
	 */
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch(msg.getAction()){
		case 29:
			dissLoadingDialog();
			break;
		}
	}

	/**
	 * DatePickerDialog takes a zero-based month, and it is given mMonth as it stands.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// 日期和时间提示
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Refreshes a reused dialog with the current fields each time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}
	/**
	 * DatePicker reports monthOfYear zero-based, and it is stored into mMonth unchanged before
	 * updateDisplay rebuilds mOrderDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        mYear = year;
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateDisplay();
	    }
	};

	/**
	 * 更新显示预约的时间
	 */
	private void updateDisplay() {
		// The only place that shows the date; every picker path that changes the date ends here.
		mOrderDate = getYearStr();
		tv_baoxiu_riqi.setText(mOrderDate);
	}

	/**
	 * Form clicks are handled by the listeners set in initListener; this override only passes to
	 * the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}
}
