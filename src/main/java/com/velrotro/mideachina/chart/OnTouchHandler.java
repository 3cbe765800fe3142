/*
 * Turns touches on a chart view into TimeChangeChart actions and redraws the view after each
 * event. An event with any pointer count other than two calls autoAddData. With two pointers, it
 * records both positions when the second finger goes down and compares their spacing when it
 * lifts.
 */
package com.velrotro.mideachina.chart;

import android.util.Log;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;

public class OnTouchHandler {
	GraphicalView gvView;
	TimeChangeChart tcc;
	float[] down0 = { 0, 0 };
	float[] down1 = { 0, 0 };
	float[] up0 = { 0, 0 };
	float[] up1 = { 0, 0 };
	/**
	 * Smallest change in finger spacing, in pixels, that counts as a pinch.
	 */
	double accuracy = 100;

	public OnTouchHandler(GraphicalView gvView, TimeChangeChart tcc) {
		this.gvView = gvView;
		this.tcc = tcc;
	}

	public boolean handleTouchEvent(MotionEvent event) {
		int pointercount = event.getPointerCount();
		if (pointercount != 2) {
			tcc.autoAddData();
		} else {
			Log.i("2", "2");
			int action = event.getActionMasked();
			switch (action) {
			// 第二个手指按下
			case 5:
				down0 = new float[] { event.getX(0), event.getY(0) };
				down1 = new float[] { event.getX(1), event.getY(1) };
				break;
			// 第二个手指抬起
			case 6:
				up0 = new float[] { event.getX(0), event.getY(0) };
				up1 = new float[] { event.getX(1), event.getY(1) };
				double downdistance = distance(down0, down1);
				double updistance = distance(up0, up1);
				// Example: fingers 300 apart at down and 150 at lift give 150 > 100, so the type
				// drops by one unless it equals getMaxType, centred on the first finger's lift
				// point. Spreading the fingers raises it unless it equals getMinType, centred on
				// the first finger's down point.
				if (downdistance - updistance > accuracy
						&& tcc.getType() != tcc.getMaxType()) {
					int i1 = tcc.getType() - 1;
					tcc.resetType(i1, tcc.getScreenPointDate(up0[0], up0[1]));
					tcc.getTypeChangeListener();
				}
				if (downdistance - updistance < -accuracy
						&& tcc.getType() != tcc.getMinType()) {
					int i1 = tcc.getType() + 1;
					tcc.resetType(i1, tcc.getScreenPointDate(down0[0], down0[1]));
					tcc.getTypeChangeListener();
				}

				break;
			}
		}

		gvView.invalidate();
		return true;
	}

	private double distance(float[] p1, float[] p2) {
		return Math.sqrt((p1[0] - p2[0]) * (p1[0] - p2[0]) + (p1[1] - p2[1])
				* (p1[1] - p2[1]));
	}
}
