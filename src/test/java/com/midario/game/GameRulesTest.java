/*
 * Unit tests of the game rules, run on plain objects with no screen started. The card and deck
 * helpers build cards where stat i has index i, and decks with one comma-separated rule per stat.
 * The rank helper fills in each stat's bestIndex from Utils.getSortedCards, which StatComparator
 * and doAILogic then read. doAILogic and shouldUpdateStatistics take no game as an argument, so
 * the tests that call them first set the active game in DataManager.
 */
package com.midario.game;

import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Deck;
import com.midario.game.entities.Game;
import com.midario.game.entities.Player;
import com.midario.game.entities.Stat;
import com.midario.game.enums.Difficulty;
import com.midario.game.enums.GameMode;
import com.midario.game.misc.StatComparator;
import com.midario.game.misc.Utils;
import com.midario.game.screen.gameover.GameOverScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules a game rests on: who wins the table, how the AI picks a stat, when a game ends and
 * who won it, and which games count for the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Before
    public void setUp() throws Exception {
        // DataManager and Round keep static state across tests in one JVM, and two of these tests
        // set an active game, so every test starts from a reset.
        AppDriver.resetApp();
    }

    /**
     * Stat i gets index i and value values[i] and no title, so a card's stats line up with the
     * deck's rules by position.
     */
    private static Card card(String code, float... values) {
        Card card = new Card();
        card.setCode(code);
        card.setName("card " + code);
        for (int i = 0; i < values.length; i++) {
            Stat stat = new Stat();
            stat.setIndex(i);
            stat.setValue(values[i]);
            card.getStats().add(stat);
        }
        return card;
    }

    private static Deck deck(String ruling, Card... cards) {
        Deck deck = new Deck();
        deck.setId(1L);
        deck.setRuling(ruling);
        deck.setDeckCards(new LinkedList<>(Arrays.asList(cards)));
        return deck;
    }

    @Test
    public void resolveConflictFollowsTheStatRuleAndBreaksTiesByCode() {
        Card b = card("B", 5, 1), a = card("A", 5, 3), c = card("C", 2, 3);
        Deck deck = deck("max,min", a, b, c);
        // The table order C, B, A is not code order, so a tie can only go to A through the code
        // comparison and not by which card comes first.
        ArrayList<Card> table = new ArrayList<>(Arrays.asList(c, b, a));

        // max: B and A tie on 5, A's code sorts first
        assertEquals("A", Utils.resolveConflict(table, b.getStats().get(0), deck).getCode());
        // min: B's 1 is the lowest
        assertEquals("B", Utils.resolveConflict(table, b.getStats().get(1), deck).getCode());
        // min: C and A tie on 3, A's code sorts first
        table.remove(b);
        // Stat 1 is a min rule: once B's 1 is removed, C and A both have 3.
        assertEquals("A", Utils.resolveConflict(table, a.getStats().get(1), deck).getCode());
    }

    /**
     * Ranks every stat of every card as SinglePlayScreen does: the card's place in the deck sorted
     * by that stat's rule.
     */
    private static void rank(Deck deck) {
        // getSortedCards gives one list per stat, each sorted best first by that stat's rule, and
        // a card's bestIndex is its position in that list.
        deck.setSortedCards(Utils.getSortedCards(deck));
        for (Card c : deck.getDeckCards()) {
            // Six is hard-coded, so every card ranked here must carry at least six stats.
            for (int i = 0; i < 6; i++) {
                c.getStats().get(i).setBestIndex(deck.getSortedCards().get(i).indexOf(c));
            }
        }
    }

    @Test
    public void sortedCardsRankACardsBestStatFirst() {
        // Stat 0 is max over 10, 20, 30, giving Z, Y, X. Stat 2 is min over 1, 2, 3, giving X, Y,
        // Z. X's ranks per stat come out as 2, 0, 0, 2, 2, 1.
        Card x = card("X", 10, 9, 1, 3, 4, 4), y = card("Y", 20, 8, 2, 2, 5, 5), z = card("Z", 30, 7, 3, 1, 6, 3);
        Deck deck = deck("max,max,min,min,max,min", x, y, z);
        rank(deck);

        assertEquals(Arrays.asList(z, y, x), deck.getSortedCards().get(0));
        assertEquals(Arrays.asList(x, y, z), deck.getSortedCards().get(2));

        LinkedList<Stat> stats = new LinkedList<>(x.getStats());
        // The asserts show that StatComparator orders by bestIndex from low to high. Stats 1 and 2
        // of X tie on rank 0, so either may come first.
        Collections.sort(stats, new StatComparator());
        // X is the best card for stats 1 and 2 only
        assertEquals(0, stats.get(0).getBestIndex());
        assertTrue(stats.get(0).getIndex() == 1 || stats.get(0).getIndex() == 2);
        assertEquals(2, stats.getLast().getBestIndex());
    }

    @Test
    public void aiPicksAmongBetterStatsTheHarderTheGame() {
        // the stat at index i is the card's (5 - i)th best: index 5 is its best stat
        Card card = card("A", 1, 2, 3, 4, 5, 6);
        for (int i = 0; i < 6; i++) {
            card.getStats().get(i).setBestIndex(5 - i);
        }
        Deck deck = deck("max,max,max,max,max,max", card);
        Game game = new Game();
        game.setSelectedDeck(deck);
        // The difficulty set on game reaches doAILogic only through this active game.
        DataManager.getInstance().setActiveGame(game);

        // the worst rank each difficulty may play
        int[] worstAllowed = {5, 4, 3, 2, 0};
        // Each difficulty's getIndex picks its entry in worstAllowed, so the array must have one
        // entry for every index that getIndex returns.
        for (Difficulty difficulty : Difficulty.values()) {
            game.setDifficulty(difficulty);
            int worstSeen = 0;
            // The assert needs the worst allowed rank to be drawn at least once, so the loop runs
            // many times for a random pick to reach it.
            for (int i = 0; i < 400; i++) {
                worstSeen = Math.max(worstSeen, Utils.doAILogic(card, deck).getBestIndex());
            }
            assertEquals(difficulty.name(), worstAllowed[difficulty.getIndex()], worstSeen);
        }
    }

    /**
     * Each card has a single stat of value 1, and its code is the name plus a number, so codes
     * differ across players.
     */
    private static Player player(String name, int cards) {
        Player p = new Player();
        p.setName(name);
        for (int i = 0; i < cards; i++) {
            p.getCards().add(card(name + i, 1));
        }
        return p;
    }

    @Test
    public void gameEndsAtTheRoundLimitOrWithOnePlayerLeftAndNamesAllTiedWinners() {
        Game game = new Game();
        // Ann holds 4 cards, Bob 6 and Cy 6.
        game.setPlayerList(new LinkedList<>(Arrays.asList(player("Ann", 4), player("Bob", 6), player("Cy", 6))));
        // No round limit has been set yet, so the limit is not reached.
        assertFalse(game.reachedRoundLimit());
        game.setRoundNum(10);
        game.setRoundsPlayed(10);
        // With a limit of 10, the limit is reached only once roundsPlayed passes it: 10 played is
        // not enough, 11 is.
        assertFalse(game.reachedRoundLimit());
        game.setRoundsPlayed(11);
        assertTrue(game.reachedRoundLimit());

        assertFalse(game.haveWinner());
        // While three players still hold cards nobody has won, and the winner name joins every
        // player tied on the most cards, in list order.
        assertEquals("Bob,Cy", game.getWinnerName());

        game.getPlayerList().get(1).getCards().clear();
        // Once Bob is emptied, Cy alone holds the most cards.
        assertEquals("Cy", game.getWinnerName());
        game.getPlayerList().get(0).getCards().clear();
        // With Ann emptied as well, Cy is the only player holding cards, which counts as a winner.
        assertTrue(game.haveWinner());
    }

    @Test
    public void onlyLongerSinglePlayerGamesAboveEasyCountForStatistics() {
        Game game = new Game();
        DataManager.getInstance().setActiveGame(game);
        // The screen is built with new and never started; shouldUpdateStatistics reads only the
        // active game.
        GameOverScreen screen = new GameOverScreen();

        game.setMode(GameMode.SINGLEPLAYER);
        game.setDifficulty(Difficulty.NORMAL);
        assertTrue(screen.shouldUpdateStatistics());
        game.setDifficulty(Difficulty.EASY);
        assertFalse(screen.shouldUpdateStatistics());

        // In the NORMAL case above no round limit had been set and it still counted. A limit of 5
        // rounds is too short to count, while 10 counts.
        game.setDifficulty(Difficulty.HARD);
        game.setRoundNum(5);
        assertFalse(screen.shouldUpdateStatistics());
        game.setRoundNum(10);
        assertTrue(screen.shouldUpdateStatistics());

        game.setMode(GameMode.MULTIPLAYER_CREATE);
        // A game in any multiplayer mode never counts, whatever its difficulty and rounds.
        assertFalse(screen.shouldUpdateStatistics());
    }
}
