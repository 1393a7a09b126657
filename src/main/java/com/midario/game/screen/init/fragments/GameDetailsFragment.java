/*
 * Collects the settings for a new game and hands them to the hosting InitScreen. fixUI shapes the
 * form by the mode that DataManager holds as the active game. Singleplayer and multiplayer create
 * show the player, round, deck and difficulty pickers, with difficulty hidden for create.
 * Multiplayer join leaves the username, rounds row excluded, and server code field. Player and
 * round counts live only as text labels, so each step parses the digits back out before changing
 * them. The start button saves the username, validates the fields and calls initSingleplayer,
 * createMultiplayer or joinMultiplayer on the activity.
 */
package com.midario.game.screen.init.fragments;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midario.game.R;
import com.midario.game.controls.RoundedButton;
import com.midario.game.controls.RoundedEditText;
import com.midario.game.controls.SpinnerButton;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Deck;
import com.midario.game.enums.Difficulty;
import com.midario.game.enums.GameMode;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Utils;
import com.midario.game.screen.base.BaseFragment;
import com.midario.game.screen.base.BaseScreen;
import com.midario.game.screen.init.InitScreen;

public class GameDetailsFragment extends BaseFragment implements View.OnClickListener
{
    private ImageView imgMinus;
    private ImageView imgPlus;
    private ImageView imgRoundMinus;
    private ImageView imgRoundPlus;
    private ImageView imgDeckInfo;
    private RoundedEditText edtUsername;
    /**
     * Holds the player count as a label such as "<hint>: 3"; the digits in this text are the only
     * record of the count.
     */
    private RoundedEditText edtPlayers;
    /**
     * Holds the round count as a label that moves in steps of 5, or empty text once it is stepped
     * down to zero.
     */
    private RoundedEditText edtRounds;
    private RoundedEditText edtGivenServerCode;
    private RelativeLayout ltPlayersParent;
    private RelativeLayout ltRoundParent;
    private RelativeLayout ltDeckSpinnerParent;
    /**
     * Its index is the position picked from DataManager's deck name list and is passed on as the
     * deck index at start.
     */
    private SpinnerButton spDecks;
    /**
     * Its index is turned into a Difficulty by Difficulty.fromInt when the game starts.
     */
    private SpinnerButton spDifficulty;
    private RoundedButton btnStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view itself.
        View l_view = inflater.inflate(R.layout.game_details_frag, container, false);

        imgMinus = (ImageView) l_view.findViewById(R.id.minus_img);
        imgPlus = (ImageView) l_view.findViewById(R.id.plus_img);
        imgRoundMinus = (ImageView) l_view.findViewById(R.id.round_minus_img);
        imgRoundPlus = (ImageView) l_view.findViewById(R.id.round_plus_img);
        imgDeckInfo = (ImageView) l_view.findViewById(R.id.deck_info_img);

        edtUsername = (RoundedEditText) l_view.findViewById(R.id.username_edt);
        edtPlayers = (RoundedEditText) l_view.findViewById(R.id.players_num_edt);
        edtRounds = (RoundedEditText) l_view.findViewById(R.id.round_num_edt);
        edtGivenServerCode = (RoundedEditText) l_view.findViewById(R.id.given_server_code_edt);

        ltPlayersParent = (RelativeLayout) l_view.findViewById(R.id.edit_players_parent);
        ltRoundParent = (RelativeLayout) l_view.findViewById(R.id.edit_round_parent);
        ltDeckSpinnerParent = (RelativeLayout) l_view.findViewById(R.id.deck_spinner_parent);
        spDecks = (SpinnerButton) l_view.findViewById(R.id.deck_spinner);
        spDifficulty = (SpinnerButton) l_view.findViewById(R.id.difficulty_spinner);
        btnStart = (RoundedButton) l_view.findViewById(R.id.start_btn);

        return l_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Prefills the name that start() stored on an earlier attempt, so the player need not
        // retype it.
        if(Utils.getSettingsForRead(getActivity()).contains(Constants.USERNAME))
        {
            edtUsername.setText(Utils.getSettingsForRead(getActivity()).getString(Constants.USERNAME, null));
        }

        // One handler serves every control here; onClick tells them apart by view id.
        imgPlus.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        imgDeckInfo.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        imgRoundMinus.setOnClickListener(this);
        imgRoundPlus.setOnClickListener(this);
        spDecks.setOnClickListener(this);
        spDifficulty.setOnClickListener(this);
        // fixUI runs after the listeners are attached, because initSpinner may detach the start,
        // deck and deck info listeners again when the deck list cannot be read.
        fixUI();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.minus_img:
                decPlayers();
                break;
            case R.id.plus_img:
                incPlayers();
                break;
            case R.id.round_minus_img:
                decRounds();
                break;
            case R.id.round_plus_img:
                incRounds();
                break;
            case R.id.deck_spinner:
                showDeckDialog();
                break;
            case R.id.deck_info_img:
                showDeckInfoDialog();
                break;
            case R.id.difficulty_spinner:
                showDifficultyDialog();
                break;
            case R.id.start_btn:
                start();
                break;
            default:
                break;
        }
    }

    private void showDifficultyDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View convertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_listview, null);
        builder.setView(convertView);
        builder.setTitle(getString(R.string.difficulty_level));
        ListView lv = (ListView) convertView.findViewById(R.id.dialog_list);

        // Lists the entries of the difficulty_modes array; the tapped position is what start()
        // later turns into a Difficulty.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_layout, R.id.spinner_layout_title_tv, getResources().getStringArray(R.array.difficulty_modes));
        lv.setAdapter(adapter);
        // Kept final so the anonymous item listener can dismiss it once a choice is made.
        final AlertDialog lDialog = builder.create();
        lDialog.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The label is rebuilt from the same array, so position 1 shows the difficulty
                // word followed by the second mode name, with index 1 stored.
                spDifficulty.setData(getString(R.string.difficulty) + " " + getResources().getStringArray(R.array.difficulty_modes)[i], i);
                lDialog.dismiss();
            }
        });

    }

    private void showDeckInfoDialog()
    {
        // Reads the deck from the local database's deck list at the spinner index, the same index
        // that was chosen from DataManager's deck name list, and shows its name with the text
        // built by Utils.createDeckInfoText.
        Deck lDeck = DataManager.getInstance().getLocalDatabase(getActivity()).getDeckList().get(spDecks.getIndex());
        ((BaseScreen) getActivity()).showNotificationDialog(lDeck.getName() ,Utils.createDeckInfoText(lDeck, getActivity()));
    }

    private void showDeckDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View convertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_listview, null);
        builder.setView(convertView);
        builder.setTitle(getString(R.string.deck_dialog_title));
        ListView lv = (ListView) convertView.findViewById(R.id.dialog_list);

        // Deck names come from DataManager; the tapped position becomes the index used by
        // showDeckInfoDialog and start.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_layout, R.id.spinner_layout_title_tv, DataManager.getInstance().getDeckListNames());
        lv.setAdapter(adapter);
        final AlertDialog lDialog = builder.create();
        lDialog.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                spDecks.setData(DataManager.getInstance().getDeckListNames()[i] + " " + getString(R.string.deck), i);
                lDialog.dismiss();
            }
        });

    }

    private void incPlayers()
    {
        // Every non-digit is stripped before parsing, so "Players: 3" gives 3. The guard keeps the
        // count between 2 and 5: 4 steps to 5, while 5 or anything below 2 is left unchanged.
        int tempPlayers = Utils.safeConvertToInt(Utils.toString(edtPlayers.getText()).replaceAll("[^0-9]+",""));
        if (tempPlayers < 2 || tempPlayers >= 5)
        {
            return;
        }
        tempPlayers++;
        edtPlayers.setText(getString(R.string.players_hint) + ": " + Utils.toString(tempPlayers));
    }

    private void decPlayers()
    {
        // The lower bound is kept by text: within the 2 to 5 range only the value 2 contains that
        // digit, so "Players: 3" steps down to 2 and "Players: 2" stays.
        if (Utils.toString(edtPlayers.getText()).contains("2"))
        {
            return;
        }

        int tempPlayers = Utils.safeConvertToInt(Utils.toString(edtPlayers.getText()).replaceAll("[^0-9]+",""));
        tempPlayers--;
        edtPlayers.setText(getString(R.string.players_hint) + ": " + Utils.toString(tempPlayers));
    }

    private void incRounds()
    {
        // Rounds rise in steps of 5 and stop at 100: "Rounds: 95" becomes 100, and 100 stays 100.
        int tempRounds = Utils.safeConvertToInt(Utils.toString(edtRounds.getText()).replaceAll("[^0-9]+",""));
        if (tempRounds >= 100) return;
        tempRounds += 5;
        edtRounds.setText(getString(R.string.rounds) + ": " + Utils.toString(tempRounds));
    }

    private void decRounds()
    {
        // Empty text is the lowest state, so there is nothing left to step down from.
        if (Utils.toString(edtRounds.getText()).equalsIgnoreCase("")) return;

        int tempRounds = Utils.safeConvertToInt(Utils.toString(edtRounds.getText()).replaceAll("[^0-9]+", ""));
        tempRounds -= 5;

        // Reaching zero clears the field instead of showing a zero label, e.g. "Rounds: 5" becomes
        // empty text, which the check above then stops at.
        if (tempRounds == 0)
        {
            edtRounds.setText("");
        }
        else
        {
            edtRounds.setText(getString(R.string.rounds) + ": " + Utils.toString(tempRounds));
        }
    }

    private void initSpinner()
    {
        try
        {
            // Selects the first deck by default; any exception here, such as reading index 0 of an
            // empty name array, is treated as a database error.
            spDecks.setData(DataManager.getInstance().getDeckListNames()[0] + " " + getString(R.string.deck), 0);
        }
        catch (Exception e)
        {
            ((BaseScreen) getActivity()).showNotificationDialog(getString(R.string.app_name), getString(R.string.db_error));
            // With no usable deck the start button, deck picker and deck info icon lose their
            // listeners, so no game can be started from this screen.
            btnStart.setOnClickListener(null);
            spDecks.setOnClickListener(null);
            imgDeckInfo.setOnClickListener(null);
        }

        // Difficulty defaults to the first entry, index 0, also in multiplayer create, where fixUI
        // hides the picker afterwards.
        spDifficulty.setData(getString(R.string.difficulty) + " " + getResources().getStringArray(R.array.difficulty_modes)[0], 0);
    }

    private void fixUI()
    {
        //If its NOT join multiplayer
        if (DataManager.getInstance().getActiveGame().getMode() != GameMode.MULTIPLAYER_JOIN)
        {
            //Hide multiplayer join given server code text field
            edtGivenServerCode.setVisibility(View.GONE);

            //Set the default players e.g 2
            edtPlayers.setText(getString(R.string.players_hint) + ": " + 2);

            //When the fragment has loaded, set the default text to the spinner
            initSpinner();

            //Hide the difficulty in case of multiplayer create
            if (DataManager.getInstance().getActiveGame().getMode() == GameMode.MULTIPLAYER_CREATE)
            {
                spDifficulty.setVisibility(View.GONE);
            }
        }
        // If its multiplayer JOINING hide some layouts
        else
        {
            // initSpinner is not called in this branch, so the deck and difficulty spinners get no
            // default; start() reads only the username and server code in join mode.
            ltPlayersParent.setVisibility(View.GONE);
            ltDeckSpinnerParent.setVisibility(View.GONE);
            ltRoundParent.setVisibility(View.GONE);
            spDifficulty.setVisibility(View.GONE);
        }
    }

    private void start()
    {
        String lUserName = Utils.toString(edtUsername.getText());
        // The name is stored before validation, so even a rejected name is saved and prefilled
        // next time.
        Utils.getSettingsForWrite(getActivity()).putString(Constants.USERNAME, lUserName).apply();

        if (DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER || DataManager.getInstance().getActiveGame().getMode() == GameMode.MULTIPLAYER_CREATE)
        {
            if (validateSingleAndMultiplayerGame())
            {
                // Both counts are parsed back out of their labels the same way the plus and minus
                // handlers do.
                int lPlayersNum = Utils.safeConvertToInt(Utils.toString(edtPlayers.getText()).replaceAll("[^0-9]+", ""));
                int lRoundsNum = Utils.safeConvertToInt(Utils.toString(edtRounds.getText()).replaceAll("[^0-9]+", ""));
                // Only the singleplayer call below takes the difficulty; createMultiplayer
                // receives the other values.
                Difficulty lDifficulty = Difficulty.fromInt(spDifficulty.getIndex());

                if (DataManager.getInstance().getActiveGame().getMode() == GameMode.SINGLEPLAYER)
                {
                    ((InitScreen) getActivity()).initSingleplayer(lUserName, lPlayersNum, lRoundsNum, spDecks.getIndex(), lDifficulty);
                }
                else if (DataManager.getInstance().getActiveGame().getMode() == GameMode.MULTIPLAYER_CREATE)
                {
                    ((InitScreen) getActivity()).createMultiplayer(lUserName, lPlayersNum, lRoundsNum, spDecks.getIndex());
                }
            }
            else
            {
                ((BaseScreen) getActivity()).showNotificationDialog(getString(R.string.app_name), getString(R.string.singlemultiplayer_wrong_data));
            }
        }
        else if (DataManager.getInstance().getActiveGame().getMode() == GameMode.MULTIPLAYER_JOIN)
        {
            if (validateJoinMultiplayerGame())
            {
                // The code is passed as typed, without the trim applied during validation.
                String gameCode = Utils.toString(edtGivenServerCode.getText());
                ((InitScreen) getActivity()).joinMultiplayer(lUserName, gameCode);
            }
            else
            {
                ((BaseScreen) getActivity()).showNotificationDialog(getString(R.string.app_name), getString(R.string.join_multiplayer_wrong_data));
            }
        }
    }

    private boolean validateSingleAndMultiplayerGame()
    {
        String lUsr = Utils.toString(edtUsername.getText()).trim();

        // Accepts a trimmed username of 1 to 8 characters: "abcdefgh" passes, a ninth character
        // fails.
        if (lUsr.isEmpty() || lUsr.length() >= 9) return false;

        return true;
    }

    private boolean validateJoinMultiplayerGame()
    {
        String lUsr = Utils.toString(edtUsername.getText()).trim();
        String lCode = Utils.toString(edtGivenServerCode.getText()).trim();

        // Same username rule as above, plus a non-empty trimmed server code; the code's content is
        // not checked here.
        if (lUsr.isEmpty() || lUsr.length() >= 9 || lCode.isEmpty()) return false;

        return true;
    }

}
