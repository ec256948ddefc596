/*
 * Runs a camera live-broadcast screen. Camera video and microphone PCM both go into one FLV muxer:
 * the recording fragment feeds video, and a worker thread feeds audio through an audio encoder. A
 * RoomEvent from the account presenter starts a comment-server client and a heartbeat timer, and
 * later chat, gift, connection and viewer-count events are written into the comment list and
 * counter. Start, stop and bitrate messages arrive on a main-looper handler. Publishing is stopped
 * in onPause and onDestroy, and onDestroy also unregisters from EventBus, cancels the timer and
 * puts back the previous crash handler.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.http.VolleyBase;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.NetworkUtil;
import com.lanvelor.platform.hahaliverec.widget.CommentReceiverView;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import net.com.camerarecording.CameraRecordingProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.AccountPresenter;
import tutu.AccountPresenterImpl;
import tutu.CommentAdapter;
import tutu.FinishEvent;
import tutu.LiveControllerImpl;
import tutu.LiveOverlay;
import tutu.PresentEvent;
import tutu.ResultEvent;
import tutu.RoomAddress;
import tutu.RoomEvent;
import tutu.StreamConfig;
import tutu.StreamStats;
import tutu.ValueHolder;

/**
 * Every button on the screen uses this activity as its click listener, and onClick tells them
 * apart by view id.
 */
public class CameraPushActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PublishVideo";

    // 0:后置， 1:前置
    public static final int CAMERA_BACK = 0;
    /**
     * Also serves as the front-facing value in the camera toggle in onClick, so cameraFacing only
     * ever switches between 0 and 1.
     */
    public static final int DEFAULT_CAMERA_MODE = 1;

    private ImageButton exitButton, cameraSwitchButton, flashlightButton;
    private LinearLayout viewerCountLayout;
    Button pushButton;
    private TextView viewerNumText, networkText;
    private CommentReceiverView commentView;

    private APIRequest apiRequest;
    private RoomAddress roomInfo;
    LiveOverlay danmuClient;//弹幕
    /**
     * Created once, in connectDanmu, and cancelled and cleared in onDestroy.
     */
    CountDownTimer heartbeatTimer;

    private AccountPresenter accountPresenter;

    private String quality;

    /**
     * Taken from the layout's fragment in initCameraRecording and then used directly by the flash,
     * camera-switch and publish code.
     */
    private CameraRecordingProxy recordingProxy;
    private AcousticEchoCanceler echoCanceler;
    /**
     * Kept in thousands of bits per second and multiplied by 1000 when passed to the encoder;
     * bindViews sets it from the quality extra.
     */
    private int videoBitrate;
    /**
     * Decides whether the back key, the exit button and the push button ask for confirmation or
     * simply finish the screen.
     */
    boolean isStreaming = false;//是否正在直播
    private boolean flashOn = false;//flashlight
    private boolean beautyOn = true;//美颜
    private ImageButton beautyButton;

    boolean isReady = true;
    String pushUrl;

    Dialog startingDialog;

    private boolean isRetryEnabled = true;

    /**
     * Each of these three values becomes videoBitrate according to the quality extra, for example
     * HD gives 1000, which becomes 1,000,000 at the encoder.
     */
    private int FHD_BITRATE = 2000;//全高清画质码率
    private int HD_BITRATE = 1000;//高清画质码率
    private int BD_BITRATE = 800;//标清画质码率
    /**
     * The handler only formats a bitrate reading for messages with this what code; the two unit
     * codes are compared with msg.arg2 to pick the suffix.
     */
    private int STATS_MSG_WHAT = 1110;
    private int KBPS_UNIT_CODE = 1929;
    private int BPS_UNIT_CODE = 801;
    private int viewerCount = 0;//观众数量
    /**
     * Both times are in whole seconds since the epoch, and openPushEndPage turns their difference
     * into the duration extra.
     */
    private long startTimeSec = 0;//开始直播时间
    private long endTimeSec = 0;//结束直播时间

    private final int STATUS_OFFLINE = 1, STATUS_ONLINE = 2, STATUS_READY = 1;

    /**
     * Becomes true only after streamer.start succeeds, and guards the stopPublishing calls in
     * onPause and onDestroy.
     */
    private boolean isPublishing = false;
    /**
     * Opened by the audio loop on its worker thread and released by stopAudioCapture, which always
     * sets it back to null.
     */
    private AudioRecord audioRecord = null;
    /**
     * One muxer is shared by the video side (through recordingProxy) and the audio side (through
     * audioEncoder), and both are reused across start and stop.
     */
    private net.com.SrsFlvMuxer streamer;
    private net.com.AudioEncoder audioEncoder;
    private Thread audioThread = null;
    /**
     * Loop flag for runAudioCaptureLoop: setting it false, together with an interrupt, makes the
     * capture loop exit.
     */
    private boolean audioRunning = false;

    PushMessageHandler uiHandler;

    /**
     * The camera starts on the back side, which is the only side where the flash button works.
     */
    private int cameraFacing = CAMERA_BACK;// 0:后置， 1:前置
    boolean pushUrlReceived = false, isClosed = false;

    String statusMessage;

    /**
     * The muxer and encoder are built here, before onCreate, so the fields already exist when
     * initCameraRecording passes the muxer to the fragment; the encoder writes into that same
     * muxer.
     */
    public CameraPushActivity() {
        streamer = new net.com.SrsFlvMuxer(new PublishListener(this));
        audioEncoder = new net.com.AudioEncoder(streamer);
    }

    /**
     * 是否支持回声抑制
     */
    public static boolean isEchoCancelerAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * 开启回声抑制
     */
    public boolean enableEchoCanceler(int audioSession) {
        // Returns false if a canceler already exists, so a second call never creates another one;
        // releaseEchoCanceler must run first.
        if (echoCanceler != null) {
            return false;
        }
        // create can return null when the session cannot get a canceler, and the method then
        // reports false.
        echoCanceler = AcousticEchoCanceler.create(audioSession);
        if (echoCanceler == null) {
            return false;
        }
        echoCanceler.setEnabled(true);
        // Reads the state back instead of assuming setEnabled took effect.
        return echoCanceler.getEnabled();
    }

    /**
     * 设置回声抑制开关
     */
    public boolean setEchoCancelerEnabled(boolean isOpen) {
        if (echoCanceler == null) {
            return false;
        }
        echoCanceler.setEnabled(isOpen);
        return echoCanceler.getEnabled();
    }

    /**
     * 释放回声抑制
     */
    public boolean releaseEchoCanceler() {
        // Returns true only when there was a canceler to disable and release.
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
            return true;
        }
        return false;
    }

    /**
     * 当前系统是否为Jelly Bean或者更高
     */
    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this line must stay above
        // the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_camera_push);
        // Registration comes before the room-address request, so the RoomEvent subscriber is
        // already in place when the result is posted.
        EventBus.getDefault().register(this);
        apiRequest = APIRequestFactory.newRequest(this.getApplicationContext());
        VolleyBase.initQueue(this.getApplicationContext());//创建RequestQueue对象(网络请求队列)
        accountPresenter = new AccountPresenterImpl(this.getApplicationContext());
        // Without a current user no room lookup is made, and the comment client is therefore never
        // connected.
        if (HGRecApplication.getCurrentUser() != null) {
            accountPresenter.loadRoomAddress(HGRecApplication.getCurrentUser().getUser_id());
        }
        //  阻止系统熄屏操作
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化组件
        initComponents();
        //开启全局异常捕获监听
        setupCrashHandler();
    }

    private void initComponents() {
        // Bound to the main looper so that handleMessage can update views even when messages are
        // sent from other threads.
        uiHandler = new PushMessageHandler(this.getMainLooper());
        // bindViews must run before initCameraRecording, because it sets videoBitrate; in the
        // other order the encoder would get 0.
        bindViews();
        initCameraRecording();
    }

    private void setupCrashHandler() {
        // onDestroy restores the handler that was installed before this one.
        Thread.setDefaultUncaughtExceptionHandler(new CameraPushCrashHandler(this));//全局异常捕获
    }

    private void initCameraRecording() {
        recordingProxy = (CameraRecordingProxy) getFragmentManager().findFragmentById(R.id.camera_recording);
        //设置视频的码流和帧率
        recordingProxy.setEncodeParams(videoBitrate * 1000, 20);
        recordingProxy.setSrsFlvMuxer(streamer);
        recordingProxy.startRecording();
    }

    private void feedAudioData(byte[] data, int size) {
        audioEncoder.onPcmData(data, size);
    }

    final void startPublishing() {//开始推流
        // The muxer is attached again here because stopPublishing detaches it by setting null.
        recordingProxy.setSrsFlvMuxer(streamer);
        try {
            // If start throws, isPublishing stays false and no audio thread is started.
            streamer.start(pushUrl);
            isPublishing = true;
        } catch (IOException e) {
            Log.e(TAG, "start FLV muxer failed.");
            e.printStackTrace();
            return;
        }

        streamer.setVideoResolution(1280, 720);//设置视频分辨率
        startAudioWorker();//开始音频采样
    }

    private void stopPublishing() {//停止推流
        // The flag is cleared first so that the guards in onPause and onDestroy do not stop a
        // second time.
        isPublishing = false;
        // Audio is stopped and its thread joined before the muxer stops, so no PCM is fed into a
        // stopped muxer.
        stopAudioEncoder();//关闭音频编码并停止采样线程。
        streamer.stop();//强制停止完成录制流。
        recordingProxy.setSrsFlvMuxer(null);
    }

    /**
     * 开始音频采样
     */
    private void startAudioWorker() {
        // A negative result from the encoder means it did not start, and no capture thread is
        // created.
        if (audioEncoder.start() >= 0) {
            audioThread = new Thread(new CameraPriorityRunnable(this));
            // The flag is set before the thread starts, so the loop condition already holds on the
            // first pass.
            audioRunning = true;
            audioThread.start();
        }
    }

    /**
     * 停止音频采样
     */
    private void stopAudioEncoder() {
        stopAudioCapture();//结束音频采样
        audioEncoder.stop();//关闭音频编码
    }

    final void runAudioCaptureLoop() {
        // Returns at once if a recorder is already open, so a second capture thread cannot open
        // another one.
        if (audioRecord != null) {
            return;
        }
        // 44100Hz, 立体声, 16位PCM
        int bufferSize = 2 * AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // Both branches build the same recorder; the only difference is that this one also
            // attaches an echo canceler to its session.
            if (isJellyBeanOrHigher() && isEchoCancelerAvailable()) {//如果版本支持且当前可抑制回声
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                enableEchoCanceler(audioRecord.getAudioSessionId());//开启回声抑制
                // Also reports false without effect if enableEchoCanceler could not create a
                // canceler.
                setEchoCancelerEnabled(true);//设置回声抑制开关
            } else {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
            audioRecord.startRecording();
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "*******AudioRecorder is not exist or destroyed!!!");
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            runOnUiThread(new ShowErrorDialogRunnable(this));
            return;
        }
        // At 44100 Hz × 2 channels × 2 bytes = 176,400 bytes per second, one full 4096-byte read
        // holds about 23 ms of audio.
        byte[] data = new byte[4096];
        // The loop ends when stopAudioCapture clears audioRunning or interrupts the thread.
        for (; audioRunning && !Thread.interrupted(); ) {
            int size = audioRecord.read(data, 0, data.length);
            // A read of zero or a negative error code ends the loop; the recorder is left open for
            // stopAudioCapture to release.
            if (size <= 0) {
                Log.e(TAG, "***** audio ignored, no data to read.");
                break;
            }
            feedAudioData(data, size);
        }
    }

    private void stopAudioCapture() {
        // Cleared first so the capture loop can leave on its next check.
        audioRunning = false;
        if (audioThread != null) {//当前音频采样线程不为空
            Log.i(TAG, "stop audio worker thread");
            // Interrupt and join wait for the loop to end before the recorder is stopped below, so
            // read is not called on a released recorder.
            audioThread.interrupt();
            try {
                audioThread.join();
                audioThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                audioThread.interrupt();
                audioThread = null;
            }
        }
        // Runs after the thread has been joined, so only this thread touches the recorder here.
        if (audioRecord != null) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        // Uses the same check as the capture loop, which is where a canceler may have been
        // created.
        if (isJellyBeanOrHigher() && isEchoCancelerAvailable()) {//如果版本支持且开启了回声抑制
            releaseEchoCanceler();//释放回声抑制
        }
    }

    private void bindViews() {//绑定视图控件
        commentView = (CommentReceiverView) this.findViewById(R.id.commentRecevier);
        commentView.setAdapter(new CommentAdapter(this), CommentReceiverView.MODE_ACTIVITY);
        exitButton = (ImageButton) findViewById(R.id.img_btn_exit);
        cameraSwitchButton = (ImageButton) findViewById(R.id.img_btn_camera_transfer);
        flashlightButton = (ImageButton) findViewById(R.id.img_btn_flashlight);
        pushButton = (Button) findViewById(R.id.btn_change_push);
        viewerNumText = (TextView) findViewById(R.id.tvViewerNum);
        networkText = (TextView) findViewById(R.id.tvNetwork);
        viewerCountLayout = (LinearLayout) findViewById(R.id.layout_view_counter);

        exitButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);

        beautyButton = (ImageButton) findViewById(R.id.img_btn_meiyan);
        beautyButton.setOnClickListener(this);

        // Placed first in the comment list while the room address is still being looked up.
        commentView.addComment(new Comment(getString(R.string.connecting_server), ""));
        pushUrl = this.getIntent().getStringExtra("pushUrl");//推流地址
        // The intent must carry a quality extra, because equals is called on it directly.
        quality = this.getIntent().getStringExtra("quality");//视频质量

        // Any unrecognised quality keeps 800; for example "FHD" moves through the chain to 2000.
        videoBitrate = 800;
        if (quality.equals("BD")) {
            videoBitrate = BD_BITRATE;
        } else if (quality.equals("HD")) {
            videoBitrate = HD_BITRATE;
        } else if (quality.equals("FHD")) {
            videoBitrate = FHD_BITRATE;
        }
        // Built once here and shown later by onPushStartRequested.
        initStartingDialog();
    }

    /***
     * 获取房间信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomLbs(RoomEvent roomEvent) {
        // A null room only adds a failure notice, and no comment-server connection is made.
        if (roomEvent.room == null) {
            commentView.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        } else {
            roomInfo = roomEvent.room;
            HGRecApplication.setRoom(roomInfo);//设置房间信息
            connectDanmu();
        }
    }

    //连接弹幕服务器
    private void connectDanmu() {
        // The client object is reused across reconnects; only the first call creates it.
        if (danmuClient == null) {
            danmuClient = new LiveControllerImpl(this.getApplicationContext());
        }
        danmuClient.startLive(0, HGRecApplication.getCurrentUser().getUser_id(), 0,
                HGRecApplication.getSettings().token);
        // Only the first connection creates the timer: a 60-second countdown that ticks every
        // heartbeat interval. Reconnects keep the existing timer.
        if (heartbeatTimer == null) {
            heartbeatTimer = new CountDownPushTimer(this, 60 * 1000L, TcpConstants.HEARTBEAT_INTERVAL_MS).start();
        }
    }

    //接收到聊天内容时调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChat(StreamConfig streamConfig) {
        commentView.addComment(new Comment(streamConfig.nickname, streamConfig.message));
    }

    //收到打赏情况
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPresent(PresentEvent presentEvent) {
        // Gift entries use the four-argument Comment with the gift name and count instead of
        // message text.
        if (presentEvent != null) {
            commentView.addComment(new Comment(presentEvent.nickname, "",
                    presentEvent.giftName, presentEvent.giftCount));
        }
    }

    //收到连接服务器结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEnterRoom(ResultEvent resultEvent) {
        // After a successful entry the client is asked for the room status.
        if (resultEvent.success) {
            commentView.addComment(new Comment(getString(R.string.connect_server_success), ""));
            danmuClient.queryStatus();
        } else {
            commentView.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        }
    }

    //观看人数变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceChange(ValueHolder valueHolder) {
        if (valueHolder != null) {
            this.viewerCount = valueHolder.value;
            viewerNumText.setText(String.valueOf(viewerCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLiveCount(StreamStats statistics) {
        // This event and onAudienceChange both overwrite the same counter, so the last one
        // received is shown.
        this.viewerCount = statistics.viewerCount;
        viewerNumText.setText(String.valueOf(viewerCount));
    }

    //弹幕socket需要重新连接
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketNeedReconnect(FinishEvent finishEvent) {
        commentView.addComment(new Comment(getString(R.string.try_reconnect_danmu), ""));
        // The reconnect notice is always shown, but the old stream is stopped and a new one
        // started only while a network is available.
        if (NetworkUtil.isNetworkAvailable(this)) {//是否已经连接网络
            danmuClient.stopStream();
            connectDanmu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Publishing stops whenever the screen leaves the foreground, and onResume does not start
        // it again.
        if (isPublishing) {
            stopPublishing();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPublishing) {
            stopPublishing();
        }
        // Unregistering stops later events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (danmuClient != null) {
            danmuClient.stopStream();
        }
        // Removes any queued start message so that a start cannot run after the activity is
        // destroyed.
        this.uiHandler.removeMessages(MSG_START_PUSH);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The earlier handler is put back only if the current default is still the one this
        // instance installed, so a handler set up later by someone else is left alone.
        if (handler instanceof CameraPushCrashHandler && ((CameraPushCrashHandler) handler).activity == this) {
            Thread.setDefaultUncaughtExceptionHandler(((CameraPushCrashHandler) handler).defaultHandler);//恢复全局异常捕获
        }
    }

    final void openPushEndPage() {//退出直播
        Intent intent = new Intent(CameraPushActivity.this, LivePushEndActivity.class);
        endTimeSec = System.currentTimeMillis() / 1000L;
        intent.putExtra("audience", viewerCount);
        // A non-positive difference is sent as 0; for example a start at 1000 s and an end at 1090
        // s gives 90.
        intent.putExtra("duration", (endTimeSec - startTimeSec) > 0 ? (endTimeSec - startTimeSec) : 0L);
        intent.putExtra("pushType", "camera");
        startActivity(intent);
        // The end page replaces this screen instead of sitting on top of it.
        this.finish();
    }

    public void onPushStartRequested() {//开始推流
        // The start time is taken when the request is made, before the push URL has arrived.
        startTimeSec = System.currentTimeMillis() / 1000L;
        if (startingDialog != null) {
            startingDialog.show();
        }
        requestPushUrl();
    }

    public void onPushStopped() {//停止推流
        endTimeSec = System.currentTimeMillis() / 1000L;
        stopPublishing();//停止推流
        pushButton.setText("开始直播");
        exitButton.setVisibility(View.VISIBLE);
        pushButton.setBackgroundResource(R.drawable.selector_btn_start_push);
    }

    private void requestPushUrl() {//获取推流地址
        // Cleared before each request so the callback can mark when a URL comes back.
        pushUrlReceived = false;
        apiRequest.getPushUrl(HGRecApplication.getSettings().token, OptionActivity.liveMode, 1, 1, new CameraPushUrlCallback(this));
    }

    final void startPushSession() {//开始推流
        // A missing classId extra becomes "0".
        String classId = String.valueOf(this.getIntent().getIntExtra("classId", 0));//classId
        String roomName = this.getIntent().getStringExtra("room_name");//房间名
        apiRequest.startPush(HGRecApplication.getSettings().token, classId, roomName, new CameraNoOpCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (isStreaming) {
                showExitConfirm();
            } else {
                this.finish();
            }
            // Consumes the back key in both cases, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_camera_transfer:
                // Switching to the front camera also turns the flash off and updates its icon,
                // because the flash is only allowed on the back camera.
                if (DEFAULT_CAMERA_MODE == cameraFacing) {
                    cameraFacing = CAMERA_BACK;
                } else {
                    cameraFacing = DEFAULT_CAMERA_MODE;
                    if (flashOn) {//当前开启闪光灯
                        flashOn = false;
                        flashlightButton.setImageResource(R.drawable.selector_btn_no_flashlight);
                        recordingProxy.setCameraFlashMode(0);//当前不开启闪光灯
                    }
                }
                this.recordingProxy.switchCamera(cameraFacing);//切换摄像头
                break;
            case R.id.img_btn_exit:
                if (!isStreaming) {
                    this.finish();//关闭当前页面
                } else {
                    showExitConfirm();
                }
                break;
            case R.id.btn_change_push:
                if (isStreaming) {//正在直播
                    showExitConfirm();
                } else {
                    // The start work runs on a new thread only when a network is available;
                    // otherwise only a toast is shown.
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        new CameraMessageThread(this).start();
                    } else {
                        Toast.makeText(CameraPushActivity.this.getApplicationContext(), "检测到网络已断开", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_btn_flashlight:
                // The flash state and icon change only while the back camera is active; on the
                // front camera a toast is shown and nothing changes.
                if (cameraFacing == CAMERA_BACK) {//当前采用后置摄像头
                    if (flashOn) {
                        flashOn = false;
                        flashlightButton.setImageResource(R.drawable.selector_btn_no_flashlight);
                        this.recordingProxy.setCameraFlashMode(0);
                    } else {
                        this.flashOn = true;
                        flashlightButton.setImageResource(R.drawable.selector_btn_have_flashlight);
                        this.recordingProxy.setCameraFlashMode(1);
                    }
                } else {
                    Toast.makeText(this, "使用后置摄像头才能开启闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_btn_meiyan:
                // The beauty filter is switched through the blur radius: 0.0 turns it off and 7.0
                // turns it on.
                if (beautyOn) {
                    beautyOn = false;
                    beautyButton.setImageResource(R.drawable.meiyan_close);
                    if (recordingProxy != null)
                        recordingProxy.setGaussRadius(0.0);
                } else {
                    beautyOn = true;
                    beautyButton.setImageResource(R.drawable.meizhuang);
                    if (recordingProxy != null)
                        recordingProxy.setGaussRadius(7.0);
                }
                break;
        }

    }

    /**
     * What codes for uiHandler; handleMessage acts on start, stop and STATS_MSG_WHAT.
     */
    public static final int MSG_START_PUSH = 1;
    public static final int MSG_STOP_PUSH = 2;
    public static final int MSG_RETRY = 3;

    @SuppressLint("HandlerLeak")
    class PushMessageHandler extends Handler {//创建与线程绑定的handler来接受线程消息

        public PushMessageHandler(Looper looper) {
            super(looper);//绑定传入的Looper
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_PUSH) {
                onPushStartRequested();//启动直播
            } else if (msg.what == MSG_STOP_PUSH) {
                onPushStopped();//停止直播
            } else if (msg.what == STATS_MSG_WHAT) {//用于显示码率变化
                if (msg.arg2 == KBPS_UNIT_CODE) {
                    networkText.setText(String.valueOf(msg.arg1 + "KB/s"));
                } else if (msg.arg2 == BPS_UNIT_CODE) {
                    networkText.setText(msg.arg1 + "B/s");
                }
            }
        }
    }

    //点击退出按钮时的弹出对话框

    private void showExitConfirm() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_dialog);
        TextView message = (TextView) dialog.findView(R.id.dialog_message);
        TextView sureBtn = (TextView) dialog.findView(R.id.btn_sure);
        TextView cancelBtn = (TextView) dialog.findView(R.id.btn_cancel);
        message.setText("确定结束直播?");
        // The confirm and cancel listeners both receive the dialog so that they can close it.
        sureBtn.setOnClickListener(new StopCameraPushClickListener(this, dialog));
        cancelBtn.setOnClickListener(new CameraDialogDismissClickListener(this, dialog));
        dialog.showWithWidth(DensityUtil.dp2px(this.getApplicationContext(), 300.0F));
    }

    /**
     * Shown through runOnUiThread from the capture loop when the microphone recorder cannot be
     * created or started.
     */
    final void showErrorDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_tips_dialog);
        TextView message = (TextView) dialog.findView(R.id.dialog_message);
        TextView sureBtn = (TextView) dialog.findView(R.id.btn_sure);
        message.setText(R.string.hardware_error);
        sureBtn.setText("确定");
        sureBtn.setOnClickListener(new CameraDialogDismissFinishClickListener(this, dialog));
        dialog.showWithWidth(DensityUtil.dp2px(this.getApplicationContext(), 300.0F));
    }

    //初始化"开始"对话框(点击"开始直播"时显示)
    private void initStartingDialog() {
        // The dialog is built only once, so the view is not inflated again on repeated calls.
        if (startingDialog == null) {
            startingDialog = new Dialog(this);
            View dialogView = View.inflate(this, R.layout.fragment_my_dialog, null);
            ((TextView) dialogView.findViewById(R.id.tv_message)).setText("准备开始...");
            startingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            startingDialog.setContentView(dialogView);
            // The dialog can only be closed from code, not by touching outside it.
            startingDialog.setCanceledOnTouchOutside(false);
        }
    }
}
