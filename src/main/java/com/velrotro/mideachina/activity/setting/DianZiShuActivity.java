/*
 * Loads a web page into a WebView, taking the address from the EXTRA_SHI_YONG_GONG_JU_URL string
 * extra, and shows a toast instead when no usable http address is given.
 */
package com.velrotro.mideachina.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

public class DianZiShuActivity extends SimpleActivity {
	private WebView webView;
	private String shiYongUrl;
	private boolean isShiYongGongJu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The extras are read before super.onCreate, so shiYongUrl is set before any base-class
		// setup runs; initUI depends on it.
		isShiYongGongJu = intent.getBooleanExtra("EXTRA_SHI_YONG_GONG_JU_URL", false);
		shiYongUrl = intent.getStringExtra("EXTRA_SHI_YONG_GONG_JU_URL");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils
				.getFirstUpperText(getString(R.string.title_dianzishu_contnet)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.shiyonggongju);
		webView = (WebView) findViewById(R.id.shiyonggongju_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		if (shiYongUrl != null) {
			// Only the scheme is lowercased; path and query keep their case. This lets the "http"
			// check below match upper-case schemes.
			shiYongUrl = Uri.parse(shiYongUrl).normalizeScheme().toString();
			Log.i("DianZiShu", shiYongUrl);
		}
		if (TextUtils.isEmpty(shiYongUrl) || !shiYongUrl.contains("http")) {
			Toast.makeText(getApplicationContext(), R.string.scan_dianzishu,
					Toast.LENGTH_SHORT).show();
		} else {
			webView.loadUrl(shiYongUrl);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
