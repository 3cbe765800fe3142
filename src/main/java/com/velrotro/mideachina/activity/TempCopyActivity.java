/*
 * Registration screen built on SimpleActivity. Its initUI sets the capitalized register title,
 * makes the left button run the normal back handling, hides the right button and fills the center
 * with center_layout_register.
 */
package com.velrotro.mideachina.activity;

import android.os.Bundle;
import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.util.MTextUtils;

public class TempCopyActivity extends SimpleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_user_register)));
		initLeftBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.center_layout_register);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
	}
}
