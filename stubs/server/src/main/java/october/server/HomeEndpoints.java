// Part of the server replacement: the endpoints of home tab, areas, search, news and articles, boutique, shop.
package october.server;

import static october.server.Endpoints.errCode;
import static october.server.Endpoints.status;
import static october.server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // A scanned code that is not a name card: a link to a host on the safe list is to be opened in the app.
        s.route("qrcode_scan_jump", p -> {
            String code = p.getOrDefault("qrcode", "");
            String host = "";
            try {
                host = new java.net.URI(code).getHost();
            } catch (Exception e) {
                host = null;
            }
            boolean safe = host != null && code.matches("(?i)https?://.*") && st.list("scanSafeHosts").contains(new com.google.gson.JsonPrimitive(host));
            JsonObject d = new JsonObject();
            d.addProperty("issafe", safe);
            d.addProperty("url", safe ? code : "");
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The home tab: the links and every list of homeIndex, each list kept to the items of the city (or of every city).
        s.route("index_message_we", p -> {
            String city = p.getOrDefault("city", "");
            JsonObject d = new JsonObject();
            for (Map.Entry<String, JsonElement> e : st.object("homeIndex").entrySet()) {
                d.add(e.getKey(), e.getValue().isJsonArray() ? ofCity(e.getValue().getAsJsonArray(), city) : e.getValue());
            }
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The pop-up advert of a city: status false when the city has none.
        s.route("other_index_pop_ads", p -> {
            JsonArray ads = ofCity(st.list("popAds"), p.getOrDefault("city", "-"));
            JsonObject a = status(ads.size() > 0, ads.size() > 0 ? "" : "暂无广告");
            if (ads.size() > 0) {
                a.add("data", ads.get(0));
            }
            return a;
        });
        // News, newest first, 10 a page: of a category (category or categoryid); a request that names no
        // category but a volunteer (my articles) lists that volunteer's own.
        s.route("benefit_news_list", p -> {
            String cat = p.containsKey("categoryid") ? p.get("categoryid") : p.getOrDefault("category", "");
            boolean mine = !p.containsKey("categoryid") && !p.containsKey("category") && !p.getOrDefault("zyzid", "").isEmpty();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("news")) {
                JsonObject n = e.getAsJsonObject();
                if (mine ? p.get("zyzid").equals(str(n, "zyzid")) : cat.isEmpty() || cat.equals(str(n, "categoryid"))) {
                    found.add(n);
                }
            }
            found.sort(Comparator.comparingLong(n -> -Long.parseLong(str(n, "create_time"))));
            JsonArray data = new JsonArray();
            for (JsonObject n : page(found, p)) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "title", "author", "visits", "tags", "tags_color", "thumb"}) {
                    o.addProperty(f, str(n, f));
                }
                data.add(o);
            }
            JsonObject a = status(true, "");
            a.add("data", data);
            return a;
        });
        // One news item: counts the visit; its page, share and whether the volunteer follows / liked it.
        s.route("benefit_news_detail", p -> {
            JsonObject n = st.find("news", "id", p.getOrDefault("id", ""));
            if (n == null) {
                return status(false, "文章不存在");
            }
            n.addProperty("visits", String.valueOf(Integer.parseInt(str(n, "visits")) + 1));
            String zyzid = p.getOrDefault("zyzid", ""), id = str(n, "id");
            JsonObject d = new JsonObject();
            d.addProperty("title", str(n, "title"));
            d.addProperty("linkurl", "{base}article/detail-content?id=" + id);
            d.addProperty("is_follow", has(st.list("follows"), zyzid, id) ? 1 : 0);
            d.addProperty("is_click", has(st.list("clicks"), zyzid, id) ? 1 : 0);
            d.add("app_share", share(n));
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // An article for the in-app browser: its page, whether it needs a login (link_url_islogin 1), its share.
        s.route("article_detail", p -> {
            JsonObject n = st.find("news", "id", p.getOrDefault("id", ""));
            if (n == null) {
                return status(false, "文章不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("title", str(n, "title"));
            d.addProperty("url", "{base}article/detail-content?id=" + str(n, "id"));
            d.addProperty("is_mobile_fullscreen", "0");
            d.addProperty("link_url_islogin", str(n, "link_url_islogin").equals("1") ? 1 : 0);
            d.add("app_share", share(n));
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // A boutique (good) activity: its page, with the likes (zyz_click, type good_activity) counted.
        s.route("activity_good_detail", p -> {
            JsonObject b = st.find("boutiques", "id", p.getOrDefault("id", ""));
            if (b == null) {
                return status(false, "精品活动不存在");
            }
            String id = str(b, "id"), zyzid = p.getOrDefault("zyzid", "");
            int total = 0;
            boolean mine = false;
            for (JsonElement e : st.list("clicks")) {
                JsonObject c = e.getAsJsonObject();
                if ("good_activity".equals(str(c, "type")) && id.equals(str(c, "type_id"))) {
                    total++;
                    mine |= !zyzid.isEmpty() && zyzid.equals(str(c, "zyzid"));
                }
            }
            JsonObject d = b.deepCopy();
            d.addProperty("is_click", mine ? "1" : "0");
            d.addProperty("click_total", String.valueOf(total));
            d.addProperty("content_url", "{base}web/boutique?id=" + id);
            JsonObject share = new JsonObject();
            share.addProperty("title", str(b, "name"));
            share.addProperty("describe", str(b, "intro"));
            share.addProperty("thumb", str(b, "thumb"));
            share.addProperty("linkurl", "{base}web/boutique?id=" + id);
            d.add("app_share", share);
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // A boutique's content page: its intro, its items (time, place) and its tags.
        s.route("web/boutique", p -> {
            JsonObject b = st.find("boutiques", "id", p.getOrDefault("id", ""));
            if (b == null) {
                return PersonalEndpoints.page("精品活动", "<p>精品活动不存在</p>");
            }
            StringBuilder h = new StringBuilder("<p id=\"intro\">" + PersonalEndpoints.esc(str(b, "intro")) + "</p><ul>");
            for (JsonElement e : b.getAsJsonArray("base_intro")) {
                h.append("<li>").append(PersonalEndpoints.esc(str(e.getAsJsonObject(), "id"))).append("：")
                        .append(PersonalEndpoints.esc(str(e.getAsJsonObject(), "content"))).append("</li>");
            }
            return PersonalEndpoints.page(str(b, "name"), h.append("</ul><p>").append(PersonalEndpoints.esc(str(b, "tags"))).append("</p>").toString());
        });
        // The boutique activities of a city (or of every city), newest first, a page at a time.
        s.route("activity_good_list", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : ofCity(st.list("boutiques"), p.getOrDefault("city", ""))) {
                found.add(e.getAsJsonObject());
            }
            found.sort(Comparator.comparingLong(b -> -Long.parseLong(str(b, "create_time"))));
            JsonArray data = new JsonArray();
            for (JsonObject b : page(found, p)) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "name", "thumb", "intro", "url", "url_islogin"}) {
                    o.addProperty(f, str(b, f));
                }
                JsonObject param = new JsonObject();
                param.addProperty("id", str(b, "id"));
                o.add("url_param", param);
                data.add(o);
            }
            JsonObject a = status(true, "");
            a.addProperty("totoalcount", found.size());
            a.add("data", data);
            return a;
        });
        // The shop's login: a shop token and cookie for a known volunteer (kept in youzanTokens), else "0001".
        s.route("youzan_login", p -> {
            String zyzid = p.getOrDefault("zyzid", "");
            if (zyzid.isEmpty() || st.find("users", "zyzid", zyzid) == null) {
                return errCode("0001", "请先登录");
            }
            JsonObject d = new JsonObject();
            d.addProperty("access_token", "yz-" + zyzid + "-" + st.newId());
            d.addProperty("cookie_key", "open_cookie_october");
            d.addProperty("cookie_value", "yzc-" + zyzid);
            st.object("youzanTokens").add(zyzid, d);
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The shop's page (the home tab's points mall cell): the goods with their points and stock.
        s.route("web/shop", p -> {
            StringBuilder b = new StringBuilder("<ul id=\"goods\">");
            for (JsonElement e : st.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                b.append("<li>").append(PersonalEndpoints.esc(str(g, "name"))).append("：").append(str(g, "points")).append("益币，剩余")
                        .append(str(g, "amount")).append("</li>");
            }
            return PersonalEndpoints.page("积分商城", b.append("</ul>").toString());
        });
        // The pages of the home data's links (help centre, about, the register screens' agreements, a special area, a business): seeded pages.
        for (String k : new String[]{"zyz-help", "app-introduce", "reg-introduce", "stealth-introduce", "special-elder", "business"}) {
            s.route("web/" + k, p -> {
                JsonObject pg = st.object("pages").getAsJsonObject(k);
                return PersonalEndpoints.page(str(pg, "title"), str(pg, "content"));
            });
        }
        // The page of a news item (help and agreement pages are news items too).
        s.route("article/detail-content", p -> {
            JsonObject n = st.find("news", "id", p.getOrDefault("id", ""));
            return n == null ? "<html><body>文章不存在</body></html>"
                    : "<html><head><title>" + str(n, "title") + "</title></head><body><h1>" + str(n, "title") + "</h1>" + str(n, "content") + "</body></html>";
        });
    }

    private static JsonObject share(JsonObject n) {
        JsonObject share = new JsonObject();
        share.addProperty("title", str(n, "title"));
        share.addProperty("describe", str(n, "author"));
        share.addProperty("thumb", str(n, "thumb"));
        share.addProperty("linkurl", "{base}article/detail-content?id=" + str(n, "id"));
        return share;
    }

    /** Whether list holds an entry of the volunteer for the benefit_news item id (follows, clicks). */
    private static boolean has(JsonArray list, String zyzid, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (!zyzid.isEmpty() && zyzid.equals(str(o, "zyzid")) && "benefit_news".equals(str(o, "type")) && id.equals(str(o, "type_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The page asked for (page from 1, pagesize default 10) of the list. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pagesize"), 10)), from = (Math.max(1, num(p.get("page"), 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** The items of list for the city: those without a city and those of that city. */
    static JsonArray ofCity(JsonArray list, String city) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            String c = str(e.getAsJsonObject(), "city");
            if (c.isEmpty() || c.equals(city)) {
                a.add(e);
            }
        }
        return a;
    }
}
