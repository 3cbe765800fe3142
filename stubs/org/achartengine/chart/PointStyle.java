// Stand-in for achartengine's PointStyle (library not served by any registry): how a series
// marks its data points.
package org.achartengine.chart;

public enum PointStyle {
	/** A small dot of the renderer's point size. */
	POINT,
	/** A circle with the renderer's point size as radius, filled or outlined. */
	CIRCLE
}
