// Stand-in for achartengine's LineChart (library not served by any registry): each series as
// straight segments through its points, with the points marked in the series' point style.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	/** The line through the points, as a path. */
	protected Path buildPath(float[] p) {
		Path path = new Path();
		path.moveTo(p[0], p[1]);
		for (int i = 2; i < p.length; i += 2) {
			path.lineTo(p[i], p[i + 1]);
		}
		return path;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer r) {
		paint.setColor(r.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r.getLineWidth());
		paint.setStrokeJoin(Paint.Join.ROUND);
		canvas.drawPath(buildPath(points), paint);
		float size = mRenderer.getPointSize();
		for (int i = 0; i < points.length; i += 2) {
			if (r.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setStrokeWidth(r.getPointStrokeWidth());
				canvas.drawCircle(points[i], points[i + 1], size, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(points[i], points[i + 1], size / 2, paint);
			}
		}
	}
}
