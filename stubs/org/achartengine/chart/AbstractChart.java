// Stand-in for achartengine's AbstractChart (library not served by any registry): anything a
// GraphicalView can draw.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
	/** Draws the chart into the rectangle (x, y, x + width, y + height) of the canvas. */
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
