/*
 * Shows outdoor environment readings for each city the current user has saved, as one swipeable
 * CityView page per city above a ListView of detail rows. onResume calls refreshData, which
 * rebuilds the pages from CityDao, picks and stores the user's current city, and calls sendData;
 * results arrive in dataReceive or error, which fill currCityView and the detail adapter. When the
 * user has no cities, it either starts a Baidu location request or, in control model 4, adds a
 * default city. The location callback matches the fix against cities parsed from m_city.xml on a
 * background thread, then calls addNewCity, which inserts the city and calls refreshData again.
 * currCity and currCityView track the selected page, the adapter writes is_day, and dataError
 * tells the adapter whether to draw placeholders.
 */
package com.velrotro.mideachina.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.IndoorState;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;
import com.velrotro.mideachina.view.VSPageControl;
import com.velrotro.wifidemo.XPGWifiAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 环境界面
 */
public class EnvironmentState extends SimpleActivity{
	
	/**
	 * Placeholder shown for any missing value; getView also compares content against it, so a row
	 * already replaced by the placeholder is treated as empty.
	 */
	private static final String EMPTY_STR = "——";
	private RelativeLayout cityLayout;
	
	
	/**
	 * Written by DetailsInfoListAdapter.setDataList from an "is_day" row and never reset, so a
	 * later list without that row reuses the previous value.
	 */
	public String is_day = null;
	
	private ViewPager cityStatusVP;
	
	private CityPageAdapter cityPageAdapter;
	
	/**
	 * Built in the same order as the city list in refreshData, so an index here equals a ViewPager
	 * position.
	 */
	private List<CityView> cityViews;
	
	private CityView currCityView;
	
	private MCity currCity;
	
	private CityDao cityDao;
	
	private VSPageControl pageSizeView;
	
	/**
	 * Filled once by the location callback; after all three are non-empty, later callbacks return
	 * without doing anything.
	 */
	protected String sheng;
	protected String shi;
	protected String qu;
	private DetailsInfoListAdapter detailInfoList;
	/**
	 * Volatile because the parse thread writes it and the main thread reads it; it stays null
	 * until parsing ends and clearData sets it back to null.
	 */
	private volatile ArrayList<CityItem> allCityList;
	/**
	 * True after error and false after dataReceive; getView reads it to decide between real values
	 * and placeholders.
	 */
	private boolean dataError;
	private ListView parameter_listview;//详细数据
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts the background parse of m_city.xml before the UI is built. allCityList stays null
		// until that thread has finished parsing, so the location callback may find it null.
		initCiytItemName();
		super.onCreate(savedInstanceState);
	}
	
	
	
	/**
	 * 城市项
	 */
	public class CityItem{
		/**城市编号*/
		public int cityId;
		/**省*/
		public String sheng;
		/**市*/
		public String shi;
		/**区*/
		public String qu;
		/**拼音*/
		public String pinyin;
		public CityItem(int cityId, String sheng, String shi, String qu,String pinyin) {
			this.cityId = cityId;
			this.sheng = sheng;
			this.shi = shi;
			this.qu = qu;
			this.pinyin = pinyin;
		}
		@Override
		public String toString() {
			return "<item cityId="+ cityId + ", sheng="+ sheng + ", shi="+ shi + ", qu="+ qu + ", pinyin="+ pinyin + "/>";
		}
	}
	
	/**
	 * 初始化城市项
	 */
	private void initCiytItemName() {
		// Parsing runs off the main thread, and nothing waits for it, so the location callback may
		// run before allCityList is set.
		new Thread() {
			public void run() {
				ArrayList<EnvironmentState.CityItem> cityItems = new ArrayList<EnvironmentState.CityItem>();
				InputStream inputStream = null;
				try {
					inputStream = getAssets().open("m_city.xml");
					SAXReader reader = new SAXReader();
					Document document = reader.read(inputStream);
					//获取根节点
					Element rootElement = document.getRootElement();
					Iterator<?> elementIterator = rootElement.elementIterator();
					Element chile = null;
					while (elementIterator.hasNext()) {
						chile = (Element) elementIterator.next();
						String cityId = chile.attributeValue("cityId");
						String sheng = chile.attributeValue("sheng");
						String shi = chile.attributeValue("shi");
						String qu = chile.attributeValue("qu");
						String pinyin = chile.attributeValue("pinyin");
						// parseInt throws on a missing or non-numeric cityId; the catch below then
						// ends the loop, keeping the items already added.
						CityItem cityItem = new CityItem(Integer.parseInt(cityId), sheng, shi, qu, pinyin);
						cityItems.add(cityItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Published even after an exception, so the list can be partial, or empty if the
				// asset could not be opened.
				allCityList = cityItems;
			};
		}.start();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.enviromentstate)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnvironmentState.this.onBackPressed();
			}
		});
		initRightBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(EnvironmentState.this, HealthSettingActivity.class);
				startActivity(i);
			}
		});
		// Replaces the right button's look with a top icon, 8dp top padding and no background.
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login_device_more_icon_selector, 0, 0);
		rightBtn.setPadding(0, PxUtil.dip2px(getApplicationContext(), 8), 0, 0);
		rightBtn.setBackgroundDrawable(null);
		
		// Must run before the findViewById calls below, which look up views from this layout.
		setCenterViewLayout(R.layout.environmentstate);
		
		cityLayout = (RelativeLayout)findViewById(R.id.health_city_layout);
		cityStatusVP = (ViewPager)findViewById(R.id.health_status_page);
		parameter_listview = (ListView)findViewById(R.id.parameter_listview);
	}
	@Override
	protected void initData() {
		super.initData();
		cityDao = new CityDao();
		// Relies on initUI having already found parameter_listview; the adapter's field
		// initializers read resources from this activity.
		detailInfoList = new DetailsInfoListAdapter();
		parameter_listview.setAdapter(detailInfoList);
	}

	
	public MyLocationListener mMyLocationListener;

	/**
	 * Message 1001 starts location; readCurrLocation posts it one second after registering the
	 * listener, so the listener exists before any fix can arrive.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				startLocation();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Does nothing when the network check fails, which leaves the page with no cities. Otherwise
	 * the order is: register the listener, start the timer that can lead to overTimer, show the
	 * loading dialog, then start location after the delay.
	 */
	private void readCurrLocation() {
		if (XPGWifiAdmin.getInstance(getApplicationContext()).checkNetStatus(getApplicationContext())) {
			mMyLocationListener = new MyLocationListener();
			application.getmLocationClient().registerLocationListener(mMyLocationListener);
			startOverTimer();
			showLoadingDialog(EnvironmentState.this, R.string.locating);
			mhandler.sendEmptyMessageDelayed(1001, 1000);
		}
	}
	
	private void refreshData() {
		MUser currUser = application.getCurrUser();
		// These defaults are used only by the model 4 branch below.
		String sheng = getString(R.string.guangdong);
		String shi = getString(R.string.foshan);
		String qu = getString(R.string.shunde);
		if (cityStatusVP != null) {
			// Drops the old pages before the new adapter is attached.
			cityStatusVP.removeAllViews();
		}
		long cid = currUser.getCid();
		List<MCity> cityList = cityDao.findByUserId(currUser.getSid());
		if (!cityList.isEmpty()) {
			if(cityViews == null){
				cityViews = new ArrayList<CityView>();
			}else{
				cityViews.clear();
			}
			MCity tempCity = null;
			CityView cityView = null;
			int currIndex = -1;
			// Finds the page of the user's stored city id. Example: ids [5, 9, 12] with cid 9 give
			// currIndex 1. A cid of 0, or an id no longer present, leaves -1, which becomes 0
			// below.
			for (int i = 0; i < cityList.size(); i++) {
				tempCity = cityList.get(i);
				cityView = new CityView(getApplicationContext(), tempCity);
				if (tempCity.getId() == cid) {
					currIndex = i;
				}
				cityViews.add(cityView);
			}
			if (currIndex == -1) {
				currIndex = 0;
			}
			if (!cityList.isEmpty()) {
				currCity = cityList.get(currIndex);
				currCityView = cityViews.get(currIndex);
				// Writes the chosen id back, so a fallback to index 0 becomes the stored current
				// city. A failed update is only printed.
				currUser.setCid(currCity.getId());
				try {
					UserDao userDao = new UserDao();
					userDao.userUpdate(currUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Removes the previous page indicator so indicators do not stack on repeated
			// refreshes.
			if (pageSizeView != null) {
				cityLayout.removeView(pageSizeView);
			}
			pageSizeView = new VSPageControl(this);
			pageSizeView.setGravity(Gravity.CENTER);
			pageSizeView.setPageSize(cityList.size());
			pageSizeView.setCurrentPage(currIndex);
			
			cityLayout.addView(pageSizeView);
			// The adapter copies cityViews into its own list, so clearing the adapter's list in
			// onPause leaves cityViews intact.
			cityPageAdapter = new CityPageAdapter(cityViews);
			cityStatusVP.setAdapter(cityPageAdapter);
			cityStatusVP.setCurrentItem(currIndex);
			// Queries data for the page that was just selected.
			sendData();
		}else {
			//没有城市时定位当前城市；体验模式下添加默认城市：顺德,佛山,广东
			if (application.getControlModel() != 4) {
				// Location runs only when the user has no cities and the control model is not 4.
				readCurrLocation();
			}else {
				addNewCity(sheng,shi, qu);
			}
		}
	}
	/***
	 * 发送查询数据
	 */
	private void sendData(){
		// In model 4 no request is sent; fixed rows from testListData fill the detail list
		// instead.
		if (application.getControlModel() != 4) {
			if (currCity != null) {
				showLoadingDialog(this, R.string.info_dialog_query);
				// The reply arrives later through dataReceive or error under action 33, which also
				// close the loading dialog.
				smartBoxManager.getHuanJingWenDu(currCity); //环境
			} else {
				if (application.getControlModel() == 4) {
					MError error = new MError();
					error.setAction(33);
					error(error);
				}
			}
		}else {
			detailInfoList.setDataList(testListData());
			detailInfoList.notifyDataSetChanged();
		}
	}
		
	@Override
	protected void initListener() {
		super.initListener();
		// On each swipe, moves the indicator, switches currCity and currCityView to that page, and
		// sends a new query. position indexes cityViews because the adapter holds the same views
		// in the same order.
		cityStatusVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageSizeView.setCurrentPage(position);
				currCityView = cityViews.get(position);
				if (currCityView != null) {
					currCity = currCityView.getCity();
				}
				sendData();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//读取当前城市
		refreshData();
	}
	
	@Override
	protected void overTimer() {
		// Opens AddCitySelectActivity with EXTRA_CITY_ENVIRONMENTSTATE set, so a city can be
		// chosen by hand.
		super.overTimer();
		MError error = new MError();
		error.setAction(33);
		Intent i = new Intent();
		i.setClass(this, AddCitySelectActivity.class);
		i.putExtra("EXTRA_CITY_ENVIRONMENTSTATE", true);
		startActivity(i);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the location listener so no fix is handled while paused; setting it to null
		// lets a later readCurrLocation register a fresh one.
		if (mMyLocationListener != null) {
			application.getmLocationClient().unRegisterLocationListener(mMyLocationListener);
			mMyLocationListener = null;
		}
		if (cityPageAdapter != null) {
			// Empties only the adapter's own copy and drops the adapter; onResume builds a new one
			// through refreshData.
			cityPageAdapter.getmListViews().clear();
			cityPageAdapter.notifyDataSetChanged();
			cityPageAdapter = null;
		}
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 33: {
			stopTimerAndLoadingDialog();
			dataError = false;
			// The reply's MCity is held in a local that shadows the field, so the selected city is
			// not replaced by it.
			MCity currCity = (MCity)msg.getArg1();
			List<IndoorState> statusList = currCity.getStatusList();
			dealBackData(statusList);
		}
			break;
		}
	}

	/**
	 * 处理返回数据
	 * @param statusList
	 */
	private void dealBackData(List<IndoorState> statusList) {
		// Picks the summary values out of the status list by kind name; if a kind appears more
		// than once, the last one wins.
		String pm25 = null;
		String time = null;
		String temp = null;
		String shishi_weather = null;
		for (IndoorState indoorState : statusList) {
			if ("pm25".equals(indoorState.getKindName())) {
				pm25 = indoorState.getContent();
			}
			if ("ts".equals(indoorState.getKindName())) {
				time = indoorState.getContent();
			}
			if ("t".equals(indoorState.getKindName())) {
				temp = indoorState.getContent();
			}
			if ("weather".equals(indoorState.getKindName())) {
				shishi_weather = indoorState.getContent();
			}
		}
		// A missing temperature is shown as "26".
		if(TextUtils.isEmpty(temp)){
			temp = "26";
		}
		if (currCityView != null) {
			currCityView.setTempValue(temp);
			if (TextUtils.isEmpty(time)) {
				time = "00:00";
			}
			// The reading time has only hours and minutes, so the date is inferred. If the current
			// time of day is earlier than the reading, for example now 00:10 and reading 23:50,
			// the reading belongs to yesterday. Setting the hour of today's date-only value to -1
			// rolls it back to 23:00 of the previous day under Date's lenient fields, so the
			// formatted date becomes yesterday's.
			Date backDate = DateUtil.getTargetDate(time, "HH:mm");
			//当前时间
			Date currDate = DateUtil.getTargetDate(DateUtil.getCurrentTime("HH:mm"), "HH:mm");
			Date currDateDay = DateUtil.getCurrentTimeDate("yyyy-MM-dd");
			if (currDate.compareTo(backDate) < 0) {
				int hour = currDateDay.getHours() - 1;
				currDateDay.setHours(hour);
			}
			String showDate = DateUtil.getTargetDateStr(currDateDay, "yyyy-MM-dd");
			currCityView.setTime(showDate + "  " + time);
			if (!TextUtils.isEmpty(pm25)) {
				// pm25 must be an integer string here; parseInt throws otherwise, and nothing in
				// this method catches it.
				currCityView.setPM25(getLevelPM25(Integer.parseInt(pm25)));//污染等级
				currCityView.setPMNumber(pm25); //pm
				currCityView.setPMEmpty(false);
			}else {
				currCityView.setPMEmpty(true);
				currCityView.setPMNumber(EMPTY_STR); //pm
				currCityView.setPM25("");//污染等级
			}
			if(TextUtils.isEmpty(shishi_weather)){
				shishi_weather = EMPTY_STR;
			}
			currCityView.setShiShiWeathere(shishi_weather);
			// Hands the full status list to the adapter, which selects, merges and orders the rows
			// itself.
			detailInfoList.setDataList(statusList);
			detailInfoList.notifyDataSetChanged();
		}
	}
	
	/**
	 * PM2.5等级：1-50, 51-100, 101-150, 151-200, 201-300, 301-500, 其他
	 * @param value
	 * @return
	 */
	private String getLevelPM25(int value) {
		// Maps a PM2.5 value to one of seven labels; for example 75 gives levels[1]. Zero,
		// negative values and anything above 500 fall to levels[6], so pm25_level needs at least
		// seven entries.
		String level = null;
		String[] levels = getResources().getStringArray(R.array.pm25_level);
		if (0 < value && value <= 50) {
			level = levels[0];
		}else if (51 <= value && value <= 100) {
			level = levels[1];
		}else if (101 <= value && value <= 150) {
			level = levels[2];
		}else if (151 <= value && value <= 200) {
			level = levels[3];
		}else if (201 <= value && value <= 300) {
			level = levels[4];
		}else if (301 <= value && value <= 500) {
			level = levels[5];
		}else{
			level = levels[6];
		}
		return level;
	}
	
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		case 33:
			stopTimerAndLoadingDialog();
			dataError = true;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String str = format.format(curDate);
			if (currCityView != null) {
				currCityView.setTime(str);
				currCityView.setPM25("");//污染等级
				currCityView.setPMNumber(EMPTY_STR); //pm
				currCityView.setPMEmpty(true);
				currCityView.setShiShiWeathere(EMPTY_STR);
			}
			if (detailInfoList != null) {
				if (detailInfoList.getDataList().size() == 0) {
					detailInfoList.setDataList(testListData());
					detailInfoList.notifyDataSetChanged();
				} else {
					detailInfoList.notifyDataSetChanged();
				}
			}
			
			break;
		}
	}
	
	


	/**
	 * Turns raw status rows into display rows. huanjing_xianshi_key chooses which raw kinds are
	 * kept, and huanjing_xianshi_key_local sets the final order and, through xianshiMap, the label
	 * for each kind.
	 */
	private class DetailsInfoListAdapter extends BaseAdapter{
		private List<IndoorState> dataList = new ArrayList<IndoorState>();
		
		private String[] stringArrayKeys = getResources().getStringArray(R.array.huanjing_xianshi_key);
		private HashMap<String, String> xianshiMap;
		private String[] stringArrayKeysLocal = getResources().getStringArray(R.array.huanjing_xianshi_key_local);
		/**
		 * Pairs local keys with display values by index, so the value array must be at least as
		 * long as the key array.
		 */
		public DetailsInfoListAdapter() {
			String[] stringArrayValue = getResources().getStringArray(R.array.huanjing_xianshi_value_local);
			xianshiMap = new HashMap<String, String>();
			for (int i = 0; i < stringArrayKeysLocal.length; i++) {
				String key = stringArrayKeysLocal[i];
				String value = stringArrayValue[i];
				xianshiMap.put(key, value);
			}
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(EnvironmentState.this, R.layout.indoor_item, null);
			}
			TextView kindName = (TextView)convertView.findViewById(R.id.kindName_tv);
			TextView grade = (TextView)convertView.findViewById(R.id.grade_tv);
			TextView content = (TextView)convertView.findViewById(R.id.content_tv);
			ImageView unit = (ImageView)convertView.findViewById(R.id.unit);
			IndoorState indoorState = dataList.get(index);
			String showKindName = indoorState.getKindName();
			// The unit flag and icon are worked out from the raw kind name before it is replaced
			// by its label; a kind missing from xianshiMap gets a null label.
			boolean hasUnit = isUnit(showKindName);
			int unitRes = getUnitRes(showKindName);
			
			showKindName = xianshiMap.get(indoorState.getKindName());
			if (dataError) {
				grade.setText(EMPTY_STR);
				grade.setVisibility(View.VISIBLE);
				unit.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
			}else{
				// Writes the placeholder back into the row, so it stays in dataList and later
				// renders take the same path.
				if (EMPTY_STR.equals(indoorState.getContent()) || TextUtils.isEmpty(indoorState.getContent())) {
					hasUnit = false;
					indoorState.setContent(EMPTY_STR);
				}
				// Rows with a unit show the number plus an icon; the others show plain text in the
				// grade view.
				if (hasUnit) {
					unit.setVisibility(View.VISIBLE);
					content.setVisibility(View.VISIBLE);
					grade.setVisibility(View.GONE);
					content.setText(indoorState.getContent());
					unit.setImageResource(unitRes);
				} else {
					grade.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
					unit.setVisibility(View.GONE);
					grade.setText(indoorState.getContent());
				}
			}
			kindName.setText(showKindName);
			return convertView;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int index) {
			return dataList.get(index);
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		public List<IndoorState> getDataList() {
			return dataList;
		}
		public void setDataList(List<IndoorState> dataList) {
			// Clears this list first, then makes two passes. The first pass takes, for each key in
			// huanjing_xianshi_key, the first row whose kind matches ignoring case, and keeps the
			// values needed to build merged rows. Synthetic temp, w_p_w_d and weather_day_night
			// rows are then added. The second pass orders everything by the local keys, dropping
			// any row whose kind is not listed there.
			this.dataList.clear();
			String max_temp = "";
			String min_temp = "";
			String weather_day = "";
			String weather_night = "";
			String fengLi = "";
			String fengXiang = "";
			
			ArrayList<IndoorState> result = new ArrayList<IndoorState>();
			
			for (int i = 0; i < stringArrayKeys.length; i++) {
				for (IndoorState indoorState : dataList) {
					if (stringArrayKeys[i].equalsIgnoreCase(indoorState.getKindName())) {
						result.add(indoorState);
						// These exact-case checks collect the parts of the merged rows; is_day
						// also goes into the activity field.
						if(indoorState.getKindName().equals("d_t")){
							max_temp = indoorState.getContent();
						}else if(indoorState.getKindName().equals("n_t")){
							min_temp = indoorState.getContent();
						}else if(indoorState.getKindName().equals("weather_d")){
							weather_day = indoorState.getContent();
						}else if(indoorState.getKindName().equals("weather_n")){
							weather_night = indoorState.getContent();
						}else if(indoorState.getKindName().equals("is_day")){
							is_day = indoorState.getContent();
						}else if(indoorState.getKindName().equals("w_p")){
							fengLi = indoorState.getContent();
						}else if(indoorState.getKindName().equals("w_d")){
							fengXiang = indoorState.getContent();
						}
						break;
					}
				}
			}
			String min_max_temp;
			// Example: n_t 18 and d_t 25 give "18~25"; if either is empty, the placeholder is used
			// instead.
			if (TextUtils.isEmpty(min_temp) || TextUtils.isEmpty(max_temp)) {
				min_max_temp = EMPTY_STR;
			}else{
				min_max_temp = min_temp+"~"+max_temp;
			}
			String weather_day_night;
			try {
				// Day-first form: day 晴 and night 阴 give "晴转阴", and equal values collapse to one.
				// There is no emptiness check here.
				if(!weather_day.equals(weather_night)){
					weather_day_night = weather_day+"转"+weather_night;
				}else{
					weather_day_night = weather_day;
				}
			} catch (Exception e) {
				weather_day_night = "";
				e.printStackTrace();
			}
			
			String weather_night_day;
			try {
				// Night-first form, used when is_day is not "1"; it falls back to the placeholder
				// when either part is empty.
				if (TextUtils.isEmpty(weather_day) || TextUtils.isEmpty(weather_night)) {
					weather_night_day = EMPTY_STR;
				} else {
					if(!weather_day.equals(weather_night)){
						weather_night_day = weather_night+"转"+weather_day;
					}else{
						weather_night_day = weather_day;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				weather_night_day = "";
			}
			String fengXiangStr;
			if (TextUtils.isEmpty(fengXiang) || TextUtils.isEmpty(fengLi)) {
				fengXiangStr = EMPTY_STR;
			}else{
				// Joins wind direction, then force, then the "级" suffix; a missing part gives the
				// placeholder.
				fengXiangStr = fengXiang+fengLi+"级";
			}
			
			IndoorState indoorState = new IndoorState();
			indoorState.setKindName("temp");
			indoorState.setContent(min_max_temp);
			result.add(indoorState);
			
			IndoorState fengLiStatus = new IndoorState();
			fengLiStatus.setKindName("w_p_w_d");
			fengLiStatus.setContent(fengXiangStr);
			result.add(fengLiStatus);
			// The weather row is added only when is_day has a value, which may be left over from
			// an earlier call.
			if(is_day!=null){
				IndoorState isDayStatus = new IndoorState();
				isDayStatus.setKindName("weather_day_night");
				if(is_day.equals("1")){
					isDayStatus.setContent(weather_day_night);
				}else{
					isDayStatus.setContent(weather_night_day);
				}
				result.add(isDayStatus);
			}
			
			ArrayList<IndoorState> result2 = new ArrayList<IndoorState>();
			for (int i = 0; i < stringArrayKeysLocal.length; i++) {
				for (IndoorState indoorState2 : result) {
					if (stringArrayKeysLocal[i].equalsIgnoreCase(indoorState2.getKindName())) {
						result2.add(indoorState2);
						break;
					}
				}
			}
			this.dataList.addAll(result2);
		}
	}

	/**
	 * Only the two synthetic text rows have no unit; every other kind is drawn as a number with an
	 * icon.
	 */
	private boolean isUnit(String kindName) {
		boolean hasUnit = true;
		if (!kindName.equals("weather_day_night") && !kindName.equals("w_p_w_d")) {
			hasUnit = true;
		}else {
			hasUnit = false;
		}
		return hasUnit;
	}
	
	/**
	 * h gives the humidity icon and temp the temperature icon, the two text rows give 0, and every
	 * other kind, such as pm25, gives the air icon.
	 */
	private int getUnitRes(String kindName) {
		int res = 0;
		if (kindName.equals("h")) {
			res = R.drawable.shidu;
		}else if (kindName.equals("temp")) {
			res = R.drawable.wendu;
		}else if (kindName.equals("weather_day_night") || kindName.equals("w_p_w_d")) {
			res = 0;
		}else {
			res = R.drawable.kongqi;
		}
		return res;
	}
	/**
	 * PM2.5 显示view
	 */
	public class CityView extends RelativeLayout{

		private TextView tempTv;
		private TextView timeValue;
		private TextView PM_number_tv;
		private TextView cityName;
		private TextView pmValue;
		private TextView shishi_weather_tv;
		private MCity city;

		public CityView(Context context) {
			super(context);
			initCityUI();
		}
		
		public CityView(Context context,MCity city) {
			super(context);
			this.city = city;
			initCityUI();
		}

		private void initCityUI() {
			RelativeLayout baseLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.viewpage_health_city, null);
			tempTv = (TextView)baseLayout.findViewById(R.id.text_shuzhi);
			PM_number_tv = (TextView)baseLayout.findViewById(R.id.PM_number);
			cityName = (TextView)baseLayout.findViewById(R.id.city_name);
			pmValue = (TextView)baseLayout.findViewById(R.id.PM_text2);
			timeValue = (TextView)baseLayout.findViewById(R.id.text_getDateTime);
			shishi_weather_tv = (TextView)baseLayout.findViewById(R.id.shishi_weather_tv);
			// Reads city, so it works only when city was set before initCityUI, as the
			// two-argument constructor does.
			setCityName(city.getDistrict()+getString(R.string.outtemp));
			addView(baseLayout);
			
		}
		public void setCityName(String name){
			// Names longer than 10 characters are shrunk to 12sp. This is never reverted, but
			// refreshData builds new views each time.
			if(name.length()>10){
				cityName.setTextSize(12);
			}
			cityName.setText(name);
		}
		public void setShiShiWeathere(String name){
			shishi_weather_tv.setText(name);
		}
		
		public void setPM25(String name){
			// Level text longer than two characters is shrunk to 10sp.
			if(name.length()>2){
				pmValue.setTextSize(10);
			}
			pmValue.setText(name);
		}
		public void setPMNumber(String pm){
			PM_number_tv.setText(pm);
		}
		
		public void setPMEmpty(boolean isNoData){
			// With no PM data, the level label is hidden and the number gets 8dp of top padding;
			// with data, the padding is removed and the label shown.
			if (isNoData) {
				PM_number_tv.setPadding(0, PxUtil.dip2px(getApplicationContext(), 8), 0, 0);
				setViewGone(pmValue);
			}else {
				PM_number_tv.setPadding(0, PxUtil.dip2px(getApplicationContext(), 0), 0, 0);
				setViewVisable(pmValue);
			}
		}
		
		public void setTempValue(String value){
			tempTv.setText(value);
		}
		
		public void setTime(String value){
			timeValue.setText(value);
		}
		
		public MCity getCity() {
			return city;
		}
		
		public void setCity(MCity city) {
			this.city = city;
		}
	}
	
	
	/**
	 * 环境状态Page加载适配器
	 */
	public class CityPageAdapter extends PagerAdapter {

		//界面列表	
		private List<CityView> mListViews = new ArrayList<CityView>();
		/**
		 * Copies the given list rather than keeping it; the null check always passes because the
		 * field is initialized above.
		 */
		public CityPageAdapter(List<CityView> mListViews) {
			if(this.mListViews != null){
				this.mListViews.addAll(mListViews);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mListViews != null && !mListViews.isEmpty()) {
				// The page index is looked up in this adapter's list, which onPause may have
				// already emptied; the isEmpty check skips removal in that case.
				container.removeView(mListViews.get(position));
			}
		}

		//返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page's view to the pager and returns that same view as the key, which
			// isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);//添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();//返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		public List<CityView> getmListViews() {
			return mListViews;
		}
		
		/**
		 * Replaces the list without copying, unlike the constructor.
		 */
		public void setmListViews(List<CityView> mListViews) {
			this.mListViews = mListViews;
		}
	}
	
	/**
	 * 实现BDLocationListener接口,定位回调函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Takes names from the fix only while any of the three is empty. A null province or
			// city makes the suffix code below throw; the catch returns with the fields still
			// unset, so the next fix tries again.
			if (TextUtils.isEmpty(sheng) || TextUtils.isEmpty(shi) || TextUtils.isEmpty(qu)) {
				sheng = location.getProvince();
				shi = location.getCity();
				qu = location.getDistrict();
			} else {
				return;
			}

			try {
				
				// Removes the last character whenever the suffix resource text appears anywhere in
				// the name, assuming it is the suffix.
				if (sheng.contains(getString(R.string.sheng)) || sheng.contains(getString(R.string.shi))) {
					sheng = sheng.substring(0, sheng.length() - 1);
				}
				if (shi.contains(getString(R.string.shi))) {
					shi = shi.substring(0, shi.length() - 1);
				}
				if (qu.contains(getString(R.string.qu))) {
					qu = qu.substring(0, qu.length() - 1);
				}
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The dialog is closed and location stopped only after the names were read and
			// trimmed.
			dissLoadingDialog();
			stopLocation();
			// If parsing has not finished, allCityList is null and no city is added.
			if (allCityList != null) {
				boolean isHaved = false;
				for(int i=0;i<allCityList.size();i++){
					// Adds the city only when province, city and district all match an entry
					// exactly.
					if(allCityList.get(i).sheng.equals(sheng)&&allCityList.get(i).shi.equals(shi)&&allCityList.get(i).qu.equals(qu)){
						addNewCity(sheng, shi, qu);
						isHaved = true;
						break;
					}
				}
				if (!isHaved) {
					for(int i=0;i<allCityList.size();i++){
						if(allCityList.get(i).sheng.equals(sheng)&&allCityList.get(i).shi.equals(shi)){
							// Otherwise takes the first entry in the same province and city, and
							// passes the city name as the district.
							addNewCity(sheng, shi, allCityList.get(i).shi);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Treats a city as a duplicate when both district and city match (province is ignored), and
	 * then shows only a toast. Otherwise it inserts the city, makes it current if the user has
	 * none (cid 0), and calls refreshData, which now finds a city and sends a query. The model 4
	 * chain refreshData → addNewCity → refreshData ends because the inserted city makes the list
	 * non-empty.
	 */
	private void addNewCity(String mProvince,String city,String mDistrict) {
		List<MCity> cityDataList = cityDao.findByUserId(application.getCurrUser().getSid());
		boolean sameCity = false;
		for (MCity mCity : cityDataList) {
			if(mCity.getDistrict().equals(mDistrict) && mCity.getCity().equals(city)){
				sameCity = true;
				break;
			}
		}
		if(sameCity){
			Toast.makeText(getApplicationContext(), getString(R.string.toast_add_city)+mDistrict, Toast.LENGTH_SHORT).show();
		}else{
			MUser currUser = application.getCurrUser();
			MCity ncity = new MCity();
			ncity.setCity(city);
			ncity.setDistrict(mDistrict);
			ncity.setProvince(mProvince);
			ncity.setUid(currUser.getSid());
			ncity.insert();
			if(currUser.getCid() == 0){
				// The new city's id is read after insert().
				currUser.setCid(ncity.getId());
				UserDao userDao = new UserDao();
				userDao.userUpdate(currUser);
			}
			refreshData();
		}
	}
	
	public void clearData(){
		// Empties the adapter's rows, cityViews and the parsed city list; onBackPressed calls this
		// before leaving, and the parsed list is not rebuilt unless onCreate runs again.
		if (detailInfoList != null && detailInfoList.dataList != null) {
			detailInfoList.dataList.clear();
			detailInfoList.notifyDataSetChanged();
		}
		if(cityViews != null){
			cityViews.clear();
			cityViews = null;
		}
		if(allCityList != null){
			allCityList.clear();
			allCityList = null;
		}
	}
	@Override
	public void onBackPressed() {
		clearData();
		super.onBackPressed();
	}
	
	/**
	 * Fixed rows used in model 4 and when an error arrives with an empty list. They go through
	 * setDataList, so only kinds listed in the key arrays are shown; the is_day row sets the
	 * is_day field only if that kind is in huanjing_xianshi_key.
	 */
	private List<IndoorState> testListData() {
		List<IndoorState> testData = new ArrayList<IndoorState>();
		
		IndoorState data0 = new IndoorState();
		data0.setKindName("w_p_w_d");
		data0.setContent("--");
		testData.add(data0);
		
		IndoorState data1 = new IndoorState();
		data1.setKindName("h");
		data1.setContent("10");
		testData.add(data1);

		IndoorState data2 = new IndoorState();
		data2.setKindName("temp");
		data2.setContent("25~18");
		testData.add(data2);

		IndoorState data3 = new IndoorState();
		data3.setKindName("weather_day_night");
		data3.setContent("阴~阴");
		testData.add(data3);

		IndoorState data4 = new IndoorState();
		data4.setKindName("pm25");
		data4.setContent("29");
		testData.add(data4);
		
		IndoorState data5 = new IndoorState();
		data5.setKindName("pm10");
		data5.setContent("25");
		testData.add(data5);

		IndoorState data6 = new IndoorState();
		data6.setKindName("co");
		data6.setContent("45");
		testData.add(data6);
		
		IndoorState data7 = new IndoorState();
		data7.setKindName("co2");
		data7.setContent("19");
		testData.add(data7);
		
		IndoorState data8 = new IndoorState();
		data8.setKindName("o3");
		data8.setContent("87");
		testData.add(data8);
		
		IndoorState data9 = new IndoorState();
		data9.setKindName("no2");
		data9.setContent("45");
		testData.add(data9);
		IndoorState data10 = new IndoorState();
		data10.setKindName("is_day");
		data10.setContent("1");
		testData.add(data10);
		
		return testData;
	}

}
