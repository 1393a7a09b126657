/*
 * Robolectric tests of the main menu, driven through AppDriver as a user would drive it. Each test
 * starts the local game server and follows the app from SplashScreen to InitScreen, so the two
 * decks from the server data are synced before any tap. The tests tap buttons, read text fields
 * and pick dialog rows, then check the fragment shown, the dialog message or the stored settings.
 * The last test resets the data from the settings and follows the app back through the splash to
 * check that the sync runs again.
 */
package com.midario.game;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.game.data.DataManager;
import com.midario.game.misc.Utils;
import com.midario.game.screen.init.InitScreen;
import com.midario.game.screen.init.fragments.AboutFragment;
import com.midario.game.screen.init.fragments.GameDetailsFragment;
import com.midario.game.screen.init.fragments.GameModeFragment;
import com.midario.game.screen.init.fragments.SettingsFragment;
import com.midario.game.screen.splash.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.midario.game.AppDriver.dialogMessage;
import static com.midario.game.AppDriver.latestDialog;
import static com.midario.game.AppDriver.shownFragment;
import static com.midario.game.AppDriver.tap;
import static com.midario.game.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main menu, the game details form, the settings and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class InitScreenTest {
    /**
     * A new menu activity for each test, returned by startApp.
     */
    private InitScreen init;

    @Before
    public void setUp() throws Exception {
        // Resets the app singletons. The server itself starts only once per JVM, and each call
        // sets its lowest code to 1.
        AppDriver.startServer();
        init = AppDriver.startApp();
    }

    @Test
    public void theMenuOpensTheGameFormTheSettingsAndAbout() {
        // fragment_container holds one fragment at a time, and the mode menu is the one shown
        // first.
        assertTrue(shownFragment(init) instanceof GameModeFragment);
        // the sync created the statistics table, so the stats button shows
        assertTrue(init.findViewById(R.id.stats_btn).isShown());

        tap(init, R.id.singleplayer_btn);
        assertTrue(shownFragment(init) instanceof GameDetailsFragment);
        // Back returns to the mode menu, so the game form must be on the back stack.
        init.onBackPressed();
        assertTrue(shownFragment(init) instanceof GameModeFragment);

        tap(init, R.id.settings_btn);
        assertTrue(shownFragment(init) instanceof SettingsFragment);
        ListView settings = init.findViewById(R.id.settings_listView);
        // The settings list holds a single row, the database reset.
        assertEquals(1, settings.getCount());
        // The row is built straight from the adapter, because the list is not laid out under the
        // test runner.
        View row = settings.getAdapter().getView(0, null, settings);
        assertEquals(init.getString(R.string.settings_db_reset_title), ((TextView) row.findViewById(R.id.settings_cell_title)).getText().toString());
        init.onBackPressed();

        tap(init, R.id.about_btn);
        assertTrue(shownFragment(init) instanceof AboutFragment);
    }

    @Test
    public void theGameFormKeepsItsFieldsInBoundsAndRejectsABadName() {
        tap(init, R.id.singleplayer_btn);
        assertFalse(init.findViewById(R.id.given_server_code_edt).isShown());

        // One minus tap from the start shows 2, which is the floor. Five plus taps stop at 5, the
        // ceiling, and one minus then gives 4.
        tap(init, R.id.minus_img);
        assertEquals("Players: 2", text(init, R.id.players_num_edt));
        for (int i = 0; i < 5; i++) {
            tap(init, R.id.plus_img);
        }
        assertEquals("Players: 5", text(init, R.id.players_num_edt));
        tap(init, R.id.minus_img);
        assertEquals("Players: 4", text(init, R.id.players_num_edt));

        tap(init, R.id.round_minus_img);
        // Rounds start empty, and minus on an empty field keeps it empty.
        assertEquals("", text(init, R.id.round_num_edt));
        for (int i = 0; i < 25; i++) {
            tap(init, R.id.round_plus_img);
        }
        // Twenty-five plus taps stop at 100, the ceiling.
        assertEquals("Rounds: 100", text(init, R.id.round_num_edt));
        for (int i = 0; i < 20; i++) {
            tap(init, R.id.round_minus_img);
        }
        // From 100, twenty minus taps are enough to empty the field again.
        assertEquals("", text(init, R.id.round_num_edt));

        tap(init, R.id.deck_spinner);
        // The deck dialog lists the two synced decks, and row 1 is the animals deck.
        assertEquals(2, ((ListView) latestDialog().findViewById(R.id.dialog_list)).getCount());
        AppDriver.chooseInDialog(1);
        assertEquals("Animals deck", text(init, R.id.spinner_default_layout_textview));
        tap(init, R.id.deck_info_img);
        // The info dialog names each stat along with its rule, and the first stat is a max rule.
        assertTrue(dialogMessage(), dialogMessage().startsWith("Top speed (km/h): " + init.getString(R.string.max_is_the_best)));

        tap(init, R.id.difficulty_spinner);
        // Row 3 of the difficulty dialog is Hard.
        AppDriver.chooseInDialog(3);
        assertEquals("Difficulty: Hard", ((TextView) init.findViewById(R.id.difficulty_spinner).findViewById(R.id.spinner_default_layout_textview)).getText().toString());

        ((TextView) init.findViewById(R.id.username_edt)).setText("Ninechars");
        tap(init, R.id.start_btn);
        // The form is rejected with its wrong-data message.
        assertEquals(init.getString(R.string.singlemultiplayer_wrong_data), dialogMessage());
        // The typed name is stored under USERNAME even though the start was rejected.
        assertEquals("Ninechars", Utils.getSettingsForRead(init).getString("USERNAME", null));
    }

    @Test
    public void joiningAsksForNameAndCodeOnly() {
        tap(init, R.id.join_multiplayer_btn);
        // Joining shows the server code field and hides players, rounds, deck and difficulty.
        assertTrue(init.findViewById(R.id.given_server_code_edt).isShown());
        for (int id : new int[]{R.id.edit_players_parent, R.id.edit_round_parent, R.id.deck_spinner_parent, R.id.difficulty_spinner}) {
            assertFalse(init.findViewById(id).isShown());
        }
        ((TextView) init.findViewById(R.id.username_edt)).setText("Ann");
        tap(init, R.id.start_btn);
        // A name with no server code is rejected with the join message, not the form message.
        assertEquals(init.getString(R.string.join_multiplayer_wrong_data), dialogMessage());
    }

    @Test
    public void resettingTheDataWipesItAndSyncsAgainFromTheStart() throws Exception {
        tap(init, R.id.settings_btn);
        ListView settings = init.findViewById(R.id.settings_listView);
        // Tapping row 0 asks for confirmation before anything is wiped.
        settings.performItemClick(settings.getAdapter().getView(0, null, settings), 0, 0);
        assertEquals(init.getString(R.string.settings_db_reset_prompt), dialogMessage());
        tap(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // Deck 1's image archive is unzipped into the cache, so this file exists after the sync in
        // setUp.
        File images = new File(Utils.getCachePath(init) + "1/A01.png");
        // The reset finishes the menu, and after that the decks and the cached images are gone.
        AppDriver.waitFor(() -> init.isFinishing());
        assertEquals(0, DataManager.getInstance().getLocalDatabase(init).getDeckList().size());
        assertFalse(images.exists());

        // The app restarts at the splash screen, which syncs the two decks and their images again
        // before the menu opens.
        AppDriver.launch(SplashScreen.class, AppDriver.nextStarted(SplashScreen.class));
        AppDriver.nextStarted(InitScreen.class);
        assertEquals(2, DataManager.getInstance().getLocalDatabase(init).getDeckList().size());
        assertTrue(images.isFile());
    }
}
