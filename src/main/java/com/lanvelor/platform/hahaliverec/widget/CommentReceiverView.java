/*
 * A vertical LinearLayout whose RecyclerView takes all the space left over, with an optional drag
 * handle below it. setAdapter must run before addComment or getData, because both go through the
 * adapter. addComment appends, trims the oldest entries past maxComments and scrolls to the end.
 * In desktop mode the handle's touch listener turns vertical drags into new window sizes for a
 * ResizeListener.
 */
package com.lanvelor.platform.hahaliverec.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;

import java.util.List;

import tutu.CommentAdapter;

/**
 * 评论显示控件: 内含一个 RecyclerView, 新评论追加到末尾并滚动到最后一条.
 * mode 1 = 界面内, 2 = 桌面悬浮窗 (setCommentViewInDesktop 后底部的拖动条可调整窗口大小)
 */
public class CommentReceiverView extends LinearLayout {
    public static final int MODE_ACTIVITY = 1;
    public static final int MODE_DESKTOP = 2;

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private int mode = MODE_ACTIVITY;
    private int maxComments;
    private ResizeListener resizeListener;

    public CommentReceiverView(Context context) {
        super(context);
        init(context);
    }

    public CommentReceiverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentReceiverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Zero height with weight 1 lets the list fill what remains after the handle takes its
        // fixed 8dp.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setAdapter(CommentAdapter adapter, int mode) {
        this.adapter = adapter;
        this.mode = mode;
        recyclerView.setAdapter(adapter);
    }

    public void addComment(Comment comment) {
        adapter.addComment(comment);
        List<Comment> comments = adapter.getComments();
        // A maxComments of 0 or less means no limit. Example: a limit of 50 with 53 entries
        // removes the 3 oldest; this only takes effect if getComments returns the adapter's own
        // list.
        if (maxComments > 0 && comments.size() > maxComments) {
            comments.subList(0, comments.size() - maxComments).clear();
            adapter.notifyDataSetChanged();
        }
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public List<Comment> getData() {
        return adapter.getComments();
    }

    public void setMaxComments(int maxComments) {
        this.maxComments = maxComments;
    }

    /**
     * 桌面模式: 在底部加一条拖动条, 上下拖动时把拖动后的窗口宽高交给 listener
     */
    public void setCommentViewInDesktop(ResizeListener listener) {
        this.resizeListener = listener;
        // mode is read at call time, so setAdapter with MODE_DESKTOP has to come first; otherwise
        // only the listener is stored and no handle is added.
        if (mode != MODE_DESKTOP) {
            return;
        }
        View handle = new View(getContext());
        handle.setBackgroundColor(Color.parseColor("#66FFFFFF"));
        handle.setOnTouchListener(new ResizeTouchListener());
        addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 8f)));
    }

    private class ResizeTouchListener implements OnTouchListener {
        private float downRawY;
        private int startWidth;
        private int startHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen, so the drag distance is not
                    // thrown off as the window resizes under the finger.
                    downRawY = event.getRawY();
                    startWidth = getRootView().getWidth();
                    startHeight = getRootView().getHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    resizeListener.onResize(startWidth, newHeight(event, v));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    resizeListener.onResizeEnd(startWidth, newHeight(event, v));
                    break;
            }
            // Consuming ACTION_DOWN is what makes the later MOVE and UP events reach this
            // listener.
            return true;
        }

        private int newHeight(MotionEvent event, View handle) {
            // Never below the handle's own height. Example: start 400, pressed at 900 and dragged
            // to 850 gives 350; dragged to 300 gives -200, which is raised to the handle height.
            return Math.max(handle.getHeight(), startHeight + (int) (event.getRawY() - downRawY));
        }
    }
}
