package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The monthly card's apis (VIP pages), on vip.json kept in the server's data as "vip": plans,
 * games, each user's card expiry (seconds), orders and daily claims. Orders wait unpaid; only a
 * test's call of {@link #pay} pays one.
 */
public class VipApis {

    static void register(ApiServer s) throws IOException {
        JsonObject vip = ApiServer.load("vip.json");
        s.data().add("vip", vip);
        s.api("vip_card_info", form -> {
            String uid = uid(s, form);
            JsonObject out = new JsonObject();
            long expiry = expiry(vip, uid);
            out.addProperty("is_vip", expiry > now() ? 1 : 0);
            out.addProperty("is_get_reward", claimedToday(vip, uid) ? 1 : 0);
            if (expiry > now()) {
                JsonObject info = new JsonObject();
                info.addProperty("expiry_time", expiry);
                out.add("vip_info", info);
            }
            out.add("types", vip.get("types"));
            return out;
        });
        s.api("vip_played_game", form -> {
            JsonArray out = new JsonArray();
            JsonArray played = vip.getAsJsonObject("played").getAsJsonArray(uid(s, form));
            for (JsonElement id : played == null ? new JsonArray() : played) {
                JsonObject game = game(vip, id.getAsInt());
                JsonObject row = new JsonObject();
                row.add("gameinfo", new JsonArray());
                // a game that is no longer listed has no info
                if (game != null) {
                    JsonObject info = new JsonObject();
                    info.add("game_name", game.get("gamename_a"));
                    info.add("icon", game.get("gameicon"));
                    row.getAsJsonArray("gameinfo").add(info);
                }
                out.add(row);
            }
            return out;
        });
        s.api("vip_game_list", form -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : vip.getAsJsonArray("games")) {
                if (e.getAsJsonObject().get("kind").getAsString().equals(form.get("kind"))) out.add(e);
            }
            return out;
        });
        s.api("get_daily_coupon", form -> {
            String uid = uid(s, form);
            if (expiry(vip, uid) <= now()) throw new ApiServer.Refused("no", "请先开通月卡");
            if (claimedToday(vip, uid)) throw new ApiServer.Refused("no", "今日已领取");
            JsonObject claim = vip.getAsJsonObject("coupon").deepCopy();
            claim.addProperty("uid", uid);
            claim.addProperty("add_time", now());
            vip.getAsJsonArray("claims").add(claim);
            return claim;
        });
        s.api("get_daily_coupon_log", form -> {
            JsonObject out = new JsonObject();
            out.add("list", rows(vip.getAsJsonArray("claims"), uid(s, form), null));
            return out;
        });
        s.api("vip_card_buy", form -> {
            String uid = uid(s, form);
            for (JsonElement e : vip.getAsJsonArray("types")) {
                JsonObject type = e.getAsJsonObject();
                if (type.get("vip_level").getAsString().equals(form.get("vip_level"))
                        && type.get("total").getAsString().equals(form.get("rmb"))
                        && type.get("expiry_time").getAsString().equals(form.get("day"))) {
                    JsonObject order = ApiServer.newOrder(vip.getAsJsonArray("orders"), "VIP", uid);
                    order.add("day", type.get("expiry_time"));
                    order.add("rmb", type.get("total"));
                    order.addProperty("add_time", now());
                    return order;
                }
            }
            throw new ApiServer.Refused("no", "套餐不存在");
        });
        s.api("vip_card_record", form -> rows(vip.getAsJsonArray("orders"), uid(s, form), "paid"));
    }

    /** Pays the order: its user's card runs day days longer (from now when it had run out). */
    public static void pay(ApiServer s, String orderId) {
        JsonObject vip = s.data().getAsJsonObject("vip");
        for (JsonElement e : vip.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("order_id").getAsString().equals(orderId)) {
                order.addProperty("status", "paid");
                String uid = order.get("uid").getAsString();
                long from = Math.max(expiry(vip, uid), now());
                vip.getAsJsonObject("cards").addProperty(uid, from + order.get("day").getAsLong() * 86400);
            }
        }
    }

    /** The signed-in user's uid, or the no_login refusal. */
    static String uid(ApiServer s, java.util.Map<String, String> form) throws ApiServer.Refused {
        return s.user(form).get("uid").getAsString();
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static long expiry(JsonObject vip, String uid) {
        JsonElement e = vip.getAsJsonObject("cards").get(uid);
        return e == null ? 0 : e.getAsLong();
    }

    private static boolean claimedToday(JsonObject vip, String uid) {
        LocalDate today = LocalDate.now();
        for (JsonElement e : rows(vip.getAsJsonArray("claims"), uid, null)) {
            long at = e.getAsJsonObject().get("add_time").getAsLong();
            if (Instant.ofEpochSecond(at).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) return true;
        }
        return false;
    }

    private static JsonObject game(JsonObject vip, int id) {
        for (JsonElement e : vip.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("gameid").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's rows (with that status, if given), newest first. */
    private static JsonArray rows(JsonArray all, String uid, String status) {
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject row = all.get(i).getAsJsonObject();
            if (row.get("uid").getAsString().equals(uid)
                    && (status == null || status.equals(row.get("status").getAsString()))) out.add(row);
        }
        return out;
    }
}
