/*
 * Hosts the live-assistant screen as one fragment container whose root is a LiveAssistantFragment,
 * with later fragments pushed over it on the back stack. From onCreate to onDestroy the activity
 * is subscribed to EventBus. It forwards chat messages, gift events and FinishEvents to whichever
 * DanmuFragment was last passed to showFragment. Until one has been passed, it drops them. The
 * back button and goBack pop one fragment at a time and finish the activity once the stack is
 * empty.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageButton;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.fragment.DanmuFragment;
import com.lanvelor.platform.hahaliverec.fragment.LiveAssistantFragment;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.FinishEvent;
import tutu.PresentEvent;
import tutu.StreamConfig;

public class LiveAssistantActivity extends FragmentActivity {
    private ImageButton backButton;
    private LiveAssistantFragment assistantFragment;
    private DanmuFragment danmuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_assistant);
        //注册事件接收
        EventBus.getDefault().register(this);
        initBackButton();
        assistantFragment = LiveAssistantFragment.newInstance("", "");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The root fragment is committed without addToBackStack, so it is never popped; with an
        // empty back stack goBack finishes the activity instead of leaving an empty container.
        transaction.replace(R.id.fragment_container, assistantFragment);
        transaction.commit();
    }

    private void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new LiveAssistantClickListener(this));
    }

    public void showFragment(Fragment fragment) {
        // The reference is kept so the event handlers below can push comments into the danmu list;
        // any other fragment type leaves the previous reference untouched.
        if (fragment instanceof DanmuFragment) {
            danmuFragment = (DanmuFragment) fragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected  void onDestroy(){
        super.onDestroy();
        //注销事件接收
        EventBus.getDefault().unregister(this);
    }

    //接收onChat消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onChat(StreamConfig info){
        Log.v("onChat", "Chat");
        // Chat events arriving before any DanmuFragment has been shown are discarded, not queued.
        if (danmuFragment!=null) {
            danmuFragment.showComment(new Comment( info.nickname, info.message));
        }
    }

    //接收onGetPresent消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onGetPresent(PresentEvent e){
        // A gift is shown as a comment with an empty message text plus the gift name and count.
        if(e != null && danmuFragment != null)
            this.danmuFragment.showComment(new Comment(e.nickname, "", e.giftName, e.giftCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onSocketNeedReconnect(FinishEvent event) {
        // A FinishEvent only refreshes the danmu fragment here; it does not close this activity.
        if (danmuFragment != null) {
            danmuFragment.refresh();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
