/*
 * Receives the live category list for OptionDetailActivity, stores it on the activity, and hands
 * it to the fragment together with the activity's classId.
 */
package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;

import tutu.HttpCallback;

/**
 * HTTP callback for live category response in OptionDetailActivity.
 */
class LiveCategoryCallback implements HttpCallback {

    final OptionDetailActivity activity;
    /**
     * Set per request; when true, the saved category selection is restored before the fragment is
     * updated.
     */
    final boolean restoreSelection;

    LiveCategoryCallback(OptionDetailActivity activity, boolean restoreSelection) {
        this.activity = activity;
        this.restoreSelection = restoreSelection;
    }

    @Override
    public void onSuccess(BaseBean result) {
        // The cast assumes a LiveCategoryBean; a different result type throws ClassCastException.
        LiveCategoryBean bean = (LiveCategoryBean) result;
        activity.categoryList = bean.getData();
        if (restoreSelection) {
            // Runs before setCategories, so any change it makes to categoryList or classId is what
            // the fragment receives.
            activity.restoreCategorySelection();
        }
        activity.fragment.setCategories(activity.categoryList, activity.classId);
    }

    /**
     * Failure is ignored: categoryList keeps its earlier value and the fragment is not updated.
     */
    @Override
    public void onFailure(String error) {
    }
}
