/*
 * Collects the settings for a game (screen) or camera live stream and hands off to the push
 * screen. onCreate registers on EventBus and binds the views. initData then picks the title, the
 * visible controls and the saved room title, quality and orientation from LiveSettings according
 * to the liveType extra, and requests the category list. The category drawer posts
 * CategorySelectEvent back here, which sets categoryText and classId, and saveLiveSettings writes
 * those fields back. Starting a live shows a loading dialog before the push URL request; the
 * screen-capture consent result arrives in onActivityResult, which opens ScreenLiveActivity with
 * room name, quality, class and push URL.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.http.VolleyBase;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;
import com.lanvelor.platform.hahaliverec.util.UiUtils;
import com.lanvelor.platform.hahaliverec.util.MaxLengthFilter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.CategorySelectEvent;
import tutu.LiveSettings;

public class OptionDetailActivity extends AppCompatActivity {

    private ImageButton backButton;
    /**
     * GAME_TYPE and CAMERA_TYPE are the values compared against the liveType intent extra and
     * passed to saveLiveSettings.
     */
    public static final int GAME_TYPE = 1;
    public static final int CAMERA_TYPE = 2;
    EditText roomTitleEdit;
    TextView categoryText;
    private ImageView categoryArrow;
    private Button shareButton;
    private Button startLiveButton;
    private TextView titleText;
    /**
     * Assigned only in startLiveActivity, where orientation chooses the target activity.
     */
    private Intent launchIntent = null;
    private RadioGroup qualityGroup;
    private RadioButton bdRadio;
    private RadioButton hdRadio;
    private RadioButton fhdRadio;
    /**
     * Read by restoreCategorySelection, which calls size() on it, so it must hold the loaded list
     * before that method runs.
     */
    List<LiveCategoryBean.CategoryBean> categoryList;
    DrawerLayout drawerLayout;
    SelectLiveFragment fragment;

    /**
     * Starts as GAME_TYPE but is overwritten in initData from the intent extra, which defaults to
     * 0 when absent.
     */
    int liveType = GAME_TYPE;
    /**
     * A saved value of "BD", "HD" or "FHD" checks the matching radio button; any other value
     * leaves all three unchecked.
     */
    String quality = "";
    /**
     * 0 means landscape and 1 portrait, both for the radio selection in initData and for the
     * activity chosen in startLiveActivity.
     */
    int orientation = 0;
    private RadioGroup orientationGroup;
    private RadioButton landscapeRadio;
    private RadioButton portraitRadio;
    /**
     * Stays -1 until a category is restored or picked from the drawer, and is saved and sent as -1
     * if neither happened.
     */
    int classId = -1;
    Dialog loadingDialog;
    private APIRequest apiRequest;
    private LiveSettings liveSettings;
    private View indicatorView;
    public String pushUrl;
    /**
     * Request code checked in onActivityResult for the screen-capture consent result, which shares
     * that callback with the share SDK forwarding.
     */
    static final int REQUEST_MEDIA_PROJECTION = 1;

    /**
     * Static, so the projection obtained here outlives this activity and is reachable from other
     * classes without passing it through an intent.
     */
    public static MediaProjection mediaProjection;
    /**
     * Must be assigned before the consent result arrives, because onActivityResult calls
     * getMediaProjection on it.
     */
    public MediaProjectionManager projectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_rec_option);
        // Pairs with the unregister in onDestroy; without it onGetCurrentSelected never receives
        // drawer picks.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tvLiveTypeTitle);
        backButton = (ImageButton) findViewById(R.id.imgBtnBack);
        roomTitleEdit = (EditText) findViewById(R.id.room_title);
        // Caps the room title through MaxLengthFilter with a limit of 40.
        InputFilter[] filters = {new MaxLengthFilter(40)};
        roomTitleEdit.setFilters(filters);
        UiUtils.bindClearButton(this,roomTitleEdit,getResources().getDrawable(R.drawable.selector_close_button_in_edittext));
        categoryText = (TextView) findViewById(R.id.tv_game_category);
        categoryArrow = (ImageView) findViewById(R.id.img_choose_category);
        shareButton = (Button) findViewById(R.id.btnShare);
        startLiveButton = (Button) findViewById(R.id.btnStartLive);
        qualityGroup = (RadioGroup) findViewById(R.id.radio_group_live_quality);
        bdRadio = (RadioButton) findViewById(R.id.radio_button_BD);
        hdRadio = (RadioButton) findViewById(R.id.radio_button_HD);
        fhdRadio = (RadioButton) findViewById(R.id.radio_button_FHD);
        orientationGroup = (RadioGroup) findViewById(R.id.radio_group_screen_orientation);
        landscapeRadio = (RadioButton) findViewById(R.id.radio_button_landscape);
        portraitRadio = (RadioButton) findViewById(R.id.radio_button_portrait);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragment = (SelectLiveFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Wires the drawer fragment to this layout's DrawerLayout; onGetCurrentSelected closes
        // that drawer after a pick.
        fragment.setDrawer(R.id.navigation_drawer,drawerLayout);
        indicatorView = findViewById(R.id.radio_group_indicator);
    }

    private void initData() {
        liveSettings = new LiveSettings(this);
        apiRequest = APIRequestFactory.newRequest(this);
        VolleyBase.initQueue(this);
        // Any value other than GAME_TYPE, including the default 0, takes the camera branch below.
        liveType = getIntent().getIntExtra("liveType", 0);
        if (liveType == GAME_TYPE) {
            titleText.setText("开启游戏直播");
            // Game streams hide the orientation choice and its divider, and the quality group gets
            // the drawable for a standalone box.
            orientationGroup.setVisibility(View.GONE);
            indicatorView.setVisibility(View.GONE);
            qualityGroup.setBackgroundResource(R.drawable.shape_edittext_option_whole);
            if(!liveSettings.getScreenRoomTitle().isEmpty())
            {
                roomTitleEdit.setText(liveSettings.getScreenRoomTitle());
                // Moves the cursor to the end of the restored title so typing appends to it.
                Selection.setSelection(roomTitleEdit.getText(),roomTitleEdit.getText().length());
            }
            quality = liveSettings.getScreenDefinition();
        } else {
            titleText.setText("开启摄像头直播");
            orientationGroup.setVisibility(View.VISIBLE);
            if(!liveSettings.getCameraRoomTitle().isEmpty())
            {
                roomTitleEdit.setText(liveSettings.getCameraRoomTitle());
                Selection.setSelection(roomTitleEdit.getText(),roomTitleEdit.getText().length());
            }
            quality = liveSettings.getCameraDefinition();
            // Only camera streams load a saved orientation; game streams keep the field at 0,
            // landscape.
            orientation = liveSettings.getScreenOrientation();
        }
        // Passing true tells the callback to restore the saved category once the list arrives.
        loadLiveCategories(true);

        shareButton.setOnClickListener(new ShareClickListener(this));
        // The listeners are attached before the setChecked calls below, so those programmatic
        // checks also reach them through the RadioGroup.
        orientationGroup.setOnCheckedChangeListener(new OrientationRadioListener(this));
        qualityGroup.setOnCheckedChangeListener(new RadioQualityListener(this));

        if (quality.equals("HD"))
            hdRadio.setChecked(true);
        else if(quality.equals("BD"))
            bdRadio.setChecked(true);
        else if(quality.equals("FHD"))
            fhdRadio.setChecked(true);

        // Any saved value other than 1 falls back to landscape.
        if (orientation == 1)
            portraitRadio.setChecked(true);     //portrait selected
        else
            landscapeRadio.setChecked(true);

        startLiveButton.setOnClickListener(new StartPushClickListener(this));
        backButton.setOnClickListener(new OptionDetailBackClickListener(this));
        categoryArrow.setOnClickListener(new TogglePanelClickListener(this));
        categoryText.setOnClickListener(new TogglePanelAltClickListener(this));

    }

    private void loadLiveCategories(boolean restoreSelection) {
        apiRequest.getLiveCategory(new LiveCategoryCallback(this,restoreSelection));
    }

    /**
     * Restores the saved category only when both name and id match an entry of the loaded list.
     * For example, a saved name "A" with id 5 matches only an item named "A" whose class_id is 5.
     * With no match, categoryText and classId keep their values, and a liveType of 0 restores
     * nothing.
     */
    final void restoreCategorySelection()
    {
        if (liveType == CAMERA_TYPE) {
            if (!liveSettings.getCameraGameName().isEmpty()) {
                for(int i=0;i<categoryList.size();i++){
                    if(categoryList.get(i).getClass_name().equals(liveSettings.getCameraGameName())&&
                            categoryList.get(i).getClass_id() == liveSettings.getCameraGameId()){
                        categoryText.setText(liveSettings.getCameraGameName());
                        classId = categoryList.get(i).getClass_id();
                        break;
                    }
                }
            }
        } else if (liveType == GAME_TYPE) {
            if (!liveSettings.getScreenGameName().isEmpty()) {
                for(int i=0;i<categoryList.size();i++){
                    if(categoryList.get(i).getClass_name().equals(liveSettings.getScreenGameName())&&
                            categoryList.get(i).getClass_id() == liveSettings.getScreenGameId()){
                        categoryText.setText(liveSettings.getScreenGameName());
                        classId = categoryList.get(i).getClass_id();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the field. Camera settings also store orientation, game settings do
     * not, and any other type saves nothing.
     */
    void saveLiveSettings(int liveType)
    {
        if(liveType == CAMERA_TYPE)
            liveSettings.saveCameraSettings(classId,categoryText.getText().toString(),
                    roomTitleEdit.getText().toString(),
                    quality, orientation);
        else if(liveType == GAME_TYPE)
            liveSettings.saveScreenSettings(classId,categoryText.getText().toString(),
                    roomTitleEdit.getText().toString(),quality);
    }

    /**
     * Orientation 0 opens the landscape camera push activity and 1 the portrait one; the room
     * title is also stored in HGRecApplication before the intent is sent.
     */
    final void startLiveActivity()
    {
        if (orientation == 0) {
            launchIntent = new Intent(getApplicationContext(), CameraPushActivity.class);
        } else if(orientation == 1){
            launchIntent = new Intent(getApplicationContext(), CameraPushPortraitActivity.class);
        }

        HGRecApplication.setRoomTitle(roomTitleEdit.getText().toString());
        launchIntent.putExtra("classId", classId);
        launchIntent.putExtra("room_name", roomTitleEdit.getText().toString());
        launchIntent.putExtra("quality", quality);
        startActivity(launchIntent);
    }

    /**
     * The dialog must be shown first, because requestPushUrl dismisses loadingDialog on the
     * missing-token path.
     */
    final void startLive()
    {
        showLoadingDialog();
        requestPushUrl();
    }

    private void requestPushUrl(){
        // A null or empty token sends the user to login and closes this screen instead of calling
        // the server.
        if(HGRecApplication.getSettings().token ==null || HGRecApplication.getSettings().token.equals("")){
            Toast.makeText(this,"当前登录信息失效，请重新登录",Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else{
            apiRequest.getPushUrl(HGRecApplication.getSettings().token,
                    OptionActivity.liveMode,1,1,new OptionPushUrlCallback(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDK results come through the same callback, so every result is forwarded before
        // the request code is checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, R.string.screen_record_cancel, Toast.LENGTH_SHORT).show();
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // MediaProjection exists only from Lollipop, so on older releases a granted result
                // starts nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode,data);
                    Intent livingIntent = new Intent(this,ScreenLiveActivity.class);
                    livingIntent.putExtra("room_name",roomTitleEdit.getText().toString());
                    HGRecApplication.setRoomTitle(roomTitleEdit.getText().toString());
                    livingIntent.putExtra("quality",quality);
                    livingIntent.putExtra("classId",classId);
                    livingIntent.putExtra("classTitle",categoryText.getText().toString());
                    // Sends pushUrl as it stands when consent returns, so it must have been set by
                    // then.
                    livingIntent.putExtra("pushUrl",pushUrl);
                    startActivity(livingIntent);
                }
            }
        }
    }

    /**
     * Built on first use and reused afterwards; it has no title bar and ignores outside touches,
     * so it stays until code dismisses it.
     */
    private void showLoadingDialog(){
        if(loadingDialog == null){
            loadingDialog = new Dialog(this);
            View view = View.inflate(this, R.layout.fragment_my_dialog,null);
            TextView messageText = (TextView) view.findViewById(R.id.tv_message);
            messageText.setText("准备开始...");
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public  void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The context is cast to Activity to reach its window token, so a non-Activity context
            // throws ClassCastException.
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCurrentSelected(CategorySelectEvent event){
        // A null category keeps the previous choice, but the drawer closes either way.
        if(event.category != null){
            categoryText.setText(event.category.getClass_name());
            classId = event.category.getClass_id();
        }
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
