/*
 * Sorts stats in ascending order of their best index, compared as floats.
 */
package com.midario.game.misc;

import com.midario.game.entities.Stat;

import java.util.Comparator;

public class StatComparator implements Comparator<Stat> {

    @Override
    public int compare(Stat lhs, Stat rhs) {
        return Float.compare(lhs.getBestIndex(), rhs.getBestIndex());
    }
}
