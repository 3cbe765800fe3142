package com.velrotro.mideachina.chart;

import java.util.Date;

/**
 * Supplies TimeChangeChart with one value per slot for each line: 12 for a year, one per day for
 * a month, 7 for a week and 24 for a day.
 */
public interface IGetData {
	public int getLineCount();

	public double[] getYearData(Date date, int line);

	public double[] getMonthData(Date date, int line);

	public double[] getWeekData(Date date, int line);

	public double[] getDayData(Date date, int line);
}
