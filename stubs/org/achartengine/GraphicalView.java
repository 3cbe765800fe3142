// Stand-in for achartengine's GraphicalView (library not served by any registry): a View that
// draws its chart over its whole area, pans an x/y chart with one finger when the renderer
// allows it, and reports the chart point under the last touch.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	protected AbstractChart mChart;
	private Paint mPaint = new Paint();
	private float touchX = Float.NaN, touchY = Float.NaN;
	private float lastX, lastY;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	/** Notes where the touch is before any touch listener sees the event. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (!(mChart instanceof XYChart)) {
			return handled;
		}
		XYChart chart = (XYChart) mChart;
		XYMultipleSeriesRenderer r = chart.getRenderer();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		} else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& (r.isPanXEnabled() || r.isPanYEnabled())) {
			double[] range = chart.getRange();
			double[] set = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
			for (int i = 0; i < 4; i++) {
				if (!Double.isNaN(set[i])) {
					range[i] = set[i];
				}
			}
			double[] ppu = chart.getPixelsPerUnit();
			if (r.isPanXEnabled() && ppu[0] > 0) {
				double dx = (event.getX() - lastX) / ppu[0];
				r.setXAxisMin(range[0] - dx);
				r.setXAxisMax(range[1] - dx);
			}
			if (r.isPanYEnabled() && ppu[1] > 0) {
				double dy = (event.getY() - lastY) / ppu[1];
				r.setYAxisMin(range[2] + dy);
				r.setYAxisMax(range[3] + dy);
			}
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		}
		return handled || r.isClickEnabled() || r.isPanXEnabled() || r.isPanYEnabled();
	}

	/** The chart point within the selectable buffer of the last touch, or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!(mChart instanceof XYChart) || Float.isNaN(touchX)) {
			return null;
		}
		return ((XYChart) mChart).getSeriesAndPointForScreenCoordinate(touchX, touchY);
	}
}
