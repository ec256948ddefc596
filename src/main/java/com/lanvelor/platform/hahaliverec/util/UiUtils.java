/*
 * Static UI helpers: a full-screen loading dialog, whole-string regex checks, wiring for an
 * EditText clear button, count and duration text, and 500 ms slide animations.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.lanvelor.platform.hahaliverec.R;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class UiUtils {
			
	public static Dialog createLoadingDialog(Context context) {
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);//创建自定义样式dialog
		loadingDialog.setContentView(
			LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null), //得到加载view
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT
			)
		);//设置布局 
		return loadingDialog;
	}
	
	public static boolean matchesPattern(String text, String regex){
		// Pattern.matches needs the whole text to match, so "abc1" fails "[a-z]+"; null and empty
		// text always give false.
		if (text != null && !TextUtils.isEmpty(text) && Pattern.matches(regex, text)) {
			return true;
		}
		return false;
	} 
	
	public static void bindClearButton(Context context, EditText editText, Drawable icon) {
		editText.setOnTouchListener(new ClearTextTouchListener(editText));
        // The watcher shows the icon while text is present and the touch listener clears the text
        // on a tap near it; clearing fires the watcher again, which removes the icon.
        editText.addTextChangedListener(new ClearIconWatcher(editText, icon));
	}
	
	public static String formatCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		} 
		
		// Examples: 9999 stays "9999", 20000 gives "2万", and 12345 gives "1.2万" through the
		// one-decimal format below.
		if (count % 10000 == 0) {
			return count / 10000 + "万";
		} 
		
		return new DecimalFormat("0.0").format((float)count / 10000) + "万";	
	}

	public static String formatDuration(int duration) {
		//小时
		long hours = duration / 3600;
		//分钟
		long minutes = (duration / 60) % 60;
		//秒
		long seconds = duration % 60;
		// Example: 3725 seconds gives "01:02:05"; hours are not wrapped, so 360000 gives
		// "100:00:00".
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	public static TranslateAnimation createShowAnimation() {
		//动画 y 位置保持不变
        TranslateAnimation showAnimation = new TranslateAnimation(
        	TranslateAnimation.RELATIVE_TO_SELF,
        	0.0f,
	        TranslateAnimation.RELATIVE_TO_SELF,
	        0.0f,
	        TranslateAnimation.RELATIVE_TO_SELF,
	        0.0f,
	        TranslateAnimation.RELATIVE_TO_SELF,
	        0.0f
        );
        // Start and end are zero on both axes, so the view stays in place for the 500 ms.
        showAnimation.setDuration(500);
        return showAnimation;
	}
    
	public static TranslateAnimation createHideAnimation() {
		//动画 y 位置向上移动自身高度
        TranslateAnimation hideAnimation = new TranslateAnimation(
    		TranslateAnimation.RELATIVE_TO_SELF, 
    		0.0f, 
    		TranslateAnimation.RELATIVE_TO_SELF, 
    		0.0f, 
    		TranslateAnimation.RELATIVE_TO_SELF,
    		0.0f, 
    		TranslateAnimation.RELATIVE_TO_SELF, 
    		-1.0f
        );    
        hideAnimation.setDuration(500);
        return hideAnimation;
	}
}
