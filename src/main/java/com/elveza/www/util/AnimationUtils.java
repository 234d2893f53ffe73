/*
 * Builds a half-second fade-in from fully transparent to opaque that stays opaque once it
 * finishes.
 */
package com.elveza.www.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

	public static Animation getAlphaAnimation() {
		Animation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		alphaAni.setDuration(500);
		alphaAni.setFillAfter(true);
		return alphaAni;
	}
}
