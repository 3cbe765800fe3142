// Stand-in for achartengine's XYChart (library not served by any registry): lays out the plot
// area from the renderer's margins, draws background, grid, axes and labels, maps between data
// values and screen pixels, and leaves the drawing of each series to the subclass.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart extends AbstractChart {
	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;
	/** Plot area and value ranges of the last draw; used by the point conversions. */
	private RectF plot = new RectF();
	private double[] range = { 0, 1, 0, 1 };

	public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	/** Draws one series; points holds x0, y0, x1, y1, ... in screen pixels. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points,
			XYSeriesRenderer renderer);

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		plot = new RectF(x + m[1], y + m[0], x + width - m[3], y + height - m[2]);
		range = currentRange();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (r.getMarginsColor() != 0) {
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		drawAxesAndLabels(canvas, paint, x, y, width, height);

		canvas.save();
		float slack = r.getPointSize() + 2;
		canvas.clipRect(plot.left - slack, plot.top - slack, plot.right + slack, plot.bottom + slack);
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			float[] points;
			synchronized (series) {
				points = new float[series.getItemCount() * 2];
				for (int k = 0; k < series.getItemCount(); k++) {
					points[2 * k] = (float) toScreenX(series.getX(k));
					points[2 * k + 1] = (float) toScreenY(series.getY(k));
				}
			}
			if (points.length > 0) {
				drawSeries(canvas, paint, points, r.getSeriesRendererAt(i));
			}
		}
		canvas.restore();
	}

	private void drawAxesAndLabels(Canvas canvas, Paint paint, int x, int y, int width, int height) {
		XYMultipleSeriesRenderer r = mRenderer;
		paint.setTextSize(r.getLabelsTextSize());
		paint.setStrokeWidth(1);
		// y labels, right-aligned left of the plot
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(r.getYLabelsColor());
		for (double v : ticks(range[2], range[3], r.getYLabels())) {
			float sy = (float) toScreenY(v);
			canvas.drawText(format(v), plot.left - r.getYLabelsPadding(),
					sy + paint.getTextSize() / 3 + r.getYLabelsVerticalPadding(), paint);
		}
		// x labels below the plot, kept inside the view; numeric ones and then text labels
		paint.setTextAlign(Paint.Align.CENTER);
		float labelY = Math.min(plot.bottom + paint.getTextSize() + 4, y + height - 2);
		Map<Double, String> textLabels = r.getXTextLabels();
		for (double v : ticks(range[0], range[1], r.getXLabels())) {
			drawXLabel(canvas, paint, v, format(v), labelY);
		}
		for (Map.Entry<Double, String> e : textLabels.entrySet()) {
			if (e.getKey() >= range[0] && e.getKey() <= range[1]) {
				drawXLabel(canvas, paint, e.getKey(), e.getValue(), labelY);
			}
		}
		paint.setColor(r.getXLabelsColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
	}

	private void drawXLabel(Canvas canvas, Paint paint, double v, String text, float labelY) {
		float sx = (float) toScreenX(v);
		if (mRenderer.isShowGridX()) {
			paint.setColor(mRenderer.getGridColor());
			canvas.drawLine(sx, plot.top, sx, plot.bottom, paint);
		}
		paint.setColor(mRenderer.getXLabelsColor());
		canvas.drawText(text, sx, labelY, paint);
	}

	/** Evenly spaced round values between min and max, about count of them; none if count <= 0. */
	private static double[] ticks(double min, double max, int count) {
		if (count <= 0 || !(max > min)) {
			return new double[0];
		}
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = mag;
		if (raw / mag > 5) {
			step = 10 * mag;
		} else if (raw / mag > 2) {
			step = 5 * mag;
		} else if (raw / mag > 1) {
			step = 2 * mag;
		}
		double first = Math.ceil(min / step - 1e-9) * step;
		int n = (int) Math.floor((max - first) / step + 1e-9) + 1;
		double[] t = new double[Math.max(n, 0)];
		for (int i = 0; i < t.length; i++) {
			t[i] = first + i * step;
		}
		return t;
	}

	private static String format(double v) {
		if (Math.abs(v - Math.round(v)) < 1e-6) {
			return String.valueOf(Math.round(v));
		}
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	/** xMin, xMax, yMin, yMax: the renderer's bounds, with unset ones taken from the data. */
	private double[] currentRange() {
		double[] d = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries s = mDataset.getSeriesAt(i);
			synchronized (s) {
				for (int k = 0; k < s.getItemCount(); k++) {
					d[0] = Math.min(d[0], s.getX(k));
					d[1] = Math.max(d[1], s.getX(k));
					d[2] = Math.min(d[2], s.getY(k));
					d[3] = Math.max(d[3], s.getY(k));
				}
			}
		}
		double[] set = { mRenderer.getXAxisMin(), mRenderer.getXAxisMax(),
				mRenderer.getYAxisMin(), mRenderer.getYAxisMax() };
		for (int i = 0; i < 4; i++) {
			if (!Double.isNaN(set[i])) {
				d[i] = set[i];
			} else if (d[i] == Double.MAX_VALUE || d[i] == -Double.MAX_VALUE) {
				d[i] = i % 2;
			}
		}
		for (int i = 0; i < 4; i += 2) {
			if (d[i + 1] <= d[i]) {
				d[i + 1] = d[i] + 1;
			}
		}
		return d;
	}

	/** The x and y ranges of the last draw. */
	public double[] getRange() {
		return range.clone();
	}

	private double toScreenX(double vx) {
		return plot.left + (vx - range[0]) * plot.width() / (range[1] - range[0]);
	}

	private double toScreenY(double vy) {
		return plot.bottom - (vy - range[2]) * plot.height() / (range[3] - range[2]);
	}

	/** Screen pixels of the data point {x, y}. */
	public double[] toScreenPoint(double[] realPoint) {
		return new double[] { toScreenX(realPoint[0]), toScreenY(realPoint[1]) };
	}

	/** Data values {x, y} at the screen pixel (x, y). */
	public double[] toRealPoint(float screenX, float screenY) {
		return new double[] {
				range[0] + (screenX - plot.left) * (range[1] - range[0]) / plot.width(),
				range[2] + (plot.bottom - screenY) * (range[3] - range[2]) / plot.height() };
	}

	/** Pixel size of one data unit on each axis, from the last draw. */
	public double[] getPixelsPerUnit() {
		return new double[] { plot.width() / (range[1] - range[0]),
				plot.height() / (range[3] - range[2]) };
	}

	/**
	 * The point nearest to the screen position within the renderer's selectable buffer, or null.
	 */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float sx, float sy) {
		SeriesSelection best = null;
		double bestDistance = mRenderer.getSelectableBuffer();
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries s = mDataset.getSeriesAt(i);
			synchronized (s) {
				for (int k = 0; k < s.getItemCount(); k++) {
					double d = Math.hypot(toScreenX(s.getX(k)) - sx, toScreenY(s.getY(k)) - sy);
					if (d <= bestDistance) {
						bestDistance = d;
						best = new SeriesSelection(i, k, s.getX(k), s.getY(k));
					}
				}
			}
		}
		return best;
	}
}
