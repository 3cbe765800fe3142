package com.velrotro.mideachina.view;

/**
 * SeekBarGroup reports which layer it shows (temperature, mode, wind speed, wind direction,
 * voice, closed; -1 back to the first layer, 99 a touch outside the dial).
 */
public interface OnSBGStateChangeListener {
	public void OnstateChangeListener(int state);
}
