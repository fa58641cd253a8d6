package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server stand-in's games (games.json): the search with its hot words and recommendations,
 * and the new-games lists.
 */
public class GameApis {

    private final JsonObject db;

    private GameApis(JsonObject db) {
        this.db = db;
    }

    public static void register(ApiServer s) throws IOException {
        // kept in the server's data (under the file's name), where a test may change it
        s.data().add("games.json", ApiServer.load("games.json"));
        GameApis g = new GameApis(s.data().getAsJsonObject("games.json"));
        s.api("search", g::search);
        s.api("search_hot", form -> g.hot());
        s.api("search_recommend", form -> g.recommend());
        s.api("new_games", g::newGames);
    }

    private List<JsonObject> games(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("games")) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean has(JsonObject o, String key, String kw) {
        return text(o, key).toLowerCase().contains(kw);
    }

    /** kw in the games' names; type 2..4 only games with a gift card, an activity, a server. */
    private Object search(Map<String, String> form) throws ApiServer.Refused {
        String kw = form.getOrDefault("kw", "").trim().toLowerCase();
        if (kw.isEmpty()) throw new ApiServer.Refused("no", "请输入搜索内容");
        String need = switch (form.getOrDefault("type", "1")) {
            case "2" -> "card_name";
            case "3" -> "activity_title";
            case "4" -> "server_name";
            default -> null;
        };
        List<JsonObject> found = games(g -> (has(g, "gamename_a", kw) || has(g, "gamename_b", kw))
                && (need == null || !text(g, need).isEmpty()));
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        int count = Integer.parseInt(form.getOrDefault("pagecount", "10"));
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        found.stream().skip((long) (page - 1) * count).limit(count).forEach(list::add);
        out.add("list", list);
        JsonArray zdy = new JsonArray();
        if (need == null && page == 1) {
            for (JsonElement e : db.getAsJsonArray("zdy")) {
                if (has(e.getAsJsonObject(), "zdy_name", kw)) zdy.add(e);
            }
        }
        out.add("zdy", zdy);
        return out;
    }

    private Object hot() {
        JsonObject out = new JsonObject();
        out.add("hint", db.get("hint"));
        out.add("title", db.get("hot_title"));
        out.add("list", db.get("hots"));
        return out;
    }

    private JsonArray byIds(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement id : db.getAsJsonArray(key)) {
            games(g -> g.get("gameid").getAsInt() == id.getAsInt()).forEach(out::add);
        }
        return out;
    }

    private Object recommend() {
        JsonObject out = new JsonObject();
        out.add("guess_title", db.get("guess_title"));
        out.add("guess", byIds("guess"));
        out.add("hot_title", db.get("top_title"));
        out.add("hot", byIds("top"));
        return out;
    }

    /** type first: the new releases; week: this week's ranking; book: the games open for booking. */
    private Object newGames(Map<String, String> form) throws ApiServer.Refused {
        List<JsonObject> list = switch (form.getOrDefault("type", "")) {
            case "first" -> games(g -> g.get("if_newest").getAsInt() == 1);
            case "week" -> games(g -> g.has("week_rank"));
            case "book" -> games(g -> g.get("game_reserve").getAsInt() == 1);
            default -> throw new ApiServer.Refused("no", "未知类型");
        };
        if (form.get("type").equals("week")) list.sort(Comparator.comparingInt(g -> g.get("week_rank").getAsInt()));
        return list;
    }
}
