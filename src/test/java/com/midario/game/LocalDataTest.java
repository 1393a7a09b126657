/*
 * Tests the local data the screens rely on, without any screen started: LocalDatabase for decks
 * and statistics, and Utils.unzip for image archives. Each test resets the app, so the database
 * comes fresh from DataManager. The deck helper builds a deck with six stats named by position,
 * alternating max and min rules, and cards whose stat values follow a simple formula. The tests
 * check replacing and deleting synced decks, merging statistics rows, false results from a
 * database that fails to open, and zip entries that point outside their folder.
 */
package com.midario.game;

import com.midario.game.data.DataManager;
import com.midario.game.data.LocalDatabase;
import com.midario.game.entities.Card;
import com.midario.game.entities.Deck;
import com.midario.game.entities.Stat;
import com.midario.game.entities.StatisticEntity;
import com.midario.game.enums.Difficulty;
import com.midario.game.misc.MyApplication;
import com.midario.game.misc.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local data the screens rest on: the database copied from the assets, its decks and
 * statistics, and the image archives unzipped into the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private LocalDatabase db;

    @Before
    public void setUp() throws Exception {
        AppDriver.resetApp();
        // resetApp closes the database an earlier test opened, so this call opens a new one.
        db = DataManager.getInstance().getLocalDatabase(MyApplication.getContext());
    }

    private static Deck deck(long id, String name, int cards) {
        Deck deck = new Deck();
        deck.setId(id);
        deck.setName(name);
        deck.setRuling("max,min,max,min,max,min");
        for (int i = 0; i < 6; i++) {
            deck.getStatNames().add("stat " + i);
        }
        LinkedList<Card> list = new LinkedList<>();
        for (int c = 0; c < cards; c++) {
            Card card = new Card();
            // Card ids are the deck id times 100 plus the card number, so cards of decks 7 and 8
            // never share an id while a deck has fewer than 100 cards.
            card.setId(id * 100 + c);
            card.setCode(name + c);
            card.setName(name + " " + c);
            for (int i = 0; i < 6; i++) {
                Stat stat = new Stat();
                // Card 1, stat 3 gets 1 + 3/2 = 2.5, the value read back later.
                stat.setValue(c + i / 2f);
                card.getStats().add(stat);
            }
            list.add(card);
        }
        deck.setDeckCards(list);
        return deck;
    }

    @Test
    public void aSyncedDeckReplacesItsOldVersionAndDeletesWithItsCards() {
        assertTrue(db.syncDeck(deck(7, "Old", 3)));
        // Syncing id 7 a second time replaces the old deck instead of adding another one.
        assertTrue(db.syncDeck(deck(7, "New", 3)));
        assertEquals(1, db.getDeckList().size());
        Deck stored = db.getDeck(7);
        assertEquals("New", stored.getName());
        LinkedList<Card> cards = db.getCardsOfDeck(stored);
        assertEquals(3, cards.size());
        assertEquals(2.5f, cards.get(1).getStats().get(3).getValue(), 0);
        // Each stat's title comes from the deck's stat name at the same position.
        assertEquals("stat 3", cards.get(1).getStats().get(3).getTitle());

        assertTrue(db.deleteDeck(7));
        assertFalse(db.deckExists(7));
        // The deleted deck's cards go with it, so looking them up through the old object finds
        // none.
        assertTrue(db.getCardsOfDeck(stored).isEmpty());
        // nothing left to delete
        assertFalse(db.deleteDeck(7));

        // A deck with no cards still syncs and deletes as true, so the result does not depend on
        // there being any card rows.
        assertTrue(db.syncDeck(deck(8, "Empty", 0)));
        assertTrue(db.deleteDeck(8));
        assertFalse(db.deckExists(8));
    }

    private static StatisticEntity entity(Difficulty difficulty) {
        StatisticEntity e = new StatisticEntity();
        e.setDeckId(1L);
        e.setDifficulty(difficulty);
        e.setEnemies(2);
        e.setRounds(0);
        return e;
    }

    @Test
    public void statisticsCountGamesAndWinsPerDeckDifficultyOpponentsAndRounds() {
        // Creating the table returns true the first time and false once it already exists.
        assertTrue(db.createStatsTable());
        assertFalse(db.createStatsTable());

        db.updateStatistics(entity(Difficulty.HARD), true);
        db.updateStatistics(entity(Difficulty.HARD), false);
        db.updateStatistics(entity(Difficulty.NORMAL), false);
        // no rounds counts as no round limit, 0 rounds
        StatisticEntity noRounds = entity(Difficulty.HARD);
        noRounds.setRounds(null);
        // A null round count is stored as 0 rounds, so this win merges into the HARD row. That row
        // then has 3 games and 2 wins, while NORMAL keeps its own row.
        db.updateStatistics(noRounds, true);

        LinkedList<StatisticEntity> all = db.getAllStatistics();
        assertEquals(2, all.size());
        // The order of the rows is not fixed, so the HARD row is picked by its difficulty.
        StatisticEntity hard = all.get(0).getDifficulty() == Difficulty.HARD ? all.get(0) : all.get(1);
        assertEquals(3, hard.getGamesPlayed());
        assertEquals(2, hard.getGamesWon());
        assertEquals(2, hard.getEnemies());
        assertEquals(Integer.valueOf(0), hard.getRounds());

        assertTrue(db.deleteAllRecords());
        assertTrue(db.getAllStatistics().isEmpty());
    }

    @Test
    public void aDatabaseThatDoesNotOpenWritesNothingAndDoesNotCrash() {
        // a folder where the database file should be
        LocalDatabase broken = new LocalDatabase(MyApplication.getContext(), Utils.getAppDir(MyApplication.getContext()));

        assertFalse(broken.syncDeck(deck(7, "Deck", 1)));
        assertFalse(broken.deleteDeck(7));
        assertFalse(broken.deleteAllRecords());
        broken.updateStatistics(entity(Difficulty.HARD), true);
    }

    @Test
    public void unzipKeepsEveryEntryInsideTheTargetFolder() throws Exception {
        File dir = new File(Utils.getCachePath(MyApplication.getContext()));
        dir.mkdirs();
        File zip = new File(dir, "1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Two entries use ../ to point out of folder 1. One aims at the cache root; the other
            // aims at sibling 1x, whose path starts with the target's path, so only a check by
            // whole path component keeps it out.
            for (String name : new String[]{"A01.png", "../escaped.png", "../1x/escaped.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[]{1, 2, 3});
                out.closeEntry();
            }
        }

        // Unzipping still returns true, so the outside entries are skipped rather than failing the
        // whole archive.
        assertTrue(Utils.unzip(zip.getPath(), dir.getPath() + "/1"));
        // The entry inside the folder arrives with all 3 bytes that were written.
        assertEquals(3, new File(dir, "1/A01.png").length());
        assertFalse(new File(dir, "escaped.png").exists());
        assertFalse(new File(dir, "1x/escaped.png").exists());
    }
}
