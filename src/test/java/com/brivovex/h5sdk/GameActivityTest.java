/*
 * Launches the game activity under Robolectric against the server started by TestSupport. It
 * checks three outcomes of the launch: the page URL it loads, an ad log report of type 2, and
 * exactly one SDK init log line.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends TestSupport {

    @Test
    public void launchInitsSdkLoadsGamePageAndReportsActivation() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so the launch finds it already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("http://127.0.0.1:18080/game/index.html", shadowOf(page(activity)).getLastLoadedUrl());
        await("/api/ad_log", "type", "2");
        // The test counts the matching init lines rather than just finding one, which shows that
        // init ran once during the launch.
        long inits = ShadowLog.getLogsForTag("YW_H5_GameActivity").stream().filter(l -> l.msg.startsWith("sdk init: 64")).count();
        assertEquals(1, inits);
    }
}
