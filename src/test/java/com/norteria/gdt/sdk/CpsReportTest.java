/*
 * Robolectric tests that drive the CPS SDK returned by CpsSDKPlugin.getCpsSDK() through app start,
 * login, register, pay and resume events, then check the HTTP requests recorded for
 * /api/sdk_report and /api/ad_log and the log lines written by the GDTAction stub and the SDK. The
 * request helpers await, param, idleUntil, answers and requests come from TestSupport. Within a
 * test the order of calls matters: a login comes first so that the later register and pay requests
 * carry its user id.
 */
package com.norteria.gdt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.brivovex.h5sdk.TestSupport;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.permission.PermissionManagerTest;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CpsReportTest extends TestSupport {

    private final CPSSDKInterface cps = CpsSDKPlugin.getCpsSDK();

    /**
     * Counts the entries under the tag whose message contains part, so asserting 1 catches both a
     * missing and a duplicated log line.
     */
    private static long logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part)).count();
    }

    @Test
    public void appStartGivesChannelAndOaidThenReportsInit() {
        Application app = RuntimeEnvironment.getApplication();
        // The init report is picked out by its imei parameter, which must equal the device UUID
        // from DeviceInfo.
        RecordedRequest init = await("/api/sdk_report", "imei", DeviceInfo.getInstance(app).getDeviceUUID());
        assertEquals("1", param(init, "type"));
        assertEquals("6", param(init, "sdk_channel"));
        // The oaid is empty because the MdidSdkHelper stub answers OnSupport(false, null) and
        // returns 1008612, which the next assertion finds in the application's log.
        assertEquals("", param(init, "oaid"));
        assertEquals(1, logs("YW_H5_GameApplication:", "result code 1008612"));
        assertEquals(1, logs("GDT-", "GDT_jh_channel:debug"));
        // Polled with idleUntil rather than asserted at once, so the GDT init line only has to
        // appear, exactly once, by the time the condition holds.
        idleUntil(() -> logs("GDTAction", "init 1110000001") == 1);
    }

    @Test
    public void eventsAreReported() throws Exception {
        // Logging in first makes uid7 the user_id of the register request asserted below.
        cps.loginEvent("uid7", "u7", CPSType.LoginState.LOGINEND, null);
        cps.registerEvent(true, CPSType.RegisterType.ACCOUNT, "u7", null, null);
        RecordedRequest register = await("/api/ad_log", "type", "5");
        assertEquals("uid7", param(register, "user_id"));
        assertEquals("register", new JSONObject(param(register, "content")).getString("value"));
        await("/api/sdk_report", "type", "2");

        PayParameter product = new PayParameter();
        product.setProduct("gem");
        // The sdk_report reply sets price 7; the GDT purchase log then shows value 700, while
        // ad_log gets 6.5 × 100 = 650 from the paid amount.
        answers.put("/api/sdk_report", "{\"ret\":1,\"content\":{\"price\":7}}");
        cps.payResultEvent("o1", true, 6.5, CPSType.PayType.ALIPAY, product);
        RecordedRequest pay = await("/api/ad_log", "type", "4");
        JSONObject content = new JSONObject(param(pay, "content"));
        assertEquals(650, content.getInt("value"));
        assertEquals("gem", content.getString("name"));
        assertEquals("o1", param(pay, "order_sn"));
        assertEquals("6.5", param(await("/api/sdk_report", "type", "3"), "amount"));
        idleUntil(() -> logs("GDTAction", "logAction PURCHASE") == 1 && logs("GDTAction", "\"value\":700") == 1);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cps.onResume(activity);
        // onResume asks for a permission, and granting it here lets the type 2 ad_log go out with
        // uid7 as outer_action_id.
        PermissionManagerTest.answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("uid7", new JSONObject(param(await("/api/ad_log", "type", "2"), "content")).getString("outer_action_id"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        cps.onResume(activity);
        // Two resumes after READ_PHONE_STATE is granted must still give only one start log line
        // ("上报类型：启动").
        cps.onResume(activity);
        assertEquals(1, logs("GDT-", "上报类型：启动"));
        await("/api/ad_log", "type", "1");
    }

    @Test
    public void onlySuccessfulRegisterAndPayAreReported() throws Exception {
        cps.loginEvent("uid0", "u0", CPSType.LoginState.LOGINEND, null);
        cps.registerEvent(false, CPSType.RegisterType.ACCOUNT, "u0", null, null);
        // A failed register and a failed pay under uid0 must send nothing; the final assertion
        // checks that no recorded request has uid0 as its user_id.
        cps.payResultEvent("o0", false, 1, CPSType.PayType.ALIPAY, new PayParameter());
        cps.loginEvent("uid8", "u8", CPSType.LoginState.LOGINEND, null);
        cps.registerEvent(true, CPSType.RegisterType.ACCOUNT, "u8", null, null);
        // A null PayParameter is accepted, and the amount 2 is reported as value 200.
        cps.payResultEvent("o2", true, 2, CPSType.PayType.ALIPAY, null);
        await("/api/ad_log", "user_id", "uid8");
        assertEquals(200, new JSONObject(param(await("/api/ad_log", "order_sn", "o2"), "content")).getInt("value"));
        await("/api/sdk_report", "order_sn", "o2");
        assertEquals(0, requests.stream().filter(r -> "uid0".equals(param(r, "user_id"))).count());
    }
}
