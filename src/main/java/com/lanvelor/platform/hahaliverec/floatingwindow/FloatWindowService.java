/*
 * Background service that runs a screen-live session. On start it holds a wake lock, checks twice
 * a second whether a launcher is in front, and asks for the user's room address; a RoomEvent then
 * leads it to join the room. Room, chat, gift, audience and reconnect events arrive over EventBus
 * on the main thread and are passed to FloatWindowManager as comments or status. A
 * ProjectionSession event starts the FLV muxer, the screen recorder and a microphone thread
 * feeding PCM to the audio encoder, which is built on that muxer. onDestroy releases the lock and
 * clients, stops the timers, posts window removal and stops pushing.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.ScreenLiveActivity;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;
import com.lanvelor.platform.hahaliverec.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.AccountPresenter;
import tutu.AccountPresenterImpl;
import tutu.ExitEvent;
import tutu.FinishEvent;
import tutu.LiveControllerImpl;
import tutu.LiveOverlay;
import tutu.LiveSession;
import tutu.PermissionEvent;
import tutu.PresentEvent;
import tutu.ProjectionSession;
import tutu.ReconnectEvent;
import tutu.ResultEvent;
import tutu.RoomAddress;
import tutu.RoomEvent;
import tutu.ScreenCaptureEvent;
import tutu.SocketEvent;
import tutu.StreamConfig;
import tutu.ValueHolder;

public class FloatWindowService extends Service {
    private String logTag = FloatWindowService.class.getSimpleName();
    private LiveSession liveSession;
    private AccountPresenter serverClient;
    LiveOverlay roomClient;
    CountDownTimer reconnectTimer;
    boolean active = true;
    private Timer homeCheckTimer;
    /**
     * Created when the service is constructed, which for an Android service is on the main thread;
     * background timer code posts window work through it.
     */
    private Handler mainHandler = new Handler();
    private AudioRecord audioRecord = null;
    /**
     * Keeps the capture loop in recordAudio running; stopRecording clears it to end the loop.
     */
    private boolean recording = false;
    private Thread audioThread = null;
    private net.com.SrsFlvMuxer flvMuxer;
    private net.com.AudioEncoder audioEncoder;
    private PowerManager.WakeLock wakeLock;
    private net.com.a recorder;
    private AcousticEchoCanceler echoCanceler;
    private RoomAddress room;
    NotificationManager notificationManager;
    /**
     * Used both to post the ongoing live notification and to cancel it in onDestroy.
     */
    private final int notificationId = 284273;

    public FloatWindowService() {
        // The audio encoder is built on this muxer so encoded audio goes into the same FLV stream;
        // ConnectionListener receives the muxer's callbacks.
        flvMuxer = new net.com.SrsFlvMuxer(new ConnectionListener(this));
        audioEncoder = new net.com.AudioEncoder(flvMuxer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The home-check timer is created only once, and repeated start commands reuse it; it
        // first runs with no delay and then every 500 ms.
        if (homeCheckTimer == null) {
            homeCheckTimer = new Timer();
            homeCheckTimer.scheduleAtFixedRate(new HomeCheckTask(), 0, 500);
        }
        HGRecApplication.setSdkReady(true);
        // Each start command replaces the account client and releases the previous one first;
        // without a signed-in user the room lookup is skipped.
        if (serverClient != null) {
            serverClient.release();
        }
        serverClient = new AccountPresenterImpl(getApplicationContext());
        if (HGRecApplication.getCurrentUser() != null) {
            serverClient.loadRoomAddress(HGRecApplication.getCurrentUser().getUser_id());
        }
        FloatWindowManager.addComment(new Comment(getString(R.string.connecting_server), ""));
        // Acquired once per service instance and released in onDestroy; SCREEN_DIM_WAKE_LOCK keeps
        // the screen on, possibly dimmed, while the service runs.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "screenRecord");
            wakeLock.acquire();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Precondition: onStartCommand has run at least once, because wakeLock and homeCheckTimer
        // are only created there.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        if (serverClient != null) {
            serverClient.release();
        }
        if (roomClient != null) {
            roomClient.stopStream();
        }
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        homeCheckTimer.cancel();
        homeCheckTimer = null;
        mainHandler.post(new WindowRemoverTask(this));
        // Stops the recorder, then joins the audio thread and stops the muxer, so onDestroy waits
        // until the audio worker has exited.
        stopPushing();
        HGRecApplication.setSdkReady(false);
    }

    //获得LBS返回的Room
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomLbs(RoomEvent roomEvent) {
        // A null room means the lookup failed: the failure is shown, the client is released and,
        // for a signed-in user, the lookup is started again at once, so it keeps retrying until a
        // room arrives.
        if (roomEvent.room == null) {
            FloatWindowManager.addComment(new Comment(getString(R.string.connect_server_failure), ""));
            FloatWindowManager.setServerConnected(false);
            serverClient.release();
            if (HGRecApplication.getCurrentUser() != null){
                serverClient.loadRoomAddress(HGRecApplication.getCurrentUser().getUser_id());
            }
        } else {
            room = roomEvent.room;
            HGRecApplication.setRoom(room);
            connectToServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChat(StreamConfig config) {
        FloatWindowManager.addComment(new Comment(config.nickname, config.message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEnterRoom(ResultEvent event) {
        // Result of the join started in connectToServer: success marks the server connected and
        // queries the room status, while failure only marks it disconnected.
        if (event.success) {
            FloatWindowManager.addComment(new Comment(getString(R.string.connect_server_success), ""));
            FloatWindowManager.setServerConnected(true);
            roomClient.queryStatus();
        } else {
            FloatWindowManager.addComment(new Comment(getString(R.string.connect_server_failure), ""));
            FloatWindowManager.setServerConnected(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPresent(PresentEvent presentEvent) {
        if (presentEvent != null) {
            FloatWindowManager.addComment(new Comment(presentEvent.nickname, "", presentEvent.giftName,
                    presentEvent.giftCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAudienceChanged(ValueHolder holder) {
        if (holder != null) {
            FloatWindowManager.setAudienceCount(holder.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketNeedReconnect(FinishEvent finishEvent) {
        FloatWindowManager.addComment(new Comment(getString(R.string.connect_server_failure), ""));
        FloatWindowManager.setServerConnected(false);
        if (NetworkUtil.isNetworkAvailable(this)) { //有网络才尝试重连
            // The old room client is stopped before connectToServer replaces the roomClient
            // reference with a new one; without a network only the failure is shown.
            roomClient.stopStream();
            connectToServer();
        }
    }

    public static List<Comment> getComments() {
        return FloatWindowManager.getComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideFloatWindow(ReconnectEvent event) {
        // A ReconnectEvent removes both the bar window and the comment window, but only when at
        // least one window is showing.
        if (FloatWindowManager.isAnyWindowShown()) {
            FloatWindowManager.removeBarWindow(getApplicationContext());
            FloatWindowManager.removeCommentWindow(getApplicationContext());
        }
    }

    private void connectToServer() {
        // Builds a new LiveControllerImpl on each call and starts it with the current user's id
        // and the settings token; this requires a signed-in user, since getCurrentUser is
        // dereferenced.
        roomClient = new LiveControllerImpl(getApplicationContext());
        roomClient.startLive(0, HGRecApplication.getCurrentUser().getUser_id(), 0, HGRecApplication.getSettings().token);
        //开启重连定时器
        if (reconnectTimer == null) {
            // Only the first connect creates and starts the PollTimer; later reconnects leave the
            // existing timer as it is.
            reconnectTimer = new PollTimer(this, 60000, TcpConstants.HEARTBEAT_INTERVAL_MS).start();
        }
    }

    /**
     * Runs on the Timer's own thread every 500 ms, so any window change is posted to mainHandler,
     * because views must be touched on the main thread. With a launcher in front and no window
     * shown it posts BarWindowShowTask; with another app in front and a window shown it posts
     * NoopTask.
     */
    class HomeCheckTask extends TimerTask {
        final FloatWindowService service = FloatWindowService.this;
        @Override
        public void run() {
            if (isLauncherOnTop() && !FloatWindowManager.isAnyWindowShown()) {
                mainHandler.post(new BarWindowShowTask(this));
            } else if (!isLauncherOnTop() && FloatWindowManager.isAnyWindowShown()) {
                mainHandler.post(new NoopTask(this));
            }
        }
    }

    private boolean isLauncherOnTop() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> forgroundActivity = mActivityManager.getRunningTasks(1);
        Log.v("isHome", getLauncherPackages() + "xxxxxx" + forgroundActivity.get(0).topActivity.getPackageName());
        // True when the package of the top activity of the most recent task is one of the packages
        // that answer the HOME intent.
        return getLauncherPackages().contains(forgroundActivity.get(0).topActivity.getPackageName());
    }

    //启动器的包名集合
    private List<String> getLauncherPackages() {
        List<String> homePackages = new ArrayList();
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones able to answer an implicit HOME intent; several launchers may be installed, so the
        // list can hold more than one package.
        for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            homePackages.add(info.activityInfo.packageName);
        }
        return homePackages;
    }

    private void startAudioThread() {
        // The worker thread is created only when the encoder starts with a non-negative result;
        // recording is set before the thread starts, so the thread never begins with a false flag.
        if (audioEncoder.start() >= 0) {
            audioThread = new Thread(new BackgroundWorker(this));
            recording = true;
            audioThread.start();
        }
    }

    private void stopAudioCapture() {
        // Capture stops first so no more PCM reaches the encoder, and only then is the encoder
        // stopped.
        stopRecording();
        audioEncoder.stop();
    }

    // 将采样值缩小为四分之一
    void scaleSamples(short[] samples, int offset, int length) {
        // An arithmetic shift by 2 divides by four and rounds toward negative infinity: 1000
        // becomes 250 and -5 becomes -2. Only indices offset through offset+length-1 change.
        for (int i = 0; i < length; i++) {
            samples[i + offset] = (short) (samples[i + offset] >> 2);
        }
    }

    // 是否支持回音消除
    public static boolean isEchoCancelerAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    // 开启回音消除
    public boolean enableEchoCanceler(int audioSession) {
        // Returns false without making a second canceler when one already exists; otherwise it
        // returns whether the new canceler reports itself enabled.
        if (echoCanceler != null) {
            return false;
        } else {
            echoCanceler = AcousticEchoCanceler.create(audioSession);
            echoCanceler.setEnabled(true);
            return echoCanceler.getEnabled();
        }
    }

    // 操作回音消除
    public boolean setEchoCancelerEnabled(boolean enabled) {
        // Returns false when no canceler exists; otherwise it returns the state the effect reports
        // after the change.
        if (echoCanceler != null) {
            echoCanceler.setEnabled(enabled);
            return echoCanceler.getEnabled();
        } else {
            return false;
        }
    }

    // 关闭回音消除
    public boolean releaseEchoCanceler() {
        // Returns true only if a canceler was released; clearing the field lets enableEchoCanceler
        // create a new one next time.
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
            return true;
        } else {
            return false;
        }
    }

    // 系统版本是否支持回音消除
    public static boolean isJellyBeanOrNewer() {
        // AcousticEchoCanceler exists from API 16 (Jelly Bean) onward, so callers check this
        // before touching that class.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // 获取音频数据线程
    final void recordAudio() {
        // A second call while a recorder exists returns at once, so it never opens a second
        // microphone capture.
        if (audioRecord != null) {
            return;
        }
        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Twice the platform minimum buffer for 44.1 kHz 16-bit stereo, a format that produces
        // 44100 × 2 channels × 2 bytes = 176400 bytes per second.
        int bufferSize = 2 * AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        try {
            // The echo canceler is attached to this recorder's audio session only on API 16+
            // devices that provide one.
            if (isJellyBeanOrNewer() && isEchoCancelerAvailable()) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat, bufferSize);
                final int audioSession = audioRecord.getAudioSessionId();
                enableEchoCanceler(audioSession);
                setEchoCancelerEnabled(true);
            } else {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat, bufferSize);
            }
            audioRecord.startRecording();
        } catch (IllegalArgumentException e) {
            // A constructor that rejects the parameters leads to a posted ScreenCaptureEvent, and
            // the method returns without entering the read loop.
            Log.e(logTag, "*******AudioRecorder is not exist or destroyed!!!");
            EventBus.getDefault().post(new ScreenCaptureEvent());
            return;
        }

        // Each read asks for 4096 bytes, about 23 ms of this format (4096 / 176400 s).
        byte[] buffer = new byte[1024 * 4];
        // The loop ends when recording is cleared, when the thread is interrupted, or when a read
        // returns zero or a negative error code.
        while (recording && !Thread.interrupted()) {
            int size = audioRecord.read(buffer, 0, buffer.length);
            if (size <= 0) {
                Log.e(logTag, "***** audio ignored, no data to read.");
                break;
            }
            sendAudio(buffer, size);
        }
    }

    private void stopRecording() {
        // Order matters: the flag and the interrupt end the loop, join waits for the worker to
        // leave its read, and only after that is the AudioRecord stopped and released, so it is
        // never released while being read.
        recording = false;
        if (audioThread != null) {
            Log.i(logTag, "stop audio worker thread");
            audioThread.interrupt();
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                // If the calling thread is interrupted while waiting, the worker is interrupted
                // again and the reference is dropped without further waiting.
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
        if (isJellyBeanOrNewer() && isEchoCancelerAvailable()) {
            releaseEchoCanceler();
        }
    }

    // 调用encoder编码音频数据
    private void sendAudio(byte[] buffer, int len) {
        audioEncoder.onPcmData(buffer, len);
    }

    // 停止直播
    final void notifyPushStopped() {
        // End time is stored in whole seconds since the epoch before PermissionEvent is posted.
        ScreenLiveActivity.isPushing = false;
        ScreenLiveActivity.endTime = System.currentTimeMillis() / 1000;
        EventBus.getDefault().post(new PermissionEvent());
    }

    // 开始直播
    final void notifyPushStarted() {
        // Posts SocketEvent, marks ScreenLiveActivity as pushing with a start time in seconds, and
        // shows the ongoing notification that onDestroy cancels.
        EventBus.getDefault().post(new SocketEvent());
        ScreenLiveActivity.isPushing = true;
        ScreenLiveActivity.startTime = System.currentTimeMillis() / 1000;
        showNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartScreenRecord(ProjectionSession session) {
        // The session's resultCode is passed as the bitrate in kbps and its reason as the push
        // URL.
        startScreenRecord(session.resultCode, session.reason, session.mediaProjection);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopPush(ExitEvent e) {
        if (e != null && flvMuxer != null) {
            // Only when stopping the muxer throws is the push reported as stopped here; a normal
            // stop sends no notice from this method.
            try {
                flvMuxer.stop();
            } catch (Exception e1) {
                notifyPushStopped();
            }
        }
    }

    // 录制屏幕画面
    private void startScreenRecord(int bitrateKbps, String url, MediaProjection projection) {
        try {
            // The muxer starts before any capture; if it throws, the stop is reported and no
            // recorder or audio thread is created.
            flvMuxer.start(url);
        } catch (IOException e) {
            Log.e(logTag, "start FLV muxer failed.");
            e.printStackTrace();
            notifyPushStopped();
            return;
        }

        // Video is fixed at 1280x720, and the bitrate is converted from kbps to bps for the
        // recorder, so 1500 becomes 1500000.
        int width = 1280;
        int height = 720;
        flvMuxer.setVideoResolution(width, height);
        File mRecFile = Environment.getExternalStorageDirectory();
        // The millisecond timestamp gives each run its own .mp4 path under external storage.
        final String fileName = "record-384x640-" + System.currentTimeMillis() + ".mp4";
        String videoOutPath = new File(mRecFile, fileName).getAbsolutePath();
        recorder = new net.com.a(width, height, bitrateKbps * 1000, 1, projection, videoOutPath, audioEncoder);
        recorder.start();
        startAudioThread();//音频录制线程
    }

    private void stopPushing() {
        // Calls recorder.a() only if a recorder was created, then stops audio capture and the
        // encoder, and stops the muxer last.
        if (recorder != null) {
            recorder.a();
        }
        stopAudioCapture();
        flvMuxer.stop();
    }

    // 显示通知栏
    private void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("哈直播助手")
                .setContentText("游戏直播正在进行中");
        // An ongoing notification cannot be swiped away; tapping it opens ScreenLiveActivity, and
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating a new
        // one.
        builder.setOngoing(true);
        Intent resultIntent = new Intent(this, ScreenLiveActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 123, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        // The manager is kept in a field so that onDestroy can cancel the notification by
        // notificationId.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }
}
