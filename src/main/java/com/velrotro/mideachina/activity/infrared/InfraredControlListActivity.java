/*
 * Lists every stored infrared remote and opens one on tap, either to operate it or, in edit mode,
 * to rename or delete it. isEdit is the shared mode flag: the bottom edit button sets it, while
 * the right title button, back press and onResume clear it, and changeMode redraws the title bar
 * and edit bar to match. Item taps go through mHandler as message 999, so nextStep picks the
 * destination from isEdit at the moment the message is handled. isJumpNext lets only one tap
 * through until onPause or initData resets it.
 */
package com.velrotro.mideachina.activity.infrared;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.HongWaiController;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

public class InfraredControlListActivity extends SimpleActivity {

	private ListView listView;
	private Button editBtn;
	private DeviceListAdapter deviceListAdapter;
	private boolean isEdit;
	private RelativeLayout editLayout;
	private boolean isJumpNext;

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 999 carries the tapped InfraredControl in obj.
			switch (msg.what) {
			case 999:
				InfraredControl control = (InfraredControl) msg.obj;
				nextStep(control);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void initUI() {
		super.initUI();
		this.setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.infrared_control)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initRightBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode the right button acts as "done" and only leaves edit mode;
				// otherwise it is the add button and opens InputOperationActivity.
				if (InfraredControlListActivity.this.isEdit) {
					InfraredControlListActivity.this.isEdit = false;
					changeMode();
				} else {
					nextAcitivty(InputOperationActivity.class);
				}

			}
		});
		rightBtn.setBackgroundResource(R.drawable.add_bt);

		setCenterViewLayout(R.layout.infrared_control_list);
		listView = (ListView) findViewById(R.id.infrared_device_list);
		editLayout = (RelativeLayout) findViewById(R.id.hongwai_bottom_layout);
		editBtn = (Button) findViewById(R.id.hongwai_edit_btn);
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
	}

	@Override
	protected void initListener() {
		super.initListener();
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = true;
				changeMode();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isJumpNext) {
					isJumpNext = true;
					final InfraredControl control = (InfraredControl) listView.getAdapter().getItem(position);
					final Message message = mHandler.obtainMessage(999, control);

					// Edit-mode taps are handled right away. Taps in normal mode first show a
					// loading dialog and wait 1000 ms before nextStep runs.
					if (isEdit) {
						mHandler.sendMessage(message);
					} else {
						showLoadingDialog(InfraredControlListActivity.this, "正在进入遥控界面");
						mHandler.sendMessageDelayed(message, 1000);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		isJumpNext = false;
	}

	/**
	 * Edit mode swaps the right button to a confirm icon and hides the edit bar and the left
	 * button, leaving the right button and the hardware back key as the ways out. Normal mode
	 * restores the add icon and shows both views again.
	 */
	protected void changeMode() {
		if (this.isEdit) {
			rightBtn.setBackgroundResource(R.drawable.yes_icon_selector);
			setViewGone(editLayout);
			setViewGone(leftBtn);
		} else {
			rightBtn.setBackgroundResource(R.drawable.add_bt);
			setViewVisable(editLayout);
			setViewVisable(leftBtn);
		}

	}

	@Override
	protected void initData() {
		super.initData();
		deviceListAdapter = new DeviceListAdapter();
		listView.setAdapter(deviceListAdapter);
		isJumpNext = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list on every resume so that renames and deletions made in IREditActivity
		// show up, and always returns to normal mode.
		List<InfraredControl> deviceList = InfraredControl.fetchAll(InfraredControl.class);
		deviceListAdapter.setDeviceList(deviceList);
		this.isEdit = false;
		changeMode();

		// With no remotes the edit bar stays hidden, so edit mode cannot be entered.
		if (deviceList.isEmpty()) {
			setViewGone(editLayout);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode; only a press made in normal mode closes the activity.
		if (isEdit) {
			this.isEdit = false;
			changeMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * The id goes under the same extra key that IREditActivity reads with getLongExtra.
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the target in
	 * the task.
	 */
	private void nextStep(InfraredControl control) {
		final Intent intent = new Intent();

		if (isEdit) {
			intent.setClass(getApplicationContext(), IREditActivity.class);
		} else {
			intent.setClass(getApplicationContext(), HongWaiController.class);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_IR_CONTROL_TYPE", control.getId());
		startActivity(intent);
	}

	private class DeviceListAdapter extends BaseAdapter {

		private List<InfraredControl> deviceList;

		public DeviceListAdapter() {
			deviceList = new ArrayList<InfraredControl>();
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			// A row view is inflated only when Android has none to reuse, and each row gets only
			// its name text.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.infrared_item, null);
			}

			TextView deviceName = (TextView) convertView.findViewById(R.id.device_tv);
			ImageView view = (ImageView) convertView.findViewById(R.id.device_iv);

			InfraredControl infraredDevice = deviceList.get(index);
			deviceName.setText(infraredDevice.getName());
			return convertView;
		}
		
		/**
		 * Maps types 1 to 4 to drawables; any other type gives -1.
		 */
		private int getDeviceIconRes(int type) {
			int res = -1;
			switch (type) {
			case 1:
				res = R.drawable.setting_guanli_icon_kongtiao1;
				break;
			case 2:
				res = R.drawable.setting_yaokong_icon3;
				break;
			case 3:
				res = R.drawable.setting_guanli_icon_fengshan1;
				break;
			case 4:
				res = R.drawable.setting_yaokong_icon2;
				break;
			}
			return res;
		}

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public Object getItem(int index) {
			return deviceList.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		public List<InfraredControl> getDeviceList() {
			return deviceList;
		}

		/**
		 * Copies the given items into the adapter's own list, so the caller's list is not kept,
		 * then redraws the rows.
		 */
		public void setDeviceList(List<InfraredControl> deviceList) {
			this.deviceList.clear();
			this.deviceList.addAll(deviceList);
			notifyDataSetChanged();
		}

	}

}
