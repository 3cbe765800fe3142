/*
 * Lets the user set an electricity price and hands it back to the calling screen. initUI shows the
 * stored price from MSharePreferences as the hint of the input field. A text watcher keeps typed
 * values between 0 and 10. The left button then returns the entered value, or the stored one,
 * under the extra "VALUE" with result code 0 and closes the screen.
 */
package com.velrotro.mideachina.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * 电费管理
 * 
 */
public class PowerManagementActivity extends SimpleActivity {

	/**
	 * Set to true in onCreate and to false in onPause.
	 */
	private boolean isOncreate;// true-是oncreate;false-是其他生命周期
	private RelativeLayout llt_xianfei_setting;
	private RelativeLayout fengGuLayout;

	EditText charge;
	String s;
	int Level_value = 100;

	/**
	 * Preset prices that the stored price is matched against to set index.
	 */
	String[] displayedValues={"0.61","0.62","0.63","0.64","0.65","0.66","0.67"};
	int index=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOncreate = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		super.initUI();

		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.powerManagement)));
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.layout_powermanagement);
		llt_xianfei_setting = (RelativeLayout) findViewById(R.id.xianfei_setting);
		charge = (EditText) findViewById(R.id.charge);
		fengGuLayout = (RelativeLayout) findViewById(R.id.fenggu_layout);
		fengGuLayout.setVisibility(View.GONE);

		// Stored price. It serves as the hint and as the fallback whenever the field is empty or
		// does not parse.
		s = MSharePreferences.getInstance().getBill();
		charge.setHint(s);
		charge.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable et) {
				// A lone "." becomes "0." with the cursor after it. The setText call runs this
				// watcher again with "0.", which parses to 0 and passes the range checks.
				if (et.toString().equals(".")) {
					charge.setText("0.");
					charge.setSelection(2);
				}
				String billStr = et.toString();
				double billInt = 0;
				// Empty or unparseable text leaves billInt at 0, so it is not clamped. For
				// example, "-" fails to parse and stays as typed.
				if (!TextUtils.isEmpty(billStr)) {
					try {
						billInt = Double.parseDouble(billStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Clamp the price to the range 0..10
				if (billInt > 10) {
					// For example, typing "12" replaces the text with "10", moves the cursor to
					// the end and shows the too-high toast.
					charge.setText("10");
					charge.setSelection(charge.getText().toString()
							.length());

					Toast.makeText(getApplicationContext(),
							R.string.error_toast_dianfei_jiage, Toast.LENGTH_SHORT)
							.show();
				} else if (billInt < 0) {
					charge.setText("0");
					charge.setSelection(charge.getText().toString()
							.length());
					Toast.makeText(getApplicationContext(),
							R.string.error_toast_dianfei_dianfei_low, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Stores the 1-based position of the stored price. For example, "0.63" matches i = 2, so
		// index becomes 3. With no match, index keeps its initial 1.
		for(int i=0;i<displayedValues.length;i++){
			if(s.equals(displayedValues[i])){
				index=i+1;
				break;

			}
		}



	}

	@Override
	protected void initData() {
		super.initData();

	}

	private void initDeviceFengGu() {
	}

	@Override
	protected void initListener() {
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// An empty field returns the stored price and writes it back unchanged.
				if(charge.getText().toString().equals("")){
					intent.putExtra("VALUE",Double.valueOf(s));
					MSharePreferences.getInstance().setBill(s);

				}else{
					// The price is saved only if the text parses, so preferences never receive
					// non-numeric text from this path.
					try {
						intent.putExtra("VALUE",Double.valueOf(charge.getText().toString()));
						MSharePreferences.getInstance().setBill(charge.getText().toString());
					} catch (NumberFormatException e) {
						// Text that is not a number keeps the stored price.
						intent.putExtra("VALUE",Double.valueOf(s));
					}
				}

			    setResult(0,intent);
				finish();
			}
		});

		llt_xianfei_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOncreate = false;
	}

	private void updateUI() {

	}

}
