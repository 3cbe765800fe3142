/*
 * Collects the remote-control model for the first pairing step. The user types a model into an
 * auto-completing field or picks one from a list that an arrow toggles, both filled from a string
 * array uppercased. On confirm the text is trimmed, uppercased and checked by InputVerifyUtil.
 * checkRemoteType then maps it to IR type 1 or 2 (-1 if unknown), and nextStep hands the type and
 * number to RemoteControlTypeActivity. allTypeList holds the full model list and currTypeList the
 * latest filter result; TypeAdapter keeps its own copy, which mHandler and MyWatchToSearch refill
 * through checkSearchStr.
 */
package com.velrotro.mideachina.activity.infrared;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 配对遥控设备第一步之输入遥控器类型
 * */
public class InputOperationActivity extends SimpleActivity {
	/**
	 * Message code for mHandler; a message with this code carries a filtered model list in
	 * msg.obj.
	 */
	private static final int Refresh_LIST = 101;

	private Button bt_sure;
	private Button bt_detection;
	private AutoCompleteTextView et_type;
	private ListView list_type;
	private TypeAdapter madapter;
	/**
	 * Full uppercase model list, built in initData. checkSearchStr reads it but never changes it.
	 */
	private ArrayList<String> allTypeList;
	/**
	 * Scratch list that each search overwrites. It is created in onCreate before super.onCreate
	 * runs.
	 */
	private ArrayList<String> currTypeList;
	private ImageView showTypeImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		currTypeList = new ArrayList<String>();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.add_remote_control)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		setCenterViewLayout(R.layout.input_operation);

		bt_sure = (Button) findViewById(R.id.sure_bt);
		bt_detection = (Button) findViewById(R.id.detection_bt);
		et_type = (AutoCompleteTextView) findViewById(R.id.type_et);
		list_type = (ListView) findViewById(R.id.type_list);
		showTypeImg = (ImageView) findViewById(R.id.showTypeImg);
		et_type.requestFocus();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// The dropdown shows the same uppercased names as the list view built in initData.
		String[] xinghao = getResources().getStringArray(R.array.yaokongqi_xinghao);
		for (int i = 0; i < xinghao.length; i++) {
			xinghao[i] = xinghao[i].toUpperCase();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, xinghao);
		et_type.setAdapter(adapter);
		// Suggestions appear only after at least two characters are typed.
		et_type.setThreshold(2);
		bt_sure.setOnClickListener(this);
		bt_detection.setOnClickListener(this);
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's own data, so the picked text matches the row shown even
				// after setData replaced the contents.
				String type = madapter.data.get(position);
				et_type.setText(type);
				// Puts the cursor after the last character of the picked model.
				et_type.setSelection(type.length());
				list_type.setVisibility(View.GONE);
				showTypeImg.setImageResource(R.drawable.down_arrow_2);
			}
		});

		showTypeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(showTypeImg.getWindowToken(), 0);

				// isShown is also false when an ancestor is hidden. The arrow drawable follows the
				// list: top arrow while open, down arrow while closed.
				if (list_type.isShown()) {

					list_type.setVisibility(View.GONE);
					showTypeImg.setImageResource(R.drawable.down_arrow_2);
				} else {
					showTypeImg.setImageResource(R.drawable.top_arrow_2);
					list_type.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		// Rebuilds the list from the same resource. TypeAdapter copies allTypeList, so later
		// setData or clearData calls never alter allTypeList.
		String[] xinghao = getResources().getStringArray(R.array.yaokongqi_xinghao);
		allTypeList = new ArrayList<String>();
		for (int i = 0; i < xinghao.length; i++) {
			allTypeList.add(xinghao[i].toUpperCase());
		}
		madapter = new TypeAdapter(this, allTypeList);
		list_type.setAdapter(madapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure_bt: {
			// Trimmed and uppercased before every check, so " kfr " is tested as "KFR".
			String type = et_type.getText().toString().trim().toUpperCase();
			// Checks run in order: empty, then format, then phone IR support. The first failure
			// shows its own toast and stops the confirm.
			if (TextUtils.isEmpty(type)) {
				Toast.makeText(getApplicationContext(), R.string.remote_input_null, Toast.LENGTH_SHORT).show();
				break;
			} else if (InputVerifyUtil.checkRemoteControlType(type) == InputVerifyUtil.Check_Result_Error) {
				Toast.makeText(getApplicationContext(), R.string.check_remote_type_error, Toast.LENGTH_SHORT).show();
				break;
			} else if (InputVerifyUtil.checkIsIRControlType(type) == InputVerifyUtil.Check_Result_Error) {
				// 手机红外不支持
				Toast.makeText(getApplicationContext(), R.string.check_remote_type, Toast.LENGTH_SHORT).show();
				break;
			}
			// Yields 1 or 2 from the model lists, or 1 through the rule check. -1 leads to the
			// remote_input_error toast.
			int irType = checkRemoteType(type);

			if (irType != -1) {
				nextStep(type, irType);
			} else {
				Toast.makeText(getApplicationContext(), R.string.remote_input_error, Toast.LENGTH_SHORT).show();

			}
		}

			break;

		case R.id.detection_bt:// 引导开启遥控器页面
			// Opens the next screen with no extras, so there devcieType is null and it starts in
			// test mode.
			nextAcitivty(RemoteControlTypeActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {

	}

	/**
	 * 校验遥控器类型是否属于标准
	 * 
	 * @param type
	 */
	public int checkRemoteType(String type) {
		// -1 is returned only when no list matches and the rule check also fails.
		int typeInt = -1;

		String s = type.toUpperCase();
		String[] biaoZhun = this.getResources().getStringArray(R.array.yaokongqi_xinghao_biaozhun);
		for (String temp : biaoZhun) {
			if (s.equalsIgnoreCase(temp)) {
				typeInt = 1;
				break;
			}
		}
		// Lists are checked in order, and a later match overwrites an earlier one. A name found in
		// both biaozhun and shushi ends as 2.
		String[] shuShi = this.getResources().getStringArray(R.array.yaokongqi_xinghao_shushi);
		for (String temp : shuShi) {
			if (s.equalsIgnoreCase(temp)) {
				typeInt = 2;
				break;
			}
		}
		// gaoji names map to 2, the same as shushi names.
		String[] gaoji = this.getResources().getStringArray(R.array.yaokongqi_xinghao_gaoji);
		for (String temp : gaoji) {
			if (s.equalsIgnoreCase(temp)) {
				typeInt = 2;
				break;
			}
		}

		//通过规则判断,符合规则，就设置为标准遥控器
		if (typeInt == -1 && InputVerifyUtil.checkIsIRControlType(s) == InputVerifyUtil.Check_Result_Pass) {
			typeInt = 1;
		}

		return typeInt;
	}

	/**
	 * 跳到下一步
	 * 
	 * @param type
	 * @param typeInt
	 */
	private void nextStep(String type, int typeInt) {
		// RemoteControlTypeActivity reads these extras in its onCreate. A non-empty type opens it
		// in name mode, and IR_HAVE_REMOTE_TYPE true makes its back button leave the screen
		// instead of returning to test mode.
		Intent intent = new Intent(this, RemoteControlTypeActivity.class);
		intent.putExtra("IR_HAVE_REMOTE_TYPE", true);
		intent.putExtra("INFRARED_DEVCIE_TYPE", type);
		intent.putExtra("INFRARED_DEVCIE_TYPE_INT", typeInt);
		startActivity(intent);
	}

	/**
	 * Overrides dispatchMessage, so handleMessage is never reached. Refresh_LIST copies msg.obj
	 * into the adapter and redraws the list; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case Refresh_LIST: {
				List<String> tempData = (List<String>) msg.obj;
				madapter.setData(tempData);
				madapter.notifyDataSetChanged();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置搜索条件
	 * 
	 * @param search
	 * @param index
	 * @return
	 */
	public List<String> checkSearchStr(String search, int index) {
		ArrayList<String> result = new ArrayList<String>();

		// Refills currTypeList with the full list first, so each search starts from all models
		// rather than from the previous result. Matching keeps list order and uses case-sensitive
		// contains. For example, "FR" over ["KFR-1","KF-2"] gives ["KFR-1"].
		currTypeList.clear();
		currTypeList.addAll(allTypeList);

		for (int j = 0; j < currTypeList.size(); j++) {
			String type = currTypeList.get(j);
			boolean isAdd = false;
			if (type.contains(search)) {
				isAdd = true;
			}
			if (isAdd) {
				result.add(type);
			}
		}

		return result;
	}

	class MyWatchToSearch implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.i("TextChange", "text change: " + s);
			// The list is shown on every change. Text shorter than two characters empties the
			// adapter instead of showing all models.
			list_type.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(s) && s.length() >= 2) {
				// The result is copied into currTypeList and then posted. The handler copies it
				// again into the adapter's own list, so the adapter never shares currTypeList.
				List<String> checkSearchStr = checkSearchStr(s.toString().trim(), s.length() - 1);
				currTypeList.clear();
				currTypeList.addAll(checkSearchStr);
				mHandler.obtainMessage(Refresh_LIST, currTypeList).sendToTarget();
			} else {
				madapter.clearData();
				madapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("TextChange", "text after: " + s.toString());
		}

	}

	/**
	 * Backs list_type with a private list that is filled only by copying, in the constructor and
	 * in setData. Each row's background depends on its position in that list.
	 */
	class TypeAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> data;

		public TypeAdapter(Context c) {
			mContext = c;
			data = new ArrayList<String>();
		}

		public TypeAdapter(Context c, ArrayList<String> nicks) {
			this(c);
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
				viewHold = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.remote_list_item, null);

				viewHold.type = (TextView) convertView.findViewById(R.id.type);
				// Stores the layout's original gravity and padding once per inflated row. Position
				// 0 changes both, so recycled rows need these values to be restored.
				viewHold.gravity = viewHold.type.getGravity();
				viewHold.padding = new int[] { viewHold.type.getPaddingLeft(), viewHold.type.getPaddingTop(),
						viewHold.type.getPaddingRight(), viewHold.type.getPaddingBottom() };

				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHolder) convertView.getTag();
			}

			// Resets before styling. Without this, a recycled first row reused further down would
			// keep bottom gravity and the 12 dp bottom padding.
			viewHold.type.setGravity(viewHold.gravity);
			viewHold.type.setPadding(viewHold.padding[0], viewHold.padding[1], viewHold.padding[2], viewHold.padding[3]);
			// A single row gets bg1. Otherwise the first row gets top, the last gets bottom and
			// the rest get middle, so three rows give top, middle, bottom.
			if (position == 0) {
				if (data.size() == 1)
					viewHold.type.setBackgroundResource(R.drawable.input_list_bg1);
				else
					viewHold.type.setBackgroundResource(R.drawable.input_list_bg_top);
				viewHold.type.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				viewHold.type.setPadding(0, 0, 0, PxUtil.dip2px(getApplicationContext(), 12.0F));
			} else if (position == data.size() - 1) {
				viewHold.type.setBackgroundResource(R.drawable.input_list_bg_bottom);
			} else {
				viewHold.type.setBackgroundResource(R.drawable.user_list_bg_middle);
			}
			viewHold.type.setText(data.get(position));

			return convertView;
		}

		public List<String> getData() {
			return data;
		}

		/**
		 * Clears before copying, so passing this adapter's own getData() list would leave it
		 * empty.
		 */
		public void setData(List<String> data) {
			this.data.clear();
			this.data.addAll(data);
		}

		public void clearData() {
			this.data.clear();
		}
	}

	/**
	 * Per-row cache kept in the view tag: the TextView plus its inflated gravity and padding
	 * (left, top, right, bottom).
	 */
	static class ViewHolder {
		TextView type;
		int gravity;
		int[] padding;
	}

}
