/*
 * Shows a searchable, letter-indexed list of cities and hands the chosen one on. A background
 * thread parses the asset m_city.xml into allCityList and posts it through mHandler, which copies
 * any posted list into CityAdapter on the main thread. Search edits and the keyboard action filter
 * allCityList into currSearchList and post that the same way. A SideBar jumps the list through the
 * adapter's SectionIndexer and shows the touched letter in an overlay window, which findView adds
 * and onDestroy removes. Two intent extras read in onCreate decide whether a tapped row is
 * returned to the caller or forwarded to another screen.
 */
package com.velrotro.mideachina.activity.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.setting.help.FuwuWangDianActivity;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.SideBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 城市选择页面
 * 
 */
public class AddCitySelectActivity extends SimpleActivity {
	private ListView lvCity;
	private SideBar indexBar;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private EditText search;
	private CityAdapter madapter;
	/**
	 * Full parsed list, filled on the loader thread. Every search filters it, and an empty query
	 * restores it as the shown contents; back press clears and nulls it.
	 */
	private ArrayList<CityItem> allCityList;
	/**
	 * Reused buffer for the latest search result, posted to mHandler. Because setData copies its
	 * contents, the adapter never keeps a reference to this list.
	 */
	private ArrayList<CityItem> currSearchList;
	
	private boolean isFromFuWuJinDu;//服务网点提示查看
	private boolean isFromEnvironmentState;//从健康的环境状态设置中进入
	
	
	private final static int Refresh_LIST = 101;

	/**
	 * Created with the activity on the UI thread, so it runs on the main looper. Every list
	 * reaches the adapter through this handler, which lets the loader thread hand over results
	 * without touching views itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case Refresh_LIST:
				@SuppressWarnings("unchecked")
				List<CityItem> tempData = (List<CityItem>) msg.obj;
				madapter.setData(tempData);
				madapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; when the page is opened from environment
		// settings, a locate_fail toast is shown at once.
		Intent intent = getIntent(); 
		isFromFuWuJinDu = intent.getBooleanExtra("EXTRA_CITY_FUWU_WANGDIAN", false);
		isFromEnvironmentState = intent.getBooleanExtra("EXTRA_CITY_ENVIRONMENTSTATE", false);
		if(isFromEnvironmentState){
			Toast.makeText(this.getApplicationContext(), R.string.locate_fail, Toast.LENGTH_SHORT).show();
		}
		super.onCreate(savedInstanceState);
		// currSearchList must exist before any text change reaches MyWatchToSearch; the city load
		// then starts and fills the list asynchronously.
		currSearchList = new ArrayList<CityItem>();
		initCiytItemName();
	}
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// The parsed list is dropped after the normal back handling; the null check makes a
		// repeated press harmless.
		if(allCityList != null){
			allCityList.clear();
			allCityList = null;
		}
	};

	@Override
	protected void onDestroy() {
		// The letter overlay is a window of its own, so it is removed with the page.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.select_city)));
		initLeftBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		setCenterViewLayout(R.layout.add_city_main);
		// Must be set before findView, which adds the letter overlay through this manager.
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		findView();
		
		// The adapter starts empty; rows appear only once the loader thread's message is handled.
		madapter = new CityAdapter(this);
		lvCity.setAdapter(madapter);
	}

	@Override
	protected void initListener() {
		super.initListener();
		search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String searchStr;
				// Reacts to the keyboard's send action or to a hardware Enter key; plain IME
				// actions arrive with a null event, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchStr = search.getText().toString().trim();
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(AddCitySelectActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					// A non-empty query filters allCityList, while an empty one restores every
					// city; returning true consumes the action.
					if (searchStr.length() != 0) {
						
						List<CityItem> checkSearchStr = checkSearchStr(searchStr, searchStr.length()-1);
						currSearchList.clear();
						currSearchList.addAll(checkSearchStr);
						mHandler.obtainMessage(Refresh_LIST,currSearchList).sendToTarget();
					}else{
						currSearchList.clear();
						currSearchList.addAll(allCityList);
						mHandler.obtainMessage(Refresh_LIST,currSearchList).sendToTarget();
					}
					return true;
				}
				return false;
			}
		});
		lvCity.setOnItemClickListener(new OnItemClickListener() {
			// setResult sends this code 0, together with the city extras, back to a caller that
			// started the page for a result.
			private int resultCode = 0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the adapter's own copy, which is the list currently on screen.
				CityItem cityItem = madapter.data.get(position);
				Log.i("CityInfo", cityItem.toString());
				String province =  cityItem.sheng;
				String cityName = cityItem.shi;
				String district = cityItem.qu;
				Intent resultIntent = new Intent();
				resultIntent.putExtra("cityName", cityName);
				resultIntent.putExtra("provinceName", province);
				resultIntent.putExtra("districtName", district);
				
				// There are three exits: the service outlet flag opens FuwuWangDianActivity, the
				// environment flag opens HealthSettingActivity with a marker extra, and otherwise
				// the city is returned as a result. The page finishes in every case.
				if(!isFromFuWuJinDu)
				{
					
					if(isFromEnvironmentState)
					{//环境状态设置
						resultIntent.setClass(getApplicationContext(), HealthSettingActivity.class);
						resultIntent.putExtra("IS_FROM_AddCitySelectActivity", true);
						AddCitySelectActivity.this.startActivity(resultIntent);
					}else{//返回结果给调用页面
						setResult(resultCode, resultIntent);
					}
					
				}else
				{//服务网点
					resultIntent.setClass(getApplicationContext(), FuwuWangDianActivity.class);
					AddCitySelectActivity.this.startActivity(resultIntent);
				}
				AddCitySelectActivity.this.finish();
				
			}
		});
	}

	/**
	 * 异步线程读取所有城市信息
	 */
	private void initCiytItemName() {
		new Thread() {
			@Override
			public void run() {
				// The list is assigned before parsing, so a failed parse leaves it empty rather
				// than null, and no message is posted.
				allCityList = new ArrayList<CityItem>();
				try (InputStream inputStream =AddCitySelectActivity.this.getAssets().open("m_city.xml")) {
					//解析xml
					SAXReader reader = new SAXReader();  
			        Document document = reader.read(inputStream);  
			        Element rootElement = document.getRootElement();  
			        // Each child of the root element is one city, and its attributes map directly
			        // onto CityItem. A missing or non-numeric cityId throws NumberFormatException,
			        // which ends the whole load in the catch below.
			        for (Iterator it = rootElement.elementIterator(); it.hasNext();) {  
			            Element chile = (Element) it.next();
			            
			            String cityId = chile.attributeValue("cityId");
			            String sheng = chile.attributeValue("sheng");
			            String shi = chile.attributeValue("shi");
			            String qu = chile.attributeValue("qu");
			            String pinyin = chile.attributeValue("pinyin");
			            
			            CityItem cityItem = new CityItem(Integer.parseInt(cityId), sheng, shi, qu, pinyin);
			            allCityList.add(cityItem);
			        }  
					
					// Posted once, after every element has been read, to hand the full list to the
					// main thread.
					mHandler.obtainMessage(Refresh_LIST,allCityList).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void findView() {
		lvCity = (ListView) findViewById(R.id.lvCity);
		
		search = (EditText) findViewById(R.id.searchText);
		
		search.addTextChangedListener(new MyWatchToSearch());
		
		indexBar = (SideBar) findViewById(R.id.sideBar);
		// The SideBar gets the list view to scroll and, a few lines below, the overlay text view
		// to show the touched letter.
		indexBar.setListView(lvCity);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// A translucent application window that takes neither focus nor touches, so taps still
		// reach the views beneath it.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
	}

	/**
	 * 汉字转换为汉语拼音首字母，英文字符不变
	 * 
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 become the uppercase first letter of their first pinyin
			// reading, and other characters are kept as they are. For example, "A中" becomes "AZ".
			if (nameChar[i] > 128) {
				try {
					pinyinName += PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat)[0].charAt(0);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	static class ViewHolder {
		TextView tvCatalog;// 目录
		TextView tvNick;// 城市名
		TextView showSheng;// 省市
	}

	class MyWatchToSearch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("TextChange","text after: "+s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			Log.i("TextChange","text change: "+s);
			// Runs on every edit, so each keystroke filters the list again from scratch.
			if (!TextUtils.isEmpty(s)) {
				List<CityItem> checkSearchStr = checkSearchStr(String.valueOf(s), s.length()-1);
				currSearchList.clear();
				currSearchList.addAll(checkSearchStr);
				mHandler.obtainMessage(Refresh_LIST,currSearchList).sendToTarget();
			}else{
				currSearchList.clear();
				currSearchList.addAll(allCityList);
				mHandler.obtainMessage(Refresh_LIST,currSearchList).sendToTarget();
			}
		}
	}

	/**
	 * Filters allCityList, so each call searches every city.
	 */
	public List<CityItem> checkSearchStr(String search ,int index){
		ArrayList<CityItem> result = new ArrayList<CityItem>();
		
		boolean isAdd ;
		
		// Uppercasing lets lowercase input match the pinyin attribute, which is compared with a
		// case-sensitive contains. For example, typing "bj" keeps a city whose pinyin contains
		// "BJ".
		search = search.toUpperCase();
		
		Log.i("SearchWord", "search: "+search+" currSearchList: "+currSearchList.size());
		for (int j = 0; j < allCityList.size(); j++) {
			CityItem cityItem = allCityList.get(j);
			isAdd = false;
			if (cityItem.pinyin.contains(search)) {
				isAdd = true;
			}else if(cityItem.qu.contains(search)){
				isAdd = true;
			}
			
			if(isAdd)
			{
				result.add(cityItem);
			}
		}
		return result;
	}

	/**
	 * 城市信息
	 */
	public class CityItem {
		public int cityId;
		public String sheng;
		public String shi;
		public String qu;
		public String pinyin;

		/**
		 * 
		 * @param cityId
		 *            id
		 * @param sheng
		 *            省
		 * @param shi
		 *            市
		 * @param qu
		 *            区
		 * @param pinyin
		 *            名字拼音
		 */
		public CityItem(int cityId, String sheng, String shi, String qu,String pinyin) {
			this.cityId = cityId;
			this.sheng = sheng;
			this.shi = shi;
			this.qu = qu;
			this.pinyin = pinyin;
		}

		public String toString() {
			return "<item cityId=" + cityId + ", sheng=" + sheng + ", shi=" + shi + ", qu=" + qu + ", pinyin=" + pinyin + "/>";
		}
	}

	/**
	 * Rows come from the adapter's own list, which is replaced only through setData. Of the
	 * SectionIndexer methods, only getPositionForSection does real work, serving the letter jumps.
	 */
	static class CityAdapter extends BaseAdapter implements SectionIndexer{
		private Context mContext;
		private List<CityItem> data;

		public CityAdapter(Context mContext) {
			this.mContext = mContext;
			data = new ArrayList<CityItem>();
		}

		public CityAdapter(Context mContext,ArrayList<CityItem> nicks) {
			this(mContext);
			data.addAll(nicks);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHold;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.city_item, null);
				viewHold = new ViewHolder();
				viewHold.tvCatalog = (TextView) convertView.findViewById(R.id.cityitem_catalog);
				viewHold.tvNick = (TextView) convertView.findViewById(R.id.cityitem_nick);
				viewHold.showSheng = (TextView) convertView.findViewById(R.id.cityitem_sheng);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHolder) convertView.getTag();
			}
			CityItem cityItem = data.get(position);
			Log.i("CityName", "city: "+ cityItem);
			String cityName = cityItem.qu;
			// A catalog header is shown only when a row's pinyin initial differs from the previous
			// row's. With initials A, A, B, headers appear on rows 0 and 2.
			String catalog = cityItem.pinyin.substring(0, 1).toUpperCase();
			if (position == 0) {
				viewHold.tvCatalog.setVisibility(View.VISIBLE);
				viewHold.tvCatalog.setText(catalog);
			} else {
				String lastCatalog = data.get(position - 1).pinyin.substring(0, 1).toUpperCase();
				if (catalog.equals(lastCatalog)) {
					viewHold.tvCatalog.setVisibility(View.GONE);
				} else {
					viewHold.tvCatalog.setVisibility(View.VISIBLE);
					viewHold.tvCatalog.setText(catalog);
				}
			}
			
			// The subtitle is the province, followed by the city when the two differ. It is set as
			// a hint and blanked when qu equals sheng; for example, sheng X, shi Y and qu Z give
			// "X Y".
			StringBuffer sb = new StringBuffer();
			sb.append(cityItem.sheng);
			if(!cityItem.sheng.equals(cityItem.shi)){
				sb.append(" ");
				sb.append(cityItem.shi);
			}
			if(!cityName.equals(cityItem.sheng))
			{
				viewHold.showSheng.setHint(sb.toString());
			}else{
				viewHold.showSheng.setHint("");
			}
			viewHold.tvNick.setText(cityName);
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// section is compared with a char, so callers pass a letter's character code. For
			// example, 'B' finds the first row whose pinyin starts with b or B, and -1 means no
			// row has that initial.
			for (int i = 0; i < data.size(); i++) {
				String initial = data.get(i).pinyin.substring(0, 1);
				char firstChar = initial.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		public List<CityItem> getData() {
			return data;
		}

		/**
		 * Copies the given list's contents into the adapter's own list, so the caller can go on
		 * reusing its list; the handler then calls notifyDataSetChanged to redraw.
		 */
		public void setData(List<CityItem> data) {
			this.data.clear();
			this.data.addAll(data);
		}
	}

}
