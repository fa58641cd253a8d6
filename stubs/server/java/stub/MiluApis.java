package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * The MiLu feed (api milu_index), built from the games of milu.json: the sections, banners and ad
 * slots name games by id and get them whole (or their type), the genres get their numbers of
 * games.
 */
public class MiluApis {

    /** The data of the last server started, for a test to change. */
    public static JsonObject data;

    static void register(ApiServer s) throws IOException {
        JsonObject db = ApiServer.load("milu.json");
        data = db;
        s.api("milu_index", form -> feed(db));
    }

    private static JsonObject game(JsonObject db, int gameid) {
        for (JsonElement e : db.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("gameid").getAsInt() == gameid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A banner or ad of a game: it opens the game, so it carries the game's type. */
    private static JsonObject ad(JsonObject db, JsonObject ad) {
        JsonObject out = ad.deepCopy();
        JsonObject game = ad.has("gameid") ? game(db, ad.get("gameid").getAsInt()) : null;
        if (game != null) {
            out.add("game_type", game.get("game_type"));
        }
        return out;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject out = new JsonObject();
        out.add("list", items);
        return out;
    }

    private static JsonObject feed(JsonObject db) {
        JsonObject out = new JsonObject();
        JsonArray sliders = new JsonArray();
        db.getAsJsonArray("sliders").forEach(e -> sliders.add(ad(db, e.getAsJsonObject())));
        out.add("slider_list", sliders);
        JsonObject plaques = new JsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("plaques").entrySet()) {
            plaques.add(e.getKey(), ad(db, e.getValue().getAsJsonObject()));
        }
        out.add("milu_table_plaque_1", plaques);
        for (Map.Entry<String, JsonElement> section : db.getAsJsonObject("sections").entrySet()) {
            JsonArray games = new JsonArray();
            for (JsonElement id : section.getValue().getAsJsonArray()) {
                JsonObject game = game(db, id.getAsInt());
                if (game != null) {
                    games.add(game);
                }
            }
            out.add(section.getKey(), list(games));
        }
        JsonArray genres = new JsonArray();
        for (JsonElement name : db.getAsJsonArray("genres")) {
            JsonObject genre = new JsonObject();
            genre.add("genre_name", name);
            genre.addProperty("game_count", db.getAsJsonArray("games").asList().stream()
                    .filter(g -> g.getAsJsonObject().get("genre_str").getAsString().contains(name.getAsString())).count());
            genres.add(genre);
        }
        out.add("milu_index_recommend_genre", list(genres));
        return out;
    }
}
