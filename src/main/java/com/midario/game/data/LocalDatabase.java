/*
 * Stores card-game decks, their cards and per-deck play statistics in a SQLite file, which is
 * copied from a bundled asset when it doesn't yet exist at the given path. The constructor opens
 * that file into mDb, and every query and write goes through that one handle rather than through
 * the helper's own database. Decks hold six stat names and cards six stat values in fixed columns,
 * so readers take cursor columns by position. Multi-row writes run inside one transaction, and the
 * stats table is made by createStatsTable rather than by onCreate. Public methods catch
 * exceptions, log them and return false, null or nothing.
 */
package com.midario.game.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midario.game.entities.Card;
import com.midario.game.entities.Deck;
import com.midario.game.entities.Stat;
import com.midario.game.entities.StatisticEntity;
import com.midario.game.enums.Difficulty;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Logger;
import com.midario.game.misc.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class LocalDatabase extends SQLiteOpenHelper {

	/**
	 * The handle used by every query. Only openDataBase sets it, and close sets it back to null.
	 */
	private SQLiteDatabase mDb = null;
	/**
	 * Kept so copyDataBase can reach the app's assets.
	 */
	private Context mContext = null;
	
	public LocalDatabase(Context a_context, String a_dbName){
		// mDb is opened directly with SQLiteDatabase.openDatabase, not through this helper. So the
		// version number here and onCreate/onUpgrade take part only if the helper's own
		// getReadableDatabase or getWritableDatabase is used.
		super(a_context, a_dbName, null, 1);
	    mContext = a_context;
	        
	    // With a null name, or a file that fails to open, mDb stays null, and every later call
	    // fails without touching it.
	    if( a_dbName != null ){
			Logger.Instance().info("Got local db -> trying to open it...");
	    	try {
	    		// The name given to the helper is also used here as the full file path of the
	    		// database.
	    		openDataBase( a_dbName );
				Logger.Instance().info("Local db -> Opened OK");
	    	} catch (Exception e) {
				Logger.Instance().error("Local db ERROR -> ", e);
	    	}
	    } else {
	    	Logger.Instance().error("Local db ERROR-> NOT FOUND", null);
	    }
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		Logger.Instance().info("SQLiteDatabase -> onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.Instance().info("SQLiteDatabase -> onUpgrade");
	}

	/**
	 * An instance built this way leaves mContext and mDb null, so it can neither copy the asset
	 * nor run queries.
	 */
	private LocalDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	
	@Override
	public synchronized void close() {
		try{
			if(mDb != null){
				mDb.close();
				mDb = null;
			}
			super.close();
		} catch ( Exception aEx ){
			Logger.Instance().error("SQLiteDatabase close ERROR", aEx);
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		try{
			if (this != null){
				close();
			}
			super.finalize();
		} catch ( Exception aEx ){
			Logger.Instance().error("SQLiteDatabase finalize ERROR", aEx);
		}
	}

	/**
	 * The asset is copied only when the file is missing. An existing file is never overwritten, so
	 * data written in earlier runs is kept.
	 */
	private void openDataBase(String a_dbFilePath) throws SQLException{	 
		try{
			File l_db_file = new File(a_dbFilePath);
			if(!l_db_file.exists()){
				// Takes the parent directory by cutting at the last separator, e.g.
				// "/a/databases/game.db" gives "/a/databases". A path with no separator makes
				// lastIndexOf return -1, substring then throws, and the catch below handles it.
				String l_dir = a_dbFilePath.substring(0, a_dbFilePath.lastIndexOf(File.separator));
			      
		    	File l_new = new File(l_dir);
		    	// FileOutputStream cannot create a file in a directory that doesn't exist, so the
		    	// directories are made before the copy.
		    	l_new.mkdirs();
				copyDataBase(a_dbFilePath);
			}
		}catch(Exception ex){
			// A failed copy leaves no partial file, so a later start copies the database again. The
			// open below then fails and mDb stays null.
			Logger.Instance().error("ERROR -> openDataBase", ex);
			new File(a_dbFilePath).delete();
		}

		// With no OPEN_READONLY bit the file opens read-write, and NO_LOCALIZED_COLLATORS skips
		// the locale setup, so the file needs no android_metadata table. An SQLException here goes
		// up to the constructor, which logs it.
		mDb = SQLiteDatabase.openDatabase(a_dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	 
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * @param a_full_db_new_path FULL path of the new database
	 * */
	private void copyDataBase(String a_full_db_new_path) throws IOException{
		//Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(Constants.DB_NAME);
		
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(a_full_db_new_path);
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];		
		
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0){
		myOutput.write(buffer, 0, length);
		}
		
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
	//GET DECK LIST
	public LinkedList<Deck> getDeckList(){
		// An empty list means there are no decks. null means the query failed, which includes the
		// case where mDb is null.
		LinkedList<Deck> lExit = new LinkedList<Deck>();
		
		try{
			// Selects all columns in table order: 0 id, 1 name, 2 to 7 the six stat names, 8
			// ruling. The reads below depend on that order.
			Cursor lCursor = mDb.query("decks", null, null, null, null, null, null);

			while (lCursor.moveToNext()){
				Deck lTemp = new Deck();
				
				//set the id
				lTemp.setId(lCursor.getLong(0));  //0 -> id
				
				//set the name
				lTemp.setName(lCursor.getString(1));
								
				//add stat titles to the deck
				lTemp.getStatNames().add(lCursor.getString(2));  //Stat 0
				lTemp.getStatNames().add(lCursor.getString(3));  //Stat 1
				lTemp.getStatNames().add(lCursor.getString(4));  //Stat 2
				lTemp.getStatNames().add(lCursor.getString(5));  //Stat 3
				lTemp.getStatNames().add(lCursor.getString(6));  //Stat 4
				lTemp.getStatNames().add(lCursor.getString(7));  //Stat 5

				lTemp.setRuling(lCursor.getString(8));

				lExit.add(lTemp);
			}
			
			lCursor.close();
		} catch ( Exception e ){
			Logger.Instance().error("ERROR ->  getDeckList", e);
			lExit = null;
		}
		
		return lExit;
	}
	
	
	//ADD DECK (and all of its cards)
	public boolean syncDeck( Deck a_deck ){
		if(mDb == null){
			return false;
		}
		boolean lExit = true;
		// The deck row and all its card rows commit together. If any insert throws, the catch
		// returns before setTransactionSuccessful, so the finally block rolls everything back.
		mDb.beginTransaction();
		try{
			addDeck( a_deck );

			for ( Card c : a_deck.getDeckCards() ){
				// Only inserts or replacements run, so card rows already stored for this deck but
				// absent from getDeckCards stay in the table.
				addCard( c, a_deck.getId() );
			}
			Logger.Instance().info("LocalDatabase -> cards table updated successfully with deck's cards " + a_deck.getName());
			Logger.Instance().info("LocalDatabase -> syncDeck -> successfully added new DECK!!! :)");
			
		    lExit = true;
			mDb.setTransactionSuccessful();
		} catch ( Exception ex ){
			Logger.Instance().error("Error -> syncDeck", ex);
			return false;
		} finally {
			mDb.endTransaction();
		}
		
		return lExit;
	}
	
	
	/**
	 * With CONFLICT_REPLACE, a deck whose id is already stored replaces the old row. The deck
	 * needs at least six stat names, or get(5) throws and the whole sync is aborted.
	 */
	private void addDeck( Deck a_deck ) throws Exception {
		ContentValues values = new ContentValues();
		values.put("id", a_deck.getId());
		values.put("name", a_deck.getName());
		values.put("stat_0_name", a_deck.getStatNames().get(0));
		values.put("stat_1_name", a_deck.getStatNames().get(1));
		values.put("stat_2_name", a_deck.getStatNames().get(2));
		values.put("stat_3_name", a_deck.getStatNames().get(3));
		values.put("stat_4_name", a_deck.getStatNames().get(4));
		values.put("stat_5_name", a_deck.getStatNames().get(5));
		values.put("ruling", a_deck.getRuling() );
		mDb.insertWithOnConflict("decks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		Logger.Instance().info("LocalDatabase -> Deck table updated successfully with deck " + a_deck.getName());
	}


	/**
	 * Each card is linked to its deck through fk_deckId and needs at least six stats, or get
	 * throws and aborts syncDeck. A card with an existing id replaces the old row.
	 */
	private void addCard( Card a_card, Long a_deckId ) throws Exception {
		ContentValues values = new ContentValues();
		values.put("id", a_card.getId());
		values.put("code", a_card.getCode());
		values.put("name", a_card.getName());
		values.put("fk_deckId", a_deckId);
		
		values.put("stat_0_value", a_card.getStats().get(0).getValue());
		values.put("stat_1_value", a_card.getStats().get(1).getValue());
		values.put("stat_2_value", a_card.getStats().get(2).getValue());
		values.put("stat_3_value", a_card.getStats().get(3).getValue());
		values.put("stat_4_value", a_card.getStats().get(4).getValue());
		values.put("stat_5_value", a_card.getStats().get(5).getValue());
		mDb.insertWithOnConflict("cards", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
		
	/*
	 * GET AVERAGE OF A DECK
	 * Retrieves the average stat values of all Cards of a Deck
	 * @param a_Deck: The deck whose cards are used to calculate the average values
	 * @return lExit: The list with a_Deck's average values
	 */
	public ArrayList<Double> getAverage( Deck a_Deck ){
		// A null deck gives an empty list, and a failed query gives null.
		ArrayList<Double> lExit = new ArrayList<Double>();
	
		if ( a_Deck != null ){
			try {			
					String whereClause =  "fk_deckId=?";
					String[] whereArgs = {Utils.toString(a_Deck.getId())};
					
					//Build the Average sub clause					
					String[] selectClause ={ "AVG(stat_0_value)" + 
										   ", AVG(stat_1_value)" + 
										   ", AVG(stat_2_value)" + 
										   ", AVG(stat_3_value)" + 
										   ", AVG(stat_4_value)" + 
										   ", AVG(stat_5_value)" ,}; 
		
					// All six AVG terms sit in one column string, which the query builder joins
					// into the SELECT list as it is. An aggregate query without GROUP BY returns
					// one row even when the deck has no cards, and each AVG is then NULL.
					Cursor lCursor = mDb.query("cards", selectClause, whereClause, whereArgs, null, null, null);
		
					//One column per stat average
					while (lCursor.moveToNext()){
						// e.g. two cards with stat_0_value 3 and 5 give 4.0 as the first element.
						for (int i=0; i< 6 ;i++){
							lExit.add(lCursor.getDouble(i));
						}
					}
					lCursor.close();
			} catch ( Exception aEx ) {
				Logger.Instance().error("ERROR -> getAverage", aEx);
				lExit = null;
			}		
		}
		
		return lExit;
	}
	
	public LinkedList<Card> getCardsOfDeck(Deck aDeck){
		LinkedList<Card> lExit = new LinkedList<Card>();
		
		// A null deck or an id of 0 or below gives an empty list without querying.
		if ( aDeck != null && aDeck.getId() > 0 ){
			try{
					String whereClause =  "fk_deckId=?";
					String[] whereArgs = {Utils.toString(aDeck.getId())};
					// Columns are read by position: 0 id, 1 code, 2 name. Column 3 is skipped, and
					// getStats starts at column 4.
					Cursor l_cursor = mDb.query("cards", null, whereClause, whereArgs, null, null, null);
							
					while (l_cursor.moveToNext()){		
						//Assemble the card
						Card lCard = new Card();
						lCard.setId(l_cursor.getLong(0));    //0 -> Id
						lCard.setCode(l_cursor.getString(1));    //1 -> Code
						lCard.setName(l_cursor.getString(2));   //2 -> Name
						// Reads the stats from the same cursor row, so it must run before
						// moveToNext.
						lCard.setStats(getStats(l_cursor, aDeck));
						
						lExit.add(lCard);
					}
					l_cursor.close();
				} catch ( Exception aEx){
					Logger.Instance().error("ERROR -> getCardsOfDeck", aEx);
					lExit = null;
				}
		}
		
		return lExit;
	}

	
	// Reads the six stat values from columns 4..9 of the card row
	private LinkedList<Stat> getStats(Cursor aCursor, Deck aDeck) throws Exception{
		// If the cursor or deck is null, the list comes back empty. Otherwise the deck must have
		// six stat names.
		LinkedList<Stat> lExit = new LinkedList<Stat>();
		if ( aCursor != null && aDeck != null ){
			for (int i=4;i<=9;i++){
				Stat lStat = new Stat();		
				
				String lTemp = aCursor.getString(i);
				
				// The value is read as text and converted to a float. Column i maps to stat index
				// i-4, e.g. column 6 becomes stat 2 titled getStatNames().get(2).
				lStat.setValue(Utils.safeConvertToFloat(lTemp));
				lStat.setTitle(aDeck.getStatNames().get(i-4));
				lStat.setIndex(i-4);
				
				lExit.add(lStat);
			}
		}
		
		return lExit;
	}
	
	/**
	 * Returns false only for an id of 0 or below. delete returns the number of rows removed, so a
	 * deck with no cards still gives true.
	 */
	private boolean deleteCardsOfDeck(long deckId){
		boolean deleted = true;
		
		if( deckId > 0){
			//Remove the deck cards
			String strId = Utils.toString(deckId); 
			String whereClause = "fk_deckId=?";
			String[] whereArgs = {strId};
			 
			int lResult = mDb.delete("cards", whereClause, whereArgs);
			
			if(lResult >= 0){
				return deleted;
			}else{
				return false;
			}
		} else {
			return false;	
		}
	}
	
	
	//DELETE DECK AND ITS CARDS
	public boolean deleteDeck(long deckId){
		if(mDb == null){
			return false;
		}
		boolean deleted = true;
		// Card and deck deletes commit together. Every early return false skips
		// setTransactionSuccessful, so the finally block undoes the card deletes too.
		mDb.beginTransaction();
		try{
			//Remove the deck cards
			if( !deleteCardsOfDeck(deckId) ){
				return false;
			}
			
			//Remove the deck
			String strId = Utils.toString(deckId); 
			String whereClause = "id=?";
			String[] whereArgs = {strId};
			
			int lResult = mDb.delete("decks", whereClause, whereArgs);
			
			// Exactly one deck row must be removed. An unknown id removes none, returns false and
			// rolls back.
			if( lResult == 1){
				mDb.setTransactionSuccessful();
				return deleted;
			}else{
				return false;
			}
		} catch ( Exception ex){
			Logger.Instance().error("Error -> deleteDeck", ex);
			return false;
		} finally {
			mDb.endTransaction();
		}
	}
	
	/**
	 * A failed query also returns false, so an error looks the same as a missing deck.
	 */
	public boolean deckExists(long deckId){
		boolean exists = false;
		
		try {
			String whereClause = "id=?";
			String[] whereArgs = {Utils.toString(deckId)};
			
			Cursor lCursor = mDb.query("decks", null, whereClause, whereArgs, null, null, null);
			
			if( lCursor.getCount() > 0){
				exists = true;
				lCursor.close();
			} else {
				exists = false;
				lCursor.close();
			}
		} catch (Exception ex){
			Logger.Instance().error("Error -> deckExists", ex);
			return false;
		}
		
		return exists;
	}
	
	
	public boolean deleteAllRecords(){
		if(mDb == null){
			return false;
		}
		boolean l_exit = true;
		// Cards go before decks, and all three deletes commit together. If the stats table doesn't
		// exist, its delete throws, so nothing is removed and the method returns false.
		mDb.beginTransaction();
		try{
			mDb.delete("cards", null, null);
			mDb.delete("decks", null, null);
			mDb.delete("stats", null, null);
			Logger.Instance().info("deleteAllRecords -> successfully deleted Database records! :)");
			
	        mDb.setTransactionSuccessful();		
		} catch(Exception e){
			Logger.Instance().error("Error -> deleteAllRecords", e);
			l_exit = false;
		} finally {
			mDb.endTransaction();
		}

		return l_exit;
	}
	
	
	/**
	 * Uses plain CREATE TABLE, so a second call throws because the table exists, which is logged
	 * and returns false. Because of UNIQUE ON CONFLICT REPLACE on deck, difficulty, enemies and
	 * rounds, writing an existing combination replaces its counts. rounds is NOT NULL without a
	 * default, so a missing value is written as 0.
	 */
	public boolean createStatsTable(){
		boolean lExit;
		try{
			//Create Statistic table
			String l_statement = "CREATE TABLE stats ("+
									"deck_id INTEGER NOT NULL,"+
									"difficulty_id INTEGER NOT NULL,"+
									"games_played INTEGER NOT NULL DEFAULT 0,"+
									"games_won INTEGER NOT NULL DEFAULT 0,"+
									"enemies INTEGER NOT NULL DEFAULT 1,"+
									"rounds INTEGER NOT NULL,"+
									
									"PRIMARY KEY(deck_id, "+
												   "difficulty_id,"+
												   "enemies,"+
												   "rounds)," +
		            		
									"UNIQUE(deck_id, "+
										      "difficulty_id,"+
										      "enemies,"+
										      "rounds) ON CONFLICT REPLACE)";
			
			mDb.execSQL(l_statement);
			lExit = true;
		}catch(Exception ex){
			Logger.Instance().error("ERROR -> createStatsTable", ex);
			lExit = false;
		}
		
		return lExit;
	}
	
	
	/**
	 * Fills the played and won counts into the entity it was passed and returns that same object.
	 * If no row matches, the counts it already had are kept. A null rounds value is looked up as
	 * 0, matching addStatistic. On error it returns null.
	 */
	private StatisticEntity getStatistic(StatisticEntity aEntity){
		try{
			String whereClause = "deck_id=? AND "+
								 "difficulty_id=? AND "+
					             "enemies=? AND "+
							     "rounds=?";
			
			String strDeckId = Utils.toString(aEntity.getDeckId());
			String strDifIndex = Utils.toString(aEntity.getDifficulty().getIndex());
			String strEnemies = Utils.toString(aEntity.getEnemies());
			String strRounds = Utils.toString(aEntity.getRounds() == null ? 0 : aEntity.getRounds());

			String[] whereArgs = { strDeckId,
					               strDifIndex,
								   strEnemies,
								   strRounds};
			
			String[] selectClause ={ "games_played,games_won"}; 
			
			Cursor lCursor = mDb.query("stats", selectClause, whereClause, whereArgs, null, null, null);
			
			while (lCursor.moveToNext()){
				aEntity.setGamesPlayed(lCursor.getInt(0));  //0 -> GAMES_PLAYED
				aEntity.setGamesWon(lCursor.getInt(1));   //1 -> GAMES_WON
			}
			
			lCursor.close();
			
		} catch ( Exception ex ){
			Logger.Instance().error("ERROR -> getStatistic", ex);
			aEntity = null;
		}
	
		return aEntity;
	}
	
	public LinkedList<StatisticEntity> getAllStatistics(){
		LinkedList<StatisticEntity> lExit = new LinkedList<StatisticEntity>();
		
		try{
			String[] lOrderBy = { "deck_id" };
			// Only the first element of lOrderBy is used, giving rows ordered by deck_id.
			Cursor lCursor = mDb.query("stats", null, null, null, null, null, lOrderBy[0]);
			
			while (lCursor.moveToNext()){
				StatisticEntity lEntity = new StatisticEntity();
				// Positions follow the CREATE TABLE order: deck_id, difficulty_id, games_played,
				// games_won, enemies, rounds.
				lEntity.setDeckId(lCursor.getLong(0)); //0 -> DECK_ID
				lEntity.setDifficulty(Difficulty.fromInt(lCursor.getInt(1))); //1 -> DIFFICULTY_ID
				lEntity.setGamesPlayed(lCursor.getInt(2)); //2 -> GAMES_PLAYED
				lEntity.setGamesWon(lCursor.getInt(3));  //3 -> GAMES_WON
				lEntity.setEnemies(lCursor.getInt(4)); //4 -> ENEMIES
				
				// A rounds value stored as 0 comes back as 0, not as a missing value.
				if (!lCursor.isNull(5)){
					lEntity.setRounds(lCursor.getInt(5));  //5 -> ROUNDS 
				}
				
				lExit.add(lEntity);
			}
			lCursor.close();
		} catch(Exception e){
			Logger.Instance().error("ERROR -> getAllStatistics", e);
			lExit = null;
		}
		
		return lExit;
	}
	
	private boolean addStatistic(StatisticEntity aEntity){
		try{
			ContentValues values = new ContentValues();
			values.put("deck_id", aEntity.getDeckId());
			values.put("difficulty_id", aEntity.getDifficulty().getIndex());
			values.put("games_won", aEntity.getGamesWon());
			values.put("games_played", aEntity.getGamesPlayed());
			values.put("enemies", aEntity.getEnemies());
			
			//A missing rounds value is stored as 0, as for a game without a round limit
			if ( aEntity.getRounds() == null ){
				values.put("rounds", 0);
			} else {
				values.put("rounds", aEntity.getRounds());
			}
			// Replaces the row with the same four key values, so the counts written here become
			// the stored totals.
			mDb.insertWithOnConflict("stats", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			
			Logger.Instance().info("Statistic Updated :)");
		} catch(Exception ex){
			Logger.Instance().error("ERROR -> addStatistic", ex);
			return false;
		}
		
		return true;
	}
	
	
	public void updateStatistics(StatisticEntity aEntity, boolean aUserWon){
		if(mDb == null){
			return;
		}
		// The read and the rewrite of the counts commit as one step.
		mDb.beginTransaction();
		try {
			// e.g. a stored row with 4 played and 1 won, after a win, is written back as 5 played
			// and 2 won. With no row yet, counting starts from the entity's own values. A null
			// result throws below, and the exception is logged and rolled back.
			StatisticEntity lEntity = getStatistic(aEntity);
			
			if ( aUserWon ){
				lEntity.setGamesWon(lEntity.getGamesWon() + 1);
			} 
			
			lEntity.setGamesPlayed(lEntity.getGamesPlayed() + 1);
			addStatistic(lEntity);
			
			mDb.setTransactionSuccessful();
		} catch( Exception ex ){
			Logger.Instance().error("Error -> updateStatistics", ex);
		} finally{
			mDb.endTransaction();
		}
	}
	
	
	/**
	 * Returns null when no deck has this id or when the query fails. Columns are read in the same
	 * positions as in getDeckList.
	 */
	public Deck getDeck( long aId ){
		Deck lExit = null;
		
		try {
			String whereClause = "id=?";
			String[] whereArgs = {Utils.toString(aId)};
			
			Cursor lCursor = mDb.query("decks", null, whereClause, whereArgs, null, null, null);

			while (lCursor.moveToNext()){
				lExit = new Deck();
				lExit.setId(lCursor.getLong(0));
				lExit.setName(lCursor.getString(1));

				lExit.getStatNames().add(lCursor.getString(2));
				lExit.getStatNames().add(lCursor.getString(3));
				lExit.getStatNames().add(lCursor.getString(4));
				lExit.getStatNames().add(lCursor.getString(5));
				lExit.getStatNames().add(lCursor.getString(6));
				lExit.getStatNames().add(lCursor.getString(7));
				
				lExit.setRuling(lCursor.getString(8));
			}
			
			lCursor.close();
		} catch(Exception e){
			Logger.Instance().error("ERROR ->  getDeck", e);
			lExit = null;
		}
				
		return lExit;
	}
	
}
