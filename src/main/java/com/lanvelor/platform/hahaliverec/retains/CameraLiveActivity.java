/*
 * Runs a full-screen camera live broadcast. onCreate registers for EventBus events, asks for the
 * room address, binds the views and builds a UEasyStreaming pusher from the pushUrl and quality
 * intent extras. When the room address arrives, the activity enters the room and starts a
 * heartbeat timer; EventBus subscribers then feed chat, room-entry results and audience counts
 * into the views. The push button starts a thread to begin pushing, or asks before stopping.
 * PublishHandler runs start, stop and speed messages on the main looper. Stopping, or a push
 * error, opens the end page with the audience count and duration in seconds.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.activity.CaptureConfig;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LivePushEndActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.http.VolleyBase;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.NetworkUtil;
import com.lanvelor.platform.hahaliverec.widget.CommentReceiverView;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;
import com.selvalio.live.UEasyStreaming;
import com.selvalio.live.UStreamingProfile;
import com.selvalio.live.widget.UAspectFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.AccountPresenter;
import tutu.AccountPresenterImpl;
import tutu.CommentAdapter;
import tutu.LiveControllerImpl;
import tutu.LiveOverlay;
import tutu.PresentEvent;
import tutu.PlayUrlEvent;
import tutu.ResultEvent;
import tutu.RoomAddress;
import tutu.RoomEvent;
import tutu.StreamConfig;
import tutu.StreamStats;
import tutu.ValueHolder;

public class CameraLiveActivity extends AppCompatActivity implements View.OnClickListener, UEasyStreaming.UStreamingStateListener {

    /**
     * PublishHandler.handleMessage calls startPush for this code.
     */
    public static final int MSG_START_PUSH = 1;  //开始推流
    /**
     * PublishHandler.handleMessage calls stopPush for this code.
     */
    public static final int MSG_STOP_PUSH = 2;  //停止推流
    public static final int MSG_RETRY = 3;
    private static final String TAG = "PublishVideo"; // 测试log使用
    String defaultHost = "publish3.cdn.selvalio.com.cn";// 推流domain
    UEasyStreaming streaming;
    CaptureConfig captureConfig;                          // 采集配置
    UAspectFrameLayout previewContainer;                  // UCloud提供的预览视图
    private CommentReceiverView commentView;              // 显示评论内容
    /**
     * Set to true as soon as the push button starts StartPushThread. stopPush does not clear it,
     * so after the first start both the push button and Back go to the stop dialog.
     */
    boolean pushing = false;                              // 推流状态
    private AccountPresenter accountPresenter;
    private UStreamingProfile streamProfile;              // UCloud流媒体简介
    /**
     * Created in initLive before the views and the streamer, so streamer callbacks that post speed
     * messages always have a handler.
     */
    PublishHandler messageHandler; // 消息处理handler
    private ImageButton exitButton; //退出按钮
    private ImageButton switchCameraButton; //切换相机按钮
    private ImageButton flashButton; //闪光灯控制按钮
    private ImageButton beautyButton; //美颜按钮
    Button pushButton; //开始/关闭推流
    private TextView viewerCountView;      // 在线观众数量
    private TextView networkSpeedView; //网络速度
    private RoomAddress roomAddress; // 房间地址服务器
    LiveOverlay liveRoom;
    CountDownTimer heartbeatTimer;    // 心跳计时器
    String pushUrl; //推流地址
    private APIRequest apiRequest;
    private String quality; //清晰度
    private int bitrate; //比特率
    private boolean flashOn = false;
    private boolean beautyOn = false;
    boolean ready = true;
    /**
     * True only until the first startPush. That first call starts recording; every later call asks
     * the server for a new push address instead.
     */
    private boolean firstPush = true;           //用来启动服务器端录像的第一次推流标志位
    private int fhdBitrate = 1200;
    /**
     * Message.what for speed updates; its value differs from MSG_START_PUSH and MSG_STOP_PUSH, so
     * the handler can tell them apart.
     */
    private int MSG_NETWORK_SPEED = 1110;       //网络速率消息标志
    /**
     * Sent in arg2 so the handler knows arg1 is in KB/s rather than B/s.
     */
    private int KB_SPEED_FLAG = 1929;           //判断网络速率接收的标志位的
    private int B_SPEED_FLAG = 801;

    /**
     * Updated by both the audience event and the stream statistics event; openEndPage passes the
     * latest value to the end page.
     */
    private int audienceCount = 0;    // 观众总数
    /**
     * Both times are in whole seconds (milliseconds / 1000), so the duration sent to the end page
     * is endTime - startTime in seconds.
     */
    private long startTime = 0;   // 推流开始时间
    private long endTime = 0; //推流结束时间

    /*UCloud视频推流*/
    //清晰度
    private final int defaultMode = 1;
    private final int altMode = 2;
    private final int initialMode = defaultMode;

    /*Activity生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar must be removed before setContentView runs, and requestWindowFeature is
        // only allowed before content is added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration comes before loadRoomAddress, so this activity is already subscribed when
        // the RoomEvent for that request is posted.
        EventBus.getDefault().register(this);
        apiRequest = APIRequestFactory.newRequest(this);
        VolleyBase.initQueue(this);
        accountPresenter = new AccountPresenterImpl(getApplicationContext());
        // The result comes back as a RoomEvent, which onGetRoomLbs handles.
        accountPresenter.loadRoomAddress(HGRecApplication.getCurrentUser().getUser_id());

        // The layout has to be set before initLive, because initViews and initStreamConfig look up
        // views in it.
        setContentView(R.layout.live_layout_live_room_view);    // 设置镜头布局
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        initLive();
    }

    private void initLive() {
        // Bound to the main looper, so handleMessage can update TextViews even when a message is
        // sent from another thread.
        messageHandler = new PublishHandler(getMainLooper());
        // The views are bound first because initStreamConfig uses previewContainer.
        initViews();
        initStreamConfig();
    }

    /*EventBus*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomLbs(RoomEvent event) {
        // A null room means the lookup failed: the user sees a toast and a failure line in the
        // comment list, and no room is entered.
        if (null == event.room) {
            Toast.makeText(this, "获取房间登录地址失败", Toast.LENGTH_SHORT).show();
            commentView.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        } else {
            roomAddress = event.room;
            // The address is also stored on the application, so other components can reach the
            // current room.
            HGRecApplication.setRoom(roomAddress);
            Toast.makeText(this, "获取房间登录地址成功", Toast.LENGTH_SHORT).show();

            Log.d("test", roomAddress + "");

            //直接进入房间
            enterRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPlayAddress(PlayUrlEvent event) {
        if (!event.playUrl.equals("")) {
        }
    }

    //进入房间
    private void enterRoom() {
        Log.d("test", "已经进入房间");

        // Starts the live session with the current user's id and token. onGetEnterRoom later
        // reports whether entry succeeded and calls queryStatus on this same object.
        liveRoom = new LiveControllerImpl(getApplicationContext());
        liveRoom.startLive(0, HGRecApplication.getCurrentUser().getUser_id(), 0, HGRecApplication.getSettings().token);

        // The heartbeat countdown lasts one minute and ticks every HEARTBEAT_INTERVAL_MS.
        // onDestroy cancels it.
        int heartbeatInterval = 1 * 60 * 1000;
        //发送心跳
        heartbeatTimer = new HeartbeatTimer(this, heartbeatInterval, TcpConstants.HEARTBEAT_INTERVAL_MS);
        heartbeatTimer.start();
    }

    /**
     * UCloud--视频流的设置
     */
    private void initStreamConfig() {
        // The preview ratio is height over width. For example, a 1280x720 capture gives 720 / 1280
        // = 0.5625.
        captureConfig = new CaptureConfig(this);
        previewContainer.removeAllViews();
        previewContainer.setAspectRatio(1.0f * captureConfig.getHeight() / captureConfig.getWidth());
        // Both extras are required. startStreaming calls methods on pushUrl and quality, so a
        // missing extra throws NullPointerException there.
        pushUrl = getIntent().getStringExtra("pushUrl");
        quality = getIntent().getStringExtra("quality");

        startStreaming();
    }

    /**
     * Splits pushUrl into host and stream path, maps the quality to a bitrate, builds the profile
     * and attaches the streamer's preview to previewContainer. Recording starts only later, in
     * startPush.
     */
    final void startStreaming() {

        //我自己将地址提取出来
        int pathStart = pushUrl.indexOf('/', 7);
        String host = pushUrl.substring(7, pathStart);
        String code = pushUrl.substring(pathStart + 1, pushUrl.length());

        Log.i("domain----------", host);
        Log.i("code-------------", code);

        Log.v("pushUrl", pushUrl);
        // BD maps to 400, HD to 800 and FHD to fhdBitrate (1200). Any other quality string keeps
        // this default of 400.
        bitrate = 400;  //比特率
        if (quality.equals("BD")) bitrate = 400;
        else if (quality.equals("HD")) bitrate = 800;
        else if (quality.equals("FHD")) bitrate = fhdBitrate;

        // 配置参数：推流地址
        UStreamingProfile.Stream stream = new UStreamingProfile.Stream(host, code);
        streamProfile = new UStreamingProfile.Builder()
                .setVideoCaptureWidth(captureConfig.getWidth())         //画面宽度
                .setVideoCaptureHeight(captureConfig.getHeight())       //画面高度
                .setVideoEncodingBitrate(bitrate)                   //比特率
                .setVideoEncodingFrameRate(captureConfig.getFrameRate()) //帧率
                .setAudioEncodingBitrate(128)                       //音频码率
                .setVideoCaptureOrientation(0) //方向
                .setStream(stream)                                  //设置推流地址
                .build();

        // UCloud事件处理对象
        streaming = new UEasyStreaming(this, captureConfig.getCameraId());
        // Registers this activity for onStateChanged, which handles speed, error and hint events.
        streaming.setStreamingStateListener(this);
        streaming.setAspectWithStreamingProfile(previewContainer, streamProfile);

        //自动聚焦
        streaming.autoFocus(new AutoFocusLogger(this));
    }

    /*初始化视图*/
    private void initViews() {
        previewContainer = (UAspectFrameLayout) findViewById(R.id.container);
        // 显示评论内容
        commentView = (CommentReceiverView) findViewById(R.id.commentRecevier);
        commentView.setAdapter(new CommentAdapter(this), CommentReceiverView.MODE_ACTIVITY);

        exitButton = (ImageButton) findViewById(R.id.img_btn_exit);
        switchCameraButton = (ImageButton) findViewById(R.id.img_btn_camera_transfer);
        flashButton = (ImageButton) findViewById(R.id.img_btn_flashlight);
        pushButton = (Button) findViewById(R.id.btn_change_push);
        viewerCountView = (TextView) findViewById(R.id.tvViewerNum);
        beautyButton = (ImageButton) findViewById(R.id.img_btn_meiyan);
        networkSpeedView = (TextView) findViewById(R.id.tvNetwork);

        exitButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);

        commentView.addComment(new Comment(getString(R.string.connecting_server), ""));
    }

    /*点击事件处理与事件分发*/
    @Override
    public void onClick(View v) {
        // Every handled button is matched by its view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.img_btn_camera_transfer:
                if (streaming != null) {
                    streaming.switchCamera();
                }
                break;

            case R.id.img_btn_exit:
                finish();
                break;

            case R.id.btn_change_push:
                // pushing is set right after the thread starts, so a second tap opens the stop
                // dialog instead of starting another thread.
                if (!pushing) {
                    new StartPushThread(this).start();
                    pushing = true;
                } else {
                    showStopDialog();
                }
                break;

            // 切换闪光灯
            case R.id.img_btn_flashlight:
                if (streaming != null) {
                    streaming.toggleFlashMode();
                }

                // The icon and the flag flip even when streaming is null, so they track taps
                // rather than the camera's actual flash state.
                if (flashOn) {
                    flashOn = false;
                    flashButton.setImageResource(R.drawable.selector_btn_no_flashlight);
                } else {
                    flashOn = true;
                    flashButton.setImageResource(R.drawable.selector_btn_have_flashlight);
                }
                break;

            //切换美颜效果
            case R.id.img_btn_meiyan:
                if (streaming != null) {
                    streaming.toggleFilter();
                }

                // Like the flash case, the beauty icon flips on each tap whether or not a filter
                // was toggled.
                if (beautyOn) {
                    beautyOn = false;
                    beautyButton.setImageResource(R.drawable.meiyan_close);
                } else {
                    beautyOn = true;
                    beautyButton.setImageResource(R.drawable.meizhuang);
                }
                break;
            default:
                break;
        }
    }

    /*onStateChanged*/
    @Override
    public void onStateChanged(int event, Object info) {
        // The event codes come from UEasyStreaming. Only the cases below act; the rest fall
        // through to default.
        switch (event) {
            case 267: // 网络状况不佳
                Log.e(TAG, "网络状况不太好.");

                // A poor-network event stops the push only when the device has no network at all;
                // a slow but connected network only gets logged.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    Toast.makeText(this, "检测到手机网络已断开", Toast.LENGTH_SHORT).show();
                    stopPush();
                }
                break;

            case 1010:
                //receive net speed
                long networkSpeed = Long.valueOf(info.toString());
                // Speeds above 1024 B/s are shown in KB/s using integer division; for example,
                // 5000 B/s becomes 5000 / 1024 = 4 KB/s. Speeds of 1024 or less stay in B/s.
                if (networkSpeed > 1024) {
                    Log.i(TAG, (networkSpeed / 1024) + "KB/s");
                    Message msg = new Message();
                    msg.what = MSG_NETWORK_SPEED;
                    msg.arg1 = (int) (networkSpeed / 1024);
                    msg.arg2 = KB_SPEED_FLAG;
                    messageHandler.sendMessage(msg);
                } else {
                    Log.i(TAG, networkSpeed + "B/s");
                    Message msg = new Message();
                    msg.what = MSG_NETWORK_SPEED;
                    msg.arg1 = (int) networkSpeed;
                    msg.arg2 = B_SPEED_FLAG;
                    messageHandler.sendMessage(msg);
                }


                break;

            // A prepare error stops the push, which also schedules the end page.
            case 906:  //准备错误
                Log.e(TAG, "prepare error, the publish stream id may be reuse, server error or network disconnect, try change one.");
                Toast.makeText(this, "the publish stream id may be reuse, server error or network disconnect, try change one.", Toast.LENGTH_LONG).show();
                stopPush();
                break;

            case 1000:
                if (streaming != null) {
                }
                break;

            case 907:
                Log.i(TAG, info.toString());
                break;

            case 1014:
                Log.e(TAG, "MEDIA_ERROR_CAMERA_PREVIEW:" + info.toString());
                break;

            // A push error records endTime and opens the end page directly, without calling
            // stopRecording first.
            case 1005: // 推流出错
                Log.e(TAG, "推流出错!");
                Toast.makeText(this, "推流出错", Toast.LENGTH_LONG).show();
                endTime = System.currentTimeMillis() / 1000;
                openEndPage();
                break;

            // Hint events show the text in info as a long toast.
            case 1009: // 提示信息
                Toast.makeText(this, info.toString(), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }

    /*EventBus*/
    /* 评论广播 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChat(StreamConfig cs) {
        // Every chat message becomes a line in the comment list, showing the nickname and the
        // message text.
        commentView.addComment(new Comment(cs.nickname, cs.message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPresent(PresentEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEnterRoom(ResultEvent event) {
        // On success, queryStatus is called on the liveRoom created in enterRoom, so this event is
        // expected only after enterRoom has run.
        if (event.success) {
            commentView.addComment(new Comment(getString(R.string.connect_server_success), ""));
            liveRoom.queryStatus();
        } else {
            commentView.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        }
    }

    /* 获取在线观众数量 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceChange(ValueHolder holder) {
        // A null holder is ignored, and the last known count is kept.
        if (holder != null) {
            audienceCount = holder.value;
            viewerCountView.setText(String.valueOf(audienceCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLiveCount(StreamStats streamStats) {
        Log.v("onGetLiveCount", "获得统计信息:" + streamStats.viewerCount);
        // This overwrites the count from onAudienceChange; whichever event arrives last decides
        // what the end page shows.
        audienceCount = streamStats.viewerCount;

        viewerCountView.setText(String.valueOf(audienceCount));
    }

    /*Activity生命周期*/
    @Override
    protected void onPause() {
        super.onPause();
        // Unlike onResume, this has no null check. streaming is assigned during onCreate, so it is
        // expected to exist here.
        streaming.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (streaming != null) {
            streaming.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops EventBus handlers from touching views while teardown runs.
        EventBus.getDefault().unregister(this);

        // stop heartbeat
        if (heartbeatTimer != null) {
            // Cancelling keeps heartbeats from running after the activity is gone.
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        if (liveRoom != null) {
            // liveRoom exists only if the room address arrived and enterRoom ran, hence the null
            // check.
            liveRoom.stopStream();
        }

        if (accountPresenter != null) {
            accountPresenter.release();
        }

        // Only pending MSG_START_PUSH messages are removed. Other queued messages, and the delayed
        // end-page runnable, stay in the handler.
        messageHandler.removeMessages(MSG_START_PUSH);
        streaming.onDestory();
    }

    /*请求推流地址*/
    private void requestPushUrl() {
        // PushUrlCallback receives the new address. The live mode comes from OptionActivity's
        // static field.
        apiRequest.getPushUrl(HGRecApplication.getSettings().token, OptionActivity.liveMode, 1, 1, new PushUrlCallback(this));
    }

    /**
     * 开始推流
     */
    public void startPush() {
        // The start time is taken before the null check, so it is recorded even when there is no
        // streamer.
        startTime = System.currentTimeMillis() / 1000;

        if (streaming != null) {
            //获取课程号和房间名并开始推流服务器，显示推流到服务器上
            String classId = String.valueOf(getIntent().getIntExtra("classId", 0));
            String name = getIntent().getStringExtra("room_name");

            /*开始调用录播服务器接口*/
            apiRequest.startPush(HGRecApplication.getSettings().token, classId, name, new EmptyStartPushCallback(this));

            //第一次，推流
            if (firstPush) {
                firstPush = false;
                // Recording starts only on the first push; the button becomes a stop button, and
                // the exit button is hidden so the page can't be left by it mid-broadcast.
                streaming.startRecording();
                pushButton.setText("停止直播");
                exitButton.setVisibility(View.INVISIBLE);
                pushButton.setBackgroundResource(R.drawable.selector_btn_stop_push);
            } else { //获取地址推流
                Toast.makeText(CameraLiveActivity.this, "重新获取推流地址中...", Toast.LENGTH_LONG).show();
                // Later starts don't call startRecording here; they request a fresh push address
                // first.
                requestPushUrl();
            }
        }
    }

    /**
     * 关闭推流
     */
    public void stopPush() {
        // endTime is set before the null check, so the duration is still defined when there is no
        // streamer.
        endTime = System.currentTimeMillis() / 1000;

        if (streaming != null) {
            // The UI returns to its start state, and the exit button becomes visible again.
            streaming.stopRecording();
            pushButton.setText("开始直播");
            exitButton.setVisibility(View.VISIBLE);
            pushButton.setBackgroundResource(R.drawable.selector_btn_start_push);

            // The end page opens 500 ms after stopRecording, through the main-looper handler.
            messageHandler.postDelayed(new OpenEndPageRunnable(this), 500);
        }
    }

    /**
     * 打开直播结束页
     */
    final void openEndPage() {
        Intent intent = new Intent(CameraLiveActivity.this, LivePushEndActivity.class);
        intent.putExtra("audience", audienceCount);
        // For example, a start at 1000 s and an end at 1090 s gives a duration of 90 seconds.
        intent.putExtra("duration", (endTime - startTime));
        intent.putExtra("pushType", "camera");
        intent.putExtra("orientation", "landscape");
        startActivity(intent);

        // Finishing means that going back from the end page does not return to this broadcast
        // screen.
        finish();
    }

    /*其他点击事件处理*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down. While pushing, it asks for confirmation instead of leaving.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (pushing)
                showStopDialog();
            else
                finish();

            // Returning true consumes Back, so the default finish from the superclass does not
            // also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showStopDialog() {
        // The dialog's confirm button uses StopLiveConfirmListener and its cancel button uses
        // DialogDismissListener; both get this activity and the dialog.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_dialog);
        TextView dialogMsg = (TextView) dialog.findView(R.id.dialog_message);
        TextView btnSure = (TextView) dialog.findView(R.id.btn_sure);
        TextView btnCancel = (TextView) dialog.findView(R.id.btn_cancel);

        dialogMsg.setText("确定结束直播?");
        btnSure.setOnClickListener(new StopLiveConfirmListener(this, dialog));
        btnCancel.setOnClickListener(new DialogDismissListener(this, dialog));
        // The 300 dp width is converted to pixels for the current screen density.
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }

    /**
     * Runs on the main looper and routes messages by what: start push, stop push, or a network
     * speed update.
     */
    class PublishHandler extends Handler {
        public PublishHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_PUSH) {       //开始推流
                startPush();
            } else if (msg.what == MSG_STOP_PUSH) {     //停止推流
                stopPush();
            } else if (msg.what == MSG_NETWORK_SPEED) { //显示网络速率
                // arg2 picks the unit label for arg1. A speed message with any other arg2 leaves
                // the text unchanged.
                if (msg.arg2 == KB_SPEED_FLAG) {
                    networkSpeedView.setText(msg.arg1 + "KB/s");
                } else if (msg.arg2 == B_SPEED_FLAG) {
                    networkSpeedView.setText(msg.arg1 + "B/s");
                }
            }
        }
    }

}
