package com.midario.game.entities;

import java.io.Serializable;

public class Stat implements Serializable{
    /**
     * A primitive, so two values compare by number with ==.
     */
    private float value;
    private String title;
    /**
     * Position of the stat on its card and in the deck's stat names and rulings.
     */
    private int index;
    /**
     * The card's rank in the deck for this stat, 0 being the best card; the AI plays the stat with
     * the lowest rank.
     */
    private int bestIndex;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBestIndex() {
        return bestIndex;
    }

    public void setBestIndex(int bestIndex) {
        this.bestIndex = bestIndex;
    }
}
