/*
 * Stand-in for androidx.multidex (not served by Maven Central): the platform loads secondary dex
 * files itself, so install has nothing to do.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
