/*
 * Shows live ambient temperature and relative humidity readings in two text views. onCreate looks
 * for each sensor type among the device's sensors and takes the default sensor of that type, or
 * writes a "not found" message. onResume registers this activity for both sensors and onPause
 * unregisters it. In between, onSensorChanged writes each reading truncated to three decimal
 * places.
 */
package com.velrotro.mideachina.activity.more;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.midea.ac.iotapp.R;

import java.util.List;

public class SensorActivity extends Activity implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mTemperature;
	private Sensor mHumidity;

	private TextView text;
	private TextView text2;

	private int Accuracy = 3;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_sensor_temperature);
		text = (TextView) findViewById(R.id.tem);
		text2 = (TextView) findViewById(R.id.hum);

		// 获取传感器管理器
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// 得到实际设备的支持的所有传感器
		List<Sensor> Sensorlist = mSensorManager
				.getSensorList(Sensor.TYPE_ALL);
		// mTemperature stays null when the device lists no temperature sensor. It is still passed
		// to registerListener in onResume.
		if (hasTemperatureSensor(Sensorlist)) {
			mTemperature = mSensorManager
					.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		} else {
			text.setText("no temperature sensor!");
		}

		if (hasHumidity(Sensorlist)) {
			mHumidity = mSensorManager
					.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		} else {
			text2.setText("no humidity sensor found!");
		}

	}

	// 判断实际设备中是否有温度传感器
	private boolean hasTemperatureSensor(List<Sensor> Sensorlist) {
		boolean iShastemperature = false;
		// Scans the whole list without stopping early. The result is true if any entry has the
		// ambient temperature type, and false for an empty list.
		for (Sensor sensor : Sensorlist) {
			if (sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {

				iShastemperature = true;

			}
		}
		return iShastemperature;
	}

	// 判断实际设备中是否有湿度感器
	private boolean hasHumidity(List<Sensor> Sensorlist) {
		boolean iShasHumidity = false;
		// Same scan as hasTemperatureSensor, for the relative humidity type.
		for (Sensor sensor : Sensorlist) {
			if (sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
				iShasHumidity = true;

			}
		}
		return iShasHumidity;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {

		// Each event carries one sensor, so at most one of these two branches runs per event.
		if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {

			//获得传感感值
			float temperature = event.values[0];
			// Truncate to Accuracy decimal places
			int Acc = (int) Math.pow(10, Accuracy);

			// Casting to int truncates toward zero. For example, 23.45678 * 1000 = 23456.78
			// becomes 23456, giving 23.456, and -1.2345 gives -1.234.
			float d = (((int) (temperature * Acc)) / (float) Acc);
			String s = String.valueOf(d);
			text.setText(s);

		}
		if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
			//获得传感感值
			float humidity = event.values[0];
			int Acc = (int) Math.pow(10, Accuracy);

			float d = (((int) (humidity * Acc)) / (float) Acc);
			String s = String.valueOf(d);

			text2.setText(s);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		//注册监听器给Temperature、Humidity 传感器
		mSensorManager.registerListener(this, mTemperature,
				 SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, mHumidity,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Removes this listener from every sensor it was registered for, so no readings arrive
		// while the activity is paused.
		mSensorManager.unregisterListener(this);
	}



}
