/*
 * A settings screen with three toggles: device sound, air sound and auto-login. initUI finds the
 * toggles, initData reads the stored values into them, and initListener writes each change back.
 * The two sound settings go through the application object and auto-login goes through the
 * MSharePreferences singleton. initData and initListener both use the buttons that initUI assigns,
 * so initUI must run before either of them.
 */
package com.velrotro.mideachina.activity.setting;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.MTextUtils;

public class SoftwareSettingActivity extends SimpleActivity {

	private ToggleButton airSoundBtn,phoneSoundBtn,autoLoginBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.software_setting)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.software_setting);
		// Sets the inherited mSharePreferences field, although the listeners and initData below
		// call MSharePreferences.getInstance() directly.
		mSharePreferences = MSharePreferences.getInstance();
		airSoundBtn = (ToggleButton) findViewById(R.id.air_sound_btn);
		phoneSoundBtn = (ToggleButton) findViewById(R.id.phone_sound_btn);
		autoLoginBtn = (ToggleButton) findViewById(R.id.auto_login_btn);
	}
	
	/**
	 * Left empty, so a network change does nothing on this screen.
	 */
	@Override
	public void netStatusChange(NetworkInfo mNetworkInfo, WifiInfo mWifiInfo) {
		
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Each listener stores the new checked state as soon as the user flips the toggle; there
		// is no save button.
		phoneSoundBtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				application.setDeviceSoundOn(arg1);
			}
		});
		airSoundBtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				application.setAirSoundOn(arg1);
			}
		});
		autoLoginBtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				MSharePreferences.getInstance().setAutoLogin(arg1);
			}
		});
		
	}

	@Override
	protected void initData() {
		super.initData();
		boolean isairSoundOn = application.isAirSoundOn();
		boolean isdeviceSoundOn = application.isDeviceSoundOn();
		boolean isAutoLoginOn = MSharePreferences.getInstance().isAutoLogin();
		
		// If the listeners are already attached, setChecked fires them when the state changes,
		// which writes the same value back.
		airSoundBtn.setChecked(isairSoundOn);
		phoneSoundBtn.setChecked(isdeviceSoundOn);
		autoLoginBtn.setChecked(isAutoLoginOn);
		
	}
	
}
