/*
 * Polls the server on a timer for the active game's round status and relays changes as local
 * broadcasts. onStartCommand schedules a task on the Timer that runs at once and then every
 * ONLINE_SERVICE_INTERVAL. The shouldSend flag is cleared before each request and set again when
 * the reply or a failure arrives. onServerResult stores a changed status on the player and
 * broadcasts the Dto under SERVICE_EVENT, and onDestroy cancels the timer.
 */
package com.midario.game.screen.game.multiplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Dto;
import com.midario.game.entities.Game;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Logger;
import com.midario.game.misc.MyLifecycleHandler;
import com.midario.game.network.NetworkManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScheduleService extends Service {
    private Timer timer = new Timer();
    private Game mGame;
    /**
     * Shared between the timer thread and the request callbacks; false while a status request
     * awaits its answer.
     */
    private boolean shouldSend = true;

    private LocalBroadcastManager mBroadcastManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.Instance().info("ScheduleService -> onCreate");
        super.onCreate();

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.Instance().info("ScheduleService -> onStartCommand");

        mGame = DataManager.getInstance().getActiveGame();

        // Poll the server, skipping a tick while a request is still pending
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(shouldSend){
                    updateRoundStatus();
                }
            }
        }, 0, Constants.ONLINE_SERVICE_INTERVAL);

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.Instance().info("ScheduleService -> onDestroy");
        timer.cancel();
        timer = null;
        super.onDestroy();
    }

    private void updateRoundStatus(){
        shouldSend = false;

        Dto dto = new Dto();
        dto.playerId = mGame.getPlayer().getId();
        dto.gameId = mGame.getId();

        NetworkManager.getInstance().makeJsonObjectRequest(Request.Method.POST, Constants.UPDATE_STATUS_URL, new Gson().toJson(dto, Dto.class), new NetworkListener<JSONObject,ServerErrorCode>() {
            @Override
            public void onServerCallSucceeded(JSONObject result) {
                onServerResult(result);
            }

            @Override
            public void onServerCallFailed(ServerErrorCode error) {
               // A failed call only reopens the gate, and the next tick retries.
               shouldSend = true;
            }
        });
    }

    private void onServerResult(JSONObject obj) {
        Dto dto = new Gson().fromJson(obj.toString(), Dto.class);

        // The status is stored only when it changed and the app is visible. A change seen while
        // the app is hidden therefore stays unapplied, and a later poll detects and broadcasts it
        // again once the app is visible.
        if(mGame.getPlayer().getPlayerStatus() != dto.playerStatus && MyLifecycleHandler.isAppVisible()){
            mGame.getPlayer().setPlayerStatus(dto.playerStatus);
            Intent intent = new Intent(Constants.SERVICE_EVENT);
            intent.putExtra(Constants.SERVICE_PARAM, dto);
            mBroadcastManager.sendBroadcast(intent);
        }

        shouldSend = true;
    }
}
