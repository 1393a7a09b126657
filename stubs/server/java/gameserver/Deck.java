// Stand-in for the game's server (not the real one), used by the app's tests and the README.
// This file: the deck data read from dataDir/decks.json and the zips of the card images.
package gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** One deck of the data file. Immutable after loading, apart from the cached images zip. */
final class Deck {

    /** A card as the game rules see it: its code and its six stat values. */
    static final class Card {
        final String code;
        final double[] stats = new double[6];

        Card(String code) {
            this.code = code;
        }
    }

    final long id;
    final Date updated;
    /** The deck as sent by sync/latest_decks: the data file's object without "updated". */
    final JsonObject json;
    final List<Card> cards = new ArrayList<>();
    /** Per stat: true if the highest value wins ("max"), false if the lowest wins. */
    private final boolean[] highWins = new boolean[6];
    private final File imageDir;
    private byte[] zip; // built on first use

    private Deck(JsonObject source, File dataDir) {
        id = source.get("deckId").getAsLong();
        updated = parseDate(source.get("updated").getAsString());
        json = source.deepCopy();
        json.remove("updated");
        String[] rules = source.get("rules").getAsString().split(",");
        for (int i = 0; i < 6; i++) {
            highWins[i] = rules[i].trim().equals("max");
        }
        for (JsonElement element : source.getAsJsonArray("cards")) {
            JsonObject c = element.getAsJsonObject();
            Card card = new Card(c.get("cardCode").getAsString());
            for (int i = 0; i < 6; i++) {
                card.stats[i] = c.get("stat" + (i + 1)).getAsDouble();
            }
            cards.add(card);
        }
        imageDir = new File(new File(dataDir, "images"), String.valueOf(id));
    }

    /** Reads dataDir/decks.json ({"decks":[...]}); the map keeps the file's order. */
    static Map<Long, Deck> loadAll(File dataDir) throws IOException {
        File file = new File(dataDir, "decks.json");
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            Map<Long, Deck> decks = new LinkedHashMap<>();
            for (JsonElement element : root.getAsJsonArray("decks")) {
                Deck deck = new Deck(element.getAsJsonObject(), dataDir);
                decks.put(deck.id, deck);
            }
            return decks;
        } catch (RuntimeException e) {
            throw new IOException("Bad deck data in " + file + ": " + e, e);
        }
    }

    /** Parses "dd/MM/yyyy HH:mm" as UTC; a bad date is a SERVERERROR. */
    static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new GameServer.ApiError(GameServer.SERVERERROR);
        }
    }

    /** True if card a beats card b on the stat; equal values go to the code that sorts first. */
    boolean beats(Card a, Card b, int stat) {
        double va = a.stats[stat];
        double vb = b.stats[stat];
        if (va == vb) {
            return a.code.compareTo(b.code) < 0;
        }
        return highWins[stat] ? va > vb : va < vb;
    }

    /**
     * The zip served by sync/images: one flat entry per card, "CODE.png" for deck ids up to 20
     * and "CODE.jpg" above, read from dataDir/images/ID/. A missing picture is left out.
     */
    synchronized byte[] imagesZip() throws IOException {
        if (zip == null) {
            String extension = id <= 20 ? ".png" : ".jpg";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (Card card : cards) {
                    File image = new File(imageDir, card.code + extension);
                    if (!image.isFile()) {
                        continue;
                    }
                    ZipEntry entry = new ZipEntry(card.code + extension);
                    entry.setTime(updated.getTime()); // fixed time, so the size never changes
                    out.putNextEntry(entry);
                    out.write(Files.readAllBytes(image.toPath()));
                    out.closeEntry();
                }
            }
            zip = bytes.toByteArray();
        }
        return zip;
    }
}
