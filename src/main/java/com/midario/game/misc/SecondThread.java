/*
 * Runs a listener's work on a background thread and hands its boolean result back on the main
 * thread when it finishes.
 */
package com.midario.game.misc;

import android.os.AsyncTask;

import com.midario.game.interfaces.SecondThreadListener;

public class SecondThread extends AsyncTask<Void, Void, Boolean> {

    private SecondThreadListener mListener;

    public SecondThread(SecondThreadListener aListener) {
        mListener = aListener;
        // The task starts itself here, so callers only construct it, after the listener is stored.
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return mListener.stuffToDo();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        mListener.threadFinished(aBoolean);
    }
}
