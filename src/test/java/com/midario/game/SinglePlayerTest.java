/*
 * Plays single-player games against bots through the UI and checks round results, skip and
 * shuffle, dealing, the round limit and the statistics a finished game leaves. startGame fills the
 * init form and waits for the deal. playRound taps a stat on the user's turn and builds the
 * RoundResultScreen the game requested. nextRound closes that screen and hands a cancelled result
 * back to the game, which goes on to the next round. Game state is read from DataManager's active
 * game and from Round's instance, then compared with what the screens show.
 */
package com.midario.game;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.game.controls.CardFragment;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Player;
import com.midario.game.entities.Round;
import com.midario.game.entities.Stat;
import com.midario.game.misc.Utils;
import com.midario.game.screen.game.CardAdapter;
import com.midario.game.screen.game.singleplayer.SinglePlayScreen;
import com.midario.game.screen.gameover.GameOverScreen;
import com.midario.game.screen.init.InitScreen;
import com.midario.game.screen.roundresult.RoundResultScreen;
import com.midario.game.screen.stats.StatsScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.LinkedList;

import static com.midario.game.AppDriver.tap;
import static com.midario.game.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A single-player game against bots, its round results and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
    private InitScreen init;
    private SinglePlayScreen game;
    /**
     * The result request of the last round, kept so nextRound can hand its result back to the
     * game.
     */
    private ShadowActivity.IntentForResult results;

    @Before
    public void setUp() throws Exception {
        // The server must be up before startApp, whose first run syncs decks from it.
        AppDriver.startServer();
        init = AppDriver.startApp();
    }

    /** Leaves a game still running, which stops its round thread, as back twice does. */
    @After
    public void tearDown() {
        // A game that is already finishing has been left, so back is pressed only for one still
        // running.
        if (game != null && !game.isFinishing()) {
            game.onBackPressed();
            game.onBackPressed();
        }
    }

    /** Fills the game form as a user would and waits until the cards are dealt. */
    private void startGame(int players, int rounds, int deck, int difficulty) throws Exception {
        tap(init, R.id.singleplayer_btn);
        ((TextView) init.findViewById(R.id.username_edt)).setText("Tester");
        // The form starts at two players, so each plus tap adds one; four players takes two taps.
        for (int i = 2; i < players; i++) {
            tap(init, R.id.plus_img);
        }
        // Each tap adds five rounds, so 10 takes two taps, which the statistics later show as 10,
        // and 0 takes none.
        for (int i = 0; i < rounds; i += 5) {
            tap(init, R.id.round_plus_img);
        }
        // deck and difficulty are positions in each spinner's choice dialog; deck 0 with
        // difficulty 2 shows in the statistics as Cars and Normal.
        tap(init, R.id.deck_spinner);
        AppDriver.chooseInDialog(deck);
        tap(init, R.id.difficulty_spinner);
        AppDriver.chooseInDialog(difficulty);
        tap(init, R.id.start_btn);
        game = AppDriver.launch(SinglePlayScreen.class, AppDriver.nextStarted(SinglePlayScreen.class));
        // The play button shows once the cards are dealt.
        AppDriver.waitFor(() -> game.findViewById(R.id.game_dialog_play_btn).isShown());
    }

    private static Player me() {
        // The user takes the first place in the player list.
        return DataManager.getInstance().getActiveGame().getPlayerList().get(0);
    }

    private boolean myTurn() {
        // The guide text is taken as the sign that the user is to play.
        return game.findViewById(R.id.player_guide_tv).isShown();
    }

    /** The page of the user's top card. */
    private View topCard() throws Exception {
        ViewPager pager = game.findViewById(R.id.cards_pager);
        // Item 0 is the top card's page, whose view exists only once the fragment is attached,
        // hence the wait.
        CardFragment top = (CardFragment) ((CardAdapter) pager.getAdapter()).getItem(0);
        AppDriver.waitFor(() -> top.getView() != null);
        return top.getView();
    }

    /** Plays on until the round result screen opens: the user taps the first stat on their turn. */
    private RoundResultScreen playRound() throws Exception {
        // On a bot's turn the bot plays by itself, so only the user's turn needs a tap; either way
        // the game then requests the result screen.
        if (myTurn()) {
            tap(topCard().findViewById(R.id.stat_0_parent));
        }
        results = AppDriver.nextForResult(game);
        return AppDriver.launch(RoundResultScreen.class, results.intent);
    }

    /** Taps next on the round result screen, which returns to the game. */
    private void nextRound(RoundResultScreen screen) {
        tap(screen, R.id.fab_next_round);
        // Next finishes the result screen straight away.
        assertTrue(screen.isFinishing());
        // The game gets a cancelled result by hand for the finished result screen, which lets it
        // go on to the next round.
        shadowOf(game).receiveResult(results.intent, Activity.RESULT_CANCELED, null);
    }

    private static int cardsInGame() {
        // Only cards in hands are counted, not the side cards Round keeps.
        int count = 0;
        for (Player p : DataManager.getInstance().getActiveGame().getPlayerList()) {
            count += p.getCards().size();
        }
        return count;
    }

    @Test
    public void aRoundGoesFromPlayToItsResultsAndBack() throws Exception {
        // Two players, no round limit, deck 0 and difficulty 4, the very hard bot.
        startGame(2, 0, 0, 4);
        // the score button opens the drawer with the game's info
        tap(game, R.id.fab_menu_score);
        // The drawer lists each player's hand size, the user first, and each holds six cards after
        // the deal.
        assertEquals("Cards:\n  Tester 6\n  " + DataManager.getInstance().getActiveGame().getPlayerList().get(1).getName() + " 6\n",
                text(game, R.id.game_info_tv));
        tap(game, R.id.game_tutorial_parent);
        // Tapping the tutorial overlay hides it.
        assertFalse(game.findViewById(R.id.game_tutorial_parent).isShown());

        tap(game, R.id.game_dialog_play_btn);
        // Whose turn it is gets read before the round, since it decides which stat check below
        // applies.
        boolean mine = myTurn();
        String myTop = me().getCards().getFirst().getCode();
        RoundResultScreen screen = playRound();

        Round round = Round.getInstance();
        // Each player put one card on the table.
        assertEquals(2, round.getCardsInTable().size());
        if (mine) {
            // The user taps the first stat, index 0.
            assertEquals(0, round.getSelectedStat().getIndex());
        } else {
            // a very hard bot plays its card's best ranked stat
            for (Stat stat : round.getCardsInTable().get(1).getStats()) {
                // A lower best index ranks higher, so the chosen stat ranks at least as well as
                // every stat on the bot's card.
                assertTrue(round.getSelectedStat().getBestIndex() <= stat.getBestIndex());
            }
        }
        // The table keeps player order, with the user's card first.
        assertEquals(myTop, round.getCardsInTable().get(0).getCode());
        ListView rows = screen.findViewById(R.id.result_listview);
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            Card card = round.getCardsInTable().get(i);
            TextView value = row.findViewById(R.id.result_row_stat_value_tv);
            // Each row shows that card's value for the played stat, formatted by Utils.formatStat,
            // in the primary colour for the winning card and in red otherwise.
            assertEquals(Utils.formatStat(card.getStats().get(round.getSelectedStat().getIndex()).getValue()), value.getText().toString());
            int colour = card == round.getWinner() ? R.color.primary : R.color.red;
            assertEquals(screen.getResources().getColor(colour), value.getCurrentTextColor());
        }
        // the winner took the table
        Player winner = round.getWinner().getPlayerName().equals("Tester") ? me() : DataManager.getInstance().getActiveGame().getPlayerList().get(1);
        // Six cards, less the one played, plus both from the table makes seven.
        assertEquals(7, winner.getCards().size());

        // Tapping the bot's row opens its card as a fragment over the results.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        assertTrue(AppDriver.shownFragment(screen) instanceof CardFragment);
        assertEquals(round.getCardsInTable().get(1).getName(), text(screen, R.id.card_name_tv));
        screen.onBackPressed();
        screen.onBackPressed();
        // The first back closes the card, and the second only asks about leaving the game.
        assertEquals(screen.getString(R.string.game_exit_message), AppDriver.dialogMessage());
        assertFalse(screen.isFinishing());

        nextRound(screen);
        // getRoundsPlayed counts the round now starting: one round played reads 2, as ten read 11
        // in the round limit test.
        assertEquals(2, DataManager.getInstance().getActiveGame().getRoundsPlayed());
        // back twice leaves the game
        game.onBackPressed();
        // The first back only warns, and the second leaves.
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void shuffleAndSkipChangeTheHandUntilTheirUsesRunOut() throws Exception {
        // the bot may win every card before the user's first turn: then the user starts again
        while (game == null || !myTurn()) {
            startGame(2, 0, 0, 0);
            tap(game, R.id.game_dialog_play_btn);
            // Difficulty 0 here; rounds go on until the user's turn comes or their hand is empty.
            while (!myTurn() && !me().getCards().isEmpty()) {
                nextRound(playRound());
            }
            // An empty hand ended the game, so the loop starts a new one.
            if (!myTurn()) {
                AppDriver.nextStarted(GameOverScreen.class);
                init.onBackPressed();
            }
        }
        View skip = game.findViewById(R.id.fab_menu_skip);
        View shuffle = game.findViewById(R.id.fab_menu_shuffle);
        // Both tools show on the user's turn.
        assertTrue(skip.isShown() && shuffle.isShown());

        // A copy, because the live hand changes with each skip and shuffle.
        LinkedList<Card> before = new LinkedList<>(me().getCards());
        tap(skip);
        // Skip moves the top card to the bottom and shows the next card's name.
        assertEquals(before.getFirst(), me().getCards().getLast());
        assertEquals(before.get(1).getName(), text(game, R.id.card_name_tv));
        tap(skip);
        tap(skip);
        // Three skips use up all the skips, and the button hides.
        assertEquals(0, me().getSkipTimes());
        assertFalse(skip.isShown());

        // Shuffle also allows three uses, and each tap needs the button still shown.
        for (int i = 0; i < 3; i++) {
            assertTrue(shuffle.isShown());
            tap(shuffle);
        }
        assertEquals(0, me().getShufleTimes());
        assertFalse(shuffle.isShown());
        // Shuffling reorders the hand without losing or adding cards.
        assertEquals(before.size(), me().getCards().size());
        assertTrue(me().getCards().containsAll(before));
    }

    @Test
    public void dealingToFourPlayersKeepsTheLeftOverCardsForTheFirstWinner() throws Exception {
        // Four players, deck 1 and very hard bots.
        startGame(4, 0, 1, 4);
        // the winner takes the table by name, so every player has their own
        HashSet<String> names = new HashSet<>();
        for (Player p : DataManager.getInstance().getActiveGame().getPlayerList()) {
            names.add(p.getName().toLowerCase());
        }
        // Four distinct names, compared without case.
        assertEquals(4, names.size());
        // 15 cards: 3 for each player and 3 on the side
        assertEquals(12, cardsInGame());
        // The three cards left over are held by Round as side cards.
        assertEquals(3, Round.getInstance().getSideCards().size());

        tap(game, R.id.game_dialog_play_btn);
        // The first round's winner takes the side cards too, so all fifteen are in hands and
        // Round's side list becomes null.
        playRound();
        assertEquals(15, cardsInGame());
        assertEquals(null, Round.getInstance().getSideCards());
    }

    @Test
    public void aGameEndsAtItsRoundLimitAndCountsForTheStatistics() throws Exception {
        // Ten rounds, deck 0 and difficulty 2, which the statistics call Normal.
        startGame(2, 10, 0, 2);
        tap(game, R.id.game_dialog_play_btn);
        Activity over = null;
        while (over == null) {
            nextRound(playRound());
            // After next, the game ends, gives the user the turn or shows its progress bar while
            // bots play, and waiting for one of these lets the check below see a finished game.
            AppDriver.waitFor(() -> game.isFinishing() || myTurn() || game.findViewById(R.id.game_dialog_pgb).isShown());
            if (game.isFinishing()) {
                over = AppDriver.launch(GameOverScreen.class, AppDriver.nextStarted(GameOverScreen.class));
            }
        }
        // the user is out once their hand is empty
        String winner = me().getCards().isEmpty() ? "" : DataManager.getInstance().getActiveGame().getWinnerName();
        // An empty hand means a loss; otherwise several names joined by commas mean a draw, e.g.
        // "Tester,Bot 1", and one name means a win.
        String expected = winner.isEmpty() ? over.getString(R.string.game_over_you_lost)
                : winner.contains(",") ? over.getString(R.string.game_over_draw) + "\n" + winner
                : over.getString(R.string.won) + " " + winner;
        assertEquals(expected, text(over, R.id.game_over_textView));
        // The game ended either at the limit, where ten rounds make the counter 11, or when
        // haveWinner held.
        assertTrue(DataManager.getInstance().getActiveGame().getRoundsPlayed() == 11 || DataManager.getInstance().getActiveGame().haveWinner());
        tap(over, R.id.game_over_button);
        assertTrue(over.isFinishing());

        init.onBackPressed();
        tap(init, R.id.stats_btn);
        StatsScreen stats = AppDriver.launch(StatsScreen.class, AppDriver.nextStarted(StatsScreen.class));
        // The statistics may fill in after the screen opens, hence the wait for the one game.
        AppDriver.waitFor(() -> text(stats, R.id.stats_total_games_tv).equals("1"));
        // A win counts only when Tester alone won, so a draw that includes Tester counts as 0;
        // with one game the rate is 100% or 0%.
        String won = winner.equals("Tester") ? "1" : "0";
        assertEquals(won, text(stats, R.id.stats_total_wins_tv));
        assertEquals(won.equals("1") ? "100%" : "0%", text(stats, R.id.stats_total_perc_tv));
        assertEquals("Cars", text(stats, R.id.stats_deck));
        assertEquals("Normal", text(stats, R.id.stats_difficulty));
        // A two-player game has one opponent.
        assertEquals("1", text(stats, R.id.stats_opponents));
        assertEquals("10", text(stats, R.id.stats_rounds));
        assertEquals("1", text(stats, R.id.stats_games));
    }
}
