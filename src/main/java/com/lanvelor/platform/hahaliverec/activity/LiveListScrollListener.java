package com.lanvelor.platform.hahaliverec.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView scroll listener that tracks whether the user is at the
 * bottom of the list, controlling auto-scroll and unread message visibility.
 */
class LiveListScrollListener extends RecyclerView.OnScrollListener {

    final ScreenLiveActivity activity;

    LiveListScrollListener(ScreenLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state sets scrolledUp, so a fling still in progress is not counted until
        // it stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The layout manager must be a LinearLayoutManager, or this cast throws.
            int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
            if (lastVisible < activity.chatAdapter.getItemCount() - 1) {
                activity.scrolledUp = true;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastVisibleItemPosition();
        // Reaching the last item on any scroll hides the unread button and clears scrolledUp at
        // once.
        if (lastVisible == activity.chatAdapter.getItemCount() - 1) {
            activity.unreadMessageButton.setVisibility(View.GONE);
            activity.scrolledUp = false;
        }
    }
}
