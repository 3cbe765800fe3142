package com.velrotro.mideachina.view;

/**
 * ArcDrawing reports a touch of its centre button: 1 when the menu opens, 0 when it closes.
 */
public interface OnLocationTouchListener {
	public void myOnLocalTouchListener(int location);
}
