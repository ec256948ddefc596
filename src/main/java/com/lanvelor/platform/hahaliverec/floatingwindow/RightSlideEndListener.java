/*
 * When the right-edge slide finishes, scrolls the bar's content by minus half its width, toward
 * the right; ACTION_DOWN scrolls it back. The cancel, repeat and start callbacks do nothing.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.animation.Animator;

class RightSlideEndListener implements Animator.AnimatorListener {
    final FloatingBarWindow window;

    RightSlideEndListener(FloatingBarWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.scrollTo(0 - window.getWidth() / 2, 0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
