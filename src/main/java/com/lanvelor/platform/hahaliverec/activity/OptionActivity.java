/*
 * Home screen after login. It shows the current user's avatar, nickname, numeric id and xiaodian
 * count, and on creation starts an upgrade check and SocketAliveService. Clicks go through onClick
 * to a logout dialog, the share sheet, or OptionDetailActivity with either a camera or a
 * screen-recording live type; screen recording needs Android 5.0 or later. An UpgradeEvent from
 * EventBus opens UpgradeActivity. Each onResume re-reads the xiaodian count, or returns to
 * LoginActivity when HGRecApplication has no current user. Two back presses within two seconds end
 * the whole process.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.fragment.ShareFragment;
import com.lanvelor.platform.hahaliverec.localservice.SocketAliveService;
import com.lanvelor.platform.hahaliverec.upgrade.UpgradeActivity;
import com.lanvelor.platform.hahaliverec.util.UiUtils;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.MaxLengthFilter;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;
import com.lanvelor.platform.hahaliverec.widget.DraweeImageView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.LiveSettings;
import tutu.LoginSettings;
import tutu.UpgradeEvent;

public class OptionActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "OptionActivity";
    private ImageButton shareButton;
    public static String EXTRA_CATEGORY_NAME = "category_name";
    public static String EXTRA_CATEGORY_ID = "category_id";
    private ImageView shareIcon;
    private CheckBox recordCheckBox;
    /**
     * Holds the intent last started from onClick; a new one is built for each launch.
     */
    private Intent pendingIntent = null;
    private TextView anchorNameView;
    private TextView roomIdView;
    private TextView xiaodianView;
    LoginSettings loginHelper;
    LiveSettings optionHelper;
    private RelativeLayout cameraRecordLayout;
    private RelativeLayout screenRecordLayout;
    private Intent serviceIntent;
    private DraweeImageView avatarView;
    /**
     * Starts empty so that the avatar load in initViews is skipped when there is no user.
     */
    String avatarUrl = "";
    /**
     * Time in milliseconds of the back press that last showed the exit toast; 0 means no press
     * yet.
     */
    private long lastBackPressTime = 0;
    private int xiaodian = 0;
    private int userId = 0;
    private String nickname = "";
    /**
     * Public and static so other activities can read it without a reference to this one;
     * LivePushEndActivity uses it to decide whether to offer deleting the replay and which
     * deleteRecord value to send. It starts at 1.
     */
    public static int liveMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册消息分发
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_option);
        loginHelper = new LoginSettings(this);
        optionHelper = new LiveSettings(this);
        initViews();
        initService();

    }

    private void initService(){
        HGRecApplication.getInstance().checkUpgrade();
        serviceIntent = new Intent(this, SocketAliveService.class);
        // startService keeps the service running independently of this activity; in the code here,
        // only the debug-mode exit path in onKeyDown stops it.
        startService(serviceIntent);
    }

    //处理自动升级这个消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeArrived(UpgradeEvent event){
        Intent intent = new Intent(this, UpgradeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the upgrade screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initViews(){
        avatarView = (DraweeImageView) findViewById(R.id.drawee_header);
        anchorNameView = (TextView) findViewById(R.id.tv_anchor_name);
        xiaodianView = (TextView) findViewById(R.id.tv_xiaodian);
        roomIdView = (TextView) findViewById(R.id.tv_room_id);
        // Without a current user the fields keep their defaults, so the screen shows id 0, a count
        // formatted from 0 and an empty name.
        if(HGRecApplication.getCurrentUser() != null) {
            avatarUrl = HGRecApplication.getCurrentUser().getAvatar_url();
            xiaodian = HGRecApplication.getCurrentUser().getXiaodian();
            userId = HGRecApplication.getCurrentUser().getUser_id();
            nickname = HGRecApplication.getCurrentUser().getNickname();
        }
        if(avatarUrl != null && !avatarUrl.isEmpty()){
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
        //默认选中
        recordCheckBox = (CheckBox) findViewById(R.id.checkbox_is_record);
        // The checkbox starts checked; its changes go to ToggleChangeListener, which receives this
        // activity.
        recordCheckBox.setChecked(true);
        //添加点击事件监听器
        avatarView.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(new ToggleChangeListener(this));
        //这里显示 xxxx号
        roomIdView.setText(String.valueOf(userId));
        xiaodianView.setText(UiUtils.formatCount(xiaodian));

        // 昵称设置编辑框・添字数判断
        InputFilter[] filters = {new MaxLengthFilter((20))};
        // The filter array holds a single MaxLengthFilter built with 20.
        anchorNameView.setFilters(filters);
        anchorNameView.setText(nickname);

        shareButton = (ImageButton) findViewById(R.id.img_btn_share);

        cameraRecordLayout = (RelativeLayout) findViewById(R.id.layout_camera_record);
        screenRecordLayout = (RelativeLayout) findViewById(R.id.layout_screen_record);
        cameraRecordLayout.setOnClickListener(this);
        screenRecordLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawee_header:
                showLogoutDialog();
                break;
            case R.id.img_btn_share:
                ShareFragment.show(getSupportFragmentManager());
                break;
            case R.id.layout_screen_record:
                if (supportsScreenRecord()) { // Android 5.0+
                    pendingIntent = new Intent(OptionActivity.this, OptionDetailActivity.class);
                    pendingIntent.putExtra("liveType", OptionDetailActivity.GAME_TYPE);
                    startActivity(pendingIntent);
                } else { // Android 4.4-
                    Toast.makeText(this, "录屏直播需Android 5.0或以上系统", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_camera_record:
                pendingIntent = new Intent(OptionActivity.this, OptionDetailActivity.class);
                pendingIntent.putExtra("liveType", OptionDetailActivity.CAMERA_TYPE);
                startActivity(pendingIntent);
                break;


            default:
                break;
        }
    }

    private void showLogoutDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_dialog);
        TextView dialogMessage = (TextView) dialog.findView(R.id.dialog_message);
        TextView commitBtn = (TextView) dialog.findView(R.id.btn_sure);
        TextView cancelBtn = (TextView) dialog.findView(R.id.btn_cancel);
        dialogMessage.setText("是否退出当前帐号?");
        commitBtn.setOnClickListener(new LogoutClickListener(this, dialog));
        cancelBtn.setOnClickListener(new OptionDialogDismissClickListener(this, dialog));
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }



    /**
     * 是否支持录屏直播（Android 5.0及以上）
     * */
    private boolean supportsScreenRecord() {
        // LOLLIPOP is API 21, so on API 19, for example, this returns false and onClick shows a
        // toast instead of opening the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * 两秒内连续点击两次back键退出程序
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled here; all other keys fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // For example, a press at 10000 ms with the last press at 0 shows the toast; a second
            // press at 11500 ms is 1500 ms later and exits; a press at 13000 ms would be 3000 ms
            // after 10000 ms and only show the toast again.
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再次点击退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Outside debug mode the service is not stopped explicitly before the process
                // exits.
                if (HGRecApplication.isDebugMode()) {
                    //释放 SocketAliveService
                    serviceIntent = new Intent(this, SocketAliveService.class);
                    stopService(serviceIntent);
                }
                // onKillProcess lets Umeng save its session data before System.exit ends the
                // process.
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
            // Returning true consumes the press, so the default back handling never finishes this
            // activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The current user may have been cleared while this screen was in the background; in that
        // case the user is sent back to login.
        if (HGRecApplication.getCurrentUser() == null) {
            Toast.makeText(this, "登录信息过期，将重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The count is re-read on every resume, so a changed balance shows after returning
            // from another screen.
            xiaodian = HGRecApplication.getCurrentUser().getXiaodian();
            xiaodianView.setText(UiUtils.formatCount(xiaodian));
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
