/*
 * Squeezes the pages beside the centre page horizontally, using NineOldAndroids' ViewHelper to set
 * each page's pivot and scaleX as it slides. Pages more than one page away get full width and a
 * centred pivot, so recycled views never keep a squeeze.
 */
package com.elveza.www.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if(position < -1){ // [-Infinity,-1)
			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
			ViewHelper.setScaleX(view, 1.0f);
		}else if(position <= 0){ // [-1,0]
			ViewHelper.setPivotX(view, view.getMeasuredWidth());
			ViewHelper.setPivotY(view, 0.0f);
			// The left page folds toward its right edge: at position -0.25, scaleX is 1 + (-0.25)
			// = 0.75.
			ViewHelper.setScaleX(view, 1 + position);
		}else if(position <= 1){ // (0,1]
			ViewHelper.setPivotX(view, 0.0f);
			ViewHelper.setPivotY(view, 0.0f);
			ViewHelper.setScaleX(view, 1 - position);
		}else{ // (1,+Infinity)
			ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
			ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
			ViewHelper.setScaleX(view, 1.0f);
		}
	}
}
