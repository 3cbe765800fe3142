/*
 * Launch screen that shows a welcome image, then either goes on to login or, on the first launch,
 * switches to a swipeable guide of four images. The first-launch flag is read in onCreate, and
 * initData and initListener build the guide adapter and its listeners only when it is true.
 * onResume schedules the switch 1500 ms ahead on welcomeHandler and onPause cancels it, so leaving
 * and coming back starts the delay again. On the guide, the start button appears only on the last
 * page. Tapping it records the launch in preferences and goes to login.
 */
package com.velrotro.mideachina.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.util.ImageUtil;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity{
	private static final int Welcome_Show_Time = 1500;
	private ViewPager viewPage;
	private RelativeLayout helpGallaryLayout;
	private ImageView welcomeImg;
	/**
	 * The order of the guide pages. The page at index imgRes.length - 1, which is 3 for four
	 * images, is the one that shows the start button.
	 */
	int[] imgRes = new int[]{R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4};
	private Button startBtn;
	private boolean firstLanuch;
	private final Handler welcomeHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		firstLanuch = mSharePreferences.isFirstLanuch();
		showDisplay();
		init();
	}
	@Override
	protected void initUI() {
		super.initUI();
		helpGallaryLayout = (RelativeLayout) findViewById(R.id.first_help_image_layout);
		viewPage = (ViewPager) findViewById(R.id.welcome_guidePages);
		startBtn = (Button) findViewById(R.id.welcome_btn);
		welcomeImg = (ImageView) findViewById(R.id.welcome_img);
		showDisplay();
	}
	@Override
	protected void initData() {
		super.initData();
		if(firstLanuch){
			initHelpInfo();
		}
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		if(firstLanuch){
			viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override
				public void onPageSelected(int arg0) {
					// With four images, selecting page 3 shows the start button, and swiping back
					// to pages 0 to 2 hides it again.
					if(arg0 == imgRes.length - 1){
						startBtn.setVisibility(View.VISIBLE);
					}else{
						startBtn.setVisibility(View.GONE);
					}
				}
			});
			
			startBtn.setOnClickListener(new View.OnClickListener() {
				//start button click event
				@Override
				public void onClick(View v) {
					mSharePreferences.setLanuch();
					nextStep();
				}
			});
		}
	}
	
	private void initHelpInfo(){
		if(firstLanuch){
			// The adapter constructor decodes all four bitmaps at once, not as each page is shown.
			helpInfoAdapter = new HelpInfoAdapter(imgRes);
			viewPage.setAdapter(helpInfoAdapter);
		}
	}
	
	private HelpInfoAdapter helpInfoAdapter;
	
	/**
	 * Builds one ImageView per image in advance and returns that same instance for its position,
	 * which is why isViewFromObject can compare by identity.
	 */
	private class HelpInfoAdapter extends PagerAdapter{
		private ArrayList<ImageView> viewList = new ArrayList<ImageView>();
		public HelpInfoAdapter(int[] imgRes){
			for(int i = 0;i<imgRes.length;i++){
				ImageView imageView = new ImageView(WelcomeActivity.this.getApplicationContext());
				Bitmap bitmap = ImageUtil.getInstance(WelcomeActivity.this.getApplicationContext()).getBitmap(WelcomeActivity.this.getApplicationContext(),imgRes[i]);
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
				viewList.add(imageView);
			}
		}
		
		@Override
		public int getCount() {
			return viewList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the pager but stays in viewList, so instantiateItem can add
			// the same view again later.
			container.removeView(viewList.get(position));
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}
		@Override
		public Parcelable saveState() {
			return super.saveState();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Posted on every resume. After 1500 ms, a first launch hides the welcome image and shows
		// the guide layout, and any later launch goes straight to login.
		welcomeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(firstLanuch){
					welcomeImg.setVisibility(View.GONE);
					helpGallaryLayout.setVisibility(View.VISIBLE);
				}else{
					nextStep();
				}
			}
		}, Welcome_Show_Time);// 1.5秒跳转
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing every pending callback stops the switch from firing once the screen has left
		// the foreground, for example when the user navigates away within the 1.5 s.
		welcomeHandler.removeCallbacksAndMessages(null);
	}
	
	private void nextStep(){
		nextAcitivty(LoginActivity.class);
		// finish removes the welcome screen, so pressing back from login does not return to it.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Releases the pager's views and asks ImageUtil to drop each guide image. Any
			// exception is printed and ignored, so onDestroy still returns normally.
			viewPage.removeAllViews();
			viewPage = null;
			for(int tempRes : imgRes){
				ImageUtil.getInstance(getApplicationContext()).removeResource(tempRes);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
