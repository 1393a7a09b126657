/*
 * Process-wide singleton that lazily creates the local database and holds the active game.
 * setActiveGame and updateGame write the game to a file under the cache path, and getActiveGame
 * reads it back from that file whenever the in-memory copy is null, for example after the process
 * restarts. getDeckListNames lists the deck names in database order.
 */
package com.midario.game.data;

import android.content.Context;

import com.midario.game.entities.Deck;
import com.midario.game.entities.Game;
import com.midario.game.misc.Constants;
import com.midario.game.misc.MyApplication;
import com.midario.game.misc.Utils;

import java.io.File;
import java.util.LinkedList;

public class DataManager {
	private static DataManager mInstance = null;
	private LocalDatabase mDB = null;
	private Game activeGame;
	
	private DataManager() {
	}
	
	public static DataManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataManager();
		}
		
		return mInstance;
	}

	public LocalDatabase getLocalDatabase(Context context) {
		if (mDB == null) {
			// The database is opened once with the first context passed; later contexts are
			// ignored.
			mDB = new LocalDatabase(context, Utils.getDatabaseFullPath(context));
		}
		
		return mDB;
	}

	public Game getActiveGame() {
		String lPath = Utils.getCachePath(MyApplication.getContext()) + Constants.CACHED_GAME;
		if (activeGame == null && new File(lPath).exists()) {
			activeGame = (Game) Utils.parseObjectFromFile(new File(lPath));
		}
		return activeGame;
	}
	
	public void updateGame() {
		String lPath = Utils.getCachePath(MyApplication.getContext()) + Constants.CACHED_GAME;
		if (activeGame != null) {
			Utils.writeObjectToFile(new File(lPath), activeGame);
		}
	}

	public void setActiveGame(Game activeGame) {
		String lPath = Utils.getCachePath(MyApplication.getContext()) + Constants.CACHED_GAME;
		
		// A null game clears only the in-memory copy and leaves the file in place, so the next
		// getActiveGame loads the saved game again.
		if (activeGame != null) {
			Utils.writeObjectToFile(new File(lPath), activeGame);
		}
		
		this.activeGame = activeGame;
	}

	public String[] getDeckListNames() {
		LinkedList<Deck> lDeckList = getLocalDatabase(MyApplication.getContext()).getDeckList();
		String[] lExit = new String[lDeckList.size()];
		for (int i=0; i < lDeckList.size(); i++) {
			lExit[i] = lDeckList.get(i).getName();
		}
		return lExit;
	}
	
}
