// Part of the server replacement: the endpoints of the show feed (weibo_*), likes of any item
// (zyz_click*: by type and type_id; comments are ActivityEndpoints' message_*) and the messages tab (im_*).
package october.server;

import static october.server.Endpoints.errCode;
import static october.server.Endpoints.status;
import static october.server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShowEndpoints {

    private ShowEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // The feed: display_type "city" keeps the posts of the app's city, type "my" the caller's own,
        // type_id one activity's; newest first, pages of pagesize (pageSize) 10. An empty page is status false "无数据".
        s.route("weibo_list", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), city = p.getOrDefault("city", ""), typeId = p.getOrDefault("type_id", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("shows")) {
                JsonObject o = e.getAsJsonObject();
                if ("city".equals(p.get("display_type")) && !city.isEmpty() && !city.equals(str(o, "city"))
                        || "my".equals(p.get("type")) && !zyzid.equals(str(o, "zyzid"))
                        || !typeId.isEmpty() && !typeId.equals(str(o, "type_id"))) {
                    continue;
                }
                found.add(o);
            }
            found.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject o : page(found, p)) {
                data.add(show(st, o, zyzid));
            }
            JsonObject a = status(data.size() > 0, data.size() > 0 ? "" : "无数据");
            a.addProperty("totoalcount", found.size());
            a.add("data", data);
            return a;
        });
        s.route("weibo_detail", p -> {
            JsonObject o = st.find("shows", "topicid", p.getOrDefault("topicid", ""));
            if (o == null) {
                return status(false, "该风采秀不存在");
            }
            JsonObject d = show(st, o, p.getOrDefault("zyzid", ""));
            JsonObject share = new JsonObject();
            share.addProperty("title", str(o, "card_name"));
            share.addProperty("describe", str(o, "content"));
            share.addProperty("linkurl", "{base}web/weibo?id=" + str(o, "topicid"));
            share.addProperty("thumb", o.getAsJsonArray("attach").size() > 0 ? o.getAsJsonArray("attach").get(0).getAsString() : "");
            d.add("app_share", share);
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // A new post of a volunteer for a card activity: text required, attach a comma list of the uploaded pictures.
        s.route("weibo_insert", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), content = p.getOrDefault("content", "").trim();
            if (st.find("users", "zyzid", zyzid) == null) {
                return status(false, "请先登录");
            }
            if (content.isEmpty()) {
                return status(false, "请输入内容");
            }
            JsonObject o = new JsonObject();
            o.addProperty("topicid", "t" + st.newId());
            o.addProperty("zyzid", zyzid);
            String act = p.getOrDefault("card_activityid", "");
            o.addProperty("type_id", act);
            o.addProperty("card_name", cardName(st, act));
            o.addProperty("signid", p.getOrDefault("signid", ""));
            o.addProperty("content", content);
            o.addProperty("create_time", System.currentTimeMillis() / 1000);
            o.addProperty("city", p.getOrDefault("app_city", ""));
            for (String k : new String[]{"address", "address_detail", "address_area", "earth_lat", "earth_lng"}) {
                o.addProperty(k, p.getOrDefault(k, ""));
            }
            o.add("attach", commaList(p.get("attach")));
            o.add("small_attach", commaList(p.getOrDefault("small_attach", p.get("attach"))));
            st.list("shows").add(o);
            return status(true, "发布成功");
        });
        // Only the author deletes a post; its comments and likes go with it.
        s.route("weibo_delete", p -> {
            JsonObject o = st.find("shows", "topicid", p.getOrDefault("topicid", ""));
            if (o == null) {
                return status(false, "该风采秀不存在");
            }
            if (!str(o, "zyzid").equals(p.getOrDefault("zyzid", ""))) {
                return status(false, "只能删除自己的风采秀");
            }
            st.list("shows").remove(o);
            removeOf(st.list("comments"), "card_show", str(o, "topicid"));
            removeOf(st.list("clicks"), "card_show", str(o, "topicid"));
            return status(true, "删除成功");
        });
        // Activities to make a show of: the volunteer's signed-out card activities (SignEndpoints' cardSigns) of a year,
        // newest first, times in milliseconds; "0001" when there are none.
        s.route("weibo_aclist", p -> {
            String zyzid = p.getOrDefault("volunteerId", ""), year = p.getOrDefault("year", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("cardSigns")) {
                JsonObject r = e.getAsJsonObject();
                if (zyzid.equals(str(r, "zyzid")) && r.get("status").getAsInt() == 2
                        && String.valueOf(java.time.Instant.ofEpochSecond(r.get("sign_time").getAsLong()).atZone(java.time.ZoneId.systemDefault()).getYear()).equals(year)) {
                    found.add(0, r);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : page(found, p)) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(r, "signid"));
                o.addProperty("activityid", str(r, "card_activityid"));
                o.addProperty("activityname", str(r, "card_activityname"));
                o.addProperty("signintime", String.valueOf(r.get("sign_time").getAsLong() * 1000));
                o.addProperty("signouttime", String.valueOf(r.get("signout_time").getAsLong() * 1000));
                list.add(o);
            }
            JsonObject a = errCode(list.size() > 0 ? "0000" : "0001", list.size() > 0 ? "" : "暂无可秀的活动");
            JsonObject d = new JsonObject();
            d.add("list", list);
            a.add("data", d);
            return a;
        });
        // Likes of any item (type, type_id): click once, cancel only a like that exists.
        s.route("zyz_click", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), type = p.getOrDefault("type", ""), id = p.getOrDefault("type_id", "");
            if (st.find("users", "zyzid", zyzid) == null) {
                return status(false, "请先登录");
            }
            JsonObject mine = null;
            for (JsonElement e : st.list("clicks")) {
                JsonObject c = e.getAsJsonObject();
                if (of(c, type, id) && zyzid.equals(str(c, "zyzid"))) {
                    mine = c;
                }
            }
            if ("cancel_click".equals(p.get("click_type"))) {
                if (mine == null) {
                    return status(false, "还没有点赞");
                }
                st.list("clicks").remove(mine);
                return status(true, "已取消点赞");
            }
            if (mine != null) {
                return status(false, "已经点过赞了");
            }
            JsonObject c = new JsonObject();
            c.addProperty("clickid", "k" + st.newId());
            c.addProperty("type", type);
            c.addProperty("type_id", id);
            c.addProperty("zyzid", zyzid);
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            st.list("clicks").add(c);
            return status(true, "点赞成功");
        });
        s.route("zyz_click_list", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("clicks")) {
                if (of(e.getAsJsonObject(), p.getOrDefault("type", ""), p.getOrDefault("type_id", ""))) {
                    found.add(0, e.getAsJsonObject());
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : page(found, p)) {
                JsonObject d = c.deepCopy();
                author(st, d, str(c, "zyzid"));
                d.addProperty("star_level", str(d, "zyz_star"));
                data.add(d);
            }
            JsonObject a = status(true, "");
            a.addProperty("totoalcount", found.size());
            a.add("data", data);
            return a;
        });
        // Messages tab: the newest activity notice and system message of a user, and their lists.
        s.route("im_getSysMessageTip", p -> {
            String user = p.getOrDefault("userid", "");
            if (st.find("users", "zyzid", user) == null) {
                return errCode("0001", "请先登录");
            }
            List<JsonObject> notes = messagesOf(st.list("sysMessages"), user), informs = messagesOf(st.list("informs"), user);
            JsonObject a = errCode("0000", "");
            JsonObject sys = new JsonObject();
            if (!notes.isEmpty()) {
                sys.addProperty("activityid", str(notes.get(0), "activityid"));
                sys.addProperty("activityname", str(notes.get(0), "activityname"));
                sys.addProperty("createtime", str(notes.get(0), "createtime"));
            }
            a.add("sysmessage", sys);
            if (!informs.isEmpty()) {
                JsonObject in = new JsonObject();
                in.addProperty("title", str(informs.get(0), "title"));
                in.addProperty("createtime", str(informs.get(0), "createtime"));
                a.add("inform", in);
            }
            return a;
        });
        s.route("im_getSysMessageList", p -> messageList(st, "sysMessages", p));
        s.route("im_getInformList", p -> messageList(st, "informs", p));
    }

    /** A post as the app reads it: its author, counts of comments and likes, and whether zyzid likes it. */
    private static JsonObject show(Store st, JsonObject o, String zyzid) {
        JsonObject d = o.deepCopy();
        author(st, d, str(o, "zyzid"));
        int comments = 0, clicks = 0;
        boolean mine = false;
        for (JsonElement e : st.list("comments")) {
            comments += of(e.getAsJsonObject(), "card_show", str(o, "topicid")) ? 1 : 0;
        }
        for (JsonElement e : st.list("clicks")) {
            if (of(e.getAsJsonObject(), "card_show", str(o, "topicid"))) {
                clicks++;
                mine |= !zyzid.isEmpty() && zyzid.equals(str(e.getAsJsonObject(), "zyzid"));
            }
        }
        d.addProperty("comments", String.valueOf(comments));
        d.addProperty("click_total", String.valueOf(clicks));
        d.addProperty("is_click", mine ? "1" : "0");
        d.addProperty("create_time", str(o, "create_time"));
        return d;
    }

    /** Adds zyzid, zyz_name, zyz_avatar, zyz_star, zyz_type of the stored user. */
    private static void author(Store st, JsonObject d, String zyzid) {
        SignEndpoints.withAuthor(st, d, zyzid).addProperty("zyz_type", "zyz");
    }

    /** The title of a card activity (SignEndpoints' cardActivities). */
    private static String cardName(Store st, String id) {
        return str(st.find("cardActivities", "card_activityid", id), "title");
    }

    private static boolean of(JsonObject o, String type, String typeId) {
        return type.equals(str(o, "type")) && typeId.equals(str(o, "type_id"));
    }

    private static void removeOf(JsonArray list, String type, String typeId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (of(list.get(i).getAsJsonObject(), type, typeId)) {
                list.remove(i);
            }
        }
    }

    private static JsonArray commaList(String s) {
        JsonArray a = new JsonArray();
        for (String x : (s == null ? "" : s).split(",")) {
            if (!x.trim().isEmpty()) {
                a.add(new JsonPrimitive(x.trim()));
            }
        }
        return a;
    }

    /** The page (page, pagesize / pageSize / rows, default 10) of list. */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int page = num(p.get("page"), 1), size = num(p.getOrDefault("pagesize", p.getOrDefault("pageSize", p.get("rows"))), 10);
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Messages of a user (userid, or "" for everyone), newest first. */
    private static List<JsonObject> messagesOf(JsonArray list, String user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list) {
            String to = str(e.getAsJsonObject(), "userid");
            if (to.isEmpty() || to.equals(user)) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get("createtime").getAsLong()).reversed());
        return found;
    }

    private static JsonObject messageList(Store st, String list, Map<String, String> p) {
        String user = p.getOrDefault("userid", "");
        if (st.find("users", "zyzid", user) == null) {
            return errCode("0001", "请先登录");
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : page(messagesOf(st.list(list), user), p)) {
            data.add(o);
        }
        JsonObject a = errCode("0000", "");
        a.add("data", data);
        return a;
    }
}
