/*
 * A chart view that keeps a long-click flag: showup sets it and stores a point, and lifting a
 * finger clears it and asks for a redraw. Every touch is logged and then passed on to the parent
 * view.
 */
package com.velrotro.mideachina.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;

public class mGraphicalView extends GraphicalView {
	private Bitmap circleBitmap;
	
	private float pointX, pointY ,absPoint ;
	private Context mContext;
	
	
	/**
	 * Set only by showup and cleared on ACTION_UP here, though callers can also write it directly.
	 */
	public boolean longClick = false;
	
	
	public boolean getLongClick() {
		return longClick;
	}
	public mGraphicalView(Context context, AbstractChart chart) {
		super(context, chart);
		mContext = context;
		initDrawable();
	}
	private void initDrawable(){
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		Log.d("SSS", "the position is : x="+x+"  y="+y);
 
		pointY = y;
 
		absPoint =  y-pointY;
 
		switch(event.getAction()){
		case MotionEvent.ACTION_UP : 
			longClick = false;
			invalidate();
			break;
		}
		// Delegating keeps the parent view's own touch handling.
		return super.onTouchEvent(event);
	}
	
	public void showup(double x, double y){
		longClick = true;
		this.pointX = (float)x;
		this.pointY = (float)y;
		
	}
}
