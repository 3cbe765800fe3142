package com.velrotro.mideachina.view;

/**
 * CircularSeekBar reports a touch outside its ring.
 */
public interface OnTouchOutSideListener {
	public void OnTouchOutside();
}
