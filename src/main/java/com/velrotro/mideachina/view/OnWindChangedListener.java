package com.velrotro.mideachina.view;

/**
 * SeekBarGroup reports a new wind direction, wind speed or mode chosen on the dial.
 */
public interface OnWindChangedListener {
	public void OnfengxiangChange(int direction);

	public void OnfengsuChange(int speed);

	public void OnMoshiChange(int mode);
}
