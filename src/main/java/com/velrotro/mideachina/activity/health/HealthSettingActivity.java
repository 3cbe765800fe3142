/*
 * Shows the current user's saved cities in a three-column grid, followed by an "ADD" tile (id 999)
 * while fewer than nine are stored. Tapping a city makes it the user's current city and leaves the
 * screen, and tapping ADD opens AddCitySelectActivity. The picked city comes back through
 * onActivityResult or through onCreate extras, and both paths go through addNewCity. The right
 * image button toggles edit mode, in which tiles show a delete button. Each add, delete or mode
 * change posts REFREASH_CITY_LIST, and the handler reloads cities from CityDao into the adapter.
 * The comfort-test row checks the unit's state first and may send a power-on command, whose
 * action-5 reply or error closes the loading dialog.
 */
package com.velrotro.mideachina.activity.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.view.MGridView;

import java.util.ArrayList;
import java.util.List;

public class HealthSettingActivity extends SimpleActivity {

	/**
	 * Request code used for AddCitySelectActivity and matched in onActivityResult.
	 */
	private static final int TAG = 0;

	private RelativeLayout rlt_comfort_test;
	private MGridView cityListView;

	private CityDao cityDao;
	private CityAdapter cityAdapter;

	/**
	 * Only changeMode flips this; it drives the right-button icon, the delete buttons, the
	 * comfort-row visibility and whether the ADD tile is appended.
	 */
	private boolean editMode;

	private Dialog showOpenDialog;
	/**
	 * Sentinel tile built in initData; onItemClick, getView and the handler recognise it by id 999
	 * rather than by the "ADD" text.
	 */
	private MCity addCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// add the city picked in AddCitySelectActivity
		isFromAddCitySelectActivity = intent.getBooleanExtra("IS_FROM_AddCitySelectActivity", false);
		// A city is added only when the province, city and district names are all non-empty.
		if (isFromAddCitySelectActivity) {
			String mProvince = intent.getStringExtra("provinceName");
			String city = intent.getStringExtra("cityName");
			String mDistrict = intent.getStringExtra("districtName");
			if (!(mProvince.equals("") || city.equals("") || mDistrict.equals("")))
				addNewCity(mProvince, city, mDistrict);
		}

	}

	@Override
	protected void initUI() {
		super.initUI();
		// set top title
		setTopTitle(MTextUtils.getFirstUpperText(getString((R.string.setting))));

		// set top left buttons
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		// The right text button is hidden; the right image button takes its place as the edit
		// toggle.
		setViewGone(rightBtn);
		setViewVisable(rightImgBtn);
		rightImgBtn.setBackgroundResource(R.drawable.edit_bg);

		rightImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeMode(true);
			}
		});

		// set center view
		setCenterViewLayout(R.layout.health_setting);
		rlt_comfort_test = (RelativeLayout) findViewById(R.id.comfort_test_rlt);

		cityListView = (MGridView) findViewById(R.id.health_city_listview);
		cityListView.setNumColumns(3);
	}
	
	/**
	 * Builds a yes/no dialog that offers to turn the unit on. Yes sets status 1, copies the sound
	 * setting into the current air state and sends the whole state with airControl, showing a
	 * loading dialog until dataReceive or error handles action 5.
	 */
	public void showCheckDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_logout, null);
		showOpenDialog = new AlertDialog.Builder(this).create();

		TextView tv_dialog_title = (TextView) view
				.findViewById(R.id.main_text);
			tv_dialog_title.setText(R.string.comfort_condition);
		
        Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setText(R.string.n);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOpenDialog.dismiss();
				showOpenDialog = null;
			}
		});

		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.y);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOpenDialog.dismiss();
				showOpenDialog = null;
				showLoadingDialog(HealthSettingActivity.this,R.string.dialog_do_action);
				// power on if it's in standby mode
				application.getCurrMAir().setStatus(1);
				application.getCurrMAir().setAirSound(application.isAirSoundOn());
				smartBoxManager.airControl(application.getCurrDevice(),application.getCurrMAir());

			}
		});

		showOpenDialog.show();
		WindowManager.LayoutParams params = showOpenDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog spans 80% of the display width, e.g. a 1080 px wide screen gives 864 px.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showOpenDialog.getWindow().setAttributes(params);
		showOpenDialog.getWindow().setContentView(view);
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // The dialog is dismissed so it is not left attached to a destroyed activity.
        if(showOpenDialog!=null){
        	showOpenDialog.dismiss();
        	showOpenDialog = null;
        }
    }  

	
	/**
	 * In edit mode the back button is hidden and the image button shows the confirm icon. Passing
	 * false skips the refresh message, which the handler uses when calling this during its own
	 * refresh.
	 */
	private void changeMode(boolean refreshList) {
		editMode = !editMode;
		if (editMode) {
			rightImgBtn.setBackgroundResource(R.drawable.yes_icon_selector);
			setViewGone(leftBtn);
		} else {
			setViewVisable(leftBtn);
			rightImgBtn.setBackgroundResource(R.drawable.edit_bg);
		}
		if(refreshList)
		handler.obtainMessage(REFREASH_CITY_LIST).sendToTarget();
	}

	@Override
	protected void initListener() {
		super.initListener();
		rlt_comfort_test.setOnClickListener(this);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the control model is 4, grid taps do nothing; the comfort row and the
				// delete buttons check the same condition.
				if (application.getControlModel() != 4)
				{
					MCity item = (MCity) parent.getAdapter().getItem(position);
					Log.i("CityItem", item.toString());
					MUser currUser = application.getCurrUser();
					// The count is re-read from the database, so the nine-city limit holds even if
					// the adapter's list is stale.
					if (item.getId() == 999L) {
						List<MCity> cityList = cityDao.findByUserId(currUser
							.getSid());
						if (cityList.size() < 9) {
							Intent i1 = new Intent();
							i1.setClass(HealthSettingActivity.this,AddCitySelectActivity.class);
							HealthSettingActivity.this.startActivityForResult(i1,TAG);
						} else {
							Toast.makeText(getApplicationContext(),R.string.error_city_over, Toast.LENGTH_SHORT).show();
						}
						} else {
						// The tapped city's id becomes the user's cid and is saved. onBackPressed
						// then leaves, or, if edit mode is on, only ends edit mode.
						currUser.setCid(item.getId());
						UserDao userDao = new UserDao();
						userDao.userUpdate(currUser);
						onBackPressed();
					
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		List<MCity> cityDataList;
		cityDao = new CityDao();
		// Without a current user, every stored city is listed rather than one user's cities.
		if(application.getCurrUser()!=null)
		cityDataList = cityDao.findByUserId(application.getCurrUser().getSid());
		else
		cityDataList = MCity.fetchAll(MCity.class);

		addCity = new MCity();
		addCity.setCity("ADD");
		addCity.setId(999L);
		addCity.setDistrict("ADD");
		// With 8 stored cities the grid shows 9 tiles, including ADD; with 9 stored it shows the 9
		// cities and no ADD.
		if (cityDataList.size() < 9) {
			cityDataList.add(addCity);
		}
		cityAdapter = new CityAdapter(cityDataList);
		cityListView.setAdapter(cityAdapter);
	}

	@Override
	public void onBackPressed() {

		// Back first ends edit mode; only a second press leaves the screen.
		if (editMode) {
			changeMode(true);
		} else {
			List<MCity> cityList = cityDao.findByUserId(application
					.getCurrUser().getSid());
			Log.i("UserCity", "cityList： " + cityList.size() + " "+cityList.toString());
			// Leaves for EnvironmentState if the user has any city, otherwise for MainActivity,
			// and finishes this screen either way.
			if (!cityList.isEmpty()) {
				Intent intent = new Intent(this, EnvironmentState.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (application.getControlModel() != 4)
		{
			switch (v.getId()) {
			case R.id.comfort_test_rlt:
				// Status 0 leads to the power-on dialog, mode 5 only shows a toast, and any other
				// state opens ComfortTestActivity. The case falls through into default, which only
				// breaks.
				if (application.getCurrMAir().getStatus() == 0) {
					showCheckDialog();
				} else if (application.getCurrMAir().getMode() == 5) {
					Toast.makeText(getApplicationContext(),R.string.error_toast_comfirt_test_not_use_in_wind, Toast.LENGTH_SHORT).show();
				} else {
				nextAcitivty(ComfortTestActivity.class);
				}
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is added when the picker returns without result data.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case TAG:
			String mProvince = data.getStringExtra("provinceName");
			String city = data.getStringExtra("cityName");
			String mDistrict = data.getStringExtra("districtName");
			addNewCity(mProvince, city, mDistrict);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A count of 1 means the grid holds only the ADD tile, so there is nothing to edit and the
		// edit button is hidden.
		if(cityAdapter.getCount() == 1){
			rightImgBtn.setVisibility(View.GONE);
		}
	}

	private static final int REFREASH_CITY_LIST = 101;
	private boolean isFromAddCitySelectActivity;

	/**
	 * Duplicates are matched on district and city together; the province is ignored. A duplicate
	 * only shows a toast. Otherwise the new city is inserted for the user and becomes the current
	 * city if cid is 0, and the list refresh is posted 200 ms later.
	 */
	private void addNewCity(String mProvince, String city, String mDistrict) {
		List<MCity> cityDataList = cityDao.findByUserId(application
				.getCurrUser().getSid());
		boolean sameCity = false;
		for (MCity mCity : cityDataList) {
			if (mCity.getDistrict().equals(mDistrict)
					&& mCity.getCity().equals(city)) {
				sameCity = true;
				break;
			}
		}
		if (sameCity) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_add_city) + mDistrict, Toast.LENGTH_SHORT).show();
		} else {
			MUser currUser = application.getCurrUser();
			MCity ncity = new MCity();
			ncity.setCity(city);
			ncity.setDistrict(mDistrict);
			ncity.setProvince(mProvince);
			ncity.setUid(currUser.getSid());
			ncity.insert();
			if (currUser.getCid() == 0L) {
				currUser.setCid(ncity.getId());
				UserDao userDao = new UserDao();
				userDao.userUpdate(currUser);
			}
			handler.sendEmptyMessageDelayed(REFREASH_CITY_LIST, 200L);
		}
	}

	/**
	 * Reloads the user's cities on each refresh. When none are left, it hides the edit button and
	 * calls changeMode without posting another refresh.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case REFREASH_CITY_LIST:
				List<MCity> cityList = cityDao.findByUserId(application.getCurrUser().getSid());
				if(cityList.isEmpty()){
					rightImgBtn.setVisibility(View.GONE);
					changeMode(false);
				}else {
					rightImgBtn.setVisibility(View.VISIBLE);
				}
				// The ADD tile is appended only outside edit mode and only below nine cities, the
				// same limit initData uses.
				if (!editMode) {
					if (cityList.size() < 9)
						cityList.add(addCity);
				}

				Log.i("UserCity", "add city: " + cityList.toString());

				cityAdapter.setData(cityList);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Keeps its own list, filled from the constructor's list and replaced wholesale by setData,
	 * which also redraws the grid.
	 */
	public class CityAdapter extends BaseAdapter {
		private List<MCity> data = new ArrayList<MCity>();

		public CityAdapter(List<MCity> tempData) {
			data.addAll(tempData);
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
			// Ids are always 0; the click handlers read the MCity itself through getItem.
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_health_city, null);
			}
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.city_grid_item);
			TextView cityTv = (TextView) convertView.findViewById(R.id.city_tv);
			ImageButton cancleBtn = (ImageButton) convertView
					.findViewById(R.id.cancle);

			final MCity city;
			city = data.get(position);
			StringBuffer sb = new StringBuffer();
				sb.append(city.getDistrict());
			cityTv.setText(sb.toString());
			// The listener is set on every bind because recycled views would otherwise keep a
			// handler for a different city. It deletes the record, clears the user's cid if that
			// city was current, and refreshes the grid.
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (application.getControlModel() != 4)
					{
						city.delete();
			
						if (application.getCurrUser().getCid() == city.getId()) {
							MUser currUser = application.getCurrUser();
							currUser.setCid(0L);
							UserDao userDao = new UserDao();
							userDao.userUpdate(currUser);
						}
							handler.obtainMessage(REFREASH_CITY_LIST).sendToTarget();
						}
					}
			});

			// Every bound tile also sets the comfort row's visibility, hiding it while editing.
			if (editMode) {
				cancleBtn.setVisibility(View.VISIBLE);
				rlt_comfort_test.setVisibility(View.INVISIBLE);
			} else {
				cancleBtn.setVisibility(View.GONE);
				rlt_comfort_test.setVisibility(View.VISIBLE);
			}

			// The current city is highlighted in blue only outside edit mode. The ADD tile gets
			// its own background and blank text; other cities show black text on gray.
			if (application.getCurrUser().getCid() == city.getId()&&!editMode) {
				cityTv.setTextColor(Color.WHITE);
				layout.setBackgroundResource(R.drawable.bg_blue);
			} else {
				if(city.getId()==999L){
					layout.setBackgroundResource(R.drawable.bg_add);
					cityTv.setText("");
				}else{
					cityTv.setTextColor(Color.BLACK);
					layout.setBackgroundResource(R.drawable.bg_gray);
				}
			}
			return convertView;
		}

		public List<MCity> getData() {
			return data;
		}

		public void setData(List<MCity> data) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// Action 5 stops the timer and closes the loading dialog, such as the one opened by the
		// power-on dialog's yes button.
		case 5: {
			stopTimerAndLoadingDialog();
			break;
		}

		default:
			break;
		}
	}
	
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		// Errors for action 5 close the same loading dialog, so a failed command does not leave it
		// open.
		case 5: {
			stopTimerAndLoadingDialog();
			break;
		}
		default:
			break;
		}
	}

}
