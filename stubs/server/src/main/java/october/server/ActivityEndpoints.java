// Part of the server replacement: the endpoints of activities: lists, detail, sign-up, comments, reports.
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

final class ActivityEndpoints {

    private ActivityEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // Recruiting activities (status 2: recruitment not over), filtered by area and service
        // category (its _id), ordered by ordertype (1 newest, 2 nearest, 3 most signed up, 4 soonest).
        s.route("activity_list_new", p -> {
            long now = System.currentTimeMillis() / 1000;
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.list("activities")) {
                JsonObject a = e.getAsJsonObject();
                if ("2".equals(p.get("status")) && a.get("recruit_finish_time").getAsLong() < now) {
                    continue;
                }
                if (!matches(a, "province", p.get("province")) || !matches(a, "city", p.get("city"))
                        || !matches(a, "county", p.get("county")) || !matches(a, "categoryid", p.get("category"))) {
                    continue;
                }
                String word = p.get("search_title");
                if (word != null && !word.isEmpty() && !str(a, "title").contains(word)) {
                    continue;
                }
                found.add(a);
            }
            String order = p.getOrDefault("ordertype", "");
            Comparator<JsonObject> by = Comparator.comparingLong(a -> -a.get("create_time").getAsLong());
            if ("2".equals(order)) {
                by = Comparator.comparingDouble(a -> distance(a, lat, lng));
            } else if ("3".equals(order)) {
                by = Comparator.comparingInt(a -> -signups(st, str(a, "id")).size());
            } else if ("4".equals(order)) {
                by = Comparator.comparingLong(a -> a.get("act_start_time").getAsLong());
            }
            found.sort(by);
            JsonArray data = new JsonArray();
            for (JsonObject a : page(found, p)) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "title", "thumb", "actWeType", "departmentid"}) {
                    o.add(f, a.get(f));
                }
                o.addProperty("county", str(a, "county_name"));
                o.addProperty("distance", String.valueOf(Math.round(distance(a, lat, lng))));
                o.addProperty("deptid", str(a, "departmentid"));
                o.addProperty("deptname", str(a, "department_name"));
                o.add("deptIsConfirm", a.get("deptIsConfirm"));
                o.addProperty("signup_people", String.valueOf(signups(st, str(a, "id")).size()));
                o.addProperty("recruit_people", str(a, "recruit_people"));
                // The list's cards read the recruit times in milliseconds.
                o.addProperty("recruit_start_time", a.get("recruit_start_time").getAsLong() * 1000);
                o.addProperty("recruit_finish_time", a.get("recruit_finish_time").getAsLong() * 1000);
                o.addProperty("acttypeName", str(a, "category"));
                data.add(o);
            }
            JsonObject answer = errCode("0000", "");
            answer.add("data", data);
            answer.add("category", st.list("activityCategories"));
            return answer;
        });
        s.route("activity_detail", p -> {
            JsonObject a = st.find("activities", "id", p.getOrDefault("id", ""));
            if (a == null) {
                return status(false, "活动不存在");
            }
            String zyzid = p.getOrDefault("zyzid", "");
            JsonObject d = a.deepCopy();
            List<JsonObject> signed = signups(st, str(a, "id"));
            JsonArray users = new JsonArray();
            int is_signup = 0;
            for (JsonObject su : signed) {
                JsonObject u = st.find("users", "zyzid", str(su, "zyzid"));
                JsonObject o = new JsonObject();
                o.addProperty("zyzid", str(su, "zyzid"));
                o.addProperty("avatar", str(u, "avatar"));
                o.addProperty("star", u != null && u.has("star") ? u.get("star").getAsInt() : 0);
                users.add(o);
                if (str(su, "zyzid").equals(zyzid)) {
                    is_signup = 1;
                }
            }
            double m = distance(a, num(p.get("earth_lat")), num(p.get("earth_lng")));
            d.addProperty("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
            d.addProperty("signup_people", signed.size());
            d.add("users", users);
            d.addProperty("is_signup", is_signup);
            d.addProperty("is_follow", follows(st, zyzid, str(a, "id")) ? 1 : 0);
            d.addProperty("is_consult", "0");
            d.addProperty("consult_id", "");
            d.addProperty("acWeType", str(a, "actWeType"));
            JsonArray top = new JsonArray();
            for (JsonObject c : comments(st, "recruit_activity", str(a, "id"), null)) {
                if (top.size() < 3) {
                    top.add(commentView(st, c, false));
                }
            }
            d.addProperty("message_total", String.valueOf(comments(st, "recruit_activity", str(a, "id"), null).size()));
            d.add("message_list", top);
            JsonObject share = new JsonObject();
            share.addProperty("title", str(a, "title"));
            share.addProperty("thumb", str(a, "thumb"));
            share.addProperty("linkurl", "{base}share/activity?id=" + str(a, "id"));
            d.add("app_share", share);
            JsonObject answer = status(true, "");
            answer.add("data", d);
            return answer;
        });
        // Sign-up: a known volunteer, once, while recruitment is open and places are left.
        s.route("activity_signup", p -> {
            JsonObject a = st.find("activities", "id", p.getOrDefault("id", ""));
            String zyzid = p.getOrDefault("zyzid", "");
            long now = System.currentTimeMillis() / 1000;
            if (st.find("users", "zyzid", zyzid) == null) {
                return status(false, "请先登录");
            }
            if (a == null) {
                return status(false, "活动不存在");
            }
            if (now < a.get("recruit_start_time").getAsLong() || now > a.get("recruit_finish_time").getAsLong()) {
                return status(false, "不在招募时间内");
            }
            List<JsonObject> signed = signups(st, str(a, "id"));
            for (JsonObject su : signed) {
                if (str(su, "zyzid").equals(zyzid)) {
                    return status(false, "您已报名该活动");
                }
            }
            if (signed.size() >= a.get("recruit_people").getAsInt()) {
                return status(false, "报名人数已满");
            }
            JsonObject su = new JsonObject();
            su.addProperty("id", st.newId());
            su.addProperty("activityid", str(a, "id"));
            su.addProperty("zyzid", zyzid);
            su.addProperty("activity_date", p.getOrDefault("activity_date", ""));
            su.addProperty("create_time", now);
            su.addProperty("check_status", "0");
            st.list("activitySignups").add(su);
            return status(true, "报名成功，请等待审核");
        });
        s.route("activity_cancel_signup", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), id = p.getOrDefault("id", "");
            JsonArray all = st.list("activitySignups");
            for (int i = 0; i < all.size(); i++) {
                JsonObject su = all.get(i).getAsJsonObject();
                if (str(su, "activityid").equals(id) && str(su, "zyzid").equals(zyzid)) {
                    all.remove(i);
                    return status(true, "已取消报名");
                }
            }
            return status(false, "您未报名该活动");
        });
        // The people signed up for an activity, a page at a time.
        s.route("activity_signup_zyz", p -> {
            JsonArray data = new JsonArray();
            List<JsonObject> signed = signups(st, p.getOrDefault("id", ""));
            for (JsonObject su : page(signed, p)) {
                JsonObject u = st.find("users", "zyzid", str(su, "zyzid"));
                JsonObject o = new JsonObject();
                o.addProperty("zyzid", str(su, "zyzid"));
                o.addProperty("star", u != null && u.has("star") ? u.get("star").getAsInt() : 0);
                o.addProperty("xm", str(u, "volunteername"));
                o.addProperty("nickname", str(u, "nickname"));
                o.addProperty("avatar", str(u, "avatar"));
                o.addProperty("create_time", str(su, "create_time"));
                data.add(o);
            }
            JsonObject answer = status(true, "");
            answer.addProperty("totoalcount", signed.size());
            answer.add("data", data);
            return answer;
        });
        // The volunteer's sign-ups, newest first, with the activity's title and the review state.
        s.route("activity_myactivity", p -> {
            String zyzid = p.getOrDefault("zyzid", "");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : st.list("activitySignups")) {
                if (str(e.getAsJsonObject(), "zyzid").equals(zyzid)) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject su : page(mine, p)) {
                JsonObject a = st.find("activities", "id", str(su, "activityid"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(a, "id"));
                o.addProperty("title", str(a, "title"));
                o.addProperty("thumb", str(a, "thumb"));
                o.addProperty("create_time", str(su, "create_time"));
                o.addProperty("check_status", str(su, "check_status"));
                o.addProperty("check_status_name", checkName(str(su, "check_status")));
                data.add(o);
            }
            JsonObject answer = status(true, "");
            answer.addProperty("totoalcount", mine.size());
            answer.addProperty("help_url", "");
            answer.add("data", data);
            return answer;
        });
        // The volunteer's sign-ups (已报名活动), newest first, by the tab's type: "" all, "0" / "1" / "2" those
        // under review / passed / refused of activities not yet over, "3" those of activities over; rows a page.
        s.route("recruit_myList", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), type = p.getOrDefault("type", "");
            if (st.find("users", "zyzid", zyzid) == null) {
                return errCode("0001", "请先登录");
            }
            long now = System.currentTimeMillis() / 1000;
            double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : st.list("activitySignups")) {
                JsonObject su = e.getAsJsonObject(), a = st.find("activities", "id", str(su, "activityid"));
                if (a == null || !str(su, "zyzid").equals(zyzid)) {
                    continue;
                }
                boolean over = a.get("act_finish_time").getAsLong() < now;
                if (type.isEmpty() || ("3".equals(type) ? over : !over && type.equals(str(su, "check_status")))) {
                    mine.add(0, su);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject su : page(mine, p)) {
                JsonObject a = st.find("activities", "id", str(su, "activityid"));
                JsonObject d = st.find("departments", "departmentid", str(a, "departmentid"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(a, "id"));
                o.addProperty("title", str(a, "title"));
                o.addProperty("thumb", str(a, "thumb"));
                o.addProperty("location", str(a, "address"));
                o.addProperty("distance", String.valueOf(Math.round(distance(a, lat, lng))));
                o.addProperty("department_id", str(a, "departmentid"));
                o.addProperty("department_url", str(d, "avatar"));
                o.addProperty("check_status", str(su, "check_status"));
                o.addProperty("is_finish", a.get("act_finish_time").getAsLong() < now ? "1" : "0");
                o.addProperty("join_num", String.valueOf(signups(st, str(a, "id")).size()));
                o.addProperty("recruit_people", str(a, "recruit_people"));
                data.add(o);
            }
            JsonObject answer = errCode("0000", "");
            answer.add("data", data);
            return answer;
        });
        // Comments of one item (type, type_id): top-level ones newest first, replies under "sub";
        // list_type "my": the volunteer's own comments and replies, flat.
        s.route("message_list2", p -> {
            List<JsonObject> found;
            boolean my = "my".equals(p.get("list_type"));
            if (my) {
                found = new ArrayList<>();
                for (JsonElement e : st.list("comments")) {
                    if (str(e.getAsJsonObject(), "zyzid").equals(p.getOrDefault("zyzid", ""))) {
                        found.add(0, e.getAsJsonObject());
                    }
                }
            } else {
                found = comments(st, p.getOrDefault("type", ""), p.getOrDefault("type_id", ""), null);
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : page(found, p)) {
                JsonObject o = commentView(st, c, !my);
                if (my) {
                    o.add("type_id_data", target(st, str(c, "type"), str(c, "type_id")));
                }
                data.add(o);
            }
            JsonObject answer = status(true, "");
            answer.addProperty("totoalcount", found.size());
            answer.addProperty("help_url", "");
            answer.add("data", data);
            return answer;
        });
        // A comment, or a reply when pid names a comment of the same item.
        s.route("message_insert", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            String content = p.getOrDefault("content", "").trim();
            if (u == null) {
                return status(false, "请先登录");
            }
            if (content.isEmpty()) {
                return status(false, "评论内容不能为空");
            }
            JsonObject parent = st.find("comments", "messageid", p.getOrDefault("pid", ""));
            JsonObject c = new JsonObject();
            c.addProperty("messageid", st.newId());
            c.addProperty("type", p.getOrDefault("type", ""));
            c.addProperty("type_id", p.getOrDefault("type_id", ""));
            c.addProperty("zyzid", str(u, "zyzid"));
            c.addProperty("pid", parent == null ? "" : str(parent, "messageid"));
            c.addProperty("content", content);
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            st.list("comments").add(c);
            return status(true, "评论成功");
        });
        // Only the author deletes a comment; its replies go with it.
        s.route("message_delete", p -> {
            JsonObject c = st.find("comments", "messageid", p.getOrDefault("messageid", ""));
            JsonObject a;
            if (c == null) {
                a = errCode("0001", "评论不存在");
            } else if (!str(c, "zyzid").equals(p.getOrDefault("zyzid", ""))) {
                a = errCode("0001", "只能删除自己的评论");
            } else {
                JsonArray all = st.list("comments");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (o == c || str(o, "pid").equals(str(c, "messageid"))) {
                        all.remove(i);
                    }
                }
                a = errCode("0000", "删除成功");
                a.addProperty("status", "true");
                return a;
            }
            a.addProperty("status", "false");
            return a;
        });
        // A report on an item by a known volunteer, with a reason.
        s.route("report", p -> {
            if (st.find("users", "zyzid", p.getOrDefault("zyzid", "")) == null) {
                return errCode("0001", "请先登录");
            }
            if (p.getOrDefault("content", "").trim().isEmpty() || p.getOrDefault("type_id", "").isEmpty()) {
                return errCode("0001", "请选择举报内容");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", st.newId());
            for (String f : new String[]{"type", "type_id", "zyzid", "content"}) {
                r.addProperty(f, p.getOrDefault(f, ""));
            }
            st.list("reports").add(r);
            return errCode("0000", "举报成功");
        });
    }

    private static boolean matches(JsonObject a, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(a, field));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres from (lat, lng) to the activity (ycoordinate, xcoordinate). */
    private static double distance(JsonObject a, double lat, double lng) {
        double lat2 = num(str(a, "ycoordinate")), lng2 = num(str(a, "xcoordinate"));
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The page asked for by page and pagesize (or rows), 10 by default. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = (int) Math.max(1, num(p.getOrDefault("page", "1")));
        int size = (int) num(p.getOrDefault("pagesize", p.getOrDefault("rows", "10")));
        size = size <= 0 ? 10 : size;
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<JsonObject> signups(Store st, String activityId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("activitySignups")) {
            if (str(e.getAsJsonObject(), "activityid").equals(activityId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static boolean follows(Store st, String zyzid, String activityId) {
        for (JsonElement e : st.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "zyzid").equals(zyzid) && str(f, "type").equals("recruit_activity") && str(f, "type_id").equals(activityId)) {
                return true;
            }
        }
        return false;
    }

    /** Comments of an item, newest first: top-level ones when pid is null, else the replies to pid (oldest first). */
    private static List<JsonObject> comments(Store st, String type, String typeId, String pid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (pid == null && str(c, "type").equals(type) && str(c, "type_id").equals(typeId) && str(c, "pid").isEmpty()) {
                found.add(0, c);
            } else if (pid != null && str(c, "pid").equals(pid)) {
                found.add(c);
            }
        }
        return found;
    }

    /** A comment as the app reads it: author fields, the parent's fields for a reply, replies under sub. */
    private static JsonObject commentView(Store st, JsonObject c, boolean withReplies) {
        JsonObject o = author(st, c);
        for (String f : new String[]{"messageid", "type", "type_id", "pid", "content"}) {
            o.addProperty(f, str(c, f));
        }
        o.addProperty("create_time", str(c, "create_time"));
        JsonObject parent = st.find("comments", "messageid", str(c, "pid"));
        if (parent != null) {
            JsonObject pa = author(st, parent);
            o.addProperty("pid_zyzid", str(pa, "zyzid"));
            o.addProperty("pid_zyz_name", str(pa, "zyz_name"));
            o.addProperty("pid_zyz_type", "zyz");
            o.addProperty("pid_zyz_avatar", str(pa, "zyz_avatar"));
            o.addProperty("pid_content", str(parent, "content"));
        }
        if (withReplies) {
            JsonArray sub = new JsonArray();
            for (JsonObject r : comments(st, null, null, str(c, "messageid"))) {
                sub.add(commentView(st, r, false));
            }
            o.add("sub", sub);
        }
        return o;
    }

    private static JsonObject author(Store st, JsonObject c) {
        JsonObject u = st.find("users", "zyzid", str(c, "zyzid"));
        JsonObject o = new JsonObject();
        o.addProperty("zyzid", str(c, "zyzid"));
        o.addProperty("zyz_name", str(u, "volunteername"));
        o.addProperty("zyz_avatar", str(u, "avatar"));
        o.addProperty("zyz_star", u != null && u.has("star") ? str(u, "star") : "");
        o.addProperty("zyz_type", "zyz");
        return o;
    }

    /** What a comment is on, as my comments link to it: title, app link and its parameter. */
    private static JsonObject target(Store st, String type, String id) {
        String[] t = "recruit_activity".equals(type) ? new String[]{"activities", "id", "applink_activity_detail", "id"}
                : "department".equals(type) ? new String[]{"departments", "departmentid", "applink_department_detail", "id"}
                : "benefit_news".equals(type) ? new String[]{"news", "id", "applink_benefit_news_detail", "id"}
                : "card_show".equals(type) ? new String[]{"shows", "topicid", "applink_weibo_detail", "topicid"} : null;
        JsonObject item = t == null ? null : st.find(t[0], t[1], id);
        if (item == null) {
            return null;
        }
        JsonObject o = new JsonObject(), param = new JsonObject();
        o.addProperty("title", item.has("title") ? str(item, "title") : str(item, "content"));
        o.addProperty("url", t[2]);
        param.addProperty(t[3], id);
        o.add("url_param", param);
        return o;
    }

    private static String checkName(String status) {
        return "1".equals(status) ? "已通过" : "2".equals(status) ? "未通过" : "待审核";
    }
}
