package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric crash-reporting service, which no registry serves here. It starts
 * nothing and reports nothing; it only lets SplashScreen's call run.
 */
public class Fabric {

    public static void with(Context context, Crashlytics kit) {
    }
}
