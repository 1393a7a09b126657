/*
 * Seven player states, carried in Dto.playerStatus through Gson.
 */
package com.midario.game.enums;

public enum PlayerStatus {
    WAITINGOTHERSTOJOIN,
    YOURTURN,
    WAITINGACTIVEPLAYER,
    VIEWRESULTS,
    WAITPRESSNEXT,
    GAMEOVER,
    YOULOST;
}
