/*
 * Hosts the game-setup fragments and turns their choices into a new active Game in DataManager
 * before opening the matching play screen. Every path copies the mode from the game active
 * beforehand, so one must already be set. The single-player path builds everything locally: the
 * human player comes first, then uniquely named bots. The two multiplayer paths post a Dto as
 * JSON, show a loading dialog until the reply, and then fill the player and game from the Dto in
 * the response.
 */
package com.midario.game.screen.init;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.midario.game.R;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Deck;
import com.midario.game.entities.Dto;
import com.midario.game.entities.Game;
import com.midario.game.entities.Player;
import com.midario.game.entities.Round;
import com.midario.game.enums.Difficulty;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.MyApplication;
import com.midario.game.misc.Utils;
import com.midario.game.network.NetworkManager;
import com.midario.game.screen.base.BaseScreen;
import com.midario.game.screen.game.multiplayer.MultiPlayerScreen;
import com.midario.game.screen.game.singleplayer.SinglePlayScreen;
import com.midario.game.screen.init.fragments.GameModeFragment;

import java.util.LinkedList;

import org.json.JSONObject;

public class InitScreen extends BaseScreen {
  /**
   * Fetches the layout id for the current screen.
   *
   * @return The layout id
   */
  @Override
  protected int getLayoutId() {
    return R.layout.init_screen;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only the first fragment is added here, and it gets no back-stack entry.
    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new GameModeFragment()).commit();
  }

  @Override
  public void onBackPressed() {
    // While back-stack entries remain, one level is popped. With none left, the activity's default
    // back handling runs.
    int count = getFragmentManager().getBackStackEntryCount();

    if (count == 0)
      super.onBackPressed();
    else
      getFragmentManager().popBackStack();
  }

  public void createMultiplayer(final String userName, final int players, final int rounds, final int deckIndex) {
    Dto dto = new Dto();

    dto.playerName = userName;
    dto.playerNum = players;
    dto.roundNum = rounds;
    // deckIndex is a position in the local deck list. Only that deck's id travels in the request,
    // and the same index is read again in afterGameCreated.
    dto.deckId = DataManager.getInstance().getLocalDatabase(MyApplication.getContext()).getDeckList().get(deckIndex).getId();

    showLoadingDialog();

    NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.CREATE_GAME_URL,
        new Gson().toJson(dto, Dto.class), new NetworkListener<JSONObject, ServerErrorCode>() {
          @Override
          public void onServerCallSucceeded(JSONObject result) {
            // The dialog is hidden on both success and failure before anything else runs.
            hideLoadingDialog();

            afterGameCreated(result, userName, deckIndex);
          }

          @Override
          public void onServerCallFailed(ServerErrorCode code) {
            hideLoadingDialog();

            handleServerError(code);
          }
        });
  }

  public void afterGameCreated(JSONObject data, String userName, int deckIndex) {
    // The response is read into the same Dto shape that was sent. Here it supplies the player id,
    // card codes, game id and game code.
    Dto dto = new Gson().fromJson(data.toString(), Dto.class);

    Player lPlayer = new Player();
    lPlayer.setId(dto.playerId);
    lPlayer.setName(userName);
    lPlayer.setCardCodes(dto.cardCodes);

    Game multiPlayer = new Game();

    multiPlayer.setMode(DataManager.getInstance().getActiveGame().getMode());

    multiPlayer.setSelectedDeck(DataManager.getInstance().getLocalDatabase(this).getDeckList().get(deckIndex));

    multiPlayer.setId(dto.gameId);
    multiPlayer.setGameCode(dto.gameCode);

    multiPlayer.setPlayer(lPlayer);

    DataManager.getInstance().setActiveGame(multiPlayer);

    startActivity(new Intent(this, MultiPlayerScreen.class));
  }

  public void initSingleplayer(String userName, int players, int rounds, int deckIndex, Difficulty difficulty) {
    Game singleGame = new Game();
    singleGame.setSelectedDeck(DataManager.getInstance().getLocalDatabase(this).getDeckList().get(deckIndex));
    singleGame.setMode(DataManager.getInstance().getActiveGame().getMode());
    // The name is stored under USERNAME, which GameOverScreen compares with the winner to decide
    // whether the user won.
    Utils.getSettingsForWrite(this).putString(Constants.USERNAME, userName);
    singleGame.setDifficulty(difficulty);

    LinkedList<Player> lPlayersList = new LinkedList<Player>();
    Player lPlayer = new Player();

    lPlayer.setName(userName);
    lPlayer.setIsBot(false);

    // Bots follow the human player, players - 1 of them, so players = 4 gives three bots.
    lPlayersList.add(lPlayer);

    for (int i = 0; i < players - 1; i++) {
      Player lBotPlayer = new Player();
      lBotPlayer.setIsBot(true);
      // The round winner is found by name, so a name already in the game is drawn again.
      String lName = Utils.generateBotName(this, i);
      for (int j = 0; j < lPlayersList.size(); j++) {
        if (lPlayersList.get(j).getName().equalsIgnoreCase(lName)) {
          lName = Utils.generateBotName(this, i);
          // Setting j to -1 makes the loop's increment restart the scan at index 0, so the redrawn
          // name is checked against every player again.
          j = -1;
        }
      }
      lBotPlayer.setName(lName);

      lPlayersList.add(lBotPlayer);
    }

    singleGame.setPlayerList(lPlayersList);

    // A rounds value of 0 or less leaves the round count unset, which GameOverScreen handles as
    // its no-round-count case.
    if (rounds > 0)
      singleGame.setRoundNum(rounds);

    DataManager.getInstance().setActiveGame(singleGame);

    // Round state is reset before the new game's screen opens.
    Round.reset();

    startActivity(new Intent(this, SinglePlayScreen.class));
  }

  public void joinMultiplayer(final String userName, final String code) {
    Dto dto = new Dto();

    dto.playerName = userName;
    // Joining sends only the name and the typed code. The deck and ids come back in the response.
    dto.gameCode = code;
    showLoadingDialog();

    NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.JOIN_GAME,
        new Gson().toJson(dto, Dto.class), new NetworkListener<JSONObject, ServerErrorCode>() {
          @Override
          public void onServerCallSucceeded(JSONObject result) {
            hideLoadingDialog();

            afterJoinedGame(result, userName, code);
          }

          @Override
          public void onServerCallFailed(ServerErrorCode code) {
            hideLoadingDialog();

            handleServerError(code);
          }
        });
  }

  public void afterJoinedGame(JSONObject data, String userName, String code) {
    Dto dto = new Gson().fromJson(data.toString(), Dto.class);

    Player lPlayer = new Player();
    lPlayer.setId(dto.playerId);
    lPlayer.setName(userName);
    lPlayer.setCardCodes(dto.cardCodes);

    Game multiPlayer = new Game();

    multiPlayer.setMode(DataManager.getInstance().getActiveGame().getMode());

    // The game code comes from the user's input, not from the response.
    multiPlayer.setGameCode(code);


    // The deck is found by the id in the response. If no local deck has that id, the game gets no
    // selected deck.
    for (Deck d : DataManager.getInstance().getLocalDatabase(this).getDeckList()) {
      if (d.getId() == dto.deckId) {
        multiPlayer.setSelectedDeck(d);
        break;
      }
    }

    multiPlayer.setId(dto.gameId);

    multiPlayer.setPlayer(lPlayer);

    DataManager.getInstance().setActiveGame(multiPlayer);

    startActivity(new Intent(this, MultiPlayerScreen.class));
  }
}
