package com.midario.game.entities;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One card of a deck. Its stats follow the deck's stat order, so stat i is the deck's stat name i.
 */
public class Card implements Serializable{
    private Long id;
    private String name;
    private String code;
    /**
     * Set when the card goes to the table, so the round winner can be matched to its owner.
     */
    private String playerName;
    /**
     * Starts empty and is never null, so the parser can add stats without setting a list first.
     */
    private LinkedList<Stat> stats = new LinkedList<>();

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The code as the card shows it, in upper case. A card without a code shows nothing.
     */
    public String getDisplayCode() {
        return code == null ? "" : code.toUpperCase();
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public LinkedList<Stat> getStats() {
        return stats;
    }

    public void setStats(LinkedList<Stat> stats) {
        this.stats = stats;
    }
}
