/*
 * Checks SDKManager.init against the TestSupport server. A first init on a fresh activity calls
 * back once with code 64, leaves an empty user table, starts the third-party SDK, and stores the
 * server's lib and exit settings. Init still calls back when the manifest lacks the third-party id
 * and name, or has no meta-data at all.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.brivovex.h5sdk.TestSupport;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.PersonService;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends TestSupport {

    @Test
    public void initStoresServerSettingsStartsThirdPartySdkAndCallsBackOnce() throws Exception {
        forgetSdkInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger inits = new AtomicInteger();
        // Any code other than 64 adds 1000, so a total of exactly 1 proves a single callback with
        // 64 and no other.
        ICallback callback = (retCode, data) -> inits.addAndGet(retCode == 64 ? 1 : 1000);
        SDKManager.getInstance().init(activity, callback);
        // The second init runs without forgetSdkInit and must not call back again.
        SDKManager.getInstance().init(activity, callback);
        assertEquals(1, inits.get());

        assertTrue(new PersonService(activity).checkUserInfo("user", null, null).isEmpty());
        assertTrue(ThirdSdkInfo.TTinfo.isTtUp());
        assertTrue(ShadowLog.getLogsForTag("ThirdPartySDK").stream().anyMatch(l -> l.msg.equals("gameInit")));

        SharedPreferences toutiao = activity.getSharedPreferences("toutiao", 0);
        SharedPreferences config = activity.getSharedPreferences("NorteriaConfig", 0);
        File exitImage = new File(activity.getFilesDir(), "exitImage/exitImage.png");
        // Waits until the exit image has bytes before reading the stored settings.
        idleUntil(() -> exitImage.length() > 0);
        assertEquals("toutiao", toutiao.getString("bundle_name", null));
        assertEquals("tt1", toutiao.getString("sdk_unique_id", null));
        assertEquals("bye", config.getString("exit_account", null));
        assertEquals(COMMON_URL.URL_INTERFACE + "/exit.png", config.getString("exit_image", null));
    }

    @Test
    public void initWithoutToutiaoSettingsStillCallsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData.remove("TT_ID");
        app.metaData.remove("TT_NAME");
        AtomicInteger inits = new AtomicInteger();
        // The context is cleared after the meta-data edits and again before the second init, so
        // both calls run in full.
        forgetSdkInit();
        SDKManager.getInstance().init(activity, (retCode, data) -> inits.addAndGet(retCode));
        // Dropping the whole meta-data bundle covers the case where the bundle is null.
        app.metaData = null;
        forgetSdkInit();
        SDKManager.getInstance().init(activity, (retCode, data) -> inits.addAndGet(retCode));
        // 128 is two callbacks of 64, one for each init.
        assertEquals(128, inits.get());
    }
}
