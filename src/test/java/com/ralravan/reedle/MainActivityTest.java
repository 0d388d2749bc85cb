/*
 * Robolectric checks of how MainActivity wires in its plugins. One test checks that launching
 * builds a bridge holding both ShareImport and SocialLogin. The other checks that onActivityResult
 * forwards a result to SocialLoginPlugin only for request codes in the Google range, which shows
 * up as a log line under the "SocialLogin" tag.
 */
package com.ralravan.reedle;

import static ee.forgr.capacitor.social.login.GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MAX;
import static ee.forgr.capacitor.social.login.GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import ee.forgr.capacitor.social.login.SocialLoginPlugin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets a freshly
     * launched activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void launchBuildsABridgeHoldingBothPlugins() {
        assertTrue(activity.getBridge().getPlugin("ShareImport").getInstance() instanceof ShareImportPlugin);
        assertTrue(activity.getBridge().getPlugin("SocialLogin").getInstance() instanceof SocialLoginPlugin);
    }

    @Test
    public void onlyResultsInTheGoogleRangeReachSocialLogin() {
        Intent data = new Intent("google-sign-in-result");
        // Of the three calls, the one below MIN and the one at MAX must be dropped, and only MIN
        // passes, so the range is taken as lower-inclusive and upper-exclusive.
        activity.onActivityResult(REQUEST_AUTHORIZE_GOOGLE_MIN - 1, Activity.RESULT_OK, data);
        activity.onActivityResult(REQUEST_AUTHORIZE_GOOGLE_MAX, Activity.RESULT_OK, data);
        activity.onActivityResult(REQUEST_AUTHORIZE_GOOGLE_MIN, Activity.RESULT_OK, data);

        List<ShadowLog.LogItem> handed = ShadowLog.getLogsForTag("SocialLogin");
        assertEquals(1, handed.size());
        // The message matches what handleGoogleLoginIntent logs, which proves the call reached it
        // with the original request code and the same intent.
        assertEquals("handleGoogleLoginIntent requestCode=" + REQUEST_AUTHORIZE_GOOGLE_MIN + " intent=" + data,
                handed.get(0).msg);
    }
}
