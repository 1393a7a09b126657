/*
 * Sends messages to the Android log under one fixed tag through a single instance. Info and
 * warning pass no throwable, while error also passes its exception so that it is logged with the
 * message.
 */
package com.midario.game.misc;

import android.util.Log;

import com.midario.game.enums.LogType;

public class Logger {
    private static Logger m_instance = null;

    private Logger() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Logger Instance() {
        if (m_instance == null) {
            m_instance = new Logger();
        }
        return m_instance;
    }

    public void info(String a_message) {
        log(LogType.LT_INFO, a_message, null, false);
    }

    public void warning(String a_message) {
        log(LogType.LT_WARNING, a_message, null, false);
    }

    public void error(String a_message, Throwable ex) {
        log(LogType.LT_ERROR, a_message, ex, true);
    }

    /**
     * Picks the log level from the type, and a type other than the three checked writes nothing.
     */
    private void log(LogType a_logType, String a_message, Throwable ex, boolean writeToFile) {
        if (a_logType == LogType.LT_INFO) {
            Log.i("HyperCardGame Logger", a_message, ex);
        } else if (a_logType == LogType.LT_WARNING) {
            Log.w("HyperCardGame Logger", a_message, ex);
        } else if (a_logType == LogType.LT_ERROR) {
            Log.e("HyperCardGame Logger", a_message, ex);
        }
    }
}
