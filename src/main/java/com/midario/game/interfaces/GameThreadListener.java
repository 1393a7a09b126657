package com.midario.game.interfaces;

public interface GameThreadListener {
    void onRoundEnded(String playerName);

    /**
     * Along with the player name, the listener receives a flag saying whether it is this player's
     * turn.
     */
    void onRoundStart(String playerName, boolean yourTurn);
}
