/*
 * Fragment that holds the round-result ListView and chooses its data source by game mode. Single
 * player binds the Round singleton's table cards. Multiplayer rebuilds the cards from
 * comma-separated codes and player names in the activity's intent, together with the stat index
 * and winner name. Tapping a row passes the matching card to a new CardFragment opened through
 * changeScreen.
 */
package com.midario.game.screen.roundresult.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.midario.game.R;
import com.midario.game.controls.CardFragment;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Round;
import com.midario.game.enums.GameMode;
import com.midario.game.misc.Constants;
import com.midario.game.screen.base.BaseFragment;
import com.midario.game.screen.roundresult.RoundResultListAdapter;

import java.util.ArrayList;

public class RoundResultFrag extends BaseFragment implements OnItemClickListener
{

    private ListView listView;
    private RoundResultListAdapter mAdapter;
    /**
     * Kept so onItemClick can map a row position to a card in multiplayer; it stays null in single
     * player.
     */
    private ArrayList<Card> multiplayerCards;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // create view
        View l_view = inflater.inflate(R.layout.round_result_frag, container, false);

        // init list view
        listView = (ListView)l_view.findViewById(R.id.result_listview);

        return l_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // attach on item click listener
        listView.setOnItemClickListener(this);

        // is single player?
        if(DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER)
        {
            // Index and winner are null because the single-player adapter path reads both from
            // Round.
            mAdapter = new RoundResultListAdapter(getActivity(), Round.getInstance().getCardsInTable(), null, null);
        }
        else
        {
            // obtain extras
            String lCodes = getActivity().getIntent().getExtras().getString(Constants.MULTI_PLAYER_TABLE_CODES);
            String lPlayerNames = getActivity().getIntent().getExtras().getString(Constants.MULTI_ACTIVE_PLAYERS_NAMES);
            int lIndex = getActivity().getIntent().getExtras().getInt(Constants.MULTI_STAT_INDEX);
            String lWinnerName = getActivity().getIntent().getExtras().getString(Constants.MULTI_PLAYER_WINNER);
            // create card list and adapter
            multiplayerCards = getCardsFromCodes(lCodes, lPlayerNames);
            mAdapter = new RoundResultListAdapter(getActivity(), multiplayerCards, lIndex, lWinnerName);
        }

        // attach adapter
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // make params to card fragment
        Bundle bundle = new Bundle();
        // is single player?
        if(DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER)
        {
            // set the card that clicked
            bundle.putSerializable(Constants.CARD_FRAGMENT_PARAM, Round.getInstance().getCardsInTable().get(position));
        }
        else
        {
            // set the card that clicked
            bundle.putSerializable(Constants.CARD_FRAGMENT_PARAM, multiplayerCards.get(position));
        }

        CardFragment cardFragment = new CardFragment();
        cardFragment.setArguments(bundle);
        // show the card fragment
        changeScreen(cardFragment, true);
    }


    /**
     * Walks the selected deck in deck order and checks each card against every code. A match takes
     * the name at the same array position and is added, and the method returns once as many cards
     * are found as there are codes. If any code has no match, the loops end and null is returned.
     * Example: codes "C7,C3", names "P1,P2" and a deck with C3 before C7 give [C3 with P2, C7 with
     * P1], so the result is in deck order, not code order.
     */
    private ArrayList<Card> getCardsFromCodes(String aCodes, String aNames)
    {
        ArrayList<Card> lExit = new ArrayList<Card>();

        String[] lCodesArray = aCodes.split(",");
        // The names array must be at least as long as the codes array, since it is indexed by the
        // code's position.
        String[] lNamesArray = aNames.split(",");

        for(Card c : DataManager.getInstance().getActiveGame().getSelectedDeck().getDeckCards())
        {
            for(int j = 0; j<lCodesArray.length ; j++)
            {
                if(c.getCode().equalsIgnoreCase(lCodesArray[j]) == true)
                {
                    // The name is set on the card object taken from the deck list, before that
                    // object is added to the result.
                    c.setPlayerName(lNamesArray[j]);
                    lExit.add(c);
                    if(lExit.size() == lCodesArray.length)
                    {
                        return lExit;
                    }
                }
            }
        }
        return null;
    }
}
