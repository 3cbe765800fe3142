/*
 * Add-device menu that shows one of two row lists and sends each tapped row to a pairing screen.
 * onCreate reads the mode extras before calling super.onCreate. updateViewMode builds the title,
 * an optional tappable info text and the list from isBindSmartBox and bindBoxType, and
 * changeToPairMode flips the mode and rebuilds them. Row 0 starts a QR scan for a result, and the
 * other rows open the manual or automatic screens directly. onActivityResult passes a scanned code
 * on to the matching input screen, marked as coming from a scan.
 */
package com.velrotro.mideachina.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.activity.wifi.WifiSettingActivity;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceConfigerActivity extends SimpleActivity {

	private ListView listView;
	private TextView showInfoTv;

	private List<String> currListData;
	private DeviceConfigAdapter listAdapter;

	/**
	 * Chooses between the bind lists and the new-device list, and decides where the manual row
	 * leads.
	 */
	private boolean isBindSmartBox;
	/**
	 * 1 selects the smart-box texts; any other value selects the Wi-Fi air conditioner texts.
	 */
	private int bindBoxType;
	private boolean isSmartBoxManager;
	/**
	 * Stays null until a scan returns, so the manual and automatic rows pass null before any scan
	 * has run.
	 */
	protected String newDeviceCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 接收从其他Activity传递过来的Extra值
		Intent intent = getIntent();
		isBindSmartBox = intent.getBooleanExtra("Extra_Bind_SMARTBOX", false);
		// With no extra, the type falls back to 1, the smart-box variant.
		bindBoxType = intent.getIntExtra("Extra_Bind_BOX_TYPE", 1);
		isSmartBoxManager = intent.getBooleanExtra(
				"EXTRA_SMART_BOX_MANAGER", false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();

		// 初始化LeftBtn
		initLeftBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceConfigerActivity.this.onBackPressed();
			}
		});

		// 隐藏RightBtn
		setViewGone(rightBtn);

		// 设置不需要滚动显示内容组件的layout
		setCenterViewLayout(R.layout.center_layout_add_device);

		showInfoTv = (TextView) findViewById(R.id.add_device_show_info);
		showInfoTv.setVisibility(View.GONE);
		// 主界面列表View
		listView = (ListView) findViewById(R.id.add_device_list);

	}

	@Override
	protected void initData() {
		super.initData();
		updateViewMode();
	}

	private void updateViewMode() {
		// Rebuilds the title, info text and adapter on every call, so a mode change replaces them
		// instead of patching the old ones.
		currListData = null;
		int titleRes = R.string.titile_add_device;
		SpannableString ss = null;
		if (isBindSmartBox) {

			if (bindBoxType == 1) {
				// 显示绑定智能控制盒的信息，切换绑定界面
				titleRes = R.string.bangdingzhongduan;
				ss = new SpannableString(
						getString(R.string.smartbox_setting_show_info));
				ss.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(DeviceConfigerActivity.this,
								WifiSettingActivity.class);
						startActivity(intent);
					}
				}, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new TextAppearanceSpan(this, R.style.LinkTextStyle),
						17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				titleRes = R.string.bingwifiair;
				ss = new SpannableString(
						getString(R.string.wifi_setting_show_info));
				ss.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(DeviceConfigerActivity.this,
								WifiSettingActivity.class);
						startActivity(intent);
					}
				}, 21, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new TextAppearanceSpan(this, R.style.LinkTextStyle),
						21, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Both bind types show the same row list; only the title and info text differ.
			currListData = Arrays.asList(getResources().getStringArray(
					R.array.device_configer_register_finish));

		} else {

			// 显示新设备添加的界面
			currListData = Arrays.asList(getResources().getStringArray(
					R.array.add_device_list_two));
		}

		setTopTitle(MTextUtils.getFirstUpperText(getString(titleRes)));

		showInfoTv.setText(ss);
		// ss stays null in new-device mode, so the info text is hidden there.
		showInfoTv.setVisibility(ss == null ? View.GONE : View.VISIBLE);
		// Without LinkMovementMethod the ClickableSpan would never receive taps.
		showInfoTv.setMovementMethod(LinkMovementMethod.getInstance());

		listAdapter = new DeviceConfigAdapter(getApplicationContext(),
				currListData);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Flips only the mode flag; bindBoxType is kept, so returning to bind mode shows the same box
	 * variant as before.
	 */
	public void changeToPairMode() {
		isBindSmartBox = !isBindSmartBox;
		updateViewMode();
	}

	@Override
	protected void backToLogin() {
		// 清除所有相关数据
		logout();

		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("AUTO_LOGIN", false);
		intent.putExtra("EXTRA_WIFI_CONFIGER", true);
		// 将登录主界面的Activity移到栈顶，结束其他Activity(除了即将打开的Activity)
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void initListener() {
		super.initListener();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are matched by position only: 0 scans a code, 1 opens manual entry and 2
				// opens automatic pairing.
				switch (position) {
				case 0:
					startForResult(QRCodePairActivity.class);
					break;
				case 1:
					//手动添加
					if (isBindSmartBox) {
						nextActivity(newDeviceCode,
								UpdateSmartBoxNameActivity.class, false);
					} else {
						nextActivity(newDeviceCode,
								InputSNPairActivity.class, false);
					}
					break;
				case 2:
					nextActivity(newDeviceCode, AutoPairActivity.class, false);
					break;
				}
			}
		});
	}

	/**
	 * Copies the given strings, so later changes to currListData do not reach a built adapter.
	 * getItem and getItemId return placeholders, which is enough because the click listener uses
	 * only the position.
	 */
	public class DeviceConfigAdapter extends BaseAdapter {
		private List<String> data = new ArrayList<String>();
		private LayoutInflater inflater;

		public DeviceConfigAdapter(Context context, List<String> objects) {
			data.addAll(objects);
			inflater = getLayoutInflater();
		}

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
				// A recycled convertView is reused, so each row's layout is inflated only once.
				convertView = inflater.inflate(R.layout.add_device_list_item,
						null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.array_list_item_tv);
			text.setText(data.get(position));
			return convertView;
		}
	}

	/**
	 * 扫码配对跳转
	 * 
	 * @param nextActivity
	 */
	public void startForResult(Class nextActivity) {
		Intent intent = new Intent(DeviceConfigerActivity.this, nextActivity);
		// 200 is used for a new device and 300 in bind mode. onActivityResult switches on
		// resultCode, not on this request code.
		int requestCode = 200;
		if (isBindSmartBox) {
			requestCode = 300;
			if (bindBoxType == 1) {
				intent.putExtra("Extra_Bind_BOX_TYPE", 1);
			} else {
				intent.putExtra("Extra_Bind_BOX_TYPE", 2);
			}
		}
		intent.putExtra("Extra_Bind_SMARTBOX", isBindSmartBox);
		startActivityForResult(intent, requestCode);
	}

	// 跳转
	public void nextActivity(String code, Class nextActivity,
			boolean isFromScan) {
		Intent intent = new Intent(DeviceConfigerActivity.this, nextActivity);
		// The code goes under IS_FROM_REGISTER, the key InputSNPairActivity reads into deviceCode.
		intent.putExtra("IS_FROM_REGISTER", code);
		intent.putExtra("Extra_Bind_BOX_TYPE", bindBoxType);
		intent.putExtra("EXTRA_SMART_BOX_MANAGER", isSmartBoxManager);
		if (isFromScan) {
			// The key is spelled EXTRE_FROM_SCAN, matching what InputSNPairActivity reads;
			// changing it on one side only turns off scan prefill.
			intent.putExtra("EXTRE_FROM_SCAN", true);
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For example, a scan that returns RESULT_CODE_ADD_DEVICE with a code stores that code and
		// opens InputSNPairActivity with isFromScan true, which puts the code into its field.
		switch (resultCode) {
		case RESULT_CODE_ADD_DEVICE:
			newDeviceCode = data.getStringExtra("IS_FROM_REGISTER");
			nextActivity(newDeviceCode, InputSNPairActivity.class, true);
			break;
		case RESULT_CODE_BIND_SMART_BOX:
			newDeviceCode = data.getStringExtra("IS_FROM_REGISTER");
			nextActivity(newDeviceCode, UpdateSmartBoxNameActivity.class, true);
			break;
		default:
			break;
		}
	}

}
