/*
 * Keeps one process-wide static Context.
 */
package net.com;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类: 保存全局 Context, 供升级、网络、通知等模块使用
 */
public class LiveApplication extends Application {
    public static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early so code running before onCreate already finds a context; onCreate then
        // replaces it with the application context.
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
