/*
 * Error kinds numbered 0 to 8 in declaration order. fromInt returns the matching constant and
 * falls back to SERVERERROR for anything else, so fromInt(9) and fromInt(-1) both give
 * SERVERERROR.
 */
package com.midario.game.enums;

public enum ServerErrorCode {
    SERVERERROR(0),
    DECKNOTFOUND(1),
    GAMENOTFOUND(2),
    PLAYERNOTFOUND(3),
    GAMENOTAVAILABLE(4),
    NOTYOURTURN(5),
    PLAYER_IN_ANOTHER_GAME(6),
    NOCONNECTION(7),
    IMAGESNOTFOUND(8);

    private int index;

    ServerErrorCode(int i){
        this.index = i;
    }

    public static ServerErrorCode fromInt(int i){
        return i == 0 ? SERVERERROR: i == 1 ? DECKNOTFOUND: i == 2 ? GAMENOTFOUND: i == 3 ? PLAYERNOTFOUND: i == 4 ? GAMENOTAVAILABLE: i == 5 ? NOTYOURTURN : i == 6 ? PLAYER_IN_ANOTHER_GAME : i == 7 ? NOCONNECTION : i == 8 ? IMAGESNOTFOUND : SERVERERROR;
    }
}
