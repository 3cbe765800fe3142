/*
 * Sets up a screen whose title is a string resource with its first letter made upper case, whose
 * left button closes the screen, whose right button is hidden, and whose body is the power
 * management layout.
 */
package com.velrotro.mideachina.activity.more;

import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * 
 * @ClassName: DianfeiSettingActivity
 * 
 */
public class DianfeiSettingActivity extends SimpleActivity {

	@Override
	protected void initUI() {
		super.initUI();

		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.dianfeisheding)));
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.layout_powermanagement);
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected void initData() {
		super.initData();

	}

}
