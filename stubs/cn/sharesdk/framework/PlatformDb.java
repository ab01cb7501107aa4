package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareSDK sign-in service: the signed-in user's data of one platform.
 */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getToken() {
        return get("token");
    }

    public String getTokenSecret() {
        return get("secret");
    }

    public long getExpiresTime() {
        String v = get("expiresTime");
        return v == null ? 0 : Long.parseLong(v);
    }

    public String getUserGender() {
        return get("gender");
    }
}
