/*
 * Shows the installed app version, a link that opens a fixed website in a browser, and a
 * check-for-update button. Pressing the button shows a loading dialog and asks SmartBoxSDKManager
 * to run the check, passing this activity as the DataRecevie callback. The reply arrives in
 * dataReceive, which shows either an up-to-date tip or a dialog offering to open the returned URL.
 * When the SDK reports an error, error only removes the loading dialog.
 */
package com.velrotro.mideachina.activity.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * 关于版本的界面
 */
public class AboutActivity extends SimpleActivity implements DataRecevie {
	private Button checkUpdate;
	private TextView versionText;
	private TextView meide_url;
	private String shiYongUrl;
	private boolean isShiYongGongJu;
	/**
	 * Holds the update dialog so its button listeners can dismiss it; each showCheckDialog call
	 * replaces it.
	 */
	private Dialog showDeleteDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the fields are set before any setup the base
		// class runs from there.
		Intent intent = getIntent();
		isShiYongGongJu =intent.getBooleanExtra("EXTRA_SHI_YONG_GONG_JU_URL",false);
		shiYongUrl = intent.getStringExtra("EXTRA_SHI_YONG_GONG_JU_URL");
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils
				.getFirstUpperText(getString(R.string.about)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right header button is hidden, so only the back button remains in the header.
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.about);
		meide_url=(TextView)findViewById(R.id.meide_url);
		versionText = (TextView) findViewById(R.id.banben_tv);
		checkUpdate=(Button)findViewById(R.id.checkupdate);
		// The version name comes from the PackageManager entry for this app's own package; if the
		// lookup fails, the text view keeps what the layout gave it.
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionText.setText(pi.versionName); 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		meide_url.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openMidea();
			}
		});
		
		checkUpdate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The loading dialog stays up until dataReceive or error gets action 55; the SDK
				// reports back to this activity as the receiver.
				showLoadingDialog(AboutActivity.this, R.string.checking_version);
				SmartBoxSDKManager cmd = SmartBoxSDKManager.getInstance();
				cmd.checkUpdate(AboutActivity.this);
			}	
		});
	}
	
	/**
	 * Builds a non-cancelable dialog from dialog_update: the left button only dismisses it, and
	 * the right one opens url and then dismisses.
	 */
	public void showCheckDialog(final String url){
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_update, null);
		showDeleteDialog = new AlertDialog.Builder(this).create();
		showDeleteDialog.setCancelable(false);
		showDeleteDialog.setCanceledOnTouchOutside(false);
        Button cancle = (Button) view.findViewById(R.id.leftbutton);
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteDialog.dismiss();
            }
        });
        Button logout = (Button) view.findViewById(R.id.rightbutton);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	updateNow(url);
                showDeleteDialog.dismiss();
            }
            private void updateNow(String url) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// A null url falls back to a fixed address, so the intent always carries data.
				i.setData(Uri.parse(url == null || url.equals(null) ? "http://www.baidu.com" : url));
				startActivity(i);
			}
        });
        // Window attributes and the custom view are applied after show(); setContentView on the
        // window replaces the AlertDialog's own content.
        showDeleteDialog.show();
        Window window = showDeleteDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 90% of the display width, truncated to int: a 720 px wide screen gives 648 px.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        showDeleteDialog.getWindow().setAttributes(params);
        showDeleteDialog.getWindow().setContentView(view);
	}
	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	protected void openMidea() {
		Uri uri = Uri.parse("http://www.company.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
		
	}

	@Override
	public void dataReceive(MMessage msg) {
		// Any received message makes the update button clickable again, whatever its action.
		checkUpdate.setClickable(true);
		switch(msg.getAction()){
		case 55:
			dissLoadingDialog();
			// An empty or null arg1 means no newer version; any other value is passed on as the
			// link the dialog opens.
			String url = (String) msg.getArg1();  //如果返回值 为空   则不更新
			if(TextUtils.isEmpty(url)){
				showTip(getResources().getString(R.string.version_uptodate));
			}else{
				showCheckDialog(url);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void error(MError msg) {
		super.error(msg);
		// super.error runs for every action first; for action 55 the loading dialog from the
		// update check is then dismissed.
		switch(msg.getAction()){
		case 55:
			dissLoadingDialog();
			break;
		}
	}

}
