package com.velrotro.mideachina.activity.health;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fuwc.mideapmv.PMVCalculator;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MAir;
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
	
	/**
	 * clothing and exercise are positions in ComfortTestActivity's lists (shushi_chuanyi_value,
	 * shushi_yundong_value); any other value keeps that screen's defaults, CLO 0.1 and MET 0.7.
	 * There is no indoor reading here: the radiant temperature is taken as the setpoint and
	 * humidity is 60, as that screen falls back to. The temperature shown is the setpoint that
	 * its advice leads to.
	 */
	private void calculate(int clothing,int exercise){
		MAir currMAir = application.getCurrMAir();
		Resources res = getResources();
		String[] clo = res.getStringArray(R.array.shushi_chuanyi_value);
		String[] met = res.getStringArray(R.array.shushi_yundong_value);
		double CLOValue = clothing >= 0 && clothing < clo.length ? Double.valueOf(clo[clothing]) : 0.1;
		double METValue = exercise >= 0 && exercise < met.length ? Double.valueOf(met[exercise]) : 0.7;
		int windValue = currMAir.getWindValue() == 0 ? 102 : currMAir.getWindValue();// 0 is auto
		double temperature = currMAir.getTemperature();
		double pmv = new PMVCalculator().getPMVValue(temperature, temperature, windValue * 0.5f, 60, CLOValue, METValue, 0);
		// Levels and limits as ComfortTestActivity: 1 raise by 1 (not at 28 or more), 3 lower by 1 (not at 20 or less).
		int level = pmv < -0.5 && temperature < 28 ? 1 : pmv > 0.5 && temperature > 20 ? 3 : 2;
		double target = Math.max(17, Math.min(30, temperature + 2 - level));
		setInfoText(res.getStringArray(R.array.shushi_pmv_show)[level] + "\n"
				+ res.getStringArray(R.array.shushi_pmv_show_action)[level], (int) target + "℃");
	}

}
