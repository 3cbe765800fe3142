/*
 * Menu screen whose rows each open a separate screen. initUI places layout_zhineng in the center
 * area and picks which rows show from the application's control model. Model 2 shows
 * yuYueKongZhiLayout and hides yuyue; any other model hides yuYueKongZhiLayout and zhiLingJi and
 * shows yuyue. In initListener, the yuyue, kongtiao and gexing rows do nothing while the control
 * model is 4.
 */
package com.velrotro.mideachina.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.more.GexingdaofengActivity;
import com.velrotro.mideachina.activity.more.KongtiaotijianActivity;
import com.velrotro.mideachina.activity.more.YuYueManagerActivity;
import com.velrotro.mideachina.activity.more.YuyuekongzhiActivity;
import com.velrotro.mideachina.activity.more.ZhiLingManagerActivity;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.util.MTextUtils;

public class ZhinengActivity extends SimpleActivity {
	RelativeLayout kongtiao, gexing,yuyue;
	private RelativeLayout yuYueKongZhiLayout,zhiLingJi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initUI() {
		super.initUI();
		setCenterViewLayout(R.layout.layout_zhineng);
		yuYueKongZhiLayout = (RelativeLayout) findViewById(R.id.yuyue_layout);
		yuyue = (RelativeLayout) findViewById(R.id.yuyue);
		kongtiao = (RelativeLayout) findViewById(R.id.kongtiao);
		gexing = (RelativeLayout) findViewById(R.id.gexing);
		zhiLingJi = (RelativeLayout) findViewById(R.id.zhilingji_layout);
		
		setViewGone(rightBtn);
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.zhineng)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 控制模式2显示预约管理入口，其余模式显示预约控制
		if(application.getControlModel() != 2){
			setViewGone(yuYueKongZhiLayout);
			setViewGone(zhiLingJi);
			setViewVisable(yuyue);
		}else{
			setViewVisable(yuYueKongZhiLayout);
            setViewGone(yuyue);
        }
	}

	@Override
	protected void initListener() {
		// The rows are looked up in initUI, so this method needs initUI to have run first or these
		// fields are null.
		yuYueKongZhiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextAcitivty(YuYueManagerActivity.class);
			}
		});
		zhiLingJi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextAcitivty(ZhiLingManagerActivity.class);
			}
		});
		yuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Under control model 4 the tap does nothing; under any other model it opens the
				// screen.
				if (application.getControlModel() != 4) {
					Intent intent = new Intent();
					intent.setClass(ZhinengActivity.this,YuyuekongzhiActivity.class);
					startActivity(intent);
				}
			}
		});
		kongtiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(application.getControlModel() != 4){
					Intent intent = new Intent();
					intent.setClass(ZhinengActivity.this,KongtiaotijianActivity.class);
					startActivity(intent);
				}
			}
		});

		gexing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (application.getControlModel() != 4) {
					MAir currMAir = application.getCurrMAir();
					// Only status 1 opens the gexing screen. Any other value shows
					// error_no_user_in_close and returns without navigating.
					if (currMAir.getStatus() != 1) {
						Toast.makeText(getApplicationContext(),
								R.string.error_no_user_in_close,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						Intent intent = new Intent();
						intent.setClass(ZhinengActivity.this,
								GexingdaofengActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	

}
