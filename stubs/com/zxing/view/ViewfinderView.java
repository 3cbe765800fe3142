// Stand-in for the QR scanner's viewfinder overlay (part of the scanner helpers, not in any
// served artifact): darkens the preview outside a centred square and marks the square's
// corners and middle line, where the code should be held.
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int side = Math.min(w, h) * 5 / 8;
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		int right = left + side;
		int bottom = top + side;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, w, bottom, paint);
		canvas.drawRect(0, bottom, w, h, paint);
		paint.setColor(Color.GREEN);
		int len = side / 8;
		int t = Math.max(4, side / 60);
		canvas.drawRect(left, top, left + len, top + t, paint);
		canvas.drawRect(left, top, left + t, top + len, paint);
		canvas.drawRect(right - len, top, right, top + t, paint);
		canvas.drawRect(right - t, top, right, top + len, paint);
		canvas.drawRect(left, bottom - t, left + len, bottom, paint);
		canvas.drawRect(left, bottom - len, left + t, bottom, paint);
		canvas.drawRect(right - len, bottom - t, right, bottom, paint);
		canvas.drawRect(right - t, bottom - len, right, bottom, paint);
		paint.setColor(Color.RED);
		canvas.drawRect(left + t, (top + bottom) / 2 - 1, right - t, (top + bottom) / 2 + 1, paint);
	}
}
