/*
 * Builds the settings menu as an ExpandableListView whose group titles and child rows initData
 * picks from the application's control model. Model 1 gets two empty child lists, and model 2 gets
 * seven groups, the first four filled from string arrays. Group clicks open the software-setting
 * or about screen at fixed positions. Child clicks pick a target activity from the child and group
 * positions, while two rows instead open the dialer or ask before clearing locally stored users
 * and their cities. The expand listener keeps only one group open at a time.
 */
package com.velrotro.mideachina.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.device.LocalSmartBoxListAcitivity;
import com.velrotro.mideachina.activity.device.QRCodePairActivity;
import com.velrotro.mideachina.activity.device.UpdateSmartBoxNameActivity;
import com.velrotro.mideachina.activity.health.AddCitySelectActivity;
import com.velrotro.mideachina.activity.setting.help.BaoZhuangActivity;
import com.velrotro.mideachina.activity.setting.help.BaoxiuActivity;
import com.velrotro.mideachina.activity.setting.help.BugCodeActivity;
import com.velrotro.mideachina.activity.setting.help.FAQActivity;
import com.velrotro.mideachina.activity.setting.help.FuwuProgressCheckActivity;
import com.velrotro.mideachina.activity.setting.help.ShiyongSkillActivity;
import com.velrotro.mideachina.activity.setting.help.VioceDistinguishActivity;
import com.velrotro.mideachina.activity.user.PhoneMessageActivity;
import com.velrotro.mideachina.bean.MCity;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.dao.AirCheckItemDao;
import com.velrotro.mideachina.dao.AirRecordDao;
import com.velrotro.mideachina.dao.CityDao;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.List;

/**
 * 设置列表界面
 */
public class SettingListActivity extends SimpleActivity {

	private ExpandableListView listView;
	private View findViewById;
	private DeviceAdapter adapter;
	/**
	 * Read in initData; group clicks at positions 0 and 1 navigate only when this is 1.
	 */
	private int controlModel;
	/**
	 * The confirmation dialog currently shown, if any; onPause dismisses and clears it.
	 */
	private Dialog showDeleteDialog;
	/**
	 * Group titles; row i of generals holds the child titles of group i, so generals needs at
	 * least as many rows as this array has entries.
	 */
	private String[] generalsTypes;
	private String[][] generals;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterViewLayout(R.layout.devicelist);
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_seting_list)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setViewGone(rightBtn);
		listView = (ExpandableListView)findViewById(R.id.expandableListView1);
	}

	@Override
	protected void initData() {
		super.initData();
		Resources res = getResources();
		controlModel = application.getControlModel();
		int groupRes = -1;
		// Only control models 1 and 2 have a group list and child table here.
		switch (controlModel) {
		case 1:
			groupRes = R.array.setting_list_family;
			// With both child lists empty, the groups act as plain buttons handled by the group
			// click listener.
			generals = new String[][] {
					new String[] {},
					new String[] {}
			};
			break;
		case 2:
			groupRes = R.array.setting_list_remote;
			// Groups 0 to 3 take their children from string arrays and groups 4 to 6 are empty;
			// clicks on groups 4 and 5 open screens directly.
			generals = new String[][] {
					res.getStringArray(R.array.setting_user_manager),
					res.getStringArray(R.array.setting_smartbox_manager),
					res.getStringArray(R.array.setting_shouhou),
					res.getStringArray(R.array.setting_bangzhu),
					new String[] {},
					new String[] {},
					new String[] {},
			};
			break;
		}
		generalsTypes =res.getStringArray(groupRes);		
		adapter = new DeviceAdapter(generalsTypes,generals);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Expanding one group collapses every other one, so at most one group is open.
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for(int i = 0;i<adapter.getGroupCount();i++){
					if (groupPosition != i)
						listView.collapseGroup(i);
				}
			}
		});
		// Returning false leaves the default expand/collapse to the list; positions 0 and 1
		// navigate only in model 1, while 4 and 5 navigate in any model.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				switch(arg2){
				case 0:
					if (controlModel == 1) {
						Intent intent2 = new Intent(getApplicationContext(),SoftwareSettingActivity.class);
						startActivity(intent2);
					}
					break;
				case 1:
					if (controlModel == 1) {
						Intent intent2 = new Intent(getApplicationContext(),AboutActivity.class);
						startActivity(intent2);
					}
					break;
				case 4:
					Intent  intent=new Intent(getApplicationContext(),SoftwareSettingActivity.class);
					startActivity(intent);
					break;
				case 5:
					Intent  intentAbout=new Intent(getApplicationContext(),AboutActivity.class);
					startActivity(intentAbout);
					break;
				}
				return false;
			}			
		});
		
		// Dispatch is by child position first, then group: child 1 of group 1 opens
		// UpdateSmartBoxNameActivity with box type 1, and child 2 of group 1 opens it with type 2.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// isJump is cleared for the rows that act in place (clear data, call), so those
				// rows never start the empty intent.
				boolean isJump = true;
				Intent intent = new Intent();
				switch(childPosition){
				case 0:
					if(groupPosition==0){
						intent.setClass(getApplicationContext(), PhoneMessageActivity.class);
						intent.putExtra("EXTRA_UPDATE_PHONE", true);
					}else if(groupPosition==1){//智能盒子管理
						intent.setClass(getApplicationContext(),LocalSmartBoxListAcitivity.class);
						intent.putExtra("EXTRA_SMART_BOX_MANAGER", true);
					}else if(groupPosition==2){//包装说明书
						intent.setClass(getApplicationContext(), BaoZhuangActivity.class);
					}else if(groupPosition==3){//使用技巧
						intent.setClass(SettingListActivity.this, ShiyongSkillActivity.class);
					}
					break;
				case 1:
					if(groupPosition==0){
						intent.setClass(getApplicationContext(), UpdatePwdActivity.class);
					}else if(groupPosition==1){//更改WiFi名称
						intent.setClass(getApplicationContext(),UpdateSmartBoxNameActivity.class);
						intent.putExtra("Extra_Bind_BOX_TYPE", 1);
						intent.putExtra("Extra_Bind_SMARTBOX", true);
						intent.putExtra("EXTRA_SMART_BOX_MANAGER", true);
					}else if(groupPosition==2){//报修
						intent.setClass(SettingListActivity.this, BaoxiuActivity.class);
					}else if(groupPosition==3){//常见问题
						intent.setClass(SettingListActivity.this, FAQActivity.class);
					}
					break;
				case 2: 
					if(groupPosition==0){//清除本地数据
						isJump = false;
						showClearUserDataDialog();
					}else if(groupPosition==1){//更改蓝牙名称
						intent.setClass(getApplicationContext(),UpdateSmartBoxNameActivity.class);
						intent.putExtra("Extra_Bind_BOX_TYPE", 2);
						intent.putExtra("Extra_Bind_SMARTBOX", true);
						intent.putExtra("EXTRA_SMART_BOX_MANAGER", true);
					}else if(groupPosition==2){//服务进度查询
						intent.setClass(SettingListActivity.this, FuwuProgressCheckActivity.class);
					}else if(groupPosition==3){//故障码查询
						intent.setClass(SettingListActivity.this, BugCodeActivity.class);
					}
					break;
				case 3:
					if(groupPosition==2){//查询服务网点
						intent.setClass(SettingListActivity.this, AddCitySelectActivity.class);
						intent.putExtra("EXTRA_CITY_FUWU_WANGDIAN", true);
					}else if(groupPosition==3){
						intent.setClass(SettingListActivity.this,VioceDistinguishActivity.class);
					}
					break;
				case 4:
					if(groupPosition==3){//二维码配对
						intent.setClass(SettingListActivity.this, QRCodePairActivity.class);
						intent.putExtra("Extra_Setting_List_Shuo_Ming_Shu", true);
					}else if(groupPosition==2){//意见反馈
						intent.setClass(SettingListActivity.this, SuggestActivity.class);
					}
					break;
				case 5:
					if(groupPosition==2){//拨打客服电话
						isJump = false;
						call();
					}
					break;
				}if(isJump)
				startActivity(intent);
				return false;
			}
		});
	}

	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	public void call() {
		Uri uri = Uri.parse( "tel:" +"4000000000");
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}
	/**
	 * Reuses dialog_logout with its message and right button relabelled; only the right button
	 * clears data, and both buttons dismiss.
	 */
	public void showClearUserDataDialog(){
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
		showDeleteDialog = new AlertDialog.Builder(this).create();
		showDeleteDialog.setCancelable(false);
		showDeleteDialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) view.findViewById(R.id.main_text);
		tv.setText(R.string.delete_show_info);
        Button cancle = (Button) view.findViewById(R.id.leftbutton);
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteDialog.dismiss();
            }
        });
        Button logout = (Button) view.findViewById(R.id.rightbutton);
        logout.setText(R.string.clear_dialog_btn_text);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	clearLoginData();
                showDeleteDialog.dismiss();
            }
        });
        showDeleteDialog.show();
        Window window = showDeleteDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 80% of the display width, truncated to int: a 1080 px wide screen gives 864 px.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        showDeleteDialog.getWindow().setAttributes(params);
        showDeleteDialog.getWindow().setContentView(view);
	}
	

	/** 清空本地数据（保留本地用户） */
	private void clearLoginData() {
		CityDao cityDao = new CityDao();
		new AirRecordDao();
		new AirCheckItemDao();

		List<MUser> userData = MUser.fetchAll(MUser.class);
		// Every user except the one whose name matches the local-user constant is deleted, each
		// after the cities found for its sid, so the local user and its cities stay.
		for (MUser mUser : userData) {
			if (!"Midea_Air_Local_User".equals(mUser.getName())) {
				List<MCity> cityList = cityDao.findByUserId(mUser.getSid());
				for (MCity mCity : cityList) {
					mCity.delete();
				}
				mUser.delete();
			}
		}
		// The stored user name is reset to empty once the deletions finish, then a toast confirms.
		mSharePreferences.setUserName("");
		Toast.makeText(getApplicationContext(),
				R.string.toast_clean_local_record, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from staying up when the activity leaves the
		// foreground; nulling the field marks that no dialog is shown.
		if (showDeleteDialog != null) {
			showDeleteDialog.dismiss();
			showDeleteDialog = null;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
	}
	/**
	 * Adapter over the two arrays built in initData; group and child ids are their positions, and
	 * hasStableIds reports them as stable because this adapter never changes the arrays.
	 */
	private class DeviceAdapter extends BaseExpandableListAdapter{
		
		private String[] generalsTypes;
		private String[][] generals;
		
		public DeviceAdapter(String[] generalsTypes, String[][] generals){
			this.generalsTypes = generalsTypes;
			this.generals = generals;
		}
		@Override
		public int getGroupCount() {
			return generalsTypes.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return generalsTypes[groupPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return generals[groupPosition].length;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return generals[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SettingListActivity.this)
						.inflate(R.layout.devicelist_item, null);
			}
			
			TextView menu_text = (TextView) convertView
					.findViewById(R.id.name_tv);
			ImageView menu_check =(ImageView) convertView
					.findViewById(R.id.jiantou_iv);
			menu_text.setText(getGroup(groupPosition).toString());
			
			int imgRes = R.drawable.right_arrow_2;
			// The down arrow shows only for an expanded group that has children, so empty groups
			// always show the right arrow.
			if (isExpanded && generals[groupPosition].length > 0) {
				imgRes = R.drawable.down_arrow_2;
			}
			menu_check.setImageResource(imgRes);
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SettingListActivity.this)
						.inflate(R.layout.child_devicelist_item, null);
			}
			// Child rows get the grey background and black text set every time, so a recycled view
			// never keeps other colors.
			convertView.setBackgroundColor(Color.parseColor("#EAEAEA"));
			TextView menu_text = (TextView) convertView
					.findViewById(R.id.name_tv);
			menu_text.setTextColor(Color.parseColor("#000000"));
			menu_text.setText(getChild(groupPosition, childPosition).toString());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}

}
