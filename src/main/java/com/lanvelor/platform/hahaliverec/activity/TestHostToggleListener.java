/*
 * Switches between the test and normal host when the logo is clicked repeatedly: it flips
 * HgtvNetUri.isTestHost, shows a toast and saves the choice through loginHelper.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;

class TestHostToggleListener implements View.OnClickListener {

    final LoginActivity activity;

    TestHostToggleListener(LoginActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.logoClickCount++;
        // The count is reset to 0 after each switch, so every eighth click flips the host once;
        // for example, clicks 8, 16 and 24 each cause a switch.
        if(activity.logoClickCount == 8) {
            if(HgtvNetUri.isTestHost) {
                HgtvNetUri.isTestHost = false;
                Toast.makeText(activity, "hello hahabo!", Toast.LENGTH_SHORT).show();
                activity.loginHelper.setTestEnvironment(false);
            } else {
                HgtvNetUri.isTestHost= true;
                Toast.makeText(activity, "hello hahabo test!", Toast.LENGTH_SHORT).show();
                activity.loginHelper.setTestEnvironment(true);
            }
            activity.logoClickCount = 0;
        }

    }
}
