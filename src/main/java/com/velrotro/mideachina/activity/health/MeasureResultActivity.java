package com.velrotro.mideachina.activity.health;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * Shows the comfort-test result for the clothing and exercise values passed in the intent.
 */
public class MeasureResultActivity extends SimpleActivity {

	private TextView tv_temp;
	private TextView tv_hint;
	
	private Button bt_adopt;
	
	private int clothContent,exerciseContent;

	@Override
	protected void initUI() {
		super.initUI();
		// set top title
		setTopTitle(MTextUtils.getFirstUpperText(getString((R.string.comform_test))));

		// set top left buttons
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);

		// set center view
		setCenterViewLayout(R.layout.measure_result);
		tv_temp = (TextView) findViewById(R.id.temp_tv);
		tv_hint = (TextView) findViewById(R.id.hint_tv);
		bt_adopt = (Button) findViewById(R.id.adopt);
		
		Intent i = getIntent();
		// Both extras default to -1 when absent, and calculate receives them as they are.
		clothContent = i.getIntExtra("clothContent", -1);
		exerciseContent = i.getIntExtra("exerciseContent",-1);
		
		calculate(clothContent, exerciseContent);
	}

	@Override
	protected void initListener() {
		super.initListener();
		bt_adopt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.adopt:
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Takes the hint first and the temperature second, the reverse of the view field order.
	 */
	private void setInfoText(String hint,String temp ){
		tv_temp.setText(temp);
		tv_hint.setText(hint);
	}
	
	private void calculate(int clothing,int exercise){
		
	}

}
