/*
 * Feeds a ViewPager from a caller-supplied list of CardFragments: page n is the fragment at index
 * n, and the page count is the list's current size.
 */
package com.midario.game.screen.game;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.midario.game.controls.CardFragment;

import java.util.LinkedList;

public class CardAdapter extends FragmentStatePagerAdapter {
    private LinkedList<CardFragment> cardList = new LinkedList<>();

    public CardAdapter(FragmentManager fm, LinkedList<CardFragment> cardList) {
        super(fm);
        // The given list replaces the initial empty one and is held by reference, so the pages
        // follow that list.
        this.cardList = cardList;
    }

    @Override
    public Fragment getItem(int position) {
        return cardList.get(position);
    }

    @Override
    public int getCount() {
        return cardList.size();
    }
}
