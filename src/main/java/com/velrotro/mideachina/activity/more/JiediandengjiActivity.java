/*
 * Lets the user pick a power-saving level on a seek bar. The level starts from the int extra
 * Level, and the label mirrors it with a percent sign. Pressing back returns the level to the
 * caller and finishes.
 */
package com.velrotro.mideachina.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

public class JiediandengjiActivity extends SimpleActivity {
	SeekBar seekbar;
	TextView info;
	int value;
	Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.jiediandengji)));
		setViewGone(rightBtn);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterViewLayout(R.layout.layout_jiediandengji);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// Bundle.getInt gives 0 when the Level key is missing.
		value = bundle.getInt("Level");
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		info = (TextView) findViewById(R.id.info);
		info.setText(String.valueOf(value) + "%");
		seekbar.setProgress(value);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs on every progress change, including the setProgress call above once the
				// listener is attached.
				value = progress;
				info.setText(String.valueOf(value) + "%");

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("powerlevel", String.valueOf(value));
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The result code is 1 and the level travels as a String under powerlevel, so the
				// caller must read it in that form.
				setResult(1, intent);
				finish();
			}
		});
	}

}
