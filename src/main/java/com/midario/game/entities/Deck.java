/*
 * Holds one card deck: its identity, its comma-separated ruling text, its cards, its stat names
 * and a list of card groups. Every getter returns the live object rather than a copy, so callers
 * fill statNames and sortedCards in place.
 */
package com.midario.game.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class Deck implements Serializable{
    private String name;
    private Long id;
    /**
     * Null until setDeckCards is called, unlike statNames and sortedCards, which start as empty
     * lists.
     */
    private LinkedList<Card> deckCards;
    private String ruling;
    private ArrayList<String> statNames = new ArrayList<>();

    private LinkedList<LinkedList<Card>> sortedCards = new LinkedList<>();

    public LinkedList<Card> getDeckCards() {
        return deckCards;
    }

    public void setDeckCards(LinkedList<Card> deckCards) {
        this.deckCards = deckCards;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Splits ruling on commas, so "a,b" gives two entries; throws NullPointerException while
     * ruling is unset.
     */
    public String[] getRulingArray() { return ruling.split(","); }

    public String getRuling() {
        return ruling;
    }

    public void setRuling(String ruling) {
        this.ruling = ruling;
    }

    public ArrayList<String> getStatNames() {
        return statNames;
    }

    public LinkedList<LinkedList<Card>> getSortedCards() {
        return sortedCards;
    }

    public void setSortedCards(LinkedList<LinkedList<Card>> sortedCards) {
        this.sortedCards = sortedCards;
    }
}
