package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;
import com.lanvelor.platform.hahaliverec.util.ClearButtonHelper;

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
        if(HGRecApplication.getUser() != null) {
            obtainxiaodian = bean.getData().getXiaodian() - HGRecApplication.getUser().getXiaodian();
        }

        activity.xiaodianView.setText(ClearButtonHelper.format(obtainxiaodian));
        HGRecApplication.getUser().setXiaodian(bean.getData().getXiaodian());
    }

    @Override
    public void onFailure(String errorMessage) {
        activity.xiaodianView.setText(ClearButtonHelper.format(HGRecApplication.getUser().getXiaodian()));
    }
}
