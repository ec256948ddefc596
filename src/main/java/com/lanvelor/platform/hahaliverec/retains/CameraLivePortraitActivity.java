/*
 * A portrait camera live-streaming screen. onCreate loads the user's room address and builds the
 * preview and a UEasyStreaming instance from the pushUrl and quality intent extras. EventBus
 * subscribers then react to room, chat and audience events. Start and stop requests travel as
 * messages through PushHandler on the main looper and reach startPushing and stopPushing.
 * onStateChanged turns streamer states into toasts, stops, end-page calls and network-rate
 * messages. The pushing, firstStart and firstTick flags, the streamer and roomClient, and the
 * startTime and endTime seconds are shared with the helper classes and with openPushEndPage.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.content.Intent;
import android.media.audiofx.AcousticEchoCanceler;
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
import tutu.PlayUrlEvent;
import tutu.PresentEvent;
import tutu.ResultEvent;
import tutu.RoomAddress;
import tutu.RoomEvent;
import tutu.StreamConfig;
import tutu.StreamStats;
import tutu.ValueHolder;

/**
 * Serves as the click listener for its own buttons and as the streamer's state listener, so both
 * callback paths work on the same fields below.
 */
public class CameraLivePortraitActivity extends AppCompatActivity implements View.OnClickListener, UEasyStreaming.UStreamingStateListener {

    private static final String TAG = "PublishVideo";
    private APIRequest apiRequest;
    String publishDomain = "publish3.cdn.selvalio.com.cn";
    UAspectFrameLayout previewContainer;
    private CommentReceiverView commentView;
    private ImageButton exitButton, cameraSwitchButton, flashlightButton, beautyButton;
    Button changePushButton;
    private TextView viewerNumText,networkText;

    /**
     * Created on the main looper in initPushComponents. Worker threads and onStateChanged post to
     * it so that view updates run on the main thread.
     */
    PushHandler messageHandler;
    /**
     * Set to true in onClick as soon as a start is requested, before startPushing actually runs.
     * It decides whether the push button and the Back key start a push or show the stop dialog.
     */
    boolean pushing = false;
    private boolean flashlightOn = false, beautyOn = false;
    CaptureConfig mCameraConfig;

    /**
     * These message codes are dispatched by PushHandler. They are public so that
     * PortraitStartPushThread can build its message.
     */
    public static final int MSG_START_PUSH = 1;
    public static final int MSG_STOP_PUSH = 2;
    public static final int MSG_RETRY_PUSH = 3;
    /**
     * Created in enterRoom and restarted by its own onFinish. onDestroy cancels it and clears the
     * field.
     */
    CountDownTimer heartbeatTimer;

    private int viewerCount = 0;
    /**
     * Both are Unix seconds. openPushEndPage sends endTime minus startTime as the duration.
     */
    private long startTime = 0;
    private long endTime = 0;
    private int fhdBitrate = 2000;

    private final int ORIENTATION_PORTRAIT = 1;
    private final int PUSH_MODE_CAMERA = 2;
    private final int CAPTURE_MODE = 2;
    /**
     * These are tags for the network-rate message and its unit, compared only inside PushHandler.
     * The message tag must differ from MSG_START_PUSH and MSG_STOP_PUSH, because those are tested
     * first.
     */
    private int MSG_NETWORK_STATS = 1110;
    private int ARG_KBPS = 1929;
    private int ARG_BPS = 801;

    private String quality;
    /**
     * Starts true, so PortraitHeartbeatTimer skips startStream on its first tick. The timer then
     * sets it to false for good.
     */
    boolean firstTick = true;
    /**
     * Only the first startPushing starts recording directly. Every later start asks the server for
     * a fresh push URL instead.
     */
    private boolean firstStart = true;

    private int videoBitrate;
    String pushUrl;

    /**
     * Assigned in startStreaming. Click handlers check it for null before calling it.
     */
    UEasyStreaming streamer;
    private UStreamingProfile streamingProfile;
    LiveOverlay roomClient;
    private RoomAddress roomAddress;

    private AccountPresenter userManager;


    /**
     * Dispatches on the clicked view's id. The exit button simply finishes the activity without
     * any end-page step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_exit:
                finish();
                break;
            // The icon follows flashlightOn, which flips on every tap even when there is no
            // streamer.
            case R.id.img_btn_flashlight:
                if (streamer != null) {
                    streamer.toggleFlashMode();
                }
                if (flashlightOn) {
                    flashlightOn = false;
                    flashlightButton.setImageResource(R.drawable.selector_btn_no_flashlight);
                } else {
                    flashlightOn = true;
                    flashlightButton.setImageResource(R.drawable.selector_btn_have_flashlight);
                }
                break;
            case R.id.img_btn_meiyan:
                if (streamer != null) {
                    streamer.toggleFilter();
                }
                if (beautyOn) {
                    beautyOn = false;
                    beautyButton.setImageResource(R.drawable.meiyan_close);
                } else {
                    beautyOn = true;
                    beautyButton.setImageResource(R.drawable.meizhuang);
                }
                break;
            // A start goes through PortraitStartPushThread and PushHandler, so startPushing runs
            // later on the main looper. Because pushing is set now, a second tap before then shows
            // the stop dialog instead.
            case R.id.btn_change_push:
                if (pushing) {
                    showStopDialog();
                } else {
                    new PortraitStartPushThread(this).start();
                    pushing = true;
                }
                break;
            case R.id.img_btn_camera_transfer:
                if (streamer != null) {
                    streamer.switchCamera();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reports device support only. startEchoCanceler can still fail for a given audio session.
     */
    public static boolean isEchoCancelerAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    private AcousticEchoCanceler echoCanceler;

    /**
     * Holds at most one canceler. It returns false if one already exists or if create returns null
     * for this session; otherwise it enables the effect and returns the enabled state the effect
     * reports.
     */
    public boolean startEchoCanceler(int audioSession) {
        if (echoCanceler != null) {
            return false;
        } else {
            echoCanceler = AcousticEchoCanceler.create(audioSession);
            if (echoCanceler == null) {
                return false;
            }
            echoCanceler.setEnabled(true);
            return echoCanceler.getEnabled();
        }
    }

    /**
     * Needs a canceler from startEchoCanceler. Without one it returns false; otherwise it returns
     * the state the effect reports after the change.
     */
    public boolean setEchoCancelerEnabled(boolean enabled) {
        if (echoCanceler == null) {
            return false;
        } else {
            echoCanceler.setEnabled(enabled);
            return echoCanceler.getEnabled();
        }
    }

    /**
     * Disables and releases the effect, then clears the field so that startEchoCanceler can create
     * a new one. Returns false if no canceler was held.
     */
    public boolean releaseEchoCanceler() {
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
            return true;
        } else {
            return false;
        }
    }

    // state codes as reported by UEasyStreaming
    @Override
    public void onStateChanged(final int state, Object info) {

        // Only the codes listed below take any action; every other state falls to the default and
        // is ignored.
        switch (state) {
            case 1000:
                if (streamer != null) {
                }
                break;

            // Shows the reason from the log line as a long toast, then stops the push, which also
            // schedules the end-page runnable.
            case 906:
                Log.e(TAG, "prepare error, the publish stream id may be reuse, server error or network disconnect, try change one.");
                Toast.makeText(CameraLivePortraitActivity.this,
                        "the publish stream id may be reuse, server error or network disconnect, try change one.",
                        Toast.LENGTH_LONG).show();

                stopPushing();
                break;
            case 907:
                Log.i(TAG, info.toString());
                break;
            // endTime is set before openPushEndPage so that the reported duration runs up to this
            // error.
            case 1005:
                Log.e(TAG, "推流出错!");
                Toast.makeText(CameraLivePortraitActivity.this, "推流出错", Toast.LENGTH_LONG).show();
                endTime = System.currentTimeMillis() / 1000;
                openPushEndPage();
                break;
            case 1014:
                Log.e(TAG, "MEDIA_ERROR_CAMERA_PREVIEW:" + info.toString());
                break;

            // Stops the push only when NetworkUtil finds no network at all. With a network
            // present, this state is just logged.
            case 267:
                Log.e(TAG, "网络状况不太好.");
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    Toast.makeText(this, "检测到手机网络已断开", Toast.LENGTH_SHORT).show();
                    stopPushing();
                }
                break;

            // info is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException. Values above 1024 are sent as whole KB, so 3000 becomes 2
            // KB/s; values of 1024 or less stay in bytes, such as 1024 B/s. PushHandler writes the
            // text on the main looper.
            case 1010:
                long datas = Long.valueOf(info.toString());
                if (datas > 1024) {
                    Log.i(TAG, datas / 1024 + "KB/s");
                    Message msg = new Message();
                    msg.what = MSG_NETWORK_STATS;
                    msg.arg1 = (int)(datas / 1024);
                    msg.arg2 = ARG_KBPS;
                    messageHandler.sendMessage(msg);
                } else {
                    Log.i(TAG, datas + "B/s");
                    Message msg = new Message();
                    msg.what = MSG_NETWORK_STATS;
                    msg.arg1 = (int)datas;
                    msg.arg2 = ARG_BPS;
                    messageHandler.sendMessage(msg);
                }
                break;
            case 1009:
                Toast.makeText(CameraLivePortraitActivity.this, info.toString(), Toast.LENGTH_LONG).show();

                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws an
        // AndroidRuntimeException if the content view is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置是否有标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers the @Subscribe methods below. onDestroy unregisters them.
        EventBus.getDefault().register(this);
        apiRequest = APIRequestFactory.newRequest(this);
        VolleyBase.initQueue(this);
        userManager = new AccountPresenterImpl(getApplicationContext());
        // HGRecApplication.getCurrentUser() must be non-null at this point.
        userManager.loadRoomAddress(HGRecApplication.getCurrentUser().getUser_id());
        setContentView(R.layout.activity_camera_live_portrait);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs after setContentView because initViews looks up views in that layout.
        initPushComponents();
    }

    private void initPushComponents() {
        // The handler exists before any view or streamer callback can post to it.
        messageHandler = new PushHandler(getMainLooper());
        initViews();
        // initPreview uses previewContainer from initViews, so these two calls must stay in this
        // order.
        initPreview();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomLbs(RoomEvent event) {
        // With no room, it shows a failure toast and comment. Otherwise it stores the room
        // globally through HGRecApplication.setRoom and calls enterRoom.
        if (event.room == null) {
            Toast.makeText(this, "获取房间登录地址失败", Toast.LENGTH_SHORT).show();
            commentView.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        } else {
            roomAddress = event.room;
            HGRecApplication.setRoom(roomAddress);
            Toast.makeText(this, "获取房间登录地址成功", Toast.LENGTH_SHORT).show();
            Log.d("test", roomAddress + "");
            enterRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPlayAddress(PlayUrlEvent event) {
        // Only the empty case is checked, and neither path changes the activity.
        if (event.playUrl.equals("")) {
            return;
        }
    }

    private void enterRoom() {
        Log.d("test","已经进入房间");
        // roomClient stays null until a room address arrives, which is why onDestroy checks it
        // before use.
        roomClient = new LiveControllerImpl(getApplicationContext());
        roomClient.startLive(0, HGRecApplication.getCurrentUser().getUser_id(), 0, HGRecApplication.getSettings().token);
        // Counts down 60000 ms, ticking every TcpConstants.HEARTBEAT_INTERVAL_MS. onFinish
        // restarts it, so it keeps ticking until onDestroy cancels it.
        heartbeatTimer = new PortraitHeartbeatTimer(this, 60000, TcpConstants.HEARTBEAT_INTERVAL_MS);
        heartbeatTimer.start();
    }

    private void initPreview() {
        mCameraConfig = new CaptureConfig(this);
        previewContainer.removeAllViews();
        // Casting the width to float makes this a float division. For example, 1280 and 720 give
        // about 1.78, whereas int division would give 1.
        previewContainer.setAspectRatio((float) mCameraConfig
                .getVideoWidth()
                / mCameraConfig.getVideoHeight());

        // startStreaming dereferences both extras, so the intent must carry both of them.
        pushUrl = getIntent().getStringExtra("pushUrl");
        quality = getIntent().getStringExtra("quality");

        startStreaming();
    }

    final void startStreaming() {
        int pathStart = pushUrl.indexOf('/', 7);
        String domain = pushUrl.substring(7, pathStart);
        String code = pushUrl.substring(pathStart + 1, pushUrl.length());
        Log.i("domain----------",domain);
        Log.i("code-------------",code);
        Log.v("pushUrl", pushUrl);

        // Any quality other than BD, HD or FHD keeps the default of 400. FHD uses fhdBitrate,
        // which is 2000.
        videoBitrate = 400;
        if (quality.equals("BD")) {
            videoBitrate = 400;
        } else if (quality.equals("HD")) {
            videoBitrate = 800;
        } else if (quality.equals("FHD")) {
            videoBitrate = fhdBitrate;
        }

        // The profile fixes capture size, video bitrate, frame rate, audio bitrate 128 and
        // portrait orientation. It targets the domain and code parsed above.
        UStreamingProfile.Stream stream = new UStreamingProfile.Stream(domain, code);
        streamingProfile = new UStreamingProfile.Builder()
                .setVideoCaptureWidth(mCameraConfig.getVideoWidth())
                .setVideoCaptureHeight(mCameraConfig.getVideoHeight())
                .setVideoEncodingBitrate(videoBitrate)
                .setVideoEncodingFrameRate(mCameraConfig.getFrameRate())
                .setAudioEncodingBitrate(128).setVideoCaptureOrientation(ORIENTATION_PORTRAIT)
                .setStream(stream).build();

        streamer = new UEasyStreaming(this,
                mCameraConfig.getEncodingType());
        // Routes streamer states to onStateChanged in this activity.
        streamer.setStreamingStateListener(this);
        streamer.setAspectWithStreamingProfile(previewContainer, streamingProfile);

        // Building the streamer does not start pushing. Recording begins only with startRecording
        // in startPushing, or in the URL callback.
        streamer.autoFocus(new PortraitAutoFocusLogger(this));
    }

    private void initViews() {
        previewContainer = (UAspectFrameLayout) findViewById(R.id.container);
        commentView = (CommentReceiverView) findViewById(R.id.commentRecevier);
        commentView.setAdapter(new CommentAdapter(this), CommentReceiverView.MODE_ACTIVITY);
        exitButton = (ImageButton) findViewById(R.id.img_btn_exit);
        cameraSwitchButton = (ImageButton) findViewById(R.id.img_btn_camera_transfer);
        flashlightButton = (ImageButton) findViewById(R.id.img_btn_flashlight);
        changePushButton = (Button) findViewById(R.id.btn_change_push);
        viewerNumText = (TextView) findViewById(R.id.tvViewerNum);
        beautyButton = (ImageButton) findViewById(R.id.img_btn_meiyan);
        networkText = (TextView) findViewById(R.id.tvNetwork);
        exitButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        changePushButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        // This first comment is shown while the room connection is made. onGetRoomLbs and
        // onGetEnterRoom add the outcome later.
        commentView.addComment(new Comment(getString(R.string.connecting_server), ""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChat(StreamConfig event) {
        // Each chat event appends the nickname and the message as one entry.
        commentView.addComment(new Comment(event.nickname, event.message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPresent(PresentEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEnterRoom(ResultEvent event) {
        // On success it calls roomClient.queryStatus, which relies on enterRoom having already
        // created roomClient.
        if (event.success) {
            commentView.addComment(new Comment(getString(R.string.connect_server_success), ""));
            roomClient.queryStatus();
        } else {
            commentView.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceChange(ValueHolder event) {
        // A null event is ignored, and the count shown stays unchanged.
        if (event != null) {
            viewerCount = event.value;
            viewerNumText.setText(String.valueOf(viewerCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLiveCount(StreamStats event) {
        Log.v("onGetLiveCount", "获得统计信息:" + event.viewerCount);
        // Both this method and onAudienceChange overwrite viewerCount. openPushEndPage sends that
        // value as the audience extra.
        viewerCount = event.viewerCount;
        viewerNumText.setText(String.valueOf(viewerCount));
    }

    /**
     * Passes the activity's pause on to the streamer. onResume below resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        streamer.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // streamer is null if startStreaming has not run.
        if (streamer != null) {
            streamer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops subscribers from updating views while the activity is being
        // torn down.
        EventBus.getDefault().unregister(this);
        // Cancelling matters because onFinish would otherwise restart the timer and keep calling
        // roomClient after destruction.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (roomClient != null) {
            roomClient.stopStream();
        }
        if (userManager != null) {
            userManager.release();
        }
        // Drops a queued start message so that startPushing cannot run after destruction.
        messageHandler.removeMessages(MSG_START_PUSH);
        streamer.onDestory();
    }

    /**
     * Sends the token, OptionActivity.liveMode, portrait orientation and camera push mode.
     * PortraitPushUrlCallback receives the reply.
     */
    private void requestPushUrl() {
        apiRequest.getPushUrl(HGRecApplication.getSettings().token, OptionActivity.liveMode, ORIENTATION_PORTRAIT, PUSH_MODE_CAMERA,
                new PortraitPushUrlCallback(this));
    }

    /**
     * Stamps startTime in seconds. If a streamer exists, it also reports the start to the server
     * with the classId extra (0 when absent) and the room_name extra.
     */
    public void startPushing() {
        startTime = System.currentTimeMillis() / 1000;
        if (streamer != null) {
            String classId = String.valueOf(getIntent().getIntExtra("classId", 0));
            String roomName = getIntent().getStringExtra("room_name");
            apiRequest.startPush(HGRecApplication.getSettings().token, classId,
                    roomName, new PortraitEmptyStartPushCallback(this));
            // The first start records on the existing streamer and switches the button to its stop
            // state. Any later start requests a new push URL instead of recording at once.
            if (firstStart) {
                firstStart = false;
                streamer.startRecording();
                changePushButton.setText("停止直播");
                exitButton.setVisibility(View.INVISIBLE);
                changePushButton.setBackgroundResource(R.drawable.selector_btn_stop_push);
            } else {
                Toast.makeText(this, "重新获取推流地址中...", Toast.LENGTH_LONG).show();
                requestPushUrl();
            }
        }
    }

    /**
     * Stamps endTime, stops recording and restores the start-state UI.
     */
    public void stopPushing() {
        endTime = System.currentTimeMillis() / 1000;
        if (streamer != null) {
            streamer.stopRecording();
            changePushButton.setText("开始直播");
            exitButton.setVisibility(View.VISIBLE);
            changePushButton.setBackgroundResource(R.drawable.selector_btn_start_push);
            // The 500 ms delay comes after stopRecording. The runnable then runs on the main
            // looper.
            messageHandler.postDelayed(new PortraitOpenEndPageRunnable(this), 500);
        }
    }

    final void openPushEndPage() {
        Intent intent = new Intent(CameraLivePortraitActivity.this,
                LivePushEndActivity.class);
        intent.putExtra("audience", viewerCount);
        // Duration is in seconds. For example, startTime 1000 and endTime 1090 give 90.
        intent.putExtra("duration", endTime - startTime);
        intent.putExtra("pushType", "camera");
        intent.putExtra("orientation", "portrait");
        startActivity(intent);
        // finish removes this screen, so Back from the end page does not come back here.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While pushing, Back shows the stop dialog instead of leaving. Returning true consumes
        // the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pushing) {
                showStopDialog();
            } else {
                CameraLivePortraitActivity.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showStopDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_dialog);
        TextView message = (TextView) dialog.findView(R.id.dialog_message);
        TextView confirm = (TextView) dialog.findView(R.id.btn_sure);
        TextView cancel = (TextView) dialog.findView(R.id.btn_cancel);
        message.setText("确定结束直播?");
        // Confirm and cancel each get their own listener, built with this activity and the dialog.
        confirm.setOnClickListener(new StopLiveClickListener(this, dialog));
        cancel.setOnClickListener(new DismissDialogClickListener(this, dialog));
        // The 300 dp width is converted to pixels for the current screen density.
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }


    /**
     * Runs on the looper it is given, which here is the main looper, so every branch may touch
     * views.
     */
    class PushHandler extends Handler {

        public PushHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_PUSH) {
                startPushing();
            } else if (msg.what == MSG_STOP_PUSH) {
                stopPushing();
            } else if (msg.what == MSG_NETWORK_STATS) {
                // arg2 picks the unit label and arg1 holds the value. Any other arg2 leaves the
                // text unchanged.
                if (msg.arg2 == ARG_KBPS) {
                    networkText.setText(msg.arg1 + "KB/s");
                } else if (msg.arg2 == ARG_BPS) {
                    networkText.setText(msg.arg1 + "B/s");
                }
            }
        }
    }


}
