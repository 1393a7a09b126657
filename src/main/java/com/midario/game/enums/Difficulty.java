/*
 * Five levels whose index equals their declaration order; fromInt maps 0 to 3 directly and any
 * other integer, negatives included, to VERY_HARD.
 */
package com.midario.game.enums;

public enum Difficulty {

    VERY_EASY(0),
    EASY(1),
    NORMAL(2),
    HARD(3),
    VERY_HARD(4);

    private int index;

    Difficulty(int i){
        this.index = i;
    }

    public static Difficulty fromInt(int i){
        return i == 0 ? VERY_EASY: i == 1 ? EASY: i == 2 ? NORMAL: i == 3 ? HARD: VERY_HARD;
    }

    public int getIndex(){
        return index;
    }
}
