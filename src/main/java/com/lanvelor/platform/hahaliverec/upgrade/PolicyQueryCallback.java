/*
 * Handles the text reply to an upgrade policy query: if the owner's policy parses the body, the
 * owner checks for an upgrade, and an error response marks policyQueryFailed.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import com.lanvelor.platform.hahaliverec.upgrade.http.TextResponseHandler;

import tutu.Logger;

class PolicyQueryCallback extends TextResponseHandler {
  final UpgradeModule owner;

  PolicyQueryCallback(UpgradeModule owner) {
    this.owner = owner;
  }

  @Override public void onText(int statusCode, String text) {
    if (owner.policy.parse(text)) {
      owner.checkUpgrade();
    } else {
      Logger.e("UpgradeModule", "set policy failed");
    }
  }

  @Override public void onError(int errorCode, Throwable e) {
    Logger.e("UpgradeModule", "query upgrade policy failed code %d, error %s", errorCode, e == null ? "" : e.toString());
    owner.policyQueryFailed = true;
  }
}
