/*
 * Shows a_main_layout with the arc menu in its opened state and theme 3, then opens TestActivityA
 * and finishes after one second. The delay is cancelled in onPause and restarted in onResume, so
 * it fires only after one second in the foreground without interruption.
 */
package com.velrotro.mideachina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.view.ArcDrawing;

public class TestActivityB extends Activity {
	protected ArcDrawing arc;
	Handler h = new Handler();
	private Runnable openA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main_layout);
		arc = (ArcDrawing) findViewById(R.id.arc_menu);
		arc.ChangeState(true);
		arc.changeTheme(3);
		openA = new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent();
				i.setClass(TestActivityB.this,TestActivityA.class);
				TestActivityB.this.startActivity(i);
				TestActivityB.this.finish();

			}
		};
		h.postDelayed(openA, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first avoids a second pending post after the one queued in onCreate.
		h.removeCallbacks(openA);
		h.postDelayed(openA, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		h.removeCallbacks(openA);
	}
}
