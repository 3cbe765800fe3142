/*
 * Shows a_main_layout with no other setup; TestActivityB opens it.
 */
package com.velrotro.mideachina;

import android.app.Activity;
import android.os.Bundle;

import com.midea.ac.iotapp.R;

public class TestActivityA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main_layout);
	}
	
}
