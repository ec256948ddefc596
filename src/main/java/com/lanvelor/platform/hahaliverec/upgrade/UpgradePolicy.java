/*
 * Parses the server's upgrade policy JSON and keeps the result for UpgradeModule to read through
 * getters.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import com.lanvelor.platform.hahaliverec.util.Version;
import com.lanvelor.platform.hahaliverec.util.VersionParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 服务器下发的升级策略, GET {API_HOST}/service/app/upgrade 的返回正文为 JSON:
 * <pre>
 * {"version":"1.2.0",                   // 最新版本号 (必需)
 *  "size":"2.1M",                       // 安装包大小, 原样显示
 *  "notes":"...",                       // 更新说明
 *  "url":"http://.../app.apk",          // 安装包地址 (必需)
 *  "hash":"&lt;md5 hex&gt;",            // 安装包 MD5, 十六进制, 大小写均可
 *  "strength":"Normal" | "Force"}       // Force = 强制升级, 不升级就退出应用
 * </pre>
 */
public final class UpgradePolicy {

  public enum Strength {
    Normal, Force
  }

  private Version version;
  private String size;
  private String notes;
  private String apkUrl;
  private String expectedHash;
  private Strength strength = Strength.Normal;

  /**
   * Returns false and leaves every field as it was when text is null, is not valid JSON, lacks
   * version or url, or has a version VersionParser rejects; the fields are replaced only after
   * both required keys pass.
   */
  public boolean parse(String text) {
    if (text == null) {
      return false;
    }
    try {
      JSONObject json = new JSONObject(text);
      Version v = VersionParser.parse(json.getString("version"));
      String url = json.getString("url");
      if (v == null) {
        return false;
      }
      version = v;
      apkUrl = url;
      size = json.optString("size");
      notes = json.optString("notes");
      // Upper-cased with Locale.US so the result does not depend on the device language; a missing
      // hash becomes the empty string.
      expectedHash = json.optString("hash").toUpperCase(Locale.US);
      // The match is exact and case-sensitive: "Force" forces, while "force", a missing key or any
      // other value means Normal.
      strength = Strength.Force.name().equals(json.optString("strength")) ? Strength.Force : Strength.Normal;
      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  public Version getVersion() {
    return version;
  }

  public String getSize() {
    return size;
  }

  public String getNotes() {
    return notes;
  }

  public String getApkUrl() {
    return apkUrl;
  }

  /** 大写十六进制, 与 PasswordEncoder.md5File 的结果一致 */
  public String getExpectedHash() {
    return expectedHash;
  }

  public Strength getStrength() {
    return strength;
  }
}
