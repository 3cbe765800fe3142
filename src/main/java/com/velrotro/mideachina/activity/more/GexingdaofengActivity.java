/*
 * Screen for setting the air-flow direction on two axes, up-down and left-right, each shown as a
 * percentage. initData seeds both positions from the current device. While a seek bar is dragged,
 * updateUI moves its value label and swaps the direction diagram. When the touch is released and
 * AirFunCheckManager allows it, sendData sends that axis through smartBoxManager behind a loading
 * dialog, which dataReceive or error closes. onBackPressed stores the final positions back on the
 * device.
 */
package com.velrotro.mideachina.activity.more;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MGeXingDaoFeng;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.util.ImageUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;

public class GexingdaofengActivity extends SimpleActivity {

	/**
	 * Current left-right and up-down positions in percent, where 50 is the middle of each axis.
	 * They feed the labels, the diagram, sendData and what onBackPressed writes to the device.
	 */
	private int currLeftRight;
	private int currUpDown;

	private SeekBar upDownSeekBar;
	private SeekBar leftRightSeekBar;
	private ImageView showStatusImage;

	private TextView showValueUDTV;
	private TextView showValueLRTV;

	/**
	 * Command object reused for every send. sendData sets only the axis that was just released, so
	 * the other axis keeps whatever an earlier send put there.
	 */
	private MGeXingDaoFeng currWindModel;
	private MAir currMAir;
	
	private float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currWindModel = new MGeXingDaoFeng();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initUI() {
		super.initUI();

		getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		density  = displayMetrics.density; 
		
		int titleRes = R.string.gexingdaofeng;
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setTopTitle(titleRes);
		setTopTitle(MTextUtils.getFirstUpperText(getString(titleRes)));
		setViewGone(rightBtn);

		setCenterViewLayout(R.layout.layout_gexingdaofeng);
		showValueUDTV = (TextView) findViewById(R.id.gexingdaofeng_seekbar_show_tv);
		showValueLRTV = (TextView) findViewById(R.id.gexingdaofeng_seekbar_show_tv_2);

		upDownSeekBar = (SeekBar) findViewById(R.id.gexingdaofeng_updown_seekbar);
		leftRightSeekBar = (SeekBar) findViewById(R.id.gexingdaofeng_leftright_seekbar);
		showStatusImage = (ImageView) findViewById(R.id.gexingdaofeng_result_img);
	}



	@Override
	protected void initData() {
		super.initData();
		currMAir = application.getCurrMAir();
		// initData reads and moves the seek bars, so the views found in initUI must already exist.
		updateAirData();
		 updateUI();
	}

	/**
	 * Seeds both positions from the values stored on the current device. onBackPressed writes
	 * these same fields back.
	 */
	private void updateAirData() {
		MDevice device = application.getCurrDevice();
		currLeftRight = device.getLrDaoFeng();
		currUpDown = device.getUdDaoFeng();
		upDownSeekBar.setProgress(currUpDown);
		leftRightSeekBar.setProgress(currLeftRight);
	}

	private void updateUI() {
		float base = 0.0f;
		showValueUDTV.setText(String.valueOf(currUpDown)+"%");
		showValueLRTV.setText(String.valueOf(currLeftRight)+"%");
		DisplayMetrics metrics = new DisplayMetrics();
		
		// dp per percent step used to move the value labels along the seek bars
		int densityDPI = getResources().getDisplayMetrics().densityDpi ;
		// Screens up to 240 dpi use 2.0 dp per percent and screens up to 480 dpi use 2.45. Above
		// 480 base stays 0, so the label moves only by the text-width offset.
		if (densityDPI <= 240) {
			base = 2.0f;
		} else if (densityDPI<=480){
			base = 2.45f;
		}

		LinearLayout.LayoutParams udLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lrLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Example: currUpDown 30 at 320 dpi gives 30 × 2.45 = 73.5 dp, converted by PxUtil.dip2px,
		// plus the 5 dp that getProcessParamValue returns for 10 to 39.
		int tempPadding = getProcessParamValue(currUpDown);
		int tempPaddinglr = getProcessParamValue(currLeftRight);
		udLP.leftMargin = PxUtil.dip2px(getApplicationContext(), (float)currUpDown*base) + tempPadding;
		lrLP.leftMargin = PxUtil.dip2px(getApplicationContext(), (float)currLeftRight*base) + tempPaddinglr;
		
		showValueUDTV.setLayoutParams(udLP);
		showValueLRTV.setLayoutParams(lrLP);

		// The diagram bitmap comes from ImageUtil's shared instance, whose cached entries
		// onBackPressed releases.
		int imageRes = getImageRes();

		Bitmap bitmap = ImageUtil.getInstance(getApplicationContext()).getBitmap(getApplicationContext(), imageRes);
		new BitmapDrawable(bitmap);
		showStatusImage.setImageBitmap(bitmap);
	}

	// extra offset for the value label depending on the text width at the given value
	private int getProcessParamValue(int currValue) {
		int result = 0;
		// A value of 100 pulls the label 10 dp left. Values from 10 to 39 add 5 dp, and anything
		// below 10, negatives included, adds 18 dp. Values from 40 to 99, and anything above 100,
		// get no offset.
		if (currValue==100) {
			result = -PxUtil.dip2px(getApplicationContext(), 10);
		} else if (currValue>=10 && currValue<40) {
			result = PxUtil.dip2px(getApplicationContext(), 5);
		} else if (currValue<10) {
			result = PxUtil.dip2px(getApplicationContext(), 18);
		} else {
			result = 0;
		}

		return result;
	}

	/**
	 * Chooses one of nine diagrams by comparing each axis with 50. Left-right above 50 means right
	 * and below 50 means left; up-down below 50 means up and above 50 means down. For example,
	 * left-right 70 with up-down 20 gives wind_guide_diagram_up_right. The three outer branches
	 * cover every int, so the -1 start is never returned.
	 */
	private int getImageRes() {
		int res = -1;
		if (currLeftRight > 50) {
			if (currUpDown < 50) {
				res = R.drawable.wind_guide_diagram_up_right;
			} else if (currUpDown > 50) {
				res = R.drawable.wind_guide_diagram_down_right;
			} else {
				res = R.drawable.wind_guide_diagram_right;
			}
		} else if (currLeftRight < 50) {
			if (currUpDown < 50) {
				res = R.drawable.wind_guide_diagram_up_left;
			} else if (currUpDown > 50) {
				res = R.drawable.wind_guide_diagram_down_left;
			} else {
				res = R.drawable.wind_guide_diagram_left;
			}
		} else if (currLeftRight == 50) {
			if (currUpDown < 50) {
				res = R.drawable.wind_guide_diagram_up;
			} else if (currUpDown > 50) {
				res = R.drawable.wind_guide_diagram_down;
			} else {
				res = R.drawable.wind_guide_diagram_none;
			}
		}
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void initListener() {
		super.initListener();
		// Dragging only updates the screen. The device is commanded once, when the touch is
		// released and the check passes.
		upDownSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Release uses the two-argument check, and sendData(true) sends only the up-down
				// value.
				boolean can = AirFunCheckManager.getInstance().checkCanUser(true,"shangxiadaofeng");
				if (can) {
					sendData(true);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// When the function is not allowed, the bar is forced to 50, the middle, so the
				// screen keeps showing the straight position.
				boolean can = AirFunCheckManager.getInstance().checkCanUser("shangxiadaofeng");
				if(!can){
					progress = 50;
				}
				upDownSeekBar.setProgress(progress);
				currUpDown = progress;
				updateUI();
			}
		});

		leftRightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Same release flow for the left-right axis; sendData(false) sends only
				// currLeftRight.
				boolean can = AirFunCheckManager.getInstance().checkCanUser(true,"zuoyoudaofeng");
				if (can) {
					sendData(false);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				boolean can = AirFunCheckManager.getInstance().checkCanUser("zuoyoudaofeng");
				if(!can){
					progress = 50;
				}
				leftRightSeekBar.setProgress(progress);
				currLeftRight = progress;
				updateUI();
			}
		});
		upDownSeekBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the up-down bar only runs the check; its result is not used here.
				AirFunCheckManager.getInstance().checkCanUser(true,"shangxiadaofeng");
			}
		});
	}

	/**
	 * Control mode 4 sends nothing. Otherwise a loading dialog is shown and the model goes to
	 * smartBoxManager. The dialog closes when action 37 reaches dataReceive, or when action 36 or
	 * 37 reaches error.
	 */
	public void sendData(boolean isUpDown) {
		int controlMode = application.getControlModel();
		if (controlMode == 4) {
			return;
		}
		Log.i("GeXingDaoFengValue", "isUpDown: " + isUpDown + " currUpDown: " + currUpDown + " currLeftRight: " + currLeftRight);
		if (currWindModel != null) {
			boolean isSoundOn = application.isAirSoundOn();
			showLoadingDialog(this, R.string.dialog_do_action);
			if (isUpDown) {
				currWindModel.setUpDown(currUpDown);
			} else {
				currWindModel.setLeftRight(currLeftRight);
			}
			currWindModel.setSoundOn(isSoundOn);
			smartBoxManager.setGeXingDaoFeng(application.getCurrDevice(), currWindModel);
		}
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 37:
			stopTimerAndLoadingDialog();
			break;
		}
	}

	/**
	 * Applies both positions given from outside to the fields, both bars, the labels and the
	 * diagram in one step.
	 */
	private void updateAllView(int currLeftRight, int currUpDown) {
		this.currLeftRight = currLeftRight;
		this.currUpDown = currUpDown;
		upDownSeekBar.setProgress(this.currUpDown);
		leftRightSeekBar.setProgress(this.currLeftRight);

		updateUI();
	}

	@Override
	public void onBackPressed() {
		// Before leaving, the cached bitmaps for the drawables in res are dropped from ImageUtil.
		// Then the current positions are stored on the device and saved with update(), so
		// updateAirData restores them on the next visit.
		for (int i = 0; i < res.length; i++) {
			ImageUtil.getInstance(getApplicationContext()).removeResource(res[i]);
		}
		MDevice device = application.getCurrDevice();
		device.setLrDaoFeng(currLeftRight);
		device.setUdDaoFeng(currUpDown);
		device.update();
		Log.i("GeXingDaoFengValue", "currDevice: " + device.toString());
		super.onBackPressed();
	}

	private int[] res = { R.drawable.wind_guide_diagram_down, R.drawable.wind_guide_diagram_down_left, R.drawable.wind_guide_diagram_down_right, R.drawable.wind_guide_diagram_up,
			R.drawable.wind_guide_diagram_up_right, R.drawable.wind_guide_diagram_up_left };

	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		case 36:
		case 37:
			stopTimerAndLoadingDialog();
			break;
		}
	}

}
