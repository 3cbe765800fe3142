// Stand-in for achartengine's XYSeries (the charting library is not served by any registry):
// a titled list of (x, y) points kept in x order, as the chart code adds and edits them.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private String title;
	private List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Adds a point after every point whose x is not greater, so the series stays in x order. */
	public synchronized void add(double x, double y) {
		int i = points.size();
		while (i > 0 && points.get(i - 1)[0] > x) {
			i--;
		}
		points.add(i, new double[] { x, y });
	}

	/** Inserts a point at the given position. */
	public synchronized void add(int index, double x, double y) {
		points.add(index, new double[] { x, y });
	}

	public synchronized void remove(int index) {
		points.remove(index);
	}

	public synchronized void clear() {
		points.clear();
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
