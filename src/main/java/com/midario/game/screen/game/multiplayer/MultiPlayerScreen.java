/*
 * Runs the multiplayer game screen. It loads the selected deck's cards from the local database on
 * a worker, builds one CardFragment per card the player holds, shows them in a ViewPager, and then
 * calls initMyService. Status updates arrive as local broadcasts while the screen is resumed.
 * serviceEventArrived turns the player's current status into dialogs, guide text, button
 * visibility or the end of the game. Shuffle and skip post to the server, replace the player's
 * cards from the reply and rebuild the pager, while exit posts a leave request and closes without
 * waiting for the reply.
 */
package com.midario.game.screen.game.multiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.midario.game.R;
import com.midario.game.controls.CardFragment;
import com.midario.game.controls.transformer.DepthPageTransformer;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Dto;
import com.midario.game.entities.Game;
import com.midario.game.entities.Player;
import com.midario.game.enums.PlayerStatus;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Logger;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.network.NetworkManager;
import com.midario.game.screen.base.PlayScreen;
import com.midario.game.screen.game.CardAdapter;

import java.util.LinkedList;

import org.json.JSONObject;

public class MultiPlayerScreen extends PlayScreen{
    /**
     * Read once, when the screen is constructed; every later read and every DTO sent to the server
     * uses this same game.
     */
    private Game game = DataManager.getInstance().getActiveGame();
    /**
     * Forwards the Dto carried under SERVICE_PARAM to serviceEventArrived; intents without extras
     * are ignored.
     */
    private BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                Dto lDto = (Dto) intent.getExtras().getSerializable(Constants.SERVICE_PARAM);
                serviceEventArrived(lDto);
            }
        }
    };

    @Override
    protected void onExit() {
        Dto lDto = new Dto();
        lDto.playerId = game.getPlayer().getId();
        lDto.gameId = game.getId();

        NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.EXIT_URL, new Gson().toJson(lDto, Dto.class), new NetworkListener<JSONObject,ServerErrorCode>() {
            @Override
            public void onServerCallSucceeded(JSONObject result) {
            }

            @Override
            public void onServerCallFailed(ServerErrorCode error) {
            }
        });

        stopMyService();
        finish();
    }

    @Override
    protected void gameOver(String gameWinner) {
        stopMyService();
        super.gameOver(gameWinner);
    }

    @Override
    protected void shuffleClicked() {
        // Acts only while uses remain, and lowers the local count before the server answers. A
        // failed call gives the use back.
        if(game.getPlayer().getShufleTimes() > 0){
            game.getPlayer().setShufleTimes(game.getPlayer().getShufleTimes() - 1);

            Dto dto = new Dto();
            dto.playerId = game.getPlayer().getId();
            dto.gameId = game.getId();

            NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.SHUFFLE_URL, new Gson().toJson(dto, Dto.class), new NetworkListener<JSONObject,ServerErrorCode>() {
                @Override
                public void onServerCallSucceeded(JSONObject result) {
                    handleShuffleSkip(result);
                }

                @Override
                public void onServerCallFailed(ServerErrorCode error) {
                    Logger.Instance().error("ERROR -> shuffleClicked",null);
                    game.getPlayer().setShufleTimes(game.getPlayer().getShufleTimes() + 1);
                }
            });
        }
    }

    @Override
    protected void skipClicked() {
        if(game.getPlayer().getSkipTimes() > 0){
            game.getPlayer().setSkipTimes(game.getPlayer().getSkipTimes() - 1);
            Dto dto = new Dto();
            dto.playerId = game.getPlayer().getId();
            dto.gameId = game.getId();
            NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.SKIP_URL, new Gson().toJson(dto, Dto.class), new NetworkListener<JSONObject,ServerErrorCode>() {
                @Override
                public void onServerCallSucceeded(JSONObject result) {
                    handleShuffleSkip(result);
                }

                @Override
                public void onServerCallFailed(ServerErrorCode error) {
                    Logger.Instance().error("ERROR -> skipClicked",null);
                    game.getPlayer().setSkipTimes(game.getPlayer().getSkipTimes() + 1);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_root;
    }

    @Override
    public void onPageSelected(int position) {
        if (0 == position && game.getPlayer().getPlayerStatus() == PlayerStatus.YOURTURN) {
            mMyCardList.get(position).enableCard();
            tvPlayerGuide.setText(R.string.player_guide);
        } else {
            tvPlayerGuide.setText(R.string.player_guide_2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        initCardFragments();

        cardAdapter = new CardAdapter(getSupportFragmentManager(),mMyCardList);
        mPager.setAdapter(cardAdapter);

        initMyService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPager = (ViewPager) findViewById(R.id.cards_pager);
        // Keeps two pages on each side of the current one alive, so neighbouring card fragments
        // are not torn down on every swipe.
        mPager.setOffscreenPageLimit(2);
        mPager.setPageTransformer(true, new DepthPageTransformer());

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);

        prepareGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is resumed, so broadcasts sent while it
        // is paused are not delivered here; onPause removes it before the base class pauses.
        LocalBroadcastManager.getInstance(this).registerReceiver(mServiceReceiver, new IntentFilter(Constants.SERVICE_EVENT));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceReceiver);
        super.onPause();
    }

    private void prepareGame(){
        // The dialog stays up until threadFinished, and the adapter and initMyService follow only
        // when stuffToDo reported success.
        showLoadingDialog();

        new SecondThread(new SecondThreadListener() {
            @Override
            public boolean stuffToDo() {
                // Stays false if any step throws or findTheCardsThatServerGave returns false, so a
                // failed load leaves the pager without an adapter.
                boolean success = false;
                try{

                    // The selected deck is filled first, before findTheCardsThatServerGave is
                    // handed the same game.
                    loadCardsOfDeckFromDB();
                    if(findTheCardsThatServerGave(game)) {
                        initCardFragments();
                        success = true;
                    }

                } catch (Exception ex){
                    Logger.Instance().error("Error -> PrepareGame",ex);
                }

                return success;
            }

            @Override
            public void threadFinished(boolean result) {
                hideLoadingDialog();

                if(result){
                    cardAdapter = new CardAdapter(getSupportFragmentManager(),mMyCardList);
                    mPager.setAdapter(cardAdapter);

                    initMyService();
                }
            }
        });
    }

    private void loadCardsOfDeckFromDB(){
        // Overwrites the selected deck's card list with what the local database returns for that
        // deck.
        game.getSelectedDeck().setDeckCards(DataManager.getInstance().getLocalDatabase(this).getCardsOfDeck(game.getSelectedDeck()));
    }

    private void initCardFragments(){
        // Each call makes a new list, so an adapter built on the old list goes stale, and every
        // caller creates a new CardAdapter afterwards. There is one fragment per card, in the
        // player's card order, and no cards gives an empty pager.
        mMyCardList = new LinkedList<>();

        for(Card c : game.getPlayer().getCards()){
            Bundle bundle = new Bundle();
            bundle.putSerializable(Constants.CARD_FRAGMENT_PARAM,c);

            CardFragment cardFragment = new CardFragment();
            cardFragment.setArguments(bundle);
            mMyCardList.add(cardFragment);
        }
    }


    /**
     * The branch follows the status already stored on the game's player, not aDto.playerStatus;
     * aDto supplies only the score text and names. A status not listed here only refreshes the
     * buttons and the score.
     */
    private void serviceEventArrived(Dto aDto){
        fixFabMenu();
        tvGameScore.setText(Utils.fixScoreForMultiplayer(aDto.gameInfoText,this));

        if(game.getPlayer().getPlayerStatus() == PlayerStatus.WAITINGOTHERSTOJOIN){
            showDialogForMessage(getString(R.string.wait_others) + "\n" + getString(R.string.game_code) + " " + game.getGameCode());
        }
        else if (game.getPlayer().getPlayerStatus() == PlayerStatus.YOURTURN) {
            showLimitedDialog(getString(R.string.plays) + " " + game.getPlayer().getName());

            tvPlayerGuide.setVisibility(View.VISIBLE);
            // Same rule as onPageSelected: the first card is enabled only if the pager already
            // shows page 0.
            if(mPager.getCurrentItem() == 0){
                mMyCardList.get(0).enableCard();
                tvPlayerGuide.setText(R.string.player_guide);
            } else {
                tvPlayerGuide.setText(R.string.player_guide_2);
            }

        }
        else if (game.getPlayer().getPlayerStatus() == PlayerStatus.WAITINGACTIVEPLAYER) {
            showDialogForBot(getString(R.string.plays) + " " + aDto.playinPlayerName);
        }
        else if (game.getPlayer().getPlayerStatus() == PlayerStatus.VIEWRESULTS) {
            tvPlayerGuide.setVisibility(View.GONE);
            showDialogForMessage(getString(R.string.won) + " " + aDto.roundWinnerName);

            goToRoundResultScreen(aDto.gameInfoText,aDto.roundWinnerName,aDto.cardsOnTable,aDto.activePlayersNames,aDto.statIndexToPlay);
        }
        else if (game.getPlayer().getPlayerStatus() == PlayerStatus.WAITPRESSNEXT) {
            tvPlayerGuide.setVisibility(View.GONE);
            showDialogForMessage(getString(R.string.wait_others));
        }
        else if(game.getPlayer().getPlayerStatus() == PlayerStatus.GAMEOVER){
            gameOver(aDto.gameWinnerName);
        }
        else if(game.getPlayer().getPlayerStatus() == PlayerStatus.YOULOST) {
            gameOver("");
        }
    }

    /**
     * Both buttons hide when the player has no cards, is waiting for others to join or is waiting
     * for the active player; otherwise each button shows only while its count is non-zero.
     * Example: skipTimes 0 and shufleTimes 2 hides skip and shows shuffle. The click handlers
     * lower the counts without calling this, so a button hides only when handleShuffleSkip or a
     * service event runs this.
     */
    private void fixFabMenu(){
        Player player = game.getPlayer();

        if (player.getCards().size() == 0
                || player.getPlayerStatus() == PlayerStatus.WAITINGOTHERSTOJOIN
                || player.getPlayerStatus() == PlayerStatus.WAITINGACTIVEPLAYER) {
            fabSkip.setVisibility(View.GONE);
            fabShuffle.setVisibility(View.GONE);
        } else {

            if(player.getSkipTimes() == 0){
                fabSkip.setVisibility(View.GONE);
            } else {
                fabSkip.setVisibility(View.VISIBLE);
            }

            if(player.getShufleTimes() == 0){
                fabShuffle.setVisibility(View.GONE);
            } else {
                fabShuffle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleShuffleSkip(JSONObject result){
        // Only cardCodes is taken from the reply, and the boolean from findTheCardsThatServerGave
        // is ignored here, unlike in prepareGame. The fragments, adapter, enabled first card,
        // buttons and guide text are then all rebuilt for the new hand.
        Dto lDtoResult = new Gson().fromJson(result.toString(), Dto.class);

        game.getPlayer().setCardCodes(lDtoResult.cardCodes);
        findTheCardsThatServerGave(game);

        initCardFragments();

        cardAdapter = new CardAdapter(getSupportFragmentManager(),mMyCardList);
        mPager.setAdapter(cardAdapter);
        mMyCardList.get(0).enableCard();
        fixFabMenu();
        tvPlayerGuide.setText(R.string.player_guide);
    }
}
