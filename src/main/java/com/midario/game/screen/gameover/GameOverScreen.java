/*
 * Shows the end-of-game result from a winner string in the intent extras and, for qualifying
 * single-player games, records statistics for the game that DataManager holds as active. A comma
 * in the string means a draw and an empty string means the user lost. Any other value is one
 * winner's name, which is compared with the saved username to set the win flag. The button leaves
 * the screen the same way the back key does.
 */
package com.midario.game.screen.gameover;

import android.os.Bundle;
import android.view.View;

import com.midario.game.R;
import com.midario.game.controls.MyTextView;
import com.midario.game.controls.RoundedButton;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Game;
import com.midario.game.entities.StatisticEntity;
import com.midario.game.enums.Difficulty;
import com.midario.game.enums.GameMode;
import com.midario.game.interfaces.SecondThreadListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.SecondThread;
import com.midario.game.misc.Utils;
import com.midario.game.screen.base.BaseScreen;

public class GameOverScreen extends BaseScreen {
  /**
   * Fetches the layout id for the current screen.
   *
   * @return  The layout id
   */
  @Override
  protected int getLayoutId() {
    return R.layout.game_over_screen;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    MyTextView textView = (MyTextView) findViewById(R.id.game_over_textView);
    String lString = getIntent().getExtras().getString(Constants.GAME_WINNER);
    boolean userWon = false;

    if (textView != null) {
      if (lString.contains(","))
        textView.setText(getString(R.string.game_over_draw) + "\n" + lString);
      else if (!lString.isEmpty()) {
        textView.setText(getString(R.string.won) + " " + lString);
        // Case is ignored, so a winner "ABC" matches a saved username "abc". With no saved name
        // the default is empty, and a non-empty winner never equals it.
        userWon = lString.equalsIgnoreCase(Utils.getSettingsForRead(this).getString(Constants.USERNAME, ""));
      }
      else if (lString.isEmpty())
        textView.setText(getString(R.string.game_over_you_lost));
    }

    if (shouldUpdateStatistics())
      updateStatistics(userWon);

    RoundedButton btn = (RoundedButton) findViewById(R.id.game_over_button);
    if (btn != null) {
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      });
    }
  }

  private void updateStatistics(boolean aUserWon) {
    new SecondThread(new SecondThreadListener() {
      @Override
      public boolean stuffToDo() {
        // The entity is built inside the listener, from whichever game is active when it runs. The
        // returned true has no effect because threadFinished does nothing.
        StatisticEntity lEntity = Utils.createStatisticsEntity(DataManager.getInstance().getActiveGame());

        DataManager.getInstance().getLocalDatabase(GameOverScreen.this).updateStatistics(lEntity, aUserWon);

        return true;
      }

      @Override
      public void threadFinished(boolean returnValue) {
        //<do nothing>
      }
    });
  }

  public boolean shouldUpdateStatistics() {
    Game lGame = DataManager.getInstance().getActiveGame();

    // With no round count, only mode and difficulty decide: single player and neither VERY_EASY
    // nor EASY. With a round count, it must also exceed 5, so a 5-round game is never recorded
    // while a 6-round game at another difficulty is.
    return lGame.getRoundNum() == null ? (lGame.getMode() == GameMode.SINGLEPLAYER && lGame.getDifficulty() != Difficulty.VERY_EASY
        && lGame.getDifficulty() != Difficulty.EASY) : lGame.getMode() == GameMode.SINGLEPLAYER && lGame.getRoundNum() > 5
        && lGame.getDifficulty() != Difficulty.VERY_EASY && lGame.getDifficulty() != Difficulty.EASY;
  }
}
