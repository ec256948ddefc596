/*
 * Fills the push-end screen's xiaodian view from freshly loaded user info, then updates the cached
 * current user so that the next comparison starts from the new total.
 */
package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;
import com.lanvelor.platform.hahaliverec.util.UiUtils;

import tutu.HttpCallback;

class UserInfoCallback implements HttpCallback {

    final LivePushEndActivity activity;

    UserInfoCallback(LivePushEndActivity host) {
        this.activity = host;
    }

    @Override
    public void onSuccess(BaseBean result) {
        UserInfoBean bean = (UserInfoBean) result;
        int obtainxiaodian = 0;
        if(HGRecApplication.getCurrentUser() != null) {
            // Shows the gain, not the total: for example, a cached 120 and a server value of 150
            // give 30; with no cached user the gain stays 0.
            obtainxiaodian = bean.getData().getXiaodian() - HGRecApplication.getCurrentUser().getXiaodian();
        }

        activity.xiaodianView.setText(UiUtils.formatCount(obtainxiaodian));
        if(HGRecApplication.getCurrentUser() != null) {
            // The cache is updated only after the difference is taken; doing it first would always
            // show 0.
            HGRecApplication.getCurrentUser().setXiaodian(bean.getData().getXiaodian());
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        // On failure the cached total is shown instead of a gain, and the view is left unchanged
        // when there is no cached user.
        if(HGRecApplication.getCurrentUser() != null) {
            activity.xiaodianView.setText(UiUtils.formatCount(HGRecApplication.getCurrentUser().getXiaodian()));
        }
    }
}
