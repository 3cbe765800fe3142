/*
 * Binds a smart box or a Wi-Fi module to the current user by SN and a chosen name. Intent extras
 * set the bind type, the scan state and where to go after success. initData reads the SNs stored
 * in preferences into two parallel lists: kongTiaoSn holds the text shown and typed, and moKuaiSn
 * holds the SN that gets bound at the same index. The drop-down list, its item clicks and the OK
 * button all read these lists by index. If nothing is stored, or a scanned SN is not among the
 * stored ones, a dialog that cannot be cancelled sends the user to Wi-Fi setup or away from the
 * screen. A successful bind (action 10) clears that SN from preferences and moves to the next
 * screen.
 */
package com.velrotro.mideachina.activity.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.LoginDeviceListActivity;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.wifi.WifiSettingActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UpdateSmartBoxNameActivity extends SimpleActivity {

	private boolean isFromScan;
	private String qrScanSn;

	private int bindBoxType;
	private String targetMoKuaiSN;

	private boolean isFromSmartBoxManager;

	private EditText nameEdt;
	private EditText snEdt;
	private ImageView jianTouImg;
	private ListView snListView;
	private SNListAdapter snListAdapter;
	private Button okBtn;

	private List<String> kongTiaoSn;
	private List<String> moKuaiSn;

    private AlertDialog showDeleteDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The scanned SN is read from the extra named "IS_FROM_REGISTER". isFromScan is read
		// separately.
		qrScanSn = intent.getStringExtra("IS_FROM_REGISTER");
		isFromScan = intent.getBooleanExtra("EXTRE_FROM_SCAN", false);
		bindBoxType = intent.getIntExtra("Extra_Bind_BOX_TYPE", -1);
		isFromSmartBoxManager = intent.getBooleanExtra("EXTRA_SMART_BOX_MANAGER", false);

		super.onCreate(savedInstanceState);

		// Any bind type other than 1 keeps the input-SN title. Type 2 only changes the hints, and
		// coming from a scan replaces the title in every case. The hint calls here use snEdt and
		// nameEdt, which are assigned only in initUI.
		int titleRes = R.string.title_input_sn;
		switch (bindBoxType) {
		case 1:
			titleRes = R.string.title_add_smartbox;
			snEdt.setHint(R.string.hint_input_smartbox_sn);
			nameEdt.setHint(R.string.hint_smartbox_name);
			break;
		case 2:
			snEdt.setHint(R.string.hint_input_wifi_sn);
			nameEdt.setHint(R.string.hint_wifi_name);
			break;
		default:
			break;
		}

		if (isFromScan) {
			titleRes = R.string.title_custom_name;

			// A scanned SN is taken unless checkSN returns Check_Result_Error. The OK button is
			// stricter and requires Check_Result_Pass.
			if (!TextUtils.isEmpty(qrScanSn) && InputVerifyUtil.checkSN(qrScanSn) != InputVerifyUtil.Check_Result_Error) {
				// 清空已经配置过的SN
				mSharePreferences.setLastConfigerSN("");
				snEdt.setText(qrScanSn);
			} else {
				Toast.makeText(UpdateSmartBoxNameActivity.this, R.string.scan_error, Toast.LENGTH_SHORT).show();
			}
		}

		setTopTitle(MTextUtils.getFirstUpperText(getString(titleRes)));
	}

	@Override
	protected void initUI() {
		super.initUI();

		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});

		setViewGone(rightBtn);

		setCenterViewLayout(R.layout.center_layout_update_smartbox_name);

		nameEdt = (EditText) findViewById(R.id.box_name_input_edt);
		jianTouImg = (ImageView) findViewById(R.id.wifi_air_add_jiantou_img);
		snListView = (ListView) findViewById(R.id.add_wifi_sn_list);
		snEdt = (EditText) findViewById(R.id.sn_input_edt);
		okBtn = (Button) findViewById(R.id.update_smartbox_name_btn);
	}

	@Override
	protected void initData() {
		super.initData();

		Set<String> configerSN = mSharePreferences.getConfigerSN();
		String lastConfigerSN = mSharePreferences.getLastConfigerSN();

		kongTiaoSn = new ArrayList<String>();
		moKuaiSn = new ArrayList<String>();

		boolean isShowDialog = true; // 判断弹出对话框，二维码扫描过来的配置过 就不再次弹出对话框

		// A non-empty scanned SN takes the place of the stored last-configured SN as the one to
		// preselect.
		if (isFromScan && !TextUtils.isEmpty(qrScanSn)) {
			lastConfigerSN = qrScanSn;
		}

		// A stored entry "A1&B1" shows A1 and binds B1. An entry "C2" without "&" both shows and
		// binds C2. If the preselect value equals the shown part, that entry fills the field and
		// sets targetMoKuaiSN.
		for (String temp : configerSN) {
			if (temp.contains("&")) {
				String[] split = temp.split("&");

				if (!TextUtils.isEmpty(lastConfigerSN) && lastConfigerSN.equals(split[0])) {
					snEdt.setText(split[0]);
					targetMoKuaiSN = split[1];
				}

				kongTiaoSn.add(split[0]);
				moKuaiSn.add(split[1]);
			} else {
				kongTiaoSn.add(temp);
				moKuaiSn.add(temp);

				if (!TextUtils.isEmpty(lastConfigerSN) && lastConfigerSN.equals(temp)) {
					targetMoKuaiSN = temp;
					snEdt.setText(temp);
				}
			}

			// This is a substring test on the whole stored entry, so a scanned SN matching either
			// half of an "A&B" entry suppresses the dialog.
			if (isFromScan && qrScanSn != null && temp.contains(qrScanSn)) {
				isShowDialog = false;
			}
		}

		Log.i("WifiConfigerList", "targetMoKuaiSN: " + targetMoKuaiSN + " isFromScan: " + isFromScan + " qrScanSn: "
				+ qrScanSn + " configerSN: " + configerSN.toString());

		// On this branch the list never gets an adapter, and the arrow is hidden so the list
		// cannot be opened.
		if (configerSN.isEmpty() || (isFromScan && isShowDialog)) {
			jianTouImg.setVisibility(View.GONE);
			showCheckDialog();
		} else {
			snListAdapter = new SNListAdapter();
			snListAdapter.setData(kongTiaoSn);
			snListAdapter.notifyDataSetChanged();
			snListView.setAdapter(snListAdapter);
			
			// If nothing was preselected, the first stored entry fills the field. The stored last
			// SN is then cleared, so it is not preselected again on a later visit.
			String inputSn = snEdt.getText().toString().trim();
			if (TextUtils.isEmpty(inputSn)) {
				snEdt.setText(kongTiaoSn.get(0));
				targetMoKuaiSN = moKuaiSn.get(0);
			}
			
			mSharePreferences.setLastConfigerSN("");
		}

	}

	@Override
	protected void initListener() {
		super.initListener();

		snListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id) {
				// The adapter holds a copy of kongTiaoSn in the same order, so the position also
				// indexes moKuaiSn. performClick runs the arrow's toggle, which hides the list
				// again.
				String sn = (String) snListAdapter.getItem(position);
				snEdt.setText(sn);
				targetMoKuaiSN = moKuaiSn.get(position);
				jianTouImg.performClick();

				hideSoftInput();
			}
		});

		jianTouImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				hideSoftInput();
				if (snListView.getVisibility() == View.GONE) {
					snListView.setVisibility(View.VISIBLE);
					jianTouImg.setImageResource(R.drawable.top_arrow_2);
				} else {
					snListView.setVisibility(View.GONE);
					jianTouImg.setImageResource(R.drawable.down_arrow_2);
				}
			}
		});

		// A bind type of 2 uses the device-name checks, and any other value uses the smart-box
		// checks. The order is: empty name, empty code, name characters, name length, then SN
		// format. Only the first failure is reported.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String name = nameEdt.getText().toString().trim();
				String code = snEdt.getText().toString().trim();

				if (!InputVerifyUtil.checkStringNotEmpty(name)) {
					showToastInfo(bindBoxType, R.string.check_name_bianma, R.string.check_wifi_name);
				} else if (TextUtils.isEmpty(code)) {
					showToastInfo(bindBoxType, R.string.check_zhongduan_bianma, R.string.check_wifi_tioama);
				} else if (bindBoxType != 2
						&& InputVerifyUtil.checkSmartBoxName(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_zhongduan_name_error, Toast.LENGTH_SHORT)
							.show();
				} else if (bindBoxType == 2
						&& InputVerifyUtil.checkDeviceName(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_wifi_name_error, Toast.LENGTH_SHORT).show();
				} else if (bindBoxType != 2
						&& InputVerifyUtil.checkSmartBoxNameLength(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_smartbox_input_length_error,
							Toast.LENGTH_SHORT).show();
				} else if (bindBoxType == 2
						&& InputVerifyUtil.checkDeviceNameLength(name) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_wifi_name_max, Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkSN(code) != InputVerifyUtil.Check_Result_Pass) {
					showToastInfo(bindBoxType, R.string.check_zhongduan_bianma_error, R.string.check_wifi_tiaoma_error);
				} else {
					showLoadingDialog(UpdateSmartBoxNameActivity.this, R.string.info_dialog_doing);

					// 绑定
					// The SN in the field is the one bound: a listed one by its box SN, any other as typed.
					int listed = kongTiaoSn.indexOf(code);
					// For example, typed "A1" stored as "A1&B1" binds B1, while typed "X9" that is
					// not in the list binds X9.
					targetMoKuaiSN = listed >= 0 ? moKuaiSn.get(listed) : code;
					smartBoxManager.bindUser(targetMoKuaiSN, name, "12345678", application.getCurrUser());
				}

			}
		});

	}

	/**
	 * The dialog cannot be cancelled by the back key or by touching outside it, so the user has to
	 * choose one of its buttons. A bind type other than 1 or 2 keeps the layout's own text.
	 */
	public void showCheckDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
		showDeleteDialog = new AlertDialog.Builder(this).create();
		showDeleteDialog.setCancelable(false);
		showDeleteDialog.setCanceledOnTouchOutside(false);
		TextView txt = (TextView) view.findViewById(R.id.main_text);
		switch (bindBoxType) {
		case 1:
			if (isFromScan) {
				txt.setText(R.string.toast_add_scan_air_box);
			} else {
				txt.setText(R.string.toast_add_air_box);
			}
			break;
		case 2:
			if (isFromScan) {
				txt.setText(R.string.toast_add_scan_air);
			} else {
				txt.setText(R.string.toast_add_air);
			}
			break;
		default:
			break;
		}
		Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setText(R.string.n);
		// Started outside the box manager, cancel goes to the device list with CLEAR_TOP.
		// Otherwise it goes back one screen.
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDeleteDialog.dismiss();
                showDeleteDialog = null;

                if(!isFromSmartBoxManager) {
                    Intent intent = new Intent(UpdateSmartBoxNameActivity.this, LoginDeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    // 主动赶回上一级
                    onBackPressed();
                }
				
			}
		});

		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.y);
		// Confirm opens WifiSettingActivity through backToLogin, and this activity is not
		// finished.
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				backToLogin();
			}
		});
		showDeleteDialog.show();
		WindowManager.LayoutParams params = showDeleteDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width =  (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8); // 宽度为屏幕的0.8
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showDeleteDialog.getWindow().setAttributes(params);
		showDeleteDialog.getWindow().setContentView(view);
		
	}
	
	@Override
	protected void backToLogin() {
		Intent intent = new Intent(this, WifiSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * The bindBoxType parameter hides the field. Type 2 shows wifiRes, and every other value shows
	 * sbRes.
	 */
	public void showToastInfo(final int bindBoxType, final int sbRes, final int wifiRes) {
		if (bindBoxType != 2) {
			Toast.makeText(getApplicationContext(), sbRes, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), wifiRes, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dataReceive(final MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 10:
			stopTimerAndLoadingDialog();

			if (bindBoxType != 2) {
				Toast.makeText(getApplicationContext(), R.string.add_sn_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.success_message_add_air, Toast.LENGTH_SHORT).show();
			}
			// The SN that was just bound, not the text in the field, is passed to clearConfigerSN.
			MSharePreferences.getInstance().clearConfigerSN(targetMoKuaiSN);
			nextStep();
			break;

		default:
			break;
		}
	}

	/**
	 * Both targets are started with CLEAR_TOP, and this activity then finishes. The manager path
	 * also passes the manager flag on to the list screen.
	 */
	private void nextStep() {
		if (isFromSmartBoxManager) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LocalSmartBoxListAcitivity.class);
			intent.putExtra("EXTRA_SMART_BOX_MANAGER", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginDeviceListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The dialog is dismissed here so that it does not outlive the activity's window.
        if(showDeleteDialog != null) {
            showDeleteDialog.dismiss();
            showDeleteDialog = null;
        }
	}

	@Override
	public void error(final MError msg) {
		super.error(msg);

		switch (msg.getAction()) {
		// Only the loading dialog is closed, so the entered values stay and the user can press OK
		// again.
		case 10:
			dissLoadingDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Supplies the SN list rows, reusing convertView when the list passes one in. Every row
	 * reports id 0.
	 */
	class SNListAdapter extends BaseAdapter {

		private List<String> data;

		public SNListAdapter() {
			data = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(final int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.wifi_list_item, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.spinner_item_tv);
			tv.setText(data.get(position));

			Log.i("WifiConfigerList", "getView: " + data.get(position));
			return convertView;
		}

		/**
		 * This replaces the adapter's own copy of the list. The caller must call
		 * notifyDataSetChanged afterwards, as initData does.
		 */
		public void setData(final List<String> tempDate) {
			data.clear();
			data.addAll(tempDate);
		}

	}
}
