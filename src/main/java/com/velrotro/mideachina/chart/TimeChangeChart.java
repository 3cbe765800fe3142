package com.velrotro.mideachina.chart;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * An achartengine helper for filling a chart with data of different time types.
 */
public class TimeChangeChart {
	/**
	 * Type codes picked by the switches below; any other value makes every switch do nothing, so
	 * no data is added and no date moves.
	 */
	public final static int YEAR = 0;
	public final static int MONTH = 1;
	public final static int WEEK = 2;
	public final static int DAY = 3;
	private int type;
	// in order to get data on the sides of chart property, do the following
	private IGetData getData;	// get data interface from anywhere
	private IGetXLable iGetXLable;
	private int maxType = YEAR;
	private int minType = DAY;
	private Date max_date; // the date of the next data to be added on the right side;
	private Date min_date; // the date of the next data to be added on the left side;
	/**
	 * zero_date sits at x = 1, so x = 1 + n is n units (months, days or hours by type) after it,
	 * and x <= 0 lies before it.
	 */
	private Date zero_date; // the date attached to the data whose x value is 1;
	/**
	 * The right side grows from x = 1 upward and the left side from x = 0 downward, so the two
	 * sides never share an x value.
	 */
	private int maxIndex = 1; // the x value of the next data to be added on the right side;
	private int minIndex = 0; // the x value of the next data to be added on the left side;
	private TypeChangeListener listener;
	
	private XYChart xyChart;
	
	public int getType() {
		return type;
	}
	
	public void setTypeChangeListener(TypeChangeListener listener) {
		this.listener = listener;
	}
	
	public TypeChangeListener getTypeChangeListener() {
		return this.listener;
	}
	
	public TimeChangeChart(XYChart xyChart, int type, IGetData getData, IGetXLable iGetXLable, Date zhrDate) {
		// Zero numeric x labels, so only the text labels added with each data chunk show.
		xyChart.getRenderer().setXLabels(0);
		xyChart.getRenderer().setZoomEnabled(false, false);
		
		this.xyChart = xyChart;
		this.getData = getData;
		this.iGetXLable = iGetXLable;
		
		// this.type must be set first: setZeroIndexDate switches on it and fills max_date, which
		// the first fill below reads.
		this.type = type;
		setZeroIndexDate(zhrDate);	// set the date of zero_index here ;
		addDataByType(type, true);
	}

	public void setTypeRange(int min, int max) {
		this.minType = min;
		this.maxType = max;
	}
	
	@SuppressWarnings("deprecation")
	private void setZeroIndexDate(Date date) {
		// so, the x value of the date is 1.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only the fields named here are reset; the time of day (and for DAY the minutes and
		// seconds) is kept from the given date.
		switch (this.type) {
		case YEAR :
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DATE, 1);
			this.zero_date = (Date) calendar.getTime().clone();
			this.max_date = (Date) zero_date.clone();
			// min_date becomes one day before zero_date, the last day of the previous year.
			calendar.add(Calendar.DATE, -1);
			this.min_date = (Date) calendar.getTime().clone();
			break;
		case MONTH : 
			calendar.set(Calendar.DATE, 1);
			this.zero_date = (Date) calendar.getTime().clone();
			this.max_date = (Date) calendar.getTime().clone();
			
			// min_date becomes the last day of the previous month.
			calendar.add(Calendar.DATE, -1);
			this.min_date = (Date) calendar.getTime().clone();
			break;
		case WEEK : 
			// 1 is Calendar.SUNDAY; which week holds the date depends on the Calendar's first day
			// of week, so this may move the date back or forward.
			calendar.set(Calendar.DAY_OF_WEEK, 1);
			this.zero_date = (Date) calendar.getTime().clone();
			this.max_date = (Date) calendar.getTime().clone();
			
			calendar.add(Calendar.DATE, -1);
			this.min_date = (Date) calendar.getTime().clone();
			break;
		case DAY : 
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			this.zero_date = (Date) calendar.getTime().clone();
			this.max_date = (Date) calendar.getTime().clone();
			
			// For DAY, min_date is one hour before zero_date, not one day.
			calendar.add(Calendar.HOUR_OF_DAY, -1);
			this.min_date = (Date) calendar.getTime().clone();
			break;
		}
	}
	
	/**
	 * reset the type
	 * @param type
	 * @param date
	 */
	public void resetType(int type, Date date) {
		XYMultipleSeriesRenderer renderer = xyChart.getRenderer();
		renderer.clearXTextLabels();
		renderer.setZoomEnabled(false, false);
		XYMultipleSeriesDataset dataset = xyChart.getDataset();
		dataset.clear();
		this.type = type;
		// addDataByType calls getSeriesAt(i) for every line, so one series per line must exist
		// before refilling.
		for (int i = 0; i < getData.getLineCount(); i++) {
			dataset.addSeries(new XYSeries(""));
		}
		// Indices go back to their start values before the new zero date is set, so x = 1 again
		// maps to zero_date.
		minIndex = 0;
		maxIndex = 1;
		setZeroIndexDate(date);
		addDataByType(type, true);
		
		// Keep the visible width but move the window to start at x = 1, e.g. an axis of 5..12
		// becomes 1..8.
		double range = xyChart.getRenderer().getXAxisMax() - xyChart.getRenderer().getXAxisMin();
		xyChart.getRenderer().setXAxisMin(0 + 1);
		xyChart.getRenderer().setXAxisMax(range  + (0 + 1));
	}
	
	public void autoAddData() {
		XYMultipleSeriesRenderer xyMultipleSeriesRenderer = xyChart.getRenderer();
		xyMultipleSeriesRenderer.getXAxisMax();
		xyMultipleSeriesRenderer.getXAxisMin();
	}
	
	/**
	 * Fetches one chunk per line and appends it on the right when isapp is true, otherwise
	 * prepends it on the left. Labels, index and edge date change only on the last line, by that
	 * line's length, so every line should return arrays of equal length. With no lines nothing
	 * changes.
	 */
	@SuppressWarnings("deprecation")
	public void addDataByType(int type,boolean isapp) {
		XYMultipleSeriesDataset dataset = xyChart.getDataset();
		XYMultipleSeriesRenderer renderer = xyChart.getRenderer();
		Calendar calendar = Calendar.getInstance();
		if(isapp){
		for (int i = 0; i < getData.getLineCount(); i++) {
			switch (type) {
			case YEAR :
				double[] datayear =getData.getYearData(this.max_date, i);
					for (int k = 0; k < datayear.length; k++) {
						// Example: maxIndex 1 and 24 hourly values take x 1..24; afterwards
						// maxIndex is 25 and max_date is 24 hours later.
						dataset.getSeriesAt(i).add(this.maxIndex + k, datayear[k]);
						if (i == getData.getLineCount() - 1)
							renderer.addXTextLabel(this.maxIndex + k, getMonthNameByIndex(k));
					}
				if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
				{
					this.maxIndex += datayear.length;
					calendar.setTime(this.max_date);
					// YEAR chunks step by months, MONTH and WEEK by days, DAY by hours.
					calendar.add(Calendar.MONTH, datayear.length);
					this.max_date = calendar.getTime();
				}
				break;
			case MONTH : 
				double[] datamonth =getData.getMonthData(this.max_date, i);
					for (int k = 0; k < datamonth.length; k++) {
						dataset.getSeriesAt(i).add(this.maxIndex + k, datamonth[k]);
						if (i == getData.getLineCount() - 1)
							renderer.addXTextLabel(this.maxIndex + k, getDayNameByIndex(k));
					}
				if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
				{
					this.maxIndex += datamonth.length;
					calendar.setTime(this.max_date);
					calendar.add(Calendar.DATE, datamonth.length);
					this.max_date = calendar.getTime();
				}
				break;
			case WEEK : 
				double[] dataweek =getData.getWeekData(this.max_date, i);
					for (int k = 0; k < dataweek.length; k++) {
						dataset.getSeriesAt(i).add(this.maxIndex + k, dataweek[k]);
						if (i == getData.getLineCount() - 1)
							renderer.addXTextLabel(this.maxIndex + k, getWeekNameByIndex(k));
					}
				if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
				{
					this.maxIndex += dataweek.length;
					calendar.setTime(this.max_date);
					calendar.add(Calendar.DATE, dataweek.length);
					this.max_date = calendar.getTime();
				}
				break;
			case DAY : 
				double[] dataday =getData.getDayData(this.max_date, i);
					for (int k = 0; k < dataday.length; k++) {
						dataset.getSeriesAt(i).add(this.maxIndex + k, dataday[k]);
						if (i == getData.getLineCount() - 1)
							renderer.addXTextLabel(this.maxIndex + k, getHourNameByIndex(k));
					}
				if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
				{
					this.maxIndex += dataday.length;
					calendar.setTime(this.max_date);
					calendar.add(Calendar.HOUR_OF_DAY, dataday.length);
					this.max_date = calendar.getTime();
				}
				break;
			}
		}
		}else{
			for (int i = 0; i < getData.getLineCount(); i++) {
				switch (type) {
				case YEAR :
					double[] datayear =getData.getYearData(this.min_date, i);
						for (int k = 0; k < datayear.length; k++) {
							// The chunk ends at minIndex: with minIndex 0 and 12 values it fills x
							// -11..0, then minIndex becomes -12.
							dataset.getSeriesAt(i).add(this.minIndex + k + 1 - datayear.length, datayear[k]);
							if (i == getData.getLineCount() - 1)
								renderer.addXTextLabel(this.minIndex + k + 1 - datayear.length, getMonthNameByIndex(k));
						}
					if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
					{
						this.minIndex -= datayear.length;
						calendar.setTime(this.min_date);
						calendar.add(Calendar.MONTH, -datayear.length);
						this.min_date = calendar.getTime();
					}
					break;
				case MONTH : 
					double[] datamonth =getData.getMonthData(this.min_date, i);
						for (int k = 0; k < datamonth.length; k++) {
							dataset.getSeriesAt(i).add(this.minIndex + k + 1 - datamonth.length, datamonth[k]);
							if (i == getData.getLineCount() - 1)
								renderer.addXTextLabel(this.minIndex + k + 1 - datamonth.length, getDayNameByIndex(k));
						}
					if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
					{
						this.minIndex -= datamonth.length;
						calendar.setTime(this.min_date);
						calendar.add(Calendar.DATE, -datamonth.length);
						this.min_date = calendar.getTime();
					}
					break;
				case WEEK : 
					double[] dataweek =getData.getWeekData(this.min_date, i);
						for (int k = 0; k < dataweek.length; k++) {
							dataset.getSeriesAt(i).add(this.minIndex + k + 1 - dataweek.length, dataweek[k]);
							if (i == getData.getLineCount() - 1)
								renderer.addXTextLabel(this.minIndex + k + 1 - dataweek.length, getWeekNameByIndex(k));
						}
					if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
					{
						this.minIndex -= dataweek.length;
						calendar.setTime(this.min_date);
						calendar.add(Calendar.DATE, -dataweek.length);
						this.min_date = calendar.getTime();
					}
					break;
				case DAY : 
					double[] dataday =getData.getDayData(this.min_date, i);
						for (int k = 0; k < dataday.length; k++) {
							dataset.getSeriesAt(i).add(this.minIndex + k + 1 - dataday.length, dataday[k]);
							if (i == getData.getLineCount() - 1)
								renderer.addXTextLabel(this.minIndex + k + 1 - dataday.length , getHourNameByIndex(k));
						}
					if (i == getData.getLineCount() - 1)// prevent the following steps to be done redundant.
					{
						this.minIndex -= dataday.length;
						calendar.setTime(this.min_date);
						calendar.add(Calendar.HOUR_OF_DAY, -dataday.length);
						this.min_date = calendar.getTime();
					}
					break;
				}
			}
		}	
	}
	
	public int getMaxType() {
		return this.maxType;
	}
	
	public int getMinType() {
		return this.minType;
	}

	private String getWeekNameByIndex(int k) {
		// Without a label source, week labels are empty.
		return iGetXLable != null ? iGetXLable.getWeekLable(k) : "";
	}
	
	/**
	 * @param index 
	 * @return : the name of month by index if has inited the method, otherwise return empty string.
	 */
	public String getMonthNameByIndex(int index) {
		return iGetXLable != null ? iGetXLable.getMonthLable(index) : "";
	}

	/**
	 * @param x
	 * @param y
	 * @return the date attached to the data at the given screen point
	 */
	@SuppressWarnings("deprecation")
	public Date getScreenPointDate(float x, float y) {
		Date date = null;
		// toRealPoint turns screen pixels into chart coordinates; y only takes part in that
		// conversion.
		double[] opos = xyChart.toRealPoint(x, y);
		int index_x  = (int) Math.round(opos[0]);
		// x = 1 maps to zero_date, so shift by one: x 3.4 rounds to 3 and gives zero_date plus 2
		// units; x = 0 gives one unit before it.
		index_x--;
		date = this.zero_date;
		Calendar calendar = Calendar.getInstance();
		Log.i("index_x date", index_x + " " + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date));
		calendar.setTime(date);
		// Uses the current type, not the one last passed to addDataByType.
		switch (this.type) {
		case YEAR :
			calendar.add(Calendar.MONTH, index_x);
			break;
		case MONTH : 
			calendar.add(Calendar.DATE, index_x);
			break;
		case WEEK : 
			calendar.add(Calendar.DATE, index_x);
			break;
		case DAY : 
			calendar.add(Calendar.HOUR_OF_DAY, index_x);
			break;
		}
		date = calendar.getTime();
		return date;
	}
	
	/**
	 * @param index
	 * @return : the label of the hour by index, "index:00" by default.
	 */
	public String getHourNameByIndex(int index) {
		// Without a label source, index 7 gives "7:00".
		return iGetXLable != null ? iGetXLable.getDayLable(index) : index + ":00";
	}
	
	/**
	 * @param index
	 * @return : the label of the day by index, "index + 1" by default.
	 */
	public String getDayNameByIndex(int index) {
		// Without a label source, day index 0 gives "1".
		return iGetXLable != null ? iGetXLable.getMonthLable(index) : index + 1 + "";
	}
	
	
}
