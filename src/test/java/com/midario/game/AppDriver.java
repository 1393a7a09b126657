package com.midario.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.game.data.DataManager;
import com.midario.game.data.LocalDatabase;
import com.midario.game.entities.Round;
import com.midario.game.network.NetworkManager;
import com.midario.game.screen.init.InitScreen;
import com.midario.game.screen.splash.SplashScreen;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric, its host here: starts it at SplashScreen
 * against the stand-in game server, follows the activities it starts and taps its views.
 */
final class AppDriver {
    /** The port of -Dgame.server.url in the pom's surefire argLine. */
    static final String SERVER_URL = "http://127.0.0.1:18765/api";
    static GameServer server;

    private AppDriver() {
    }

    /** A new test gets a new application, so the singletons an earlier test left behind go. */
    static void resetApp() throws Exception {
        Field db = DataManager.class.getDeclaredField("mDB");
        db.setAccessible(true);
        if (db.get(DataManager.getInstance()) != null) {
            ((LocalDatabase) db.get(DataManager.getInstance())).close();
        }
        for (Class<?> c : new Class<?>[]{DataManager.class, NetworkManager.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Round.reset();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Resets the app and starts the stand-in server once for all tests. */
    static GameServer startServer() throws Exception {
        resetApp();
        if (server == null) {
            server = GameServer.start(18765, new File("stubs/server/data"));
        }
        server.setMinCode(1);
        return server;
    }

    /** Runs the main thread, letting the app's timers and background threads go on, until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the app starts; fails on another screen. */
    static Intent nextStarted(Class<?> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The next activity that from starts for a result. */
    static ShadowActivity.IntentForResult nextForResult(Activity from) throws Exception {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // plain starts are listed too, with no request code
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        return next[0];
    }

    /** Starts the app at its launcher and follows it to the main menu. */
    static InitScreen startApp() throws Exception {
        launch(SplashScreen.class, null);
        return launch(InitScreen.class, nextStarted(InitScreen.class));
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Fragment shownFragment(AppCompatActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog on screen, or "" when none shows one. */
    static String dialogMessage() {
        Dialog dialog = latestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps row of the list that the latest dialog shows. */
    static void chooseInDialog(int row) {
        ListView list = latestDialog().findViewById(R.id.dialog_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The test as another player: a call to the stand-in server over HTTP. */
    static JSONObject call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
