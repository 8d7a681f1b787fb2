// Part of the server replacement: the endpoints of medals, follows, feedback, points and the mall.
package october.server;

import static october.server.Endpoints.errCode;
import static october.server.Endpoints.status;
import static october.server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Predicate;

final class MallEndpoints {

    private MallEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // Medals: each of the store's medals with the volunteer's state (1 held, 2 under review, 0 not lit).
        s.route("zyz_medal_list", p -> {
            String uid = p.getOrDefault("volunteerid", "");
            JsonArray data = new JsonArray();
            int have = 0;
            for (JsonElement e : st.list("medals")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                int state = medalState(st, uid, str(m, "id"));
                have += state == 1 ? 1 : 0;
                m.addProperty("status", state);
                data.add(m);
            }
            JsonObject a = errCode("0000", "");
            a.add("data", data);
            a.addProperty("have", String.valueOf(have));
            return a;
        });
        // Applications to light a medal: the volunteer's, newest first.
        s.route("badge_authlist", p -> {
            JsonObject a = errCode("0000", "");
            JsonArray data = filter(st.list("medalApplications"), o -> str(o, "volunteerid").equals(p.getOrDefault("volunteerid", "")) && !str(o, "volunteerid").isEmpty());
            JsonArray newest = new JsonArray();
            for (int i = data.size() - 1; i >= 0; i--) {
                newest.add(data.get(i));
            }
            a.add("data", newest);
            return a;
        });
        s.route("badge_authdetail", p -> {
            JsonObject o = st.find("medalApplications", "_id", p.getOrDefault("id", ""));
            if (o == null) {
                return errCode("0001", "申请不存在");
            }
            JsonObject d = o.deepCopy(), u = st.find("users", "zyzid", str(o, "volunteerid"));
            d.addProperty("volunteername", str(u, "volunteername"));
            d.addProperty("idcard", str(u, "idcard"));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // A new application, under review, for a medal the volunteer neither holds nor has under review.
        s.route("badge_lighting", p -> {
            String uid = p.getOrDefault("volunteerid", ""), badge = p.getOrDefault("badgeid", "");
            if (st.find("users", "zyzid", uid) == null) {
                return errCode("0002", "请先登录");
            }
            if (st.find("medals", "id", badge) == null) {
                return errCode("0001", "勋章不存在");
            }
            if (medalState(st, uid, badge) != 0) {
                return errCode("0001", "该勋章已点亮或正在审核中");
            }
            if (p.getOrDefault("certificatename", "").isEmpty() || p.getOrDefault("certificatephoto", "").isEmpty()
                    || p.getOrDefault("idcardphoto", "").isEmpty()) {
                return errCode("0001", "资料不完整");
            }
            JsonObject o = new JsonObject();
            o.addProperty("_id", st.newId());
            o.addProperty("volunteerid", uid);
            o.addProperty("badgeid", badge);
            for (String k : new String[]{"certificatename", "certificatephoto", "idcardphoto", "remark"}) {
                o.addProperty(k, p.getOrDefault(k, ""));
            }
            o.addProperty("status", 0);
            o.addProperty("authuser", "");
            o.addProperty("createtime", System.currentTimeMillis());
            st.list("medalApplications").add(o);
            return errCode("0000", "提交成功，请等待审核");
        });

        // Mall: goods of a category (all when none), paged.
        s.route("shop_goods_list", p -> {
            String cat = p.getOrDefault("categoryid", "");
            JsonArray goods = filter(st.list("goods"), o -> cat.isEmpty() || cat.equals(str(o, "categoryid")));
            JsonArray page = page(goods, p);
            JsonObject a = status(page.size() > 0, page.size() > 0 ? "" : "暂无数据");
            a.add("data", page);
            return a;
        });
        s.route("shop_goods_detail", p -> {
            JsonObject g = st.find("goods", "goodsid", p.getOrDefault("id", ""));
            JsonObject a = status(g != null, g != null ? "" : "商品不存在");
            if (g != null) {
                a.add("data", g);
            }
            return a;
        });
        // An order takes amount × points from the volunteer's points and the goods' stock, and is recorded.
        s.route("shop_goods_order", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            JsonObject g = st.find("goods", "goodsid", p.getOrDefault("goodsid", ""));
            int amount = toInt(p.get("amount"));
            if (u == null) {
                return status(false, "请先登录");
            }
            if (g == null || amount <= 0) {
                return status(false, g == null ? "商品不存在" : "请选择数量");
            }
            if (!p.getOrDefault("mobile", "").matches("1\\d{10}")) {
                return status(false, "请输入正确的手机号码");
            }
            if (g.get("amount").getAsInt() < amount) {
                return status(false, "库存不足");
            }
            int total = amount * toInt(str(g, "points")), points = u.has("points") ? u.get("points").getAsInt() : 0;
            if (points < total) {
                return status(false, "益币不足");
            }
            u.addProperty("points", points - total);
            g.addProperty("amount", g.get("amount").getAsInt() - amount);
            long now = System.currentTimeMillis() / 1000;
            JsonObject o = new JsonObject();
            String id = st.newId();
            JsonObject param = new JsonObject();
            param.addProperty("id", id);
            o.add("url_param", param);
            o.addProperty("url", "applink_goods_detail");
            o.addProperty("orderid", id);
            o.addProperty("zyzid", str(u, "zyzid"));
            o.addProperty("goodsid", str(g, "goodsid"));
            o.addProperty("goodsname", str(g, "name"));
            o.addProperty("thumb", str(g, "thumb"));
            o.addProperty("sponsor", str(g, "supporter"));
            o.addProperty("points", str(g, "points"));
            o.addProperty("amount", amount);
            o.addProperty("total_points", total);
            o.addProperty("mobile", p.get("mobile"));
            o.addProperty("remark", p.getOrDefault("remark", ""));
            o.addProperty("create_time", now);
            st.list("goodsOrders").add(o);
            JsonObject r = new JsonObject();
            r.addProperty("zyzid", str(u, "zyzid"));
            r.addProperty("type", "shop_goods_order");
            r.addProperty("title", "兑换" + str(g, "name"));
            r.addProperty("points", total);
            r.addProperty("mode", 2);
            r.addProperty("create_time", now);
            st.list("pointRecords").add(r);
            return status(true, "兑换成功！");
        });
        // The volunteer's orders / points records, newest first, of a year when one is sent.
        s.route("shop_goods_order_list", p -> records(st, "goodsOrders", p));
        // The me tab's page of the volunteer's exchanges (goodsOrders), newest first.
        s.route("web/exchange-record", p -> {
            String uid = p.getOrDefault("zyzid", "");
            if (st.find("users", "zyzid", uid) == null) {
                return PersonalEndpoints.page("兑换记录", "<p>请先登录</p>");
            }
            StringBuilder b = new StringBuilder();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JsonElement e : st.list("goodsOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (uid.equals(str(o, "zyzid"))) {
                    b.insert(0, "<li>" + PersonalEndpoints.esc(str(o, "goodsname")) + " ×" + str(o, "amount") + "，" + str(o, "total_points")
                            + "益币，" + day.format(new java.util.Date(o.get("create_time").getAsLong() * 1000)) + "</li>");
                }
            }
            return PersonalEndpoints.page("兑换记录", b.length() == 0 ? "<p>暂无兑换记录</p>" : "<ul id=\"records\">" + b + "</ul>");
        });
        s.route("zyz_points", p -> {
            JsonObject a = records(st, "pointRecords", p);
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            // The points earned (mode 1) in the year asked for, this year when none.
            String year = p.getOrDefault("year", "").matches("\\d{4}") ? p.get("year") : String.valueOf(java.time.Year.now().getValue());
            double earned = 0;
            for (JsonElement e : st.list("pointRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (u != null && str(r, "zyzid").equals(str(u, "zyzid")) && r.get("mode").getAsInt() == 1 && year.equals(yearOf(r))) {
                    earned += r.get("points").getAsDouble();
                }
            }
            a.addProperty("year_points", earned == Math.floor(earned) ? String.valueOf((long) earned) : String.valueOf(earned));
            a.addProperty("help_url", st.object("helpPages").has("points") ? "{base}web/help?constant=points" : "");
            a.addProperty("qrcode_url", "");
            return a;
        });

        // Follow / cancel_follow of an item (type, type_id) by a volunteer: follows {zyzid, type, type_id, create_time}.
        s.route("zyz_follow", p -> {
            String uid = p.getOrDefault("zyzid", ""), type = p.getOrDefault("type", ""), id = p.getOrDefault("type_id", "");
            if (st.find("users", "zyzid", uid) == null) {
                return status(false, "请先登录");
            }
            if (type.isEmpty() || id.isEmpty()) {
                return status(false, "参数不完整");
            }
            JsonArray all = st.list("follows");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (str(f, "zyzid").equals(uid) && str(f, "type").equals(type) && str(f, "type_id").equals(id)) {
                    all.remove(i);
                }
            }
            if ("cancel_follow".equals(p.get("follow_type"))) {
                return status(true, "已取消关注");
            }
            JsonObject f = new JsonObject();
            f.addProperty("zyzid", uid);
            f.addProperty("type", type);
            f.addProperty("type_id", id);
            f.addProperty("create_time", System.currentTimeMillis() / 1000);
            all.add(f);
            return status(true, "关注成功");
        });
        // The volunteer's follows of one type, newest first, each shown from the item it names.
        s.route("zyz_follow_list", p -> {
            String uid = p.getOrDefault("zyzid", ""), type = p.getOrDefault("type", "");
            JsonArray mine = filter(st.list("follows"), f -> !uid.isEmpty() && str(f, "zyzid").equals(uid) && str(f, "type").equals(type));
            JsonArray data = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject v = followView(st, mine.get(i).getAsJsonObject());
                if (v != null) {
                    data.add(v);
                }
            }
            JsonArray page = page(data, p);
            JsonObject a = status(true, "");
            a.addProperty("totoalcount", data.size());
            a.add("data", page);
            return a;
        });
        // Article submissions (投稿): title and text from a known volunteer, listed newest first.
        s.route("contribute_insert", p -> {
            String uid = p.getOrDefault("zyzid", "");
            if (st.find("users", "zyzid", uid) == null) {
                return status(false, "请先登录");
            }
            if (p.getOrDefault("title", "").trim().isEmpty() || p.getOrDefault("content", "").trim().isEmpty()) {
                return status(false, "请填写标题和内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", st.newId());
            c.addProperty("zyzid", uid);
            c.addProperty("title", p.get("title").trim());
            c.addProperty("content", p.get("content").trim());
            c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            st.list("contributions").add(c);
            return status(true, "投稿成功");
        });
        s.route("contribute_list", p -> {
            String uid = p.getOrDefault("zyzid", "");
            JsonArray mine = filter(st.list("contributions"), c -> !uid.isEmpty() && str(c, "zyzid").equals(uid));
            JsonArray newest = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                newest.add(mine.get(i));
            }
            JsonObject a = status(true, "");
            a.add("data", page(newest, p));
            return a;
        });
        // My comments (list_type "my"): the volunteer's comments (the store's comments), newest first, each
        // with the item it was made on (type_id_data: title, applink, url_param).
        s.route("message_list", p -> {
            String uid = p.getOrDefault("zyzid", "");
            JsonArray mine = filter(st.list("comments"), c -> "my".equals(p.get("list_type")) && !uid.isEmpty() && str(c, "zyzid").equals(uid));
            JsonArray data = new JsonArray();
            JsonObject u = st.find("users", "zyzid", uid);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject c = mine.get(i).getAsJsonObject(), o = new JsonObject();
                o.addProperty("messageid", str(c, "messageid"));
                o.addProperty("zyz_name", str(u, "volunteername"));
                o.addProperty("zyz_avatar", str(u, "avatar"));
                o.addProperty("content", str(c, "content"));
                o.addProperty("create_time", str(c, "create_time"));
                o.add("type_id_data", itemLink(st, str(c, "type"), str(c, "type_id")));
                data.add(o);
            }
            JsonObject a = status(true, "");
            a.addProperty("totoalcount", data.size());
            a.add("data", page(data, p));
            return a;
        });

        // Feedback: name, an 11-digit phone and the text are required; the pictures are optional.
        s.route("feedback_submit", p -> {
            if (p.getOrDefault("name", "").isEmpty() || !p.getOrDefault("phone", "").matches("\\d{11}")
                    || p.getOrDefault("surveyInfo", "").isEmpty()) {
                return errCode("0001", "反馈信息不完整");
            }
            JsonObject f = new JsonObject();
            for (String k : new String[]{"name", "phone", "surveyInfo", "surveyPic"}) {
                f.addProperty(k, p.getOrDefault(k, ""));
            }
            f.addProperty("create_time", System.currentTimeMillis() / 1000);
            st.list("feedbacks").add(f);
            return errCode("0000", "提交成功");
        });
    }

    /** A follow shown from its item (organisation, activity, card activity), or null when the item is gone. */
    private static JsonObject followView(Store st, JsonObject f) {
        String type = str(f, "type"), id = str(f, "type_id");
        JsonObject v = new JsonObject(), item;
        v.addProperty("id", id);
        v.addProperty("follow_create_time", f.has("create_time") ? f.get("create_time").getAsLong() : 0);
        v.addProperty("create_time", str(f, "create_time"));
        if ("department".equals(type) && (item = st.find("departments", "departmentid", id)) != null) {
            v.addProperty("name", str(item, "title"));
            v.addProperty("avatar", str(item, "avatar"));
            v.addProperty("location", str(item, "city_name") + str(item, "county_name"));
            v.addProperty("hours", GroupEndpoints.serviceHours(st, item));
            v.addProperty("person", String.valueOf(filter(st.list("departmentMembers"), m -> str(m, "departmentid").equals(id) && "1".equals(str(m, "check_status"))).size()));
        } else if ("recruit_activity".equals(type) && (item = st.find("activities", "id", id)) != null) {
            v.addProperty("name", str(item, "title"));
            v.addProperty("thumb", str(item, "thumb"));
        } else if ("card_activity".equals(type) && (item = st.find("cardActivities", "card_activityid", id)) != null) {
            v.addProperty("name", str(item, "title"));
            v.addProperty("address", str(item, "address"));
        } else {
            return null;
        }
        return v;
    }

    /** The item a comment was made on: title, the applink that opens it and its id. */
    private static JsonObject itemLink(Store st, String type, String id) {
        JsonObject l = new JsonObject(), param = new JsonObject(), item;
        param.addProperty("id", id);
        if ("department".equals(type) && (item = st.find("departments", "departmentid", id)) != null) {
            l.addProperty("title", str(item, "title"));
            l.addProperty("url", "applink_department_detail");
        } else if ("card_activity".equals(type) && (item = st.find("cardActivities", "card_activityid", id)) != null) {
            l.addProperty("title", str(item, "title"));
            l.addProperty("url", "applink_card_detail");
        } else if (("weibo".equals(type) || "card_show".equals(type)) && (item = st.find("shows", "topicid", id)) != null) {
            l.addProperty("title", str(item, "content"));
            l.addProperty("url", "applink_weibo_detail");
            param.addProperty("topicid", id);
        } else {
            item = st.find("activities", "id", id);
            l.addProperty("title", str(item, "title"));
            l.addProperty("url", "applink_activity_detail");
        }
        l.add("url_param", param);
        return l;
    }

    /** 1 when the volunteer holds the medal, 2 when an application for it is under review, else 0. */
    private static int medalState(Store st, String uid, String badge) {
        for (JsonElement e : st.list("medalsHeld")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "zyzid").equals(uid) && str(h, "badgeid").equals(badge)) {
                return 1;
            }
        }
        for (JsonElement e : st.list("medalApplications")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "volunteerid").equals(uid) && str(o, "badgeid").equals(badge) && o.get("status").getAsInt() == 0) {
                return 2;
            }
        }
        return 0;
    }

    /** The records of list that belong to zyzid (and of the year sent), newest first, paged; status false when the page is empty. */
    private static String yearOf(JsonObject o) {
        return String.valueOf(java.time.Instant.ofEpochSecond(o.get("create_time").getAsLong()).atZone(java.time.ZoneId.systemDefault()).getYear());
    }

    private static JsonObject records(Store st, String list, Map<String, String> p) {
        String uid = p.getOrDefault("zyzid", ""), year = p.getOrDefault("year", "");
        JsonArray mine = filter(st.list(list), o -> !uid.isEmpty() && uid.equals(str(o, "zyzid"))
                && (year.isEmpty() || year.equals(String.valueOf(java.time.Instant.ofEpochSecond(o.get("create_time").getAsLong())
                .atZone(java.time.ZoneId.systemDefault()).getYear()))));
        JsonArray newest = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newest.add(mine.get(i));
        }
        JsonArray page = page(newest, p);
        JsonObject a = status(page.size() > 0, page.size() > 0 ? "" : "暂无记录");
        a.addProperty("totoalcount", mine.size());
        a.add("data", page);
        return a;
    }

    static JsonArray filter(JsonArray list, Predicate<JsonObject> keep) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            if (keep.test(e.getAsJsonObject())) {
                a.add(e);
            }
        }
        return a;
    }

    /** One page of list by page (from 1) and pagesize (or rows), default 10. */
    static JsonArray page(JsonArray list, Map<String, String> p) {
        int page = Math.max(1, toInt(p.getOrDefault("page", "1")));
        int size = toInt(p.getOrDefault("pagesize", p.getOrDefault("rows", "10")));
        size = size <= 0 ? 10 : size;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
