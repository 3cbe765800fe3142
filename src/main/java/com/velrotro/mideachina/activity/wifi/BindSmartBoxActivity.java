/*
 * Shows a screen with a back button and one bind button. A tap logs, then posts BIND_SUCCESS to
 * the activity's own handler with a 300 ms delay. When the message arrives, the handler opens
 * DeviceConfigerActivity.
 */
package com.velrotro.mideachina.activity.wifi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.device.DeviceConfigerActivity;

public class BindSmartBoxActivity extends SimpleActivity {

	private static final int BIND_SUCCESS = 1;
	Button binding_bt;
	private static String tag = "BindSmartBoxActivity";

	@Override
	protected void initUI() {
	
		super.initUI();

		// The left button goes back. The right title button is hidden because this screen offers
		// no second action.
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BindSmartBoxActivity.this.onBackPressed();
			}
		});
		setViewGone(rightBtn);

		setCenterViewLayout(R.layout.bindsb);

		// initListener dereferences binding_bt, so this lookup must run after setCenterViewLayout
		// and before initListener.
		binding_bt = (Button) findViewById(R.id.binding_bt);	
	
	}

	@Override
	protected void initListener() {

		super.initListener();

		binding_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindSmartBox();
			}
		});
	}

	/**
	 * Overriding dispatchMessage means every message goes through this switch. Codes other than
	 * BIND_SUCCESS are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case BIND_SUCCESS:
				Intent intent = new Intent();
				intent.setClass(BindSmartBoxActivity.this,
						DeviceConfigerActivity.class);
				startActivity(intent);
				break;
		
			}
		}
	};

	private void bindSmartBox() {
		Log.v(tag, "BindSmartBoxActivity");
		Message msg = handler.obtainMessage(BIND_SUCCESS,
				R.string.bind_zhongduang);
		// Navigation happens 300 ms after the tap rather than at once.
		handler.sendMessageDelayed(msg, 300);

		
	}
}
