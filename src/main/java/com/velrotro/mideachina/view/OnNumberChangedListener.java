/*
 * Callback pair that passes one int, in OnNumberChanged and OnNumberChangedActionUp.
 */
package com.velrotro.mideachina.view;

/**
 * 数字改变监听器
 *
 */
public interface OnNumberChangedListener {
	public void OnNumberChanged(int temp);
	public void OnNumberChangedActionUp(int temp);
}
