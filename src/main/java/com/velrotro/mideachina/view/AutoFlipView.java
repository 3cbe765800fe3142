/*
 * Draws a fixed bitmap at the top-left and a fixed deep orange label in 20 px text, with the
 * label's baseline starting at the bitmap's centre point. The bitmap and that centre point are set
 * in the constructors; measuring and touch handling stay with View's defaults.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midea.ac.iotapp.R;

public class AutoFlipView extends View {
	Paint textPaint1;
	Paint textPaint2;
	Bitmap background;
	float cx;
	float cy;
	Context mContext;

	public AutoFlipView(Context context) {
		super(context);
		mContext = context;
		initSize();
		initPaint();
	}

	public AutoFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSize();
		initPaint();
	}

	public AutoFlipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initSize();
		initPaint();
	}

	private void initPaint() {
		textPaint1 = new Paint();
		textPaint1.setColor(getResources().getColor(R.color.deep_orange));
		textPaint1.setTextSize(20);
	}

	private void initSize() {
		background = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.zhileng_xiaoyuan);
		// Width and height are halved as integers before becoming floats, so a 101 px wide bitmap
		// gives cx 50.
		cx = background.getWidth() / 2;
		cy = background.getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(background, 0, 0, null);
		// drawText places the start of the baseline at (cx, cy), so the label begins at the centre
		// rather than being centred on it.
		canvas.drawText("时间", cx, cy, textPaint1);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is not sized to the bitmap, so a smaller layout size clips it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

}
