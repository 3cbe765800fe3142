/*
 * Draws a horizontal row of dot buttons centered at the bottom, one dot per page, and marks the
 * current page with a different bitmap. setPageSize rebuilds the row with every dot showing the
 * inactive image, so setCurrentPage must follow to mark one dot. Both bitmaps are loaded once in
 * initViews from the two drawable ids.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.util.ImageFactory;
import com.velrotro.mideachina.util.PxUtil;

import java.util.ArrayList;
import java.util.List;

public class VSPageControl extends LinearLayout{

	private Context context;
	private List<ImageButton> pageButtons = new ArrayList<ImageButton>();
	private int pageSize = 0;
	private int currentPage = 0;

	private int pageControlBgids[] = {
										R.drawable.xiangdao_dian1, 
										R.drawable.xiangdao_dian2,
										};
	/**
	 * Index 0 holds the inactive dot (the second id) and index 1 holds the current-page dot (the
	 * first id), filled crosswise in initViews.
	 */
	private Bitmap topPageControlBitmap[] = new Bitmap[pageControlBgids.length];
	
	public VSPageControl(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public VSPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public void initViews(){
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		topPageControlBitmap[0] = ImageFactory.getInstance().getBitmap(context, pageControlBgids[1]);
		topPageControlBitmap[1] = ImageFactory.getInstance().getBitmap(context, pageControlBgids[0]);
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		pageButtons.clear();
		this.removeAllViews();
		// A size of zero or less leaves the row empty; currentPage is not reset here.
		int size = this.pageSize;
		for(int i=0; i<size; i++){
			ImageButton imageButton = new ImageButton(context);
			
			// Each dot is 12dp square with a 5dp left gap, converted to pixels.
			LayoutParams params = new LayoutParams(PxUtil.dip2px(context, 12), PxUtil.dip2px(context, 12));
			params.leftMargin = PxUtil.dip2px(context, 5);
			
			imageButton.setBackgroundDrawable(null);
			imageButton.setImageBitmap(ImageFactory.getInstance().getBitmap(context, pageControlBgids[1]));
			
			pageButtons.add(imageButton);			
			addView(imageButton, params);
		}
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Returns the number of drawable ids, which is 2.
	 */
	public int ss(){
		return pageControlBgids.length;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		
		// A page outside 0 to size-1 matches no index, so every dot stays inactive.
		for (int i = 0; i < pageButtons.size(); i++) {
			ImageButton imageButton = pageButtons.get(i);
			
			if(i == this.currentPage)
				imageButton.setImageBitmap(topPageControlBitmap[1]);
			else imageButton.setImageBitmap(topPageControlBitmap[0]);
		}
	}
	
}
