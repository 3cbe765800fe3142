/*
 * Callbacks passing an int temperature; one overload also passes a model int.
 */
package com.velrotro.mideachina.view;

public interface OnTemperatureChangedListener {
	public void OnTemperatureChanged(int temp);
	public void OnTemperatureChanged(int temp, int model);
}
