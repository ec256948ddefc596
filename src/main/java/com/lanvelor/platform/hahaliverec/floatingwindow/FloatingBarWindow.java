/*
 * Draggable side bar overlay. A touch moves it by rewriting the shared layout params, and a short
 * tap inside it toggles its extra panel. On release, or after a delay at start-up, it animates to
 * the nearer screen edge and scrolls its content by half its width. Construction inflates the
 * layout, publishes its size through static fields, opens the comment window, seeds it with
 * connection-status comments, and wires the three buttons to their listeners. The drag code, the
 * slide listeners and FloatWindowManager all write into the one params object set by setParams,
 * which must be set before any touch or slide.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.util.UiUtils;

import java.lang.reflect.Field;

/**
 * 屏幕侧边悬浮工作窗口 点击、切换
 */

public class FloatingBarWindow extends LinearLayout {

	/**
	 * 记录小求浮动窗口的宽度
	 */
	public static int barWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int barHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	WindowManager.LayoutParams layoutParams;

	/**
	 * Chat toggle button; it is package-visible so ChatToggleClickListener can set its selected
	 * state.
	 */
	LinearLayout showContent;
	private LinearLayout rightView,backHome,closeLive;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float currentRawX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float currentRawY;

	/**
	 * 记录当前手指位置在小悬浮窗中的横坐标值
	 */
	private float touchOffsetX;

	/**
	 * 记录当前手指位置在小悬浮窗中的纵坐标值
	 */
    private float touchOffsetY;

	/**
	 * 按下时手指在屏幕上的横坐标值
	 */
	private float downRawX;

	/**
	 * 按下时手指在屏幕上的纵坐标值
	 */
	private float downRawY;

	private int screenWidth = 0; // 屏幕宽度 px
	private int screenHeight = 0; // 屏幕高度 px
	private int pendingState = -1;
	/**
	 * Rotation at the last slide; slideToEdge compares its parity with the current rotation to
	 * detect a portrait/landscape switch and swap the stored screen sizes.
	 */
	private int lastRotation = 0;
	private ImageView icon; // 小图标
	TextView chatButtonText;
	/**
	 * The current edge slide, kept so that a new touch can cancel it before dragging starts.
	 */
	private ValueAnimator slideAnimator;
	private TranslateAnimation showAnimation = UiUtils.createShowAnimation();
	private TranslateAnimation hideAnimation = UiUtils.createHideAnimation();






	public FloatingBarWindow(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		lastRotation = FloatWindowManager.getRotation(context);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		// Published statically because FloatWindowManager sizes the bar's window params from these
		// fields right after construction.
		barWidth = view.getLayoutParams().width;
		barHeight = view.getLayoutParams().height;
		icon = (ImageView) findViewById(R.id.icon);
		showContent = (LinearLayout) findViewById(R.id.show_content);
		rightView   = (LinearLayout) findViewById(R.id.right_view);
		backHome   = (LinearLayout) findViewById(R.id.back_home);
		closeLive   = (LinearLayout) findViewById(R.id.close_live);
		chatButtonText = (TextView) findViewById(R.id.tv_controller_chat);
		// Starts in the "chat open" state to match the comment window opened just below.
		showContent.setSelected(true);
		chatButtonText.setText("关闭聊天");
		showCommentWindow();
		rightView.setVisibility(View.GONE);
		// These comments go to the comment window created just above. The success comment is added
		// only if the connection was already reported before the bar appeared.
		FloatWindowManager.addComment(new Comment(context.getString(R.string.connecting_server),""));
		if (FloatWindowManager.isServerConnected()){
			FloatWindowManager.addComment(new Comment(context.getString(R.string.connect_server_success),""));
		}

		backHome.setOnClickListener(new OpenLiveClickListener(this,context));

		showContent.setOnClickListener(new ChatToggleClickListener(this));

		closeLive.setOnClickListener(new LiveEventClickListener(this,context));

		// Schedules the first edge slide 2.5 s after creation; the slide itself then waits its own
		// 1 s start delay, and setParams has run by that time.
		icon.postDelayed(new AutoHideTask(this),2500);


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true in every case so that this view keeps receiving the rest of each gesture.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				icon.setImageResource(R.drawable.barrage_icon_press);
				// Stops any pending or running edge slide so it cannot fight the drag.
				if (slideAnimator != null) {
					slideAnimator.cancel();
				}
				// Undoes the content scroll left by a finished slide so the whole bar shows while
				// it is held.
				if (getScrollX() != 0) {
					scrollTo(0, 0);
				}
				// Finger offset inside the bar; updatePosition subtracts it so the bar does not
				// jump under the finger.
				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				downRawX = event.getRawX();
				// Raw screen y is shifted up by the status bar height so that it matches the y
				// used for the window position.
				downRawY = event.getRawY() - getStatusBarHeight();
				currentRawX = event.getRawX();
				currentRawY = event.getRawY() - getStatusBarHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				currentRawX = event.getRawX();
				currentRawY = event.getRawY() - getStatusBarHeight();
				updatePosition();
				break;
			case MotionEvent.ACTION_UP:
				icon.setImageResource(R.drawable.barrage_icon);
				// A release counts as a tap only if the finger ended right of and below its start,
				// by less than half the bar's width and height. With a width of 100 and a press at
				// x = 200: a release at 230 toggles, while 250 or 190 does not.
				if (currentRawX < (downRawX + getWidth() / 2) && currentRawX >= downRawX &&
						currentRawY < (getHeight() / 2 + downRawY) && currentRawY >= downRawY) {
					toggleContent();
				}
				// Every release, whether a tap or a drag, ends with a slide to the nearer edge.
				slideToEdge();
				break;
			default:
				break;
		}
		return true;
	}

	/**隐藏到两边
	 */
	final void slideToEdge() {
		// Skips the slide while the extra panel is open, so the expanded bar stays where it is.
		if (!rightView.isShown()) {
			// Rotations 0/2 and 1/3 share an orientation, so a different parity means width and
			// height have swapped.
			if (FloatWindowManager.getRotation(getContext()) % 2 != lastRotation % 2) { // 横竖屏切换过
				int tmp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = tmp;
			}
			lastRotation = FloatWindowManager.getRotation(getContext());
			Log.v("MotionEvent.ACTION_UP", "x:" + layoutParams.x + "screenWidth:" + screenWidth + " screenWidth/2" + screenWidth / 2 + "scroll:" + (0 - getWidth() / 2));
			// Picks the nearer edge by comparing the bar's left x with the screen midpoint; on a
			// 1080-wide screen, x = 500 goes left and x = 540 goes right.
			if (layoutParams.x < screenWidth / 2) {   //左侧
				// Animates x from its current value to minus half the bar width; the end listener
				// then scrolls the content by half the width as well.
				slideAnimator = ValueAnimator.ofInt(layoutParams.x, 0 - getWidth() / 2);
				slideAnimator.addUpdateListener(new LeftSlideUpdateListener(this));
				// A 500 ms slide after a 1 s pause, so the bar stays briefly where it was
				// released.
				slideAnimator.setDuration(500);
				slideAnimator.setStartDelay(1000);
				slideAnimator.addListener(new LeftSlideEndListener(this));
				slideAnimator.start();
			} else {  //右侧
				// The target is half the bar width past the right edge; a 1080-wide screen and a
				// 100-wide bar give x = 1130.
				slideAnimator = ValueAnimator.ofInt(layoutParams.x, screenWidth + getWidth() / 2);
				slideAnimator.addUpdateListener(new RightSlideUpdateListener(this));
				slideAnimator.setDuration(500);
				slideAnimator.setStartDelay(1000);
				slideAnimator.addListener(new RightSlideEndListener(this));
				slideAnimator.start();
			}
		}
	}

	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * 更新小浮窗的位置
	 */
	private void updatePosition() {
		// The new top-left is the finger position minus the in-bar offset captured on ACTION_DOWN.
		layoutParams.x = (int) (currentRawX - touchOffsetX);
		layoutParams.y = (int) (currentRawY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 切换内容窗口的显示与隐藏
	 */
	private void toggleContent() {
		// Toggles on actual visibility, which is the same test slideToEdge uses before sliding.
		if (rightView.isShown()) {
			rightView.setVisibility(View.GONE);
		} else {
			rightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 打开评论视图
	 */
	private void showCommentWindow() {
		FloatWindowManager.showCommentWindow(getContext());
	}

	/**
	 * 移除评论悬浮窗口
	 */
	private void hideCommentWindow() {
		FloatWindowManager.removeCommentWindow(getContext());
	}

	final void hideComments() {
		FloatWindowManager.hideCommentView();
	}

	final void showComments() {
		FloatWindowManager.showCommentView();
	}

	final boolean isCommentShown() {
		return FloatWindowManager.isCommentShowing();
	}

	/**
	 * 用于获取状态栏的高度。
	 *
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means not resolved yet. If the lookup fails, the value stays zero, it is tried
		// again on the next call, and callers subtract nothing.
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal status bar dimension id by reflection, then
				// resolves it to pixels through this view's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
