// Part of the server replacement: the start-up and common endpoints, by path, answered from the store.
package october.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/**
 * Registers handlers that answer the app's start-up and common endpoints with JSON built from the
 * store: app version, launch ads, area and city lists, dictionaries, weather, token and face
 * checks, push binding and upload tokens. It also answers the form upload by checking the sent
 * token against the key it was handed out for.
 */
final class Endpoints {

    private Endpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // comm_appversion: "0000" when the app's version is the newest, else "0001" with the download.
        s.route("comm_appversion", p -> {
            JsonObject v = st.object("appVersion");
            boolean newest = compareVersions(p.getOrDefault("version", "0"), str(v, "version")) >= 0;
            JsonObject a = errCode(newest ? "0000" : "0001", newest ? "" : str(v, "message"));
            if (!newest) {
                a.addProperty("url", str(v, "url"));
                a.addProperty("is_update", str(v, "is_update"));
            }
            return a;
        });
        // other_android_app_version: status true with the file when a newer version exists.
        s.route("other_android_app_version", p -> {
            JsonObject v = st.object("appVersion");
            boolean newer = compareVersions(str(v, "version"), p.getOrDefault("version", "0")) > 0;
            JsonObject a = status(newer, newer ? str(v, "message") : "已是最新版本");
            if (newer) {
                a.addProperty("version_file", str(v, "url"));
            }
            return a;
        });
        // Launch ad: the ad of the app's city, else the one for every city ("").
        s.route("other_guide_page_new", p -> {
            JsonObject g = st.object("guide");
            JsonObject ad = guideAd(st, p.getOrDefault("app_city", ""));
            JsonObject a = status(ad != null, ad != null ? "" : "暂无广告");
            a.addProperty("city_advert_time", str(g, "city_advert_time"));
            a.addProperty("city_advert_source", str(g, "city_advert_source"));
            a.add("data", ad);
            return a;
        });
        s.route("other_guide_page", p -> {
            JsonObject ad = guideAd(st, "");
            JsonObject a = status(ad != null, ad != null ? "" : "暂无数据");
            a.addProperty("totoalcount", ad != null ? 1 : 0);
            a.add("data", ad);
            return a;
        });
        // Area lists: status false when the app's cached version is already the store's.
        s.route("other_area", p -> areaAnswer(st, p, true));
        s.route("other/area-mobile", p -> areaAnswer(st, p, false));
        s.route("other_hot_area", p -> {
            JsonObject a = versioned(st, p);
            if (a.get("status").getAsBoolean()) {
                a.add("area", hotCities(st, null));
            }
            return a;
        });
        s.route("other_nation", p -> {
            JsonObject a = versioned(st, p);
            if (a.get("status").getAsBoolean()) {
                a.add("data", st.list("nations"));
            }
            return a;
        });
        // The city picker: a "推荐" tab with the hot cities, then each province's hot and all cities.
        s.route("china_hot_area", p -> {
            JsonArray data = new JsonArray();
            data.add(pickerTab("推荐", "推荐", hotCities(st, null), new JsonArray()));
            for (JsonElement e : st.list("areas")) {
                JsonObject pr = e.getAsJsonObject();
                JsonArray all = new JsonArray();
                for (JsonElement c : pr.getAsJsonArray("city")) {
                    all.add(city(c.getAsJsonObject(), false));
                }
                data.add(pickerTab(str(pr, "name"), str(pr, "shortname"), hotCities(st, str(pr, "id")), all));
            }
            JsonObject a = errCode("0000", "");
            a.add("data", data);
            return a;
        });
        // The located city's id by its name (or by its county's name).
        s.route("other_get_cityid", p -> {
            JsonObject[] pc = findCity(st, "name", p.getOrDefault("city_name", ""));
            if (pc == null) {
                pc = findCounty(st, p.getOrDefault("county_name", ""));
            }
            JsonObject a = status(pc != null, pc != null ? "" : "未找到该城市");
            if (pc != null) {
                a.addProperty("city_id", str(pc[1], "id"));
                a.addProperty("city_name", str(pc[1], "name"));
            }
            return a;
        });
        // The province/city a chosen city stands for: a province-level entry ("1") ties the province only.
        s.route("relative_area_data", p -> {
            JsonObject[] pc = findCity(st, "id", p.getOrDefault("city", ""));
            if (pc == null) {
                return status(false, "未找到该地区");
            }
            JsonObject d = new JsonObject();
            d.addProperty("relation_province", str(pc[0], "id"));
            d.addProperty("relation_city", "1".equals(str(pc[1], "relation_arealevel")) ? "" : str(pc[1], "id"));
            d.addProperty("relation_county", "");
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // Dictionaries: by typecode (basicData) or by val (dict); get_basic_data answers the bare list.
        s.route("other_basic_data", p -> dictAnswer(st.object("basicData"), p.get("typecode")));
        s.route("other_dict", p -> dictAnswer(st.object("dict"), p.get("val")));
        s.route("get_basic_data", p -> {
            JsonObject m = st.object("basicData");
            String code = p.getOrDefault("typecode", "");
            return m.has(code) ? m.get(code) : new JsonArray();
        });
        s.route("get_basic_static_value", p -> {
            JsonObject m = st.object("staticValues");
            String code = p.getOrDefault("code", "");
            if (!m.has(code)) {
                return errCode("0001", "没有该配置项");
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("code", code);
            a.addProperty("value", str(m, code));
            return a;
        });
        s.route("comm_getweather", p -> {
            JsonObject m = st.object("weather");
            String city = p.getOrDefault("cityname", "");
            if (!m.has(city)) {
                return errCode("0001", "暂无该城市天气");
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("temperature", str(m.getAsJsonObject(city), "temperature"));
            a.addProperty("weather", str(m.getAsJsonObject(city), "weather"));
            return a;
        });
        // The token must be one handed out at login (tokens: token -> zyzid), of a stored user,
        // and of the user the app says it is (app_zyzid) when it says one.
        s.route("login_token_validate", p -> {
            String token = p.getOrDefault("token", "");
            JsonObject tokens = st.object("tokens");
            String zyzid = tokens.has(token) ? str(tokens, token) : null;
            String app = p.getOrDefault("app_zyzid", "");
            boolean ok = !token.isEmpty() && zyzid != null && st.find("users", "zyzid", zyzid) != null
                    && (app.isEmpty() || app.equals(zyzid));
            return ok ? errCode("0000", "") : errCode("0001", "登录已失效，请重新登录");
        });
        // Face check of a user: users[].face {status, authStatus, lastAuthTime}; -1 when never done.
        s.route("face_status", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("userid", ""));
            JsonObject f = u != null && u.has("face") ? u.getAsJsonObject("face") : new JsonObject();
            JsonObject a = errCode("0000", "");
            a.addProperty("status", f.has("status") ? f.get("status").getAsInt() : -1);
            a.addProperty("authStatus", f.has("authStatus") ? f.get("authStatus").getAsInt() : -1);
            a.addProperty("lastAuthTime", f.has("lastAuthTime") ? f.get("lastAuthTime").getAsLong() : 0);
            return a;
        });
        // Push binding: pushClients zyzid -> clientid.
        s.route("getui_bind_client", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), cid = p.getOrDefault("clientid", "");
            if (zyzid.isEmpty() || cid.isEmpty()) {
                return status(false, "参数不完整");
            }
            st.object("pushClients").addProperty(zyzid, cid);
            return status(true, "绑定成功");
        });
        // A Qiniu upload token for a new key; uploadTokens token -> key lets the upload check it.
        s.route("comm_upload_getToken", p -> {
            String key = "october-" + st.newId() + "-" + System.currentTimeMillis() + "." + p.getOrDefault("fileType", "jpg");
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "october:" + key);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            Base64.Encoder b64 = Base64.getUrlEncoder();
            // Qiniu signs a token with HMAC-SHA1 of the encoded put policy under a secret key and
            // puts the access key first. This stub instead signs with an unkeyed SHA-1 of the file
            // key and puts the fixed prefix "october" first.
            String sign = b64.encodeToString(MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8)));
            String token = "october:" + sign + ":" + b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            st.object("uploadTokens").addProperty(token, key);
            JsonObject a = errCode("0000", "");
            a.addProperty("key", key);
            a.addProperty("token", token);
            return a;
        });
    }

    /** The Qiniu form upload: kept under its key (served at files/KEY) when the token was handed out for it. */
    static JsonObject upload(Server s, Map<String, String> p) {
        JsonObject a = new JsonObject();
        String key = p.get("key"), token = p.get("token");
        JsonObject tokens = s.store.object("uploadTokens");
        byte[] f = key == null ? null : s.files.get(key);
        // Qiniu rejects a token whose put policy deadline has passed. This check only matches the
        // token to its key, so the deadline set when the token was handed out is never enforced
        // here.
        if (f == null || token == null || !tokens.has(token) || !key.equals(str(tokens, token))) {
            if (key != null) {
                s.files.remove(key);
            }
            a.addProperty("error", f == null ? "file is empty" : "invalid upload token");
            return a;
        }
        a.addProperty("key", key);
        // Qiniu answers with its own etag content hash of the file. This stub gives the hex of
        // Java's Arrays.hashCode of the bytes, so the value differs from what Qiniu would return
        // for the same file.
        a.addProperty("hash", Integer.toHexString(Arrays.hashCode(f)));
        return a;
    }

    private static JsonObject guideAd(Store st, String city) {
        JsonObject any = null;
        for (JsonElement e : st.object("guide").getAsJsonArray("ads")) {
            String c = str(e.getAsJsonObject(), "city");
            if (c.equals(city) && !city.isEmpty()) {
                return e.getAsJsonObject();
            }
            if (c.isEmpty() && any == null) {
                any = e.getAsJsonObject();
            }
        }
        return any;
    }

    /** status true with the store's areaVersion, or status false when the app sent that version or a later one. */
    private static JsonObject versioned(Store st, Map<String, String> p) {
        int v = st.data.get("areaVersion").getAsInt(), sent;
        try {
            sent = Integer.parseInt(p.getOrDefault("version", "0"));
        } catch (NumberFormatException e) {
            sent = 0;
        }
        JsonObject a = status(sent < v, sent < v ? "" : "已是最新数据");
        a.addProperty("version", v);
        return a;
    }

    /** Provinces with their cities; each city's counties as "sub" (Area) and, with county, as "county" (Area2). */
    private static JsonObject areaAnswer(Store st, Map<String, String> p, boolean county) {
        JsonObject a = versioned(st, p);
        if (!a.get("status").getAsBoolean()) {
            return a;
        }
        JsonArray area = new JsonArray();
        for (JsonElement e : st.list("areas")) {
            JsonObject pr = e.getAsJsonObject(), o = level(pr);
            JsonArray cities = new JsonArray();
            for (JsonElement c : pr.getAsJsonArray("city")) {
                cities.add(city(c.getAsJsonObject(), county));
            }
            o.add("city", cities);
            area.add(o);
        }
        a.add("area", area);
        return a;
    }

    private static JsonObject level(JsonObject o) {
        JsonObject c = new JsonObject();
        c.addProperty("id", str(o, "id"));
        c.addProperty("name", str(o, "name"));
        c.addProperty("relation_arealevel", str(o, "relation_arealevel"));
        return c;
    }

    private static JsonObject city(JsonObject c, boolean county) {
        JsonObject o = level(c);
        JsonArray subs = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("county")) {
            subs.add(level(e.getAsJsonObject()));
        }
        o.add("sub", subs);
        if (county) {
            o.add("county", subs);
        }
        return o;
    }

    /** The hot cities (hotAreas: city ids), of one province when provinceId is given. */
    private static JsonArray hotCities(Store st, String provinceId) {
        JsonArray a = new JsonArray();
        for (JsonElement id : st.list("hotAreas")) {
            JsonObject[] pc = findCity(st, "id", id.getAsString());
            if (pc != null && (provinceId == null || provinceId.equals(str(pc[0], "id")))) {
                a.add(city(pc[1], false));
            }
        }
        return a;
    }

    private static JsonObject pickerTab(String name, String shortname, JsonArray hot, JsonArray all) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("shortname", shortname);
        t.addProperty("hotAreaLabel", "热门城市");
        t.addProperty("allAreaLabel", "全部城市");
        t.add("hotArea", hot);
        t.add("allArea", all);
        return t;
    }

    /** {province, city} of the first city whose field equals value, or null. */
    private static JsonObject[] findCity(Store st, String field, String value) {
        for (JsonElement e : st.list("areas")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("city")) {
                if (str(c.getAsJsonObject(), field).equals(value) && !value.isEmpty()) {
                    return new JsonObject[]{e.getAsJsonObject(), c.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static JsonObject[] findCounty(Store st, String name) {
        for (JsonElement e : st.list("areas")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("city")) {
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("county")) {
                    if (str(k.getAsJsonObject(), "name").equals(name) && !name.isEmpty()) {
                        return new JsonObject[]{e.getAsJsonObject(), c.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject dictAnswer(JsonObject dicts, String code) {
        boolean found = code != null && dicts.has(code);
        JsonObject a = status(found, found ? "" : "没有该类数据");
        a.add("data", found ? dicts.get(code) : new JsonArray());
        return a;
    }

    /** A string field of o, "" when absent or null. */
    static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    static JsonObject errCode(String code, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("errCode", code);
        a.addProperty("message", message);
        return a;
    }

    static JsonObject status(Object status, String message) {
        JsonObject a = new JsonObject();
        if (status instanceof Boolean) {
            a.addProperty("status", (Boolean) status);
        } else {
            a.addProperty("status", (Number) status);
        }
        a.addProperty("message", message);
        return a;
    }

    /** Compares dotted versions numerically ("3.10" > "3.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? part(x[i]) : 0, n = i < y.length ? part(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    private static int part(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
