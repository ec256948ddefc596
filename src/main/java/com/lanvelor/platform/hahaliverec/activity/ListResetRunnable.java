package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

/**
 * Scrolls the chat list to the last item and hides the unread message button.
 */
class ListResetRunnable implements Runnable {

    final ScreenLiveActivity activity;

    ListResetRunnable(ScreenLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With an empty adapter this passes -1 as the position.
        activity.chatList.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
        activity.unreadMessageButton.setVisibility(View.GONE);
        // Clearing scrolledUp marks the user as back at the bottom.
        activity.scrolledUp = false;
    }
}
