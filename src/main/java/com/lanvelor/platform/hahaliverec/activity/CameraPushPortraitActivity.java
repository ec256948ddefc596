/*
 * Runs a portrait live push from the camera. bindViews picks a video bitrate from the intent's
 * quality, and initCameraRecording starts the camera fragment writing into the one shared FLV
 * muxer. startMuxer opens the push URL and then starts a worker thread that reads 44.1 kHz stereo
 * PCM from the mic into the audio encoder, which writes into the same muxer. A RoomEvent joins the
 * comment room and starts a countdown timer. EventBus subscribers on the main thread then append
 * chat, gifts and status lines and update the viewer count, while MessageHandler turns push
 * start/stop and rate messages into UI work.
 */
package com.lanvelor.platform.hahaliverec.activity;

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
import android.view.View.OnClickListener;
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

import net.com.AudioEncoder;
import net.com.SrsFlvMuxer;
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

public class CameraPushPortraitActivity extends AppCompatActivity implements OnClickListener
{
    /**
     * Codes checked by MessageHandler: 1 runs onPushStarted and 2 runs onPushStopped; MSG_CLOSE is
     * not among the codes it checks.
     */
    public static final int MSG_PUSH_STARTED = 1;
    public static final int MSG_PUSH_STOPPED = 2;
    public static final int MSG_CLOSE = 3;

    // 0 代表后置摄像头，1 代表前置摄像头.
    public static final int CAMERA_FRONT = 1;
    /**
     * Values stored in cameraFacing and passed to cameraFragment.switchCamera.
     */
    public static final int CAMERA_BACK = 0;
    private static final String TAG = "PublishVideo";

    /**
     * Non-null while a canceler is attached, so a second enableEchoCanceler call returns false
     * instead of creating another one.
     */
    private AcousticEchoCanceler echoCanceler;
    private AccountPresenter accountPresenter;
    private ImageButton exitButton, cameraSwitchButton, flashlightButton , beautyButton;
    Button changePushButton;
    private CommentReceiverView commentReceiver;
    private TextView networkText;
    private LinearLayout viewerCounterLayout;

    private RoomAddress room;
    LiveOverlay danmuClient;
    CountDownTimer reconnectTimer;
    private int videoBitrate;
    MessageHandler handler;
    /**
     * Decides whether the back key, the exit button and the push button ask for confirmation
     * (true) or act directly (false).
     */
    boolean pushing = false;
    private boolean flashOn = false;
    private boolean beautyOn = false;
    boolean ready = true;
    private boolean active = true;
    /**
     * Set just before muxer.start is tried; onPause calls stopMuxer only while it is true.
     */
    private boolean muxing = false;

    private APIRequest apiRequest;
    String statusMessage, pushUrl;
    private CameraRecordingProxy cameraFragment;
    /**
     * One muxer is shared by the video path (through setSrsFlvMuxer) and the audio encoder below,
     * so both streams go into the same FLV output.
     */
    private SrsFlvMuxer muxer = new SrsFlvMuxer(new PublishCallback(this));
    /**
     * Takes raw PCM through feedAudio and encodes it into the shared muxer.
     */
    private AudioEncoder recorder = new AudioEncoder(muxer);

    private String quality;
    /**
     * Bitrates in kbps; initCameraRecording multiplies by 1000, so FHD 2000 becomes 2,000,000.
     */
    private int FHD_BITRATE = 2000;
    private int HD_BITRATE = 1000;
    private int BD_BITRATE = 800;

    /**
     * A MSG_STATS message carries the rate in arg1 and a unit flag in arg2: 1929 shows KB/s, 801
     * shows B/s, and any other flag leaves the text unchanged.
     */
    private int MSG_STATS = 1110;
    private int STATS_KBPS_FLAG = 1929;
    private int STATS_BPS_FLAG = 801;

    private int viewerCount = 0;
    Dialog loadingDialog;
    private TextView viewerNumText;
    /**
     * Seconds since the epoch, used for the duration handed to the end page.
     */
    private long startTime = 0, endTime = 0;

    private AudioRecord audioRecord = null;
    private boolean audioRunning = false;
    private Thread audioThread = null;
    private int orientation = 0;

    public static boolean isEchoCancelerAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }
    /**
     * Creates a canceler bound to the given audio session and switches it on. Returns false if one
     * is already held or creation returns null; otherwise returns whether enabling took effect.
     */
    public boolean enableEchoCanceler(int sessionId) {
        if (echoCanceler != null) {
            return false;
        }
        echoCanceler = AcousticEchoCanceler.create(sessionId);
        if (echoCanceler == null) {
            return false;
        }
        echoCanceler.setEnabled(true);
        return echoCanceler.getEnabled();
    }

    /**
     * Returns false when no canceler is held; otherwise returns the state read back after setting
     * it.
     */
    public boolean setEchoCancelerEnabled(boolean enabled) {
        if (echoCanceler == null) {
            return false;
        }
        echoCanceler.setEnabled(enabled);
        return echoCanceler.getEnabled();
    }

    /**
     * Disables before releasing, and nulls the field so enableEchoCanceler can attach again later;
     * returns false when there is nothing to release.
     */
    public boolean releaseEchoCanceler() {
        if (echoCanceler == null) {
            return false;
        }
        echoCanceler.setEnabled(false);
        echoCanceler.release();
        echoCanceler = null;
        return true;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera_push_portrait);

        // 注册事件总线
        EventBus.getDefault().register(this);

        // Request object used later by requestPushUrl and startPushSession.
        apiRequest = APIRequestFactory.newRequest(getApplicationContext());

        VolleyBase.initQueue(getApplicationContext());

        accountPresenter = new AccountPresenterImpl(getApplicationContext());
        // Without a logged-in user no room lookup starts here, so onGetRoomLbs and joinRoom are
        // not reached from this path.
        if(HGRecApplication.getCurrentUser() != null){
            accountPresenter.loadRoomAddress(HGRecApplication.getCurrentUser().getUser_id());
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init
        initComponents();

        setupHooks();
    }

    private void initComponents() {
        // Bound to the main looper so messages posted from worker threads update views on the UI
        // thread.
        handler = new MessageHandler(getMainLooper());
        // Must run before initCameraRecording: bindViews sets videoBitrate from the intent, and
        // without it the encoder would get 0 * 1000.
        bindViews();
        initCameraRecording();
    }

    private void setupHooks() {
    }

    private void initCameraRecording() {
        cameraFragment = (CameraRecordingProxy) getFragmentManager().findFragmentById(R.id.camera_recording);
       // Converts videoBitrate from kbps to bps, e.g. HD 1000 becomes 1,000,000.
       cameraFragment.setEncodeParams(videoBitrate * 1000, 20);
       cameraFragment.setSrsFlvMuxer(muxer);
       cameraFragment.startRecording();
    }

    private void feedAudio(byte[] audioBuffer, int readLen) {
        recorder.onPcmData(audioBuffer, readLen);
    }

    /**
     * Reattaches the muxer to the camera, because stopMuxer detaches it. If muxer.start throws
     * IOException, the method returns before the resolution is set and before the audio thread
     * starts.
     */
    final void startMuxer() {
        cameraFragment.setSrsFlvMuxer(muxer);
        // try init muxer,
        try {
            muxing = true;
            muxer.start(pushUrl);
        } catch (IOException e) {
            Log.e("PublishVideo", "start FLV muxer failed.");
            e.printStackTrace();
            return;
        }
        // Portrait frame size: 720 wide by 1280 high.
        muxer.setVideoResolution(720, 1280);
        startAudioThread();
    }

    /**
     * Audio capture and the encoder stop before muxer.stop, so the worker no longer feeds data
     * into a stopped muxer. The camera is detached last.
     */
    private void stopMuxer() {
        muxing = false;
        releaseRecorder();
        muxer.stop();
        cameraFragment.setSrsFlvMuxer(null);
    }

    /**
     * The capture thread starts only when recorder.start returns a non-negative value.
     * audioRunning is set before start() so the loop sees true on its first check.
     */
    private void startAudioThread() {
        if (recorder.start() >= 0) {
            audioThread = new Thread(new ThreadPriorityRunnable(this));
            audioRunning = true;
            audioThread.start();
        }
    }

    private void releaseRecorder() {
        stopAudioCapture();
        recorder.stop();
    }

    /**
     * Runs on the audio worker thread and builds an AudioRecord only when none exists. If
     * construction or startRecording fails, it releases any partial record, shows the hardware
     * error dialog and returns. Otherwise it reads until audioRunning is cleared, the thread is
     * interrupted, or a read returns no data.
     */
    final void captureAudioLoop() {
        if (audioRecord == null) {
            // Twice the minimum buffer for 44.1 kHz, stereo, 16-bit PCM gives the recorder
            // headroom between reads.
            int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;

            try {
                if (isJellyBeanOrLater() && isEchoCancelerAvailable()) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                    // The session id ties the echo canceler to this particular recording.
                    enableEchoCanceler(audioRecord.getAudioSessionId());
                    setEchoCancelerEnabled(true);
                } else {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                }
                audioRecord.startRecording();
            } catch (IllegalArgumentException | IllegalStateException e) {
                Log.e("PublishVideo", "*******AudioRecorder is not exist or destroyed!!!");
                Log.e("PublishVideo", "录音设备不支持或已经被损坏");
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                // The dialog is posted to the UI thread because this code runs on the worker
                // thread.
                runOnUiThread(new ShowHardwareErrorRunnable(this));
                return;
            }

            // 4096 bytes per read is 1024 stereo 16-bit frames (4 bytes each), about 23 ms of
            // audio at 44100 Hz.
            byte[] audioBuffer = new byte[4096];

            while (audioRunning && !Thread.interrupted()) {
                int readLen = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                // A zero or negative result (an error code) ends the loop. The AudioRecord stays
                // allocated until stopAudioCapture releases it.
                if (readLen > 0) {
                    feedAudio(audioBuffer, readLen);
                } else {
                    Log.e("PublishVideo", "***** audio ignored, no data to read.");
                    break;
                }
            }
        }
    }

    /**
     * Clears the flag, interrupts the worker and joins it, so the capture loop has exited before
     * the AudioRecord is stopped and released under it. The join blocks the calling thread until
     * the worker ends.
     */
    private void stopAudioCapture() {
        audioRunning = false;
        if (audioThread != null) {
            Log.i("PublishVideo", "stop audio worker thread");
            audioThread.interrupt();
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                audioThread.interrupt();
            }
            audioThread = null;
        }
        if (audioRecord != null) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        // Releases the canceler under the same API-level and availability test that created it.
        if (isJellyBeanOrLater() && isEchoCancelerAvailable()) {
            releaseEchoCanceler();
        }
    }

    private void bindViews() {
        commentReceiver = (CommentReceiverView) findViewById(R.id.commentRecevier);
        commentReceiver.setAdapter(new CommentAdapter(this), CommentReceiverView.MODE_ACTIVITY);

        exitButton = (ImageButton) findViewById(R.id.img_btn_exit);
        cameraSwitchButton = (ImageButton) findViewById(R.id.img_btn_camera_transfer);
        flashlightButton = (ImageButton) findViewById(R.id.img_btn_flashlight);

        changePushButton = (Button) findViewById(R.id.btn_change_push);

        viewerNumText = (TextView) findViewById(R.id.tvViewerNum);
        networkText = (TextView) findViewById(R.id.tvNetwork);
        viewerCounterLayout = (LinearLayout) findViewById(R.id.layout_view_counter);

        exitButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        changePushButton.setOnClickListener(this);
        beautyButton = (ImageButton) findViewById(R.id.img_btn_meiyan);
        beautyButton.setOnClickListener(this);

        // First line in the comment list, shown until a room event or a join result adds another.
        commentReceiver.addComment(new Comment(getString(R.string.connecting_server), ""));

        // The intent must carry a quality string; if it is missing, quality.equals throws a
        // NullPointerException.
        quality = getIntent().getStringExtra("quality");
        orientation = getIntent().getIntExtra("orientation", 0);
        // 800 kbps stays in place for any quality other than BD, HD or FHD.
        videoBitrate = 800;

        if (quality.equals("BD")) {
            videoBitrate = BD_BITRATE;
        } else if (quality.equals("HD")) {
            videoBitrate = HD_BITRATE;
        } else if (quality.equals("FHD")) {
            videoBitrate = FHD_BITRATE;
        }

        initLoadingDialog();
    }

    /**
     * A null room only posts a failure line. Otherwise the room is stored in the application state
     * so other screens can read it, and the room is joined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomLbs(RoomEvent event) {
        if (event.room == null) {
            commentReceiver.addComment(new Comment(getString(R.string.connect_server_failure), ""));
            // 连接服务器失败
        } else {
            room = event.room;
            HGRecApplication.setRoom(room);
            joinRoom();
        }
    }

    /**
     * The existing client is reused across reconnects. The timer is created once (60000 ms total,
     * ticking every heartbeat interval), so repeated joins do not stack timers.
     */
    private void joinRoom() {
        if (danmuClient == null) {
            danmuClient = new LiveControllerImpl(getApplicationContext());
        }

        danmuClient.startLive(0, HGRecApplication.getCurrentUser().getUser_id(), 0, HGRecApplication.getSettings().token);

        if (reconnectTimer == null) {
            reconnectTimer = new PushCountdownTimer(this, 60000L, TcpConstants.HEARTBEAT_INTERVAL_MS).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketNeedReconnect(FinishEvent event) {
        commentReceiver.addComment(new Comment(getString(R.string.try_reconnect_danmu), ""));

        // With no network only the notice is shown; otherwise the old stream is stopped before
        // joining again.
        if (NetworkUtil.isNetworkAvailable(this)) {
            danmuClient.stopStream();
            joinRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChat(StreamConfig chat) {
        commentReceiver.addComment(new Comment(chat.nickname, chat.message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPresent(PresentEvent present) {
        if (present != null) {
            commentReceiver.addComment(new Comment(present.nickname, "", present.giftName, present.giftCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEnterRoom(ResultEvent result) {
        if (result.success) {
            commentReceiver.addComment(new Comment(getString(R.string.connect_server_success), ""));
            // After a successful join the status is queried.
            danmuClient.queryStatus();
        } else {
            commentReceiver.addComment(new Comment(getString(R.string.connect_server_failure), ""));
            // 登录房间失败
        }
    }

    /**
     * This handler and onGetLiveCount write the same counter; the last event wins, and openEndPage
     * reports that value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceChange(ValueHolder audience) {
        if (audience != null) {
            viewerCount = audience.value;
            viewerNumText.setText(String.valueOf(viewerCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLiveCount(StreamStats status) {
        viewerCount = status.viewerCount;
        viewerNumText.setText(String.valueOf(viewerCount));
    }

    /**
     * Leaving the screen stops the muxer and audio capture when muxing is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (muxing)
            stopMuxer();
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
        // Unregistering first stops events from reaching a destroyed activity; the timer, room
        // client and presenter are then released.
        EventBus.getDefault().unregister(this);

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (danmuClient != null) {
            danmuClient.stopStream();
        }
        if (accountPresenter != null) {
            accountPresenter.release();
        }

        // Drops a pending start message so onPushStarted cannot run after destruction.
        handler.removeMessages(MSG_PUSH_STARTED);
    }

    /**
     * Duration in seconds, clamped at 0: start 1000 and end 1090 gives 90. The activity finishes
     * so back does not return to it.
     */
    final void openEndPage() {
        endTime = System.currentTimeMillis() / 1000;

        Intent intent = new Intent(this, LivePushEndActivity.class);
        intent.putExtra("audience", viewerCount);
        intent.putExtra("duration", (endTime - startTime) > 0 ? (endTime - startTime) : 0);
        intent.putExtra("pushType", "camera");
        intent.putExtra("orientation", "portrait");
        startActivity(intent);
        finish();
    }

    /**
     * Records the start time, shows the "preparing" dialog, then asks the server for a push URL.
     */
    public void onPushStarted() {
        startTime = System.currentTimeMillis() / 1000;

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        requestPushUrl();
    }

    /**
     * Stops muxing, then returns the button and exit control to their not-pushing state.
     */
    public void onPushStopped() {
        endTime = System.currentTimeMillis() / 1000;

        stopMuxer();

        changePushButton.setText("开始直播");
        exitButton.setVisibility(View.VISIBLE);
        changePushButton.setBackgroundResource(R.drawable.selector_btn_start_push);
    }

    // 获取推流url
    private void requestPushUrl() {
        // Cleared before each URL request.
        urlRequested = false;
        apiRequest.getPushUrl(HGRecApplication.getSettings().token, OptionActivity.liveMode, 1, 2, new PushUrlCallback(this));
    }

    // 调用start
    final void startPushSession() {
        // classId defaults to 0 when the extra is absent; roomName is null when absent.
        String classId =  String.valueOf(this.getIntent().getIntExtra("classId", 0));
        String roomName =  this.getIntent().getStringExtra("room_name");
        apiRequest.startPush(HGRecApplication.getSettings().token, classId, roomName, new NoopPushCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on ACTION_DOWN; while pushing it asks for confirmation instead of
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pushing) {
                confirmExit();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_btn_camera_transfer:
                // Switching to the front camera turns the flash off first, because the flash
                // button refuses to work on the front camera.
                if (CAMERA_FRONT == cameraFacing) {
                    cameraFacing = CAMERA_BACK;
                } else {
                    cameraFacing = CAMERA_FRONT;
                    if (flashOn) {
                        flashOn = false;
                        flashlightButton.setImageResource(R.drawable.selector_btn_no_flashlight);
                        cameraFragment.setCameraFlashMode(0);
                    }
                }
                cameraFragment.switchCamera(cameraFacing);
                break;

            case R.id.img_btn_exit:
                if (!pushing) {
                    finish();
                } else {
                    confirmExit();
                }
                break;

            case R.id.btn_change_push:
                if (!pushing) {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        // Push start runs on a new thread and only when the network is available;
                        // otherwise a toast is shown.
                        new PortraitHandlerThread(this).start();
                    } else {
                        Toast.makeText(getApplicationContext(), "检测到网络已断开", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    confirmExit();
                }
                break;

            case R.id.img_btn_flashlight:
                // The flash can only be toggled on the back camera; mode 1 turns it on and 0 turns
                // it off.
                if (cameraFacing == CAMERA_FRONT) {
                    Toast.makeText(this, "使用后置摄像头才能开启闪光灯", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (flashOn) {
                    flashOn = false;
                    flashlightButton.setImageResource(R.drawable.selector_btn_no_flashlight);
                    cameraFragment.setCameraFlashMode(0);
                } else {
                    flashOn = true;
                    flashlightButton.setImageResource(R.drawable.selector_btn_have_flashlight);
                    cameraFragment.setCameraFlashMode(1);
                }
                break;
            case R.id.img_btn_meiyan:
                // Beauty toggles the Gaussian blur radius between 0.0 (off) and 7.0.
                if (beautyOn) {
                    beautyOn = false;
                    beautyButton.setImageResource(R.drawable.meiyan_close);
                    if(cameraFragment != null)cameraFragment.setGaussRadius(0.0);
                } else {
                    beautyOn = true;
                    beautyButton.setImageResource(R.drawable.meizhuang);
                    if(cameraFragment != null)cameraFragment.setGaussRadius(7.0);
                }
                break;
        }
    }

    /**
     * Builds a confirm dialog, 300 dp wide once converted to pixels, whose confirm button stops
     * the recording and whose cancel button dismisses it.
     */
    private void confirmExit() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContentLayout(R.layout.layout_common_dialog);

        TextView messageText, sureButton, cancelButton;
        messageText = (TextView) commonDialog.findView(R.id.dialog_message);
        sureButton = (TextView) commonDialog.findView(R.id.btn_sure);
        cancelButton = (TextView) commonDialog.findView(R.id.btn_cancel);

        messageText.setText("确定结束直播?");
        sureButton.setOnClickListener(new StopRecordClickListener(this, commonDialog));
        cancelButton.setOnClickListener(new DismissDialogClickListener(this, commonDialog));
        commonDialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }

    /**
     * Can be called from the audio thread's failure path only through runOnUiThread, because it
     * builds views.
     */
    final void showHardwareError() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_tips_dialog);

        TextView messageText, sureButton;
        messageText = (TextView) dialog.findView(R.id.dialog_message);
        sureButton = (TextView) dialog.findView(R.id.btn_sure);

        messageText.setText(R.string.hardware_error);
        sureButton.setText("确定");
        sureButton.setOnClickListener(new DialogCloseListener(this, dialog));
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }

    /**
     * Built once and reused by onPushStarted; touching outside the dialog does not dismiss it.
     */
    private void initLoadingDialog(){
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            View mView = View.inflate(this, R.layout.fragment_my_dialog, null);
            TextView loadText = (TextView) mView.findViewById(R.id.tv_message);
            loadText.setText("准备开始...");
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(mView);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    // 0 后置，1 前置.
    private int cameraFacing = CAMERA_BACK;
    /**
     * Set false at each push URL request.
     */
    boolean urlRequested = false;
    private final int MODE_NORMAL = 1;
    private final int MODE_LOW = 2;
    private final int MODE_HIGH = 2;

    /**
     * Dispatches on msg.what; unknown codes are ignored.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PUSH_STARTED) {
                onPushStarted();
            } else if (msg.what == MSG_PUSH_STOPPED) {
                onPushStopped();
            } else if (msg.what == MSG_STATS) {
                if (msg.arg2 == STATS_KBPS_FLAG)
                    networkText.setText(msg.arg1 + "KB/s");
                else if (msg.arg2 == STATS_BPS_FLAG)
                    networkText.setText(msg.arg1 + "B/s");
            }
        }
    }
}
