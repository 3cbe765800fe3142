/*
 * Test screen for XPGWifiAdmin: its buttons open, close and query Wi-Fi, scan, connect and
 * disconnect, and a list shows the scan results. A scan ends in wifiScanEnd, which stores the
 * results and posts MESSAGE_WIFI_STATUS to handler, and the handler then rebuilds the list
 * adapter. Tapping a row records listPosition, which the "connect" button pairs with the typed
 * password. onResume hands the listeners and handler to mWifiAdmin, and onPause removes the two
 * listeners.
 */
package com.velrotro.wifidemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements XPGNetstatusListener ,XPGWifiScanListener{
	private TextView allNetWork;
	private EditText pwdEdt,ssidEdt;
	private LinearLayout btnLayout;
	private XPGWifiAdmin mWifiAdmin;
	private ListView listView = null;
	private WifiAdapter wifiAdapter;
	private List<ScanResult> scanResult;
	/**
	 * Index of the last tapped row; it starts at 0 and is kept when a new scan replaces
	 * scanResult.
	 */
	private int listPosition;
	List<String> data = new ArrayList<String>();
	private Button scan,start,stop,check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main_layout);
		// 获取XPGWifiAdmin实例
		mWifiAdmin =XPGWifiAdmin.getInstance(this);
		init();
		initListener();
	}


	public void init() {
		allNetWork = (TextView) findViewById(R.id.gridview);
		pwdEdt=(EditText) findViewById(R.id.np__decrement);
		ssidEdt=(EditText) findViewById(R.id.auto_focus);
		btnLayout = (LinearLayout) findViewById(R.id.webview);
		listView=(ListView) findViewById(R.id.decode);
		start=(Button) findViewById(R.id.scrollview);
		stop=(Button) findViewById(R.id.viewpager);
		check=(Button) findViewById(R.id.np__increment);
		
		// Three LinearLayouts are appended to btnLayout as button rows; scan, connect and
		// connectTarget go into the first, disconnect and disReconnPre into the second.
		LinearLayout connectLayout=new LinearLayout(getApplicationContext());
		connectLayout.setOrientation(LinearLayout.HORIZONTAL);	
		btnLayout.addView(connectLayout);
		
		LinearLayout reConnLayout=new LinearLayout(getApplicationContext());
		connectLayout.setOrientation(LinearLayout.HORIZONTAL);	
		btnLayout.addView(reConnLayout);
		
		LinearLayout dissConnLayout=new LinearLayout(getApplicationContext());
		connectLayout.setOrientation(LinearLayout.HORIZONTAL);	
		btnLayout.addView(dissConnLayout);
		
		scan=createTestBtn(connectLayout, "scan", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWifiAdmin.startScan();
			} 
		});
		createTestBtn(connectLayout, "connect", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd =pwdEdt.getText().toString().trim();
				// Returns if no scan result has arrived yet, or if a remembered position lies
				// beyond a shorter newer list, e.g. position 5 against 3 results. With no row
				// tapped, the first result (position 0) is used.
				if (scanResult == null || listPosition >= scanResult.size()) return;
				ScanResult scanResult2 =scanResult.get(listPosition);
				Log.i("TargetScanResult", "ssid: "+scanResult2.SSID+" "+scanResult2.toString());
				mWifiAdmin.connectWifi(scanResult2, pwd);
			}	
		});
		createTestBtn(connectLayout, "connectTarget", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the SSID typed into ssidEdt, independent of scanResult and listPosition.
				String ssid=ssidEdt.getText().toString().trim();
				String pwd=pwdEdt.getText().toString().trim();
				mWifiAdmin.connectTargetSSID(ssid,pwd);
			}	
		});
		createTestBtn(reConnLayout, "disconnect", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWifiAdmin.disConnectionCurrWifi();
			}	
		});
		createTestBtn(reConnLayout, "disReconnPre", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWifiAdmin.disConnectionReconnectPrevious();
			}	
		});
	}
	
	private void initListener(){
		start.setOnClickListener(new MyListener());
		stop.setOnClickListener(new MyListener());
		check.setOnClickListener(new MyListener());
		this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				listPosition =position;
			}
		});
	}
	
	
	 private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The ids are the views bound in init: scrollview is start (open Wi-Fi), viewpager is
			// stop (close), and np__increment is check, whose toast shows what checkState returns.
			switch (v.getId()) {
			case R.id.scrollview:
	               mWifiAdmin.openWifi();
	               Toast.makeText(MainActivity.this, "打开wifi", Toast.LENGTH_LONG).show();
	               break;
	          case R.id.viewpager:
	               mWifiAdmin.closeWifi();
	               Toast.makeText(MainActivity.this, "关闭wifi", Toast.LENGTH_LONG).show();
	               break;
	          case R.id.np__increment:
	             Toast.makeText(MainActivity.this, "当前wifi状态为：" + mWifiAdmin.checkState(), Toast.LENGTH_LONG).show();
	               break; 
	           }
		}
	 	
	 }
	/**
	 * Builds the button with the application context, attaches it to parentView and returns it so
	 * a caller can keep it, as init does for scan.
	 */
	private Button createTestBtn(ViewGroup parentView ,String message,View.OnClickListener listener){
		Button button=new Button(getApplicationContext());
		button.setText(message);
		button.setOnClickListener(listener);
		parentView.addView(button);
		return button;
	}
	
	private void showCurrentWifi(){
		WifiInfo currentWifiInfo = mWifiAdmin.getCurrentWifiInfo();
		allNetWork.setText("ssid: "+currentWifiInfo.getSSID()+"  "+currentWifiInfo.toString());
	}
	
	@Override
	protected void onResume() {
		// The current connection is written on every resume, before any status callback can
		// arrive.
		showCurrentWifi();
		mWifiAdmin.registerXPGNetStatusListener(this,this);
		mWifiAdmin.setXpgScanListener(this);//设置扫描监听
		mWifiAdmin.setUiHandler(handler);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The net-status and scan listeners are removed here; the UI handler stays set on
		// mWifiAdmin.
		mWifiAdmin.unregisterXPGNetStatusListener(this);
		mWifiAdmin.setXpgScanListener(null);
		super.onPause();
	}
	
	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
		// Only a Wi-Fi network refreshes the displayed connection; every type is logged.
		switch (netInfo.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			showCurrentWifi();
			break;

		default:
			break;
		}
		Log.i("NetStatus", "type: "+netInfo.getTypeName());
	}


	@Override
	public void conntivityStatusChange(boolean isConnectivity) { 
		Log.i("NetStatus", isConnectivity+"");
	}


	@Override
	public void wifiScanEnd(List<ScanResult> scanResults) {
		// Only the list reference is stored here; the adapter is built when handler processes
		// MESSAGE_WIFI_STATUS, so the ListView is changed on the handler's thread.
		this.scanResult=scanResults;
		handler.obtainMessage(MESSAGE_WIFI_STATUS).sendToTarget();
		
	}
	
	
	public class WifiAdapter extends BaseAdapter{
		private List<ScanResult> scanResult2;
		
		/**
		 * Holds the list reference passed in, the one scanResult pointed to when the message was
		 * handled.
		 */
		public WifiAdapter(List<ScanResult> scanResult){
			this.scanResult2=scanResult;
		}
		@Override
		public int getCount() {
			return scanResult2.size();
		}

		@Override
		public Object getItem(int position) {
			return scanResult2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layoutItem ;
			// A recycled row is reused and only its text replaced; the cast requires the inflated
			// layout's root to be a RelativeLayout.
			if (convertView==null){
				layoutItem = (RelativeLayout)getLayoutInflater().inflate(R.layout.about, null);
			}else{
				layoutItem=(RelativeLayout)convertView;
			}
			TextView itemTV =(TextView) layoutItem.findViewById(R.id.decode_failed);
			ScanResult scanResult= (ScanResult)getItem(position);
			StringBuffer sb =new StringBuffer();
			// For example "SSID: Home", a line break, then the capabilities string followed by "
			// level: -55", the signal level from ScanResult.level.
			sb.append("SSID: ").append(scanResult.SSID).append("\n")
			.append("capabilities:").append(scanResult.capabilities)
			.append(" level: ").append(scanResult.level);
			itemTV.setText(sb.toString());
			return layoutItem;
		}
	} 
	
	/**
	 * The other three codes evaluate to 10001, 10003 and 10004; MESSAGE_WIFI_STATUS is 111 and
	 * only has to differ from them.
	 */
	private final static int MESSAGE_FIRST = 10000,
			MESSAGE_OVERTIME = MESSAGE_FIRST + 1,
			MESSAGE_CONNTECT_SUCCESS = MESSAGE_FIRST + 3,
			MESSAGE_CONNTECT_FAIL = MESSAGE_FIRST + 4,
			MESSAGE_WIFI_STATUS=111;
	
	// 主线程的handler
	@SuppressLint("HandlerLeak")
	private Handler  handler=new Handler(){
		// The no-argument Handler constructor, run during field initialisation, binds the handler
		// to the looper of the thread constructing the activity. Because dispatchMessage itself is
		// overridden, every message goes straight to this switch, where only MESSAGE_WIFI_STATUS
		// changes the UI.
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_WIFI_STATUS:
				   wifiAdapter=new WifiAdapter(scanResult);
				   listView.setAdapter(wifiAdapter);
				   break;
			case MESSAGE_OVERTIME:
				Log.i("ScanTargetWifi", "over time");
				break;
			case MESSAGE_CONNTECT_SUCCESS:
				Log.i("ScanTargetWifi", "connect success");
				break;
			case MESSAGE_CONNTECT_FAIL:
			    Log.i("ScanTargetWifi", "connect fail");
				break;
			}
		}
		
	};

}
