package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The PLUS membership's apis, on plus.json kept in the server's data as "plus": tiers, each
 * user's level, expiry (seconds) and member-day amount, orders and daily claims. Orders wait
 * unpaid; only a test's call of {@link #pay} pays one.
 */
public class PlusApis {

    static void register(ApiServer s) throws IOException {
        JsonObject plus = ApiServer.load("plus.json");
        s.data().add("plus", plus);
        s.api("plus_info", form -> {
            String uid = VipApis.uid(s, form);
            JsonObject u = user(plus, uid);
            JsonObject out = new JsonObject();
            out.add("vip_count", plus.get("vip_count"));
            out.addProperty("vip_level", member(u) ? u.get("vip_level").getAsInt() : 0);
            if (member(u)) out.add("et", u.get("et"));
            JsonObject vip = s.data().getAsJsonObject("vip");
            if (vip != null && vip.getAsJsonObject("cards").has(uid)) out.add("et_vip", vip.getAsJsonObject("cards").get(uid));
            out.addProperty("never_plus", u.get("bought").getAsBoolean() ? 0 : 1);
            JsonObject claim = claimToday(plus, uid);
            out.addProperty("get_coupon_type", claim == null ? 0 : claim.get("type").getAsInt());
            JsonArray cards = new JsonArray();
            for (JsonElement e : plus.getAsJsonArray("tiers")) {
                JsonObject card = e.getAsJsonObject().deepCopy();
                card.addProperty("total", price(card, u));
                card.remove("first_total");
                cards.add(card);
            }
            out.add("cards", cards);
            return out;
        });
        s.api("plus_day", form -> {
            JsonObject out = new JsonObject();
            out.add("total", user(plus, VipApis.uid(s, form)).get("day_total"));
            return out;
        });
        s.api("plus_day_reward", form -> {
            JsonObject u = user(plus, VipApis.uid(s, form));
            if (!member(u)) throw new ApiServer.Refused("no", "请先购买PLUS会员.");
            if (Double.parseDouble(u.get("day_total").getAsString()) <= 0) throw new ApiServer.Refused("no", "暂无可领额度");
            JsonObject out = new JsonObject();
            out.add("total", u.get("day_total"));
            u.addProperty("day_total", "0.00");
            return out;
        });
        s.api("plus_coupon", form -> {
            String uid = VipApis.uid(s, form);
            if (!member(user(plus, uid))) throw new ApiServer.Refused("no", "请先购买PLUS会员.");
            if (claimToday(plus, uid) != null) throw new ApiServer.Refused("no", "每日福利只可二选一领取，今日已领取");
            String type = form.getOrDefault("type", "");
            if (!type.equals("1") && !type.equals("3")) throw new ApiServer.Refused("no", "福利不存在");
            JsonObject claim = new JsonObject();
            claim.addProperty("uid", uid);
            claim.addProperty("type", Integer.parseInt(type));
            claim.addProperty("add_time", Instant.now().getEpochSecond());
            plus.getAsJsonArray("claims").add(claim);
            return claim;
        });
        s.api("plus_buy", form -> {
            String uid = VipApis.uid(s, form);
            String type2 = form.getOrDefault("type2", "");
            if (!type2.equals("1") && !type2.equals("2")) throw new ApiServer.Refused("no", "请选择套餐");
            for (JsonElement e : plus.getAsJsonArray("tiers")) {
                JsonObject tier = e.getAsJsonObject();
                if (tier.get("expiry_time").getAsString().equals(form.get("day"))
                        && String.valueOf(price(tier, user(plus, uid))).equals(form.get("rmb"))) {
                    JsonObject order = ApiServer.newOrder(plus.getAsJsonArray("orders"), "PLUS", uid);
                    order.add("vip_level", tier.get("vip_level"));
                    order.add("day", tier.get("expiry_time"));
                    order.addProperty("rmb", price(tier, user(plus, uid)));
                    order.addProperty("type2", Integer.parseInt(type2));
                    return order;
                }
            }
            throw new ApiServer.Refused("no", "套餐不存在");
        });
        s.api("plus_record", form -> {
            String uid = VipApis.uid(s, form);
            JsonArray out = new JsonArray();
            for (JsonElement e : plus.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) out.add(e);
            }
            return out;
        });
    }

    /** Pays the order: its user is a member of its level for day days more (from now when not one). */
    public static void pay(ApiServer s, String orderId) {
        JsonObject plus = s.data().getAsJsonObject("plus");
        for (JsonElement e : plus.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("order_id").getAsString().equals(orderId)) {
                order.addProperty("status", "paid");
                JsonObject u = user(plus, order.get("uid").getAsString());
                long from = Math.max(u.get("et").getAsLong(), Instant.now().getEpochSecond());
                u.addProperty("et", from + order.get("day").getAsLong() * 86400);
                u.addProperty("vip_level", Math.max(u.get("vip_level").getAsInt(), order.get("vip_level").getAsInt()));
                u.addProperty("bought", true);
            }
        }
    }

    private static JsonObject user(JsonObject plus, String uid) {
        return plus.getAsJsonObject("users").getAsJsonObject(uid);
    }

    private static boolean member(JsonObject u) {
        return u.get("vip_level").getAsInt() > 0 && u.get("et").getAsLong() > Instant.now().getEpochSecond();
    }

    /** The tier's price for the user: its first-purchase price while they never bought PLUS. */
    private static int price(JsonObject tier, JsonObject u) {
        return tier.has("first_total") && !u.get("bought").getAsBoolean() ? tier.get("first_total").getAsInt() : tier.get("total").getAsInt();
    }

    private static JsonObject claimToday(JsonObject plus, String uid) {
        for (JsonElement e : plus.getAsJsonArray("claims")) {
            JsonObject c = e.getAsJsonObject();
            LocalDate day = Instant.ofEpochSecond(c.get("add_time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (c.get("uid").getAsString().equals(uid) && day.equals(LocalDate.now())) return c;
        }
        return null;
    }
}
