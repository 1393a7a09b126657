/*
 * Shows one row per statistic entry: for each StatisticEntity the adapter fills the seven text
 * views of a stats_cell holder with the deck name looked up in the local database, a difficulty
 * label taken from a string array, the game counts and a win percentage. The list given to the
 * constructor is kept by reference, so row n always binds element n and the list size sets the row
 * count.
 */
package com.midario.game.screen.stats;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.data.DataManager;
import com.midario.game.entities.StatisticEntity;
import com.midario.game.enums.Difficulty;
import com.midario.game.misc.MyApplication;
import com.midario.game.misc.Utils;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.MyViewHolder>
{

    private LinkedList<StatisticEntity> mList;



    /************************************************** <C-TOR> **************************************************/


    public StatsAdapter(LinkedList<StatisticEntity> aList)
    {
        // Kept as given, so the caller's list is the one the rows read from.
        this.mList = aList;

    }//end c'tor


    /************************************************** </C-TOR> **************************************************/






    /************************************************** <RECYCLER> **************************************************/



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup aParent, int aViewType)
    {

        // create a new view
        View lView = LayoutInflater.from(aParent.getContext()).inflate(R.layout.stats_cell, aParent, false);

        // The holder finds its seven text views once here, so each later bind only sets text.
        MyViewHolder vh = new MyViewHolder(lView);
        return vh;


    }//end method




    @Override
    public void onBindViewHolder(MyViewHolder aHolder, int aPosition)
    {

        // LinkedList.get walks the list from the nearer end, so each bind costs time linear in the
        // position.
        StatisticEntity lItem = mList.get(aPosition);

        // One database lookup per bound row: the deck is fetched by the entry's deck id through
        // the application context, and only its name is shown.
        aHolder.tvDeck.setText(Utils.toString(DataManager.getInstance().getLocalDatabase(MyApplication.getContext()).getDeck(lItem.getDeckId()).getName()));
        aHolder.tvDifficulty.setText(getDifficultyText(lItem.getDifficulty()));
        aHolder.tvGames.setText(Utils.toString(lItem.getGamesPlayed()));
        aHolder.tvWon.setText(Utils.toString(lItem.getGamesWon()));
        aHolder.tvEnemies.setText(Utils.toString(lItem.getEnemies()));
        // A rounds value of 0 is shown as "-" instead of a number.
        if(lItem.getRounds() != 0)
        {
            aHolder.tvRounds.setText(Utils.toString(lItem.getRounds()));
        }//end if
        else
        {
            aHolder.tvRounds.setText("-");
        }//end if

        //*100 -> to get percentage
        float lTemp = (((float)lItem.getGamesWon()/lItem.getGamesPlayed()) * 100);
        // The win rate is won divided by played as a float, times 100, shown with at most one
        // decimal: 2 of 3 gives 66.666… shown as "66.7%", and 1 of 2 gives 50, shown as "50%"
        // because "#.#" drops a zero fraction.
        DecimalFormat df = new DecimalFormat("#.#");
        aHolder.tvPercentage.setText(df.format(lTemp) + "%");

    }//end method





    @Override
    public int getItemCount()
    {
        return mList.size();
    }//end method




    /**
     * myviewholder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Declared as TextView, though the constructor casts each one from MyTextView.
         */
        TextView tvDeck, tvDifficulty, tvGames, tvWon, tvPercentage, tvEnemies, tvRounds;

        public MyViewHolder(View v)
        {
            super(v);
            tvDeck = (MyTextView)v.findViewById(R.id.stats_deck);
            tvDifficulty = (MyTextView)v.findViewById(R.id.stats_difficulty);
            tvGames = (MyTextView)v.findViewById(R.id.stats_games);
            tvWon = (MyTextView)v.findViewById(R.id.stats_won);
            tvPercentage = (MyTextView)v.findViewById(R.id.stats_percentage);
            tvEnemies = (MyTextView)v.findViewById(R.id.stats_opponents);
            tvRounds = (MyTextView)v.findViewById(R.id.stats_rounds);

        }//end  c'tor

    }//end class


    /************************************************** </RECYCLER> **************************************************/



    /**
     * getDifficultyText.
     */
    private String getDifficultyText(Difficulty aDif)
    {
        // The Difficulty's getIndex picks the entry in the difficulty_modes array, so every index
        // must lie within that array's length.
        return MyApplication.getContext().getResources().getStringArray(R.array.difficulty_modes)[aDif.getIndex()];
    }//end method
}//end class
