/*
 * Shows the list of items fetched from smartBoxManager and refreshes it on every resume, so
 * changes made in ZhiLingEditActivity appear on return. readData starts a timeout timer and a
 * loading dialog, then asks for the list. The reply comes back through dataReceive, or through
 * error on failure, keyed by action code, and either one closes the timer and dialog. Tapping a
 * row opens ZhiLingEditActivity with the item and an action code. Toggling a row's switch sends an
 * open or close command through sendData.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MZhiLingJi;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhiLingManagerActivity extends SimpleActivity {
	//指令数据适配器
	private YuYueAdapter yuYueAdapter;
	//指令列表
	private ListView listView;
	private MZhiLingJi zhiLing;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		zhiLing = new MZhiLingJi();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// 设置标题
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.zhiling_learn)));
		
		// 设置左按钮功能
		initLeftBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZhiLingManagerActivity.this.onBackPressed();
				
			}
		});
		// 设置添加按钮功能
		initRightBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextAcitivty(ZhiLingEditActivity.class);
			}
		});
		// 设置添加按钮背景
		rightBtn.setBackgroundResource(R.drawable.add_bt);
		//设置中间内容
		setCenterViewLayout(R.layout.zhiling_manager_list);
		
		// Must follow setCenterViewLayout, because the list view lives inside that inflated center
		// layout.
		listView = (ListView)findViewById(R.id.zhiling_manager_list);
		}
	
	@Override
	protected void initData() {
		super.initData();
		
		//初始化适配器并设置
		yuYueAdapter = new YuYueAdapter();
		// Relies on initUI having already run, since listView is assigned there.
		listView.setAdapter(yuYueAdapter);
	}
	
	
	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//请求数据	
		readData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 获取数据
	 */
	public void readData(){
		// 启动超时计时
		startOverTimer();
		
		// 显示加载对话框
		showLoadingDialog(this, R.string.get_zhiling);
		
		// The result is asynchronous: the timer and dialog stay up until dataReceive or error sees
		// action 45.
		smartBoxManager.readZhiLing();
	}
	
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 45:
			//关闭超时计时和加载动画
			stopTimerAndLoadingDialog();
			
			// Action 45 carries the whole list in getArg1; the cast is unchecked, so any other
			// payload fails only when rows are read.
			List<MZhiLingJi> yuYueList = (List<MZhiLingJi>) msg.getArg1();
			//更新列表
			yuYueAdapter.setData(yuYueList);
			break;
		// Actions 46 and 47 only close the timer and dialog; the list itself is not reloaded here.
		case 46:
		case 47:
			// 关闭超时计时和加载动画
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}
	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		// A failure for any of the three actions ends the wait, so the dialog never stays open
		// after an error.
		case 45:
		case 46:
		case 47:
			//关闭超时计时和加载动画
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 发送控制命令
	 * @param mYuYue
	 */
	private void sendData(final MZhiLingJi mYuYue, boolean isChecked){
		/* 启动超时计时 */
		startOverTimer();
	/* 显示加载对话框 */
		showLoadingDialog(ZhiLingManagerActivity.this,
				R.string.dialog_do_action);
		
		// The switch's new state picks the command: checked sends openZhiLing, unchecked sends
		// closeZhiLing, both for the same item.
		if (isChecked) {
			smartBoxManager.openZhiLing(mYuYue);
		} else {
			smartBoxManager.closeZhiLing(mYuYue);
		}
	}
	
	public class YuYueAdapter extends BaseAdapter {
		private List<MZhiLingJi> data = new ArrayList<MZhiLingJi>();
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
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZhiLingHolder yuYueHolder;
			// Rows are inflated once and reused, with the view lookups cached in a ZhiLingHolder
			// stored as the view's tag.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.list_item_zhiling, null);
				yuYueHolder = new ZhiLingHolder();
				yuYueHolder.zhiLingNameTv = (TextView)convertView.findViewById(R.id.zhiling_item_name_tv);
				yuYueHolder.zhiLingStatusTv = (TextView)convertView.findViewById(R.id.zhiling_item_status_tv);
				yuYueHolder.openSwitch = (ToggleButton)convertView.findViewById(R.id.zhiling_item_opem_switch);
				convertView.setTag(yuYueHolder);
			}else{
				yuYueHolder = (ZhiLingHolder)convertView.getTag();
			}
			
			final MZhiLingJi mYuYue = data.get(position);
			Log.i("YuYue", "mYuYue: "+ mYuYue.toString());
			yuYueHolder.zhiLingNameTv.setText(mYuYue.getName());

			// 点击进入智灵机详情
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ZhiLingEditActivity.class);
					String currStatus = mYuYue.getCurrStatus();
					// Status "2" gives action 2. Status "1", any other text, and an empty or null
					// status all give action 1.
					if (!TextUtils.isEmpty(currStatus)) {
						if (currStatus.equals("1")) {
							intent.putExtra("EXTRA_ZhiLing_ACTION", 1);
						} else if(mYuYue.getCurrStatus().equals("2")) {
							intent.putExtra("EXTRA_ZhiLing_ACTION", 2);
						}else {
							intent.putExtra("EXTRA_ZhiLing_ACTION", 1);
						}
					}else{
						intent.putExtra("EXTRA_ZhiLing_ACTION", 1);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("EXTRA_ZhiLing_SSID", mYuYue);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// The old listener is cleared before setChecked. Otherwise a recycled row would fire
			// sendData for whatever item it showed before.
			yuYueHolder.openSwitch.setOnCheckedChangeListener(null);
			// The switch is hidden in every branch, but its checked state still follows status "1"
			// (checked) or "2" (unchecked).
			if (!TextUtils.isEmpty(mYuYue.getCurrStatus())) {
				if (mYuYue.getCurrStatus().equals("1")) {
					yuYueHolder.openSwitch.setVisibility(View.GONE);
					yuYueHolder.openSwitch.setChecked(true);
				} else if(mYuYue.getCurrStatus().equals("2")) {
					yuYueHolder.openSwitch.setVisibility(View.GONE);
					yuYueHolder.openSwitch.setChecked(false);
				}else {
					yuYueHolder.openSwitch.setVisibility(View.GONE);
				}
			}else{
				yuYueHolder.openSwitch.setVisibility(View.GONE);
			}
			
			yuYueHolder.openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					sendData(mYuYue, isChecked);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Each '1' at index i appends weekStr[i] plus a space. For example, "1010000" gives
		 * weekStr[0]+" "+weekStr[2]+" ". When the joined text is exactly 14 characters, it is
		 * replaced by weekStr[7]. Empty or null input returns "".
		 */
		private String getWeekShowStr(String time){
			StringBuffer sb = new StringBuffer();
			String result = "";		
			String[] weekStr = getResources().getStringArray(R.array.yuyue_week_show);
			if(!TextUtils.isEmpty(time)){
				for(int i = 0; i < time.length(); i++){
					if(String.valueOf(time.charAt(i)).equals("1")){
						sb.append(weekStr[i]).append(" ");
					}
				}
				result = sb.toString();
				if(sb.toString().length() == 14){
					result = weekStr[7];
				}
			}
			return result;
		}
		
		public List<MZhiLingJi> getData() {
			return data;
		}

		/**
		 * The adapter keeps its own copy of the items instead of the caller's list. A null
		 * argument throws at addAll.
		 */
		public void setData(List<MZhiLingJi> data) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		public class ZhiLingHolder{
			public TextView zhiLingNameTv,zhiLingStatusTv;
			public ToggleButton openSwitch;
		}
	}
}
