package com.velrotro.mideachina.view;

/**
 * The on/off and timer buttons of the main screen.
 */
public interface OnSwitchChangedListener {
	/** The unit is switched on. */
	public void onOpenClick();

	/** The timer button is pressed. */
	public void OnTimeClick();
}
