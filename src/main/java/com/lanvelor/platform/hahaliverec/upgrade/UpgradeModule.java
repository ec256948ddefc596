/*
 * Drives the in-app upgrade. queryPolicy sends a GET to the test or production API host.
 * checkUpgrade then compares the parsed policy with the installed version, applies the ignore and
 * interval rules, stores an UpgradeInfo snapshot in a static field and posts an UpgradeEvent. A
 * handler of that event can read getUpgradeInfo() and call cancelUpgrade, which records the
 * version as ignored, or startDownload, which fetches the APK into the cache directory; installApk
 * hands the finished file to the system installer. Both callback objects receive this module,
 * giving them policy and the two flags.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.upgrade.http.HttpClient;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.IdGenerator;
import com.lanvelor.platform.hahaliverec.util.NotificationProgress;
import com.lanvelor.platform.hahaliverec.util.Version;
import com.lanvelor.platform.hahaliverec.util.VersionParser;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import tutu.Downloader;
import tutu.Logger;
import tutu.UpgradeEvent;

/**
 * 升级流程: 查询升级策略 -> 与本机版本比较 -> 发 UpgradeEvent 提示 -> 下载(通知栏进度) -> 校验 MD5 -> 安装
 */
public final class UpgradeModule {
  private static final String TAG = "UpgradeModule";
  static final String POLICY_PATH = "/service/app/upgrade";
  /** 两次提示之间至少间隔的秒数 (强制升级不受限) */
  static final int PROMPT_INTERVAL = 24 * 60 * 60;
  private static final String APK_NAME = "upgrade.apk";

  /**
   * Volatile, so a write on one thread is seen on others; it stays null until checkUpgrade decides
   * to prompt.
   */
  private static volatile UpgradeInfo upgradeInfo;

  final UpgradePolicy policy = new UpgradePolicy();
  NotificationProgress progress;
  volatile boolean downloading = false;
  volatile boolean policyQueryFailed = false;

  public static UpgradeInfo getUpgradeInfo() {
    return upgradeInfo;
  }

  void queryPolicy() {
    policyQueryFailed = false;
    String host = HgtvNetUri.isTestHost ? HgtvNetUri.API_HOST_TEST : HgtvNetUri.API_HOST;
    HttpClient.get(host + POLICY_PATH, new PolicyQueryCallback(this));
  }

  /** 策略已更新, 判断是否需要提示升级 */
  void checkUpgrade() {
    Version latest = policy.getVersion();
    Version current = VersionParser.parse(DensityUtil.getVersionName(HGRecApplication.context));
    // Before any successful parse the policy version is null, and an installed version name that
    // cannot be read parses to null, so both cases end here without a prompt.
    if (latest == null || current == null || !latest.isNewerThan(current)) {
      Logger.info(TAG, "no upgrade, current " + current + " latest " + latest);
      return;
    }
    int now = (int) (System.currentTimeMillis() / 1000);
    // A forced upgrade skips both the ignored-version check and the interval check, so it is
    // prompted every time this runs.
    if (policy.getStrength() != UpgradePolicy.Strength.Force) {
      if (latest.equals(UpgradeConfig.getIgnoredVersion())) {
        Logger.info(TAG, "version ignored " + latest);
        return;
      }
      // Times are in seconds. Example: last prompt at 1,000,000 and now 1,086,399 gives 86,399 <
      // 86,400, so there is no prompt; one second later it prompts.
      if (now - UpgradeConfig.getPromptTime() < PROMPT_INTERVAL) {
        Logger.info(TAG, "prompted recently");
        return;
      }
    }
    // The snapshot is stored before the event is posted, so event handlers already find it through
    // getUpgradeInfo().
    upgradeInfo = new UpgradeInfo(policy);
    UpgradeConfig.savePromptTime(now);
    EventBus.getDefault().post(new UpgradeEvent());
  }

  /** 用户取消: 记住这个版本, 不再提示 */
  void cancelUpgrade() {
    UpgradeInfo info = upgradeInfo;
    if (info != null) {
      UpgradeConfig.saveIgnoredVersion(info.getVersion());
    }
  }

  /** 用户选择升级: 下载安装包, 通知栏显示进度 */
  void startDownload(int iconRid) {
    UpgradeInfo info = upgradeInfo;
    // A second tap while downloading, or a call before any prompt, does nothing.
    if (downloading || info == null) {
      return;
    }
    downloading = true;
    Context context = HGRecApplication.context;
    progress = new NotificationProgress(IdGenerator.next(), iconRid, -1, R.string.app_name, -1);
    // Falls back to the internal cache when getExternalCacheDir() returns null because external
    // storage is unavailable.
    File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
    new Downloader(info.apkUrl, new File(dir, APK_NAME), new ApkDownloadCallback(this)).start();
  }

  void installApk(File apk) {
    Logger.info(TAG, "install " + apk.getAbsolutePath());
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    // Needed because the activity is started from the application context, which has no task of
    // its own.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    HGRecApplication.context.startActivity(intent);
  }

  /**
   * Copies the policy's values at prompt time, so a later policy parse does not change an
   * UpgradeInfo already handed out.
   */
  public static final class UpgradeInfo {
    private final Version version;
    private final String size;
    private final String patch;
    private final UpgradePolicy.Strength strength;
    final String apkUrl;

    UpgradeInfo(UpgradePolicy policy) {
      this.version = policy.getVersion();
      this.size = policy.getSize();
      this.patch = policy.getNotes();
      this.strength = policy.getStrength();
      this.apkUrl = policy.getApkUrl();
    }

    public Version getVersion() {
      return version;
    }

    public String getSize() {
      return size;
    }

    public String getPatch() {
      return patch;
    }

    public UpgradePolicy.Strength getStrength() {
      return strength;
    }
  }
}
