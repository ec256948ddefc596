/*
 * Runs the launch screen, which after a delay either logs in with saved credentials or sends the
 * user to the login screen. checkLoginState picks the normal or the test credential set from
 * LoginSettings. A login connects LoginManager through SplashConnectCallback, and the HTTP login
 * and user-info results then arrive as EventBus events handled on the main thread. Only a master
 * account with a token goes on to the options screen; every failure path closes the manager and
 * opens login.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.NetworkUtil;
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
 * 开屏页：有保存的账号时自动登录，否则跳转到登录页。
 */
public class SplashActivity extends AppCompatActivity {

    private TextView versionText;
    private LoginSettings preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the window raises an
        // error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // Registered before any login starts, so the login and user-info events posted during auto
        // login are received.
        EventBus.getDefault().register(this);

        preferences = new LoginSettings(this);

        versionText = (TextView) findViewById(R.id.tvCurrentVersion);
        versionText.setText("v" + DensityUtil.getVersionName(this));

        // The host flag is copied from the stored preference before any request is built, so later
        // requests see the saved environment choice.
        HgtvNetUri.isTestHost = preferences.isTestEnvironment();

        // Waits 1500 ms on this thread's looper before SplashNavigateRunnable runs.
        new Handler().postDelayed(new SplashNavigateRunnable(this), 1500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动登录仍在进行时不注销，否则收不到登录和用户信息的结果
                if (isFinishing()) {
                    EventBus.getDefault().unregister(SplashActivity.this);
                }
            }
        }, 20*1000);

    }

    /**
     * Set by startLogin and left null when no login was attempted, which is why onDestroy checks
     * it.
     */
    LoginManager loginManager;
    /**
     * Used by onHttpLogin to load user info, and released in onDestroy if it is set.
     */
    AccountPresenter accountPresenter;

    /**
     * Chooses credentials by the test-environment flag; an empty account or password, or no
     * network, goes straight to login without trying to connect.
     */
    final void checkLoginState() {
        if(!preferences.isTestEnvironment()) {
            if(preferences.getAccount().equals("") || preferences.getPassword().equals("")) {
                goToLogin();
            } else {
                if(NetworkUtil.isNetworkAvailable(SplashActivity.this)) {
                    startLogin(new LoginRequest(preferences.getAccount(), preferences.getPassword()));
                } else {
                    goToLogin();
                }
            }
        } else {
            if(preferences.getTestAccount().equals("") || preferences.getTestPassword().equals("")) {
                goToLogin();
            } else {
                if(NetworkUtil.isNetworkAvailable(SplashActivity.this)) {
                    startLogin(new LoginRequest(preferences.getTestAccount(), preferences.getTestPassword()));
                } else {
                    goToLogin();
                }
            }
        }
    }

    /**
     * The request is handed to SplashConnectCallback together with this activity, so it is
     * available when the connection result arrives.
     */
    private void startLogin(final LoginRequest request) {
        loginManager = LoginManager.getInstance(SplashActivity.this);
        loginManager.connect(new SplashConnectCallback(this, request));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHttpLogin(LoginEvent event) {
        // An empty access token is treated as a failed login, and the manager is closed before
        // leaving.
        if(event.accessToken.equals("")) {
            loginManager.close();
            goToLogin();
        } else {
            // Only isMaster equal to 1 may continue; for example, isMaster 0 with a valid token
            // still returns to login.
            if(event.isMaster != 1) {
                loginManager.close();
                goToLogin();
            } else {
                final UserSession userSession = new UserSession();
                userSession.token = event.accessToken;
                // The token is stored in a fresh UserSession before user info is requested with
                // it.
                HGRecApplication.setSettings(userSession);
                accountPresenter.loadUserInfo(event.accessToken);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfo(UserInfoEvent event) {
        // The manager is closed on both branches before navigating.
        loginManager.close();
        if (event.userInfo == null) {
            Toast.makeText(this, "获取用户信息失败，请重新登录", Toast.LENGTH_SHORT).show();
            goToLogin();
        } else {
            // Stores the user's data on HGRecApplication, then replaces this screen with the
            // options screen.
            HGRecApplication.setUser(event.userInfo.getData());
            Intent intent = new Intent(SplashActivity.this, OptionActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Finishing removes the splash screen, so back from login does not show it again.
     */
    final void goToLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Releases the login objects and the event subscription, whichever path led here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loginManager != null) {
            loginManager.close();
        }
        if(accountPresenter != null) {
            accountPresenter.release();
        }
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
