/*
 * Checks SDKManager against the TestSupport server. It covers how getChannelId chooses between a
 * channel block inside the APK, a channel saved in preferences and the debug default. It covers
 * how getSdkStatus answers from a cached flag while a background request refreshes that flag. It
 * also covers the getters that report device and manifest values. initSdk clears the static
 * context and inits on a fresh plain activity with no callback.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.brivovex.h5sdk.TestSupport;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.norteria.sdkpubliclib.utils.BasePreference;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest extends TestSupport {

    private final SDKManager sdk = SDKManager.getInstance();

    private Activity initSdk() throws Exception {
        forgetSdkInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(activity, null);
        return activity;
    }

    @Test
    public void channelIsWalleChannelElseSavedChannelElseDebug() throws Exception {
        Activity activity = initSdk();
        // With no channel in the APK and none saved, the result is debug.
        assertEquals("debug", sdk.getChannelId());
        ChannelUtils.saveChannelBySharedPreferences(activity, "saved_ch");
        // The saved channel is read on each call: the earlier call returned debug, and this one
        // returns the new value.
        assertEquals("saved_ch", sdk.getChannelId());

        Field market = SDKManager.class.getDeclaredField("market");
        market.setAccessible(true);
        // market is cleared before sourceDir is pointed at the crafted APK; the next getChannelId
        // then reads apk_ch from that file.
        market.set(sdk, null);
        File apk = new File(activity.getCacheDir(), "channel.apk");
        Files.write(apk.toPath(), apkWithChannelBlock("{\"channel\":\"apk_ch\",\"gift\":\"g1\"}"));
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("apk_ch", sdk.getChannelId());
        // Other keys of the same JSON block come back through getExtraInfo.
        assertEquals("g1", sdk.getExtraInfo("gift"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("USE_TT_CHANNEL", "true");
        assertEquals("apk_ch", sdk.getChannelId());
        assertTrue(ShadowLog.getLogsForTag("YOUYUN").stream().anyMatch(l -> l.msg.startsWith("getChannelId 0")));
    }

    /** An APK tail as the channel packer writes it: signing block, empty central directory, EOCD. */
    private static byte[] apkWithChannelBlock(String json) {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after its own leading size field: the 8-byte pair
        // length, the 4-byte ID, the value, the trailing 8-byte size and the 16-byte magic. For
        // the test's 32-byte JSON that is 8+4+32+8+16 = 68.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        // The buffer adds the leading 8-byte size and a 22-byte end record with no comment,
        // 68+8+22 = 98 bytes for the test's JSON; ZIP fields are little-endian.
        ByteBuffer apk = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length, 4 plus the value length, covers the ID and the value; the block size is
        // written at both ends of the block.
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The empty central directory starts where the signing block ends, so its offset is the
        // position a reader looks back from to find the block.
        int centralDirectory = apk.position();
        // The end record holds the signature, eight zero bytes for the disk numbers and entry
        // counts, a zero directory size, the directory offset and a zero comment length: 4+8+4+4+2
        // = 22 bytes.
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        return apk.array();
    }

    @Test
    public void sdkStatusReturnsCachedFlagThenKeepsServerAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(BasePreference.FILE_NAME, 0);
        // the launch's own request (ysdk_status 0) lands first
        idleUntil(() -> sp.getInt("screen_bangs", 0) == 1);
        // Replacing the answer affects only requests made after this point.
        answers.put("/api/third_sdk_status", status("\"ysdk_status\":1,\"screen_bangs\":2"));
        // The call answers at once with the flag cached from the launch's answer, true, before its
        // own request lands.
        assertTrue(sdk.getSdkStatus(app));
        // screen_bangs changes with each answer, so its new value shows that the background
        // response was stored.
        idleUntil(() -> sp.getInt("screen_bangs", 0) == 2);
        // The answer with ysdk_status 1 left the flag false; the default of true makes a missing
        // key fail the check.
        assertFalse(sp.getBoolean("third_sdk_status", true));

        // the daily status is taken once only
        answers.put("/api/third_sdk_status", status("\"use_ysdk_day_status\":true,\"ysdk_day_status\":0,\"screen_bangs\":3"));
        // Still false: the return value is the one cached from the previous answer, not from this
        // request.
        assertFalse(sdk.getSdkStatus(app));
        idleUntil(() -> sp.getInt("screen_bangs", 0) == 3);
        // With the daily fields present, ysdk_day_status 0 set the flag to true.
        assertTrue(sp.getBoolean("third_sdk_status", false));
        answers.put("/api/third_sdk_status", status("\"use_ysdk_day_status\":true,\"ysdk_day_status\":1,\"screen_bangs\":4"));
        sdk.getSdkStatus(app);
        idleUntil(() -> sp.getInt("screen_bangs", 0) == 4);
        // The second daily answer, ysdk_day_status 1, was stored (screen_bangs 4), yet the flag
        // stays true, so only the first daily status counts.
        assertTrue(sdk.getSdkStatus(app));
    }

    /**
     * Wraps the fields in a successful answer with os android.
     */
    private static String status(String fields) {
        return "{\"ret\":1,\"content\":{\"os\":\"android\"," + fields + "}}";
    }

    @Test
    public void gettersGiveThisDeviceAndManifest() throws Exception {
        Activity activity = initSdk();
        // A 36-character id, the length of a hyphenated UUID string.
        assertEquals(36, sdk.getDeviceId().length());
        // If the callback runs, its id must equal the manager's, with an empty oaid and a false
        // status.
        DeviceInfo.getInstance(activity).getDeviceId((deviceId, status, error, oaid) -> {
            assertEquals(sdk.getDeviceId(), deviceId);
            assertEquals("", oaid);
            assertFalse(status);
        });
        // This test grants no phone permission, and both IMEI forms give NoGet.
        assertEquals("NoGet", sdk.getIMEI());
        assertEquals("NoGet", sdk.getIMEI(0));
        assertEquals("com.brivovex.h5sdk", sdk.getApkPackageName());
        assertEquals("1.0.0", sdk.getApkVersion());
        assertTrue(sdk.getDeviceName().endsWith(Build.MODEL));
        // Only the shape is checked, so any dotted quad passes, including 0.0.0.0.
        assertTrue(sdk.getLocalIpAddress().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(sdk.getMACAddress().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        assertEquals(Build.VERSION.RELEASE, sdk.getAndroidVersion());
        // Expects the test to run at API level 35.
        assertEquals("35", sdk.getAndroidSDKLevel());
        assertEquals("1001", sdk.getAppKey());
        assertEquals("h5demo_pay_sign", sdk.getPaySign());
        assertEquals("1106000001", sdk.getYAppid());
        assertEquals(164820, sdk.getToutiaoAid());
        assertEquals("h5demo", sdk.getToutiaoName());
        assertEquals("3.4.1", sdk.getSdkVersion());
    }
}
