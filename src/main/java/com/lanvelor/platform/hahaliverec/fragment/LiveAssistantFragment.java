/*
 * Entry page of the live assistant: a vertical layout with one full-width button, which asks the
 * host activity to show a fresh DanmuFragment when tapped. The two string parameters travel in the
 * fragment's arguments Bundle, so newInstance values survive the system recreating the fragment;
 * onCreate copies them back into fields.
 */
package com.lanvelor.platform.hahaliverec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvelor.platform.hahaliverec.activity.LiveAssistantActivity;

/**
 * 直播助手首页: 入口按钮打开弹幕页
 */
public class LiveAssistantFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public static LiveAssistantFragment newInstance(String param1, String param2) {
        LiveAssistantFragment fragment = new LiveAssistantFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the plain constructor instead of
        // newInstance, and the fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        Button danmuButton = new Button(getActivity());
        danmuButton.setText("弹幕助手");
        danmuButton.setOnClickListener(this);
        root.addView(danmuButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The host must be a LiveAssistantActivity, or the cast throws ClassCastException. Each tap
     * builds a new DanmuFragment, which starts with an empty comment list.
     */
    @Override
    public void onClick(View v) {
        ((LiveAssistantActivity) getActivity()).showFragment(new DanmuFragment());
    }
}
