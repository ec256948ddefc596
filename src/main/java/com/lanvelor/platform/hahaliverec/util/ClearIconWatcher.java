/*
 * Shows the clear icon on the right of an EditText while it holds text and removes it once the
 * text is empty; UiUtils.bindClearButton pairs it with ClearTextTouchListener, which clears the
 * text when that icon is tapped.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 监听文本输入框的内容，展示清空按钮
 *
 */
final class ClearIconWatcher implements TextWatcher {

	final EditText editText; 
	final Drawable clearIcon;
	
	ClearIconWatcher(EditText editText, Drawable clearIcon) {
		this.editText = editText;
		this.clearIcon = clearIcon;
	}
	
	//文本变化
	@Override
	public void afterTextChanged(Editable editable) {
		if (!TextUtils.isEmpty(editable.toString())) {
			// Intrinsic bounds give the icon its natural size, which ClearTextTouchListener reads
			// to size its tap zone.
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
		} else {
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
