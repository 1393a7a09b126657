/*
 * Plain holder of play statistics for one deck, difficulty and enemy count, with games played,
 * games won and a round value. The counters are primitives starting at 0, while rounds is an
 * Integer that stays null until set, as deckId and difficulty also do.
 */
package com.midario.game.entities;

import com.midario.game.enums.Difficulty;

public class StatisticEntity {
    private Long deckId;
    private Difficulty difficulty;
    private int enemies;
    private int gamesPlayed;
    private int gamesWon;
    private Integer rounds;

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(int gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public int getGamesWon() {
        return gamesWon;
    }

    public void setGamesWon(int gamesWon) {
        this.gamesWon = gamesWon;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Long getDeckId() {
        return deckId;
    }

    public void setDeckId(Long deckId) {
        this.deckId = deckId;
    }

    public int getEnemies() {
        return enemies;
    }

    public void setEnemies(int enemies) {
        this.enemies = enemies;
    }

    public Integer getRounds() {
        return rounds;
    }

    public void setRounds(Integer rounds) {
        this.rounds = rounds;
    }
}
