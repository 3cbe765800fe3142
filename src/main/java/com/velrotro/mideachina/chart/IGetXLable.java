package com.velrotro.mideachina.chart;

/**
 * Supplies TimeChangeChart with the x-axis label of a slot.
 */
public interface IGetXLable {
	public String getYearLable(int index);

	public String getMonthLable(int index);

	public String getWeekLable(int index);

	public String getDayLable(int index);
}
