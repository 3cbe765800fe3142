/*
 * Runs a thermal-comfort check for the current air conditioner. The user picks a clothing item and
 * an activity item in the grid, which set the CLO and MET inputs, then presses measure. The
 * measure flow is a chain of asynchronous replies handled in dataReceive: device state (action
 * 20), then humidity for the user's city if one is set (action 33), then t1Temp and t4Temp
 * readings (action 35). After the last reply, getPMVValue computes a PMV score and a dialog shows
 * its level. From that dialog the user can send a one-degree setpoint change, and its reply
 * (action 5) returns to MainActivity.
 */
package com.velrotro.mideachina.activity.health;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fuwc.mideapmv.PMVCalculator;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.IndoorState;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 舒适度
 */
public class ComfortTestActivity extends SimpleActivity {
	private static final int GRID_ITEM_CLICK = 101;
	//
	public static final int CHUANYI_DUANKU = 1;// 短裤短袖
	public static final int CHUANYI_TDUANKU = 2;// T恤短裤
	public static final int CHUANYI_BANXIU_BAOKU = 3;// 薄衬衫长袖、薄长裤
	public static final int CHUANYI_CHENSHAN_BAOKU = 4;// 衬衫长裤
	public static final int CHUANYI_CHENSHAN_KUZI = 5;// 长袖毛衣长裤
	public static final int CHUANYI_CHENSHAN_KUZI_JIAKE = 6;// 长袖毛衣长裤元夹克
	public static final int CHUANYI_ALL = 7;// 棉衣等全副武装
	
	public static final int YUNDONG_SHUIJIAO = 8;// 睡觉
	public static final int YUNDONG_JINGZUO = 9;// 静坐
	public static final int YUNDONG_ZUOFAN = 12;// 做饭
	public static final int YUNDONG_ZHANLI = 10;// 站立
	public static final int YUNDONG_LAIHUIZOUDONG = 11;// 来回走动
	public static final int YUNDONG_SAOCHU = 13;// 扫除
	
	/**
	 * Tags stored in ShuShiChoosItem.type; onItemClick uses the tag to decide whether a tapped
	 * item sets CLOValue or METValue.
	 */
	public static final int SHUSHI_CHUANYINLIANG = 0;// 穿衣量
	public static final int SHUSHI_YUNDONGLIANG = 1;// 运动量
	/**
	 * Decides which of the adapter's two remembered selection slots getView and setCurrIndex use;
	 * it starts at the clothing type.
	 */
	private int currShowType = SHUSHI_CHUANYINLIANG;

	private RadioGroup shushi_choice_rg;
	private GridView gridView;
	private MCity userCity;
	/**
	 * Clothing and activity inputs passed to PMVCalculator; initData sets them to 0.1 and 0.7, and
	 * grid taps replace them.
	 */
	private double CLOValue;
	private double METValue;
	/**
	 * -1 marks a reading not yet received; getPMVValue replaces shiDu at -1, or anything outside
	 * 1..99, with 60, while t1Temp and t4Temp are used as they stand.
	 */
	private int t1Temp = -1;
	private int t4Temp = -1;
	private int shiDu = -1;
	private Button measure;
	private RadioButton cloth_bt;
	private int CPosition = 0;// CLO选中的位置
	private int SPosition = 0;// MET选中的位置
	/**
	 * Last computed PMV; getPmvLevel, the result dialog and dealPMVAciton all read this field, so
	 * getPMVValue must run before them.
	 */
	private double pmv;
	private int readCount = 0;// 操作反控读取
	private boolean airSoundOn;
	private ShuShiDuAdapter shuShiDuAdapter;
	private String[] shuShiDuTitles;
	private String[] shuShiDuActions;
	/**
	 * Result dialog; a measure click is ignored while it is non-null, so each path that closes it
	 * also nulls it.
	 */
	private Dialog showActionDialog;
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSetting();
	}

	/**
	 * The sound preference is read only here, so a change made while this screen is open is not
	 * sent by dealPMVAciton.
	 */
	private void initSetting() {
		airSoundOn = application.isAirSoundOn();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.comform_test)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		// The views looked up below belong to comfort_text, so they must be found after
		// setCenterViewLayout.
		setCenterViewLayout(R.layout.comfort_text);
		gridView = (GridView) findViewById(R.id.shushi_grid_view);
		gridView.setNumColumns(4);
		shushi_choice_rg = (RadioGroup) findViewById(R.id.shushi_choice_rg);
		cloth_bt = (RadioButton) findViewById(R.id.cloth_bt);
		shuShiDuAdapter = new ShuShiDuAdapter();
		gridView.setAdapter(shuShiDuAdapter);
		gridView.setColumnWidth(PxUtil.dip2px(getApplicationContext(),150));//设置gridView中每一项的宽度大小
		gridView.setHorizontalSpacing(PxUtil.dip2px(getApplicationContext(),30));
		gridView.setHorizontalFadingEdgeEnabled(true);
		measure = (Button) findViewById(R.id.measure);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		measure.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's own type, not the open tab, decides whether the tap sets CLOValue or
				// METValue; the position is remembered so switching tabs can restore the
				// highlight.
				ShuShiChoosItem shuShiChoosItem = shuShiDuAdapter.getData().get(position);
				if (shuShiChoosItem.type == SHUSHI_CHUANYINLIANG) {
					CLOValue = shuShiChoosItem.value;
					CPosition = position;
				} else {
					METValue = shuShiChoosItem.value;
					SPosition = position;
				}
				// setCurrIndex only stores the index; notifyDataSetChanged makes getView redraw
				// the selected state.
				shuShiDuAdapter.setCurrIndex(position);
				shuShiDuAdapter.notifyDataSetChanged();
			}
		});
		shushi_choice_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab reloads the adapter with its own list and restores that list's last
				// selected position; clothing uses 4 columns at 700dp wide, activity uses 3
				// columns at 550dp.
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.cloth_bt:
					gridView.setNumColumns(4);
					ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
					layoutParams.width = PxUtil.dip2px(getApplicationContext(),700);
					gridView.setLayoutParams(layoutParams);
					shuShiDuAdapter.setData(chuanYiLiang);
					shuShiDuAdapter.setCurrIndex(CPosition);
					break;
				case R.id.exersice_bt:
					gridView.setNumColumns(3);
					ViewGroup.LayoutParams layoutParams1 = gridView.getLayoutParams();
					layoutParams1.width = PxUtil.dip2px(getApplicationContext(),550);
					gridView.setLayoutParams(layoutParams1);
					shuShiDuAdapter.setData(yundongLiang);
					shuShiDuAdapter.setCurrIndex(SPosition);
					break;
				default:
					break;
				}
				shuShiDuAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// userCity stays null without a current user, and the measure flow then skips the humidity
		// request.
		CityDao cityDao = new CityDao();
		userCity = null;
		if (application.getCurrUser() != null) {
			userCity = cityDao.findByUserChoose(application.getCurrUser().getCid());
		}
		// Images are matched to names by index, so each name array must be no longer than its
		// image array, or the loops below throw ArrayIndexOutOfBoundsException.
		int[] chuanYiImgRes = {R.drawable.shushi_yifu_duanxiu,R.drawable.shushi_yifu_tshirtduanku,R.drawable.shushi_yifu_chenyikuzi,R.drawable.shushi_yifu_maoyikuzi,
				R.drawable.shushi_yifu_banxiuchenshan_baoku,R.drawable.shushi_yifu_chenshan_baoku,
				R.drawable.shushi_yifu_chenshan_kuzi_jiake, R.drawable.shushi_yifu_chenshan_all};
		int[] yunDongImgRes = {R.drawable.shushi_yundong_shuijiao, R.drawable.shushi_yundong_jingzuo,R.drawable.shushi_yundong_zuofan,
				R.drawable.shushi_yundong_caochu, R.drawable.shushi_yundong_zhanli,R.drawable.shushi_yundong_laihuizoudong};
		// initDialogUI indexes both arrays by PMV level, so they need an entry for each level the
		// dialog can show.
		this.shuShiDuTitles = getResources().getStringArray(R.array.shushi_pmv_show);
		this.shuShiDuActions = getResources().getStringArray(R.array.shushi_pmv_show_action);
		String[] chuanyiName = getResources().getStringArray(R.array.shushi_chuanyi_name);
		String[] chuanyiValue = getResources().getStringArray(R.array.shushi_chuanyi_value);
		String[] yundongName = getResources().getStringArray(R.array.shushi_yundong_name);
		String[] yundongValue = getResources().getStringArray(R.array.shushi_yundong_value);
		chuanYiLiang = new ArrayList<ComfortTestActivity.ShuShiChoosItem>();
		yundongLiang = new ArrayList<ComfortTestActivity.ShuShiChoosItem>();
		for (int i=0;i<chuanyiName.length;i++) {
			// Values are stored as strings in resources; one that is not a number makes
			// Double.valueOf throw NumberFormatException here.
			Double value = Double.valueOf(chuanyiValue[i]);
			ShuShiChoosItem shuShiChoosItem = new ShuShiChoosItem(SHUSHI_CHUANYINLIANG, chuanYiImgRes[i], chuanyiName[i], value);
			chuanYiLiang.add(shuShiChoosItem);
		}
		for (int i = 0; i < yundongName.length; i++) {
			Double value = Double.valueOf(yundongValue[i]);
			ShuShiChoosItem shuShiChoosItem = new ShuShiChoosItem(SHUSHI_YUNDONGLIANG, yunDongImgRes[i], yundongName[i], value);
			yundongLiang.add(shuShiChoosItem);
		}
		CLOValue = 0.1;
		METValue = 0.7;
	}

	/**
	 * Requests humidity for the user's city unless the control model is 4. In that case a
	 * synthetic action-33 error goes to error(), which moves straight on to readAirInfo.
	 */
	private void getCityData() {
		if (userCity != null && application.getControlModel() != 4) {
			smartBoxManager.getHuanJingWenDu(userCity);
		} else if (application.getControlModel() == 4) {
			MError error = new MError();
			error.setAction(33);
			error(error);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.measure:
			// Measuring starts only when the control model is not 4 and no result dialog is open;
			// the loading dialog stays up until action 35 completes or an error stops it.
			if (application.getControlModel() != 4) {
				if (showActionDialog == null) {
					showLoadingDialog(this, R.string.info_dialog_jisuan);
					// Step one reads the device state; the reply arrives in dataReceive as action
					// 20.
					SmartBoxSDKManager.getInstance().getMAir(application.getCurrDevice());
				}
			}
			break;
		case R.id.shushidu_take_action_btn:
			dealPMVAciton();
			break;
		case R.id.shushidu_take_retry_btn:
			// dismiss does not fire the cancel listener, so the field is nulled here to allow the
			// next measurement.
			if(showActionDialog!=null){
				showActionDialog.dismiss();
				showActionDialog=null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Two-state toggle: at readCount 0 it sends airCheck, moves to 1 and returns true; at any
	 * other count it resets to 0 and returns false without sending. Example: action 20 or 33 calls
	 * it at 0 and the request goes out; the action-35 reply then calls it at 1, gets false, and
	 * the PMV is calculated.
	 */
	private boolean readAirInfo() {
		boolean isRead = false;
		switch (readCount) {
		case 0:// 客户端控制数据
			isRead = true;
			readCount++;
			smartBoxManager.airCheck(1, application.getCurrDevice());
			break;
		default:
			readCount = 0;
			break;
		}
		return isRead;
	}

	@Override
	protected void overTimer() {
		super.overTimer();
		readCount = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the adapter's own list is cleared; setData copied the items into it, so
		// chuanYiLiang and yundongLiang are not affected.
		if (shuShiDuAdapter != null && shuShiDuAdapter.data != null) {
			shuShiDuAdapter.data.clear();
			shuShiDuAdapter = null;
		}
	}

	/**
	 * Maps the PMV level to a setpoint step: levels 0 and 1 raise it by one degree, 3 and 4 lower
	 * it by one, and 2 sends nothing. The target is kept within 17..30. For example, a setpoint of
	 * 30 at level 1 gives 31, which is clamped to 30, and the command is still sent.
	 */
	private void dealPMVAciton() {
		int value = 0;
		int pmvLevel = getPmvLevel();
		switch (pmvLevel) {
		case 0:
			value = 1;
			break;
		case 1:
			value = 1;
			break;
		case 2:
			value = 0;
			break;
		case 3:
			value = -1;
			break;
		case 4:
			value = -1;
			break;
		default:
			break;
		}
		if (value != 0) {
			MAir currMAir = application.getCurrMAir();
			currMAir.setStatus(1);// 打开空调
			double temperature = currMAir.getTemperature();
			double targetTemp = temperature + value;
			if (targetTemp < 17) {
				targetTemp = 17;
			} else if (targetTemp > 30) {
				targetTemp = 30;
			}
			currMAir.setTemperature(targetTemp);// 根据pmv情况，在原有温度上+1或-1
			currMAir.setAirSound(airSoundOn);// 提示音按用户设置
			// With sleep mode active, the change is also flagged as a comfort-sleep change.
			if (application.getCurrMAir().getSleepMode()>0) {
				application.getCurrMAir().setChgComfortSleep(1);
			}
			showLoadingDialog(this, R.string.dialog_do_action);
			// 下发控制数据
			smartBoxManager.airControl(application.getCurrDevice(), currMAir);// 向设备发送控制指令
		}
	}


	
	@Override
	protected void onResume() {
		// If the clothing button was not already checked, checking it fires onCheckedChanged,
		// which fills the adapter with chuanYiLiang; the lists from initData must therefore exist
		// by now.
		super.onResume();
		cloth_bt.setChecked(true);// 一进入页面就将“穿衣量”设置为选中状态
	}

	/**
	 * Buckets the stored pmv into levels 1, 2 or 3: below -0.5 gives 1, between -0.5 and 0.5 gives
	 * 2, above 0.5 gives 3. Values exactly at -1.5, -0.5, 0.5 or 1.5 match no branch and keep the
	 * default 2. For example, pmv -0.7 gives 1 and pmv 0.5 gives 2.
	 */
	public int getPmvLevel() {
		int level = 2;
		if (pmv < -1.5) {
			level = 1;
		} else if (-1.5 < pmv && pmv < -0.5) {
			level = 1;
		} else if (-0.5 < pmv && pmv < 0.5) {
			level = 2;
		} else if (0.5 < pmv && pmv < 1.5) {
			level = 3;
		} else if (1.5 < pmv) {
			level = 3;
		}
		return level;
	}

	/**
	 * Computes PMV from the current MAir and the readings gathered during measurement, then stores
	 * the result in pmv and returns it.
	 */
	public double getPMVValue() {
		MAir currMAir = application.getCurrMAir();
		double t1 = t1Temp;
		double t4 = t4Temp;
		// Radiant temperature is derived from the two readings. For example, t1Temp 26 and t4Temp
		// 32 give 26 + (26 - 32) / 3 = 24.0; the division is floating point because t1 is a
		// double.
		double tr = t1 + (t1 - t4) / 3;
		int windValue = currMAir.getWindValue();
		if (windValue==0) {
			windValue=102;// 自动
		}
		// Velocity is half the wind value: 40 becomes 20.0, and a zero value, replaced by 102,
		// becomes 51.0.
		double vel = windValue * 0.5f;
		double rh = (double) shiDu;
		// The setpoint temperature is used as the air temperature input.
		double temperature = currMAir.getTemperature();
		if (rh <= 0 || rh >= 100) {
			rh = 60;
		}
		PMVCalculator pmvC = new PMVCalculator();
		pmv = pmvC.getPMVValue(temperature, tr, vel, rh, CLOValue, METValue, 0);
		int pmvLevel = getPmvLevel();
		// If the level calls for warmer air but the setpoint is already 28 or more, or for cooler
		// air but it is 20 or less, pmv is forced to 0. getPmvLevel then reports level 2, and the
		// dialog offers no action.
		double currTemp = currMAir.getTemperature();
		switch (pmvLevel) {
		case 0:
		case 1:
			if (currTemp >= 28) {
				pmv = 0;
			}
			break;
		case 3:
		case 4:
			if (currTemp <= 20)
				pmv = 0;
			break;
		default:
			break;
		}
		return pmv;
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// Reply to airControl: the result dialog closes and the app returns to MainActivity,
		// clearing activities above it.
		case 5:
			stopTimerAndLoadingDialog();
			if (showActionDialog != null) {
				showActionDialog.dismiss();
				showActionDialog = null;
			}
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("IS_READ_DATA", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 20:// 获取设备状态
			// Device state reply; without a city, the humidity step is skipped and shiDu keeps its
			// current value.
			MAir mAir = (MAir) msg.getArg1();
			application.setCurrMAir(mAir);
			if (userCity == null) {
				readAirInfo();
			} else {
				getCityData();
			}
			break;
		case 33:
			stopOverTimer();
			// Humidity comes from the IndoorState whose kind is "h"; non-numeric content is
			// logged, and shiDu keeps its previous value.
			MCity currCity = (MCity) msg.getArg1();
			List<IndoorState> statusList = currCity.getStatusList();
			for (IndoorState indoorState : statusList) {
				if ("h".equals(indoorState.getKindName())) {
					String content = indoorState.getContent();
					try {
						shiDu = Integer.valueOf(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			readAirInfo();
			break;
		case 35:
			// Reply to airCheck, holding readings keyed by name; an empty map only shows a retry
			// toast.
			Map<String, String> data = (Map<String, String>) msg.getArg1();
			Set<String> keySet = data.keySet();
			if (keySet.isEmpty()) {
				Toast.makeText(getApplicationContext(), R.string.toast_retry, Toast.LENGTH_SHORT).show();
			} else {
				Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					try {
						// Keys match case-insensitively; an unparsable value is ignored, and the
						// field keeps its previous value, -1 at first.
						if (key.equalsIgnoreCase("t1Temp"))
							t1Temp = Integer.parseInt(data.get(key));
						if (key.equalsIgnoreCase("t4Temp"))
							t4Temp = Integer.parseInt(data.get(key));
					} catch (Exception e) {
					}
				}
				stopOverTimer();
				// readCount is 1 here after the earlier request, so readAirInfo resets it and
				// returns false, and the result is computed and shown.
				if (!readAirInfo()) {
					dissLoadingDialog();
					getPMVValue();
					showShuShiDuDialog();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void error(MError msg) {
		// A failed city lookup is not reported; the flow continues to the device read with
		// whatever humidity shiDu holds.
		if (msg.getAction() == 33) {
			readAirInfo();
		} else {
			super.error(msg);
			switch (msg.getAction()) {
			case 5:
				stopTimerAndLoadingDialog();
				break;
			case 35:
				// Resets the toggle so the next measurement starts with a fresh airCheck.
				readCount = 0;
				stopTimerAndLoadingDialog();
				break;
			default:
				break;
			}
		}
	}
	
	protected void showShuShiDuDialog() {
		// The content is built before the old dialog is dismissed, and it reads pmv, so
		// getPMVValue must have run first.
		final RelativeLayout initDialogUI = initDialogUI();
		if (showActionDialog != null) {
			showActionDialog.dismiss();
			showActionDialog = null;
		}
		showActionDialog = new Dialog(this, R.style.yaoyiyaodialog);
		showActionDialog.setCanceledOnTouchOutside(false);
		// Cancelling, for example with the back key, nulls the field so measure can be pressed
		// again.
		showActionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showActionDialog = null;
			}
		});
		showActionDialog.setCanceledOnTouchOutside(false);
		showActionDialog.show();
		WindowManager.LayoutParams params = showActionDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Sized to 80% of display width and 60% of display height; for example, a 1280x800 display
		// gives 1024x480.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
		showActionDialog.getWindow().setAttributes(params);
		showActionDialog.getWindow().setContentView(initDialogUI);
	}
	
	/**
	 * Inflates the result view and styles it by level. Levels 0 and 1 use the up arrow, 3 and 4
	 * use the down arrow, and level 2 hides the action button and arrow and relabels the other
	 * button as confirm. Both buttons route to this activity's onClick.
	 */
	private RelativeLayout initDialogUI() {
		int jiantouImgRes = -1;
		RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popupwindow_shushidu_layout, null);
		RelativeLayout bgLayout = (RelativeLayout) mainLayout.findViewById(R.id.shushi_window_layout);
		TextView titleTV = (TextView) mainLayout.findViewById(R.id.shushidu_window_show_tv);
		TextView actionTv = (TextView) mainLayout.findViewById(R.id.shushidu_window_show_action_tv);
		ImageView jianTouImg=(ImageView) mainLayout.findViewById(R.id.shushidu_jieguo_jiantou);
		Button takeActionBtn = (Button) mainLayout.findViewById(R.id.shushidu_take_action_btn);
		Button retryBtn = (Button) mainLayout.findViewById(R.id.shushidu_take_retry_btn);
		takeActionBtn.setOnClickListener(this);
		retryBtn.setOnClickListener(this);
		int pmvLevel = getPmvLevel();
		int colorRes = -1;
		switch (pmvLevel) {
		case 0:
			colorRes = R.drawable.comfort_alert_bg2;
			jiantouImgRes=R.drawable.comfort_up;
			break;
		case 1:
			colorRes = R.drawable.comfort_alert_bg2;
			jiantouImgRes=R.drawable.comfort_up;
			break;
		case 2:
			colorRes = R.drawable.comfort_alert_bg1;
			
			takeActionBtn.setVisibility(View.GONE);
			jianTouImg.setVisibility(View.GONE);
			retryBtn.setText(R.string.confirm);
			break;
		case 3:
			colorRes = R.drawable.comfort_alert_bg3;
			jiantouImgRes=R.drawable.comfort_down;
			break;
		case 4:
			colorRes = R.drawable.comfort_alert_bg4;
			jiantouImgRes=R.drawable.comfort_down;
			break;
		default:
			break;
		}
		// Text is looked up by level index, so the title and action arrays need an entry at that
		// index.
		titleTV.setText(shuShiDuTitles[pmvLevel]);
		actionTv.setText(shuShiDuActions[pmvLevel]);
		bgLayout.setBackgroundResource(colorRes);
		// -1 means no arrow image was chosen, which is the level 2 case, where the arrow is
		// hidden.
		if (jiantouImgRes!=-1) {
			jianTouImg.setBackgroundResource(jiantouImgRes);
		}
		
		return mainLayout;
	}

	/**
	 * PopupWindow form of the result view. It uses the same layout and the same background per
	 * level, but no arrow and no button relabeling. It wraps its content and is focusable.
	 */
	public class PMVPupWindow extends PopupWindow {
		private RelativeLayout mainLayout;

		public PMVPupWindow(Context context) {
			super(context);
			initDialogUI();
			setContentView(mainLayout);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
		}

		private void initDialogUI() {
			mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popupwindow_shushidu_layout, null);
			RelativeLayout bgLayout = (RelativeLayout) mainLayout.findViewById(R.id.shushi_window_layout);
			TextView titleTV = (TextView) mainLayout.findViewById(R.id.shushidu_window_show_tv);
			TextView actionTv = (TextView) mainLayout.findViewById(R.id.shushidu_window_show_action_tv);
			Button takeActionBtn = (Button) mainLayout.findViewById(R.id.shushidu_take_action_btn);
			Button retryBtn = (Button) mainLayout.findViewById(R.id.shushidu_take_retry_btn);
			takeActionBtn.setOnClickListener(ComfortTestActivity.this);
			retryBtn.setOnClickListener(ComfortTestActivity.this);
			int pmvLevel = getPmvLevel();
			int colorRes = -1;
			switch (pmvLevel) {
			case 0:
				colorRes = R.drawable.comfort_alert_bg2;
				break;
			case 1:
				colorRes = R.drawable.comfort_alert_bg2;
				break;
			case 2:
				colorRes = R.drawable.comfort_alert_bg1;
				takeActionBtn.setVisibility(View.GONE);
				break;
			case 3:
				colorRes = R.drawable.comfort_alert_bg3;
				break;
			case 4:
				colorRes = R.drawable.comfort_alert_bg4;
				break;
			default:
				break;
			}
			bgLayout.setBackgroundResource(colorRes);
		}
	}

	/**
	 * 穿衣量/运动量选项实体类
	 */
	public class ShuShiChoosItem {
		/**
		 * nameRes holds the display text itself, while imageRes is a drawable id; value is a CLO
		 * number for clothing items and a MET number for activity items.
		 */
		public int imageRes;
		public int type;
		public String nameRes;
		public double value;

		public ShuShiChoosItem(int type, int imageRes, String chuanyiName, double value) {
			this.type = type;
			this.imageRes = imageRes;
			this.nameRes = chuanyiName;
			this.value = value;
		}
	}
	
	/**
	 * Full clothing and activity option lists built in initData; the adapter receives their items
	 * through setData.
	 */
	private ArrayList<ShuShiChoosItem> chuanYiLiang;
	private ArrayList<ShuShiChoosItem> yundongLiang;
	
	/**
	 * 穿衣/运动item适配器
	 */
	public class ShuShiDuAdapter extends BaseAdapter {
		/**
		 * The adapter owns this list; setData replaces its contents rather than the reference.
		 */
		private List<ShuShiChoosItem> data = new ArrayList<ShuShiChoosItem>();
		/**
		 * One remembered selection per option type, chosen by currShowType.
		 */
		private int currIndexYiLiang;
		private int currIndexYunDong;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gallary_item_layout, null);
			}
			ImageView item = (ImageView) convertView.findViewById(R.id.shushi_item_type_box);
			TextView itemNameTv = (TextView) convertView.findViewById(R.id.show_shushi_item_name);
			ShuShiChoosItem shuShiChoosItem = data.get(position);
			item.setBackgroundResource(shuShiChoosItem.imageRes);
			int currIndex = 0;
			if (currShowType == SHUSHI_CHUANYINLIANG) {
				currIndex = this.currIndexYiLiang;
			} else
				currIndex = this.currIndexYunDong;
			// The selected item is drawn with its image disabled, and every other item with its
			// image enabled.
			if (currIndex == position) {
				item.setEnabled(false);
			} else
				item.setEnabled(true);
			itemNameTv.setText(shuShiChoosItem.nameRes);
			return convertView;
		}

		public void setCurrIndex(int currIndex) {
			if (currShowType == SHUSHI_CHUANYINLIANG) {
				this.currIndexYiLiang = currIndex;
			} else
				this.currIndexYunDong = currIndex;
		}

		public List<ShuShiChoosItem> getData() {
			return data;
		}

		/**
		 * Copies the items into the owned list; the caller's list is neither kept nor modified.
		 */
		public void setData(List<ShuShiChoosItem> data) {
			this.data.clear();
			this.data.addAll(data);
		}
	}
}
