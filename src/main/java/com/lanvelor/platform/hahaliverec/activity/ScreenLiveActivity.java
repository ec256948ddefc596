/*
 * Runs the on-screen side of a screen-capture live session: it shows the category, the audience
 * count and a chat list, and reacts to events delivered through EventBus. onCreate starts a
 * session only when the static isPushing flag is false, so a recreated instance reattaches to a
 * push already running. The socket-connected event sets the flag and triggers the server startPush
 * call. Chat, gift and room events append to ChatAdapter, and audience events update the counter.
 * While pushing, the close button, the back key and StatusRequest open a stop confirmation. A
 * disconnect clears the flag and opens LivePushEndActivity with the audience count and a clamped
 * duration.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.floatingwindow.FloatWindowService;
import com.lanvelor.platform.hahaliverec.fragment.ShareFragment;
import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.http.VolleyBase;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.NetworkUtil;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.ChatAdapter;
import tutu.LiveControllerImpl;
import tutu.LiveOverlay;
import tutu.PermissionEvent;
import tutu.PresentEvent;
import tutu.ReconnectEvent;
import tutu.ResultEvent;
import tutu.RoomEvent;
import tutu.ScreenCaptureEvent;
import tutu.FinishEvent;
import tutu.SocketEvent;
import tutu.StatusRequest;
import tutu.StreamConfig;
import tutu.StreamStats;
import tutu.ValueHolder;

public class ScreenLiveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static session fields are shared by every instance and survive recreation; startTime and
     * endTime supply the duration on the end page.
     */
    public static long startTime;
    public static long endTime;
    public static String pushUrl;
    /**
     * Once set, it suppresses the unstable-network toast on disconnect; onCreate resets it for
     * each new session.
     */
    public static boolean networkWarned = false;
    /**
     * Static, so the chosen height persists. initViews sets 600, 800 or 1200 for BD, HD or FHD,
     * and an absent or other quality keeps the last value, 800 at first.
     */
    public static int videoHeight = 800;
    /**
     * Guards onCreate against starting a second session. It also decides whether stop requests
     * show the confirm dialog and whether onDestroy stops the floating window service.
     */
    public static boolean isPushing = false;

    /**
     * Heights chosen by the quality extra in initViews.
     */
    private final int HD_HEIGHT = 800;
    private final int BD_HEIGHT = 600;
    private final int FHD_HEIGHT = 1200;
    private int isSelected;
    private String gameTitle;
    private TextView liveCategoryText;
    private RelativeLayout controllerPanel;
    private TextView audienceText;
    private Button shareButton;
    RecyclerView chatList;
    ChatAdapter chatAdapter;
    private ImageButton closeLiveButton;
    private TextView liveStateText;
    Button unreadMessageButton;
    private FrameLayout chatContainer;
    private LiveOverlay liveOverlay;
    public final String TAG = "ScreenLiveActivity";
    private LinearLayoutManager layoutManager;

    private APIRequest apiRequest;
    /**
     * Read by updateUnreadButton: when true, new messages show the unread button instead of
     * scrolling the list.
     */
    boolean scrolledUp = false;
    private int audienceCount = 0;
    private int lastVisiblePosition = 0;

    /**
     * Duration is clamped at zero: startTime 8000 and endTime 5000 give 0 rather than -3000. This
     * activity then finishes, so back does not return to it.
     */
    private void openPushEndPage(){
        Intent intent = new Intent(this,LivePushEndActivity.class);
        intent.putExtra("audience",audienceCount);
        long duration = endTime - startTime > 0 ? endTime - startTime : 0;
        intent.putExtra("duration",duration);
        intent.putExtra("pushType","screen");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_screen_live);
        initViews();
        setupWindow();

        // Skipped when a push is already running, for example after a configuration change, so a
        // session is not started twice.
        if(!isPushing){
            isPushing = true;
            networkWarned = false;
            // The floating window service is started only while the SDK is not ready.
            if(!HGRecApplication.isSdkReady())
                startService(new Intent(this,FloatWindowService.class));
            // The Handler is created in onCreate, so the runnable runs on the main thread after a
            // 500 ms delay.
            new Handler().postDelayed(new LiveEventPostRunnable(this),500);
        }
    }

    private void initViews() {
        controllerPanel = (RelativeLayout) findViewById(R.id.controller_panel);
        shareButton = (Button) findViewById(R.id.btnShare);
        chatList = (RecyclerView) findViewById(R.id.chatList);
        liveCategoryText = (TextView) findViewById(R.id.tv_live_category);
        audienceText = (TextView) findViewById(R.id.tvAudienceNum);
        chatContainer = (FrameLayout) findViewById(R.id.layout_recyclerview);
        unreadMessageButton = (Button) findViewById(R.id.btn_unrend_message);
        liveStateText = (TextView) findViewById(R.id.tv_live_state);
        closeLiveButton = (ImageButton) findViewById(R.id.btn_close_live);

        shareButton.setOnClickListener(this);
        unreadMessageButton.setOnClickListener(this);
        closeLiveButton.setOnClickListener(this);

        apiRequest = APIRequestFactory.newRequest(getApplicationContext());
        VolleyBase.initQueue(this);
        gameTitle = getIntent().getStringExtra("classTitle");
        liveCategoryText.setText(gameTitle);
        isSelected = getIntent().getIntExtra("isSelect",0);
        // BD, HD and FHD map to their heights; a null extra leaves the static videoHeight
        // unchanged.
        if(getIntent().getStringExtra("quality") != null){
            if(getIntent().getStringExtra("quality").equals("BD")){
                videoHeight = BD_HEIGHT;
            }else if(getIntent().getStringExtra("quality").equals("HD")){
                videoHeight = HD_HEIGHT;
            }else if(getIntent().getStringExtra("quality").equals("FHD")){
                videoHeight = FHD_HEIGHT;
            }
        }

        // Overwrites the static push URL with this launch's extra, which is null when the extra is
        // absent.
        pushUrl = getIntent().getStringExtra("pushUrl");
        chatAdapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        chatList.addOnScrollListener(new LiveListScrollListener(this));
    }

    /**
     * The classId extra is sent as a string, "0" when absent; nothing is sent while the
     * application settings are null.
     */
    private void startPush(){
        String classId = String.valueOf(getIntent().getIntExtra("classId",0));
        String roomTitle = getIntent().getStringExtra("room_name");
        if(HGRecApplication.getSettings() != null){
            apiRequest.startPush(HGRecApplication.getSettings().token,
                    classId,roomTitle,new ScreenLiveNoOpCallback(this));
        }
    }

    private void setupWindow(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupCrashHandler();
    }

    private void setupCrashHandler(){
        // Replaces the process-wide default handler with one bound to this activity; onDestroy
        // puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler(new ScreenLiveCrashHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtmpConnected(SocketEvent event){
        // Marks the session as pushing before telling the server it started.
        isPushing = true;
        startPush();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtmpDisconnected(PermissionEvent event){
        // No network gives the disconnected message, and a live network gives the unstable warning
        // only while networkWarned is false. Either way the session ends and the end page opens.
        if(!NetworkUtil.isNetworkAvailable(this)){
            Toast.makeText(this,"网络连接已断开", Toast.LENGTH_SHORT).show();
        }else if(!networkWarned){
            Toast.makeText(this,"网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
        }
        isPushing = false;
        openPushEndPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenUnknownError(ScreenCaptureEvent event){
        showHardwareError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callShowStopDialog(StatusRequest statusRequest){
        // Stop requests are ignored unless a push is running.
        if(isPushing){
            showStopConfirm();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pushStates",isPushing);
        outState.putString("gameTitle",gameTitle);
        outState.putInt("currentViewer",audienceCount);
        // Expects getComments to return an ArrayList; any other List type throws
        // ClassCastException here.
        outState.putParcelableArrayList("chatRecord", (ArrayList<Comment>) chatAdapter.getComments());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v(TAG,"onRestoreInstanceState");
        isPushing = savedInstanceState.getBoolean("pushStates");
        gameTitle = savedInstanceState.getString("gameTitle");
        audienceCount = savedInstanceState.getInt("currentViewer");
        audienceText.setText(String.valueOf(audienceCount));
        liveCategoryText.setText(gameTitle);
        // The controller panel, chat container and chat history are restored only when the saved
        // state says a push was running.
        if(isPushing&&controllerPanel!=null){
            controllerPanel.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.VISIBLE);
            chatAdapter.setComments(savedInstanceState.getParcelableArrayList("chatRecord"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A running push keeps the floating window service alive after this screen is destroyed.
        if(HGRecApplication.isSdkReady()&&!isPushing){
            stopService(new Intent(this,FloatWindowService.class));
        }
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Restores the previous handler only if the installed one still belongs to this instance,
        // so a newer instance's handler is not replaced.
        if(handler instanceof ScreenLiveCrashHandler && ((ScreenLiveCrashHandler) handler).activity == this){
            Thread.setDefaultUncaughtExceptionHandler(((ScreenLiveCrashHandler) handler).defaultHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnShare:
                ShareFragment.show(getSupportFragmentManager());
                break;
            case R.id.btn_unrend_message:
                // Posting to the list defers the runnable to a later pass of the UI thread's
                // message queue.
                chatList.post(new ListResetRunnable(this));
                break;
            case R.id.btn_close_live:
                if(isPushing)
                    showStopConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call, 300 dp wide converted to pixels; the confirm and cancel
     * listeners each receive this activity and the dialog.
     */
    private void showStopConfirm(){
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_dialog);
        TextView messageText = (TextView) dialog.findView(R.id.dialog_message);
        TextView sureText = (TextView) dialog.findView(R.id.btn_sure);
        TextView cancelText = (TextView) dialog.findView(R.id.btn_cancel);
        messageText.setText("是否停止游戏直播?");
        sureText.setOnClickListener(new ConfirmStopLiveClickListener(this,dialog));
        cancelText.setOnClickListener(new ScreenLiveDialogDismissClickListener(this,dialog));
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(),300.0F));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: while pushing it asks for confirmation, otherwise it closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isPushing)
                showStopConfirm();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Posts a reconnect request each time the screen returns while the SDK is ready.
        if(HGRecApplication.isSdkReady())
            EventBus.getDefault().post(new ReconnectEvent());
        // An empty category title, as when launched without a classTitle extra, closes the screen.
        if(TextUtils.isEmpty(liveCategoryText.getText().toString()))
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomLbs(RoomEvent event){
        if(event.room!= null&&chatAdapter!=null){
            Comment noticeComment = new Comment(ChatAdapter.ROOM_LBS_NOTICE);
            chatAdapter.addComment(noticeComment);
        }
    }

    private void updateUnreadButton() {
        // While the list is idle and the user has not scrolled up, it jumps to the newest item;
        // idle but scrolled up shows the unread button. While scrolling, the button shows when the
        // last visible position is before the last comment: with 10 comments and position 7
        // visible, 7 < 9 shows it.
        if(chatList.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
            if(!scrolledUp){
                chatList.scrollToPosition(chatAdapter.getItemCount() -1);
                scrolledUp = false;
            }else{
                unreadMessageButton.setVisibility(View.VISIBLE);
            }
        }else{
            lastVisiblePosition = ((LinearLayoutManager)chatList.getLayoutManager()).findLastVisibleItemPosition();
            if(lastVisiblePosition < chatAdapter.getComments().size() - 1){
                unreadMessageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChat(StreamConfig streamConfig){
        if(chatAdapter!=null){
            Comment comment = new Comment(streamConfig.nickname,streamConfig.message);
            chatAdapter.addComment(comment);
            updateUnreadButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEnterRoom(ResultEvent resultEvent){
        // A successful room entry adds an enter notice, creates the LiveControllerImpl on first
        // use and queries status. A failed entry adds a reconnect notice.
        if(resultEvent.success){
            if(chatAdapter!=null){
                Comment comment = new Comment(ChatAdapter.ENTER_ROOM_NOTICE);
                chatAdapter.addComment(comment);
            }

            if(liveOverlay==null)
                liveOverlay = new LiveControllerImpl(getApplicationContext());
            liveOverlay.queryStatus();
        }else{
            Comment comment = new Comment(ChatAdapter.RECONNECT_NOTICE);
            chatAdapter.addComment(comment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceChange(ValueHolder holder){
        // ValueHolder and StreamStats events both overwrite the same audience counter, so the
        // latest event wins.
        if(holder!=null){
            audienceCount = holder.value;
            audienceText.setText(String.valueOf(audienceCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLiveCount(StreamStats streamStats){
        audienceCount = streamStats.viewerCount;
        audienceText.setText(String.valueOf(audienceCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPresent(PresentEvent presentEvent){
        if(presentEvent!=null&&chatAdapter!=null){
            // A gift becomes a chat line with an empty message plus the gift name and count.
            chatAdapter.addComment(new Comment(presentEvent.nickname,"",presentEvent.giftName,presentEvent.giftCount));
            updateUnreadButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketNeedReconnect(FinishEvent finishEvent){
        Comment c = new Comment(ChatAdapter.RECONNECT_NOTICE);
        chatAdapter.addComment(c);
    }

    /**
     * Single-button tips dialog, 300 dp wide; its button listener receives both this activity and
     * the dialog.
     */
    private void showHardwareError(){
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_tips_dialog);
        TextView messageText = (TextView) dialog.findView(R.id.dialog_message);
        TextView sureText = (TextView) dialog.findView(R.id.btn_sure);
        messageText.setText(R.string.hardware_error);
        sureText.setText("确定");
        sureText.setOnClickListener(new DismissDialogFinishClickListener(this,dialog));
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(),300.0F));
    }
}
