/*
 * Mimics a spinning loading indicator by stepping an image through twelve fixed 30-degree
 * rotations, one every 100 ms, while a layout is shown. show starts the loop; hide stops it and
 * hides the layout; dismiss only stops it.
 */
package com.selvabex.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WebLoadingUtil {
	private Animation[] animations = new Animation[12];
	private ImageView imageView;
	private LinearLayout layout;
	private boolean isRotate;
	private Runnable loop;
	
	public WebLoadingUtil(LinearLayout layout,ImageView imageView) {
		this.layout = layout;
		this.imageView = imageView;
		initAnimation();
	}

	private void initAnimation() {
		for (int i = 0; i < animations.length;i++){
			float from = 30.0f*i;
			float to = 30.0f * (i + 1);
			// RELATIVE_TO_SELF with 0.5 on both axes pivots the rotation on the centre of the view itself.
			animations[i] = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
			// Zero duration with fillAfter makes each step snap to its end angle and hold it. Each
			// post is therefore a discrete 30-degree jump, and twelve jumps make a full turn.
			animations[i].setDuration(0);
			animations[i].setRepeatCount(Animation.INFINITE);
			animations[i].setFillAfter(true);
		}
	}
	
	/**
	 * Index of the next rotation step. It persists across show calls, so a restart resumes from
	 * the last angle.
	 */
	private int i= 0;
	public void show(){
		layout.setVisibility(View.VISIBLE);
		isRotate = true;
		// A loop still pending from an earlier show is dropped, so only one runs.
		imageView.removeCallbacks(loop);
		imageView.post(loop = new Runnable() {
			
			@Override
			public void run() {
				if (isRotate){
					imageView.startAnimation(animations[i++]);
					imageView.postDelayed(this, 100);
					// Wraps after index 11 so the steps cycle 0 to 11.
					if (i == animations.length){
						i = 0;
					}					
				}
			}
		});
	}
	
	public void hide(){
		layout.setVisibility(View.GONE);
		// The pending loop sees isRotate false on its next run and stops reposting itself.
		isRotate = false;
	}
	
	public void dismiss(){
		isRotate = false;
	}
}
