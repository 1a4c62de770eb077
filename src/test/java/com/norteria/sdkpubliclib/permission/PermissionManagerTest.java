/*
 * Tests PermissionManager.getInstance().requestPermissions with both callback kinds on a
 * Robolectric activity, answering each system dialog through answer(), which CpsReportTest also
 * uses. Each request must be answered before the next is made, because answer() takes the next
 * activity started for a result. Whether a denial counts as reject or alwaysReject is steered by
 * the shadow package manager's shouldShowRequestPermissionRationale flag.
 */
package com.norteria.sdkpubliclib.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    /** The user answers the system's permission dialog. */
    public static void answer(Activity activity, int result) {
        // Takes the permission request the manager started and feeds its own permission names back
        // with a single result code, so it only fits requests for one permission.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.intent.getStringArrayExtra(
                        "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void answersReachAcceptRejectOrAlwaysReject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PermissionCallBack callBack = new PermissionCallBack() {
            public void accept(String permission) {
                calls.add("accept " + permission);
            }

            public void reject(String permission) {
                calls.add("reject " + permission);
            }

            public void alwaysReject(String permission) {
                calls.add("alwaysReject " + permission);
            }
        };
        PermissionManager.getInstance().requestPermissions(activity, CAMERA, callBack);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // With the rationale flag true, a denial reaches reject; once the flag is set to false
        // below, the same denial reaches alwaysReject.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionManager.getInstance().requestPermissions(activity, CAMERA, callBack);
        answer(activity, PackageManager.PERMISSION_DENIED);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        PermissionManager.getInstance().requestPermissions(activity, CAMERA, callBack);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("accept " + CAMERA, "reject " + CAMERA, "alwaysReject " + CAMERA), calls);

        // A one-element array holds the result, because the anonymous callback can only write
        // through an effectively final reference.
        int[][] whole = new int[1][];
        PermissionManager.getInstance().requestPermissions(activity, CAMERA, new PermissionOnTimeCallback() {
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                whole[0] = grantResults;
            }
        });
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, whole[0]);
    }
}
