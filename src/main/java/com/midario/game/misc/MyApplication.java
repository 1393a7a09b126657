/*
 * Keeps the Application as a static context reachable through getContext, which returns null until
 * onCreate runs, and registers lifecycle callbacks then.
 */
package com.midario.game.misc;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        context = this;
    }

    public static Context getContext(){
        return context;
    }
}
