/*
 * Builds a screen with three swipeable pages, each holding a line chart driven by its own
 * TimeChangeChart, plus a row of three dot indicators and three text tabs that follow the selected
 * page. initUI styles the tabs and calls showAChart, which sets up the charts, feeds them random
 * values and axis labels through IGetData and IGetXLable, and wraps each in a GraphicalView that
 * forwards touches to an OnTouchHandler. initData then creates the dots and calls showData, which
 * needs group and the views array from initUI to be filled already. The pager adapter resets a
 * page's chart whenever it builds that page, and the page listener swaps dot images and tab
 * colours.
 */
package com.velrotro.mideachina.activity.health;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.chart.IGetData;
import com.velrotro.mideachina.chart.IGetXLable;
import com.velrotro.mideachina.chart.OnTouchHandler;
import com.velrotro.mideachina.chart.TimeChangeChart;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.xbox.util.PxUtil;

import java.util.Date;
import java.util.Random;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class FamilyQualityCurveActivity extends SimpleActivity {
	private LineChart xychart;
	private ViewPager viewPager;
	private ViewGroup group;
	private TextView tv_temp, tv_humi, tv_pm;
	private TimeChangeChart tcc1, tcc2, tcc3;
	/**
	 * One inflated page per chart, filled in showAChart at indexes 0 to 2 and handed to MyAdapter,
	 * which adds and removes these same instances.
	 */
	private View[] views = new View[3];
	private ImageView[] imageViews = new ImageView[3];
	/**
	 * Default visible window: x from 1 to 7 and y from 0 to 50, applied to the renderer in
	 * showAChart.
	 */
	private double default_MAX_X = 7;
	private double default_MAX_Y = 50;
	private double default_MIN_X = 1;
	private double default_MIN_Y = 0;
	/**
	 * These arrays copy the default bounds when the object is built, so changing a default field
	 * later does not update them.
	 */
	double[] dataY = { default_MIN_Y, default_MAX_Y };
	double[] dataX = { default_MIN_X, default_MAX_X };
	double[] reference_point_min = { default_MIN_X, default_MIN_Y };
	double[] reference_point_max = { default_MAX_X, default_MAX_Y };
	int[] colors = new int[] { Color.parseColor("#0099cc") };
	PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
	private LayoutInflater inflater;
	/**
	 * Colour resource ids, one per series, resolved with getResources().getColor at index j in
	 * showAChart.
	 */
	int[] color = new int[] { R.color.deep_blue };

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.family_quality)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		setCenterViewLayout(R.layout.family_quality_curve);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_temp = (TextView) findViewById(R.id.temp_tv);
		tv_humi = (TextView) findViewById(R.id.humi_tv);
		tv_pm = (TextView) findViewById(R.id.PM_tv);
		// Starting tab state matches page 0: the temperature tab gets a white background with blue
		// text and the other two the inverse, as in onPageSelected.
		tv_temp.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_humi.setBackgroundColor(Color.parseColor("#4388bc"));
		tv_pm.setBackgroundColor(Color.parseColor("#4388bc"));
		tv_temp.setTextColor(Color.parseColor("#4388bc"));
		tv_humi.setTextColor(Color.parseColor("#ffffff"));
		tv_pm.setTextColor(Color.parseColor("#ffffff"));
		// Must run here so that views is filled before initData calls showData.
		showAChart();
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected void initData() {
		super.initData();
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(FamilyQualityCurveActivity.this);
			// Plain LayoutParams sizes are in pixels, so each dot is 10 by 10 px regardless of
			// screen density.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			imageView.setRight(5);
			imageViews[i] = imageView;
			// The first dot starts in the selected image because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.setting_zhiliang_icon_dian2);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.setting_zhiliang_icon_dian1);
			}
		}
		showData();
	}

	/**
	 * Builds one dataset with a single empty series and one matching series renderer, then creates
	 * three LineChart objects that share those same dataset and renderer instances. Each chart is
	 * wrapped in a TimeChangeChart and a touch-aware GraphicalView, and each view is placed into
	 * the quxian container of its own inflated page1 layout.
	 */
	private void showAChart() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < 1; i++) {
			XYSeries xySeries = new XYSeries("");
			dataset.addSeries(xySeries);
		}
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Loop count must match the number of series added above, since renderer j styles series
		// j.
		for (int j = 0; j < 1; j++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(getResources().getColor(color[j]));
			r.setShowLegendItem(false);
			r.setPointStrokeWidth(6f);
			r.setFillPoints(false);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setChartValuesTextSize(40f);
			r.setLineWidth(8);
			renderer.addSeriesRenderer(r);
		}
		renderer.setXAxisMax(12);
		renderer.setXAxisMin(1);
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(50);
		renderer.setGridColor(getResources().getColor(R.color.deep_blue));
		renderer.setShowGridX(true);
		// These later calls set the visible range to the default bounds, x 1 to 7 and y 0 to 50,
		// replacing the x maximum of 12 set above.
		renderer.setXAxisMin(default_MIN_X);
		renderer.setXAxisMax(default_MAX_X);
		renderer.setYAxisMin(default_MIN_Y);
		renderer.setYAxisMax(default_MAX_Y);
		// Pans horizontally only; the y range stays fixed at 0 to 50.
		renderer.setPanEnabled(true, false);
		renderer.setYLabelsPadding(PxUtil.dip2px(this, 20f));
		renderer.setLabelsTextSize(PxUtil.dip2px(this, 13f));
		renderer.setPointSize(PxUtil.dip2px(this, 3f));
		renderer.setXLabelsColor(getResources().getColor(R.color.achart_axis_grey));
		renderer.setYLabelsColor(0, getResources().getColor(R.color.achart_axis_grey));
		renderer.setYLabels(5);
		renderer.setYLabelsVerticalPadding(10.f);
		// In achartengine the margins are top, left, bottom, right; only the left margin is
		// converted from dp, the others are raw pixels.
		renderer.setMargins(new int[] { 50, PxUtil.dip2px(this, 60f), 0, 10 });
		renderer.setLegendTextSize(0);
		renderer.setMarginsColor(getResources().getColor(R.color.achart_margins_grey));
		LineChart cubicLineChart1 = new LineChart(dataset, renderer);
		LineChart cubicLineChart2 = new LineChart(dataset, renderer);
		LineChart cubicLineChart3 = new LineChart(dataset, renderer);
		// Each getter returns an array sized to the period, filled for line indexes 0 to 2 with
		// random values in a fixed range; any other index leaves the array at its default zeros.
		IGetData iGetData = new IGetData() {
			@Override
			public double[] getYearData(Date date, int i) {
				// Twelve yearly values, each in the range 0 to under 5.
				double[] ds = new double[12];
				switch (i) {
				case 0:
					for (int j = 0; j < 12; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*5;
					}
					break;
				case 1:
					for (int j = 0; j < 12; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*5;
					}
					break;
				case 2:
					for (int j = 0; j < 12; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*5;
					}
					break;
				}
				return ds;
			}

			@Override
			public double[] getMonthData(Date date, int i) {
				// Thirty monthly values, each in the range 0 to under 10.
				double[] ds = new double[30];
				switch (i) {
				case 0:
					for (int j = 0; j < 30; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*10;
					}
					break;
				case 1:
					for (int j = 0; j < 30; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*10;
					}
					break;
				case 2:
					for (int j = 0; j < 30; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*10;
					}
					break;
				}
				return ds;
			}

			@Override
			public int getLineCount() {
				// One line, matching the single series in the dataset.
				return 1;
			}

			@Override
			public double[] getDayData(Date date, int i) {
				// Twenty-four hourly values, each in the range 0 to under 10.
				double[] ds = new double[24];
				switch (i) {
				case 0:
					for (int j = 0; j < 24; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*10;
					}
					break;
				case 1:
					for (int j = 0; j < 24; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*10;
					}
					break;
				case 2:
					for (int j = 0; j < 24; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*10;
					}
					break;
				}
				return ds;
			}

			@Override
			public double[] getWeekData(Date date, int i) {
				// Seven weekly values, each in the range 0 to under 30.
				double[] ds = new double[7];
				switch (i) {
				case 0:
					for (int j = 0; j < 7; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*30;
					}
					break;
				case 1:
					for (int j = 0; j < 7; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*30;
					}
					break;
				case 2:
					for (int j = 0; j < 7; j++) {
						Random r=new Random();
						ds[j] = r.nextDouble()*30;
					}
					break;
				}
				return ds;
			}
		};
		IGetXLable iGetXLable = new IGetXLable() {
			@Override
			public String getYearLable(int i) {
				String shortstr = "";
				switch (i) {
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
			public String getWeekLable(int i) {
				// Index 0 maps to the Sunday label and 1 to 6 to numbered weekday labels; anything
				// else returns an empty string.
				String shortstrString = "";
				switch (i) {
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
			public String getMonthLable(int i) {
				// One-based day labels, so index 0 shows "1" and index 29 shows "30".
				return (i + 1) + "";
			}

			@Override
			public String getDayLable(int i) {
				// Index is used as the hour, so 13 becomes "13:00".
				return i + ":00";
			}
		};

		// Each page gets its own TimeChangeChart around its own LineChart, so the touch handler
		// and adapter reset each page's chart separately.
		tcc1 = new TimeChangeChart(cubicLineChart1, 2, iGetData, iGetXLable, new Date());
		tcc2 = new TimeChangeChart(cubicLineChart2, 2, iGetData, iGetXLable, new Date());
		tcc3 = new TimeChangeChart(cubicLineChart3, 2, iGetData, iGetXLable, new Date());
		tcc1.setTypeRange(3, 1);
		tcc1.resetType(2, new Date());
		tcc2.setTypeRange(3, 1);
		tcc2.resetType(2, new Date());
		tcc3.setTypeRange(3, 1);
		tcc3.resetType(2, new Date());
		// Lets the library handle the event first for its own panning and clicks, then passes it
		// to a lazily created OnTouchHandler tied to this view and tcc1. Returning true keeps the
		// view receiving the rest of each gesture.
		GraphicalView gView1 = new GraphicalView(this, cubicLineChart1) {
			private OnTouchHandler touchHandler;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				super.onTouchEvent(event);
				if (touchHandler == null) {
					touchHandler = new OnTouchHandler(this, tcc1);
				}
				touchHandler.handleTouchEvent(event);
				return true;
			}
		};
		// Same pattern as gView1, bound to tcc3 for the third page.
		GraphicalView gView3 = new GraphicalView(this, cubicLineChart3) {
			private OnTouchHandler touchHandler;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				super.onTouchEvent(event);
				if (touchHandler == null) {
					touchHandler = new OnTouchHandler(this, tcc3);
				}
				touchHandler.handleTouchEvent(event);
				return true;
			}
		};

		// Same pattern as gView1, bound to tcc2 for the second page.
		GraphicalView gView2 = new GraphicalView(this, cubicLineChart2) {
			private OnTouchHandler touchHandler;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				super.onTouchEvent(event);
				if (touchHandler == null) {
					touchHandler = new OnTouchHandler(this, tcc2);
				}
				touchHandler.handleTouchEvent(event);
				return true;
			}
		};
		inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.page1, null);
		LinearLayout llt1 = (LinearLayout) view1.findViewById(R.id.quxian);
		// The page layout has no parent when inflated, and the pager attaches it later in
		// instantiateItem.
		llt1.addView(gView1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		views[0] = view1;

		inflater = getLayoutInflater();
		View view2 = inflater.inflate(R.layout.page1, null);
		LinearLayout llt2 = (LinearLayout) view2.findViewById(R.id.quxian);
		llt2.addView(gView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		views[1] = view2;

		inflater = getLayoutInflater();
		View view3 = inflater.inflate(R.layout.page1, null);
		LinearLayout llt3 = (LinearLayout) view3.findViewById(R.id.quxian);
		llt3.addView(gView3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		views[2] = view3;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Adds the three dots to group in page order, then wires the adapter and the listener to the
	 * same views and imageViews arrays; calling it before initUI has run would find group and
	 * views unset.
	 */
	public void showData() {
		for (int i = 0; i < 3; i++) {
			group.addView(imageViews[i]);
		}

		MyAdapter myAdapter = new MyAdapter(views);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(imageViews));
	}

	/**
	 * Keeps the dot row and the three tabs in step with the selected page.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		ImageView[] allTips;

		public GuidePageChangeListener(ImageView[] tips) {
			allTips = tips;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * After the loop the selected dot shows the selected image and every other dot the
		 * unselected one. Page 0 highlights the temperature tab, page 1 humidity, and any other
		 * page the PM tab.
		 */
		public void onPageSelected(int number) {
			System.out.println("number=====" + number);
			for (int i = 0; i < allTips.length; i++) {
				allTips[number].setBackgroundResource(R.drawable.setting_zhiliang_icon_dian2);
				if (number != i) {
					allTips[i].setBackgroundResource(R.drawable.setting_zhiliang_icon_dian1);
				}
			}
			if (number == 0) {
				tv_temp.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_humi.setBackgroundColor(Color.parseColor("#4388bc"));
				tv_pm.setBackgroundColor(Color.parseColor("#4388bc"));
				tv_temp.setTextColor(Color.parseColor("#4388bc"));
				tv_humi.setTextColor(Color.parseColor("#ffffff"));
				tv_pm.setTextColor(Color.parseColor("#ffffff"));
			} else if (number == 1) {
				tv_humi.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_temp.setBackgroundColor(Color.parseColor("#4388bc"));
				tv_pm.setBackgroundColor(Color.parseColor("#4388bc"));
				tv_humi.setTextColor(Color.parseColor("#4388bc"));
				tv_temp.setTextColor(Color.parseColor("#ffffff"));
				tv_pm.setTextColor(Color.parseColor("#ffffff"));
			} else {
				tv_pm.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_temp.setBackgroundColor(Color.parseColor("#4388bc"));
				tv_humi.setBackgroundColor(Color.parseColor("#4388bc"));
				tv_pm.setTextColor(Color.parseColor("#4388bc"));
				tv_temp.setTextColor(Color.parseColor("#ffffff"));
				tv_humi.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Serves the fixed, prebuilt page views instead of creating new ones, so the page count always
	 * equals the array length.
	 */
	public class MyAdapter extends PagerAdapter {
		View[] allViews;

		public MyAdapter(View[] views) {
			allViews = views;
		}

		public int getCount() {
			return allViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		/**
		 * Detaches the stored view only; the view and its chart are kept in allViews for reuse
		 * when the page is rebuilt.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.e("destory", position + "");
			((ViewPager) container).removeView(allViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each time a page is built, its TimeChangeChart is reset with the current date using
			// the same call as in showAChart; positions other than 0 and 1 go to tcc3.
			if (position == 0) {
				
				tcc1.resetType(2, new Date());
				System.out.println(":11111111111111");
			} else if (position == 1) {
				
				tcc2.resetType(2, new Date());
				System.out.println(":222222222222222");
			} else {
				
				tcc3.resetType(2, new Date());
				System.out.println(":3333333333333333333");
			}
			((ViewPager) container).addView(allViews[position]);
			return allViews[position];
		}
	}

}
