/*
 * Offers four appliance-type buttons; tapping one stores its type code (0 to 3) in currentSelect
 * and starts InputOperationActivity with that code under the "ADD_Remote_Control" extra. initUI
 * has to run before initListener, because the listeners are attached to the buttons that initUI
 * looks up.
 */
package com.velrotro.mideachina.activity.infrared;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

public class AddRemoteControlActivity extends SimpleActivity {

	/**
	 * Type codes passed to InputOperationActivity; each is set by the matching button case in
	 * onClick.
	 */
	private static int AIR = 0;
	private static int WASHER = 1;
	private static int ELECTRIC = 2;
	private static int CURTAIN = 3;

	private Button bt_air;
	private Button bt_washer;
	private Button bt_electric;
	private Button bt_curtain;
	private int currentSelect;

	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.add_remote_control)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// INVISIBLE hides the right title button but keeps its space in the bar, unlike GONE.
		rightBtn.setVisibility(View.INVISIBLE);
		setCenterViewLayout(R.layout.add_remote_control);
		bt_air = (Button) findViewById(R.id.air_bt);
		bt_curtain = (Button) findViewById(R.id.curtain_bt);
		bt_electric = (Button) findViewById(R.id.electric_bt);
		bt_washer = (Button) findViewById(R.id.washer_bt);

	}

	protected void initListener() {
		super.initListener();
		bt_air.setOnClickListener(this);
		bt_curtain.setOnClickListener(this);
		bt_electric.setOnClickListener(this);
		bt_washer.setOnClickListener(this);
	}

	protected void initData() {
		super.initData();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.air_bt:
			currentSelect = AIR;
			break;
		case R.id.washer_bt:
			currentSelect = WASHER;
			break;
		case R.id.electric_bt:
			currentSelect = ELECTRIC;
			break;
		case R.id.curtain_bt:
			currentSelect = CURTAIN;

		default:
			break;
		}
		Intent i = new Intent(this, InputOperationActivity.class);
		i.putExtra("ADD_Remote_Control", currentSelect);
		startActivity(i);
	}

}
