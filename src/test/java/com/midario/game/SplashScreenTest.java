/*
 * Starts the app at its launcher against a local game server and checks each way the splash screen
 * can end. The cases are a first sync that fills the local database, image cache and settings, an
 * offline start that reuses an earlier sync, and an offline first start with no data. The last two
 * are a server that demands a newer app version and a server that does not answer. Going offline
 * clears Robolectric's active network info. The last test stops the server and starts it again in
 * finally, so later tests have one to use.
 */
package com.midario.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.midario.game.data.DataManager;
import com.midario.game.data.LocalDatabase;
import com.midario.game.misc.Utils;
import com.midario.game.screen.init.InitScreen;
import com.midario.game.screen.splash.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start at its launcher, SplashScreen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Waits until the splash screen shows the text, and checks its progress bar then. */
    private static void waitForText(SplashScreen splash, int text, boolean progressShown) throws Exception {
        // Only the text is waited on, and the progress bar's state is checked once the text shows.
        AppDriver.waitFor(() -> AppDriver.text(splash, R.id.splash_info_textView).equals(splash.getString(text)));
        assertEquals(progressShown, splash.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void firstRunSyncsTheServersDecksAndOpensTheMenu() throws Exception {
        InitScreen init = AppDriver.startApp();

        LocalDatabase db = DataManager.getInstance().getLocalDatabase(init);
        // The server's data holds two decks, and deck 1 holds twelve cards.
        assertEquals(2, db.getDeckList().size());
        assertEquals(12, db.getCardsOfDeck(db.getDeck(1)).size());
        // Images are unpacked under the cache path in one folder per deck id, and both are .png,
        // as the server zips decks with ids up to 20 that way.
        assertTrue(new File(Utils.getCachePath(init) + "1/A01.png").isFile());
        assertTrue(new File(Utils.getCachePath(init) + "2/B15.png").isFile());
        assertTrue(new File(Utils.getAppDir(init) + "SETTINGS").isFile());
        // The settings file exists and the STATS_CREATED flag is set.
        assertTrue(Utils.getSettingsForRead(init).getBoolean("STATS_CREATED", false));

        // offline after that sync, the app opens from its local data and keeps the time of that sync
        Utils.getSettingsForWrite(init).putString("LAST_SYNC", "01/01/2020 00:00").apply();
        // LAST_SYNC was set to a known value, so the check below shows the offline start left it
        // unchanged.
        goOffline();
        // Built with no intent, as at launch.
        AppDriver.launch(SplashScreen.class, null);
        AppDriver.nextStarted(InitScreen.class);
        // The offline start still reaches the menu and finds both decks.
        assertEquals(2, DataManager.getInstance().getLocalDatabase(init).getDeckList().size());
        assertEquals("01/01/2020 00:00", Utils.getSettingsForRead(init).getString("LAST_SYNC", null));
    }

    @Test
    public void offlineWithoutEarlierSyncStopsOnNoData() throws Exception {
        goOffline();
        // Offline with nothing stored, the screen stops on no_data_found with the progress bar
        // hidden.
        waitForText(AppDriver.launch(SplashScreen.class, null), R.string.no_data_found, false);
    }

    @Test
    public void aServerAskingForANewerVersionStopsOnTheUpdateDialog() throws Exception {
        AppDriver.server.setMinCode(2);
        SplashScreen splash = AppDriver.launch(SplashScreen.class, null);
        // A server minimum of version code 2 brings up the update dialog before any sync.
        AppDriver.waitFor(() -> AppDriver.dialogMessage().equals(splash.getString(R.string.update_message)));

        // The neutral button closes the splash screen.
        AppDriver.tap(((AlertDialog) AppDriver.latestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(splash.isFinishing());
        // The stop came before any sync, so the database has no decks.
        assertEquals(0, DataManager.getInstance().getLocalDatabase(splash).getDeckList().size());
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheErrorText() throws Exception {
        AppDriver.server.stop();
        AppDriver.server = null;
        try {
            // With no server the request fails, and the error text shows while the progress bar
            // stays shown.
            waitForText(AppDriver.launch(SplashScreen.class, null), R.string.general_error_msg, true);
        } finally {
            // The server is started again whatever the outcome, so AppDriver.server is not left
            // null.
            AppDriver.startServer();
        }
    }
}
