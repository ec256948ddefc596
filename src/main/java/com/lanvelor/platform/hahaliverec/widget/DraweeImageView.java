/*
 * Adds nothing to SimpleDraweeView; its two constructors let it be built in code or inflated from
 * XML, and Fresco must be initialised first.
 */
package com.lanvelor.platform.hahaliverec.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 头像等网络图片控件 (Fresco SimpleDraweeView)
 */
public class DraweeImageView extends SimpleDraweeView {

    public DraweeImageView(Context context) {
        super(context);
    }

    public DraweeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
