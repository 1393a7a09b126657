// Stand-in for the game's server (not the real one), used by the app's tests and the README.
// This file: the HTTP side (JDK HttpServer on 127.0.0.1, everything under /api) and the
// in-memory list of games. All game state is guarded by this object's lock.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {

    // Error codes, sent as {"status":"error","code":N}.
    static final int SERVERERROR = 0;
    static final int DECKNOTFOUND = 1;
    static final int GAMENOTFOUND = 2;
    static final int PLAYERNOTFOUND = 3;
    static final int GAMENOTAVAILABLE = 4;
    static final int NOTYOURTURN = 5;

    /** Thrown while handling a request to reply with an error code. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code) {
            super("error code " + code, null, false, false);
            this.code = code;
        }
    }

    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Long, Deck> decks;
    private final Map<Long, Game> games = new HashMap<>();
    private final Map<String, Game> gamesByCode = new HashMap<>();
    private final Random random = new Random();
    private long nextGameId = 1;
    private long nextPlayerId = 1;
    private long minCode = 1;

    private GameServer(int port, File dataDir) throws IOException {
        decks = Deck.loadAll(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api", this::handle);
        http.setExecutor(executor);
    }

    /** Binds 127.0.0.1:port and serves the API under /api, with decks read from dataDir. */
    public static GameServer start(int port, File dataDir) throws IOException {
        GameServer server = new GameServer(port, dataDir);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The "mincode" reported by GET /api/minversion (default 1). */
    public synchronized void setMinCode(long minCode) {
        this.minCode = minCode;
    }

    /** Arguments: [port, default 18765] [dataDir, default stubs/server/data]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        GameServer server = start(port, dataDir);
        // The HTTP threads keep the JVM running until it is killed.
        System.out.println("http://127.0.0.1:" + server.http.getAddress().getPort() + "/api");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api".length());
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/sync/images")) {
                sendImages(exchange, body);
                return;
            }
            JsonObject reply;
            try {
                reply = reply(path, body);
            } catch (ApiError e) {
                reply = error(e.code);
            } catch (RuntimeException e) { // bad JSON, missing field, unreadable image...
                System.err.println("GameServer: " + path + ": " + e);
                reply = error(SERVERERROR);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, JSON_TYPE, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply for a path, or null for an unknown path. The HTTP method is not checked. */
    private JsonObject reply(String path, byte[] body) {
        switch (path) {
            case "/minversion":
                JsonObject reply = ok();
                synchronized (this) {
                    reply.addProperty("mincode", minCode);
                }
                return reply;
            case "/sync/latest_decks":
                return latestDecks(parse(body));
            case "/creategame":
                return createGame(parse(body));
            case "/joingame":
                return joinGame(parse(body));
            case "/update":
            case "/play":
            case "/ready":
            case "/shuffle":
            case "/skip":
            case "/exit":
                return inGame(path, parse(body));
            default:
                return null;
        }
    }

    private void sendImages(HttpExchange exchange, byte[] body) throws IOException {
        Deck deck = null;
        try {
            deck = decks.get(parse(body).get("deckId").getAsLong());
        } catch (RuntimeException e) {
            // no readable deck id: answered like an unknown deck
        }
        if (deck == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            send(exchange, "application/zip", deck.imagesZip());
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        return reply;
    }

    static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("code", code);
        return reply;
    }

    // ---- requests ----

    /** The decks updated strictly after "updateSinceDate", with the total size of their zips. */
    private JsonObject latestDecks(JsonObject request) {
        Date since = Deck.parseDate(request.get("updateSinceDate").getAsString());
        JsonArray list = new JsonArray();
        long size = 0;
        for (Deck deck : decks.values()) {
            if (deck.updated.after(since)) {
                list.add(deck.json);
                try {
                    size += deck.imagesZip().length;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        JsonObject reply = ok();
        reply.addProperty("decksCount", list.size());
        reply.addProperty("decksSize", size);
        reply.add("decks", list);
        return reply;
    }

    private synchronized JsonObject createGame(JsonObject request) {
        Deck deck = decks.get(request.get("deckId").getAsLong());
        if (deck == null) {
            throw new ApiError(DECKNOTFOUND);
        }
        String name = request.get("playerName").getAsString();
        int maxPlayers = request.get("maxPlayers").getAsInt();
        int maxRounds = request.has("maxRounds") ? request.get("maxRounds").getAsInt() : 0;
        if (maxPlayers < 2 || maxPlayers > 5) {
            throw new ApiError(SERVERERROR);
        }
        Game game = new Game(nextGameId++, newGameCode(), deck, maxPlayers, Math.max(0, maxRounds), random);
        games.put(game.id, game);
        gamesByCode.put(game.code, game);
        Game.Seat seat = game.takeSeat(nextPlayerId++, name);
        JsonObject reply = ok();
        reply.addProperty("playerId", seat.playerId);
        reply.addProperty("gameId", game.id);
        reply.addProperty("gameCode", game.code);
        reply.addProperty("cardCodes", Game.codes(seat.hand));
        return reply;
    }

    private synchronized JsonObject joinGame(JsonObject request) {
        String name = request.get("playerName").getAsString();
        Game game = gamesByCode.get(request.get("gameCode").getAsString().trim().toUpperCase(Locale.ROOT));
        if (game == null) {
            throw new ApiError(GAMENOTFOUND);
        }
        Game.Seat seat = game.takeSeat(nextPlayerId, name);
        nextPlayerId++;
        JsonObject reply = ok();
        reply.addProperty("playerId", seat.playerId);
        reply.addProperty("gameId", game.id);
        reply.addProperty("deckId", game.deck.id);
        reply.addProperty("cardCodes", Game.codes(seat.hand));
        return reply;
    }

    /** Requests that name a player of a game: {"playerId":..,"gameId":..,...}. */
    private synchronized JsonObject inGame(String path, JsonObject request) {
        Game game = games.get(request.get("gameId").getAsLong());
        if (game == null) {
            throw new ApiError(GAMENOTFOUND);
        }
        Game.Seat me = game.seat(request.get("playerId").getAsLong());
        switch (path) {
            case "/update":
                return game.update(me);
            case "/play":
                game.play(me, request.get("statIndexToPlay").getAsInt());
                return ok();
            case "/ready":
                game.ready(me);
                return hand(me);
            case "/shuffle":
                game.shuffle(me);
                return hand(me);
            case "/skip":
                game.skip(me);
                return hand(me);
            default: // "/exit"
                game.exit(me);
                return ok();
        }
    }

    private static JsonObject hand(Game.Seat seat) {
        JsonObject reply = ok();
        reply.addProperty("cardCodes", Game.codes(seat.hand));
        return reply;
    }

    /** Five upper-case letters/digits not used by another game. */
    private String newGameCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            if (!gamesByCode.containsKey(code.toString())) {
                return code.toString();
            }
        }
    }
}
