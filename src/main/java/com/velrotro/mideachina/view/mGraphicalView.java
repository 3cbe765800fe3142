/*
 * Wraps an achartengine chart view with a longClick flag. showup raises the flag and stores a
 * point, and each ACTION_UP touch clears it and redraws the view. Every touch event still goes to
 * the chart's own handling.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;

public class mGraphicalView extends GraphicalView {
	private float pointX, pointY;
	private Paint circlePaint;
	private Bitmap circleBitmap;
	private Context mContext;
	private float absPoint;
	
	public mGraphicalView(Context context, AbstractChart chart) {
		super(context, chart);
		mContext = context;
		initDrawable();
	}

	/**
	 * Public field; getLongClick returns the same value.
	 */
	public boolean longClick = false;

	public boolean getLongClick() {
		return longClick;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initDrawable() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(5);
		circlePaint.setStyle(Paint.Style.FILL);
		// ARGB string with alpha 0x50, about 31% opacity.
		circlePaint.setColor(Color.parseColor("#5033b5e5"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getX();
		// Replaced by the touch position, overwriting any value stored by showup.
		pointY = event.getY();
		absPoint = pointY - pointY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			longClick = false;
			invalidate();
			break;
		default:
			break;
		}
		// The chart's own touch handling decides the return value.
		return super.onTouchEvent(event);
	}

	public void showup(double x, double y) {
		longClick = true;
		pointX = (float) x;
		pointY = (float) y;
	}
}
