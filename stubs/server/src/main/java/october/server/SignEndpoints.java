// Part of the server replacement: the endpoints of card activities: sign in and out, hours, map.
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

final class SignEndpoints {

    private SignEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // The user's open sign-in (code 1 with it), none (code 0), or not logged in (code 2).
        s.route("card_activity_is_sign", p -> {
            String zyzid = p.getOrDefault("zyzid", "");
            if (st.find("users", "zyzid", zyzid) == null) {
                JsonObject a = status(false, "请先登录");
                a.addProperty("code", 2);
                return a;
            }
            JsonObject open = openSign(st, zyzid, null);
            JsonObject a = status(true, "");
            a.addProperty("code", open == null ? 0 : 1);
            if (open != null) {
                JsonObject d = new JsonObject();
                d.addProperty("id", str(open, "signid"));
                d.addProperty("card_activityid", str(open, "card_activityid"));
                d.addProperty("card_activityname", str(open, "card_activityname"));
                d.addProperty("sign_time", open.get("sign_time").getAsLong());
                a.add("data", d);
            }
            return a;
        });
        // A card activity by id or by its 6-character code, with the user's sign state:
        // sign_status 2 while signed in, else 1; is_signup 1 while it is open and not past its end.
        s.route("card_activity_detail", p -> {
            JsonObject ca = cardActivity(st, p);
            if (ca == null) {
                return status(false, "活动编码不存在");
            }
            JsonObject a = status(true, "");
            a.add("data", detail(st, ca, p.getOrDefault("zyzid", "")));
            return a;
        });
        // Sign in (sign_type 1) or out (2): open, in the time window, inside a position's range;
        // sign-out on the phone that signed in, the hours from the times.
        s.route("card_activity_sign", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), type = p.getOrDefault("sign_type", "");
            JsonObject ca = st.find("cardActivities", "card_activityid", p.getOrDefault("card_activityid", ""));
            if (st.find("users", "zyzid", zyzid) == null) {
                return status(false, "请先登录");
            }
            if (ca == null) {
                return status(false, "活动不存在");
            }
            long now = now();
            if (ca.get("status").getAsInt() != 2 || now < ca.get("start_time").getAsLong() || now > ca.get("finish_time_end").getAsLong()) {
                return status(false, "活动已结束或暂未开始");
            }
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng"));
            if (!inRange(ca, lat, lng)) {
                return status(false, "1".equals(type) ? "不在活动签到范围内" : "不在活动签退范围内");
            }
            JsonObject open = openSign(st, zyzid, null);
            if ("1".equals(type)) {
                if (open != null) {
                    return status(false, "您已在活动“" + str(open, "card_activityname") + "”签到，请先签退");
                }
                JsonObject r = new JsonObject();
                r.addProperty("signid", "sg" + st.newId());
                r.addProperty("zyzid", zyzid);
                r.addProperty("card_activityid", str(ca, "card_activityid"));
                r.addProperty("card_activityname", str(ca, "title"));
                r.addProperty("sign_time", now);
                r.addProperty("mobile_unique", p.getOrDefault("mobile_unique", ""));
                r.addProperty("sign_lat", lat);
                r.addProperty("sign_lng", lng);
                r.addProperty("status", 1);
                st.list("cardSigns").add(r);
                return signAnswer(r, "签到成功");
            }
            if (!"2".equals(type)) {
                return status(false, "签到类型有误");
            }
            if (open == null || !str(open, "card_activityid").equals(str(ca, "card_activityid"))) {
                return status(false, "您未在该活动签到");
            }
            if (!str(open, "mobile_unique").equals(p.getOrDefault("mobile_unique", ""))) {
                return status(false, "请在签到的手机上签退该活动");
            }
            close(open, now, 2, lat, lng);
            st.list("hourRecords").add(hourRecord(st, open, ca));
            return signAnswer(open, "签退成功");
        });
        // Ends the user's open sign-in of the activity without hours (type 1 by the user, 2 closed or out of time).
        s.route("card_activity_force_signout", p -> {
            JsonObject open = openSign(st, p.getOrDefault("zyzid", ""), p.getOrDefault("card_activityid", ""));
            if (open == null) {
                return status(false, "您未在该活动签到");
            }
            close(open, now(), 3, num(p.get("earth_lat")), num(p.get("earth_lng")));
            open.addProperty("hours", "0");
            open.addProperty("points", 0);
            open.addProperty("force_type", p.getOrDefault("type", ""));
            return status(true, "已强制签退");
        });
        // The hours a sign-out now would record for the volunteer's open sign-in (of activityid when given).
        s.route("activity_getExpectedHours", p -> {
            String id = p.getOrDefault("activityid", "");
            JsonObject open = openSign(st, p.getOrDefault("volunteerid", ""), id.isEmpty() ? null : id);
            if (open == null) {
                return errCode("0001", "您未签到该活动");
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("hours", hours(open.get("sign_time").getAsLong(), now()));
            return a;
        });
        // The special tips shown on the sign screen.
        s.route("sign_abord", p -> {
            JsonObject a = errCode("0000", "");
            a.add("data", st.object("signTips"));
            return a;
        });
        // Positions reported while signed in (LocationService), kept while the sign-in is open.
        s.route("card_activity_refresh", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), id = p.getOrDefault("card_activityid", "");
            if (openSign(st, zyzid, id) == null) {
                return status(false, "您未在该活动签到");
            }
            JsonObject l = new JsonObject();
            l.addProperty("zyzid", zyzid);
            l.addProperty("card_activityid", id);
            l.addProperty("lat", p.getOrDefault("lat", ""));
            l.addProperty("lng", p.getOrDefault("lng", ""));
            l.addProperty("time", now());
            st.list("cardLocations").add(l);
            return status(true, "");
        });
        // The open card activities of the area and service type, nearest first (ordertype 2: newest first), paged by rows.
        s.route("card_activity_list_new", p -> {
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("cardActivities")) {
                JsonObject ca = e.getAsJsonObject();
                if (open(ca) && inArea(ca, p) && ofCategory(st, ca, p.getOrDefault("category", ""))) {
                    found.add(ca);
                }
            }
            if ("2".equals(p.get("ordertype"))) {
                found.sort(Comparator.comparingLong((JsonObject ca) -> ca.get("start_time").getAsLong()).reversed());
            } else {
                found.sort(Comparator.comparingDouble((JsonObject ca) -> nearest(ca, lat, lng)));
            }
            JsonArray data = new JsonArray();
            for (JsonObject ca : ShowEndpoints.page(found, p)) {
                data.add(mapItem(st, ca, lat, lng));
            }
            JsonObject a = status(data.size() > 0, data.size() > 0 ? "" : "暂无签到活动");
            a.add("data", data);
            a.add("ordertype", st.list("cardOrdertypes"));
            a.add("category", st.list("activityCategories"));
            return a;
        });
        // Map markers within range metres of (earth_lat, earth_lng): open card activities (their points, with distances),
        // recruiting activities (status 2) and confirmed organisations.
        s.route("map_sign_list", p -> {
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng")), range = num(p.getOrDefault("range", "5000"));
            JsonArray data = new JsonArray();
            for (JsonElement e : st.list("cardActivities")) {
                JsonObject ca = e.getAsJsonObject();
                if (open(ca) && nearest(ca, lat, lng) <= range && ofCategory(st, ca, p.getOrDefault("category", ""))) {
                    data.add(mapItem(st, ca, lat, lng));
                }
            }
            return errData(data);
        });
        s.route("map_recruit_list", p -> {
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng")), range = num(p.getOrDefault("range", "5000"));
            String category = p.getOrDefault("category", ""), state = p.getOrDefault("status", "");
            JsonArray data = new JsonArray();
            for (JsonElement e : st.list("activities")) {
                JsonObject ac = e.getAsJsonObject();
                double alat = num(str(ac, "ycoordinate")), alng = num(str(ac, "xcoordinate"));
                if (distance(alat, alng, lat, lng) > range || (!state.isEmpty() && !state.equals(str(ac, "status")))
                        || (!category.isEmpty() && !category.equals(str(ac, "categoryid")) && !category.equals(categoryValue(st, str(ac, "categoryid"))))) {
                    continue;
                }
                int people = 0;
                for (JsonElement su : st.list("activitySignups")) {
                    people += str(su.getAsJsonObject(), "activityid").equals(str(ac, "id")) ? 1 : 0;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", str(ac, "id"));
                o.addProperty("title", str(ac, "title"));
                o.addProperty("thumb", str(ac, "thumb"));
                o.addProperty("earth_lat", str(ac, "ycoordinate"));
                o.addProperty("earth_lng", str(ac, "xcoordinate"));
                o.addProperty("signup_people", String.valueOf(people));
                o.addProperty("recruit_people", str(ac, "recruit_people"));
                data.add(o);
            }
            return errData(data);
        });
        s.route("map_org_list", p -> {
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng")), range = num(p.getOrDefault("range", "5000"));
            JsonArray data = new JsonArray();
            for (JsonElement e : st.list("departments")) {
                JsonObject d = e.getAsJsonObject();
                double dist = distance(num(str(d, "earth_lat")), num(str(d, "earth_lng")), lat, lng);
                if (dist > range || ("1".equals(p.get("isConfirm")) && !"1".equals(str(d, "isConfirm")))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(d, "departmentid"));
                o.addProperty("name", str(d, "title"));
                o.addProperty("headImageUrl", str(d, "avatar"));
                o.addProperty("earth_lat", str(d, "earth_lat"));
                o.addProperty("earth_lng", str(d, "earth_lng"));
                o.addProperty("isConfirm", str(d, "isConfirm"));
                o.addProperty("distance", String.valueOf(Math.round(dist)));
                data.add(o);
            }
            return errData(data);
        });
        // A card activity's page: its points with distances, likes (clicks of type card), shows (shows of type_id), follow.
        s.route("card_activity_detail2", p -> {
            JsonObject ca = cardActivity(st, p);
            if (ca == null) {
                return status(false, "活动不存在");
            }
            String zyzid = p.getOrDefault("zyzid", ""), id = str(ca, "card_activityid");
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng"));
            JsonObject d = detail(st, ca, zyzid);
            JsonArray points = new JsonArray();
            for (JsonElement e : ca.getAsJsonArray("position")) {
                JsonObject pos = e.getAsJsonObject().deepCopy();
                double dist = distance(num(str(pos, "earth_lat")), num(str(pos, "earth_lng")), lat, lng);
                pos.addProperty("distance", String.valueOf(Math.round(dist)));
                pos.addProperty("convertDistance", dist < 1000 ? Math.round(dist) + "m" : Math.round(dist / 100) / 10.0 + "km");
                points.add(pos);
            }
            d.add("position", points);
            d.addProperty("range", str(ca.getAsJsonArray("position").get(0).getAsJsonObject(), "range"));
            JsonObject dept = st.find("departments", "departmentid", str(ca, "department_id"));
            d.addProperty("deptIsConfirm", str(dept, "isConfirm"));
            JsonArray clicks = new JsonArray();
            boolean clicked = false;
            for (JsonElement e : st.list("clicks")) {
                JsonObject c = e.getAsJsonObject();
                if ("card".equals(str(c, "type")) && id.equals(str(c, "type_id"))) {
                    clicks.add(withAuthor(st, c.deepCopy(), str(c, "zyzid")));
                    clicked |= zyzid.equals(str(c, "zyzid"));
                }
            }
            d.addProperty("click_total", String.valueOf(clicks.size()));
            d.addProperty("is_click", clicked ? "1" : "0");
            d.add("click_list", clicks);
            JsonArray shows = new JsonArray();
            for (JsonElement e : st.list("shows")) {
                JsonObject w = e.getAsJsonObject();
                if (id.equals(str(w, "type_id"))) {
                    JsonObject o = withAuthor(st, new JsonObject(), str(w, "zyzid"));
                    for (String f : new String[]{"topicid", "card_name", "content", "create_time"}) {
                        o.addProperty(f, str(w, f));
                    }
                    o.add("attach", w.has("attach") ? w.get("attach") : new JsonArray());
                    o.add("small_attach", w.has("small_attach") ? w.get("small_attach") : new JsonArray());
                    shows.add(o);
                }
            }
            d.addProperty("weibo_total", String.valueOf(shows.size()));
            d.add("weibo_list", shows);
            boolean followed = false;
            for (JsonElement e : st.list("follows")) {
                JsonObject f = e.getAsJsonObject();
                followed |= zyzid.equals(str(f, "zyzid")) && "card_activity".equals(str(f, "type")) && id.equals(str(f, "type_id"));
            }
            d.addProperty("is_follow", followed ? 1 : 0);
            boolean signedOut = false;
            for (JsonElement e : st.list("cardSigns")) {
                JsonObject r = e.getAsJsonObject();
                signedOut |= zyzid.equals(str(r, "zyzid")) && id.equals(str(r, "card_activityid")) && r.get("status").getAsInt() == 2;
            }
            d.addProperty("is_card_show", signedOut ? "1" : "0");
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // The card activities the volunteer signed in to, latest sign-in first, each once.
        s.route("activity_myList", p -> {
            JsonArray data = new JsonArray();
            for (JsonObject ca : ShowEndpoints.page(signedActivities(st, p.getOrDefault("zyzid", "")), p)) {
                JsonObject o = new JsonObject();
                o.addProperty("card_activityid", str(ca, "card_activityid"));
                o.addProperty("title", str(ca, "title"));
                data.add(o);
            }
            return errData(data);
        });
        s.route("card_activity_list", p -> {
            String zyzid = p.getOrDefault("zyzid", "");
            List<JsonObject> all = signedActivities(st, zyzid);
            JsonArray data = new JsonArray();
            for (JsonObject ca : ShowEndpoints.page(all, p)) {
                data.add(detail(st, ca, zyzid));
            }
            JsonObject a = status(data.size() > 0, data.size() > 0 ? "" : "暂未签到任何活动");
            a.addProperty("totoalcount", all.size());
            a.addProperty("help_url", "");
            a.add("data", data);
            return a;
        });
        // The sign-out result's picture (type=sign on screen, type=share for sharing) of an ended sign-in.
        s.route("sign_out_result", p -> {
            JsonObject r = st.find("cardSigns", "signid", p.getOrDefault("signid", ""));
            if (r == null || r.get("status").getAsInt() == 1) {
                return status(false, "签到记录不存在");
            }
            return resultPng(r);
        });
        // Articles of a column (cid), e.g. the banners under the sign-out result (cid 60); both answer styles.
        s.route("article_list", p -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : st.list("articles")) {
                if (str(e.getAsJsonObject(), "cid").equals(p.getOrDefault("cid", ""))) {
                    data.add(e);
                }
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("status", true);
            a.add("data", data);
            return a;
        });
        // An article's page (the articles' url).
        s.route("web/article", p -> {
            JsonObject ar = st.find("articles", "id", p.getOrDefault("id", ""));
            return ar == null ? PersonalEndpoints.page("文章", "<p>文章不存在</p>") : PersonalEndpoints.page(str(ar, "title"), str(ar, "content"));
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The card activity named by card_activityid, else by activity_code. */
    private static JsonObject cardActivity(Store st, Map<String, String> p) {
        String id = p.getOrDefault("card_activityid", ""), code = p.getOrDefault("activity_code", "");
        JsonObject ca = id.isEmpty() ? null : st.find("cardActivities", "card_activityid", id);
        return ca != null || code.isEmpty() ? ca : st.find("cardActivities", "activity_code", code);
    }

    static JsonObject detail(Store st, JsonObject ca, String zyzid) {
        JsonObject d = ca.deepCopy();
        d.remove("activity_code");
        long now = now();
        boolean signedIn = openSign(st, zyzid, str(ca, "card_activityid")) != null;
        d.addProperty("sign_status", signedIn ? 2 : 1);
        d.addProperty("is_signup", ca.get("status").getAsInt() == 2 && now <= ca.get("finish_time_end").getAsLong() ? 1 : 0);
        d.addProperty("system_service_time", now);
        d.addProperty("refresh_api_url", "{base}card_activity_refresh");
        return d;
    }

    /** The user's sign-in not yet signed out (of the activity when id is given), or null. */
    static JsonObject openSign(Store st, String zyzid, String id) {
        for (JsonElement e : st.list("cardSigns")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "zyzid").equals(zyzid) && r.get("status").getAsInt() == 1 && (id == null || str(r, "card_activityid").equals(id))) {
                return r;
            }
        }
        return null;
    }

    /** Inside the range of one of the activity's positions (metres, great-circle). */
    private static boolean inRange(JsonObject ca, double lat, double lng) {
        for (JsonElement e : ca.getAsJsonArray("position")) {
            JsonObject pos = e.getAsJsonObject();
            if (distance(num(str(pos, "earth_lat")), num(str(pos, "earth_lng")), lat, lng) < num(str(pos, "range"))) {
                return true;
            }
        }
        return false;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Hours between two times in seconds, to two decimals. */
    static String hours(long from, long to) {
        return String.valueOf(Math.round(Math.max(0, to - from) / 36.0) / 100.0);
    }

    /** Signs the record out: state 2 (with hours and a point per whole hour) or 3 (forced). */
    private static void close(JsonObject r, long now, int state, double lat, double lng) {
        r.addProperty("status", state);
        r.addProperty("signout_time", now);
        r.addProperty("signout_lat", lat);
        r.addProperty("signout_lng", lng);
        String h = hours(r.get("sign_time").getAsLong(), now);
        r.addProperty("hours", h);
        r.addProperty("points", (int) Double.parseDouble(h));
    }

    /** The hours of a sign-out as a record of the volunteer's hours (PersonalEndpoints' hourRecords). */
    private static JsonObject hourRecord(Store st, JsonObject r, JsonObject ca) {
        JsonObject h = new JsonObject();
        String zyzid = str(r, "zyzid");
        JsonObject profiles = st.object("profiles");
        h.addProperty("_id", str(r, "signid"));
        h.addProperty("volunteerid", zyzid);
        h.addProperty("volunteername", str(st.find("users", "zyzid", zyzid), "volunteername"));
        h.addProperty("type", "creditduration");
        h.addProperty("activityid", str(r, "card_activityid"));
        h.addProperty("activityname", str(r, "card_activityname"));
        // The hours records keep their times in milliseconds, as the seed and the app's lists read them.
        h.addProperty("signintime", r.get("sign_time").getAsLong() * 1000);
        h.addProperty("signouttime", r.get("signout_time").getAsLong() * 1000);
        h.addProperty("value", Double.parseDouble(str(r, "hours")));
        h.addProperty("ageProperty", profiles.has(zyzid) ? str(profiles.getAsJsonObject(zyzid), "ageProperty") : "");
        h.addProperty("authstatus", "1");
        h.addProperty("authusername", str(ca, "department_name"));
        h.addProperty("authtime", String.valueOf(r.get("signout_time").getAsLong() * 1000));
        h.addProperty("sourcekey", "");
        h.addProperty("isface", ca.get("isface").getAsInt());
        h.addProperty("is_evaluate", "0");
        h.addProperty("offsettotal", "0");
        return h;
    }

    /** The sign-out result's picture, as the volunteer card is drawn: the activity's title, the hours and the points. */
    private static byte[] resultPng(JsonObject r) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(720, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xD9261C));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(java.awt.Color.WHITE);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 34));
        g.drawString(str(r, "card_activityname"), 40, 140);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 28));
        g.drawString("获得时长 " + str(r, "hours") + " 小时", 40, 230);
        g.drawString("获得积分 " + str(r, "points"), 40, 290);
        g.dispose();
        return Server.png(img);
    }

    private static JsonObject signAnswer(JsonObject r, String message) {
        JsonObject a = status(true, message);
        a.addProperty("card_activityid", str(r, "card_activityid"));
        a.addProperty("signid", str(r, "signid"));
        a.addProperty("sign_time", r.get("sign_time").getAsLong());
        if (r.has("hours")) {
            a.addProperty("hours", str(r, "hours"));
            a.addProperty("hours_system", str(r, "hours"));
            a.addProperty("points", str(r, "points"));
        }
        return a;
    }

    /** The card activities of the volunteer's sign-ins, latest first, each once. */
    private static List<JsonObject> signedActivities(Store st, String zyzid) {
        List<JsonObject> signs = new ArrayList<>();
        for (JsonElement e : st.list("cardSigns")) {
            if (str(e.getAsJsonObject(), "zyzid").equals(zyzid)) {
                signs.add(e.getAsJsonObject());
            }
        }
        signs.sort(Comparator.comparingLong((JsonObject r) -> r.get("sign_time").getAsLong()).reversed());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : signs) {
            JsonObject ca = st.find("cardActivities", "card_activityid", str(r, "card_activityid"));
            if (ca != null && !found.contains(ca)) {
                found.add(ca);
            }
        }
        return found;
    }

    private static JsonObject errData(JsonArray data) {
        JsonObject a = errCode("0000", "");
        a.add("data", data);
        return a;
    }

    private static boolean open(JsonObject ca) {
        return ca.get("status").getAsInt() == 2 && now() <= ca.get("finish_time_end").getAsLong();
    }

    /** In the province, city and county asked for (each when given; the app sends "null" when it has none). */
    private static boolean inArea(JsonObject ca, Map<String, String> p) {
        for (String f : new String[]{"province", "city", "county"}) {
            String v = p.getOrDefault(f, "");
            if (!v.isEmpty() && !"null".equals(v) && !v.equals(str(ca, f))) {
                return false;
            }
        }
        return true;
    }

    /** Of the service type asked for (a category's value or id), or any when none is given. */
    private static boolean ofCategory(Store st, JsonObject ca, String category) {
        return category.isEmpty() || category.equals(str(ca, "categoryid")) || category.equals(categoryValue(st, str(ca, "categoryid")));
    }

    private static String categoryValue(Store st, String id) {
        return str(st.find("activityCategories", "_id", id), "value");
    }

    /** Metres from (lat, lng) to the activity's nearest point. */
    private static double nearest(JsonObject ca, double lat, double lng) {
        double best = Double.MAX_VALUE;
        for (JsonElement e : ca.getAsJsonArray("position")) {
            JsonObject pos = e.getAsJsonObject();
            best = Math.min(best, distance(num(str(pos, "earth_lat")), num(str(pos, "earth_lng")), lat, lng));
        }
        return best;
    }

    /** A card activity as the map and the list show it: department, and each point with its distance. */
    private static JsonObject mapItem(Store st, JsonObject ca, double lat, double lng) {
        JsonObject dept = st.find("departments", "departmentid", str(ca, "department_id"));
        JsonObject o = new JsonObject();
        o.addProperty("card_activityid", str(ca, "card_activityid"));
        o.addProperty("title", str(ca, "title"));
        o.addProperty("deptid", str(ca, "department_id"));
        o.addProperty("deptname", str(ca, "department_name"));
        o.addProperty("deptHeadImageUrl", str(dept, "avatar"));
        o.addProperty("deptIsConfirm", str(dept, "isConfirm").isEmpty() ? "0" : str(dept, "isConfirm"));
        JsonArray points = new JsonArray();
        for (JsonElement e : ca.getAsJsonArray("position")) {
            JsonObject pos = e.getAsJsonObject();
            JsonObject pt = new JsonObject();
            pt.addProperty("earth_lat", str(pos, "earth_lat"));
            pt.addProperty("earth_lng", str(pos, "earth_lng"));
            pt.addProperty("distance", String.valueOf(Math.round(distance(num(str(pos, "earth_lat")), num(str(pos, "earth_lng")), lat, lng))));
            points.add(pt);
        }
        o.add("sign", points);
        return o;
    }

    /** Adds zyzid, zyz_name, zyz_avatar, zyz_star of the stored user. */
    static JsonObject withAuthor(Store st, JsonObject d, String zyzid) {
        JsonObject u = st.find("users", "zyzid", zyzid);
        String name = str(u, "volunteername");
        d.addProperty("zyzid", zyzid);
        d.addProperty("zyz_name", name.isEmpty() ? str(u, "nickname") : name);
        d.addProperty("zyz_avatar", str(u, "avatar"));
        d.addProperty("zyz_star", str(u, "star").isEmpty() ? "0" : str(u, "star"));
        return d;
    }
}
