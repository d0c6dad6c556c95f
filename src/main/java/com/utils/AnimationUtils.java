package com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a panel in from below its place, or out below it.
 */
public class AnimationUtils {

	/**
	 * Slides the view up from one own height lower into its place.
	 */
	public static void slideAnimationBottomToPosition(View view, int duration) {
		ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0).setDuration(duration).start();
	}

	/**
	 * Slides the view down by its own height, then hides it (GONE) and puts it back in place.
	 */
	public static void slideAnimationPositionToBottom(final View view, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, view.getHeight());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				view.setTranslationY(0);
			}
		});
		animator.setDuration(duration).start();
	}
}
