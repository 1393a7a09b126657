/*
 * Adds the in-game parts shared by game screens to BaseScreen: a score drawer opened from a
 * floating button, a score text and one overlay panel. The overlay works in four modes: waiting
 * with a spinner, a message that hides after a second, a plain message and a play button. All
 * views are looked up in onCreate right after BaseScreen sets the layout, so every subclass layout
 * must contain these ids. Helpers also resolve the player's cards from server codes and start or
 * stop ScheduleService.
 */
package com.midario.game.screen.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.controls.RoundedButton;
import com.midario.game.entities.Game;
import com.midario.game.misc.Utils;
import com.midario.game.screen.game.multiplayer.ScheduleService;

public abstract class GameScreen extends BaseScreen implements View.OnClickListener {

    /**
     * Hidden when the screen is created; the showDialog methods make it visible again, each
     * setting its own mix of text, spinner and play button.
     */
    protected RelativeLayout ltGameDialog;
    protected MyTextView tvGameDialog;
    protected ProgressBar pgbGameDialog;
    protected MyTextView tvGameScore;

    private FloatingActionButton fabScore;
    private DrawerLayout mDrawerLayout;

    /**
     * Clicks go to onClick, which ignores this id unless a subclass handles it.
     */
    private RoundedButton btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Relies on BaseScreen.onCreate having set the layout; without it every findViewById here
        // returns null.
        fixBaseElementsOfUI();
    }

    private void fixBaseElementsOfUI() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        tvGameScore = (MyTextView)findViewById(R.id.game_info_tv);
        tvGameScore.setTextColor(Color.WHITE);

        fabScore = (FloatingActionButton)findViewById(R.id.fab_menu_score);
        fabScore.setOnClickListener(this);

        fixGameInfoDialog();

    }

    /**
     * A null title falls back to the app name; with no action bar, nothing happens.
     */
    protected void setScreenTitle(String a_title) {
        if(getSupportActionBar() != null) {
            String s = null;
            if(a_title == null) {
                s = getString(R.string.app_name);
            } else
                s = a_title;
            getSupportActionBar().setTitle(s);
        }
    }

    @Override
    public void onClick(View view) {

        // Other ids, the play button included, do nothing here; subclasses override and pass
        // unknown ids back to this method.
        if (view.getId() == R.id.fab_menu_score) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }

    }

    private void fixGameInfoDialog() {

        ltGameDialog = (RelativeLayout)findViewById(R.id.game_dialog_parent);
        tvGameDialog = (MyTextView)findViewById(R.id.game_dialog_tv);
        pgbGameDialog = (ProgressBar)findViewById(R.id.game_dialog_pgb);
        btnPlay = (RoundedButton)findViewById(R.id.game_dialog_play_btn);
        btnPlay.setOnClickListener(this);

        ltGameDialog.setVisibility(View.GONE);

    }



    /**
     * Waiting mode: message and spinner shown, play button hidden, and the overlay stays up until
     * another mode or a subclass hides it.
     */
    protected void showDialogForBot(String aMessage) {
        ltGameDialog.setVisibility(View.VISIBLE);
        tvGameDialog.setText(aMessage);
        tvGameDialog.setVisibility(View.VISIBLE);
        pgbGameDialog.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * Hides the whole overlay 1000 ms later whatever happened since, so a different mode shown
     * within that second is hidden too.
     */
    protected void showLimitedDialog(String aMessage) {
        ltGameDialog.setVisibility(View.VISIBLE);
        tvGameDialog.setText(aMessage);
        tvGameDialog.setVisibility(View.VISIBLE);
        pgbGameDialog.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);

        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ltGameDialog.setVisibility(View.GONE);
            }
        }, 1*1000);
    }

    protected void showDialogForMessage(String aMessage) {
        ltGameDialog.setVisibility(View.VISIBLE);
        tvGameDialog.setText(aMessage);
        tvGameDialog.setVisibility(View.VISIBLE);
        pgbGameDialog.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
    }
    
    /**
     * Only the play button shows; the text and spinner are hidden.
     */
    protected void showDialogForPlay() {
        ltGameDialog.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.VISIBLE);

        tvGameDialog.setVisibility(View.GONE);
        pgbGameDialog.setVisibility(View.GONE);
    }

    /**
     * Replaces the player's cards with those Utils.getCardsByCode finds for the player's card
     * codes in the selected deck. Returns true when at least one card was found, so zero matches
     * gives false.
     */
    protected boolean findTheCardsThatServerGave(Game aGame) {

        aGame.getPlayer().setCards(Utils.getCardsByCode(aGame.getPlayer().getCardCodes(), aGame.getSelectedDeck()));

        if (aGame.getPlayer().getCards().size() > 0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Each call asks ScheduleService to start; stopMyService stops it however many times it was
     * started.
     */
    protected void initMyService() {
        Intent lServiceIntent = new Intent(this, ScheduleService.class);
        startService(lServiceIntent);
    }

    protected void stopMyService() {
        Intent lServiceIntent = new Intent(this, ScheduleService.class);
        stopService(lServiceIntent);
    }

}
