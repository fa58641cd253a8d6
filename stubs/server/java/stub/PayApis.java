package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

/**
 * The bank-card top-up apis: the user's cards (pay.json), orders with their SMS code, and the
 * payment, which as the billing stand-in answers unpaid. The data lives under "pay" of the
 * server's data; only a test may mark an order paid (status "paid").
 */
public class PayApis {

    public static void register(ApiServer s) throws IOException {
        JsonObject pay = ApiServer.load("pay.json");
        s.data().add("pay", pay);
        Random random = new Random();
        s.api("bank_card_list", form -> cards(pay, s.user(form)));
        s.api("union_pay_order", form -> {
            JsonObject user = s.user(form);
            double amount;
            try {
                amount = Double.parseDouble(form.getOrDefault("amount", ""));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                throw new ApiServer.Refused("no", "金额无效");
            }
            JsonObject card = card(pay, user, form.getOrDefault("account_number", ""));
            JsonObject order = new JsonObject();
            order.addProperty("order_id", "U" + System.nanoTime());
            order.addProperty("uid", user.get("uid").getAsInt());
            order.addProperty("amount", amount);
            order.addProperty("account_number", card.get("account_number").getAsString());
            order.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
            order.addProperty("status", "unpaid");
            pay.getAsJsonArray("orders").add(order);
            return Map.of("order_id", order.get("order_id").getAsString());
        });
        s.api("union_pay", form -> {
            JsonObject user = s.user(form);
            JsonObject order = null;
            for (JsonElement e : pay.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("order_id").getAsString().equals(form.get("order_id")) && o.get("uid").equals(user.get("uid"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new ApiServer.Refused("no", "订单不存在");
            }
            if (!order.get("code").getAsString().equals(form.getOrDefault("code", ""))) {
                throw new ApiServer.Refused("no", "验证码错误");
            }
            if (card(pay, user, order.get("account_number").getAsString()).get("card_type").getAsInt() == 2
                    && (form.getOrDefault("ccv2", "").length() != 3 || form.getOrDefault("expiry", "").length() != 4)) {
                throw new ApiServer.Refused("no", "信用卡安全码或有效期无效");
            }
            String status = order.get("status").getAsString();
            return Map.of("order_id", order.get("order_id").getAsString(), "status", status,
                    "msg", "paid".equals(status) ? "支付成功" : "订单未支付");
        });
    }

    private static JsonArray cards(JsonObject pay, JsonObject user) {
        JsonElement cards = pay.getAsJsonObject("cards").get(user.get("uid").getAsString());
        return cards == null ? new JsonArray() : cards.getAsJsonArray();
    }

    private static JsonObject card(JsonObject pay, JsonObject user, String accountNumber) throws ApiServer.Refused {
        for (JsonElement e : cards(pay, user)) {
            if (e.getAsJsonObject().get("account_number").getAsString().equals(accountNumber)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.Refused("no", "请选择已绑定的银行卡");
    }
}
