/*
 * Each public method forwards to one UpgradeModule that is created together with the manager, so
 * checking, cancelling and downloading all go to that same module.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

/**
 * 升级入口 (由 HGRecApplication 持有): 检查升级、取消升级、开始升级
 */
public final class UpgradeManager {
  private final UpgradeModule module = new UpgradeModule();

  public void checkUpgrade() {
    module.queryPolicy();
  }

  public void cancelUpgrade() {
    module.cancelUpgrade();
  }

  /** 升级按钮: 用给定图标显示下载进度通知并开始下载安装包 */
  public void startDownload(int iconRid) {
    module.startDownload(iconRid);
  }
}
