package com.midario.game.screen.game.singleplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midario.game.R;
import com.midario.game.controls.CardFragment;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Player;
import com.midario.game.entities.Round;
import com.midario.game.entities.Stat;
import com.midario.game.interfaces.GameThreadListener;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Logger;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.screen.base.PlayScreen;
import com.midario.game.screen.game.CardAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

/**
 * Index 0 of the player list is treated as the local player. Shuffle, skip, the buttons and the
 * pager all read get(0).
 */
public class SinglePlayScreen extends PlayScreen implements GameThreadListener, ViewPager.OnPageChangeListener {

    private GameThread gameThread;

    @Override
    protected int getLayoutId() {
        return R.layout.game_root;
    }

    @Override
    protected void onExit() {
        if (gameThread != null) {
            // The interrupt ends the GameThread sleep loops, so the round stops without a result.
            gameThread.cancel(true);
        }

        finish();
    }

    @Override
    protected void shuffleClicked() {
        Player p = DataManager.getInstance().getActiveGame().getPlayerList().get(0);
        if (p.getShufleTimes() > 0) {
            p.setShufleTimes(p.getShufleTimes() - 1);

            // A nanoTime seed gives a different order on each shuffle.
            long seed = System.nanoTime();
            Collections.shuffle(p.getCards(), new Random(seed));

            loadCardsToFragments();
            // to update cards
            cardAdapter = new CardAdapter(getSupportFragmentManager(), mMyCardList);
            mPager.setAdapter(cardAdapter);
            mMyCardList.get(0).enableCard();

            fixFabMenu();
            tvPlayerGuide.setText(R.string.player_guide);
        }
    }

    @Override
    protected void skipClicked() {
        Player p = DataManager.getInstance().getActiveGame().getPlayerList().get(0);
        if (p.getSkipTimes() > 0) {
            p.setSkipTimes(p.getSkipTimes() - 1);

            // Skipping sends the top card, the one that would be played, to the bottom of the
            // hand.
            Card c = p.getCards().getFirst();
            p.getCards().removeFirst();
            p.getCards().addLast(c);

            loadCardsToFragments();
            // to update cards
            cardAdapter = new CardAdapter(getSupportFragmentManager(), mMyCardList);
            mPager.setAdapter(cardAdapter);
            mMyCardList.get(0).enableCard();

            fixFabMenu();
            tvPlayerGuide.setText(R.string.player_guide);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the round result screen
        if (requestCode == Constants.CARD_LIST_REQUEST_CODE) {

            fixFabMenu();

            if (mMyCardList == null)
                loadCardsToFragments();

            // to update cards
            cardAdapter = new CardAdapter(getSupportFragmentManager(), mMyCardList);
            mPager.setAdapter(cardAdapter);

            // An empty hand means the local player is out, so the game ends with no winner name.
            if (mMyCardList != null && mMyCardList.size() == 0){
                gameOver("");
            } else {
                playRound();
            }
        }
    }

    private void fixFabMenu() {
        Player me = DataManager.getInstance().getActiveGame().getPlayerList().get(0);
        // The skip and shuffle buttons show only on the local player's turn, after the game has
        // started, while that player still has cards. Each one hides once its counter reaches 0.
        if (me.getCards().size() != 0 && me.isTurn() && DataManager.getInstance().getActiveGame().isGameStarted()) {
            if (me.getSkipTimes() == 0) {
                fabSkip.setVisibility(View.GONE);
            } else {
                fabSkip.setVisibility(View.VISIBLE);
            }

            if (me.getShufleTimes() == 0) {
                fabShuffle.setVisibility(View.GONE);
            } else {
                fabShuffle.setVisibility(View.VISIBLE);
            }
        }
        else {
            fabSkip.setVisibility(View.GONE);
            fabShuffle.setVisibility(View.GONE);
        }
    }

    /** Receives Events From Card View Pager **/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page 0, the top card, can be enabled, and only when a human is playing. Every other
        // case shows the second guide text.
        if (position == 0 &&
                (gameThread != null &&
                gameThread.getPlayingPlayer() != null &&
                !gameThread.getPlayingPlayer().isBot())) {
            mMyCardList.get(position).enableCard();
            tvPlayerGuide.setText(R.string.player_guide);
        }
        else {
            tvPlayerGuide.setText(R.string.player_guide_2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /** Receives Click Evens from Dialog **/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_dialog_play_btn) {
            // The game is marked started before fixFabMenu, otherwise the buttons would stay
            // hidden.
            DataManager.getInstance().getActiveGame().setGameStarted(true);
            fixFabMenu();
            playRound();
        }
        else {
            super.onClick(v);
        }
    }

    /** Receives events from game thread **/

    @Override
    public void onRoundStart(String title, boolean isBot) {
        tvGameScore.setText(Utils.getGameInfoText(this));
        if (!isBot) {
            showLimitedDialog(title);
            // For a human the flag releases GameThread's first wait at once. The second wait then
            // lasts until a stat is selected.
            Round.getInstance().setContinueWithRound(true);
            tvPlayerGuide.setText(getString(R.string.player_guide));
            tvPlayerGuide.setVisibility(View.VISIBLE);
        } else {
            tvPlayerGuide.setVisibility(View.GONE);
            showDialogForBot(title);
            // The 1500 ms delay keeps the bot dialog on screen before the bot chooses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Round.getInstance().setContinueWithRound(true);
                }
            }, 1500);
        }
    }

    @Override
    public void onRoundEnded(String title) {
        tvGameScore.setText(Utils.getGameInfoText(this));
        tvPlayerGuide.setVisibility(View.GONE);
        showDialogForMessage(title);
        goToRoundResultScreen();
    }

    private void playRound()
    {
        // The count is raised before the limit check, so it already includes the round about to
        // start.
        DataManager.getInstance().getActiveGame().setRoundsPlayed(
                DataManager.getInstance().getActiveGame().getRoundsPlayed() + 1);

        if (!DataManager.getInstance().getActiveGame().reachedRoundLimit() &&
                !DataManager.getInstance().getActiveGame().haveWinner()) {
            gameThread = new GameThread(this);
            gameThread.setGameListener(this);
            gameThread.execute();
        }
        else {
            gameOver(DataManager.getInstance().getActiveGame().getWinnerName());
        }
    }

    public void loadCardsToFragments() {

        mMyCardList = new LinkedList<>();

        for (Card c: (DataManager.getInstance().getActiveGame().getPlayerList().get(0).getCards())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(Constants.CARD_FRAGMENT_PARAM, c);

            CardFragment f = new CardFragment();
            f.setArguments(bundle);
            mMyCardList.add(f);
        }
    }

    /**
     * Runs on the SecondThread worker. It returns false when the deck has no cards or the split
     * gives no piles, and nothing is dealt in that case.
     */
    private boolean doInitGameLogic() {
        // load the cards
        boolean success = false;
        LinkedList<Card> cards = DataManager.getInstance().getLocalDatabase(this).getCardsOfDeck(DataManager.getInstance().getActiveGame().getSelectedDeck());
        if (cards != null && cards.size() > 0) {
            DataManager.getInstance().getActiveGame().getSelectedDeck().setDeckCards(cards);
            DataManager.getInstance().getActiveGame().getSelectedDeck().setSortedCards(Utils.getSortedCards(DataManager.getInstance().getActiveGame().getSelectedDeck()));
            for (Card c : cards) {
                // Assumes 6 stats per card and 6 sorted lists. bestIndex is the card's position in
                // the deck sorted by stat i, or -1 if the card is absent.
                for (int i = 0; i < 6; i++)
                {
                    c.getStats().get(i).setBestIndex(
                            DataManager.getInstance().getActiveGame().getSelectedDeck().getSortedCards().get(i).indexOf(c));
                }
            }

            // deal the cards to the players
            ArrayList<LinkedList<Card>> cardList = Utils.splitCards(DataManager.getInstance().getActiveGame().getPlayerNum(), cards);
            if (cardList != null && cardList.size() > 0) {
                for (int i = 0; i < DataManager.getInstance().getActiveGame().getPlayerNum(); i++) {
                    DataManager.getInstance().getActiveGame().getPlayerList().get(i).setCards(cardList.get(i));
                }


                // The starting player is drawn uniformly from 0 to playerNum - 1.
                int roundPlayer = (int) (Math.random() * DataManager.getInstance().getActiveGame().getPlayerNum());
                DataManager.getInstance().getActiveGame().getPlayerList().get(roundPlayer).setIsTurn(true);

                // a pile beyond the players' hands holds the cards left over: the side cards
                if (cardList.size() > DataManager.getInstance().getActiveGame().getPlayerNum()) {
                    Round.getInstance().setSideCards(cardList.get(cardList.size() - 1));
                }

                success = true;
            }
        }

        return success;
    }

    /**
     * Shows the loading dialog while loading and dealing run in the background. Errors are logged
     * and give false, so the dialog is hidden and the play dialog never appears.
     */
    private void prepareGame() {
        showLoadingDialog();

        new SecondThread(new SecondThreadListener() {
            @Override
            public boolean stuffToDo() {
                boolean success = false;

                try {

                    if (doInitGameLogic()) {
                        loadCardsToFragments();
                        success = true;
                    }
                }
                catch (Throwable th) {
                    Logger.Instance().error("Error -> PrepareGame", th);
                }

                return success;
            }

            @Override
            public void threadFinished(boolean result) {
                hideLoadingDialog();
                tvGameScore.setText(Utils.getGameInfoText(SinglePlayScreen.this));

                if (result) {
                    // to update cards
                    cardAdapter = new CardAdapter(getSupportFragmentManager(), mMyCardList);
                    mPager.setAdapter(cardAdapter);

                    fixFabMenu();
                    showDialogForPlay();
                }

            }
        });
    }
}
