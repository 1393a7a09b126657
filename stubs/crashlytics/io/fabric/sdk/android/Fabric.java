// Stand-in for the Fabric crash-reporting service, which no registry serves here: it starts and
// reports nothing, and only lets SplashScreen's call run.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics kit) {
    }
}
