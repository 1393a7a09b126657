/*
 * Orders cards by the value of one stat, picked by list index when constructed: ascending when the
 * rule is RULING_MIN in any letter case, and descending for any other rule.
 */
package com.midario.game.misc;

import com.midario.game.entities.Card;

import java.util.Comparator;

public class CardComparator implements Comparator<Card> {
    private int mIndex;
    private String mRule;

    public CardComparator(int aIndex, String aRule) {
        mIndex = aIndex;
        mRule = aRule;
    }

    @Override
    public int compare(Card lhs, Card rhs) {
        if (mRule.equalsIgnoreCase(Constants.RULING_MIN)) {
            return Float.compare(lhs.getStats().get(mIndex).getValue(), rhs.getStats().get(mIndex).getValue());
        } else {
            // Negating flips the sign, so for values 3 and 5 the card holding 5 sorts first.
            return Float.compare(lhs.getStats().get(mIndex).getValue(), rhs.getStats().get(mIndex).getValue()) * -1;
        }
    }
}
