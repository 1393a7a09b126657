/*
 * Drives the app through multiplayer games against a local game server, and acts as the other
 * player by calling the server directly. Each test starts the server and the app, then fills the
 * init screen's form. It follows the app to MultiPlayerScreen and builds the ScheduleService that
 * the screen asked to start, because Robolectric only records started services. Polling is stopped
 * while the round result screen is in front and started again once the result returns. tearDown
 * stops any poller a failed test leaves running.
 */
package com.midario.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.game.controls.CardFragment;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Game;
import com.midario.game.screen.game.CardAdapter;
import com.midario.game.screen.game.multiplayer.MultiPlayerScreen;
import com.midario.game.screen.game.multiplayer.ScheduleService;
import com.midario.game.screen.gameover.GameOverScreen;
import com.midario.game.screen.init.InitScreen;
import com.midario.game.screen.roundresult.RoundResultScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import static com.midario.game.AppDriver.call;
import static com.midario.game.AppDriver.tap;
import static com.midario.game.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game against another player through the game server. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest {
    private InitScreen init;
    private MultiPlayerScreen game;
    /**
     * The running poll service of the open game, or null while none runs, which lets stopPolling
     * be called more than once.
     */
    private ServiceController<ScheduleService> poller;

    @Before
    public void setUp() throws Exception {
        // The server must be up before startApp, whose first run syncs decks from it.
        AppDriver.startServer();
        init = AppDriver.startApp();
    }

    @After
    public void tearDown() {
        stopPolling();
    }

    /** Runs the service the game screen starts, which polls the server until it is stopped. */
    private void startPolling() {
        // The most recent service start the app requested must be the screen's ScheduleService,
        // which the assertion checks before that intent is used to build it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScheduleService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, so onStartCommand runs with the
        // recorded intent.
        poller = Robolectric.buildService(ScheduleService.class, service).create().startCommand(0, 1);
    }

    private void stopPolling() {
        // The test may already have stopped polling before tearDown runs, as the first test does
        // before opening the result screen.
        if (poller != null) {
            poller.destroy();
            poller = null;
        }
    }

    /**
     * mode is the id of the create or join button, and the username field serves both.
     */
    private void fillForm(int mode, String name) {
        tap(init, mode);
        ((TextView) init.findViewById(R.id.username_edt)).setText(name);
    }

    /** Follows the app to the game screen and waits until the hand the server dealt shows. */
    private void openGame() throws Exception {
        game = AppDriver.launch(MultiPlayerScreen.class, AppDriver.nextStarted(MultiPlayerScreen.class));
        // A non-null adapter means the hand dealt by the server has reached the pager, and polling
        // starts only after that.
        AppDriver.waitFor(() -> ((ViewPager) game.findViewById(R.id.cards_pager)).getAdapter() != null);
        startPolling();
    }

    private String dialogText() {
        return text(game, R.id.game_dialog_tv);
    }

    /**
     * Alternating keys and values make a request body, e.g. json("gameId", 7, "playerId", 3) gives
     * {"gameId":7,"playerId":3}; keys must be Strings or the cast fails.
     */
    private static JSONObject json(Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    @Test
    public void aCreatedGameIsJoinedPlayedAndReadiedForTheNextRound() throws Exception {
        fillForm(R.id.create_multiplayer_btn, "Host");
        tap(init, R.id.start_btn);
        openGame();
        Game active = DataManager.getInstance().getActiveGame();
        assertEquals(6, active.getPlayer().getCards().size());
        // While the game waits for others, the dialog ends with the game code, which the guest
        // then uses to join.
        AppDriver.waitFor(() -> dialogText().endsWith(active.getGameCode()));

        // The reply's playerId and gameId are kept so the test can act as the guest later.
        JSONObject guest = call("/joingame", json("playerName", "Guest", "gameCode", active.getGameCode()).toString());
        // the creator plays first
        AppDriver.waitFor(() -> game.findViewById(R.id.player_guide_tv).isShown());
        // Skip moves the top card to the bottom, so the old second card becoming the top shows
        // that the skip reached the hand.
        String second = active.getPlayer().getCards().get(1).getCode();
        tap(game, R.id.fab_menu_skip);
        AppDriver.waitFor(() -> active.getPlayer().getCards().getFirst().getCode().equals(second));
        // Skip allows three uses, so one use leaves two.
        assertEquals(2, active.getPlayer().getSkipTimes());
        ViewPager pager = game.findViewById(R.id.cards_pager);
        // Item 0 is the top card's page, whose view exists only once the fragment is attached,
        // hence the wait.
        CardFragment top = (CardFragment) ((CardAdapter) pager.getAdapter()).getItem(0);
        AppDriver.waitFor(() -> top.getView() != null);
        View stat = top.getView().findViewById(R.id.stat_2_parent);
        // a play that does not reach the server leaves the stat to tap again
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline tap.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(stat.performClick());
        assertTrue(stat.isClickable());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Played online, the same stat ends the round and the screen requests the result screen.
        tap(stat);

        // The result screen was only requested, so it is built by hand from the recorded intent.
        ShadowActivity.IntentForResult results = AppDriver.nextForResult(game);
        stopPolling();
        RoundResultScreen screen = AppDriver.launch(RoundResultScreen.class, results.intent);
        ListView rows = screen.findViewById(R.id.result_listview);
        // Each player put one card on the table, so there are two rows.
        assertEquals(2, rows.getCount());
        String players = "";
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            players += ((TextView) row.findViewById(R.id.result_row_player_name_tv)).getText() + ";";
            // Every row names the played stat, the third, matching the stat_2 that was tapped.
            assertEquals("Power (hp)", ((TextView) row.findViewById(R.id.result_row_stat_name_tv)).getText().toString());
        }
        // Each name field reads the player's name, a space, the round_result_card text and a
        // colon. Rows may come in either order, so both joins pass.
        String card = " " + screen.getString(R.string.round_result_card) + ":;";
        assertTrue(players, players.equals("Host" + card + "Guest" + card) || players.equals("Guest" + card + "Host" + card));

        tap(screen, R.id.fab_next_round);
        // Next finishes the result screen, after which the server reports the host as waiting for
        // the others.
        AppDriver.waitFor(screen::isFinishing);
        JSONObject host = json("playerId", active.getPlayer().getId(), "gameId", active.getId());
        assertEquals("WAITPRESSNEXT", call("/update", host.toString()).getString("playerStatus"));
        // ready answers with the host's card codes joined by commas, whose count must match the
        // app's hand.
        assertEquals(active.getPlayer().getCards().size(), call("/ready", host.toString()).getString("cardCodes").split(",").length);

        // The cancelled result is handed back as closing the result screen would, and polling then
        // resumes.
        shadowOf(game).receiveResult(results.intent, Activity.RESULT_CANCELED, null);
        startPolling();
        JSONObject other = json("playerId", guest.getLong("playerId"), "gameId", guest.getLong("gameId"));
        // Once the guest is ready too, the server starts the next round.
        call("/ready", other.toString());
        // the round's winner plays next
        AppDriver.waitFor(() -> game.findViewById(R.id.player_guide_tv).isShown() || dialogText().equals(game.getString(R.string.plays) + " Guest"));

        // back twice leaves the game, which ends it for the other player
        game.onBackPressed();
        game.onBackPressed();
        // The guest's status is read straight from the server until it turns GAMEOVER.
        AppDriver.waitFor(() -> call("/update", other.toString()).getString("playerStatus").equals("GAMEOVER"));
    }

    @Test
    public void joiningByCodeOpensTheGameAndAWrongCodeIsNotFound() throws Exception {
        // The game is created on the server with two seats, no round limit and deck 2, and the
        // reply carries the game code and the host's dealt card codes.
        JSONObject host = call("/creategame", json("playerName", "Host", "maxPlayers", 2, "maxRounds", 0, "deckId", 2).toString());

        fillForm(R.id.join_multiplayer_btn, "Guest");
        ((TextView) init.findViewById(R.id.given_server_code_edt)).setText("WRONG");
        // An unknown code brings up the game_not_found dialog and leaves the init screen open.
        tap(init, R.id.start_btn);
        AppDriver.waitFor(() -> AppDriver.dialogMessage().equals(init.getString(R.string.game_not_found)));

        ((TextView) init.findViewById(R.id.given_server_code_edt)).setText(host.getString("gameCode").toLowerCase());
        // The code is sent in lower case, so a match here shows that case does not matter.
        tap(init, R.id.start_btn);
        openGame();
        Game active = DataManager.getInstance().getActiveGame();
        // Deck 2 is the one named Animals.
        assertEquals("Animals", active.getSelectedDeck().getName());
        // The deck's fifteen cards are split between the two seats, so the guest holds what the
        // host does not; e.g. eight host codes leave seven.
        assertEquals(15 - host.getString("cardCodes").split(",").length, active.getPlayer().getCards().size());
        // With both seats taken, the host, who took the first seat, has the first turn.
        AppDriver.waitFor(() -> dialogText().equals(game.getString(R.string.plays) + " Host"));

        // the other player leaves, which ends the game
        call("/exit", json("playerId", host.getLong("playerId"), "gameId", host.getLong("gameId")).toString());
        // The poll that finds the game over starts GameOverScreen, which is built from that
        // intent.
        Activity over = AppDriver.launch(GameOverScreen.class, AppDriver.nextStarted(GameOverScreen.class));
        // The guest is the only player left, so they are named the winner.
        assertEquals(over.getString(R.string.won) + " Guest", text(over, R.id.game_over_textView));
    }
}
