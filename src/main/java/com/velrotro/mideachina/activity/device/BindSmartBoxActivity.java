/*
 * Shows one bind button that, after a 300 ms delay posted through a Handler, opens
 * DeviceConfigerActivity; no bind request is made here. The Handler is created with the activity,
 * so its messages run on the thread that created it.
 */
package com.velrotro.mideachina.activity.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;

/**
 * 及时绑定页面
 * 
 */
public class BindSmartBoxActivity extends SimpleActivity {
	private static String tag = "BindSmartBoxActivity";

	private static final int BIND_SUCCESS = 0x01;
	Button binding_bt;

	@Override
	protected void initUI() {
		super.initUI();

		// 初始化LeftBtn
		initLeftBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				BindSmartBoxActivity.this.onBackPressed();
			}
		});
		
		// 隐藏RightBtn
		setViewGone(rightBtn);

		// 设置不需要滚动显示内容组件的layout
		setCenterViewLayout(R.layout.bindsb);

		// 绑定智能控制盒按钮
		binding_bt = (Button) findViewById(R.id.binding_bt);

	}

	@Override
	protected void initListener() {
		super.initListener();
		// 绑定智能控制盒按钮监听
		binding_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bindSmartBox();

			}

		});

	}

	/**
	 * 绑定智能控制盒
	 */
	private void bindSmartBox() {
		// 模拟绑定过程的等待时间
		Message msg = handler.obtainMessage(BIND_SUCCESS,
				R.string.bind_zhongduang);
		// The message also carries a string resource id as its payload, but dispatchMessage reads
		// only msg.what.
		handler.sendMessageDelayed(msg, 300);
	}

	/**
	 * 绑定智能盒结束后跳转
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case BIND_SUCCESS:
				Intent intent = new Intent();
				intent.setClass(BindSmartBoxActivity.this,
						DeviceConfigerActivity.class);
				BindSmartBoxActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
