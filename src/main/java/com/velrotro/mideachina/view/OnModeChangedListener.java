package com.velrotro.mideachina.view;

/**
 * ArcDrawing reports the sector chosen in its open menu (1..5, 6 outside the sectors). The method
 * has the same name as the type.
 */
public interface OnModeChangedListener {
	public void OnModeChangedListener(int mode);
}
