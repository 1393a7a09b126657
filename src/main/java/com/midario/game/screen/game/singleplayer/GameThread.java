package com.midario.game.screen.game.singleplayer;

import android.content.Context;
import android.os.AsyncTask;

import com.midario.game.R;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Player;
import com.midario.game.entities.Round;
import com.midario.game.entities.Stat;
import com.midario.game.interfaces.GameThreadListener;
import com.midario.game.misc.Logger;
import com.midario.game.misc.Utils;

import java.util.LinkedList;

/**
 * Runs one round. onPreExecute and onPostExecute run on the UI thread and doInBackground on a
 * worker thread. The two threads hand over control only through Round's continue flag, which this
 * class polls.
 */
public class GameThread extends AsyncTask<Void, Void, Void>
{
    private Context context;
    private GameThreadListener mListener = null;
    private Player mPlayer;

    private Round round = Round.getInstance();

    public void setGameListener(GameThreadListener gameListener) {
        this.mListener = gameListener;
    }

    public GameThread(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        mPlayer = initRound();
        String msg = context.getString(R.string.plays) + " " +  mPlayer.getName();

        if (!mPlayer.isBot())
            ((SinglePlayScreen)context).enableFirstCard();

        mListener.onRoundStart(msg, mPlayer.isBot());
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The first wait ends when onRoundStart sets the flag: at once for a human, after 1500
            // ms for a bot.
            while (!round.canContinueWithRound()) {
                Thread.sleep(2000);
            }

            // Clearing the flag makes the next wait block until a stat has been chosen. For a bot,
            // botSelects sets the flag again straight away.
            round.setContinueWithRound(false);

            if (mPlayer.isBot())
                botSelects(mPlayer);

            while (!round.canContinueWithRound()) {
                Thread.sleep(1000);
            }

            continueRoundAfterStatSelected();
        }
        catch (Exception e) {
            Logger.Instance().info("Player didn't finish the game!! He pressed exit!!");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        String msg = context.getString(R.string.won) +  " " + round.getWinner().getPlayerName();
        mListener.onRoundEnded(msg);
    }

    private void continueRoundAfterStatSelected() {
        otherPlayersSelect();
        resolveConflict();
        prepareResults();

        ((SinglePlayScreen)context).loadCardsToFragments();
    }

    /**
     * Resets the shared Round for a new round. Players with empty hands are left out. Returns the
     * first player whose turn it is, or null if none is.
     */
    private Player initRound() {
        round.setPlayersInRound(getPlayersWithCards());
        round.getCardsInTable().clear();
        round.setSelectedStat(null);
        round.setWinner(null);
        round.setContinueWithRound(false);

        Player roundPlayer = null;
        for (Player p: round.getPlayersInRound()) {
            if (p.isTurn()){
                roundPlayer = p;
                break;
            }
        }

        return roundPlayer;
    }

    private void botSelects(Player player) {
        // A bot always plays its top card, which is index 0.
        Card botCard = player.getCards().get(0);
        Stat stat = Utils.doAILogic(botCard, DataManager.getInstance().getActiveGame().getSelectedDeck());

        round.setSelectedStat(stat);
        round.setContinueWithRound(true);
    }

    /**
     * Every player still in, including the one who chose the stat, moves its top card to the
     * table. The card is tagged with the owner's name so the winner can be matched later.
     */
    private void otherPlayersSelect() {
        for (Player p: round.getPlayersInRound()) {
            Card card = p.getCards().get(0);
            p.getCards().remove(0);
            card.setPlayerName(p.getName());
            round.getCardsInTable().add(card);
        }
    }

    private void resolveConflict() {
        round.setWinner(Utils.resolveConflict(round.getCardsInTable(), round.getSelectedStat(), DataManager.getInstance().getActiveGame().getSelectedDeck()));
    }

    private void prepareResults() {

        for (Player p: round.getPlayersInRound()) {
            // The winner is found by name, ignoring case, so player names must differ ignoring
            // case.
            if (p.getName().equalsIgnoreCase(round.getWinner().getPlayerName())) {

                for (Card c : round.getCardsInTable()) {
                    p.getCards().addLast(c);
                }

                // The leftover pile from dealing goes to the first winner only. It is cleared
                // afterwards so it is never handed out twice.
                if (round.getSideCards() != null && round.getSideCards().size() > 0) {
                    for (Card c : round.getSideCards()) {
                        p.getCards().addLast(c);
                    }
                    round.setSideCards(null);
                }

                // Only the winner has the next turn.
                p.setIsTurn(true);
            } else {
                p.setIsTurn(false);
            }
        }

        // send results to gameplayers
        for (int i = 0; i < DataManager.getInstance().getActiveGame().getPlayerList().size(); i++) {
            Player gamePlayer = DataManager.getInstance().getActiveGame().getPlayerList().get(i);
            for (Player roPlayer: round.getPlayersInRound()) {
                if (gamePlayer.getName().equalsIgnoreCase(roPlayer.getName())) {
                    DataManager.getInstance().getActiveGame().getPlayerList().set(i, roPlayer);
                }
            }
        }
    }

    public Player getPlayingPlayer() {
        return mPlayer;
    }

    private LinkedList<Player> getPlayersWithCards() {
        LinkedList<Player> alivePlayers = new LinkedList<Player>();
        for (Player p : DataManager.getInstance().getActiveGame().getPlayerList()) {
            if (p.getCards().size() > 0) {
                alivePlayers.add(p);
            }
        }
        return alivePlayers;
    }

}
