/*
 * Callback for a picked time or date, plus a boolean check on a year and further values.
 */
package com.velrotro.mideachina.listener;

public interface MNumberReceive {
	public void updateTime(int hour, int minute);

	public void updateDate(int year, int month, int day);

	public boolean checkCanDiss(int year, Object... times);
}
