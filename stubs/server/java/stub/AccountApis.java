package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

/**
 * The account page's apis: nickname and avatar changes of the signed-in user, the app's latest
 * version (account.json) and the agreement pages.
 */
public class AccountApis {

    public static void register(ApiServer s) throws IOException {
        JsonObject data = ApiServer.load("account.json");
        s.api("modify_nickname", form -> {
            JsonObject user = s.user(form);
            String nickname = form.getOrDefault("nickname", "").trim();
            if (nickname.isEmpty() || nickname.length() > 16) {
                throw new ApiServer.Refused("no", "昵称须为1到16个字");
            }
            user.addProperty("user_nickname", nickname);
            return Map.of("user_nickname", nickname);
        });
        s.api("upload_icon", form -> {
            JsonObject user = s.user(form);
            byte[] image;
            try {
                image = Base64.getDecoder().decode(form.getOrDefault("icon", ""));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            boolean png = image.length > 4 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            if (!jpeg && !png) {
                throw new ApiServer.Refused("no", "图片格式不支持");
            }
            String icon = "data:image/" + (jpeg ? "jpeg" : "png") + ";base64," + form.get("icon");
            user.addProperty("user_icon", icon);
            return Map.of("user_icon", icon);
        });
        s.api("app_version", form -> {
            JsonElement version = data.getAsJsonObject("version").get(form.getOrDefault("app_id", ""));
            if (version == null) {
                throw new ApiServer.Refused("no", "未知应用");
            }
            return version;
        });
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            s.page(page.getKey(), page.getValue().getAsString());
        }
    }
}
