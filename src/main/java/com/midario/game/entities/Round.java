/*
 * Single round state reached through getInstance: the players taking part, the cards placed on the
 * table, the chosen stat, the winning card and any side cards. reset discards the instance so that
 * the next getInstance builds a fresh one.
 */
package com.midario.game.entities;

import java.util.ArrayList;
import java.util.LinkedList;

public class Round {

    private static Round mInstance;
    private LinkedList<Player> playersInRound;
    private ArrayList<Card> cardsInTable = new ArrayList<>();
    private Stat selectedStat;
    private Card winner;
    private boolean continueWithRound;
    private LinkedList<Card> sideCards;

    private Round() {
    }

    /**
     * Creates the Round on the first call and returns that same object on every later call until
     * reset.
     */
    public static Round getInstance(){
        if(mInstance == null)
            mInstance = new Round();
        return mInstance;
    }

    public LinkedList<Player> getPlayersInRound() {
        return playersInRound;
    }

    public void setPlayersInRound(LinkedList<Player> playersInRound) {
        this.playersInRound = playersInRound;
    }

    public ArrayList<Card> getCardsInTable() {
        return cardsInTable;
    }

    public void setCardsInTable(ArrayList<Card> cardsInTable) {
        this.cardsInTable = cardsInTable;
    }

    public Stat getSelectedStat() {
        return selectedStat;
    }

    public void setSelectedStat(Stat selectedStat) {
        this.selectedStat = selectedStat;
    }

    public Card getWinner() {
        return winner;
    }

    public void setWinner(Card winner) {
        this.winner = winner;
    }

    public boolean canContinueWithRound() {
        return this.continueWithRound;
    }

    public void setContinueWithRound(boolean continueWithRound){
        this.continueWithRound = continueWithRound;
    }

    /**
     * References obtained before reset still point to the old Round. Only later getInstance calls
     * see the new one, with an empty table, null players and side cards, and continueWithRound
     * false.
     */
    public static void reset() {
        Round.mInstance = null;
    }

    public LinkedList<Card> getSideCards() {
        return sideCards;
    }

    public void setSideCards(LinkedList<Card> sideCards) {
        this.sideCards = sideCards;
    }
}
