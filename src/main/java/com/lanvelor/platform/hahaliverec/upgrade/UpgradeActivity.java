/*
 * Hosts the upgrade dialog: it registers on the default EventBus when created, shows the dialog on
 * each resume, and finishes when the dialog posts an UpgradeEvent. If the event is not a dismissal
 * and the stored upgrade info has Force strength, the whole process exits.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeActivity extends FragmentActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // EventBus throws if the same subscriber registers twice, so the check avoids that error.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    UpgradeDialog.show(getSupportFragmentManager());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(UpgradeDialog.UpgradeEvent event) {
    if (event.isDismissed()) {
      EventBus.getDefault().unregister(this);
      finish();
    } else {
      UpgradeModule.UpgradeInfo upgradeInfo = UpgradeModule.getUpgradeInfo();
      // 强制更新时直接退出进程
      if (upgradeInfo != null && upgradeInfo.getStrength() == UpgradePolicy.Strength.Force) {
        // The analytics agent is told of the kill before System.exit ends the process, since no
        // further lifecycle callbacks run after that.
        MobclickAgent.onKillProcess(this);
        finish();
        System.exit(0);
      }else{
        finish();
      }
    }
  }
}
