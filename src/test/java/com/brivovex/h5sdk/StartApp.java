/*
 * Runs the app's launch under Robolectric, with its log echoed to standard output, and lets the
 * main looper run for a set time. It then logs what the SDK left behind: three preference files,
 * the downloaded exit image and the user table. It asserts nothing; its output is meant to be
 * read.
 */
package com.brivovex.h5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.brivovex.sdk.union.database.PersonService;
import com.norteria.sdkpubliclib.utils.BasePreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start of the app under Robolectric, against the stub server (see the README): the
 * application from the manifest, then GameActivity; then what the SDK stored. Not part of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Log.i("StartApp", "READ_PHONE_STATE granted; launching GameActivity");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The wait comes from the start.waitMs system property, 5000 ms when unset, so
        // -Dstart.waitMs=10000 waits ten seconds.
        long end = System.currentTimeMillis() + Long.getLong("start.waitMs", 5000L);
        while (System.currentTimeMillis() < end) {
            // Idling the main looper on each round lets callbacks posted by background network
            // work run, and the sleep gives that work time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        for (String file : new String[]{"toutiao", "NorteriaConfig", BasePreference.FILE_NAME}) {
            Log.i("StartApp", "preferences " + file + ": " + app.getSharedPreferences(file, 0).getAll());
        }
        File exitImage = new File(app.getFilesDir(), "exitImage/exitImage.png");
        // A missing file reports a length of 0.
        Log.i("StartApp", "exit image " + exitImage + ": " + exitImage.length() + " bytes");
        Log.i("StartApp", "database, user table: " + new PersonService(game).checkUserInfo("user", null, null));
    }
}
