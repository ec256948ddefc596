/*
 * Per-frame step of the right slide: writes the animated x into the bar's shared layout params and
 * pushes them to the window manager.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.animation.ValueAnimator;

class RightSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingBarWindow window;

    RightSlideUpdateListener(FloatingBarWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (window.getWindowToken() == null) {
            return; // the bar was taken off the screen while it slid
        }
        // The animator was built with ofInt, so the value can be cast straight to Integer.
        window.layoutParams.x = (Integer) animator.getAnimatedValue();
        window.windowManager.updateViewLayout(window, window.layoutParams);
    }
}
