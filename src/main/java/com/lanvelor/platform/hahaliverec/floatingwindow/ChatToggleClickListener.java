/*
 * Click handler for the bar's chat button: it flips the comment window's visibility and keeps the
 * button's selected state and label in step with it.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.view.View;

// 开启关闭评论按钮点击
class ChatToggleClickListener implements View.OnClickListener {
    final FloatingBarWindow window;

    ChatToggleClickListener(FloatingBarWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // The branch follows the comment window's real on-screen state, so a missing or GONE
        // comment window counts as hidden and the show branch runs.
        if (!window.isCommentShown()) {
            window.showComments();
            window.showContent.setSelected(true);
            window.chatButtonText.setText("关闭聊天");
        } else {
            window.hideComments();
            window.showContent.setSelected(false);
            window.chatButtonText.setText("开启聊天");
        }
    }
}
