/*
 * Lets the user pick one of three shake-control options, stored in MSharePreferences as 0, 1 or 2.
 * Each option row has a tick image. onStart shows the tick that matches the stored value. A click
 * on a row moves the tick, stores that row's number and closes the screen. Rows 1 to 3 map to
 * values 0 to 2, in the same order in onStart and onClick.
 */
package com.velrotro.mideachina.activity.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.manager.MSharePreferences;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * 摇一摇控制
 *
 */
public class ShakeControll extends SimpleActivity {

	private MSharePreferences mSharePreferences;
	private RelativeLayout rlt_shake1;
	private RelativeLayout rlt_shake2;
	private RelativeLayout rlt_shake3;
	private ImageView iv_gou1;
	private ImageView iv_gou2;
	private ImageView iv_gou3;

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.shake)));
		initLeftBtn(null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.shakecontroll);
		// Fetched here because onStart reads the stored choice from it and needs it assigned
		// before then.
		mSharePreferences = MSharePreferences.getInstance();
		rlt_shake1 = (RelativeLayout) findViewById(R.id.shake__rlt1);
		rlt_shake2 = (RelativeLayout) findViewById(R.id.shake__rlt2);
		rlt_shake3 = (RelativeLayout) findViewById(R.id.shake__rlt3);
		iv_gou1 = (ImageView) findViewById(R.id.gou_1);
		iv_gou2 = (ImageView) findViewById(R.id.gou_2);
		iv_gou3 = (ImageView) findViewById(R.id.gou_3);

	}

	@Override
	protected void initListener() {
		super.initListener();
		// The activity itself handles these clicks, which are routed to onClick below by view id.
		rlt_shake1.setOnClickListener(this);
		rlt_shake2.setOnClickListener(this);
		rlt_shake3.setOnClickListener(this);

	}


	@Override
	protected void initData() {
		super.initData();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		int shakeSwitch = mSharePreferences.getShakeSwitch();
		
		// Any stored value other than 0, 1 or 2 changes no ticks, so the layout's default
		// visibility remains.
		switch (shakeSwitch) {
		case 0:
			changeUI(iv_gou1,iv_gou2,iv_gou3);
			break;
		case 1:
			changeUI(iv_gou2,iv_gou1,iv_gou3);
			break;
		case 2:
			changeUI(iv_gou3,iv_gou2,iv_gou1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.shake__rlt1:
			changeUI(iv_gou1, iv_gou2, iv_gou3);
			// The choice is stored before finish(), so the next onStart shows the same tick.
			mSharePreferences.setShakeSwitch(0);
			finish();
			break;
		case R.id.shake__rlt2:
			changeUI(iv_gou2, iv_gou1, iv_gou3);
			mSharePreferences.setShakeSwitch(1);
			finish();
			break;
		case R.id.shake__rlt3:
			changeUI(iv_gou3, iv_gou2, iv_gou1);
			mSharePreferences.setShakeSwitch(2);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 被选上图像显示，其他隐藏
	 */
	public void changeUI(ImageView iv1, ImageView iv2, ImageView iv3) {
		// INVISIBLE keeps the hidden ticks' layout space, so the rows do not shift when the
		// selection changes.
		iv1.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
	}

}
