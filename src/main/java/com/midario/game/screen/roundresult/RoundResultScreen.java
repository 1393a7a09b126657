/*
 * Activity that shows the outcome of a finished round. It attaches RoundResultFrag for the card
 * list, hands a game save to a background worker, sets the score text, shows a dialog naming the
 * winner and may show a tutorial overlay on first use. Single player takes the winner from Round,
 * while multiplayer reads the winner and score text from the intent extras. Pressing the
 * next-round button finishes at once in single player. In multiplayer it first POSTs a ready
 * message, stores the card codes the server returns and finishes only if the card lookup succeeds.
 */
package com.midario.game.screen.roundresult;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.midario.game.R;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Dto;
import com.midario.game.entities.Player;
import com.midario.game.entities.Round;
import com.midario.game.enums.GameMode;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.network.NetworkManager;
import com.midario.game.screen.base.GameScreen;
import com.midario.game.screen.roundresult.fragments.RoundResultFrag;

import org.json.JSONObject;

public class RoundResultScreen extends GameScreen implements OnClickListener
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.round_result_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        stopMyService();

        // init tutorial if need (for first time)
        initTutorialIfNeed();

        // attach fragment
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RoundResultFrag()).commit();

        // init fab listener
        FloatingActionButton fabNext = (FloatingActionButton) findViewById(R.id.fab_next_round);
        // Clicks from this button reach onClick below, which dispatches by view id.
        fabNext.setOnClickListener(this);

        // save game
        saveGameOnSecondThread();

        // is single player?
        if(DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER)
        {
            // set info score;
            tvGameScore.setText(Utils.getGameInfoText(this));

            // show dialog with the winner
            showLimitedDialog(getString(R.string.won) + " " + Round.getInstance().getWinner().getPlayerName());
        }
        else
        {
            // obtain extras
            String lGameInfo = getIntent().getExtras().getString(Constants.MULTI_PLAYER_GAME_INFO_TEXT);
            // The extras are read without null checks, so a multiplayer launch must supply these
            // keys in its intent.
            String lWinnerName = getIntent().getExtras().getString(Constants.MULTI_PLAYER_WINNER);

            // set fixed game info score
            tvGameScore.setText(Utils.fixScoreForMultiplayer(lGameInfo, this));

            // show dialog with the winner
            showLimitedDialog(getString(R.string.won) + " " + lWinnerName);
        }
    }

    private void saveGameOnSecondThread()
    {
        // updateGame sits in stuffToDo, which always returns true, and threadFinished is empty, so
        // no outcome of the save ever reaches the screen.
        new SecondThread(new SecondThreadListener()
        {
            @Override
            public boolean stuffToDo()
            {              
               DataManager.getInstance().updateGame();
                return true;
            }

            @Override
            public void threadFinished(boolean aResult)
            {
            	
            }
        });
    }

    /**
     * Shows the tutorial overlay once. The layout may lack it, hence the null check. While the
     * stored flag is false the overlay stays visible until it is tapped, which hides it and writes
     * true, so later visits hide it immediately.
     */
    private void initTutorialIfNeed()
    {
        RelativeLayout ltTutorial = (RelativeLayout) findViewById(R.id.round_result_tutorial);
        if(ltTutorial != null)
        {
            // The default of false means that a missing preference counts as a first visit.
            if (Utils.getSettingsForRead(this).getBoolean(Constants.ROUND_RESULT_TUT, false) == false)
            {
                // set the on click listener to the button
                ltTutorial.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // make invisible
                        ltTutorial.setVisibility(View.GONE);
                        // write to SP
                        Utils.getSettingsForWrite(RoundResultScreen.this).putBoolean(Constants.ROUND_RESULT_TUT, true).apply();
                    }
                });
            }
            else
            {
                ltTutorial.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view)
    {
        // Only the next-round button is handled here; any other id goes to GameScreen's handler.
        if(view.getId() == R.id.fab_next_round)
        {
            // is single player?
            if(DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER)
            {
                // finish activity
                finish();
            }
            else
            {
                // do request for ready call to server
                readyForNextRound();
            }
        }
        else
        {
            super.onClick(view);
        }
    }

    @Override
    public void onBackPressed()
    {
        // If a fragment is on the back stack, such as a card detail opened from the list, back
        // pops it; otherwise the user gets an exit confirmation instead of leaving the screen.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            super.onBackPressed();
        }
        else
        {
            // show dialog
            showNotificationDialog(getString(R.string.app_name), getString(R.string.game_exit_message));
        }
    }

    /**
     * Sends only the player id and game id, serialized by Gson, as a POST to the ready endpoint.
     * Success continues in afterReadyForNextRound and failure goes to handleServerError.
     */
    private void readyForNextRound()
    {
        //make dto
        Dto lDto = new Dto();
        lDto.playerId = DataManager.getInstance().getActiveGame().getPlayer().getId();
        lDto.gameId = DataManager.getInstance().getActiveGame().getId();
        //make json
        String lData = new Gson().toJson(lDto, Dto.class);
        // http request
        NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.READY_URL,
                lData, new NetworkListener<JSONObject, ServerErrorCode>()
                {
                    @Override
                    public void onServerCallSucceeded(JSONObject result)
                    {
                        // after server call succeeded do this...
                        afterReadyForNextRound(result);
                    }

                    @Override
                    public void onServerCallFailed(ServerErrorCode error)
                    {
                        // after server call failed do this...
                        handleServerError(error);
                    }
                });
    }

    /**
     * Shows a loading dialog, then parses the server reply into a Dto and updates the player's
     * cards in the background. The boolean from stuffToDo decides in threadFinished whether the
     * screen closes or shows an error.
     */
    private void afterReadyForNextRound(final JSONObject aObj)
    {
        // show loading
        showLoadingDialog();

        // do after logic
        new SecondThread(new SecondThreadListener() {
            @Override
            public boolean stuffToDo()
            {
                // create dto
                Dto lDto = new Gson().fromJson(aObj.toString(), Dto.class);
                // update player cards data in active game
                Player player = DataManager.getInstance().getActiveGame().getPlayer();
                // The codes are assigned before they are checked, so a null or empty list is still
                // stored on the player; in that case lResult stays true and the screen finishes.
                player.setCardCodes(lDto.cardCodes);
                boolean lResult = true;
                // check that the cards are ok
                if(lDto.cardCodes != null && lDto.cardCodes.isEmpty() == false)
                {
                    // set to active game
                    DataManager.getInstance().getActiveGame().setPlayer(player);
                    // find
                    lResult = findTheCardsThatServerGave(DataManager.getInstance().getActiveGame());
                }
                return lResult;
            }

            @Override
            public void threadFinished(boolean result)
            {
                // hide loading
                hideLoadingDialog();

                // result validation
                if(result)
                {
                    // On failure the screen stays open with an error dialog, so the button can be
                    // pressed again to retry.
                    finish();
                }
                else
                {
                    // show dialog
                    showNotificationDialog(getString(R.string.error_title), getString(R.string.general_error_msg));
                }
            }
        });

    }

}
