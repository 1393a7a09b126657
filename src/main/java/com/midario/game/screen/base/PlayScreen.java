/*
 * Base for screens where the player pages through a hand of cards. It sets up the card ViewPager
 * with a depth transformer, the shuffle and skip buttons and a tutorial overlay shown until its
 * first tap. It also requires a double back press to exit and opens the round result and game over
 * screens. Subclasses supply onExit, shuffleClicked, skipClicked and onPageSelected, and fill
 * mMyCardList and cardAdapter. Clicks on shuffle and skip are handled here, and other clicks go to
 * GameScreen. Each onCreate marks the active game as not started and initializes the shared
 * ImageLoader.
 */
package com.midario.game.screen.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.midario.game.R;
import com.midario.game.controls.CardFragment;
import com.midario.game.controls.MyTextView;
import com.midario.game.controls.transformer.DepthPageTransformer;
import com.midario.game.data.DataManager;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Utils;
import com.midario.game.screen.game.CardAdapter;
import com.midario.game.screen.gameover.GameOverScreen;
import com.midario.game.screen.roundresult.RoundResultScreen;

import java.util.LinkedList;

public abstract class PlayScreen extends GameScreen implements ViewPager.OnPageChangeListener{

    protected ViewPager mPager;

    /**
     * Not filled here; it must hold at least one card before enableFirstCard runs.
     */
    protected LinkedList<CardFragment> mMyCardList;

    /**
     * Set by the first back press and cleared by a delayed task 1500 ms later.
     */
    protected boolean doubleBackToExitPressedOnce = false;

    protected CardAdapter cardAdapter;

    protected MyTextView tvPlayerGuide;

    protected FloatingActionButton fabShuffle;
    protected FloatingActionButton fabSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DataManager must already hold an active game, and it is reset to not started each time
        // this screen is created, recreation included.
        DataManager.getInstance().getActiveGame().setGameStarted(false);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // Runs on every onCreate with a default configuration built from this activity.
        ImageLoader.getInstance().init(config);

        mPager = (ViewPager)findViewById(R.id.cards_pager);

        // The true argument makes the pager draw its pages in reverse order, as the depth
        // transformer's stacking needs.
        mPager.setPageTransformer(true, new DepthPageTransformer());

        mPager.addOnPageChangeListener(this);

        tvPlayerGuide = (MyTextView)findViewById(R.id.player_guide_tv);

        initFabMenu();

        initTutorialIfNeed();

    }

    /**
     * The overlay stays visible until tapped once; the tap hides it and stores GAME_TUT as true,
     * so later screens hide it at once.
     */
    protected void initTutorialIfNeed(){
        final RelativeLayout ltTutorial = (RelativeLayout)findViewById(R.id.game_tutorial_parent);

        if (!Utils.getSettingsForRead(this).getBoolean(Constants.GAME_TUT, false)) {

            ltTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ltTutorial.setVisibility(View.GONE);
                    Utils.getSettingsForWrite(PlayScreen.this).putBoolean(Constants.GAME_TUT, true).apply();
                }
            });
        }else {
            ltTutorial.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // A second press within 1500 ms calls onExit and ends here. The base onBackPressed is never
        // called, so leaving the screen is left to onExit.
        if (doubleBackToExitPressedOnce) {

            onExit();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.exit_prompt), Toast.LENGTH_SHORT).show();

        // Every press that does not exit resets the flag 1500 ms later, whatever happened in between.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 1500);

    }

    protected abstract void onExit();

    /**
     * Enables only the first card, and throws if mMyCardList is null or empty.
     */
    public void enableFirstCard() {
        mMyCardList.get(0).enableCard();
    }

    /**
     * After 500 ms, hides the overlay and opens RoundResultScreen with request code
     * CARD_LIST_REQUEST_CODE. Result handling must check that same code.
     */
    protected void goToRoundResultScreen() {

        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ltGameDialog.setVisibility(View.GONE);
                Intent intent = new Intent(PlayScreen.this, RoundResultScreen.class);
                startActivityForResult(intent, Constants.CARD_LIST_REQUEST_CODE);
            }
        }, 500);

    }

    /**
     * Same 500 ms delay, overlay hiding and request code as the plain version, with five extras
     * for the round result: info text, winner, table codes, active player names and the stat index
     * as an int.
     */
    protected void goToRoundResultScreen(final String aGameInfoText, final String aWinnerName, final String aCodes,
                                         final String aActivePlayersNames, final int aStatIndex) {


        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ltGameDialog.setVisibility(View.GONE);

                Intent intent = new Intent(PlayScreen.this, RoundResultScreen.class);

                intent.putExtra(Constants.MULTI_PLAYER_GAME_INFO_TEXT, aGameInfoText);
                intent.putExtra(Constants.MULTI_PLAYER_WINNER, aWinnerName);
                intent.putExtra(Constants.MULTI_PLAYER_TABLE_CODES, aCodes);
                intent.putExtra(Constants.MULTI_ACTIVE_PLAYERS_NAMES, aActivePlayersNames);
                intent.putExtra(Constants.MULTI_STAT_INDEX, aStatIndex);

                startActivityForResult(intent, Constants.CARD_LIST_REQUEST_CODE);
            }
        }, 500);

    }

    /**
     * Required by OnPageChangeListener and left empty; onPageSelected is left to subclasses.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initFabMenu() {
        fabShuffle = (FloatingActionButton) findViewById(R.id.fab_menu_shuffle);
        fabShuffle.setOnClickListener(this);

        fabSkip = (FloatingActionButton) findViewById(R.id.fab_menu_skip);
        fabSkip.setOnClickListener(this);
    }

    /**
     * Shuffle and skip are handled here; any other id goes to GameScreen.onClick, which opens the
     * score drawer.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_menu_shuffle) {
            shuffleClicked();
        } else if (view.getId() == R.id.fab_menu_skip) {
            skipClicked();
        } else {
            super.onClick(view);
        }
    }

    protected abstract void shuffleClicked();
    protected abstract void skipClicked();

    /**
     * Finishes this screen after starting GameOverScreen, so back does not return to the game. The
     * winner travels as the GAME_WINNER extra.
     */
    protected void gameOver(String gameWinner) {
        Intent intent = new Intent(this, GameOverScreen.class);
        intent.putExtra(Constants.GAME_WINNER, gameWinner);

        startActivity(intent);
        finish();
    }
}
