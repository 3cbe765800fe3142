/*
 * Shows the current device's scenes in a two-column grid and applies one to the air conditioner
 * when it is tapped. In edit mode a tap opens SceneEditActivity for that scene instead. The chosen
 * scene's settings are copied onto the application's current MAir and sent through
 * SmartBoxSDKManager, while a non-cancelable dialog shows progress. A reply or error for action 5,
 * or a tap on the scene already active, posts message 101, which closes the dialog and returns to
 * MainActivity. The field currScene holds the last applied scene type; the click logic and the
 * grid icons compare against it, and onPause and errors reset it to -1.
 */
package com.velrotro.mideachina.activity.scene;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MainActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MScene;
import com.velrotro.mideachina.dao.SceneDao;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景管理
 * 
 */
public class SceneMainActivity extends SimpleActivity {
	// 当前模式
	private int currScene;

	// 用户场景
	private GridView sceneGv;

	// 场景的GridView适配器
	private SceneGridViewAdapter sceneGridViewAdapter;

	// 当前用户所有情景
	private List<MScene> currUserScene;

	// 是否为编辑状态
	private boolean isEdit;

	// 情景数据库访问类
	private SceneDao sceneDao;

	// 设置背景音是否开启
	private boolean airSoundOn;

	/**
	 * Result of the AirFunCheckManager check for "shangxiabaifeng", read in SceneModel when a
	 * scene's direction value is 4.
	 */
	private boolean isShangxia;

	private boolean isZuoyou;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sound flag is read once here and applied in sendData to every command sent from this
		// screen.
		initSetting();
		isShangxia = AirFunCheckManager.getInstance().checkCanUser(
				"shangxiabaifeng");
		isZuoyou = AirFunCheckManager.getInstance().checkCanUser(
				"zuoyoubaifeng");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.recycle();
	}

	/**
	 * The adapter's list and currUserScene are the same object after updateUserScene, so both
	 * clear calls empty one list.
	 */
	public void recycle() {
		if (sceneGridViewAdapter != null) {
			sceneGridViewAdapter.data.clear();
			sceneGridViewAdapter = null;
		}
		if (currUserScene != null) {
			currUserScene.clear();
			currUserScene = null;
		}
		// Dismissing here keeps a dialog that is still showing from outliving the destroyed
		// activity.
		if (showActionDialog != null) {
			showActionDialog.dismiss();
			showActionDialog = null;
		}

	}

	private void initSetting() {
		airSoundOn = application.isAirSoundOn();
	}

	@Override
	protected void initUI() {
		super.initUI();

		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.titile_scene)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The right text button is replaced by an image button that toggles edit mode.
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.edit_bg);

		rightImgBtn.setOnClickListener(new View.OnClickListener() {// 编辑

			@Override
			public void onClick(View v) {
				changeMode();
			}
		});

		this.setCenterViewLayout(R.layout.center_layout_scene_manager);
		sceneGv = (GridView) findViewById(R.id.scene_manager_gridview);
		sceneGv.setNumColumns(2);
	}

	/**
	 * 更改情景模式的编辑状态
	 */
	private void changeMode() {
		// The adapter is refreshed at the end so that getImageSceneIcon picks the edit drawables
		// or the normal ones for the new state. It needs the adapter created in initData.
		isEdit = !isEdit;
		int btnRes = isEdit ? R.drawable.yes_icon_selector
				: R.drawable.edit_bg;
		int titleRes = isEdit ? R.string.titile_scene_edit
				: R.string.titile_scene;

		// The back button is hidden while editing, so edit mode is left through the right button
		// or by returning to this screen.
		if (isEdit) {
			setViewGone(leftBtn);
		} else {
			setViewVisable(leftBtn);
		}
		setTopTitle(titleRes);
		rightImgBtn.setImageResource(btnRes);
		sceneGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		super.initData();
		sceneDao = new SceneDao();
		// This uses sceneGv, so initUI must have run before initData.
		sceneGridViewAdapter = new SceneGridViewAdapter();
		sceneGv.setAdapter(sceneGridViewAdapter);

	}

	/**
	 * 更新情景列表
	 */
	private void updateUserScene() {

		// 离线模式下使用固定的设备编号
		if (application.getControlModel() == 4) {
			// A placeholder device with a fixed sub code stands in as the current device, so the
			// SDK call and DAO lookup below have a key to use.
			MDevice device = new MDevice();
			device.setDeviceSubCode("999999999");
			application.setCurrDevice(device);
		}

		smartBoxManager.createUserScene(application.getCurrDevice()
				.getDeviceSubCode());
		// 更新情景
		List<MScene> allScene = sceneDao.findByDevcieSN(application
				.getCurrDevice().getDeviceSubCode());
		Log.i("UserScene", "size: " + allScene.size());

		currUserScene = new ArrayList<MScene>();
		// Types 3 and 4 are dropped only when the control model is 1. For example, stored types 1,
		// 2, 3, 5 under model 1 give a grid of 1, 2, 5.
		for (MScene mScene : allScene) {
			boolean isAdd = true;
			if (mScene.getSceneType() == 3
					|| mScene.getSceneType() == 4) {
				if (application.getControlModel() == 1) {
					isAdd = false;
				}
			}
			if (isAdd) {
				currUserScene.add(mScene);
			}
		}
		sceneGridViewAdapter.data.clear();
		// The adapter keeps a reference to currUserScene, not a copy.
		sceneGridViewAdapter.setData(currUserScene);
		sceneGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initListener() {
		super.initListener();
		sceneGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 当前要执行的命令是哪个
			private MScene currMScene;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SceneGridViewAdapter adapter = (SceneGridViewAdapter) sceneGv
						.getAdapter();
				SceneGridViewAdapter.SceneHolder tag = (SceneGridViewAdapter.SceneHolder) view.getTag();
				// The position indexes the adapter's list, which is the filtered currUserScene.
				currMScene = adapter.getData().get(position);

				if (isEdit) {
					nextStep(currMScene);
				} else {
					// In offline mode a tap outside edit mode does nothing.
					if (application.getControlModel() == 4) {
						return;
					}

					// Scenes are matched by type, not id, so with currScene 5 any custom scene
					// takes the "already started" branch.
					if (currMScene.getSceneType() != currScene) {

						showScanaDialog(currMScene,
								getString(R.string.zhengzaiqidong));
						// Set before sending, so later grid redraws disable this type's icon;
						// error paths reset it to -1.
						currScene = currMScene.getSceneType();
						userSceneSetting(currMScene, position);
					} else {
						showScanaDialog(currMScene, getString(R.string.yiqidong));
						// No command is sent here; the screen returns to MainActivity after one
						// second.
						handler.sendEmptyMessageDelayed(101, 1000);
					}

				}

			}

			/**
			 * 跳转到情景编辑界面
			 * 
			 */
			private void nextStep(MScene mScene) {
				long sceneId = mScene.getId();
				Intent intent = new Intent(SceneMainActivity.this,
						SceneEditActivity.class);
				intent.putExtra("SCENE_ID", sceneId);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume shows changes made in SceneEditActivity. Returning while still
		// in edit mode switches back to normal mode.
		updateUserScene();
		if (isEdit) {// 如果处于编辑情况，点击其他界面返回时，需要返回默认情况
			changeMode();
		}
	}

	protected void userSceneSetting(final MScene mScene, final int position) {
		SceneModel(mScene);
	}

	private Dialog showActionDialog;
	
	private void showScanaDialog(final MScene mScene, String showString) {
		// The dialog cannot be cancelled by the user. It closes through message 101, an action-5
		// error, SceneModel finding no MAir, or recycle.
		showActionDialog = new Dialog(this, R.style.yaoyiyaodialog);
		showActionDialog.setCanceledOnTouchOutside(false);
		showActionDialog.setCancelable(false);
		View yaoyiyao = LayoutInflater.from(
				SceneMainActivity.this.getApplicationContext()).inflate(
						R.layout.dialog_yaoyiyao, null);
		TextView text = (TextView) yaoyiyao.findViewById(R.id.mtext);
		text.setText(showString + mScene.getName());
		WindowManager.LayoutParams params = showActionDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// The size follows the display. For example, a 1080x1920 screen gives a 864x384 dialog.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.2);
		showActionDialog.getWindow().setAttributes(params);
		showActionDialog.getWindow().setContentView(yaoyiyao);
		showActionDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// -1 matches no scene type, so after a pause every tap sends a command and no icon is
		// disabled.
		currScene = -1;
		
	}

	/**
	 * 情景模式
	 * 
	 * @param mScene
	 */
	private void SceneModel(MScene mScene) {
		// Changes the application's current MAir in place, copying the scene's status, mode,
		// speed, direction and temperature, and then sends it. If there is no MAir, it resets
		// currScene and closes the dialog.
		MAir air = application.getCurrMAir();
		if (null != air) {
			if (mScene != null) {
				air.setStatus(mScene.getOpenStatus());
				air.setMode(mScene.getMode());
				air.setWindValue(mScene.getSpeed());

				air.setAirDirection(mScene.getWind());
				Log.i("SettingData", "" + air.getAirDirection());
				// Direction 4 is reduced to match the supported functions. If neither check passed
				// it becomes 1, if only "shangxiabaifeng" failed it becomes 3, and if only
				// "zuoyoubaifeng" failed it becomes 2. If both passed it stays 4.
				if (air.getAirDirection() == 4) {
					if (!isShangxia && !isZuoyou) {
						air.setAirDirection(1);
					} else if (!isShangxia) {
						air.setAirDirection(3);
					} else if (!isZuoyou) {
						air.setAirDirection(2);
					}
				}
				Log.d("SettingData", "" + air.getAirDirection());
				air.setTemperature(mScene.getTemperature());
				// An open status of 0 also clears JingHua on the air object.
				if (mScene.getOpenStatus() == 0) {// 关机时取消精华
					air.setJingHua(false);
				}
				Log.i("SceneUpdate", "air:" + air.toString());
				sendData(air);
			} else {
				sendData(application.getCurrMAir());
			}

		} else {
			currScene = -1;
			if (showActionDialog != null) {
				showActionDialog.dismiss();
			}
		}
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
			case 5:
				// A reply for action 5 replaces the stored MAir with the returned one, then
				// returns to the main screen after 100 ms.
				MAir air = (MAir) msg.getArg1();
				application.setCurrMAir(air);
				handler.sendEmptyMessageDelayed(101, 100);
				break;
	
			default:
				break;
		}
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
			case 5:
				// On a failed send the loading state and dialog are closed, currScene is cleared,
				// and the screen still returns to MainActivity after one second.
				stopTimerAndLoadingDialog();
				currScene = -1;
				handler.sendEmptyMessageDelayed(101, 1000);
				showActionDialog.dismiss();
				break;
	
			default:
				break;
		}
	}
	
	public void sendData(MAir air) {
		// These flags are set on the application's MAir, not on the argument. SceneModel passes
		// that same object, so the flags reach the sent command.
		application.getCurrMAir().setAirSound(airSoundOn);
		if (application.getCurrMAir().getSleepMode() > 0) {
			application.getCurrMAir().setChgComfortSleep(1);
		}
		SmartBoxSDKManager.getInstance().airControl(application.getCurrDevice(),
				air);
	}
	
	/**
	 * Message 101 is the only case handled. It closes the dialog, then opens MainActivity with
	 * IS_READ_DATA false and finishes this activity.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101:// 返回主界面
				showActionDialog.dismiss();
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("IS_READ_DATA", false);
				// CLEAR_TOP brings an existing MainActivity to the front and removes activities
				// above it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SceneMainActivity.this.startActivity(intent);
				SceneMainActivity.this.finish();
				break;
	
			default:
				break;
			}
		}
	};

	/**
	 * 情景的GridView适配器
	 * 
	 * 
	 */
	public class SceneGridViewAdapter extends BaseAdapter {

		/**
		 * Replaced by reference in setData, so this initial list is used only until the first
		 * updateUserScene.
		 */
		private List<MScene> data = new ArrayList<MScene>();

		public SceneGridViewAdapter() {

		}

		public SceneGridViewAdapter(List<MScene> newData) {
			this();
			// This constructor copies the given scenes, unlike setData.
			this.data.addAll(newData);
		}

		public class SceneHolder {
			ImageView icon;
			TextView sceneNameTv;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads scenes through getData rather than through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SceneHolder holder;
			// A new cell is inflated only when no recycled view is given. A recycled cell reuses
			// the SceneHolder stored in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.scene_grid_view_item, null);
				holder = new SceneHolder();

				holder.icon = (ImageView) convertView
						.findViewById(R.id.scene_grid_item_device_icon_img);
				holder.sceneNameTv = (TextView) convertView
						.findViewById(R.id.scene_item_name_tv);

				convertView.setTag(holder);
			} else {
				holder = (SceneHolder) convertView.getTag();
			}
			MScene mScene = data.get(position);
			// 场景说明：需要显示 夏季、冬季、回家、离家
			int iconImgRes = getImageSceneIcon(mScene.getSceneType());
			holder.icon.setImageResource(iconImgRes);
			// The icon for the scene whose type equals currScene is disabled. When currScene is
			// -1, every icon is enabled.
			if (currScene == mScene.getSceneType()){
				holder.icon.setEnabled(false);
			} else {
				holder.icon.setEnabled(true);
			}

			String name = getSceneName(mScene);
			holder.sceneNameTv.setText(name);
			return convertView;
		}

		/**
		 * 根据情景返回情景名字（普通的情景，返回R.array.scene_name里面的string，
		 * 自定义的返回它自己的名字）
		 * 
		 * @param target
		 * @return
		 */
		private String getSceneName(MScene target) {
			// Types 1 to 4 map to the first four entries of R.array.scene_name. Type 5 uses the
			// scene's own name, and any other type yields null.
			String result = null;
			String[] content = getResources()
					.getStringArray(R.array.scene_name);

			switch (target.getSceneType()) {
			case 1:// 夏季
				result = content[0];
				break;
			case 2:// 冬季
				result = content[1];
				break;
			case 3:// 回家
				result = content[2];
				break;
			case 4:// 外出
				result = content[3];
				break;
			case 5:// 自定义的情景
				result = target.getName();
				break;

			}

			return result;
		}

		/**
		 * 情景模式图标，此处划分成GirdView，写死
		 * 
		 * @param sceneType
		 * @return
		 */
		private int getImageSceneIcon(int sceneType) {
			// Type 5 and any unknown type get -1, since no custom-scene icon is defined here.
			int res = -1;
			switch (sceneType) {
			case 1:
				res = isEdit ? R.drawable.summer_edit
						: R.drawable.scene_summer_selector;
				break;
			case 2:
				res = isEdit ? R.drawable.winter_edit
						: R.drawable.scene_winter_selector;
				break;
			case 3:// 回家
				res = isEdit ? R.drawable.go_home_edit
						: R.drawable.scene_home_selector;
				break;
			case 4:// 外出
				res = isEdit ? R.drawable.leave_home_edit
						: R.drawable.scene_leave_home_selector;
				break;
			}
			return res;
		}

		public List<MScene> getData() {
			return data;
		}

		public void setData(List<MScene> data) {
			this.data = data;
		}
	}

}
