/*
 * Holds one game session: its code, its players, the chosen deck, mode, difficulty and round
 * counters. The end-of-game checks only read the current players' hands and the roundsPlayed
 * counter, which callers keep up to date.
 */
package com.midario.game.entities;

import com.midario.game.enums.Difficulty;
import com.midario.game.enums.GameMode;

import java.io.Serializable;
import java.util.LinkedList;

public class Game implements Serializable{

    private Long id;
    private String gameCode;
    private LinkedList<Player> playerList;
    private Deck selectedDeck;
    private Integer roundNum;
    private int roundsPlayed;
    private Player player;
    private boolean gameStarted = false;
    private GameMode mode;
    private Difficulty difficulty;

    public GameMode getMode() {
        return mode;
    }

    public void setMode(GameMode mode) {
        this.mode = mode;
    }

    public Deck getSelectedDeck() {
        return selectedDeck;
    }

    public void setSelectedDeck(Deck selectedDeck) {
        this.selectedDeck = selectedDeck;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public LinkedList<Player> getPlayerList() {
        return playerList;
    }

    public void setPlayerList(LinkedList<Player> playerList) {
        this.playerList = playerList;
    }

    /**
     * A null player list counts as zero players instead of throwing.
     */
    public int getPlayerNum(){
        if(playerList != null)
            return playerList.size();
        return 0;
    }

    /**
     * True when exactly one player still holds cards: hands of 0, 5 and 0 give true, hands of 3, 5
     * and 0 give false, and all empty hands give false. Throws NullPointerException if playerList
     * is unset.
     */
    public boolean haveWinner(){
        int count = 0;
        for(Player p : playerList){
            if(p.getCards().size() > 0)
                count++;
        }
        return count == 1;
    }

    /**
     * Names the player holding the most cards. On a tie every player holding that many is named,
     * joined by commas in list order, which the game over screen shows as a draw. An empty list
     * throws IndexOutOfBoundsException.
     */
    public String getWinnerName(){
        // The first pass finds a largest hand, starting from index 0 and switching only on a
        // strictly larger size, so equal sizes keep the earlier player.
        Player lWinner = playerList.get(0);
        for(Player p : playerList){
            if(p.getCards().size() > lWinner.getCards().size()){
                lWinner = p;
            }
        }
        // The second pass collects every player matching that size, so hands A=4, B=7 and C=7 give
        // "B,C".
        StringBuilder lNames = new StringBuilder();
        for(Player p : playerList){
            if(p.getCards().size() == lWinner.getCards().size()){
                if(lNames.length() > 0)
                    lNames.append(",");
                lNames.append(p.getName());
            }
        }
        return lNames.toString();
    }

    public void setRoundNum(Integer roundNum) {
        this.roundNum = roundNum;
    }

    public Integer getRoundNum(){
        return roundNum;
    }

    public int getRoundsPlayed() {
        return roundsPlayed;
    }

    public void setRoundsPlayed(int roundsPlayed) {
        this.roundsPlayed = roundsPlayed;
    }

    public boolean reachedRoundLimit(){
        // A null roundNum means no limit. Otherwise the test is strictly greater-than, so with
        // roundNum 10 this turns true only once roundsPlayed reaches 11.
        return roundNum != null && roundsPlayed > roundNum;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }
}
