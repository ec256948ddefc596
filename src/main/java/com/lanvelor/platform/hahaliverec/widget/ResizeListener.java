package com.lanvelor.platform.hahaliverec.widget;

/**
 * 桌面评论窗的尺寸拖动回调; dx/dy 为拖动后窗口应有的宽和高 (像素)
 */
public interface ResizeListener {
    void onResize(int dx, int dy);

    void onResizeEnd(int dx, int dy);
}
