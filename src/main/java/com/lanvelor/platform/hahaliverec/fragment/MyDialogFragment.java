/*
 * Modal loading box shown during login: a dialog with no title whose message text is set to the
 * login-in-progress label, and which a touch outside the box does not close.
 */
package com.lanvelor.platform.hahaliverec.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;

/**
 * 登录时的加载框
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_dialog, container, false);
        TextView messageText = (TextView) view.findViewById(R.id.tv_message);
        messageText.setText("登录中...");
        // getDialog() is non-null only when the fragment is shown as a dialog; added as an
        // embedded fragment, it returns null here.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }
}
