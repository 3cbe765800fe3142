/*
 * Builds view animations that move a view while it fades and scales, or that only move it. Each
 * `Animation` overload combines a fade chosen by TYPE2, a scale chosen by TYPE1 and a translate
 * into one AnimationSet whose parts all share one duration. Those parts and the set are kept in
 * static fields, so every call replaces the previous ones and `set` always holds the most recently
 * built set. `AnimationTranslate` builds a single translate whose duration and fill-after the
 * caller chooses.
 */
package com.velrotro.mideachina.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MultiAnimation {
	/**
	 * DISAPPEAR and SHOW_UP are the TYPE2 values that pick the fade, and BIGGER and SMALLER are
	 * the TYPE1 values that pick the scale; passing 0 for either builds a step that changes
	 * nothing but still runs for the whole duration.
	 */
	public static final int DISAPPEAR=5;
	public static final int SHOW_UP=4;
	public static final int BIGGER=6;
	public static final int SMALLER=7;
	/**
	 * Duration in milliseconds for the first overload.
	 */
	static final int DuringTime=250;
	/**
	 * Shared by both overloads and overwritten on each call.
	 */
	static TranslateAnimation translateanimation;
	static Animation scaleAnimation;
	public static AnimationSet set;
	static Animation alphaAnimation ;  
	/**
	 * The translate values are pixel offsets from the view's own position, so (0, 0, 0, 100) moves
	 * the view 100 px down while the chosen fade and scale play.
	 */
	public static AnimationSet Animation(float Fromx,float ToX,float FromY,float ToY,int TYPE1,int TYPE2){
        // Passing true makes the three children use the set's interpolator instead of their own.
        set = new AnimationSet(true); 
		translateanimation = new TranslateAnimation(Fromx, ToX, FromY, ToY);
		if(TYPE1 == SMALLER){
			// Shrinks from full size to 80% about the view's centre, because both pivots are 0.5
			// relative to the view itself.
			scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, 
				 Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}else if (TYPE1 == BIGGER) {
			scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, 
					 Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}else if (TYPE1 == 0) {
			// Scale factor 1 leaves the view unchanged, so the pivot has no effect here.
			scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 1f, 
					 Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,1.0f);

		}
		 if (TYPE2 == DISAPPEAR) {
			  alphaAnimation = new AlphaAnimation(1, 0);
		 }else if (TYPE2 == SHOW_UP) {
			 alphaAnimation = new AlphaAnimation(0, 1);
		
		}else if (TYPE2 == 0) {
			  alphaAnimation = new AlphaAnimation(1, 1);
		
		}
		 // All three parts get the same duration and start together, so the fade, scale and move
		 // finish at the same moment.
		 translateanimation.setDuration(DuringTime);
		 scaleAnimation.setDuration(DuringTime) ;
		 alphaAnimation.setDuration( DuringTime);
		 set.addAnimation(alphaAnimation);  
		 set.addAnimation(scaleAnimation);  
		 set.addAnimation(translateanimation); 
		 // Keeps the last frame after the set ends, so a DISAPPEAR set leaves the view drawn
		 // transparent at its moved spot; the view's real layout position does not change.
		 set.setFillAfter(true);
		return set;
		
	}
	public static AnimationSet Animation(float Fromx,float ToX,float FromY,float ToY,int TYPE1,int TYPE2,int durTime){
        set = new AnimationSet(true); 
        // Integer division by four: durTime 1000 gives 250 ms, the same as the first overload, and
        // any durTime below 4 gives 0.
        int duringTime=durTime/4;
		translateanimation = new TranslateAnimation(Fromx, ToX, FromY, ToY);
		if(TYPE1 == SMALLER){
			scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, 
				 Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}else if (TYPE1 == BIGGER) {
			scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, 
					 Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}else if (TYPE1 == 0) {
			scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 1f, 
					 Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF,1.0f);

		}
		 if (TYPE2 == DISAPPEAR) {
			  alphaAnimation = new AlphaAnimation(1, 0);
		 }else if (TYPE2 == SHOW_UP) {
			 alphaAnimation = new AlphaAnimation(0, 1);
		
		}else if (TYPE2 == 0) {
			  alphaAnimation = new AlphaAnimation(1, 1);
		
		}
		 translateanimation.setDuration(duringTime);
		 scaleAnimation.setDuration(duringTime) ;
		 alphaAnimation.setDuration( duringTime);
		 set.addAnimation(alphaAnimation);  
		 set.addAnimation(scaleAnimation);  
		 set.addAnimation(translateanimation); 
		 set.setFillAfter(true);
		return set;
		
	}
	/**
	 * The int coordinates are widened to float pixel offsets.
	 */
	public static TranslateAnimation AnimationTranslate(int fromX,int toX,int fromY,int toY,int DuringTme,boolean FillAfter){
		TranslateAnimation Animation = new TranslateAnimation(fromX, toX, fromY, toY);
		Animation.setDuration(DuringTme);
		Animation.setFillAfter(FillAfter);
		return Animation;
	}
	
	
	

}
