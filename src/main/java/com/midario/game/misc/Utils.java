package com.midario.game.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.midario.game.R;
import com.midario.game.data.DataManager;
import com.midario.game.entities.Card;
import com.midario.game.entities.Deck;
import com.midario.game.entities.Dto;
import com.midario.game.entities.Game;
import com.midario.game.entities.Player;
import com.midario.game.entities.Stat;
import com.midario.game.entities.StatisticEntity;
import com.midario.game.enums.Difficulty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public class Utils {

	public static String toString(Object a_input)
	{
		if(a_input == null)
		{
			return "";
		}else{			
			return String.valueOf(a_input);
		}
	}
	
	public static SharedPreferences getSettingsForRead(Context a_context){
		SharedPreferences l_settings = PreferenceManager.getDefaultSharedPreferences(a_context);
		
		return l_settings;
	}
	
	/**
	 * getSettingsForWrite()
	 * @param a_context
	 * @return Editor
	 */
	@SuppressWarnings("static-access")
	public static SharedPreferences.Editor getSettingsForWrite(Context a_context){
		
		SharedPreferences l_settings = PreferenceManager.getDefaultSharedPreferences(a_context);
		
		return l_settings.edit();
	}

	/**
	 * Devuelve la ruta donde se almacenan los datos de usuario de la aplicación.
	 * @param a_context
	 * @return
	 */
	public static String getAppDir(Context a_context) {

		String l_exit = "";
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Logger.Instance().warning("ACCESSING EXTERNAL STORAGE");
			File l_filesDir = a_context.getExternalFilesDir(null);
			
			if(l_filesDir!=null)
			{
				l_exit = l_filesDir.getAbsolutePath();
			}
		} else {
			Logger.Instance().warning("ACCESSING INTERNAL STORAGE");
			File l_filesDir = a_context.getFilesDir();
			
			if(l_filesDir!=null)
			{
				l_exit = l_filesDir.getAbsolutePath();
			}
		}
		
		return l_exit + "/";
	}
	
	/**
	 * unzip()
	 * Unzips a file
	 * @param zipFile
	 * @param location
	 * @return boolean
	 */
	public static boolean unzip(String zipFile, String location)
	{
		Boolean l_exit = false;
		
		int size = 1024;
	    byte[] buffer  = new byte[size];
	    
		try 
		{
			// Entry names are appended straight onto the location, so it must end with a slash.
			if (!location.endsWith("/")) 
			{
		        location += "/";
		    }
		    
			File f = new File(location);
		    if(!f.isDirectory()) 
		    {
		        f.mkdirs();
		    }
		    
			String canonicalLocation = f.getCanonicalPath();
			// The trailing separator stops a sibling folder sharing the same leading characters,
			// such as "/data/x2" against "/data/x", from passing the prefix test.
			String canonicalPrefix = canonicalLocation.endsWith(File.separator) ? canonicalLocation : canonicalLocation + File.separator;
		    
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), size));
		    try 
		    {
		        ZipEntry ze = null;
		        while ((ze = zin.getNextEntry()) != null) 
		        {
		            String path = location + ze.getName();
		            File unzipFile = new File(path);

		            // entries must resolve to a path inside the target folder
		            String canonicalPath = unzipFile.getCanonicalPath();
		            // An entry is kept only if its canonical path is the target folder itself or
		            // lies below it, so names with "../" or absolute paths cannot write outside
		            // the target.
		            if (!canonicalPath.equals(canonicalLocation) && !canonicalPath.startsWith(canonicalPrefix))
		            {
		                Logger.Instance().warning("Utils -> unzip -> skipping entry outside target folder: " + ze.getName());
		                zin.closeEntry();
		                continue;
		            }

		            if (ze.isDirectory()) 
		            {
		                if(!unzipFile.isDirectory()) 
		                {
		                	unzipFile.mkdirs();
		                }
		            } 
		            else 
		            {
		                // check for and create parent directories if they don't exist
		                File parentDir = unzipFile.getParentFile();
		                if ((null != parentDir) && (!parentDir.isDirectory()))
		                {
		                	parentDir.mkdirs();
		                }

		                // unzip the file
		                FileOutputStream out = new FileOutputStream(unzipFile, false);
		                BufferedOutputStream fout = new BufferedOutputStream(out, size);
		                try 
		                {
		                    int n = 0;
		                    while ((n = zin.read(buffer, 0, size)) != -1) 
		                    {
		                        fout.write(buffer, 0, n);
		                    }
		                    
		                    // The result turns true only once a file entry has been written, so an
		                    // archive holding only directories or skipped entries returns false.
		                    l_exit = true;
		                    
		                    zin.closeEntry();
		                }
		                finally 
		                {
		                    fout.flush();
		                    fout.close();
		                }
		            }
		        }
		    }
		    finally
		    {        
		    	zin.close();
		    }
		    
		} 
		catch (Exception e) 
		{
		    Logger.Instance().error("Error -> Utils -> unzip", e);
		    
		    // Any exception returns false, even though files written before the failure stay on
		    // disk.
		    l_exit = false;
		}
		
		return l_exit;
	}

	/**
	 * copyFileFromAssetsToPhone()
	 * Copia un archivo desde los assets de la aplicación al teléfono del usuario
	 * @param a_context
	 * @param aFileName
	 * @param lPath
	 */
	public static Boolean copyFileFromAssetsToPhone(Context a_context, 
													String aFileName, 
													String lPath) throws Exception {
		
		Boolean l_exit = false;
		InputStream myInput = a_context.getAssets().open(aFileName);   
		String outFileName = lPath + aFileName;

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		
		while ((length = myInput.read(buffer))>0)
		{   
			myOutput.write(buffer, 0, length);   
		}
		
		myOutput.flush();   
		myOutput.close();   
		myInput.close();
		
		l_exit = true;
		
		return l_exit;
	}


	/**
	 * getCachePath()
	 * @param a_context
	 * @return
	 */
	public static String getCachePath(Context a_context) {
		return getAppDir(a_context) + Constants.CACHE_DIR_NAME;
	}

	/**
	 * Convierte un string a int. Si no lo puede convertir, retorna nulo
	 * @param a_value
	 * @return
	 */
	public static Integer safeConvertToInt(String a_value) {
		
		Integer l_exit = null;
		
		try {
			
			l_exit = (a_value != null && !(a_value.trim().equalsIgnoreCase(""))) ? Integer.parseInt(a_value) : 0;
		
		} catch (Exception e) {}
		
		return l_exit;
	}
		
	/**
	 * Convierte un string a float. Si no lo puede convertir, retorna cero
	 * @param a_value
	 * @return
	 */
	public static Float safeConvertToFloat(String a_value) {
		
		Float l_exit = 0.0f;
		
		try {
			
			l_exit = (a_value != null && !(a_value.trim().equalsIgnoreCase(""))) ? Float.valueOf(a_value.replace(",", ".")) : 0.0f;
		
		} catch (Exception e) {}
		
		return l_exit;
	}
		
	public static String getDatabaseFullPath(Context context) {
		
		return getAppDir(context) + Constants.DB_NAME;
		
	}

	/**
	 * Mezcla las cartas recibidas, luego las divide y devuelve una lista por cada competidor
	 * @param playersNum
	 * @param aCards
	 * @return
	 */
	public static ArrayList<LinkedList<Card>> splitCards(int playersNum, LinkedList<Card> aCards) {
		
		ArrayList<LinkedList<Card>> lExit = new ArrayList<LinkedList<Card>>();
		
		//Los duplicamos para no afectar los datos originales
		LinkedList<Card> lTemp = new LinkedList<Card>(aCards);
		
		//Luego sacamos la cantidad de cartas que va a tener cada uno
		int lNumOfPlayersCards = (lTemp.size()/playersNum);
		
		//Ahora recorremos y aleatoriamente tomamos las cartas del temp y se las vamos asignando a los players
		for(int j=0;j<playersNum;j++){
			
			LinkedList<Card> lPlayersCards = new LinkedList<Card>();
			
			//Recorremos y sacamos carta por carta, lo hacemos hasta q tenga la cantidad de cartas justas
			while(lPlayersCards.size() < lNumOfPlayersCards){
				
				//Aquí sacamos el index
				int cardIndex = (int)(Math.random()*lTemp.size());
				
				//Cogemos la carta
				lPlayersCards.add(lTemp.get(cardIndex));
				
				//Se la quitamos a las cartas del temp
				lTemp.remove(cardIndex);
			}
			
			//Guardamos las cartas
			lExit.add(lPlayersCards);
		}
		
		//Finalmente, chequeamos si hay objetos en la lista del temp
		if(lTemp.size()>0){
			//Las cartas sobrantes van como lista adicional
			lExit.add(lTemp);
		}
		
        return lExit;
   }	
	
	/**
	 * Whole values drop the decimals, so 7.0 gives "7" while 7.5 stays "7.5".
	 */
	public static String formatStat(float aValue)
	{
		String l_exit = "";
		
		Integer lCastedValue = (int)aValue;
		
		if(aValue == lCastedValue)
		{
			l_exit = Utils.toString(lCastedValue);
		}
		else
		{
			l_exit = Utils.toString(aValue);
		}
		
		return l_exit;
	}

	public static String getGameInfoText(Context aContext) {
		
		StringBuffer sb = new StringBuffer();
		
		//Cartas de los participantes
		sb.append(aContext.getString(R.string.cards) + ":\n");
		
		for(int i=0;i<DataManager.getInstance().getActiveGame().getPlayerList().size(); i++){
			
			Player player = DataManager.getInstance().getActiveGame().getPlayerList().get(i);
			
			sb.append("  " + player.getName() + " ");
			sb.append(player.getCards().size());
			sb.append("\n");
		}
		
		//Rondas en caso de que se anuncien
    	if(DataManager.getInstance().getActiveGame().getRoundNum() != null){
    		
    		sb.append("\n");
    		sb.append(aContext.getString(R.string.rounds) + ": ");
        	sb.append(DataManager.getInstance().getActiveGame().getRoundsPlayed() + " / ");
        	sb.append(DataManager.getInstance().getActiveGame().getRoundNum());
    	}
    	
    	return sb.toString();
	}

	/**
	 * Needs at least one card. A ruling other than "max" is treated as lowest value wins. Equal
	 * values, compared exactly as floats, go to the card whose code sorts first, so the result
	 * does not depend on list order.
	 */
	public static Card resolveConflict(ArrayList<Card> cards, Stat stat, Deck aDeck) {
		
		Card lExit = cards.get(0);
		
		int lStatIndex = stat.getIndex();
		String lRuling = aDeck.getRulingArray()[stat.getIndex()];
		
		for(int i=1;i<cards.size(); i++){
			
			//Si es el maximo gana el mayor
			if(lRuling.equalsIgnoreCase(Constants.RULING_MAX)){
				
				//El que estamos revisando es el mayor
				if(cards.get(i).getStats().get(lStatIndex).getValue() > lExit.getStats().get(lStatIndex).getValue()){
					
					//Este es el nuevo mayor
					lExit = cards.get(i);
				}else if(cards.get(i).getStats().get(lStatIndex).getValue() == lExit.getStats().get(lStatIndex).getValue()){
					
					//Hay un empate, vamos a revisar quien es menor
					int lResult = lExit.getCode().compareTo(cards.get(i).getCode());
					
					//En este caso, la que estamos chequeando es menor
					if(lResult>0) lExit = cards.get(i);
				}
			}else{
				
				//El que estamos revisando es el menor
				if(cards.get(i).getStats().get(lStatIndex).getValue() < lExit.getStats().get(lStatIndex).getValue()){
					
					//Este es el nuevo menor
					lExit = cards.get(i);
				}else if(cards.get(i).getStats().get(lStatIndex).getValue() == lExit.getStats().get(lStatIndex).getValue()){
					
					//Hay un empate, vamos a revisar quien es menor
					int lResult = lExit.getCode().compareTo(cards.get(i).getCode());
					
					//En este caso, la que estamos chequeando es menor
					if(lResult>0) lExit = cards.get(i);
				}
			}
		}
		
		return lExit;
	}

	/**
	 * Elige el stat que juega la IA según la dificultad de la partida
	 * @param aCard 
	 * @return
	 */
	public static Stat doAILogic(Card aCard, Deck aDeck) {
		
		Stat lExit = null;
		
		//Sort de los stats para AI
		LinkedList<Stat> list = new LinkedList<Stat>(aCard.getStats());
		Collections.sort(list, new StatComparator());
		
		Difficulty lDif = DataManager.getInstance().getActiveGame().getDifficulty();
		
		//Calculamos fácil, normal, etc.
		if(Math.random() <= getDifficultyPercent(lDif)){
			
			//Vamos con el mejor
			lExit = list.get(0);
			
		}else{
			
			//Ahora dependiendo de la dificultad se elige un stat secundario
			lExit = getBackupStat(lDif, list);
		}
		
		return lExit;
	}

	/**
	 * Se obtiene el stat secundario dependiendo de la dificultad
	 * @param aDif
	 * @param list
	 * @return
	 */
	private static Stat getBackupStat(Difficulty aDif, LinkedList<Stat> list) {
		
		Stat lExit = null;
		
		if(aDif == Difficulty.HARD){
			
			//Quitamos el primero y los tres ultimos
			list.remove(5);
			list.remove(4);
			list.remove(3);
			list.remove(0);
			
			//Ahora generamos uno random dentro de esos
			lExit = list.get(new Random().nextInt(list.size()));
			
		}else if(aDif == Difficulty.NORMAL){
			
			//Quitamos el primero y los dos ultimos
			list.remove(5);
			list.remove(4);
			list.remove(0);
			
			//Ahora generamos uno random dentro de esos
			lExit = list.get(new Random().nextInt(list.size()));
			
		}else if(aDif == Difficulty.EASY){
			
			//Quitamos el primero y el ultimo
			list.remove(5);
			list.remove(0);
			
			//Ahora generamos uno random dentro de esos
			lExit = list.get(new Random().nextInt(list.size()));
			
		}else{
			
			//Generamos uno random de todos
			lExit = list.get(new Random().nextInt(list.size()));
		}
		
		return lExit;
	}

	/**
	 * Devuelve el porcentaje de cuantas veces va a escoger el mejor stat
	 * @param aDif
	 * @return
	 */
	private static double getDifficultyPercent(Difficulty aDif) {
		
		return aDif == Difficulty.VERY_HARD ? 1.0 :
			   aDif == Difficulty.HARD ? 0.75 :
				aDif == Difficulty.NORMAL ? 0.50 : 
			   (aDif == Difficulty.EASY ? 0.25 : 0.0);
	}

	/**
	 * Decks with an id up to 20 have .png images, and higher ids have .jpg.
	 */
	public static String getImageUri(Context context, String aCardId) {
		
		String lFolderName = Utils.toString(DataManager.getInstance().getActiveGame().getSelectedDeck().getId());
		
		String lFinalFileName;
		
		if(Utils.safeConvertToInt(lFolderName)<=20){
			lFinalFileName = getCachePath(context) + lFolderName + "/" + aCardId + ".png"; 
		}else{
			lFinalFileName = getCachePath(context) + lFolderName + "/" + aCardId + ".jpg"; 
		}
		
		File lTemp = new File(lFinalFileName);
		return Uri.fromFile(lTemp).toString();
	}
	
	/**
	 * Two lowercase hex digits per byte, with negative bytes shown unsigned (-1 gives "ff"). A
	 * 20-byte HMAC-SHA1 result becomes 40 characters.
	 */
	private static String toHexString(byte[] bytes) {
	    Formatter formatter = new Formatter();

	    for (byte b : bytes) {
	        formatter.format("%02x", b);
	    }

	    return formatter.toString();
	}

	/**
	 * Builds one copy of the deck per stat index 0-5, each sorted by that stat's ruling, so the
	 * deck needs at least six ruling entries.
	 */
	public static LinkedList<LinkedList<Card>> getSortedCards(Deck aDeck) {
		
		LinkedList<LinkedList<Card>> lExit = new LinkedList<LinkedList<Card>>();
		
		//Una lista ordenada por cada stat
		for(int i=0; i<6; i++){
			
			LinkedList<Card> list = new LinkedList<Card>(aDeck.getDeckCards());
			
			Collections.sort(list, new CardComparator(i,aDeck.getRulingArray()[i]));
			
			lExit.add(list);
		}
		
		
		return lExit;
	}

	/**
	 * The key and data bytes use the platform default charset. Any failure returns an empty
	 * string.
	 */
	public static String calculateHMAC(String data, String key)
	{
	  String HMAC_SHA1_ALGORITHM = "HmacSHA1";
	  String result = "";
	  try {

	    SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
	    Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
	    mac.init(signingKey);
	    result = toHexString(mac.doFinal(data.getBytes()));

	  }catch (Exception e) {
		  
		  Logger.Instance().error("ERROR -> calculateHMAC", e);
	      result = "";
	  }
	  
	  return result;
	}

	/**
	 * The output follows the order of the codes and matches them case-insensitively. Unknown codes
	 * are skipped, and a code repeated in the list adds the card again. Null input gives an empty
	 * list.
	 */
	public static LinkedList<Card> getCardsByCode(String aCodes, Deck aDeck) {
		
		LinkedList<Card> lExit = new LinkedList<Card>();
	
		if(aCodes != null){
		
			String [] lCardsCodeList = aCodes.split(",");
			
			for(int i=0;i<lCardsCodeList.length;i++){
				
				for(Card c: aDeck.getDeckCards()){
					
					if(c.getCode().equalsIgnoreCase(lCardsCodeList[i])){
						
						lExit.add(c);
					}
				}
			}
		}
		
		return lExit;
	}

	/**
	 * Any failure while filling the deck returns null instead of a partial deck.
	 */
	public static Deck parseDeck(Dto aDto) {
		
		Deck lExit = new Deck();
		
		try {
			
			lExit.setId(aDto.deckId);
			lExit.setName(aDto.deckName);
			lExit.setRuling(aDto.deckRules);
			
			//Ahora las stats
			for(String s: aDto.getStatNames()){
				
				lExit.getStatNames().add(s);
			}
			
		} catch (Exception e) {
			
			Logger.Instance().error("ERROR -> parseDeck", e);
			lExit = null;
		}
		
		return lExit;
	}

	/**
	 * Stat value i takes its title from the deck's stat name i. A card with more values than the
	 * deck has names throws, and the whole result becomes null.
	 */
	public static LinkedList<Card> parseCards(JSONArray aArray, Deck aDeck) {
		
		LinkedList<Card> lExit = new LinkedList<Card>();
		
		try {
			
			//Ahora hay q hacer el parseCards
			for(int i=0;i<aArray.length();i++){
				
				Dto lCardDto = (new Gson()).fromJson(aArray.getJSONObject(i).toString(), Dto.class);
				
				//Cogemos el card actual
				Card lCard = new Card();
				lCard.setId(lCardDto.cardId);
				lCard.setName(lCardDto.cardName);
				lCard.setCode(lCardDto.cardCode);
				
				//Sacamos los stats
				int index = 0;
				
				for(Float f: lCardDto.getStatValues()){
					
					Stat lStat = new Stat();
					lStat.setValue(f);
					lStat.setTitle(aDeck.getStatNames().get(index)); //Importante referenciar al Deck parent
					lStat.setIndex(index);
					
					//Se agrega
					lCard.getStats().add(lStat);
					
					//Para siguiente
					index++;
				}
				
				//Se agrega a la lista
				lExit.add(lCard);
			}
			
		} catch (Exception e) {
			
			Logger.Instance().error("ERROR -> parseCards", e);
			lExit = null;
		}
		
		return lExit;
	}

	/**
	 * A null date or an invalid pattern gives an empty string.
	 */
	public static String stringFromDate(Calendar a_givenDate, String a_format)
	{
		String l_exit = "";
		
		if(a_givenDate != null)
		{
			try
			{
				SimpleDateFormat l_sdf = new SimpleDateFormat(a_format, Locale.getDefault());
				
				l_exit = l_sdf.format(a_givenDate.getTime());
			}
			catch (Exception e)
			{
				Logger.Instance().error("Error -> stringFromDate", e);
			}
		}
		
		return l_exit;
	}

	/**
	 * Expects entries such as "name count,...,rounds,N". Entries before "rounds" are listed one
	 * per line, and the value after it is shown as the round count. When "rounds" is first or
	 * absent, j stays 0 and no rounds line is added.
	 */
	public static String fixScoreForMultiplayer(String aString, Context context) {
		
		String lExit = context.getString(R.string.cards) + ":\n";
		
		String [] lArray = aString.split(",");
		
		StringBuffer sb = new StringBuffer();
		
		int j=0;
		
		for(int i=0; i<lArray.length; i++){
			
			if(lArray[i].equalsIgnoreCase(Constants.ROUNDS_IDENTIFIER)){
				j=i;
				break;
			}
			
			sb.append("   ");
			sb.append(lArray[i]);
			sb.append("\n");
		}
		
		if(j>0){
			
			sb.append("\n");
			sb.append(context.getString(R.string.rounds));
			sb.append(": ");
			sb.append(lArray[j+1]);
		}
		
		return lExit + sb.toString();
	}

	/**
	 * Contents are removed depth-first, so each folder is already empty when it is deleted.
	 */
	public static void deleteFolder(File folder) {
		
	    File[] files = folder.listFiles();
	    
	    if(files!=null) { //null if not a directory or on I/O error
	        for(File f: files) {
	            if(f.isDirectory()) {
	                deleteFolder(f);
	            } else {
	                f.delete();
	            }
	        }
	    }
	    
	    folder.delete();
	}
	
	public static void writeObjectToFile(File file, Object obj){
		
		try{
			OutputStream fileStream = new FileOutputStream( file.getAbsolutePath() );
			OutputStream buffer = new BufferedOutputStream( fileStream );
			ObjectOutput output = new ObjectOutputStream( buffer );
			
			output.writeObject( obj );
			
			output.close();
			
		}catch(Exception e){
			
			Logger.Instance().error("Utilities -> writeObjectToFile -> ERROR", e);
		}
	}

	public static Object parseObjectFromFile(File file) {
		
		Object o = null;
		
		try{
			InputStream fileStream = new FileInputStream(file.getAbsolutePath());
			InputStream buffer = new BufferedInputStream(fileStream);
			ObjectInput input = new ObjectInputStream ( buffer );
			
			o = input.readObject();
			
			input.close();
			
		}catch(Exception e){
			
			Logger.Instance().error("Utilities -> parseObjectFromFile -> ERROR", e);
		}
		
		return o;
	}
	
	/**
	 * Subtracts the raw offset first, then also the DST saving if the shifted time falls in
	 * daylight time. For example, in UTC+1 with DST, 12:00 local becomes 10:00.
	 */
	public static Date localTimeToGMT(Date date)
	{  
	    TimeZone tz = TimeZone.getDefault();
	    Date ret = new Date( date.getTime() - tz.getRawOffset() );

	    // if we are now in DST, back off by the delta. Note that we are checking the GMT date.
	    if ( tz.inDaylightTime( ret ))
	    {
	        Date dstDate = new Date( ret.getTime() - tz.getDSTSavings() );

	        // check to make sure we have not crossed back into standard time
	        if ( tz.inDaylightTime( dstDate ))
	        {
	            ret = dstDate;
	        }
	    }
	    return ret;
	}

	
	public static String createDeckInfoText(Deck aDeck, Context context) {
		
		StringBuffer sb = new StringBuffer();
		
		//Ahora con todas las stats del item
		for(int i=0;i<aDeck.getStatNames().size();i++){
			
			sb.append(aDeck.getStatNames().get(i));
			sb.append(": ");
			
			//Ahora el ruling
			if(aDeck.getRulingArray()[i].equalsIgnoreCase(Constants.RULING_MAX)){
				
				sb.append(context.getString(R.string.max_is_the_best));
				
			}else{
				
				sb.append(context.getString(R.string.min_is_the_best));
			}
			
			sb.append("\n\n");
		}
		
		// Removes the final "\n\n". At least one stat name is needed, otherwise deleteCharAt(-1)
		// throws.
		String lExit = sb.deleteCharAt(sb.length()-1).deleteCharAt(sb.length()-1).toString();
		
		return lExit;
	}

	/**
	 * Lines are joined without their line breaks.
	 */
	public static String readFromAssets(Context context, String filename) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open(filename)));

		StringBuilder sb = new StringBuilder();
		String mLine = reader.readLine();
		while (mLine != null) {
			sb.append(mLine); // process line
			mLine = reader.readLine();
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * If the names file cannot be read, is empty or is malformed, the name falls back to the bot
	 * name plus aIndex + 1, for example index 0 gives a name ending in "1".
	 */
	public static String generateBotName(Context context, int aIndex) {
		
		String string = "";
		
		try
		{
			JSONArray array = new JSONArray(readFromAssets(context, Constants.NAMES_FILE));
			
			//Escogemos uno random
			Random random = new Random();
			int lIndex = random.nextInt(array.length());
			
			string = array.getJSONObject(lIndex).getString("name");
			
		}
		catch(Exception e)
		{
			string = context.getString(R.string.bot_player_name) + Utils.toString(aIndex+1);
		}
		
		return string;
	}

	/**
	 * Enemies counts every player but one. A game without a round limit is stored with 0 rounds.
	 */
	public static StatisticEntity createStatisticsEntity(Game game) {
		
		StatisticEntity st = new StatisticEntity();
		
		st.setEnemies(game.getPlayerNum()-1);
		st.setDifficulty(game.getDifficulty());
		st.setDeckId(game.getSelectedDeck().getId());
		
		if(game.getRoundNum() == null){
			st.setRounds(0);
		}else{
			st.setRounds(game.getRoundNum());
		}

		return st;
	}

}
