/*
 * Static holder for the two overlay windows, the draggable bar and the comment panel. Each is
 * created at most once, added to the system window manager, and removed again on request. The
 * bar's constructor opens the comment window and feeds it status comments. Most comment-window
 * methods check for null and then do nothing or return null or false. The layout parameter objects
 * are created once and kept after removal, so a window shown again reuses the last position and
 * size. The connection flag, audience count and comment limit are plain shared static fields.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.platform.hahaliverec.model.bean.Comment;

import java.util.List;

/**
 * 小浮动窗口管理类
 */

public class FloatWindowManager {

	/**
	 * 小浮动窗口
	 */
	private static FloatingBarWindow barWindow;
	//公屏窗口
	private static CommentWindow commentWindow;
	/**
	 * Cached on first use by getWindowManager; every later call reuses it whatever context is
	 * passed.
	 */
	private static WindowManager windowManager;
	/**
	 * Cached on first use by getActivityManager in the same way as the window manager.
	 */
	private static ActivityManager mActivityManager;

	// 服务器连接状态
	public static boolean serverConnected;
	// 观众人数
	public static int audienceCount;

	//评论公屏窗口参数
	private static WindowManager.LayoutParams commentLayoutParams;
	//浮动窗口参数
	private static WindowManager.LayoutParams barLayoutParams;

	/**
	 * The limit is kept here so it can be read later; setMaxComments also pushes it to the live
	 * comment window, if one exists.
	 */
	public static int maxComments = 1;

	/**
	 * 创建一个悬浮窗。初始位置为屏幕的左部中间位置。
	 */
	public static void showBarWindow(Context context) {
		// 获取WindowManager
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// This guard makes the call idempotent: a second call while the bar exists neither builds
		// nor adds another view.
		if (barWindow == null) {
			barWindow = new FloatingBarWindow(context);
			// The params outlive removeBarWindow, and the drag and slide code writes into this
			// same object, so a recreated bar reappears where the last one was left.
			if (barLayoutParams == null) {
				barLayoutParams = new WindowManager.LayoutParams();
				// TYPE_PHONE draws over other apps. NOT_FOCUSABLE leaves key input with the app
				// below, and NOT_TOUCH_MODAL lets touches outside the bar pass through to it.
				barLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				barLayoutParams.format = PixelFormat.RGBA_8888;
				barLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				barLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				// Width and height come from static fields that the FloatingBarWindow constructor
				// has just filled from its inflated layout, so the bar must be constructed before
				// this point.
				barLayoutParams.width = FloatingBarWindow.barWidth;
				barLayoutParams.height = FloatingBarWindow.barHeight;
				barLayoutParams.x = 0;
				// The bar starts at the left edge, half the screen height down; for example, a
				// 1920-pixel-tall display gives y = 960.
				barLayoutParams.y = screenHeight / 2;
			}
			// The bar keeps this same object and changes it in place while it is dragged and while
			// it slides.
			barWindow.setParams(barLayoutParams);
			windowManager.addView(barWindow, barLayoutParams);
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public static void removeBarWindow(Context context) {
		// The null check makes repeated removal harmless, and clearing the field lets
		// showBarWindow build a fresh bar.
		if (barWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(barWindow);
			barWindow = null;
		}
	}

	/**
	 * 创建一个评论悬浮窗。初始位置为屏幕的顶部中间位置。
	 */
	public static void showCommentWindow(Context context) {
		// 获取WindowManager
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (commentWindow == null) {
			commentWindow = new CommentWindow(context);
			if (commentLayoutParams == null) {
				commentLayoutParams = new WindowManager.LayoutParams();
				// Centres the panel horizontally: on a 1080-wide screen with a 600-wide panel, x =
				// 540 - 300 = 240.
				commentLayoutParams.x = screenWidth / 2 - CommentWindow.commentWidth / 2;
				commentLayoutParams.y = 50;
				commentLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				commentLayoutParams.format = PixelFormat.RGBA_8888;
				commentLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				commentLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				commentLayoutParams.width = CommentWindow.commentWidth;
				commentLayoutParams.height = CommentWindow.commentHeight;
			}
			commentWindow.setParams(commentLayoutParams);
			windowManager.addView(commentWindow, commentLayoutParams);
		}
	}
	//隐藏公屏窗口
	public static void hideCommentView() {
		if (commentWindow != null) {
			// GONE only hides the view; it stays attached, so showCommentView can bring it back
			// with its comments.
			commentWindow.setVisibility(View.GONE);
		}
	}
	//显示公屏窗口
	public static void showCommentView() {
		if (commentWindow != null) {
			commentWindow.setVisibility(View.VISIBLE);
		}
	}

	public static boolean isCommentShowing() {
		// isShown also requires the view to be attached and every ancestor to be visible, so a
		// GONE window reports false.
		return commentWindow != null ? commentWindow.isShown() : false;
	}

	/**
	 * 将评论悬浮窗从屏幕上移除。
	 */
	public static void removeCommentWindow(Context context) {
		if (commentWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(commentWindow);
			commentWindow = null;
		}
	}

	/**
	 * 是否有任何小悬浮窗显示
	 */
	public static boolean isAnyWindowShown() {
		// True while either window object exists, even when the comment window is only hidden.
		return (barWindow != null || commentWindow != null) ? true : false;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 *
	 * @param context 用于获取系统服务的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
	 *
	 * @param context 可传入应用程序上下文。
	 * @return ActivityManager的实例，用于获取手机正在运行的程序信息。
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	/**
	 * 重新初始化评论窗口大小
	 */
	public static void resizeCommentWindow(Context context, int w, int h) {
		WindowManager windowManager = getWindowManager(context);
		// Edits the shared params in place and pushes them to the window manager;
		// showCommentWindow must have run first so that the params and the window exist.
		commentLayoutParams.width = w;
		commentLayoutParams.height = h;
		windowManager.updateViewLayout(commentWindow, commentLayoutParams);
	}

	public static void setMaxComments(int max) {
		maxComments = max;
		if (commentWindow != null) {
			commentWindow.setMaxComments(max);
		}
	}

	/**
	 * 添加评论信息
	 */
	public static void addComment(Comment cmt) {
		if (commentWindow != null) {
			commentWindow.addComment(cmt);
		}
	}

	public static boolean isServerConnected() {
		return serverConnected;
	}

	public static void setServerConnected(boolean status) {
		serverConnected = status;
	}

	public static void setAudienceCount(int count) {
		audienceCount = count;
	}

	public static List<Comment> getComments() {
		// Returns null, not an empty list, when there is no comment window.
		return commentWindow != null ? commentWindow.getData() : null;
	}

	// 获取屏幕相对于自然方向的旋转角度。
	public static int getRotation(Context ctx) {
		// Asks the display directly on each call instead of using the cached manager. The result
		// is a Surface rotation constant from 0 to 3, and FloatingBarWindow uses its parity to
		// tell the two orientations apart.
		return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}

}
