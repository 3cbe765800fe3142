/*
 * Lists the current device's appointments and lets the user switch each one on or off or open it
 * for editing. Every onResume calls readData, which requests the list through smartBoxManager
 * using the mYuYue query record, and the reply with action 51 fills YuYueAdapter. A row's switch
 * stores that row's record in mYuYue and sends an open or close request, so replies 52 and 53 and
 * their errors set that record's open flag. While a read is pending, isReadData is true and the
 * switches send nothing.
 */
package com.velrotro.mideachina.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MYuYue;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  预约管理
 */
public class YuYueManagerActivity extends SimpleActivity {

	private ListView listView;
	private YuYueAdapter yuYueAdapter;
	private MYuYue mYuYue;
	/**
	 * Set from readData until the list reply, any error or the timeout; while it is true, switch
	 * changes are ignored.
	 */
	private boolean isReadData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Query record carrying only the device sn and id; a row-switch toggle later replaces it
		// with that row's record.
		mYuYue = new MYuYue();
		mYuYue.setDeviceSn(application.getCurrDevice().getDeviceSubCode());
		mYuYue.setDeviceId(application.getCurrDevice().getSubId());
	}
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_yuyue)));
		initLeftBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.add_bt);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextAcitivty(YuYueEditActivity.class);
			}
		});
		
		setCenterViewLayout(R.layout.yuyue_manager_list);
		
		listView = (ListView) findViewById(R.id.yuyue_manager_list);
	}
	@Override
	protected void initData() {
		super.initData();
		
		yuYueAdapter = new YuYueAdapter();
		listView.setAdapter(yuYueAdapter);
	}
	@Override
	protected void initListener() {
		super.initListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reading on every resume refreshes the list after the user returns from the editor.
		readData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void readData() {
		isReadData = true;
		startOverTimer();
		showLoadingDialog(this, R.string.get_yuyue_jilu);
		smartBoxManager.readYuYue(mYuYue);
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 51:
			stopTimerAndLoadingDialog();
			@SuppressWarnings("unchecked")
			List<MYuYue> yuYueList = (List<MYuYue>) msg.getArg1();
			yuYueAdapter.setData(yuYueList);
			isReadData = false;
			break;
			
		case 52:
			stopTimerAndLoadingDialog();
			// The 52 and 53 replies record the new state on mYuYue, the row that was toggled; its
			// switch already shows that state, so no redraw is needed.
			mYuYue.setOpenStatus(true);
			break;
		case 53:
			mYuYue.setOpenStatus(false);
			stopTimerAndLoadingDialog();
			break;
		}
	}
	
	@Override
	protected void overTimer() {
		super.overTimer();
		isReadData = false;
	}
	
	@Override
	public void error(MError msg) {
		// Any error ends a pending read so that the switches respond again.
		isReadData = false;
		super.error(msg);
		switch (msg.getAction()) {
		case 51:
			stopTimerAndLoadingDialog();
			break;
		case 52:
			stopTimerAndLoadingDialog();
			// A failed 52 or 53 request sets the record's flag back to the opposite value and
			// redraws, so the row's switch returns to its earlier position.
			mYuYue.setOpenStatus(false);
			yuYueAdapter.notifyDataSetChanged();
			break;
		case 53:
			mYuYue.setOpenStatus(true);
			yuYueAdapter.notifyDataSetChanged();
			stopTimerAndLoadingDialog();
			break;
		}
	}
	
	private void sendData(MYuYue mYuYue, boolean isChecked) {
		startOverTimer();
		showLoadingDialog(this, R.string.dialog_do_action);
		if(isChecked) {
			smartBoxManager.openYuYue(mYuYue);
		} else {
			smartBoxManager.closeYuYue(mYuYue);
		}
	}
	
	public class YuYueAdapter extends BaseAdapter {

		/**
		 * The adapter's own list; setData empties and refills it, so the caller's list is never
		 * held directly.
		 */
		private List<MYuYue> data = new ArrayList<MYuYue>();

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YuYueHolder yuYueHolder = null;
			// Rows are recycled. A new row inflates its views once and keeps them in a YuYueHolder
			// tag, and a reused row takes them back from that tag.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_yuyue, null);
				yuYueHolder = new YuYueHolder();
				yuYueHolder.showTimeTv = (TextView) convertView.findViewById(R.id.yuyue_item_show_time_tv);
				yuYueHolder.showWeekTv = (TextView) convertView.findViewById(R.id.yuyue_item_week_tv);
				yuYueHolder.showOpenStatus = (TextView) convertView.findViewById(R.id.yuyue_item_open_status_tv);
				yuYueHolder.openSwitch  = (ToggleButton) convertView.findViewById(R.id.yuyue_item_air_status_switch);
				yuYueHolder.cycImg = (ImageView) convertView.findViewById(R.id.yuyue_cycle_img);
				convertView.setTag(yuYueHolder);
			} else {
				yuYueHolder = (YuYueHolder) convertView.getTag();
			}
			final MYuYue mYuYue = data.get(position);
			
			Log.i("YuYue", "mYuYue: "+mYuYue.toString());
			if(mYuYue.isRepeate()) {
				yuYueHolder.cycImg.setVisibility(View.VISIBLE);
			} else {
				yuYueHolder.cycImg.setVisibility(View.GONE);
			}
			
			// Tapping a row opens the editor in edit mode with this row's record serialized into
			// the intent.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), YuYueEditActivity.class);
					intent.putExtra("EXTRA_YuYue_ACTION", YuYueEditActivity.YuYue_EDIT);
					Bundle bundle = new  Bundle();
					bundle.putSerializable("EXTRA_YuYue_SSID",mYuYue);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			String time = mYuYue.getTime();
			// A record without a time is displayed as 00:00.
			if(TextUtils.isEmpty(time)) {
				time = "00:00";
			}
			yuYueHolder.showTimeTv.setText(time);
			String s = mYuYue.isAirControlStatus() ? getString(R.string.yuyue_status_open)
												   : getString(R.string.yuyue_status_close);
			yuYueHolder.showOpenStatus.setText(s);
			String weekData = getWeekShowStr(mYuYue.isRepeate(), mYuYue.getXingQi());
			// The everyday label already says the appointment repeats, so the repeat icon is
			// hidden beside it.
			if(weekData.equals(getString(R.string.everyday))) {
				yuYueHolder.cycImg.setVisibility(View.GONE);
			}
			yuYueHolder.showWeekTv.setText(weekData);
			// The old listener is removed before setChecked, because a recycled row would
			// otherwise fire the previous row's listener and send an open or close request for the
			// wrong record.
			yuYueHolder.openSwitch.setOnCheckedChangeListener(null);
			yuYueHolder.openSwitch.setChecked(mYuYue.isOpenStatus());
			yuYueHolder.openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Changes made while a list read is pending are not sent.
					if(!isReadData) {
						Log.i("YuYueManager", "on checkout change");
						YuYueManagerActivity.this.mYuYue = mYuYue;
						sendData(mYuYue, isChecked);
					}
					
				}
			});
 			return convertView;
		}
		
		/**
		 * Builds the day label from the week string: each '1' at position i adds weekStr[i] plus
		 * two spaces. An empty or null string gives an empty label.
		 */
		private String getWeekShowStr(boolean isRepeat, String time) {
			StringBuffer sb = new StringBuffer();
			String result = "";
			
			String [] weekStr = getResources().getStringArray(R.array.yuyue_week_show);
			if(!TextUtils.isEmpty(time)) {
				for(int i = 0; i < time.length(); i++) {
					if(String.valueOf(time.charAt(i)).equals("1")) {							//0 代表周天   1 代表周一
						sb.append(weekStr[i]).append("  ");											//7 代表每天
					}
				}
				result = sb.toString();
				// For example, seven one-character labels each followed by two spaces make 7×3 =
				// 21 characters; together with the repeat flag, that switches the text to
				// weekStr[7].
				if(sb.toString().length() == 21 && isRepeat) {
					result = weekStr[7];
				}
			}
			return result;
		}
		
		public List<MYuYue> getData() {
			return data;
		}
		
		public void setData(List<MYuYue> data) {
			this.data.clear();
			this.data.addAll(data);
			
			notifyDataSetChanged();
		}
		
		public class YuYueHolder {
			public TextView showTimeTv;
			public TextView showOpenStatus;
			public TextView showWeekTv;
			public ToggleButton openSwitch;
			public ImageView cycImg;
		}
	}
}
