/*
 * Runs a MockWebServer on the loopback address and port of COMMON_URL.URL_INTERFACE for a test
 * class. It answers each path from a shared map of canned JSON bodies and records every request.
 * Static helpers then drive Robolectric's main looper until a condition holds, read the form or
 * query fields of recorded requests, find the X5 page in an activity's views, and clear
 * SDKManager's static context so init runs again. start puts its default answers again before each
 * class, but a key a test adds or replaces stays in effect for that class's later tests unless the
 * test restores it.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brivovex.sdk.union.SDKManager;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The SDK server of the tests, on the loopback port COMMON_URL points at, answering by path (a
 * test class that extends this starts it before the Application calls it as each test begins),
 * and ways to reach what the app shows.
 */
public abstract class TestSupport {

    /** Answers by path prefix; tests may replace one. */
    public static final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every request the server receives, in arrival order. Nothing here clears it, so await can
     * also match requests made earlier in the same class.
     */
    public static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    public static MockWebServer server;
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    @BeforeClass
    public static void start() throws IOException {
        // Keeps only warnings from the server's java.util.logging output.
        SERVER_LOG.setLevel(Level.WARNING);
        // The show_status answer lists two libs. The second has libs 1 with a price_scope and an
        // sdk_unique_id, and SdkInitTest expects its bundle_name and sdk_unique_id to be stored.
        answers.put("/api/show_status", "{\"ret\":1,\"content\":{\"thirdLibs\":[{\"libs\":0,\"bundle_name\":\"off\"},"
                + "{\"libs\":1,\"bundle_name\":\"toutiao\",\"price_scope\":\"{\\\"min\\\":6}\",\"sdk_unique_id\":\"tt1\"}]}}");
        answers.put("/api/third_sdk_status", "{\"ret\":1,\"content\":{\"os\":\"android\",\"ysdk_status\":0,\"screen_bangs\":1}}");
        // exit_image points back at this server, whose /exit.png path returns the PNG bytes
        // defined at the end of the class.
        answers.put("/api/exit_notice", "{\"ret\":1,\"content\":{\"exit_account\":\"bye\",\"exit_explain\":\"leave?\","
                + "\"exit_image\":\"" + COMMON_URL.URL_INTERFACE + "/exit.png\"}}");
        answers.put("/api/sdk_report", "{\"ret\":1,\"content\":{}}");
        answers.put("/api/ad_log", "{\"code\":200,\"msg\":\"ok\"}");
        // The bare /api/ prefix is the fallback for every other API path: it answers success with
        // msg done, which JavaInterfaceTest waits for as a toast.
        answers.put("/api/", "{\"ret\":1,\"msg\":\"done\"}");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // The image is matched on its exact path before the prefix search.
                if (path.equals("/exit.png")) {
                    return new MockResponse().setBody(new Buffer().write(PNG));
                }
                String answer = null;
                int length = 0;
                for (Map.Entry<String, String> entry : answers.entrySet()) {
                    // The longest matching prefix wins. /api/sdk_report matches both /api/ (5
                    // characters) and /api/sdk_report (15), so the specific answer is used
                    // whatever the map's iteration order.
                    if (path.startsWith(entry.getKey()) && entry.getKey().length() > length) {
                        answer = entry.getValue();
                        length = entry.getKey().length();
                    }
                }
                // Only a path that no key prefixes, such as one outside /api/, gets a 404.
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        // Listens on the port parsed from URL_INTERFACE (18080 with the default property), so the
        // app's fixed endpoints reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), URI.create(COMMON_URL.URL_INTERFACE).getPort());
    }

    @AfterClass
    public static void stop() throws IOException {
        server.shutdown();
    }

    /** Runs the main Looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // Gives up after ten seconds of wall-clock time and fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so callbacks that network threads posted to
            // the main thread run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and goes straight to the failure.
                break;
            }
        }
        fail("condition not met in time");
    }

    /** The form field of a request, or its query parameter. */
    public static String param(RecordedRequest request, String key) {
        // The body is cloned, so reading it here leaves the recorded buffer whole for later calls.
        String form = request.getBody().clone().readUtf8();
        String query = request.getRequestUrl().query();
        // A form body and a query share the a=1&b=2 syntax, so either one is parsed by putting it
        // after the ? of a dummy URL. The body is used when it is non-empty and the query
        // otherwise; percent escapes are decoded, and an absent key gives null.
        return HttpUrl.get("http://x/?" + (form.isEmpty() ? query : form)).queryParameter(key);
    }

    /** The first request to path whose field key has value, waiting for it. */
    public static RecordedRequest await(String path, String key, String value) {
        // A one-element array lets the lambda hand the match out, since a captured local must be
        // effectively final.
        RecordedRequest[] found = new RecordedRequest[1];
        idleUntil(() -> {
            for (RecordedRequest request : requests) {
                // A null key matches any request to the path; value is read only when a key is
                // given.
                if (request.getPath().startsWith(path) && (key == null || value.equals(param(request, key)))) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The platform WebView behind the X5 page an activity shows. */
    public static android.webkit.WebView page(Activity activity) {
        // When the view tree holds no X5 WebView, findPage returns null and this call throws
        // NullPointerException.
        return (android.webkit.WebView) findPage(activity.getWindow().getDecorView()).getView();
    }

    /**
     * Searches the view tree depth-first and returns the first X5 WebView found, or null.
     */
    private static com.tencent.smtt.sdk.WebView findPage(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) view;
        }
        // A view that isn't a ViewGroup fails the loop test at once, so a leaf returns null
        // without any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.tencent.smtt.sdk.WebView page = findPage(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Lets the next SDKManager.init run in full, as on a new launch. */
    public static void forgetSdkInit() throws Exception {
        Field context = SDKManager.class.getDeclaredField("context");
        context.setAccessible(true);
        // The field is static, so the target passed to set is null.
        context.set(null, null);
    }

    /** A 2x2 PNG, the exit image. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4YWMDRAwQCgAlPgUBdJmUYAAAAABJRU5ErkJggg==");
}
