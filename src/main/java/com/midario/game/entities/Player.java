/*
 * A serializable player record that holds an id and name, a hand of cards with the top card first,
 * bot and turn flags, how many shuffles and skips are left, and a status. Its members do no game
 * logic; each one only reads or replaces a field.
 */
package com.midario.game.entities;

import com.midario.game.enums.PlayerStatus;

import java.io.Serializable;
import java.util.LinkedList;

public class Player implements Serializable{
    /**
     * How many shuffles and skips each player starts with.
     */
    private static final int SHUFFLE_TIMES = 3;
    /**
     * Sets the starting value of skipTimes, as SHUFFLE_TIMES does for shufleTimes.
     */
    private static final int SKIP_TIMES = 3;

    private Long id;
    private String name;
    /**
     * The hand, top card first. Never null, so an unplayed player counts as holding no cards.
     */
    private LinkedList<Card> cards = new LinkedList<>();
    /**
     * Multiplayer only: the server's comma-separated card codes of the hand.
     */
    private String cardCodes;
    private boolean isBot;
    private boolean isTurn;
    /**
     * Nothing in this class lowers the count, so whatever spends a shuffle must write the new
     * value back through the setter.
     */
    private int shufleTimes = SHUFFLE_TIMES;
    private int skipTimes = SKIP_TIMES;
    /**
     * Stays null until a status is set.
     */
    private PlayerStatus playerStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LinkedList<Card> getCards() {
        return cards;
    }

    /**
     * Replaces the whole hand, so the never-null rule on cards holds only while callers pass a
     * list here.
     */
    public void setCards(LinkedList<Card> cards) {
        this.cards = cards;
    }

    public String getCardCodes() {
        return cardCodes;
    }

    public void setCardCodes(String cardCodes) {
        this.cardCodes = cardCodes;
    }

    public boolean isBot() {
        return isBot;
    }

    public void setIsBot(boolean isBot) {
        this.isBot = isBot;
    }

    public boolean isTurn() {
        return isTurn;
    }

    public void setIsTurn(boolean isTurn) {
        this.isTurn = isTurn;
    }

    public int getShufleTimes() {
        return shufleTimes;
    }

    public void setShufleTimes(int shufleTimes) {
        this.shufleTimes = shufleTimes;
    }

    public int getSkipTimes() {
        return skipTimes;
    }

    public void setSkipTimes(int skipTimes) {
        this.skipTimes = skipTimes;
    }

    public PlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(PlayerStatus playerStatus) {
        this.playerStatus = playerStatus;
    }
}
