/*
 * Drives the JavaScript bridge of the SDK's web page by calling its methods directly, as page
 * script would, and checks what each call does. The checks cover values handed to the page, signed
 * request data passed back through evaluated script, server calls recorded by TestSupport,
 * navigation of the hosting activity, the pay handoff, link handling, login reporting, and asset
 * preloading through the page's WebViewClient. Before each test the SDK init is cleared and the
 * game activity is launched, and a WebViewActivity then opens an SDK page on the server, whose
 * bridge object becomes js.
 */
package com.brivovex.sdk.union.ui.webview;

import static com.norteria.sdkpubliclib.utils.Cryptography.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.brivovex.h5sdk.GameActivity;
import com.brivovex.h5sdk.TestSupport;
import com.brivovex.h5sdk.WebNowPayActivity;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.database.PersonService;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.util.PreloadUtils;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JavaInterfaceTest extends TestSupport {

    private GameActivity game;
    private WebViewActivity web;
    private ShadowWebView page;
    /**
     * The bridge object the page registered under JavaInterface.INTERFACE_NAME; it is replaced
     * each time showPage runs.
     */
    private JavaInterface js;

    @Before
    public void openPage() throws Exception {
        // Clearing the init first makes the game launch run init again in every test, including
        // the repeated calls made from navigationClosesOrGoesBack.
        forgetSdkInit();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        showPage(COMMON_URL.URL_INTERFACE + "/sdk/page.html");
    }

    private void showPage(String url) {
        // Each call builds a new activity, so page, web and js always refer to the latest page
        // shown.
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(WebViewActivity.PARAM_URL, url)).setup().get();
        page = shadowOf(page(web));
        js = (JavaInterface) page.getJavascriptInterface(JavaInterface.INTERFACE_NAME);
    }

    /** The JSON argument of the script last run in the page, which must call function. */
    private JSONObject script(String function) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        // The script itself is the failure message.
        assertTrue(script, script.startsWith(function + "("));
        // The argument is a quoted JSON string inside the call's parentheses. JSONTokener first
        // reads it as a string literal, undoing its escapes, and the text is then parsed again as
        // an object. A call whose argument isn't a string literal fails the cast.
        return new JSONObject((String) new JSONTokener(script.substring(function.length() + 1, script.length() - 1)).nextValue());
    }

    private static String enc(String text) throws Exception {
        // Matches the URL-encoding of extra_data that the signatures below expect.
        return URLEncoder.encode(text, "UTF-8");
    }

    private String storedPass(String name) {
        // Reads the first stored row for the name, and throws when no such row exists.
        return (String) new PersonService(game).checkUserInfo("user", "name=?", new String[]{name}).get(0).get("pass");
    }

    @Test
    public void pageValues() {
        // The login message makes u1 the current user, whose name getUserInfo then returns.
        js.loginSuccessMessage("{\"user_name\":\"u1\",\"password\":\"p1\"}");
        assertEquals("1001", js.getAppID());
        assertEquals("h5demo_pay_sign", js.getJHSign());
        assertEquals("u1", js.getUserInfo());
    }

    @Test
    public void onlyTheSdkAndGamePagesGetThePayKeyAndStoredAccounts() throws Exception {
        // The account is stored before the page changes, so its absence from initWithParams below
        // shows that the filter applies.
        UserManager.getInstance().storeUserInfo(game, new com.brivovex.sdk.union.account.UserInfo("u6", md5("p6")), "p6");
        JavaInterface gamePage = (JavaInterface) shadowOf(page(game)).getJavascriptInterface(JavaInterface.INTERFACE_NAME);
        assertEquals("h5demo_pay_sign", gamePage.getJHSign());
        // A page at another address, without the server's port or the SDK path, gets an empty pay
        // key and no stored accounts.
        showPage("http://127.0.0.1/news");
        assertEquals("", js.getJHSign());
        js.initWithParams("");
        // historyAccount is present but empty.
        assertEquals(0, script("initWithParams").getJSONObject("historyAccount").length());
    }

    @Test
    public void signedRequestsAreHandedBackToThePage() throws Exception {
        // Each bridge call below answers by evaluating page script whose JSON argument carries a
        // sign. The test checks each sign by rebuilding the string the MD5 was taken of.
        js.quickReg("1");
        JSONObject reg = script("quickReg");
        // quickReg signs extra_data, the app id, channel debug, jh_sign and time in alphabetical
        // key order, with extra_data URL-encoded.
        assertEquals(md5("extra_data=" + enc(reg.getJSONObject("extra_data").toString()) + "&jh_app_id=1001&jh_channel=debug"
                + "&jh_sign=YOUR_JH_SIGN&time=" + reg.getString("time")), reg.getString("sign"));

        js.confirmReg("{\"type\":\"missionStart\",\"name\":\"u2\",\"password\":\"p2\"}");
        JSONObject confirm = script("confirmReg");
        // confirmReg adds the password, itself the MD5 of p2, and the user name, keeping the
        // alphabetical order.
        assertEquals(md5("extra_data=" + enc(confirm.getJSONObject("extra_data").toString()) + "&jh_app_id=1001&jh_channel=debug"
                + "&jh_sign=YOUR_JH_SIGN&password=" + md5("p2") + "&time=" + confirm.getString("time") + "&user_name=u2"),
                confirm.getString("sign"));

        js.sendVerifyCode("13800000000");
        JSONObject verify = script("sendVerifyCode");
        // The verify-code request uses its own key order, not the alphabetical one, and app id 999
        // rather than the 1001 returned by getAppID.
        assertEquals(md5("jh_app_id=999&tel_num=13800000000&type=reset&jh_sign=YOUR_JH_SIGN&time=" + verify.getString("time")),
                verify.getString("sign"));

        js.confirmVerifyPwd("{\"type\":\"missionStart\",\"tel\":\"13800000000\",\"password\":\"p3\",\"verifyCode\":\"42\"}");
        JSONObject reset = script("confirmVerifyPassword");
        // The reset request puts code first and places the hashed new password after tel_num.
        assertEquals(md5("code=42&jh_app_id=999&tel_num=13800000000&password=" + md5("p3") + "&jh_sign=YOUR_JH_SIGN&time="
                + reset.getString("time")), reset.getString("sign"));

        UserManager.getInstance().storeUserInfo(game, new com.brivovex.sdk.union.account.UserInfo("u4", md5("p4")), "p4");
        js.initWithParams("");
        JSONObject init = script("initWithParams");
        // A stored account shows up in historyAccount, keyed by name with its plain password.
        assertEquals("p4", init.getJSONObject("historyAccount").getString("u4"));
        assertEquals("com.brivovex.h5sdk", init.getJSONObject("attributeReportParams").getString("bundleid"));

        // The pay order's product name comes back URL-encoded in order_data, so gem pack becomes
        // gem+pack.
        js.submitFunWithParams("{\"type\":2,\"token\":\"tk\",\"order\":{\"cp_trade_no\":\"c1\",\"total_fee\":\"6.00\","
                + "\"product_name\":\"gem pack\"}}");
        JSONObject order = script("submitFunWithParams");
        assertEquals("gem+pack", order.getJSONObject("order_data").getString("product"));
        // The order is signed with the pay key and embeds order_data and extra_data as raw JSON,
        // without encoding, in this fixed order.
        assertEquals(md5("order_data=" + order.getJSONObject("order_data") + "&extra_data=" + order.getJSONObject("extra_data")
                + "&jh_app_id=1001&jh_sign=h5demo_pay_sign&time=" + order.getString("time")), order.getString("sign"));
    }

    @Test
    public void bindPhoneSendsCodeThenBindsAndGoesBack() {
        js.loginSuccessMessage("{\"user_name\":\"u1\",\"password\":\"p1\"}");
        js.sendSMSCode("13800000000");
        // The bind-phone flow first sends a code request of type bind.
        assertEquals("bind", param(await("/api/sms_code", "tel_num", "13800000000"), "type"));
        // done is the msg of the fallback /api/ answer, and it is shown as a toast.
        idleUntil(() -> "done".equals(ShadowToast.getTextOfLatestToast()));

        // With back history available, a successful bind makes the page go back once.
        page.setCanGoBack(true);
        js.bindTel("13800000000", "1234");
        RecordedRequest bind = await("/api/bind_tel", "code", "1234");
        // The bind request puts the pay key last, after user_name; time is read from the request
        // because it is set inside the bridge.
        assertEquals(md5("code=1234&jh_app_id=1001&tel_num=13800000000&time=" + param(bind, "time")
                + "&user_name=u1&jh_sign=h5demo_pay_sign"), param(bind, "sign"));
        idleUntil(() -> page.getGoBackInvocations() == 1);
    }

    @Test
    public void bindPhoneFailuresAreShown() {
        js.loginSuccessMessage("{\"user_name\":\"u1\",\"password\":\"p1\"}");
        // A ret of 0 shows the server's msg as a toast.
        answers.put("/api/bind_tel", "{\"ret\":0,\"msg\":\"tel taken\"}");
        js.bindTel("13800000000", "1");
        idleUntil(() -> "tel taken".equals(ShadowToast.getTextOfLatestToast()));
        // A body that isn't JSON shows a fixed error text.
        answers.put("/api/bind_tel", "<html>");
        js.bindTel("13800000000", "2");
        idleUntil(() -> "粗错啦~".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure makes the page go back.
        assertEquals(0, page.getGoBackInvocations());
        // The key is removed so that later tests fall back to the /api/ answer; start restores
        // only its own keys.
        answers.remove("/api/bind_tel");
    }

    @Test
    public void changePasswordKeepsTheNewPassword() {
        js.loginSuccessMessage("{\"user_name\":\"u1\",\"password\":\"p1\"}");
        // unionChangePassword posts the old and new passwords as MD5s. On success it stores the
        // new plain password and closes the page.
        js.unionChangePassword("p1", "p2");
        RecordedRequest reset = await("/api/reset_password", "user_name", "u1");
        assertEquals(md5("p1"), param(reset, "password"));
        assertEquals(md5("p2"), param(reset, "new_password"));
        idleUntil(() -> "p2".equals(storedPass("u1")));
        assertTrue(web.isFinishing());

        // changePassword stores p3 at once, with no server answer awaited.
        js.changePassword("p3");
        assertEquals("p3", storedPass("u1"));
    }

    @Test
    public void navigationClosesOrGoesBack() throws Exception {
        page.setCanGoBack(true);
        // back2LastPage goes back when the page has history and finishes the activity otherwise.
        js.back2LastPage();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        js.back2LastPage();
        assertTrue(web.isFinishing());

        // Each of these calls closes the page. openPage runs first, so every call acts on a fresh,
        // unfinished activity, and each method is invoked by reflection from its name.
        for (String call : new String[]{"backPress", "onQuit", "back2Game"}) {
            openPage();
            JavaInterface.class.getMethod(call).invoke(js);
            assertTrue(call, web.isFinishing());
        }
    }

    @Test
    public void payReachesTheBillingStandIn() {
        js.invokePay(1, "p1");
        js.requestPayOrder(2, "p2", "wx");
        // The pay type and the start URL of the latest call are read back through static getters.
        assertEquals(2, JavaInterface.getType());
        assertEquals("wx", JavaInterface.getPayType());
        js.requestPayOrder2(3, "p3", "ali", "http://127.0.0.1/start");
        assertEquals("http://127.0.0.1/start", JavaInterface.getStartUrl());
        // Each of the three pay calls logs one invokePay line.
        assertEquals(3, ShadowLog.getLogsForTag("WebPayStandIn").stream().filter(l -> l.msg.startsWith("invokePay")).count());
        assertTrue(ShadowLog.getLogsForTag("WebPayStandIn").stream().anyMatch(l -> l.msg.startsWith("invokePay type=3 params=p3")));
        // payFinish closes the page.
        js.payFinish();
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksOpenThePageOrTheBrowser() {
        // openWebUrl starts a new WebViewActivity from the game activity, with the URL in the
        // PARAM_URL extra.
        js.openWebUrl("http://127.0.0.1/news");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", page.getStringExtra("PARAM_URL"));
        // openUrl hands the URL to a VIEW intent; startOpenUrl reads its URL from the shareUrl
        // field of a JSON argument.
        js.openUrl("http://127.0.0.1/a");
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        js.startOpenUrl("{\"shareUrl\":\"http://127.0.0.1/b\"}");
        assertEquals("http://127.0.0.1/b", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginMessagesMakeTheUserCurrentAndReport() {
        // An autoLogin message makes u5 the current user and stores its plain password.
        js.loginSuccessMessage("{\"operationType\":\"autoLogin\",\"user_name\":\"u5\",\"password\":\"p5\"}");
        assertEquals("u5", UserManager.getInstance().getUserInfo().getUserName());
        assertEquals("p5", storedPass("u5"));
        js.loginSuccessEventReport("uid5");
        js.successMessage("welcome");
        assertEquals("welcome", ShadowToast.getTextOfLatestToast());
        // The third-party SDK's log shows the order: the registration, the user id, then the
        // login, each reported once.
        assertEquals("[register account true, setUserUniqueID uid5, login account true]",
                ShadowLog.getLogsForTag("TTSDK").stream().map(l -> l.msg).toList().toString());
    }

    @Test
    public void preloadServesListedAssetsOfKnownTypes() throws Exception {
        // A listed PNG is served from packaged data: the response begins with the PNG signature
        // byte 0x89 and allows byte ranges.
        WebResourceResponse png = intercept("http://cdn.example/game/res/spine/YJ.png");
        assertEquals("image/png", png.getMimeType());
        assertEquals("bytes", png.getResponseHeaders().get("Accept-Ranges"));
        assertEquals(0x89, png.getData().read());
        // An atlas file is served as JSON, without the range header.
        WebResourceResponse atlas = intercept("http://cdn.example/game/res/atlas/movie/pet1016/3/stand.atlas");
        assertEquals("application/json", atlas.getMimeType());
        assertNull(atlas.getResponseHeaders().get("Accept-Ranges"));
        // A file not on the list isn't intercepted; a null response lets the page load it from the
        // network.
        assertNull(intercept("http://cdn.example/game/res/spine/other.png"));
        // Create returns null for the .sk type, even when it is given data.
        assertNull(PreloadUtils.Create(new ByteArrayInputStream(new byte[1]), ".sk"));
    }

    /** What the page's client answers for a GET of url, as the platform asks it. */
    private WebResourceResponse intercept(String url) {
        // An anonymous request that supplies only a GET of url, since the client method takes a
        // WebResourceRequest.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // Calls the client the page registered, passing it the platform WebView.
        return page.getWebViewClient().shouldInterceptRequest(page(web), request);
    }

    @Test
    public void payPageLoadsUrlAndClosesOnNotifyCheckOrder() {
        WebNowPayActivity pay = Robolectric.buildActivity(WebNowPayActivity.class,
                new Intent().putExtra(WebNowPayActivity.PARAM_URL, "http://127.0.0.1/pay")).setup().get();
        ShadowWebView payPage = shadowOf(page(pay));
        // The pay activity loads the URL given in its PARAM_URL extra.
        assertEquals("http://127.0.0.1/pay", payPage.getLastLoadedUrl());
        ((JsWebviewBase) payPage.getJavascriptInterface(JsWebviewBase.BRIDGE_NAME)).callHandler("notifyCheckOrder", "{}", "1");
        idleUntil(pay::isFinishing);
    }
}
