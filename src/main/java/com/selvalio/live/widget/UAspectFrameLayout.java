/*
 * Sizes a FrameLayout to a target width/height ratio during measurement. The window size is read
 * once in each constructor, and each measure pass may use it depending on the scale mode chosen by
 * setShowMode. setAspectRatio stores the ratio and requests a new layout; onMeasure then replaces
 * the parent's specs with EXACTLY specs whenever the content-area ratio differs from the target by
 * 1% or more. A ratio of zero or less leaves measuring to FrameLayout unchanged.
 */
package com.selvalio.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvalio.common.logger.L;

/**
 * A view container that maintains a specified target aspect ratio.
 * <p>
 * If no aspect ratio is specified, this just behaves like a normal FrameLayout.
 */
public class UAspectFrameLayout extends FrameLayout {
    private static final String TAG = "UEasyStreaming";

    /**
     * -1 marks "no ratio"; onMeasure only reshapes the view while this is greater than zero.
     */
    private float aspectRatio = -1.0f;

    /**
     * Screen size taken from the default display at construction; FIT_WIDTH and FILL_WINDOW use it
     * as a minimum.
     */
    private Point windowSize;

    /**
     * Holds one of the ScaleMode values; setShowMode accepts any int without checking it.
     */
    private int mode = ScaleMode.FILL_WINDOW;

    public UAspectFrameLayout(Context context) {
        super(context);
        windowSize = getWindowSize(context);
    }

    public UAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowSize = getWindowSize(context);
    }

    /**
     * Uses Display.getSize, which needs API 13, and returns the size in pixels.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getWindowSize(Context context) {
        Point point = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(point);

        return point;
    }

    public void setShowMode(int mode) {
        this.mode = mode;
    }

    /**
     * Set the aspect ratio.  Familiar values: 16/9, 4/3, etc.  Set to
     * zero to reset to default behavior (fill parent).
     * <p>
     * The value will be visible after the next measurement pass.
     */
    public void setAspectRatio(float ratio) {
        if (ratio < 0.0f) {
            throw new IllegalArgumentException();
        }

        L.d(TAG, "onSurfaceChanged Setting aspect ratio to " +
                ratio + " (was " + aspectRatio + ")");
        // Setting the same ratio again skips requestLayout, so no extra measure pass is triggered.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.d(TAG, "onMeasure target=" + aspectRatio + " width=[" +
                MeasureSpec.toString(widthMeasureSpec) + "] height=[" +
                MeasureSpec.toString(heightMeasureSpec) + "]");

        if (aspectRatio > 0) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);

            final int padding_horizontal = getPaddingLeft() + getPaddingRight();
            final int padding_vertical = getPaddingTop() + getPaddingBottom();
            int view_width_cut = width - padding_horizontal;
            int view_height_cut = height - padding_vertical;
            // Ratio of the area inside the padding; a zero height makes this infinite, so
            // aspectDifference below becomes -1.
            double viewAspectRatio = (double) view_width_cut / view_height_cut;

            // Positive means the target is wider than the available area, negative means it is
            // taller. With 1080x1920 and 16/9: 1.778 / 0.5625 - 1 ≈ 2.16.
            double aspectDifference = aspectRatio / viewAspectRatio - 1;
            if (Math.abs(aspectDifference) < 0.01) {
                // This will yield a width/height equal to our desired aspect ratio within
                // a pixel or two, so just stop here.
                L.d(TAG, "onSurfaceChanged aspect ratio is good (target=" + aspectRatio +
                        ", view=" + view_width_cut + "x" + view_height_cut + ")");
            } else {
                // FIT_VIEW shrinks one side to fit inside the given area. With 1080x1920 and 16/9
                // the difference is positive, so the height becomes 1080 / 1.778 ≈ 607, giving
                // 1080x607.
                if (mode == ScaleMode.FIT_VIEW) {
                    if (aspectDifference > 0) {
                        //adjust height
                        view_height_cut = (int) (view_width_cut / aspectRatio);
                    } else {
                        //adjust width
                        view_width_cut = (int) (view_height_cut * aspectRatio);
                    }

                    L.d(TAG, "new size=" + view_width_cut + "x" + view_height_cut + " + padding " + padding_horizontal + "x" + padding_vertical);
                    // Padding was removed before the ratio was applied, so it is added back to
                    // produce the full measured size.
                    view_width_cut += padding_horizontal;
                    view_height_cut += padding_vertical;

                } else if (mode == ScaleMode.FIT_WIDTH) {
                    // FIT_WIDTH makes the width at least the window width and derives the height
                    // from it, so the view may extend past its parent vertically.
                    if (view_width_cut < windowSize.x) {
                        view_width_cut = windowSize.x;
                    }

                    view_height_cut = (int) (view_width_cut / aspectRatio);

                } else if (mode == ScaleMode.FILL_WINDOW) {

                    // FILL_WINDOW starts from the full window height and widens to cover the
                    // window. On a 1080x1920 window, 16/9 gives 3413x1920, while 1/2 gives a width
                    // of 960, which is below 1080, so the result is 1080x2160.
                    view_height_cut = windowSize.y;

                    float realWidth = aspectRatio * view_height_cut;
                    view_width_cut = (int) (view_height_cut * aspectRatio);
                    if (view_width_cut < windowSize.x) {
                        view_width_cut = windowSize.x;
                        if (aspectRatio != 0) {
                            view_height_cut = (int) (windowSize.x / aspectRatio);
                        }
                    }

                    L.d(TAG, "onSurfaceChanged UAspectFrameLayout size = " + view_width_cut + "x" + view_height_cut + "realWidth = " + realWidth + ", UAspectFrameLayout aspect = " + ((float) view_width_cut / view_height_cut) + ", target = " + aspectRatio);
                }

                // For a mode value that matches no branch, this forces the unpadded content size
                // as an exact spec.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(view_width_cut,
                        MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(view_height_cut,
                        MeasureSpec.EXACTLY);
            }
        }
        // FrameLayout then measures its children against the rewritten or original specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Plain int constants for setShowMode; the protected constructor keeps outside code from
     * creating instances except through subclasses.
     */
    public final static class ScaleMode {
        public final static int FILL_WINDOW = 1;

        public final static int FIT_WIDTH = 2;

        public final static int FIT_VIEW = 3;

        private final static int[] VALUES = {FILL_WINDOW, FIT_WIDTH, FIT_VIEW};

        protected ScaleMode() {
            super();
        }
    }
}
