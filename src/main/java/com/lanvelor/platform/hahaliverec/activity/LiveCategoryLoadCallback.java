/*
 * Fills SelectLiveActivity's category adapter from the server's category list and preselects the
 * position passed in the launching intent; a failed request only shows a toast.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;

import tutu.HttpCallback;

/**
 * HTTP callback for loading live category list.
 */
class LiveCategoryLoadCallback implements HttpCallback {

    final SelectLiveActivity activity;

    LiveCategoryLoadCallback(SelectLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {
        // The cast assumes the result is a LiveCategoryBean.
        LiveCategoryBean bean = (LiveCategoryBean) result;
        activity.categoryAdapter.setCategories(bean.getData());
        // The categories are set first, then the selection. If the intent has no "currentSelectId"
        // extra, the adapter receives -1.
        activity.categoryAdapter.setSelectedPosition(
                activity.getIntent().getIntExtra("currentSelectId", -1));
    }

    @Override
    public void onFailure(String error) {
        // The adapter is left as it was, so the list keeps any earlier contents.
        Toast.makeText(activity, R.string.get_live_category_fail, Toast.LENGTH_SHORT).show();
    }
}
