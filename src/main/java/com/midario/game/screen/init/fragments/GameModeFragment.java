/*
 * Main menu of the init screen, leading to game setup, settings, about and stats. Each of the
 * three game buttons stores a fresh Game carrying the chosen mode as DataManager's active game,
 * then opens GameDetailsFragment, which reads that mode to pick its fields and which InitScreen
 * call to make. The stats button is wired only when a stored flag marks stats as created;
 * otherwise it is hidden.
 */
package com.midario.game.screen.init.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midario.game.R;
import com.midario.game.controls.RoundedButton;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Game;
import com.midario.game.enums.GameMode;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Utils;
import com.midario.game.screen.base.BaseFragment;
import com.midario.game.screen.stats.StatsScreen;

public class GameModeFragment extends BaseFragment implements View.OnClickListener
{
    private RoundedButton btnSingle;
    private RoundedButton btnCreate;
    private RoundedButton btnJoin;
    private RoundedButton btnAbout;
    private RoundedButton btnStats;
    private RoundedButton btnSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View l_view = inflater.inflate(R.layout.game_mode_fragment, container, false);

        btnSingle = (RoundedButton) l_view.findViewById(R.id.singleplayer_btn);
        btnCreate = (RoundedButton) l_view.findViewById(R.id.create_multiplayer_btn);
        btnJoin = (RoundedButton) l_view.findViewById(R.id.join_multiplayer_btn);
        btnAbout = (RoundedButton) l_view.findViewById(R.id.about_btn);
        btnSettings= (RoundedButton) l_view.findViewById(R.id.settings_btn);
        btnStats = (RoundedButton) l_view.findViewById(R.id.stats_btn);

        return l_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        btnSingle.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        // STATS_CREATED defaults to false, so until that flag is stored the stats button stays
        // hidden and never gets a listener.
        if (Utils.getSettingsForRead(getActivity()).getBoolean(Constants.STATS_CREATED, false))
        {
            btnStats.setOnClickListener(this);
        }
        else
        {
            btnStats.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Each game button stores its own new Game, so no mode or state from an earlier choice
        // carries over.
        Game game = new Game();

        switch (view.getId())
        {
            case R.id.singleplayer_btn:
                //Set active game
                game.setMode(GameMode.SINGLEPLAYER);
                // The active game must be set before the screen change, because
                // GameDetailsFragment reads its mode as soon as its activity is created.
                DataManager.getInstance().setActiveGame(game);

                //Move to Game Details screen.
                changeScreen(new GameDetailsFragment(), true);
                break;
            case R.id.create_multiplayer_btn:
                //Set active game
                game.setMode(GameMode.MULTIPLAYER_CREATE);
                DataManager.getInstance().setActiveGame(game);

                //Move to Game Details screen.
                changeScreen(new GameDetailsFragment(), true);
                break;
            case R.id.join_multiplayer_btn:
                //Set active game
                game.setMode(GameMode.MULTIPLAYER_JOIN);
                DataManager.getInstance().setActiveGame(game);

                //Move to Game Details screen.
                changeScreen(new GameDetailsFragment(), true);
                break;
            case R.id.settings_btn:
                changeScreen(new SettingsFragment(), true);
                break;
            case R.id.stats_btn:
                // Stats open as a separate activity rather than as a fragment of this screen.
                startActivity(new Intent(getActivity(), StatsScreen.class));
                break;
            case R.id.about_btn:
                changeScreen(new AboutFragment(), true);
                break;
            default:
                break;
        }
    }
}
