/*
 * Holds the app's shared constants: server endpoints built from one base address, the request
 * keys, server response tokens, the ruling names used when comparing cards, and key names for the
 * cache, preferences, database, intents and multiplayer data. The base address and signing key
 * come from JVM properties when the class is initialised, and other classes read the rest as plain
 * values.
 */
package com.midario.game.misc;

public class Constants {
    /**
     * The game server's address. The JVM property game.server.url points it elsewhere, such as at
     * the stand-in server on this machine.
     */
    public static final String BASE_URL = System.getProperty("game.server.url", "https://api.cardgame.example/CardGame/api");

    /**
     * Unlike HMAC_KEY, this key is fixed in code and no JVM property overrides it.
     */
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";

    /**
     * The key that signs every request to the game server. The JVM property game.server.key sets
     * it, so a build supplies its own key.
     */
    public static final String HMAC_KEY = System.getProperty("game.server.key", "YOUR_HMAC_KEY");

    public static final String SERVICE_EVENT = "SERVICE_EVENT";
    public static final String SERVICE_PARAM = "SERVICE_PARAM";

    // urls
    public final static String MIN_CODE_URL = BASE_URL + "/minversion";
    /**
     * Each URL joins BASE_URL with a path, and is computed once when Constants is initialised, so
     * game.server.url must be set before then; later changes to the property alter none of these.
     */
    public final static String SYNC_URL = BASE_URL + "/sync/latest_decks";
    public final static String SYNC_IMAGES_URL = BASE_URL + "/sync/images";
    public final static String CREATE_GAME_URL = BASE_URL + "/creategame";
    public final static String JOIN_GAME = BASE_URL + "/joingame";
    public final static String EXIT_URL = BASE_URL + "/exit";
    public final static String READY_URL = BASE_URL + "/ready";
    public final static String SHUFFLE_URL = BASE_URL + "/shuffle";
    public final static String STAT_SELECT_URL = BASE_URL + "/play";
    public final static String SKIP_URL = BASE_URL + "/skip";
    public final static String UPDATE_STATUS_URL = BASE_URL + "/update";

    // responses
    public static final String ROUNDS_IDENTIFIER = "rounds";
    public static final String SERVER_OK = "ok";
    /**
     * Day and month come first and hours use the 24-hour clock, as in SimpleDateFormat pattern
     * letters.
     */
    public static final String SYNC_DATE_FORMAT = "dd/MM/yyyy HH:mm";

    public static final int ONLINE_SERVICE_INTERVAL = 1500;

    public static final boolean DEBUG_MODE = false;

    // rule
    public static final String RULING_MIN = "min";
    /**
     * CardComparator checks only for RULING_MIN, ignoring case, so this value, like any other rule
     * string, gives a descending sort.
     */
    public static final String RULING_MAX = "max";

    // db
    public final static String CACHED_GAME = "CACHED_GAME";
    public final static String CACHE_DIR_NAME = "cache/";
    public static final String LAST_SYNC = "LAST_SYNC";

    // shared preferences
    public static final String SETTINGS = "SETTINGS";
    public static final String STATS_CREATED = "STATS_CREATED";
    public static final String USERNAME = "USERNAME";

    public static final String DB_NAME = "super_atou.sqlite";
    public static final String DB_HAS_COPIED = "DB_HAS_COPIED";

    // names
    public static final String NAMES_FILE = "op_names.txt";

    // request codes
    public static final int CARD_LIST_REQUEST_CODE = 456;

    // intent paramenters
    public static final String CARD_FRAGMENT_PARAM = "CARD_FRAGMENT_PARAM";

    public static final String GAME_TUT = "GAME_TUT";
    public static final String ROUND_RESULT_TUT = "ROUND_RESULT_TUT";
    public static final String GAME_WINNER = "GAME_WINNER";

    // multi player
    public static final String MULTI_ACTIVE_PLAYERS_NAMES = "MULTI_ACTIVE_PLAYERS_NAMES";
    public static final String MULTI_PLAYER_TABLE_CODES = "MULTI_PLAYER_TABLE_CODES";
    public static final String MULTI_PLAYER_GAME_INFO_TEXT = "MULTI_PLAYER_GAME_INFO_TEXT";
    public static final String MULTI_PLAYER_WINNER = "MULTI_PLAYER_WINNER";
    public static final String MULTI_STAT_INDEX = "MULTI_STAT_INDEX";
}
