package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

/**
 * The Me page's apis, on me.json: the users' balances (added to the users), announcements, banners,
 * the coupon count, the monthly-card state, and redeeming codes (each code once; it grants its
 * rewards to the user and is recorded).
 */
final class MeApis {

    private MeApis() {
    }

    static void register(ApiServer s) throws IOException {
        JsonObject me = ApiServer.load("me.json");
        for (JsonElement e : s.data().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            JsonObject wallet = me.getAsJsonObject("wallets").getAsJsonObject(user.get("uid").getAsString());
            if (wallet != null) {
                for (Map.Entry<String, JsonElement> field : wallet.entrySet()) {
                    if (!user.has(field.getKey())) {
                        user.add(field.getKey(), field.getValue());
                    }
                }
            }
        }
        s.api("announcement_list", form -> me.get("announcements"));
        s.api("extends_info", form -> {
            JsonObject extend = new JsonObject();
            extend.add("user_banner_1", me.get("user_banner_1"));
            return extend;
        });
        s.api("coupon_count", form -> {
            JsonObject count = new JsonObject();
            count.addProperty("count_v", String.valueOf(num(s.user(form), "coupons")));
            return count;
        });
        s.api("user_vip", form -> {
            JsonObject vip = new JsonObject();
            vip.addProperty("is_vip_card", num(s.user(form), "is_vip_card"));
            return vip;
        });
        s.api("exchange_activate", form -> activate(me, s.user(form), form.getOrDefault("code", "")));
        s.api("exchange_list", form -> records(me, s.user(form)));
    }

    private static JsonArray activate(JsonObject me, JsonObject user, String code) throws ApiServer.Refused {
        JsonObject c = me.getAsJsonObject("codes").getAsJsonObject(code.toUpperCase());
        if (c == null) {
            throw new ApiServer.Refused("no", "激活码不存在");
        }
        if (c.has("used_by")) {
            throw new ApiServer.Refused("no", "激活码已被使用");
        }
        c.addProperty("used_by", user.get("uid").getAsInt());
        JsonArray items = c.getAsJsonArray("items");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int amount = item.has("amount") ? item.get("amount").getAsInt() : 1;
            switch (item.get("code_type").getAsString()) {
                case "vip" -> user.addProperty("vip_level", Math.max(1, num(user, "vip_level")));
                case "integral" -> user.addProperty("integral", num(user, "integral") + amount);
                case "coupon" -> user.addProperty("coupons", num(user, "coupons") + amount);
                case "ptb_coin" -> addMoney(user, "pingtaibi", amount);
                default -> addMoney(user, "benefits_coin", amount);
            }
            JsonObject record = new JsonObject();
            record.addProperty("code", code.toUpperCase());
            record.addProperty("desc", item.get("desc").getAsString());
            record.addProperty("time", System.currentTimeMillis());
            records(me, user).add(record);
        }
        return items;
    }

    /** The user's redeemed rewards, newest last. */
    private static JsonArray records(JsonObject me, JsonObject user) {
        JsonObject all = me.getAsJsonObject("exchanges");
        String uid = user.get("uid").getAsString();
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    private static int num(JsonObject user, String field) {
        return user.has(field) ? user.get(field).getAsInt() : 0;
    }

    private static void addMoney(JsonObject user, String field, int amount) {
        BigDecimal now = new BigDecimal(user.has(field) ? user.get(field).getAsString() : "0");
        user.addProperty(field, now.add(BigDecimal.valueOf(amount)).setScale(2).toPlainString());
    }
}
