/*
 * Clears an EditText when a touch ends over its right-hand compound drawable, the clear icon set
 * by ClearIconWatcher.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 文本按钮，点击X清空文本内容
 *
 */
final class ClearTextTouchListener implements View.OnTouchListener {
	
	final EditText editText;
	
	ClearTextTouchListener(EditText editText) {
		this.editText = editText;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        if (editText.getCompoundDrawables()[2] != null) {
          // The tap zone spans 2.5 icon widths from the right edge: a 400 px wide field with a 32
          // px icon accepts x >= 320.
          if (event.getX() >= editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width() * 2.5) {
            editText.getText().clear();
            // Returning true consumes this touch; all other touches return false and reach the
            // EditText's own handling.
            return true;
          }
        }
      }    
      return false;
    }
}
