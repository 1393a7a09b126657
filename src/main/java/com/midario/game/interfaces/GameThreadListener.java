package com.midario.game.interfaces;

public interface GameThreadListener {
    void onRoundEnded(String title);

    /**
     * Along with the title naming the player, the listener receives a flag saying whether that
     * player is a bot.
     */
    void onRoundStart(String title, boolean isBot);
}
