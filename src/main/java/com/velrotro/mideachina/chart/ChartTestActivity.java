/*
 * Test screen that draws a three-line cubic chart from random values and lets touch gestures drive
 * it. onCreate builds an empty three-series dataset and its renderer. It then supplies an IGetData
 * that returns random numbers and an IGetXLable that names the x positions, and hands both to a
 * TimeChangeChart. Last, it adds a GraphicalView whose touch events go to an OnTouchHandler. The
 * arrays hold 24 values per day, 7 per week, 30 per month and 12 per year.
 */
package com.velrotro.mideachina.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.midea.ac.iotapp.R;

import java.util.Date;
import java.util.Random;

import org.achartengine.GraphicalView;
import org.achartengine.chart.CubicLineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartTestActivity extends Activity {
	private Button btn_day;
	private Button btn_month;
	private Button btn_week;
	private Button btn_year;
	CubicLineChart cubicLineChart;
	RelativeLayout rl_test;
	TimeChangeChart tcc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_test);
		rl_test = (RelativeLayout) findViewById(R.id.rl_test);

		// Three empty series, one per line; getLineCount below returns the same 3.
		XYMultipleSeriesDataset fakeData = new XYMultipleSeriesDataset();
		for (int i = 0; i < 3; i++) {
			fakeData.addSeries(new XYSeries(""));
		}

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < 3; i++) {
			multiRenderer.addSeriesRenderer(new XYSeriesRenderer());
		}
		// The x axis starts at 1 to 12.
		multiRenderer.setXAxisMax(12);
		multiRenderer.setXAxisMin(1);
		// The third argument is the curve smoothness.
		cubicLineChart = new CubicLineChart(fakeData, multiRenderer, 0.3f);

		IGetData iGetData = new IGetData() {

			@Override
			public double[] getYearData(Date d, int index) {
				// Each line gets twelve values in [0, 20), since nextDouble is in [0, 1) times 20.
				// The three cases fill the array the same way, and an index outside 0 to 2 returns
				// all zeros.
				double[] ds = new double[12];
				switch (index) {
				case 0:
					for (int j = 0; j < 12; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 1:
					for (int j = 0; j < 12; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 2:
					for (int j = 0; j < 12; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				}
				return ds;
			}

			@Override
			public double[] getMonthData(Date d, int index) {
				// Thirty values whatever the real length of the month.
				double[] ds = new double[30];
				switch (index) {
				case 0:
					for (int j = 0; j < 30; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 1:
					for (int j = 0; j < 30; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 2:
					for (int j = 0; j < 30; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				}
				return ds;
			}

			@Override
			public int getLineCount() {
				return 3;
			}

			@Override
			public double[] getDayData(Date d, int index) {
				// Twenty-four hourly values, matching the labels from getDayLable.
				double[] ds = new double[24];
				switch (index) {
				case 0:
					for (int j = 0; j < 24; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 1:
					for (int j = 0; j < 24; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 2:
					for (int j = 0; j < 24; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				}
				return ds;
			}

			@Override
			public double[] getWeekData(Date d, int index) {
				// Seven values, one for each label from getWeekLable.
				double[] ds = new double[7];
				switch (index) {
				case 0:
					for (int j = 0; j < 7; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 1:
					for (int j = 0; j < 7; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				case 2:
					for (int j = 0; j < 7; j++) {
						Random r = new Random();
						ds[j] = r.nextDouble() * 20;
					}
					break;
				}
				return ds;
			}
		};

		IGetXLable iGetXLable = new IGetXLable() {

			@Override
			public String getYearLable(int index) {
				// Indexes 0 to 11 map to month abbreviations; any other index gives an empty
				// label.
				String shortstr = "";
				switch (index) {
				case 0:
					shortstr = "Jan.";
					break;
				case 1:
					shortstr = "Feb.";
					break;
				case 2:
					shortstr = "Mar.";
					break;
				case 3:
					shortstr = "Apr.";
					break;
				case 4:
					shortstr = "May.";
					break;
				case 5:
					shortstr = "Jun.";
					break;
				case 6:
					shortstr = "Jul.";
					break;
				case 7:
					shortstr = "Aug.";
					break;
				case 8:
					shortstr = "Sep.";
					break;
				case 9:
					shortstr = "Oct.";
					break;
				case 10:
					shortstr = "Nov.";
					break;
				case 11:
					shortstr = "Dec.";
					break;
				}
				return shortstr;
			}

			@Override
			public String getWeekLable(int index) {
				// Index 0 is Sunday and 1 to 6 are numbered days; any other index gives an empty
				// label.
				String shortstrString = "";
				switch (index) {
				case 0:
					shortstrString = "周日";
					break;
				case 1:
					shortstrString = "周1";
					break;
				case 2:
					shortstrString = "周2";
					break;
				case 3:
					shortstrString = "周3";
					break;
				case 4:
					shortstrString = "周4";
					break;
				case 5:
					shortstrString = "周5";
					break;
				case 6:
					shortstrString = "周6";
					break;
				}
				return shortstrString;
			}

			@Override
			public String getMonthLable(int index) {
				// The zero-based index is shown one-based, so 0 becomes "1".
				return (index + 1) + "";
			}

			@Override
			public String getDayLable(int index) {
				// Index 13 gives "13:00:00".
				return index + ":00:00";
			}
		};

		// Built around the current date.
		tcc = new TimeChangeChart(cubicLineChart,
				1, iGetData, iGetXLable,
				new Date());
		tcc.setTypeRange(3,
				1);
		// The view's own touch handling runs first, and then the event goes to an OnTouchHandler
		// created on first touch. Returning true keeps the view receiving the rest of the gesture.
		GraphicalView gView = new GraphicalView(this, cubicLineChart) {

			private OnTouchHandler touchHandler;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				super.onTouchEvent(event);
				if (touchHandler == null) {
					touchHandler = new OnTouchHandler(this, tcc);
				}
				touchHandler.handleTouchEvent(event);
				return true;
			}
		};
		rl_test.addView(gView);
	}

	/**
	 * Maps 0 to 6 to English short day names starting with Sunday; any other value gives "".
	 */
	public String getWeekShortName(int n) {
		String ShortStr = "";
		switch (n) {
		case 0:
			ShortStr = "Sun";
			break;
		case 1:
			ShortStr = "Mon";
			break;
		case 2:
			ShortStr = "Tue";
			break;
		case 3:
			ShortStr = "Wed";
			break;
		case 4:
			ShortStr = "Thur";
			break;
		case 5:
			ShortStr = "Fri";
			break;
		case 6:
			ShortStr = "Sat";
			break;
		}
		return ShortStr;
	}
}
