/*
 * Persists two upgrade settings in a private shared-preferences file opened through the
 * application's static context: an ignored version, kept as its string form and parsed back, and a
 * prompt time kept as an int.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.util.Version;
import com.lanvelor.platform.hahaliverec.util.VersionParser;

/**
 * persistent upgrade configs here
 */
public final class UpgradeConfig {
  private static final String PREFS_NAME = "UpgradeConfig";
  private static final String KEY_IGNORE_VERSION = "ignoreVersion";
  private static final String KEY_PROMPT_TIME = "promptTime";

  static Version getIgnoredVersion() {
    String v = HGRecApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .getString(KEY_IGNORE_VERSION, "");
    // A missing or empty stored string yields null instead of a parsed version, so callers must
    // handle null.
    return v.isEmpty() ? null : VersionParser.parse(v);
  }

  static void saveIgnoredVersion(Version version) {
    // commit writes synchronously, blocking the calling thread until the preferences are saved.
    HGRecApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .edit()
        .putString(KEY_IGNORE_VERSION, version.toString())
        .commit();
  }

  static int getPromptTime() {
    // Returns 0 when no prompt time has been saved.
    return HGRecApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .getInt(KEY_PROMPT_TIME, 0);
  }

  static void savePromptTime(int time) {
    HGRecApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .edit()
        .putInt(KEY_PROMPT_TIME, time)
        .commit();
  }
}
