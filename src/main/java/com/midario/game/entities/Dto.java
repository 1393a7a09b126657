/*
 * Flat record that Gson maps to and from JSON keys named by each SerializedName, with one class
 * carrying player, game, deck, card and round fields. Any key missing from the JSON leaves its
 * field null. The six numbered stats come as name and value pairs, which the two getters bundle
 * into arrays in the same order.
 */
package com.midario.game.entities;

import com.google.gson.annotations.SerializedName;
import com.midario.game.enums.PlayerStatus;

import java.io.Serializable;

public class Dto implements Serializable {
    
    //generic attributes
    @SerializedName("playerId")
    public Long playerId;
    
    @SerializedName("gameId")
    public Long gameId;
    
    @SerializedName("playerName")
    public String playerName;
    
    @SerializedName("playerStatus")
    public PlayerStatus playerStatus;
    
    @SerializedName("gameCode")
    public String gameCode;
    
    @SerializedName("deckId")
    public Long deckId;
    
    @SerializedName("deckName")
    public String deckName;
    
    /**
     * Several keys differ from their field names, as "mincode" fills minCode, so renaming a field
     * leaves the JSON unchanged but editing an annotation does not.
     */
    @SerializedName("mincode")
    public Long minCode;
    
    @SerializedName("decksSize")
    public Long decksSize;

    @SerializedName("decksCount")
    public Integer decksCount;
    
    @SerializedName("cardId")
    public Long cardId;
    
    @SerializedName("cardName")
    public String cardName;
    
    @SerializedName("stat1n")
    public String stat1n;
    
    @SerializedName("stat2n")
    public String stat2n;
    
    @SerializedName("stat3n")
    public String stat3n;
    
    @SerializedName("stat4n")
    public String stat4n;
    
    @SerializedName("stat5n")
    public String stat5n;
    
    @SerializedName("stat6n")
    public String stat6n;
    
    @SerializedName("stat1")
    public Float stat1;
    
    @SerializedName("stat2")
    public Float stat2;
    
    @SerializedName("stat3")
    public Float stat3;
    
    @SerializedName("stat4")
    public Float stat4;
    
    @SerializedName("stat5")
    public Float stat5;
    
    @SerializedName("stat6")
    public Float stat6;
    
    @SerializedName("cardCodes")
    public String cardCodes;
    
    @SerializedName("cardCode")
    public String cardCode;
    
    /**
     * Key "scoreDescription" fills gameInfoText, and "onTableCardCodes", "updateSinceDate",
     * "rules", "maxPlayers" and "maxRounds" likewise land in differently named fields below.
     */
    @SerializedName("scoreDescription")
    public String gameInfoText;
    
    @SerializedName("onTableCardCodes")
    public String cardsOnTable;
    
    @SerializedName("updateSinceDate")
    public String lastSync;
    
    @SerializedName("roundWinnerName")
    public String roundWinnerName;
    
    @SerializedName("gameWinnerName")
    public String gameWinnerName;
    
    @SerializedName("rules")
    public String deckRules;
    
    @SerializedName("maxPlayers")
    public Integer playerNum;
    
    @SerializedName("maxRounds")
    public Integer roundNum;
    
    @SerializedName("activePlayersNames")
    public String activePlayersNames;
    
    @SerializedName("playinPlayerName")
    public String playinPlayerName;
    
    @SerializedName("statIndexToPlay")
    public Integer statIndexToPlay;

    /**
     * Index i of this array pairs with index i of getStatNames, so stat3n names stat3 at index 2;
     * stats absent from the JSON appear as null entries.
     */
    public Float[] getStatValues(){
        return new Float[]{stat1,stat2,stat3,stat4,stat5,stat6};
    }

    public String[] getStatNames(){
        return new String[]{stat1n,stat2n,stat3n,stat4n,stat5n,stat6n};
    }
}
