// Part of the server replacement: the endpoints of the personal centre: profile, real name, cards, hours.
package october.server;

import static october.server.Endpoints.errCode;
import static october.server.Endpoints.status;
import static october.server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PersonalEndpoints {

    private PersonalEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // The personal centre: the profile, the figures (credit hours, history hours, points) and the entries.
        s.route("zyz_index", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            if (u == null) {
                return status(false, "用户不存在");
            }
            String id = str(u, "zyzid");
            JsonObject info = profile(st, u);
            String honour = sum(historyRecords(st, id, false));
            info.addProperty("batchHisDuration", sum(historyRecords(st, id, true)));
            info.addProperty("activityHisDuration", honour);
            JsonObject a = status(true, "");
            a.add("info", info);
            a.addProperty("hours_system", hours(st, id, "creditduration", null));
            a.addProperty("points", str(info, "points"));
            a.addProperty("menu_url", "{base}web/menu?zyzid=" + id);
            a.addProperty("exchange_record_url", "{base}web/exchange-record?zyzid=" + id);
            s.files.put("qr-" + id + ".png", qrPng(s.baseUrl() + "web/card?zyzid=" + id));
            a.addProperty("qr_code", "{base}files/qr-" + id + ".png");
            a.addProperty("card_new", "{base}web/card?zyzid=" + id);
            JsonArray nav = new JsonArray();
            nav.add(nav("applink_zyz_system_hours_list", hours(st, id, "creditduration", null)));
            nav.add(nav("applink_zyz_history_hours_list", honour));
            int medals = 0;
            for (JsonElement e : st.list("medalsHeld")) {
                medals += str(e.getAsJsonObject(), "zyzid").equals(id) ? 1 : 0;
            }
            nav.add(nav("applink_zyz_medal_list", String.valueOf(medals)));
            nav.add(nav("applink_zyz_points_list", str(info, "points")));
            a.add("nav", nav);
            JsonArray service = new JsonArray();
            for (String k : new String[]{"gyll", "zyfwzm"}) {
                JsonObject w = new JsonObject();
                w.addProperty("thumb", "{base}img/service-" + k + ".png");
                w.addProperty("url", "{base}web/service-" + k + "?zyzid=" + id);
                service.add(w);
            }
            a.add("service", service);
            return a;
        });
        // The volunteer card of the token's user.
        s.route("get_v_info", p -> {
            JsonObject u = AccountEndpoints.userByToken(st, p.get("token"));
            if (u == null) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            JsonObject v = st.object("vcards").getAsJsonObject(str(u, "zyzid"));
            JsonObject d = new JsonObject();
            d.addProperty("vcode", str(v, "vcode"));
            d.addProperty("name", str(u, "volunteername"));
            d.addProperty("volcardHeadImageUrl", str(v, "volcardHeadImageUrl"));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The full profile of the profile screen.
        s.route("zyz_all_info", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            if (u == null) {
                return status(false, "用户不存在");
            }
            JsonObject pr = view(st, u), d = new JsonObject();
            for (String k : new String[]{"label", "birthday", "unit", "studentid"}) {
                d.addProperty(k, str(pr, k));
            }
            d.addProperty("name", realName(u));
            d.addProperty("idcard", str(u, "idcard"));
            d.addProperty("phone", str(u, "mobile"));
            d.addProperty("mphone", mask(str(u, "mobile")));
            d.addProperty("mobile", str(u, "mobile"));
            d.addProperty("points", u.has("points") ? u.get("points").getAsString() : "0");
            d.addProperty("idcardtype", str(pr, "idcardtype").isEmpty() ? 1 : pr.get("idcardtype").getAsInt());
            JsonObject idPhoto = latestIdPhoto(st, str(u, "zyzid"), "4");
            d.addProperty("iscertification", pr.has("iscertification") ? pr.get("iscertification").getAsInt()
                    : idPhoto == null ? 0 : idPhoto.get("status").getAsInt() == 1 ? 1 : 2);
            d.addProperty("createtime", pr.has("createtime") ? pr.get("createtime").getAsLong() : 0);
            d.addProperty("vcode", str(st.object("vcards").getAsJsonObject(str(u, "zyzid")), "vcode"));
            d.addProperty("political_name", dictName(st, "political", str(pr, "political")));
            d.addProperty("educationName", dictName(st, "educationtype", str(pr, "education")));
            d.addProperty("jobName", dictName(st, "practitionerstype", str(pr, "job")));
            d.addProperty("label_name", dictNames(st, "volunteerlabel", str(pr, "label")));
            d.add("freetime", list(pr.get("freetime"), null));
            d.add("servicearea", list(pr.get("servicearea"), "_id"));
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // One basic field (political, education, job, birthday) by its code.
        s.route("volunteer_updateInfo", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            if (u == null) {
                return errCode("0001", "用户不存在");
            }
            String[][] fields = {{"political", "political"}, {"education", "educationtype"}, {"job", "practitionerstype"}, {"birthday", null}};
            for (String[] f : fields) {
                String v = p.get(f[0]);
                if (v == null) {
                    continue;
                }
                if (f[1] != null ? dictName(st, f[1], v).isEmpty() : !v.matches("\\d{8}")) {
                    return errCode("0002", "数据不正确");
                }
                u.addProperty(f[0], v);
                return errCode("0000", "修改成功");
            }
            return errCode("0002", "没有要修改的内容");
        });
        // The latest real-name (type 4) or face (type 6) submission of the token's user (idPhotos, kept by volunteer_uploadIdPhoto).
        s.route("volunteer_uploadIdPhoto_confirming", p -> {
            JsonObject u = AccountEndpoints.userByToken(st, p.get("token"));
            if (u == null) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            JsonObject r = latestIdPhoto(st, str(u, "zyzid"), p.getOrDefault("type", ""));
            if (r == null) {
                return errCode("0002", "暂无提交记录");
            }
            JsonObject d = new JsonObject();
            for (String k : new String[]{"name", "picpath", "remark", "authusername", "authtime"}) {
                d.addProperty(k, str(r, k));
            }
            d.addProperty("status", r.get("status").getAsInt());
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The real-name check of a resident ID: passes when name, ID number and mobile are a registered volunteer's.
        s.route("certification_and_volunteer_code", p -> {
            JsonObject u = st.find("users", "idcard", p.getOrDefault("idcard", ""));
            boolean match = u != null && str(u, "volunteername").equals(p.getOrDefault("name", ""))
                    && str(u, "mobile").equals(p.getOrDefault("tel", ""));
            if (match) {
                u.addProperty("iscertification", 1);
            }
            JsonObject a = new JsonObject(), r = new JsonObject();
            a.addProperty("code", "0");
            a.addProperty("support", true);
            r.addProperty("status", match ? "1" : "2");
            a.add("result", r);
            return a;
        });
        // A volunteer's name card as another volunteer (zyzid) sees it: liked / followed by the viewer (clicks, follows).
        s.route("zyz_card", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("card_zyzid", ""));
            if (u == null) {
                return status(false, "该志愿者不存在");
            }
            String id = str(u, "zyzid"), viewer = p.getOrDefault("zyzid", "");
            JsonObject pr = view(st, u), info = new JsonObject();
            info.addProperty("avatar", str(u, "avatar"));
            info.addProperty("nickname", str(u, "nickname"));
            info.addProperty("sex", "2".equals(str(pr, "sex")) ? "女" : "男");
            info.addProperty("star_level", str(pr, "star_level"));
            info.addProperty("description", str(pr, "description"));
            JsonObject a = status(true, "");
            a.addProperty("is_click", mark(st, "clicks", viewer, id) ? 1 : 0);
            a.addProperty("is_follow", mark(st, "follows", viewer, id) ? 1 : 0);
            a.add("info", info);
            JsonArray label = new JsonArray();
            for (String n : dictNames(st, "volunteerlabel", str(pr, "label")).split(",")) {
                if (!n.isEmpty()) {
                    label.add(n);
                }
            }
            a.add("label", label);
            JsonArray nav = new JsonArray();
            String[][] figures = {{"信用时数", hours(st, id, "creditduration", null)}, {"历史时数", hours(st, id, "hisduration", null)}};
            for (String[] f : figures) {
                JsonObject n = new JsonObject();
                n.addProperty("icon", "{base}img/card-" + f[0].hashCode() + ".png");
                n.addProperty("name", f[0]);
                n.addProperty("value", f[1]);
                nav.add(n);
            }
            a.add("nav", nav);
            a.add("medal_list", medals(st, id));
            JsonArray news = new JsonArray();
            for (JsonElement e : st.list("news")) {
                JsonObject n = e.getAsJsonObject();
                if (str(n, "zyzid").equals(id)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"id", "title", "author", "visits", "tags", "tags_color", "thumb"}) {
                        o.addProperty(k, str(n, k));
                    }
                    news.add(o);
                }
            }
            a.add("benefit_news", news);
            JsonObject share = new JsonObject();
            share.addProperty("title", str(u, "nickname") + "的志愿名片");
            share.addProperty("describe", str(pr, "description"));
            share.addProperty("thumb", str(u, "avatar"));
            share.addProperty("linkurl", "{base}web/card?zyzid=" + id);
            a.add("app_share", share);
            return a;
        });
        // The QR card: the profile and a QR code (made with ZXing, kept as files/qr-ZYZID.png) of the card's link.
        s.route("zyz_qr_code", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            if (u == null) {
                return status(false, "用户不存在");
            }
            String id = str(u, "zyzid"), key = "qr-" + id + ".png";
            s.files.put(key, qrPng(s.baseUrl() + "web/card?zyzid=" + id));
            JsonObject d = profile(st, u);
            d.addProperty("qr_code", "{base}files/" + key);
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        // Credit hours of a volunteer in one year (by sign-in time), newest first, paged (page, rows).
        s.route("card_activity_hours_list_new", p -> {
            String zyzid = p.getOrDefault("zyzid", ""), year = p.getOrDefault("year", "");
            List<JsonObject> found = new ArrayList<>();
            double sum = 0;
            for (JsonElement e : st.list("hourRecords")) {
                JsonObject h = e.getAsJsonObject();
                if (str(h, "volunteerid").equals(zyzid) && str(h, "type").equals("creditduration") && yearOf(h.get("signintime").getAsLong()).equals(year)) {
                    found.add(0, h);
                    sum += "2".equals(str(h, "authstatus")) ? 0 : h.get("value").getAsDouble();
                }
            }
            JsonArray data = page(found, p);
            JsonObject a = errCode("0000", "");
            a.addProperty("status", data.size() > 0 ? "true" : "false");
            a.addProperty("hours", String.valueOf(Math.round(sum * 10) / 10.0));
            a.addProperty("totoalcount", String.valueOf(found.size()));
            a.add("data", data);
            return a;
        });
        // One hours record.
        s.route("volunteer_hours_detail", p -> {
            JsonObject h = st.find("hourRecords", "_id", p.getOrDefault("id", ""));
            // The history lists ask for both kinds of history record (hisduration, honorduration) as "hisduration".
            String type = p.getOrDefault("type", str(h, "type"));
            if (h == null || !str(h, "type").equals(type) && !("hisduration".equals(type) && str(h, "type").equals("honorduration"))) {
                return errCode("0001", "记录不存在");
            }
            JsonObject a = errCode("0000", "");
            a.add("data", h);
            return a;
        });
        // History hours (历史时数, isNeedOnlyHistory 1: the hisduration records) or honour hours (荣誉时数, 0: those
        // and the honorduration ones) of a volunteer, newest first, a page at a time; "0001" when the page has none.
        s.route("new_zyz_history_hours", p -> {
            List<JsonObject> found = historyRecords(st, p.getOrDefault("zyzid", ""), "1".equals(p.get("isNeedOnlyHistory")));
            found.sort((x, y) -> Long.compare(y.get("createtime").getAsLong(), x.get("createtime").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonElement e : page(found, p)) {
                JsonObject h = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("_id", str(h, "_id"));
                o.addProperty("id", str(h, "_id"));
                o.addProperty("create_time", str(h, "createtime"));
                o.addProperty("title", str(h, "reason"));
                o.addProperty("volunteername", str(h, "volunteername"));
                o.addProperty("hours", str(h, "value"));
                o.addProperty("activityId", str(h, "activityid"));
                o.addProperty("activityName", str(h, "activityname"));
                o.addProperty("status", h.has("status") ? h.get("status").getAsInt() : 0);
                o.addProperty("createUser", str(h, "createUserName"));
                o.addProperty("type", str(h, "type").equals("hisduration") ? 1 : 2);
                data.add(o);
            }
            JsonObject a = data.size() > 0 ? errCode("0000", "") : errCode("0001", "暂无时数记录");
            a.addProperty("status", data.size() > 0 ? "true" : "false");
            a.addProperty("totoalcount", found.size());
            a.add("data", data);
            return a;
        });
        // The help page of a list (constant: creditduration, hisduration, hisdurationNb), when the store has one (helpPages).
        s.route("help_url", p -> {
            String constant = p.getOrDefault("constant", "");
            JsonObject d = new JsonObject();
            d.addProperty("url", st.object("helpPages").has(constant) ? "{base}web/help?constant=" + constant : "");
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The volunteers' hours of one activity (on one day when signdate, yyyy-MM-dd, is sent): a few of each kind and the totals.
        s.route("volunteer_hourspublic", p -> {
            List<JsonObject> credit = activityHours(st, p.getOrDefault("activityid", ""), "creditduration", p.get("signdate"));
            List<JsonObject> his = activityHours(st, p.getOrDefault("activityid", ""), "hisduration", p.get("signdate"));
            if (credit.isEmpty() && his.isEmpty()) {
                return errCode("0001", "暂无时数记录");
            }
            JsonObject d = new JsonObject();
            d.addProperty("signDate", p.getOrDefault("signdate", ""));
            d.addProperty("signCount", String.valueOf(credit.size() + his.size()));
            d.addProperty("creditDuration", sum(credit));
            d.addProperty("hisDuration", sum(his));
            d.add("creditItems", publicItems(credit.subList(0, Math.min(5, credit.size()))));
            d.add("hisItems", publicItems(his.subList(0, Math.min(5, his.size()))));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // All the volunteers' hours of one kind (type 1 credit, 2 history) of one activity (on the day time, yyyy-MM-dd, when sent), paged.
        s.route("volunteer_hourspublicmore", p -> {
            String time = p.getOrDefault("time", "");
            String day = time.isEmpty() ? null : time.matches("\\d+") ? dayOf(Long.parseLong(time)) : time;
            String type = "2".equals(p.get("type")) ? "hisduration" : "creditduration";
            List<JsonObject> found = activityHours(st, p.getOrDefault("activityid", ""), type, day);
            JsonObject a = errCode("0000", "");
            a.add("data", publicItems(page(found, p)));
            return a;
        });
        // An objection to an hours record (a reason label or a remark); one per volunteer and record.
        s.route("suspect_save", p -> {
            String user = p.getOrDefault("createuser", ""), flow = p.getOrDefault("durationflowid", "");
            if (st.find("users", "zyzid", user) == null) {
                return errCode("0001", "请先登录");
            }
            if (st.find("hourRecords", "_id", flow) == null) {
                return errCode("0002", "时数记录不存在");
            }
            if (p.getOrDefault("labels", "").isEmpty() && p.getOrDefault("remark", "").isEmpty()) {
                return errCode("0003", "请选择或输入原因");
            }
            for (JsonElement e : st.list("hourSuspects")) {
                if (str(e.getAsJsonObject(), "createuser").equals(user) && str(e.getAsJsonObject(), "durationflowid").equals(flow)) {
                    return errCode("0004", "您已对该记录提出过异议");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("_id", st.newId());
            for (String k : new String[]{"createuser", "durationflowid", "remark", "year", "anonymous", "labels"}) {
                r.addProperty(k, p.getOrDefault(k, ""));
            }
            r.addProperty("status", 0);
            r.addProperty("createtime", System.currentTimeMillis());
            st.list("hourSuspects").add(r);
            return errCode("0000", "提交成功，我们会尽快核实");
        });
        // The volunteer card's notes (vcardText, lines joined by the escape text \\r\\n as the screen splits them).
        s.route("v_card_text", p -> {
            if (AccountEndpoints.userByToken(st, p.get("token")) == null) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            JsonObject d = new JsonObject();
            d.addProperty("desc", str(st.data, "vcardText"));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // The head image of the token's volunteer card.
        s.route("update_head_img", p -> {
            JsonObject u = AccountEndpoints.userByToken(st, p.get("token"));
            if (u == null || p.getOrDefault("url", "").isEmpty()) {
                return errCode("0001", u == null ? "登录已失效，请重新登录" : "请上传头像");
            }
            JsonObject cards = st.object("vcards"), v = cards.getAsJsonObject(str(u, "zyzid"));
            if (v == null) {
                v = new JsonObject();
                cards.add(str(u, "zyzid"), v);
            }
            v.addProperty("volcardHeadImageUrl", p.get("url"));
            return errCode("0000", "头像更新成功");
        });
        // The profile's switch of logging in by mobile number: each call turns it over (mobileLogin 0/1).
        s.route("set_flag", p -> {
            JsonObject u = AccountEndpoints.userByToken(st, p.get("token"));
            if (u == null || !str(u, "zyzid").equals(p.getOrDefault("zyzid", ""))) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            int on = u.has("mobileLogin") ? u.get("mobileLogin").getAsInt() : 0;
            u.addProperty("mobileLogin", 1 - on);
            return errCode("0000", on == 1 ? "已关闭手机号登录" : "已开启手机号登录");
        });
        // Hours by age stage (1 at school, 2 at work, 3 retired) and the stage chosen.
        s.route("volunteer_getAgeProperty", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "用户不存在");
            }
            String id = str(u, "zyzid");
            JsonObject d = new JsonObject();
            d.addProperty("totalDuration", hours(st, id, "creditduration", null));
            d.addProperty("schoolDuration", hours(st, id, "creditduration", "1"));
            d.addProperty("jobDuration", hours(st, id, "creditduration", "2"));
            d.addProperty("retireDuration", hours(st, id, "creditduration", "3"));
            d.addProperty("ageProperty", str(view(st, u), "ageProperty"));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        // Pages: a volunteer's card (the QR card's and the share's link), the me tab's menu, a list's help page.
        s.route("web/card", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            if (u == null) {
                return page("志愿名片", "<p>该志愿者不存在</p>");
            }
            String id = str(u, "zyzid");
            JsonObject pr = view(st, u);
            StringBuilder b = new StringBuilder("<img src=\"" + str(u, "avatar") + "\" width=\"64\">")
                    .append("<h2 id=\"name\">").append(esc(realName(u))).append("</h2>")
                    .append("<p id=\"description\">").append(esc(str(pr, "description"))).append("</p>")
                    .append("<p id=\"vcode\">志愿者编号：").append(esc(str(st.object("vcards").getAsJsonObject(id), "vcode"))).append("</p>")
                    .append("<p id=\"hours\">信用时数：").append(hours(st, id, "creditduration", null))
                    .append(" 历史时数：").append(hours(st, id, "hisduration", null)).append("</p><ul id=\"medals\">");
            for (JsonElement e : medals(st, id)) {
                b.append("<li>").append(esc(str(e.getAsJsonObject(), "name"))).append("</li>");
            }
            return page(str(u, "nickname") + "的志愿名片", b.append("</ul>").toString());
        });
        s.route("web/menu", p -> {
            String id = p.getOrDefault("zyzid", "");
            if (st.find("users", "zyzid", id) == null) {
                return page("我的服务", "<p>请先登录</p>");
            }
            int signups = 0, groups = 0, medals = medals(st, id).size();
            for (JsonElement e : st.list("activitySignups")) {
                signups += str(e.getAsJsonObject(), "zyzid").equals(id) ? 1 : 0;
            }
            for (JsonElement e : st.list("departmentMembers")) {
                groups += str(e.getAsJsonObject(), "zyzid").equals(id) && "1".equals(str(e.getAsJsonObject(), "check_status")) ? 1 : 0;
            }
            java.util.Set<String> signed = new java.util.HashSet<>();
            for (JsonElement e : st.list("cardSigns")) {
                if (str(e.getAsJsonObject(), "zyzid").equals(id)) {
                    signed.add(str(e.getAsJsonObject(), "card_activityid"));
                }
            }
            return page("我的服务", "<ul id=\"menu\"><li>已报名活动：" + signups + "</li><li>已签到活动：" + signed.size()
                    + "</li><li>加入的组织：" + groups + "</li><li>我的勋章：" + medals + "</li></ul>");
        });
        s.route("web/help", p -> {
            JsonObject h = st.object("helpPages").getAsJsonObject(p.getOrDefault("constant", ""));
            return h == null ? page("帮助", "<p>暂无帮助</p>") : page(str(h, "title"), str(h, "content"));
        });
        // The me tab's service pages: the volunteer's record of credit hours (公益履历) and a proof of service (志愿服务证明).
        s.route("web/service-gyll", p -> {
            String id = p.getOrDefault("zyzid", "");
            StringBuilder b = new StringBuilder("<ul id=\"records\">");
            for (JsonElement e : st.list("hourRecords")) {
                JsonObject h = e.getAsJsonObject();
                if (str(h, "volunteerid").equals(id) && "creditduration".equals(str(h, "type"))) {
                    b.append("<li>").append(esc(str(h, "activityname"))).append("（").append(esc(str(h, "authusername"))).append("）：")
                            .append(str(h, "value")).append("小时</li>");
                }
            }
            return page("公益履历", b.append("</ul>").toString());
        });
        s.route("web/service-zyfwzm", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            return u == null ? page("志愿服务证明", "<p>该志愿者不存在</p>") : page("志愿服务证明", "<p id=\"proof\">兹证明 " + esc(realName(u))
                    + "（志愿者编号：" + esc(str(st.object("vcards").getAsJsonObject(str(u, "zyzid")), "vcode")) + "）累计志愿服务 "
                    + hours(st, str(u, "zyzid"), "creditduration", null) + " 小时。</p>");
        });
        // The evaluation page of a volunteer's hours record (the home data's commentUrl): a form whose evaluation
        // is kept (evaluations) and marks the record evaluated; commentDetailUrl shows a kept evaluation.
        s.route("web/comment", p -> {
            JsonObject h = st.find("hourRecords", "_id", p.getOrDefault("id", ""));
            if (h == null || !str(h, "volunteerid").equals(p.getOrDefault("app_zyzid", ""))) {
                return page("评价", "<p>记录不存在</p>");
            }
            if (p.containsKey("content") && !"1".equals(str(h, "is_evaluate"))) {
                JsonObject ev = new JsonObject();
                ev.addProperty("id", "ev" + (st.list("evaluations").size() + 1));
                ev.addProperty("recordid", str(h, "_id"));
                ev.addProperty("score", p.getOrDefault("score", "5"));
                ev.addProperty("content", p.get("content"));
                st.list("evaluations").add(ev);
                h.addProperty("is_evaluate", "1");
                h.addProperty("evaluate_id", str(ev, "id"));
            }
            if ("1".equals(str(h, "is_evaluate"))) {
                return evaluation(st, str(h, "evaluate_id"));
            }
            return page("评价", "<p>" + esc(str(h, "activityname")) + "（" + esc(str(h, "authusername")) + "）：" + str(h, "value") + "小时</p>"
                    + "<form method=\"post\" action=\"{base}web/comment\">"
                    + "<input type=\"hidden\" name=\"id\" value=\"" + esc(str(h, "_id")) + "\">"
                    + "<input type=\"hidden\" name=\"app_zyzid\" value=\"" + esc(str(h, "volunteerid")) + "\">"
                    + "<p>评分 <select name=\"score\"><option>5</option><option>4</option><option>3</option><option>2</option><option>1</option></select></p>"
                    + "<p>评价内容 <textarea name=\"content\" required></textarea></p><button type=\"submit\">提交</button></form>");
        });
        s.route("web/comment-detail", p -> evaluation(st, p.getOrDefault("id", "")));
        // The face capture page. The capture is a device's: this page stands in for the capture device's web page,
        // a plain form whose photo is posted back here and recorded for the token's user (users[].face, pending
        // review, and an idPhotos record of type 6), which face_status and the face screens then read.
        s.route("web/face-collect", p -> {
            JsonObject u = AccountEndpoints.userByToken(st, p.get("token"));
            if (u == null) {
                return page("人脸采集", "<p>登录已失效，请重新登录</p>");
            }
            if (p.containsKey("key")) {
                JsonObject f = new JsonObject();
                f.addProperty("status", 1);
                f.addProperty("authStatus", 0);
                f.addProperty("lastAuthTime", System.currentTimeMillis());
                u.add("face", f);
                JsonObject r = new JsonObject();
                r.addProperty("zyzid", str(u, "zyzid"));
                r.addProperty("type", "6");
                r.addProperty("name", realName(u));
                r.addProperty("picpath", "{base}files/" + p.get("key"));
                r.addProperty("status", 0);
                r.addProperty("remark", "");
                r.addProperty("authusername", "");
                r.addProperty("authtime", String.valueOf(System.currentTimeMillis()));
                st.list("idPhotos").add(r);
                return page("人脸采集", "<p id=\"result\">采集成功，等待审核</p>");
            }
            return page("人脸采集", "<p>" + esc(realName(u)) + "，请正对镜头拍摄</p>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"{base}web/face-collect\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + esc(p.get("token")) + "\">"
                    + "<input type=\"hidden\" name=\"status\" value=\"" + esc(p.getOrDefault("status", "")) + "\">"
                    + "<input type=\"file\" name=\"face\" accept=\"image/*\" capture=\"user\" required>"
                    + "<button type=\"submit\">提交</button></form>");
        });
        // The volunteer card of the token's user as a picture: the front (name, number and head image) or, type=reverse, the back.
        s.route("zyz/volunteer-card", p -> {
            JsonObject u = AccountEndpoints.userByToken(st, p.get("token"));
            JsonObject v = u == null ? null : st.object("vcards").getAsJsonObject(str(u, "zyzid"));
            return u == null ? errCode("0001", "登录已失效，请重新登录") : cardPng(realName(u), str(v, "vcode"),
                    s.image(str(v, "volcardHeadImageUrl")), "reverse".equals(p.get("type")));
        });
        s.route("volunteer_setAgeProperty", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            String v = p.getOrDefault("ageProperty", "");
            if (u == null || !v.matches("[123]")) {
                return errCode("0001", u == null ? "用户不存在" : "身份不正确");
            }
            u.addProperty("ageProperty", v);
            return errCode("0000", "设置成功");
        });
    }

    /**
     * A volunteer's profile: the seeded personal fields (profiles: zyzid -> fields) under the fields of the
     * user record, where every change is written (zyz_update_info, served with the accounts, writes there too).
     */
    static JsonObject view(Store st, JsonObject u) {
        JsonObject all = st.object("profiles"), v = new JsonObject();
        String id = str(u, "zyzid");
        if (all.has(id)) {
            for (Map.Entry<String, JsonElement> e : all.getAsJsonObject(id).entrySet()) {
                v.add(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            v.add(e.getKey(), e.getValue());
        }
        return v;
    }

    /** The profile as the personal centre reads it (PersonCenterBean.InfoBean). */
    private static JsonObject profile(Store st, JsonObject u) {
        JsonObject pr = view(st, u);
        JsonObject i = new JsonObject();
        for (String k : new String[]{"zyzid", "username", "nickname", "avatar", "mobile"}) {
            i.addProperty(k, str(u, k));
        }
        i.addProperty("real_name", realName(u));
        i.addProperty("credentials_type", str(pr, "idcardtype").isEmpty() ? "1" : str(pr, "idcardtype"));
        i.addProperty("credentials_no", str(u, "idcard"));
        for (String k : new String[]{"sex", "star_level", "description", "tel", "qq", "current_address", "service_direction",
                "createtime", "points", "province", "city", "county"}) {
            i.addProperty(k, str(pr, k));
        }
        for (String k : new String[]{"province", "city", "county"}) {
            i.addProperty(k + "_name", areaName(st, str(pr, k)));
        }
        i.addProperty("vcode", str(st.object("vcards").getAsJsonObject(str(u, "zyzid")), "vcode"));
        return i;
    }

    /** A stored list (a JSON array, or a comma-joined string as zyz_update_info keeps it), of objects {field: v} when field is given. */
    private static JsonArray list(JsonElement stored, String field) {
        JsonArray a = new JsonArray();
        if (stored == null || stored.isJsonNull()) {
            return a;
        }
        if (stored.isJsonArray()) {
            return stored.getAsJsonArray();
        }
        for (String v : stored.getAsString().split(",")) {
            if (!v.isEmpty() && field == null) {
                a.add(v);
            } else if (!v.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty(field, v);
                a.add(o);
            }
        }
        return a;
    }

    private static JsonObject nav(String url, String value) {
        JsonObject n = new JsonObject();
        n.addProperty("icon", "{base}img/" + url + ".png");
        n.addProperty("url", url);
        n.addProperty("value", value);
        return n;
    }

    /**
     * The history records (hisduration) of a volunteer, and unless onlyHistory the honour ones (honorduration) too: what the
     * history hours (历史时数) and honour hours (荣誉时数) lists show, and what their totals on the me tab add up.
     */
    private static List<JsonObject> historyRecords(Store st, String zyzid, boolean onlyHistory) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("hourRecords")) {
            JsonObject h = e.getAsJsonObject();
            String type = str(h, "type");
            if (str(h, "volunteerid").equals(zyzid) && (type.equals("hisduration") || !onlyHistory && type.equals("honorduration"))) {
                found.add(h);
            }
        }
        return found;
    }

    /** The hours of a volunteer of one kind (creditduration, hisduration, honorduration), of one age stage when given, "12.5". */
    static String hours(Store st, String zyzid, String type, String stage) {
        double sum = 0;
        for (JsonElement e : st.list("hourRecords")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "volunteerid").equals(zyzid) && str(h, "type").equals(type)
                    && (stage == null || str(h, "ageProperty").equals(stage)) && !"2".equals(str(h, "authstatus"))) {
                sum += h.get("value").getAsDouble();
            }
        }
        return String.valueOf(Math.round(sum * 10) / 10.0);
    }

    private static List<JsonObject> activityHours(Store st, String activityid, String type, String day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("hourRecords")) {
            JsonObject h = e.getAsJsonObject();
            long t = h.has("signintime") ? h.get("signintime").getAsLong() : h.get("createtime").getAsLong();
            // The history kind takes the honour records of the activity too.
            boolean kind = str(h, "type").equals(type) || "hisduration".equals(type) && "honorduration".equals(str(h, "type"));
            if (str(h, "activityid").equals(activityid) && kind && (day == null || day.equals(dayOf(t)))) {
                found.add(h);
            }
        }
        return found;
    }

    private static JsonArray publicItems(Iterable<? extends JsonElement> records) {
        JsonArray a = new JsonArray();
        for (JsonElement e : records) {
            JsonObject h = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[]{"_id", "volunteername", "value", "signintime", "signouttime", "createtime"}) {
                if (h.has(k)) {
                    o.add(k, h.get(k));
                }
            }
            o.addProperty("headimage", "{base}img/" + str(h, "volunteerid") + ".png");
            a.add(o);
        }
        return a;
    }

    private static String sum(List<JsonObject> records) {
        double sum = 0;
        for (JsonObject h : records) {
            sum += h.get("value").getAsDouble();
        }
        return String.valueOf(Math.round(sum * 10) / 10.0);
    }

    /** One page (page from 1, rows, default 10) of the list. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))), rows = Integer.parseInt(p.getOrDefault("rows", "10"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            a.add(all.get(i));
        }
        return a;
    }

    private static String yearOf(long ms) {
        return new java.text.SimpleDateFormat("yyyy").format(new java.util.Date(ms));
    }

    private static String dayOf(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ms));
    }

    /** Whether the viewer has a mark (clicks, follows) on the volunteer's card. */
    private static boolean mark(Store st, String list, String viewer, String id) {
        for (JsonElement e : st.list(list)) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "zyzid").equals(viewer) && str(c, "type").equals("zyz") && str(c, "type_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The medals a volunteer holds (medalsHeld), as the name card reads them: name and icon. */
    private static JsonArray medals(Store st, String zyzid) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st.list("medalsHeld")) {
            JsonObject held = e.getAsJsonObject(), m = st.find("medals", "id", str(held, "badgeid"));
            if (str(held, "zyzid").equals(zyzid) && m != null) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(m, "badgename"));
                o.addProperty("icon", str(m, "path"));
                a.add(o);
            }
        }
        return a;
    }

    /** The page of a kept evaluation: its record's activity, the score and the words. */
    private static String evaluation(Store st, String id) {
        JsonObject ev = st.find("evaluations", "id", id);
        if (ev == null) {
            return page("评价详情", "<p>评价不存在</p>");
        }
        JsonObject h = st.find("hourRecords", "_id", str(ev, "recordid"));
        return page("评价详情", "<p>" + esc(str(h, "activityname")) + "</p><p id=\"score\">评分：" + esc(str(ev, "score"))
                + "</p><p id=\"content\">" + esc(str(ev, "content")) + "</p>");
    }

    /** A plain HTML page. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The volunteer card as a PNG: the front with the name, the number and the head image (when one), or the back with the card's notes. */
    static byte[] cardPng(String name, String vcode, byte[] head, boolean reverse) throws Exception {
        BufferedImage img = new BufferedImage(540, 340, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(reverse ? new java.awt.Color(0xF4F4F4) : new java.awt.Color(0xD9261C));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(reverse ? java.awt.Color.DARK_GRAY : java.awt.Color.WHITE);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 30));
        g.drawString("志愿者证", 40, 60);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 24));
        if (reverse) {
            g.drawString("本证为志愿者身份的证明", 40, 150);
            g.drawString("编号 " + vcode, 40, 200);
        } else {
            g.drawString("姓名 " + name, 40, 150);
            g.drawString("编号 " + vcode, 40, 200);
            BufferedImage photo = head == null ? null : ImageIO.read(new java.io.ByteArrayInputStream(head));
            if (photo != null) {
                g.fillRect(396, 86, 108, 131);
                g.drawImage(photo, 400, 90, 100, 123, null);
            }
        }
        g.dispose();
        return Server.png(img);
    }

    /** A QR code of text as a PNG. */
    static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        return Server.png(img);
    }

    /** The latest submission of a volunteer of one type, or null. */
    private static JsonObject latestIdPhoto(Store st, String zyzid, String type) {
        JsonObject last = null;
        for (JsonElement e : st.list("idPhotos")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "zyzid").equals(zyzid) && str(r, "type").equals(type)) {
                last = r;
            }
        }
        return last;
    }

    /** The name the volunteer set (real_name), else the registered one. */
    private static String realName(JsonObject u) {
        return str(u, "real_name").isEmpty() ? str(u, "volunteername") : str(u, "real_name");
    }

    static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /** The name of a value of a basic-data list ("" when absent). */
    static String dictName(Store st, String typecode, String value) {
        JsonObject m = st.object("basicData");
        if (value.isEmpty() || !m.has(typecode)) {
            return "";
        }
        for (JsonElement e : m.getAsJsonArray(typecode)) {
            if (str(e.getAsJsonObject(), "value").equals(value)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static String dictNames(Store st, String typecode, String values) {
        StringBuilder b = new StringBuilder();
        for (String v : values.split(",")) {
            String n = dictName(st, typecode, v);
            if (!n.isEmpty()) {
                b.append(b.length() > 0 ? "," : "").append(n);
            }
        }
        return b.toString();
    }

    /** The name of a province, city or county by id ("" when absent). */
    private static String areaName(Store st, String id) {
        for (JsonElement e : st.list("areas")) {
            JsonObject pr = e.getAsJsonObject();
            if (str(pr, "id").equals(id)) {
                return str(pr, "name");
            }
            for (JsonElement c : pr.getAsJsonArray("city")) {
                if (str(c.getAsJsonObject(), "id").equals(id)) {
                    return str(c.getAsJsonObject(), "name");
                }
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("county")) {
                    if (str(k.getAsJsonObject(), "id").equals(id)) {
                        return str(k.getAsJsonObject(), "name");
                    }
                }
            }
        }
        return "";
    }
}
