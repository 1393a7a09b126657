/*
 * Three log severity tags: info, warning and error.
 */
package com.midario.game.enums;

public enum LogType {
    LT_INFO,
    LT_WARNING,
    LT_ERROR
}
