/*
 * Maps a finger's height on the bar to one of 26 equal bands, one per letter, and keeps that band
 * in touchedIndex. onTouchEvent updates the index, shows the overlay letter and scrolls the list.
 * onDraw paints the letters with the touched one highlighted, and dims the background while a
 * finger is down. Both setters are optional: without a list nothing scrolls, and without an
 * overlay nothing is shown.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A–Z index bar beside a ListView whose adapter is a SectionIndexer. Touching a letter scrolls the
 * list to the first row with that initial (the section passed to the adapter is the letter's char
 * code, e.g. 'B' = 66) and shows the letter in the overlay TextView while the finger is down.
 */
public class SideBar extends View {

	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private TextView overlay;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A value of -1 means no finger is down; onDraw then skips the dimming and highlights no
	 * letter.
	 */
	private int touchedIndex = -1;

	public SideBar(Context context) {
		super(context);
		initPaint();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView textView) {
		this.overlay = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touchedIndex >= 0) {
			canvas.drawColor(0x33000000);
		}
		float itemHeight = (float) getHeight() / LETTERS.length;
		float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		// Text takes 80% of a band, capped at 14sp: a 520px-tall bar gives 20px bands and 16px
		// text, unless 14sp is smaller.
		paint.setTextSize(Math.min(itemHeight * 0.8f, maxSize));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.rgb(0x43, 0x88, 0xbc) : Color.DKGRAY);
			// Puts the baseline about half the text height below the band's centre, less half the
			// descent, so each letter sits centred in its band.
			float y = itemHeight * i + (itemHeight + paint.getTextSize()) / 2f - paint.descent() / 2f;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchedIndex = -1;
			if (overlay != null) {
				overlay.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// A 520px-tall bar touched at y=130 gives 130/520*26 = 6.5, cut to 6, which is 'G'; the
		// clamp keeps drags above or below the bar on 'A' or 'Z'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		// During a move the list scrolls only when the band changes; a down always scrolls, even
		// onto the same letter.
		if (index != touchedIndex || action == MotionEvent.ACTION_DOWN) {
			touchedIndex = index;
			char letter = LETTERS[index];
			if (overlay != null) {
				overlay.setText(String.valueOf(letter));
				overlay.setVisibility(View.VISIBLE);
			}
			scrollListTo(letter);
			invalidate();
		}
		return true;
	}

	private void scrollListTo(char letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		// The SectionIndexer counts rows from the start of its own adapter, while setSelection
		// counts header rows too, so the headers are added back.
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			// A negative position leaves the list where it is.
			if (position >= 0) {
				listView.setSelection(position + headers);
			}
		}
	}
}
