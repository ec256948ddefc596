/*
 * Shows the end-of-broadcast summary: the signed-in anchor's avatar and nickname from
 * HGRecApplication, plus the viewer count and duration passed as the "audience" and "duration"
 * intent extras. On creation it goes full screen and asks the server for user info. On destruction
 * it sends a stop-push request carrying the session token and the deleteRecord flag, so the stop
 * is issued when the screen closes rather than when it opens. OptionActivity.liveMode sets both
 * whether the delete-replay option is offered and the flag's starting value.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.http.VolleyBase;
import com.lanvelor.platform.hahaliverec.util.UiUtils;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;
import com.lanvelor.platform.hahaliverec.widget.DraweeImageView;
import com.umeng.analytics.MobclickAgent;

public class LivePushEndActivity extends AppCompatActivity {

    //视图
    private DraweeImageView anchorHeader;
    private TextView anchorNameView;
    private TextView viewDurationView;
    private TextView viewerCountView;
    /**
     * Package-private, unlike the other views, so other classes in this package can reach it.
     */
    TextView deleteRecordView;
    /**
     * Sent to stopPush in onDestroy and package-private, so other classes in this package can read
     * or change it before then. It starts at 0 and is set here only from liveMode in initViews:
     * mode 1 gives 0, mode 0 gives 1, and any other mode leaves 0.
     */
    int deleteRecord;

    private Button finishLiveButton;
    private APIRequest api;
    TextView xiaodianView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_push_end);
        initViews();
        fetchUserInfo();
    }

    private void initViews(){
        //设置全屏显示
        setFullScreen(true);
        anchorHeader = (DraweeImageView) findViewById(R.id.drawee_anchor_header);
        anchorNameView = (TextView)findViewById(R.id.tv_anchor_name);
        viewDurationView = (TextView)findViewById(R.id.tv_view_duration);
        viewerCountView = (TextView)findViewById(R.id.tv_viewer_count);
        finishLiveButton = (Button) findViewById(R.id.btn_finish_live);
        deleteRecordView = (TextView) findViewById(R.id.tv_delete_record);
        xiaodianView = (TextView) findViewById(R.id.tv_view_xiaodian);

        //删除回放视频
        if(OptionActivity.liveMode == 1)
            deleteRecordView.setVisibility(View.VISIBLE);
        else
            deleteRecordView.setVisibility(View.GONE);

        // The avatar is loaded only when a user is present and its URL is not empty.
        if (HGRecApplication.getCurrentUser() != null && !HGRecApplication.getCurrentUser().getAvatar_url().equals("")) {
            anchorHeader.setImageURI(Uri.parse(HGRecApplication.getCurrentUser().getAvatar_url()));
        }
        if (HGRecApplication.getCurrentUser() != null) {
            anchorNameView.setText(HGRecApplication.getCurrentUser().getNickname());
        }
        viewerCountView.setText(UiUtils.formatCount(getIntent().getIntExtra("audience", 0)));
        // The duration extra is a long narrowed to int before formatting; a missing extra shows as
        // 0, and so does a missing audience count.
        viewDurationView.setText(UiUtils.formatDuration((int) getIntent().getLongExtra("duration", 0L)));
        finishLiveButton.setOnClickListener(new FinishClickListener(this));
        deleteRecordView.setOnClickListener(new DeleteRecordClickListener(this));

        if (OptionActivity.liveMode == 1) {
            deleteRecord = 0;
        } else if (OptionActivity.liveMode == 0) {
            deleteRecord = 1;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the push is stopped here, leaving this screen by any route ends the broadcast on
        // the server with whatever value deleteRecord holds at that moment.
        stopLive();
    }

    private void setFullScreen(boolean isFullScreen){
        if(isFullScreen){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Full screen sets FLAG_FULLSCREEN, lets the window extend past screen decorations and
            // hides the navigation bar; the false branch clears the two window flags but leaves
            // the system UI visibility as it was.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else{
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    final void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_dialog);
        TextView dialogMessage = (TextView) dialog.findView(R.id.dialog_message);
        TextView commitBtn = (TextView) dialog.findView(R.id.btn_sure);
        TextView cancelBtn = (TextView) dialog.findView(R.id.btn_cancel);
        dialogMessage.setText("确定删除视频?");
        // Confirm and cancel get separate listeners, and both receive this activity and the dialog
        // instance.
        commitBtn.setOnClickListener(new ConfirmDeleteRecordClickListener(this, dialog));
        cancelBtn.setOnClickListener(new PushEndDialogDismissClickListener(this, dialog));
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }

    private void stopLive() {
        api = APIRequestFactory.newRequest(this);
        VolleyBase.initQueue(this);
        // Without stored settings there is no token, so no stop request is sent at all.
        if (HGRecApplication.getSettings() != null) {
            api.stopPush(HGRecApplication.getSettings().token, deleteRecord, new EmptyStopPushCallback(this));
        }
    }

    private void fetchUserInfo() {
        api = APIRequestFactory.newRequest(this);
        if (HGRecApplication.getSettings() != null) {
            // The result is handled by UserInfoCallback, which is given this activity.
            api.getUserInfo(HGRecApplication.getSettings().token, new UserInfoCallback(this));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
