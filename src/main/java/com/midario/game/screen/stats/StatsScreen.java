/*
 * Loads every stored statistic on a SecondThread, sums games played and games won across them, and
 * then shows the list through a StatsAdapter along with three total labels. onCreate finds all
 * views before getStatsFromDb starts the load, and a loading dialog stays up from the start of the
 * load until threadFinished. mList and the two totals are shared state: stuffToDo fills them and
 * updateUI reads them once threadFinished is called.
 */
package com.midario.game.screen.stats;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.data.DataManager;
import com.midario.game.entities.StatisticEntity;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.screen.base.BaseScreen;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class StatsScreen extends BaseScreen
{

    private LinkedList<StatisticEntity> mList;
    private RecyclerView recyclerView;
    private MyTextView tvTotalGames, tvTotalWins, tvTotalPercentage;
    /**
     * The totals start at zero and stuffToDo only adds to them, so they match the list when the
     * load runs once per screen instance.
     */
    private int mTotalGames = 0, mTotalWins = 0;


    /************************************************** <BASE_SCREEN> **************************************************/



    @Override
    protected int getLayoutId()
    {
        return R.layout.stats_screen;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mList = new LinkedList<>();
        recyclerView = (RecyclerView)findViewById(R.id.stats_recycler_view);
        tvTotalGames = (MyTextView)findViewById(R.id.stats_total_games_tv);
        tvTotalWins = (MyTextView)findViewById(R.id.stats_total_wins_tv);
        tvTotalPercentage = (MyTextView)findViewById(R.id.stats_total_perc_tv);
        getStatsFromDb();

    }//end method



    /************************************************** </BASE_SCREEN> **************************************************/


    /**
     * getStatsFromDb.
     */
    private void getStatsFromDb()
    {
        showLoadingDialog();

        new SecondThread(new SecondThreadListener()
        {
            @Override
            public boolean stuffToDo()
            {
                // Replaces the empty list made in onCreate with the database result.
                mList = DataManager.getInstance().getLocalDatabase(StatsScreen.this).getAllStatistics();

                for(StatisticEntity lStat : mList)
                {
                    mTotalGames += lStat.getGamesPlayed();
                    mTotalWins += lStat.getGamesWon();
                }//end for
                return true;
            }//end method


            @Override
            public void threadFinished(boolean aResult)
            {
               hideLoadingDialog();
               // updateUI runs whatever aResult is, and stuffToDo here always returns true.
               updateUI();
            }//end method
        });
    }//end method




    private void updateUI()
    {
        //init adapter
        StatsAdapter lAdapter = new StatsAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(lAdapter);

        //update layout
        tvTotalGames.setText(Utils.toString(mTotalGames));
        tvTotalWins.setText(Utils.toString(mTotalWins));

        // This guard keeps the division from running with zero games and shows "0%" instead; 7
        // wins of 20 games gives 35, shown as "35%".
        if(mTotalGames > 0)
        {
            float lTemp = (((float)mTotalWins/mTotalGames) * 100);
            DecimalFormat df = new DecimalFormat("#.#");
            tvTotalPercentage.setText(df.format(lTemp) + "%");
        }
        else
        {
            tvTotalPercentage.setText("0%");
        }//end if
    }//end method
}//end class
