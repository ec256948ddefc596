/*
 * Draws a 1-pixel line after every item of a RecyclerView: getItemOffsets reserves the gap and
 * onDraw paints into it with one shared Paint.
 */
package com.lanvelor.platform.hahaliverec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线, orientation 同 LinearLayoutManager (1 = 竖直列表, 行间画横线)
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private Paint paint;
    private int size = 1;

    public DividerDecoration(Context context, int orientation) {
        this(context, orientation, Color.LTGRAY);
    }

    public DividerDecoration(Context context, int orientation, int color) {
        this.orientation = orientation;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal, which
        // puts the gap to the right of each item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap is also added after the last item.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts below the bottom margin, inside the reserved gap: a bottom of 200 with a
                // margin of 8 draws from y 208 to 209, spanning the width inside the list's
                // padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // Same idea sideways: the line sits past the right margin and spans the height
                // inside the padding.
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
