// Stand-in for achartengine's XYMultipleSeriesRenderer (library not served by any registry):
// the series renderers plus axis ranges, labels, margins, colours and touch settings of a chart.
// An axis bound left unset (NaN) is taken from the data when drawing.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int xLabels = 5, yLabels = 5;
	private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	private float yLabelsPadding = 2, yLabelsVerticalPadding = 2;
	private float labelsTextSize = 10, pointSize = 3;
	/** Top, left, bottom, right. */
	private int[] margins = { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT, backgroundColor = Color.TRANSPARENT;
	private boolean applyBackgroundColor = false;
	private boolean clickEnabled = false;
	private int selectableBuffer = 15;
	private boolean showGridX = false;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private boolean panXEnabled = true, panYEnabled = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** Same as addXTextLabel. */
	public void addTextLabel(double x, String text) {
		addXTextLabel(x, text);
	}

	public synchronized void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public synchronized void clearXTextLabels() {
		xTextLabels.clear();
	}

	/** A copy of the text labels set on the x axis, by x value. */
	public synchronized Map<Double, String> getXTextLabels() {
		return new TreeMap<Double, String>(xTextLabels);
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** Approximate number of numeric x labels; 0 shows only the text labels. */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** There is one y scale, so the scale index is not used. */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public float getYLabelsPadding() {
		return yLabelsPadding;
	}

	public void setYLabelsPadding(float padding) {
		yLabelsPadding = padding;
	}

	public float getYLabelsVerticalPadding() {
		return yLabelsVerticalPadding;
	}

	public void setYLabelsVerticalPadding(float padding) {
		yLabelsVerticalPadding = padding;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	/** No legend is drawn. */
	public void setLegendTextSize(float size) {
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}

	/** How far, in pixels, a touch may be from a point and still select it. */
	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	public boolean isShowGridX() {
		return showGridX;
	}

	/** Vertical grid lines at the x labels. */
	public void setShowGridX(boolean show) {
		showGridX = show;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setPanEnabled(boolean enabled) {
		setPanEnabled(enabled, enabled);
	}

	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}

	public boolean isPanYEnabled() {
		return panYEnabled;
	}

	/** There is no zooming. */
	public void setZoomEnabled(boolean x, boolean y) {
	}
}
