/*
 * Three game set-up choices, stored on Game through setMode.
 */
package com.midario.game.enums;

public enum GameMode {
    SINGLEPLAYER,
    MULTIPLAYER_CREATE,
    MULTIPLAYER_JOIN;
}
