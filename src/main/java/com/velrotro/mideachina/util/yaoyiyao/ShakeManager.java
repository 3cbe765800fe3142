/*
 * Watches the accelerometer and, while enabled, treats any reading whose absolute value on one
 * axis exceeds a fixed threshold as a shake: it vibrates briefly and calls the registered
 * ReachSensitivityListener. openSensor must run before closeSensor, because only openSensor
 * fetches the SensorManager that closeSensor unregisters from. Readings are ignored until
 * setIsEnable(true) is called.
 */
package com.velrotro.mideachina.util.yaoyiyao;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeManager implements SensorEventListener {
	private Context activity;
	public boolean IsEnable = false;
	private SensorManager mSensorManager;
	private ReachSensitivityListener reachSensitivity;
	private Vibrator vibrator;
	/**
	 * Compared with each axis in m/s², gravity included; a phone lying still reads about 9.8 on
	 * one axis, well below 19, so only a sharp movement passes.
	 */
	private static final float SENSITIVITY = 19;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final int ZHENG_DONG = 100;

	public ShakeManager(Context activity) {
		this.activity = activity;
		vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public  boolean isIsEnable() {
		return IsEnable;
	}

	public  void setIsEnable(boolean isEnable) {
		IsEnable = isEnable;
	}

	/*
	 * 当传感器的值发生变化时执行 (non-Javadoc)
	 * 
	 * @see
	 * android.hardware.SensorEventListener#onSensorChanged(android.hardware
	 * .SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Registering the listener alone does nothing while this flag is false, which is its
		// starting value.
		if (IsEnable) {
			// 获取传感器类型
			int sensorType = event.sensor.getType();
			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// Each qualifying event vibrates and calls the listener again, so one shake
				// spanning several readings can trigger several times.
				if ((Math.abs(values[0]) > SENSITIVITY)
						|| (Math.abs(values[1]) > SENSITIVITY)
						|| (Math.abs(values[2]) > SENSITIVITY)) {
					vibrator.vibrate(ZHENG_DONG);
					if (reachSensitivity != null) {
						reachSensitivity.operation();
					}
				}
			}
		}

	}

	/*
	 * 当传感器精度变化时执行 (non-Javadoc)
	 * 
	 * @see
	 * android.hardware.SensorEventListener#onAccuracyChanged(android.hardware
	 * .Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	/**
	 * 设置传感器灵敏度达到时的操作
	 * 
	 * @param reachSensitivity
	 *            将reachSensitivity设置为传感器灵敏度达到时进行的操作
	 */
	public void setReachSensitivity(ReachSensitivityListener reachSensitivity) {
		this.reachSensitivity = reachSensitivity;
	}

	/**
	 * 注册传感器
	 */
	public void openSensor() {
		mSensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_NORMAL sets how often onSensorChanged receives readings.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 注销传感器的监听
	 */
	public void closeSensor() {
		mSensorManager.unregisterListener(this);
	}

}
