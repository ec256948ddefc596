/*
 * Signs an anchor in with an account and password. login hands a LoginRequest to the LoginManager,
 * and the outcome returns as EventBus events handled on the main thread: first a LoginEvent, then,
 * on success, a UserInfoEvent. A successful login stores the token in a UserSession on
 * HGRecApplication and asks accountPresenter for the user's profile. Once the profile arrives it
 * becomes the current user, the credentials are saved with the password encoded, and
 * OptionActivity replaces this screen. The activity stays registered on EventBus for its whole
 * life, and onDestroy closes the login manager and releases the presenter.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.fragment.MyDialogFragment;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.util.UiUtils;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.PasswordEncoder;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tutu.AccountPresenter;
import tutu.LoginEvent;
import tutu.LoginManager;
import tutu.LoginRequest;
import tutu.LoginSettings;
import tutu.UserInfoEvent;
import tutu.UserSession;

/**
 * 输入账号密码登录，登录成功后获取用户信息并保存账号
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * The input fields are package-private so other classes in this package can read the typed
     * values.
     */
    EditText accountInput;
    EditText passwordInput;
    private Button loginButton;
    private ImageView logoView;
    MyDialogFragment loadingDialog;
    LoginManager loginManager;
    /**
     * Stores saved accounts; onGetUserInfo writes to either its normal or its test slot.
     */
    LoginSettings loginHelper;
    private boolean autoLogin = true;
    int logoClickCount = 0;
    AccountPresenter accountPresenter;
    private TextView ruleView;
    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //添加注册
        EventBus.getDefault().register(this);
        //保存账号密码
        loginHelper = new LoginSettings(this);
        initViews();
    }

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.img_logo);
        loginButton = (Button) findViewById(R.id.btnLogin);
        accountInput = (EditText) findViewById(R.id.room_title);
        passwordInput = (EditText) findViewById(R.id.edit_input_password);
        ruleView = (TextView) findViewById(R.id.tv_halive_anchor_rule);
        tipsView = (TextView) findViewById(R.id.tv_login_failure_tips);

        //设置清理按钮
        UiUtils.bindClearButton(this, accountInput, getResources().getDrawable(R.drawable.selector_close_button_in_edittext));
        UiUtils.bindClearButton(this, passwordInput, getResources().getDrawable(R.drawable.selector_close_button_in_edittext));
        //设置监听器
        loginButton.setOnClickListener(new LoginClickListener(this));
        //加载对话框
        loadingDialog = new MyDialogFragment();
        //改变颜色
        tipsView.setText(Html.fromHtml("登录不了? 请到官网 <font color='#4dcca1'><b>(streamsite.example)</b></font> 申请主播,认证后登录"));
        //切换
        logoView.setOnClickListener(new TestHostToggleListener(this));
        //主播规则
        ruleView.setOnClickListener(new OpenWebViewClickListener(this));
        tipsView.setOnClickListener(new TipsClickListener(this));
    }

    void login(LoginRequest request) {
        // getInstance is called on every login, and loginManager keeps the instance that
        // onHttpLogin, onGetUserInfo and onDestroy later close; the LoginCallback holds both this
        // activity and the request.
        loginManager = LoginManager.getInstance(this);
        loginManager.connect(new LoginCallback(this, request));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHttpLogin(LoginEvent event) {
        //空token，登录失败
        if (event.accessToken.equals("")) {
            // On an empty token the loading dialog is dismissed and the connection closed, with no
            // message shown to the user here.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loginManager.close();
        }
        //不是主播
        else if (event.isMaster != 1) {
            // Any isMaster value other than exactly 1 counts as not an anchor; 0 and 2 both land
            // here.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loginManager.close();
            showNotAnchorDialog();
        }
        //登陆成功
        else {
            // The token is stored on HGRecApplication before the profile load, since screens such
            // as LivePushEndActivity read it back from there.
            UserSession session = new UserSession();
            session.token = event.accessToken;
            HGRecApplication.setSettings(session);
            accountPresenter.loadUserInfo(event.accessToken);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfo(UserInfoEvent event) {
        // The login connection is closed as soon as the profile event arrives, whether or not the
        // profile was loaded.
        loginManager.close();
        // isAdded limits this dismiss to a dialog fragment that is currently attached; the
        // null-profile branch below dismisses again without that check.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
        if (event.userInfo == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(this, "获取用户信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            HGRecApplication.setUser(event.userInfo.getData());
            //登陆成功
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            //保存用户名密码到本地
            if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                if (!HgtvNetUri.isTestHost) {
                    loginHelper.saveAccount(accountInput.getText().toString(), PasswordEncoder.encode(passwordInput.getText().toString()));
                } else {
                    loginHelper.saveTestAccount(accountInput.getText().toString(), PasswordEncoder.encode(passwordInput.getText().toString()));
                }
            }
            Intent intent = new Intent(this, OptionActivity.class);
            startActivity(intent);
            // Finishing removes the login screen, so pressing back from OptionActivity does not
            // return here.
            finish();
        }
    }

    private void showNotAnchorDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.layout_common_tips_dialog);
        TextView dialogMessage = (TextView) dialog.findView(R.id.dialog_message);
        TextView commitBtn = (TextView) dialog.findView(R.id.btn_sure);
        dialogMessage.setText("你还不是主播,请到官网(www.streamsite.example)申请通过后再登录哦");
        // This is a single-button dialog; the button's listener receives the dialog instance.
        commitBtn.setOnClickListener(new LoginDialogDismissClickListener(this, dialog));
        dialog.showWithWidth(DensityUtil.dp2px(getApplicationContext(), 300.0F));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginManager stays null until login has been called at least once, hence the check.
        if (loginManager != null) {
            loginManager.close();
        }
        if (accountPresenter != null) {
            accountPresenter.release();
        }
        //注销
        EventBus.getDefault().unregister(this);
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
