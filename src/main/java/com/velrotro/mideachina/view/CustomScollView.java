package com.velrotro.mideachina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView placed inside another ScrollView (the region list of the service forms). While a
 * finger is on it, the outer scroll view may not take the touch, so this one scrolls.
 */
public class CustomScollView extends ScrollView {

	private ScrollView parent_scrollview;

	public CustomScollView(Context context) {
		super(context);
	}

	public CustomScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parent_scrollview = parent_scrollview;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		holdParent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		holdParent(ev);
		return super.onTouchEvent(ev);
	}

	private void holdParent(MotionEvent ev) {
		if (parent_scrollview == null) {
			return;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			parent_scrollview.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			parent_scrollview.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
	}
}
