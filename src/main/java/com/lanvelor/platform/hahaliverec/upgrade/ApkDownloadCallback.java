/*
 * Receives download events for an upgrade package. Total-size and progress reports drive the
 * owner's progress indicator. On success, the file is installed only when its MD5 digest equals
 * the policy's expected hash. Both success and failure stop the progress display and clear the
 * owner's downloading flag.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import com.lanvelor.platform.hahaliverec.util.PasswordEncoder;

import java.io.File;

import tutu.Downloader;
import tutu.Logger;

class ApkDownloadCallback implements Downloader.Callback {
  final UpgradeModule owner;

  ApkDownloadCallback(UpgradeModule owner) {
    this.owner = owner;
  }

  @Override public void onDownloadSuccess(File f) {
    owner.progress.stop();
    Logger.info("UpgradeModule", "down apk success");
    String hash = PasswordEncoder.md5File(f.getAbsolutePath());
    if (hash != null) {
      String expectedHash = owner.policy.getExpectedHash();
      // A null digest or a mismatch skips installation without logging, and the downloading flag
      // is still reset below.
      if (expectedHash.compareTo(hash) == 0) {
        owner.installApk(f);
      }
    }
    owner.downloading = false;
  }

  @Override public void onDownloadFailure(int errorCode, File f) {
    Logger.e("UpgradeModule", "down apk failed %d", errorCode);
    owner.progress.stop();
    owner.downloading = false;
  }

  @Override public void onProgress(int current, int total) {
    owner.progress.setProgress(current);
  }

  @Override public void onTotalSize(int total) {
    owner.progress.startProgress(total);
  }
}
