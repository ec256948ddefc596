/*
 * Checks that a first launch with nothing saved shows the splash screen, which then leads to the
 * login screen within five seconds.
 */
package com.lanvelor.platform.hahaliverec;

import com.lanvelor.platform.hahaliverec.activity.LoginActivity;
import com.lanvelor.platform.hahaliverec.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashLeadsToLoginWhenNothingIsSaved() {
        assertTrue(host.launch() instanceof SplashActivity);
        assertNotNull(host.until(LoginActivity.class, 5000));
    }
}
