// Part of the server replacement: the endpoints of organisations and rankings.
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

final class GroupEndpoints {

    private GroupEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // Organisations by area, category and title, ordered by distance, hours or members, a page at a time.
        s.route("department_list_new", p -> {
            List<JsonObject> found = new ArrayList<>();
            String search = p.getOrDefault("search_title", "").trim();
            for (JsonElement e : st.list("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (inArea(d, p) && matches(d, "categoryid", p.get("category")) && str(d, "title").contains(search)) {
                    found.add(d);
                }
            }
            String order = p.getOrDefault("ordertype", "");
            if ("distance".equals(order)) {
                double lat = num(p.get("earth_lat")), lng = num(p.get("earth_lng"));
                found.sort(Comparator.comparingDouble(d -> Math.hypot(num(str(d, "earth_lat")) - lat, num(str(d, "earth_lng")) - lng)));
            } else if ("hours".equals(order)) {
                Map<String, Double> hours = new java.util.HashMap<>();
                for (JsonObject d : found) {
                    hours.put(str(d, "departmentid"), num(serviceHours(st, d)));
                }
                found.sort(Comparator.comparingDouble(d -> -hours.get(str(d, "departmentid"))));
            } else if ("person".equals(order)) {
                found.sort(Comparator.comparingInt(d -> -members(st, str(d, "departmentid"), "1").size()));
            }
            JsonArray data = new JsonArray();
            for (JsonObject d : page(found, p, "pagesize")) {
                data.add(listRow(st, d));
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("totoalcount", found.size());
            a.add("data", data);
            a.add("ordertype", st.list("departmentOrdertypes"));
            a.add("category", st.list("departmentCategories"));
            return a;
        });
        s.route("department_detail", p -> {
            JsonObject d = st.find("departments", "departmentid", p.getOrDefault("id", ""));
            if (d == null) {
                return status(false, "组织不存在");
            }
            return detail(st, d, p.getOrDefault("zyzid", ""));
        });
        // An organisation's introduction page (content_url).
        s.route("web/department", p -> {
            JsonObject d = st.find("departments", "departmentid", p.getOrDefault("id", ""));
            return d == null ? PersonalEndpoints.page("组织介绍", "<p>组织不存在</p>") : PersonalEndpoints.page(str(d, "title"), str(d, "content_full"));
        });
        // Joining sends an application for the organisation to review (check_status "0").
        s.route("department_signup", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            JsonObject d = st.find("departments", "departmentid", p.getOrDefault("id", ""));
            if (u == null) {
                return status(false, "请先登录");
            }
            if (d == null) {
                return status(false, "组织不存在");
            }
            if (d.get("is_recruit").getAsInt() != 1) {
                return status(false, "该组织未开放招募");
            }
            JsonObject m = member(st, str(u, "zyzid"), str(d, "departmentid"));
            if (m != null) {
                return status(false, "1".equals(str(m, "check_status")) ? "您已是该组织成员" : "您已申请加入该组织，请等待审核");
            }
            m = new JsonObject();
            m.addProperty("zyzid", str(u, "zyzid"));
            m.addProperty("departmentid", str(d, "departmentid"));
            m.addProperty("check_status", "0");
            m.addProperty("is_main", 0);
            m.addProperty("time", System.currentTimeMillis() / 1000);
            st.list("departmentMembers").add(m);
            return status(true, "申请成功，请等待组织审核");
        });
        // Withdraws an application or leaves the organisation.
        s.route("department_cancel_signup", p -> {
            JsonObject m = member(st, p.getOrDefault("zyzid", ""), p.getOrDefault("id", ""));
            if (m == null) {
                return status(false, "您未加入该组织");
            }
            st.list("departmentMembers").remove(m);
            return status(true, "已退出该组织");
        });
        // The main organisation: one approved membership of the volunteer.
        s.route("department_set_main", p -> {
            String zyzid = p.getOrDefault("zyzid", "");
            JsonObject m = member(st, zyzid, p.getOrDefault("id", ""));
            if (m == null || !"1".equals(str(m, "check_status"))) {
                return status(false, "审核通过后才能设为主机构");
            }
            for (JsonElement e : st.list("departmentMembers")) {
                if (str(e.getAsJsonObject(), "zyzid").equals(zyzid)) {
                    e.getAsJsonObject().addProperty("is_main", 0);
                }
            }
            m.addProperty("is_main", 1);
            return status(true, "设置成功");
        });
        // My organisations by review status (type "" all, else check_status), rows a page.
        s.route("department_myDepartment", p -> {
            if (st.find("users", "zyzid", p.getOrDefault("zyzid", "")) == null) {
                return errCode("0001", "请先登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject m : page(mine(st, p.get("zyzid"), p.getOrDefault("type", "")), p, "rows")) {
                JsonObject d = st.find("departments", "departmentid", str(m, "departmentid"));
                JsonObject r = new JsonObject();
                r.addProperty("departmentid", str(d, "departmentid"));
                r.addProperty("groupid", str(d, "groupid"));
                r.addProperty("full_name", str(d, "title"));
                r.addProperty("time", String.valueOf(m.get("time").getAsLong() * 1000));
                r.addProperty("check_status", str(m, "check_status"));
                data.add(r);
            }
            JsonObject a = errCode("0000", "");
            a.add("data", data);
            return a;
        });
        // The joined organisations (all of them), for the personal lists; status false when none on that page.
        s.route("department_mydepartment", p -> {
            List<JsonObject> all = mine(st, p.getOrDefault("zyzid", ""), "");
            JsonArray data = new JsonArray();
            for (JsonObject m : page(all, p, "pagesize")) {
                JsonObject d = st.find("departments", "departmentid", str(m, "departmentid"));
                JsonObject r = new JsonObject();
                r.addProperty("departmentid", str(d, "departmentid"));
                r.addProperty("department_id", str(d, "departmentid"));
                r.addProperty("full_name", str(d, "title"));
                r.addProperty("department_name", str(d, "title"));
                r.addProperty("department_thumb", str(d, "avatar"));
                r.addProperty("signup_people", String.valueOf(members(st, str(d, "departmentid"), "1").size()));
                r.addProperty("type", str(d, "categoryid"));
                r.addProperty("type_name", str(d, "deptTypeName"));
                r.addProperty("time", str(m, "time"));
                r.addProperty("create_time", str(m, "time"));
                r.addProperty("check_status", str(m, "check_status"));
                r.addProperty("check_status_name", checkName(str(m, "check_status")));
                data.add(r);
            }
            JsonObject a = status(data.size() > 0, data.size() > 0 ? "" : "暂无数据");
            a.addProperty("help_url", "");
            a.addProperty("totoalcount", all.size());
            a.add("data", data);
            return a;
        });
        // Rankings of the month or the year, of volunteers or organisations, in the app's city when given.
        s.route("ranking_click", p -> {
            boolean dept = "department".equals(p.get("category_one"));
            String two = p.getOrDefault("category_two", "");
            String period = two.endsWith("_year") ? "yyyy" : two.endsWith("_month") ? "yyyy-MM" : null;
            if (period == null || !dept && !"personal".equals(p.get("category_one"))) {
                return status(false, "没有该排行榜");
            }
            JsonArray data = new JsonArray();
            for (JsonObject o : page(ranked(st, dept, period, p.getOrDefault("city", "")), p, "pagesize")) {
                String id = str(o, "id");
                JsonObject r = new JsonObject();
                r.addProperty("id", id);
                r.addProperty("title", str(o, "title"));
                r.addProperty("thumb", str(o, "avatar"));
                r.addProperty("value", hours(o.get("hours").getAsDouble()));
                r.addProperty("unit", "小时");
                r.addProperty("description", str(o, "description"));
                JsonObject up = new JsonObject();
                up.addProperty("id", id);
                r.add("url_param", up);
                data.add(r);
            }
            JsonObject a = status(true, "");
            a.add("data", data);
            return a;
        });
        s.route("zyz_ranking", p -> rankingByType(st, p, false));
        s.route("department_ranking", p -> rankingByType(st, p, true));
        // The admins, and the members a page at a time, of an organisation's chat group.
        s.route("easemob_AdminUserList", p -> imUsers(st, p, "admins"));
        s.route("easemob_UserList", p -> imUsers(st, p, "members"));
    }

    private static JsonObject detail(Store st, JsonObject d, String zyzid) {
        String id = str(d, "departmentid");
        JsonObject m = member(st, zyzid, id);
        JsonArray recruit = new JsonArray(), cards = new JsonArray();
        for (JsonElement e : st.list("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "departmentid").equals(id)) {
                recruit.add(linkRow(str(a, "title"), "id", str(a, "id")));
            }
        }
        for (JsonElement e : st.list("cardActivities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "department_id").equals(id)) {
                cards.add(linkRow(str(a, "title"), "card_activityid", str(a, "card_activityid")));
            }
        }
        int comments = 0;
        for (JsonElement e : st.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if ("department".equals(str(c, "type")) && id.equals(str(c, "type_id")) && str(c, "pid").isEmpty()) {
                comments++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(d, "title"));
        o.addProperty("avatar", str(d, "avatar"));
        o.addProperty("description", str(d, "description"));
        o.addProperty("location", str(d, "province_name") + "，" + str(d, "city_name") + "，" + str(d, "county_name"));
        o.addProperty("category", str(d, "tags"));
        o.addProperty("deptTypeName", str(d, "deptTypeName"));
        o.addProperty("isconfirm", str(d, "isConfirm"));
        o.addProperty("content_full", str(d, "content_full"));
        o.addProperty("content_url", str(d, "content_url"));
        o.addProperty("is_consult", str(d, "is_consult"));
        o.addProperty("consult_id", str(d, "consult_id"));
        o.addProperty("is_recruit", d.get("is_recruit").getAsInt());
        // is_signup: 0 none, 1 an approved member, 2 an application (pending or refused, signup_status 0 / 2).
        o.addProperty("is_signup", m == null ? 0 : "1".equals(str(m, "check_status")) ? 1 : 2);
        o.addProperty("signup_status", m == null ? "" : str(m, "check_status"));
        o.addProperty("is_main", m == null ? 0 : m.get("is_main").getAsInt());
        o.addProperty("is_follow", followed(st, zyzid, id) ? 1 : 0);
        o.addProperty("message_total", String.valueOf(comments));
        o.add("message_list", new JsonArray());
        JsonArray nav = new JsonArray();
        nav.add(nav("服务时长", serviceHours(st, d)));
        nav.add(nav("志愿者", String.valueOf(members(st, id, "1").size())));
        nav.add(nav("活动", String.valueOf(recruit.size() + cards.size())));
        nav.add(nav("评论", String.valueOf(comments)));
        o.add("nav", nav);
        o.add("recruit_activity_list", recruit);
        // The older detail page's fields (GroupDetail.Data): the same organisation, its contact and its approved members.
        o.addProperty("department_id", id);
        o.addProperty("department_name", str(d, "title"));
        o.addProperty("thumb", str(d, "avatar"));
        o.addProperty("address", str(d, "city_name") + str(d, "county_name"));
        o.addProperty("hours", serviceHours(st, d));
        o.addProperty("content", str(d, "content_full"));
        o.addProperty("contact", str(d, "contact"));
        o.addProperty("contact_tel", str(d, "contact_tel"));
        o.addProperty("create_time", d.get("create_time").getAsLong());
        o.addProperty("recruit_people", d.get("recruit_people").getAsInt());
        JsonArray zyz = new JsonArray();
        for (JsonObject approved : members(st, id, "1")) {
            String[] who = person(st, str(approved, "zyzid"));
            JsonObject z = new JsonObject();
            z.addProperty("real_name", who[0]);
            z.addProperty("avatar", who[1]);
            zyz.add(z);
        }
        o.addProperty("signup_people", zyz.size());
        o.addProperty("total_people", zyz.size());
        o.add("zyz", zyz);
        o.add("card_activity_list", cards);
        JsonObject share = new JsonObject();
        share.addProperty("title", str(d, "title"));
        share.addProperty("describe", str(d, "description"));
        share.addProperty("thumb", str(d, "avatar"));
        share.addProperty("linkurl", "{base}share/department/" + id);
        o.add("app_share", share);
        JsonObject a = status(true, "");
        a.add("data", o);
        return a;
    }

    private static JsonObject listRow(Store st, JsonObject d) {
        String id = str(d, "departmentid");
        boolean activity = false, recruit = false;
        for (JsonElement e : st.list("activities")) {
            recruit |= str(e.getAsJsonObject(), "departmentid").equals(id);
        }
        for (JsonElement e : st.list("cardActivities")) {
            activity |= str(e.getAsJsonObject(), "department_id").equals(id);
        }
        JsonObject r = new JsonObject();
        for (String f : new String[]{"departmentid", "title", "avatar", "province_name", "city_name", "county_name"}) {
            r.addProperty(f, str(d, f));
        }
        r.addProperty("hours", serviceHours(st, d));
        r.addProperty("person", String.valueOf(members(st, id, "1").size()));
        r.addProperty("isConfirm", d.get("isConfirm").getAsInt());
        r.addProperty("haveRecruit", recruit ? "1" : "0");
        r.addProperty("haveActivity", activity ? "1" : "0");
        r.add("icon", new JsonArray());
        JsonArray info = new JsonArray();
        for (String n : new String[]{"服务时长", "志愿者", str(d, "deptTypeName")}) {
            JsonObject i = new JsonObject();
            i.addProperty("name", n);
            info.add(i);
        }
        r.add("info", info);
        return r;
    }

    /** The list's area: province, city (the app sends a county there when it has no city of its own) and county. */
    private static boolean inArea(JsonObject d, Map<String, String> p) {
        String city = p.getOrDefault("city", "");
        return matches(d, "province", p.get("province")) && matches(d, "county", p.get("county"))
                && (matches(d, "city", city) || city.equals(str(d, "county")));
    }

    /** No filter when the value is absent, empty or "null" (the app sends a null parameter as that text). */
    private static boolean matches(JsonObject o, String field, String value) {
        return value == null || value.isEmpty() || "null".equals(value) || value.equals(str(o, field));
    }

    private static JsonObject member(Store st, String zyzid, String departmentid) {
        for (JsonElement e : st.list("departmentMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "zyzid").equals(zyzid) && str(m, "departmentid").equals(departmentid) && !zyzid.isEmpty()) {
                return m;
            }
        }
        return null;
    }

    /** Memberships of an organisation, of one check_status. */
    private static List<JsonObject> members(Store st, String departmentid, String checkStatus) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("departmentMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "departmentid").equals(departmentid) && str(m, "check_status").equals(checkStatus)) {
                found.add(m);
            }
        }
        return found;
    }

    /** A volunteer's memberships, newest first, of one check_status ("" all). */
    private static List<JsonObject> mine(Store st, String zyzid, String checkStatus) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("departmentMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "zyzid").equals(zyzid) && matches(m, "check_status", checkStatus)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong(m -> -m.get("time").getAsLong()));
        return found;
    }

    private static boolean followed(Store st, String zyzid, String id) {
        for (JsonElement e : st.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "zyzid").equals(zyzid) && "department".equals(str(f, "type")) && str(f, "type_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Organisations or volunteers, of a city when given, by the credit hours of their kept records (hourRecords, not
     * refused) signed in this month or year (period "yyyy-MM" or "yyyy"), highest first: {id, title, avatar, description, hours}.
     * A record counts for the organisation of its card activity (or recruiting activity).
     */
    private static List<JsonObject> ranked(Store st, boolean dept, String period, String city) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(period);
        String now = f.format(new java.util.Date());
        Map<String, Double> sums = new java.util.LinkedHashMap<>();
        for (JsonElement e : st.list("hourRecords")) {
            JsonObject h = e.getAsJsonObject();
            if (!kept(h) || !h.has("signintime") || !now.equals(f.format(new java.util.Date(h.get("signintime").getAsLong())))) {
                continue;
            }
            String id = dept ? departmentOf(st, h) : str(h, "volunteerid");
            if (!id.isEmpty()) {
                sums.merge(id, h.get("value").getAsDouble(), Double::sum);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            if (dept) {
                JsonObject d = st.find("departments", "departmentid", e.getKey());
                if (d == null || !matches(d, "city", city)) {
                    continue;
                }
                o.addProperty("title", str(d, "title"));
                o.addProperty("avatar", str(d, "avatar"));
                o.addProperty("description", str(d, "description"));
            } else {
                // The ranking's record of the volunteer (rankVolunteers), else the stored user's profile.
                JsonObject u = st.find("users", "zyzid", e.getKey()), r = st.find("rankVolunteers", "zyzid", e.getKey());
                JsonObject pr = r != null ? r : u == null ? null : PersonalEndpoints.view(st, u);
                if (pr == null || !matches(pr, "city", city)) {
                    continue;
                }
                o.addProperty("title", r != null ? str(r, "real_name") : str(u, "volunteername"));
                o.addProperty("avatar", str(pr, "avatar"));
                o.addProperty("description", str(pr, "description"));
            }
            o.addProperty("hours", Math.round(e.getValue() * 10) / 10.0);
            found.add(o);
        }
        found.sort(Comparator.comparingDouble(o -> -o.get("hours").getAsDouble()));
        return found;
    }

    /** A kept credit hours record: of the credit kind, not refused (authstatus 2). */
    private static boolean kept(JsonObject h) {
        return "creditduration".equals(str(h, "type")) && !"2".equals(str(h, "authstatus"));
    }

    /** The organisation an hours record counts for: that of its card activity (or recruiting activity). */
    private static String departmentOf(Store st, JsonObject h) {
        JsonObject ca = st.find("cardActivities", "card_activityid", str(h, "activityid"));
        return ca != null ? str(ca, "department_id") : str(st.find("activities", "id", str(h, "activityid")), "departmentid");
    }

    /** An organisation's 服务时长: its seeded hours and the hours of its kept records (as the rankings count them). */
    static String serviceHours(Store st, JsonObject d) {
        double sum = num(str(d, "hours"));
        for (JsonElement e : st.list("hourRecords")) {
            JsonObject h = e.getAsJsonObject();
            if (kept(h) && departmentOf(st, h).equals(str(d, "departmentid"))) {
                sum += h.get("value").getAsDouble();
            }
        }
        return hours(Math.round(sum * 10) / 10.0);
    }

    /** zyz_ranking / department_ranking: type month or year, everywhere. */
    private static JsonObject rankingByType(Store st, Map<String, String> p, boolean dept) {
        String type = p.getOrDefault("type", "");
        if (!"month".equals(type) && !"year".equals(type)) {
            return status(false, "没有该排行榜");
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : page(ranked(st, dept, "month".equals(type) ? "yyyy-MM" : "yyyy", ""), p, "pagesize")) {
            JsonObject r = new JsonObject();
            if (dept) {
                r.addProperty("department_id", str(o, "id"));
                r.addProperty("title", str(o, "title"));
            } else {
                r.addProperty("real_name", str(o, "title"));
            }
            r.addProperty("avatar", str(o, "avatar"));
            r.addProperty("description", str(o, "description"));
            r.addProperty("hours", o.get("hours").getAsDouble());
            data.add(r);
        }
        JsonObject a = status(true, "");
        a.add("data", data);
        return a;
    }

    private static JsonObject imUsers(Store st, Map<String, String> p, String which) {
        JsonObject g = st.find("imGroups", "groupid", p.getOrDefault("groupid", ""));
        if (g == null) {
            return errCode("0001", "群组不存在");
        }
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray(which)) {
            String[] who = person(st, e.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("volunteername", who[0]);
            o.addProperty("headimage", who[1]);
            people.add(o);
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : "members".equals(which) ? page(people, p, "rows") : people) {
            data.add(o);
        }
        JsonObject a = errCode("0000", "");
        a.add("data", data);
        return a;
    }

    /** A volunteer's name and avatar: of the stored user, else of the ranking's record. */
    private static String[] person(Store st, String zyzid) {
        JsonObject u = st.find("users", "zyzid", zyzid), r = st.find("rankVolunteers", "zyzid", zyzid);
        return u != null ? new String[]{str(u, "volunteername"), str(u, "avatar")} : new String[]{str(r, "real_name"), str(r, "avatar")};
    }

    private static JsonObject linkRow(String title, String key, String id) {
        JsonObject r = new JsonObject(), up = new JsonObject();
        up.addProperty(key, id);
        r.addProperty("title", title);
        r.add("url_param", up);
        return r;
    }

    private static JsonObject nav(String name, String value) {
        JsonObject n = new JsonObject();
        n.addProperty("icon", "{base}img/nav-" + name.hashCode() + ".png");
        n.addProperty("name", name);
        n.addProperty("value", value);
        return n;
    }

    private static String checkName(String checkStatus) {
        return "1".equals(checkStatus) ? "已通过" : "2".equals(checkStatus) ? "未通过" : "审核中";
    }

    /** The page (page, size from sizeKey, default 10) of list. */
    private static <T> List<T> page(List<T> list, Map<String, String> p, String sizeKey) {
        int page = Math.max(1, (int) num(p.getOrDefault("page", "1"))), size = (int) num(p.getOrDefault(sizeKey, "10"));
        size = size <= 0 ? 10 : size;
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static String hours(double h) {
        return h == Math.floor(h) ? String.valueOf((long) h) : String.valueOf(h);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
