/*
 * Shows a title-less dialog, built entirely in code, with a "分享到" heading, one equal-width cell
 * per share target and a cancel line. Each target cell carries its SHARE_MEDIA as its view tag, so
 * the single onClick tells a target from cancel by the tag alone. For a target it builds the share
 * text and room link from the application's current user and room title and hands them to a
 * ShareAction, and every click then closes the dialog.
 */
package com.lanvelor.platform.hahaliverec.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板: 把主播的直播间(房间号, 直播标题)分享到微信好友 / 朋友圈 / QQ / QQ空间
 */
public class ShareFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "ShareFragment";
    /**
     * Filled as nickname, then the room title wrapped in 「」 or an empty string, then the user id
     * as the room number; e.g. nickname A, title T and id 7 give "A正在哈直播直播「T」, 房间号7, 快来看吧!".
     */
    static final String SHARE_TEXT = "%s正在哈直播直播%s, 房间号%d, 快来看吧!";
    static final String ROOM_URL = HgtvNetUri.HOST + "/room/";

    /**
     * Parallel to PLATFORMS: the loop indexes both arrays with the same i, so their order and
     * length must match.
     */
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    public static void show(FragmentManager manager) {
        new ShareFragment().show(manager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16dp is converted to pixels once and used for both the outer padding and each cell's top
        // and bottom padding.
        int padding = DensityUtil.dp2px(getActivity(), 16f);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setText("分享到");
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(getActivity());
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setTag(PLATFORMS[i]);
            item.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly, a quarter each for the four names.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);

        TextView cancel = new TextView(getActivity());
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        // No tag is set here, so onClick skips sharing and only dismisses.
        cancel.setOnClickListener(this);
        root.addView(cancel);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof SHARE_MEDIA) {
            // A user must be logged in: its nickname and id are read without a null check.
            UserInfoBean.UserBean user = HGRecApplication.getCurrentUser();
            String title = HGRecApplication.getRoomTitle();
            new ShareAction(getActivity())
                    .setPlatform((SHARE_MEDIA) v.getTag())
                    .withText(String.format(SHARE_TEXT, user.getNickname(),
                            TextUtils.isEmpty(title) ? "" : "「" + title + "」", user.getUser_id()))
                    .withTargetUrl(ROOM_URL + user.getUser_id())
                    .share();
        }
        // Runs for target and cancel clicks alike.
        dismiss();
    }
}
