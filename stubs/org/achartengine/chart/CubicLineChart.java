// Stand-in for achartengine's CubicLineChart (library not served by any registry): a line
// chart whose segments are smooth cubic curves; each control point lies along the line joining
// the neighbouring points, smoothness / 2 of its length away (0 gives straight segments).
package org.achartengine.chart;

import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CubicLineChart extends LineChart {
	private float smoothness;

	public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		super(dataset, renderer);
		this.smoothness = smoothness;
	}

	@Override
	protected Path buildPath(float[] p) {
		Path path = new Path();
		path.moveTo(p[0], p[1]);
		int last = p.length - 2;
		float k = smoothness / 2;
		for (int i = 0; i < last; i += 2) {
			int prev = Math.max(i - 2, 0);
			int next = Math.min(i + 4, last);
			float c1x = p[i] + k * (p[i + 2] - p[prev]);
			float c1y = p[i + 1] + k * (p[i + 3] - p[prev + 1]);
			float c2x = p[i + 2] - k * (p[next] - p[i]);
			float c2y = p[i + 3] - k * (p[next + 1] - p[i + 1]);
			path.cubicTo(c1x, c1y, c2x, c2y, p[i + 2], p[i + 3]);
		}
		return path;
	}
}
