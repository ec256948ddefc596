/*
 * Static logging front end over android.util.Log. Each level method checks its enable flag, then
 * picks a tag: in debug mode buildTag joins the optional tag with the caller's file, method and
 * line from getCallerElement; otherwise it uses the tag argument, or tagPrefix when no tag is
 * given. formatMessage puts tagPrefix before the message and before each of its lines. tagPrefix
 * is shared static state that setTagPrefix changes for every later call on any thread.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class HgtvLog {

	private static final String defaultTag = "HGTV";
	
	//调试开关常量
	public static final boolean debugEnabled = false;
	private static final boolean infoEnabled = true; //是否打印普通信息,有需要可以关闭
	private static final boolean warnEnabled = true; //是否打印警告信息,有需要可以关闭
	private static final boolean errorEnabled = true; //是否打印错误信息,有需要可以关闭

	private final static String incidentTag = "Called_Incident"; //事件日志使用的Tag
	
	private static final boolean traceEnabled = true; //是否显示调用栈
	
	private static String tagPrefix = "[HGTV-LIVE]"; //消息前缀，默认值
	
	/**
	 * 仅当本类的类名为SLog时才开启调试输出
	 * */
	private static final boolean simpleNameLogEnabled = "SLog".equals(HgtvLog.class.getSimpleName()); 
	
	/**
	 * 接入方打印的消息的前缀，用于Inlog标记等
	 * */
	public static void setTagPrefix(String prefix) {
		// The brackets are added here, so setTagPrefix("Rec") yields "[Rec]" as the message prefix
		// and as the default tag.
		tagPrefix = '[' + prefix + ']';
	}
	
	/**
	 * 打印调试信息
	 * @param message
	 */
	public static void debug(String message) {
		if (isDebugEnabled()) {
			Log.d(buildTag(getCallerElement(), null), formatMessage(message));
		}
	}
	
	/**
	 * 打印调试信息
	 * @param tag
	 * @param message
	 */
	public static void debug(String tag, String message) {
		if (isDebugEnabled()) {
			Log.d(buildTag(getCallerElement(), tag), formatMessage(message));
		}
	}
	
	/**
	 * 打印普通信息。如果isDebugEnabled==true,会显示调用栈，否则就普通打印，且message会添加tagPrefix前缀
	 * @param message
	 */
	public static void info(String message) {
		if (infoEnabled) {
			Log.i(
				isDebugEnabled()
					? buildTag(getCallerElement(), null)
					: TextUtils.isEmpty(tagPrefix) 		 //非调试下使用前缀作为Tag
						? defaultTag
						: tagPrefix,
					formatMessage(message)
			);
		}
	}
	
	/**
	 * @see {@link #info(String)}
	 * @param tag
	 * @param message
	 */
	public static void info(String tag, String message) {
		if (infoEnabled) {
			// Outside debug mode the caller's tag is used as given, and tagPrefix appears only in
			// the message.
			Log.i(
				isDebugEnabled() 
					? buildTag(getCallerElement(), tag)  
					: tag 
				, formatMessage(message)
			);
		}
	}
	
	/**
	 * 打印错误信息。如果isDebugEnabled==true,会显示调用栈，否则就普通打印，且message会添加tagPrefix前缀
	 * @param message
	 */
	public static void error(String message) {
		if (errorEnabled) {
			Log.e(
				isDebugEnabled() 
					? buildTag(getCallerElement(), null) 
					: TextUtils.isEmpty(tagPrefix) 
						? defaultTag 
						: tagPrefix
				, formatMessage(message)
			);
		}
	}
	
	/**
	 * @see {@link #error(String)}
	 * @param tag
	 * @param message
	 */
	public static void error(String tag, String message) {
		if (errorEnabled) {
			Log.e(
				isDebugEnabled() 
					? buildTag(getCallerElement(), tag) 
					: tag
				, formatMessage(message)
			);
		}
	}
	
	/**
	 * 打印警告信息。如果isDebugEnabled==true,会显示调用栈，否则就普通打印，且message会添加tagPrefix前缀
	 * @param message
	 */
	public static void warn(String message) {
		if (warnEnabled) {
			Log.w(
				isDebugEnabled() 
					? buildTag(getCallerElement(), null) 
					: TextUtils.isEmpty(tagPrefix) 
						? defaultTag 
						: tagPrefix
				, formatMessage(message)
			);
		}
	}
	
	/**
	 * @see {@link #warn(String)}
	 * @param tag
	 * @param message
	 */
	public static void warn(String tag, String message) {
		if (warnEnabled) {
			Log.w(
				isDebugEnabled() 
					? buildTag(getCallerElement(), tag) 
					: tag
				, formatMessage(message)
			);
		}
	}
	
	/**
	 * 只在debug下显示的Toast
	 * @param context
	 * @param message
	 */
	public static void toast(Context context, String message) {
		if (isDebugEnabled()) {
			if (context != null) {
				// A Toast needs a thread with a Looper, so off the main thread the request is
				// posted to a ToastHandler bound to the main Looper.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				} else {
					ToastHandler th = new ToastHandler(Looper.getMainLooper(), context, message);
					th.sendEmptyMessage(0);
				}
			}
			// Logged even when context is null, so the text is not lost.
			Log.i("toast", message);
		}
	}
	
	/**
	 * 事件/Incident的打印。
	 * <br>在debug==true 的情形下，会以incidentTag加调用栈为Tag，否则以incidentTag为Tag普通打印。
	 * @param message
	 */
	public static void logIncident(String message) {
		// Not gated by infoEnabled, so incident lines are logged under every flag setting.
		Log.i(
			isDebugEnabled() 
				? buildTag(getCallerElement(), incidentTag) 
				: incidentTag
			, formatMessage(message)
		);
	}
	
	/************************************************************************/
	/*                                  帮助方法                              */
	/************************************************************************/
	
	public static boolean isDebugEnabled() {
		// Compares the class's simple name with "SLog"; under the name HgtvLog this is false, so
		// debug output, toasts and caller-based tags stay off.
		return simpleNameLogEnabled;
	}
	
	private static String buildTag(StackTraceElement stack, String tag) {
		String result;
		if (stack == null) {
			result = tag + "[无栈信息]";
		} else {
			String fileName = stack.getFileName();
			result = String.format("%s[%s:%d]", 
				fileName.substring(0, fileName.lastIndexOf(".")), 
				stack.getMethodName(), 
				stack.getLineNumber()
			);
			if (!TextUtils.isEmpty(tag)) {
				result = tag + ">>" + result;
			}
		}
		return result;
	}
	
	private static StackTraceElement getCallerElement() {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Index 4 counts down past the frames of getStackTrace itself, getCallerElement and the
		// public logging method to that method's caller; it holds only while getCallerElement is
		// called directly from a public HgtvLog method.
		return stackTrace[4];
	}
	
	/**
	 * 为消息添加tagPrefix前缀，换行后同样补上前缀
	 * @param message 普通文本
	 */
	private static String formatMessage(String message) {
		if (message == null) {
			message = "null";
		} else {
			if (!TextUtils.isEmpty(tagPrefix)) {
				// Example: with prefix "[HGTV-LIVE]", "a\nb" becomes "[HGTV-LIVE]a\n[HGTV-LIVE]b"
				// once the return adds the leading prefix; null becomes "[HGTV-LIVE]null".
				message = message.replace("\n", "\n" + tagPrefix);
			}
		}
		
		return tagPrefix + message;
	}
	
}
