// Stand-in for the game's server (not the real one), used by the app's tests and the README.
// This file: one game's seats, hands and rules. Not thread-safe by itself: GameServer only
// calls it while holding its own lock.
package gameserver;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.StringJoiner;

final class Game {

    enum Phase { WAITING, PLAYING, RESULTS, OVER }

    /** A seat; its hand is dealt when the game is created, its player comes later. */
    static final class Seat {
        long playerId;   // 0 while the seat is free
        String name;     // null while the seat is free
        final Deque<Deck.Card> hand = new ArrayDeque<>(); // top card first
        boolean inRound; // put a card on the table in the last play
        boolean ready;   // pressed "next" after the last play

        boolean taken() {
            return name != null;
        }
    }

    final long id;
    final String code;
    final Deck deck;
    private final int maxRounds; // 0 = no limit
    private final Random random;
    private final List<Seat> seats = new ArrayList<>(); // exit removes the seat
    private Phase phase = Phase.WAITING;
    private Seat mover;
    private int roundsPlayed;

    // What the last play put on the table, for VIEWRESULTS.
    private Seat roundWinner;
    private String roundWinnerName;
    private String tableCodes;
    private String tableNames;
    private int playedStat;

    Game(long id, String code, Deck deck, int maxPlayers, int maxRounds, Random random) {
        this.id = id;
        this.code = code;
        this.deck = deck;
        this.maxRounds = maxRounds;
        this.random = random;
        for (int i = 0; i < maxPlayers; i++) {
            seats.add(new Seat());
        }
        List<Deck.Card> cards = new ArrayList<>(deck.cards);
        Collections.shuffle(cards, random);
        for (int i = 0; i < cards.size(); i++) {
            seats.get(i % maxPlayers).hand.addLast(cards.get(i));
        }
    }

    /** Gives the next free seat to a player; the game starts when the last seat is taken. */
    Seat takeSeat(long playerId, String name) {
        for (Seat seat : seats) {
            if (!seat.taken()) {
                seat.playerId = playerId;
                seat.name = name;
                if (seats.stream().allMatch(Seat::taken)) {
                    phase = Phase.PLAYING;
                    mover = nextHolder(0);
                }
                return seat;
            }
        }
        throw new GameServer.ApiError(GameServer.GAMENOTAVAILABLE);
    }

    Seat seat(long playerId) {
        for (Seat seat : seats) {
            if (seat.taken() && seat.playerId == playerId) {
                return seat;
            }
        }
        throw new GameServer.ApiError(GameServer.PLAYERNOTFOUND);
    }

    JsonObject update(Seat me) {
        JsonObject reply = GameServer.ok();
        JsonObject extra = new JsonObject();
        String status;
        switch (phase) {
            case WAITING:
                status = "WAITINGOTHERSTOJOIN";
                break;
            case PLAYING:
                if (me.hand.isEmpty()) {
                    status = "YOULOST";
                } else if (me == mover) {
                    status = "YOURTURN";
                } else {
                    status = "WAITINGACTIVEPLAYER";
                    extra.addProperty("playinPlayerName", mover.name);
                }
                break;
            case RESULTS:
                if (!me.inRound) {
                    status = "YOULOST"; // had no cards left to put on the table
                } else if (me.ready) {
                    status = "WAITPRESSNEXT";
                } else {
                    status = "VIEWRESULTS";
                    extra.addProperty("roundWinnerName", roundWinnerName);
                    extra.addProperty("onTableCardCodes", tableCodes);
                    extra.addProperty("activePlayersNames", tableNames);
                    extra.addProperty("statIndexToPlay", playedStat);
                }
                break;
            default:
                status = "GAMEOVER";
                extra.addProperty("gameWinnerName", winnerNames());
        }
        reply.addProperty("playerStatus", status);
        reply.addProperty("scoreDescription", scoreDescription());
        extra.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    /** Everyone holding cards puts the top one on the table; the best card takes them all. */
    void play(Seat me, int stat) {
        if (phase != Phase.PLAYING || me != mover) {
            throw new GameServer.ApiError(GameServer.NOTYOURTURN);
        }
        if (stat < 0 || stat > 5) {
            throw new GameServer.ApiError(GameServer.SERVERERROR);
        }
        List<Deck.Card> table = new ArrayList<>();
        StringJoiner names = new StringJoiner(",");
        Seat best = null;
        Deck.Card bestCard = null;
        for (Seat seat : seats) {
            seat.ready = false;
            seat.inRound = !seat.hand.isEmpty();
            if (seat.inRound) {
                Deck.Card card = seat.hand.removeFirst();
                table.add(card);
                names.add(seat.name);
                if (bestCard == null || deck.beats(card, bestCard, stat)) {
                    best = seat;
                    bestCard = card;
                }
            }
        }
        best.hand.addAll(table); // to the bottom, in seat order
        roundsPlayed++;
        roundWinner = best;
        roundWinnerName = best.name;
        tableCodes = codes(table);
        tableNames = names.toString();
        playedStat = stat;
        phase = Phase.RESULTS;
    }

    void ready(Seat me) {
        if (phase == Phase.RESULTS) {
            me.ready = true;
            endRoundIfAllReady();
        }
    }

    void shuffle(Seat me) {
        List<Deck.Card> cards = new ArrayList<>(me.hand);
        Collections.shuffle(cards, random);
        me.hand.clear();
        me.hand.addAll(cards);
    }

    void skip(Seat me) {
        if (!me.hand.isEmpty()) {
            me.hand.addLast(me.hand.removeFirst());
        }
    }

    /** Drops the player and their cards; the game ends if fewer than two players remain. */
    void exit(Seat me) {
        int index = seats.indexOf(me);
        seats.remove(index);
        if (phase == Phase.WAITING || phase == Phase.OVER) {
            return; // before the start the seat simply disappears (one seat fewer)
        }
        if (seats.size() <= 1) {
            phase = Phase.OVER;
        } else if (phase == Phase.RESULTS) {
            endRoundIfAllReady(); // the leaver may have been the last one not ready
        } else if (holders() <= 1) {
            phase = Phase.OVER;
        } else if (me == mover) {
            mover = nextHolder(index); // the turn passes on in seat order
        }
    }

    private void endRoundIfAllReady() {
        for (Seat seat : seats) {
            if (seat.inRound && !seat.ready) {
                return;
            }
        }
        if (holders() <= 1 || (maxRounds > 0 && roundsPlayed >= maxRounds)) {
            phase = Phase.OVER;
        } else {
            phase = Phase.PLAYING;
            mover = seats.contains(roundWinner) && !roundWinner.hand.isEmpty()
                    ? roundWinner : nextHolder(0);
        }
    }

    private long holders() {
        return seats.stream().filter(s -> !s.hand.isEmpty()).count();
    }

    /** The first seat holding cards, looking from the given index on and wrapping round. */
    private Seat nextHolder(int from) {
        for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get((from + i) % seats.size());
            if (!seat.hand.isEmpty()) {
                return seat;
            }
        }
        return null;
    }

    /** "Ann 6,Bob 6,rounds,0 / 10" (or "...,rounds,3" without a round limit). */
    private String scoreDescription() {
        StringJoiner text = new StringJoiner(",");
        for (Seat seat : seats) {
            if (seat.taken()) {
                text.add(seat.name + " " + seat.hand.size());
            }
        }
        text.add("rounds");
        text.add(maxRounds > 0 ? roundsPlayed + " / " + maxRounds : String.valueOf(roundsPlayed));
        return text.toString();
    }

    /** The name(s) holding the most cards, joined by "," on a tie. */
    private String winnerNames() {
        int most = seats.stream().mapToInt(s -> s.hand.size()).max().orElse(0);
        StringJoiner names = new StringJoiner(",");
        for (Seat seat : seats) {
            if (seat.taken() && seat.hand.size() == most) {
                names.add(seat.name);
            }
        }
        return names.toString();
    }

    static String codes(Collection<Deck.Card> cards) {
        StringJoiner text = new StringJoiner(",");
        cards.forEach(card -> text.add(card.code));
        return text.toString();
    }
}
