/*
 * Dialog with no title bar and a transparent window background, so only the chosen layout draws.
 * showWithWidth sets the window width in pixels once the dialog is showing.
 */
package com.lanvelor.platform.hahaliverec.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用对话框: 无标题, 透明背景, 内容由布局决定
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, which is why this happens
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContentLayout(int layout) {
        setContentView(layout);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void showWithWidth(int px) {
        show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = px;
        getWindow().setAttributes(params);
    }
}
