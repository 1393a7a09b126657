/*
 * Callback pair: stuffToDo returns a boolean, and threadFinished receives a success flag.
 */
package com.midario.game.interfaces;

public interface SecondThreadListener {
    boolean stuffToDo();
    void threadFinished(boolean success);
}
