/*
 * Floating overlay view that inflates a comment list, shows comments through CommentReceiverView
 * in desktop mode, and can be dragged around the screen. Touch-down records where the finger sits
 * inside the view, and each move turns the raw screen point into a window position that is pushed
 * through WindowManager. For this reason setParams must be given the window's layout params before
 * any drag. Resize callbacks forward the vertical change to
 * FloatWindowManager.resizeCommentWindow.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.widget.CommentReceiverView;
import com.lanvelor.platform.hahaliverec.widget.ResizeListener;

import java.lang.reflect.Field;
import java.util.List;

import tutu.CommentAdapter;

public class CommentWindow extends LinearLayout implements ResizeListener {
    /**
     * Static size read from the inflated list's layout params in the constructor; every instance
     * shares it, and each new instance overwrites it.
     */
    public static int commentWidth;
    public static int commentHeight;
    private CommentReceiverView commentView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Drag state: rawX/rawY is the current finger position on screen with the status bar
     * subtracted, and touchOffsetX/Y is the finger's position inside the view at touch-down.
     */
    private float rawX, rawY, downRawX, downRawY, touchOffsetX, touchOffsetY;
    private static int cachedStatusBarHeight;

    public CommentWindow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View layout = this.findViewById(R.id.comment_list);
        // View.findViewById matches the view itself, so this returns the same comment_list view as
        // layout.
        commentView = (CommentReceiverView) layout.findViewById(R.id.comment_list);
        commentView.setAdapter(new CommentAdapter(context), CommentReceiverView.MODE_DESKTOP);
        commentWidth = layout.getLayoutParams().width;
        commentHeight = layout.getLayoutParams().height;
        commentView.setCommentViewInDesktop(this);
        this.setMaxComments(FloatWindowManager.maxComments);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // The status bar height is subtracted so that y values count from below the status
                // bar, the same way they are written into layoutParams.y.
                downRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming, so MOVE events
        // follow the DOWN.
        return true;
    }

    private void updatePosition() {
        // Example: the finger touched at (20, 10) inside the view and is now at screen point (300,
        // 410) with a 50 px status bar; x = 300 - 20 = 280 and y = (410 - 50) - 10 = 350.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void addComment(Comment comment) {
        commentView.addComment(comment);
    }

    public List<Comment> getData() {
        return commentView.getData();
    }

    public void setMaxComments(int maxCommentNumber) {
        commentView.setMaxComments(maxCommentNumber);
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    @Override
    public void onResize(int dx, int dy) {
        // Only the vertical change is applied; the width stays at the value read at construction,
        // and dx is ignored.
        FloatWindowManager.resizeCommentWindow(getContext(), commentWidth, dy);
    }

    @Override
    public void onResizeEnd(int dx, int dy) {
        FloatWindowManager.resizeCommentWindow(getContext(), commentWidth, dy);
    }

    // 根据反射来获取状态栏高度
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimension id and converts it to
                // pixels. Any failure is printed and leaves the cache at zero, so the lookup is
                // tried again on the next call.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }
}
