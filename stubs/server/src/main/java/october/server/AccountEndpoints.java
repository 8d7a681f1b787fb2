// Part of the server replacement: the endpoints of accounts: register, login, password, security, settings.
package october.server;

import static october.server.Endpoints.errCode;
import static october.server.Endpoints.status;
import static october.server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountEndpoints {

    /** The key the app checks the login answer's signature with (Register2Activity). */
    private static final String SIGNATURE_SECRET = "YOUR_SIGNATURE_SECRET";
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(Server s) {
        Store st = s.store;
        // Picture codes: made and kept under a new code_id (pictureCodes), shown at linkurl (the code drawn).
        s.route("picture_code", p -> {
            String id = st.newId(), code = digits(4);
            st.object("pictureCodes").addProperty(id, code);
            // The code is printed as well, so it can be read from the server's console without the
            // image.
            System.out.println("[server] picture code " + id + ": " + code);
            JsonObject d = new JsonObject();
            d.addProperty("open", "1");
            d.addProperty("code_id", id);
            d.addProperty("linkurl", "{base}picture_code_image?code_id=" + id);
            JsonObject a = status(true, "");
            a.add("data", d);
            return a;
        });
        s.route("picture_code_image", p -> codePng(str(st.object("pictureCodes"), p.getOrDefault("code_id", ""))));
        s.route("check_picture_code", p -> status(pictureOk(st, p.get("code_id"), p.get("code")), ""));
        // An SMS code to a mobile, after its picture code (when code_id is sent); kept in smsCodes by mobile.
        s.route("get_code", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return status(false, "请输入正确的手机号");
            }
            if (p.containsKey("code_id") && !pictureOk(st, p.get("code_id"), p.get("captcha_code"))) {
                return status(false, "图形验证码错误");
            }
            st.object("pictureCodes").remove(p.getOrDefault("code_id", ""));
            sendSms(st, mobile, p.get("type"));
            return status(true, "发送成功");
        });
        s.route("voice_code", p -> {
            String tel = p.getOrDefault("tel", "");
            if (!tel.matches("1\\d{10}")) {
                return status(false, "请输入正确的手机号");
            }
            // No call is placed: this stores and prints an ordinary six-digit code, as get_code
            // does.
            sendSms(st, tel, p.get("type"));
            return status(true, "语音验证码已发送");
        });
        // The SMS code checks; a good one also hands out a one-time token for the password reset.
        s.route("other_mobile_code", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!smsOk(st, mobile, p.get("code"))) {
                return status(false, "验证码错误");
            }
            String token = "reset-" + st.newId();
            st.object("resetTokens").addProperty(token, mobile);
            JsonObject a = status(true, "验证成功");
            a.addProperty("token", token);
            return a;
        });
        s.route("verification_code", p -> smsOk(st, p.getOrDefault("tel", ""), p.get("code"))
                ? errCode("0000", "验证成功") : errCode("0001", "验证码错误"));
        // SmsRequest (GET): a code to the mobile (register) or to the mobile of the account (forget_password).
        s.route("other_mobile", p -> {
            String type = p.getOrDefault("type", ""), key = account(p);
            if ("forget_password".equals(type)) {
                if (userByAccount(st, key) == null) {
                    return status(false, "该用户不存在");
                }
            } else if (!key.matches("1\\d{10}")) {
                return status(false, "请输入正确的手机号");
            } else if (st.find("users", "mobile", key) != null) {
                return status(false, "该手机号已注册");
            }
            sendSms(st, key, type);
            JsonObject d = new JsonObject();
            d.addProperty("time", "120");
            JsonObject a = status(true, "验证码已发送");
            a.add("data", d);
            return a;
        });
        s.route("mobile_code", p -> {
            String key = account(p);
            if (!smsOk(st, key, p.get("code"))) {
                return status(false, "验证码错误");
            }
            st.object("smsVerified").addProperty(key, p.getOrDefault("type", ""));
            return status(true, "验证成功");
        });

        // Registration.
        s.route("validate_id_reg", p -> st.find("users", "idcard", p.getOrDefault("idcard", "")) == null
                ? errCode("0000", "") : errCode("0001", "该证件号已注册"));
        s.route("zyz_reg", p -> register(st, p));
        s.route("zyz_login", p -> login(s, st, p));

        // Password recovery.
        s.route("volunteer_info", p -> {
            JsonObject u = p.getOrDefault("idcard", "").isEmpty()
                    ? st.find("users", "zyzid", p.getOrDefault("zyzid", ""))
                    : st.find("users", "idcard", p.get("idcard"));
            if (u == null) {
                return errCode("0001", "该证件号未注册");
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("_id", str(u, "zyzid"));
            a.addProperty("mphone", str(u, "mobile"));
            a.addProperty("idcard", str(u, "idcard"));
            return a;
        });
        // One-screen recovery by ID number: a picture code (an image) for the ID, an SMS to its mobile, the new password.
        s.route("forget_get_code", p -> {
            String code = digits(4);
            st.object("pictureCodes").addProperty("forget:" + p.getOrDefault("idcard", ""), code);
            System.out.println("[server] picture code for " + p.get("idcard") + ": " + code);
            return codePng(code);
        });
        s.route("forget_send_code", p -> {
            JsonObject u = st.find("users", "idcard", p.getOrDefault("idcard", ""));
            if (u == null) {
                return errCode("0001", "该证件号未注册");
            }
            if (!pictureOk(st, "forget:" + p.get("idcard"), p.get("code"))) {
                return errCode("0001", "图形验证码错误");
            }
            st.object("pictureCodes").remove("forget:" + p.get("idcard"));
            sendSms(st, str(u, "mobile"), "forget");
            return errCode("0000", "发送成功");
        });
        s.route("forget_pwd", p -> {
            JsonObject u = st.find("users", "idcard", p.getOrDefault("idcard", ""));
            if (u == null || !smsOk(st, str(u, "mobile"), p.get("token"))) {
                return errCode("0001", "验证码错误");
            }
            String rule = passwordRule(p.getOrDefault("password", ""));
            if (rule != null) {
                return errCode("0001", rule);
            }
            u.addProperty("password", p.get("password"));
            st.object("smsCodes").remove(str(u, "mobile"));
            return errCode("0000", "密码设置成功");
        });
        // New password by ID number: after an SMS check (token of other_mobile_code) or the security questions.
        s.route("zyz_forget_password_new_new", p -> {
            JsonObject u = st.find("users", "idcard", p.getOrDefault("idcard", ""));
            if (u == null) {
                return status(false, "该证件号未注册");
            }
            String token = p.getOrDefault("token", "");
            JsonObject tokens = st.object("resetTokens"), answered = st.object("questionsAnswered");
            boolean byToken = !token.isEmpty() && str(tokens, token).equals(str(u, "mobile"));
            if (!byToken && !answered.has(str(u, "zyzid"))) {
                return status(false, "验证已失效，请重新验证");
            }
            String rule = passwordRule(p.getOrDefault("password", ""));
            if (rule != null) {
                return status(false, rule);
            }
            tokens.remove(token);
            answered.remove(str(u, "zyzid"));
            u.addProperty("password", p.get("password"));
            return status(true, "密码修改成功");
        });
        // ForgetPwdRequest: the account's SMS code checked first through mobile_code.
        s.route("zyz_forget_password", p -> {
            String account = p.getOrDefault("username", "");
            JsonObject u = userByAccount(st, account), verified = st.object("smsVerified");
            if (u == null || !"forget_password".equals(str(verified, account))) {
                return status(false, "请先验证手机号");
            }
            String rule = passwordRule(p.getOrDefault("password", ""));
            if (rule != null) {
                return status(false, rule);
            }
            verified.remove(account);
            u.addProperty("password", p.get("password"));
            return status(true, "密码重置成功");
        });
        s.route("query_phone", p -> {
            JsonObject u = st.find("users", "idcard", p.getOrDefault("idcard", ""));
            if (u == null) {
                return errCode("0001", "该证件号未注册");
            }
            JsonObject a = errCode("0000", "");
            a.addProperty("data", PersonalEndpoints.mask(str(u, "mobile")));
            return a;
        });
        s.route("volunteer_getquestion", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerid", ""));
            if (u == null || !u.has("questions")) {
                return errCode("0001", "您还未设置密保问题");
            }
            JsonArray q = u.getAsJsonArray("questions");
            JsonObject d = new JsonObject();
            d.addProperty("question", questionText(st, str(q.get(0).getAsJsonObject(), "question")));
            d.addProperty("question2", questionText(st, str(q.get(1).getAsJsonObject(), "question")));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        s.route("volunteer_question_verificationy", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerid", ""));
            if (u == null || !u.has("questions")) {
                return errCode("0001", "您还未设置密保问题");
            }
            JsonArray q = u.getAsJsonArray("questions");
            if (!str(q.get(0).getAsJsonObject(), "answer").equals(p.getOrDefault("answer", ""))
                    || !str(q.get(1).getAsJsonObject(), "answer").equals(p.getOrDefault("answer2", ""))) {
                return errCode("0001", "密保答案错误");
            }
            st.object("questionsAnswered").addProperty(str(u, "zyzid"), true);
            return errCode("0000", "验证成功");
        });

        // Password change (ChangePwd: zyzid, oldpassword, password); other calls update the non-empty profile fields sent.
        s.route("zyz_update_info", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("zyzid", ""));
            if (u == null) {
                return status(false, "请先登录");
            }
            if (p.containsKey("oldpassword")) {
                if (!str(u, "password").equals(p.get("oldpassword"))) {
                    return status(false, "原密码错误");
                }
                String rule = passwordRule(p.getOrDefault("password", ""));
                if (rule != null) {
                    return status(false, rule);
                }
                u.addProperty("password", p.get("password"));
                return status(true, "密码修改成功");
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getValue().isEmpty() && !e.getKey().equals("zyzid") && !e.getKey().equals("password")
                        && Character.isLowerCase(e.getKey().charAt(0)) && !SIGNED.contains(e.getKey())) {
                    u.addProperty(e.getKey(), e.getValue());
                }
            }
            return status(true, "修改成功");
        });

        // Account security.
        s.route("volunteer_security_status", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            JsonObject d = new JsonObject();
            d.addProperty("isSimplePassword", passwordRule(str(u, "password")) == null ? 0 : 1);
            d.addProperty("isMobileBind", str(u, "mobile").isEmpty() ? 0 : 1);
            d.addProperty("mobileLogin", u.has("mobileLogin") ? u.get("mobileLogin").getAsInt() : 0);
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        s.route("bind_mobile", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            String mobile = p.getOrDefault("mphone", "");
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            JsonObject other = st.find("users", "mobile", mobile);
            if (other != null && other != u) {
                return errCode("0001", "该手机号已被绑定");
            }
            u.addProperty("mobile", mobile);
            return errCode("0000", "绑定成功");
        });
        s.route("enable_mobile_login", p -> {
            JsonObject u = userByToken(st, p.get("token"));
            if (u == null) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            u.addProperty("mobileLogin", 1);
            return errCode("0000", "开启成功");
        });
        s.route("get_device_info", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            JsonObject d = new JsonObject();
            d.addProperty("isDeviceCheck", u.has("isDeviceCheck") ? u.get("isDeviceCheck").getAsInt() : 0);
            d.addProperty("hasPayAccount", u.has("hasPayAccount") ? u.get("hasPayAccount").getAsInt() : 0);
            d.add("devices", devices(u));
            JsonObject a = errCode("0000", "");
            a.add("data", d);
            return a;
        });
        s.route("add_device", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            addDevice(u, JsonParser.parseString(p.getOrDefault("deviceInfo", "{}")).getAsJsonObject());
            return errCode("0000", "验证成功");
        });
        s.route("delete_device", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            JsonArray list = devices(u);
            for (int i = 0; i < list.size(); i++) {
                if (str(list.get(i).getAsJsonObject(), "deviceId").equals(p.getOrDefault("deviceId", ""))) {
                    list.remove(i);
                    return errCode("0000", "删除成功");
                }
            }
            return errCode("0001", "没有该设备");
        });
        s.route("open_devicemanager", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            addDevice(u, JsonParser.parseString(p.getOrDefault("deviceInfo", "{}")).getAsJsonObject());
            u.addProperty("isDeviceCheck", 1);
            return errCode("0000", "已开启");
        });
        s.route("close_devicemanager", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerId", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            if (u.has("hasPayAccount") && u.get("hasPayAccount").getAsInt() == 1) {
                return errCode("0001", "已绑定支付账户，不能关闭");
            }
            u.addProperty("isDeviceCheck", 0);
            return errCode("0000", "已关闭");
        });
        s.route("volunteer_question", p -> {
            JsonObject a = errCode("0000", "");
            a.add("data", st.list("securityQuestions"));
            return a;
        });
        s.route("volunteer_getis_question", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerid", ""));
            return u != null && u.has("questions") ? errCode("0000", "") : errCode("0001", "未设置密保问题");
        });
        s.route("volunteer_savequestion", p -> {
            JsonObject u = st.find("users", "zyzid", p.getOrDefault("volunteerid", ""));
            if (u == null) {
                return errCode("0001", "请先登录");
            }
            String q1 = p.getOrDefault("question", ""), q2 = p.getOrDefault("question2", "");
            if (q1.isEmpty() || q2.isEmpty() || p.getOrDefault("answer", "").isEmpty() || p.getOrDefault("answer2", "").isEmpty()) {
                return errCode("0001", "请填写完整的密保问题和答案");
            }
            if (q1.equals(q2)) {
                return errCode("0001", "两个密保问题不能相同");
            }
            JsonArray q = new JsonArray();
            q.add(question(q1, p.get("answer")));
            q.add(question(q2, p.get("answer2")));
            u.add("questions", q);
            return errCode("0000", "设置成功");
        });
        s.route("volunteer_validatepassword", p -> {
            JsonObject u = userByToken(st, p.get("token"));
            if (u == null) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            return str(u, "password").equals(p.getOrDefault("password", "")) ? errCode("0000", "") : errCode("0001", "密码错误");
        });
        // Deleting the account removes the user and every token handed out to it.
        s.route("volunteer_delete", p -> {
            JsonObject u = userByToken(st, p.get("token"));
            if (u == null) {
                return errCode("0001", "登录已失效，请重新登录");
            }
            st.list("users").remove(u);
            JsonObject tokens = st.object("tokens");
            for (String t : tokens.keySet().toArray(new String[0])) {
                if (str(tokens, t).equals(str(u, "zyzid"))) {
                    tokens.remove(t);
                }
            }
            return errCode("0000", "账号已注销");
        });
        // Manual review: the hand-held ID photo kept in idPhotos for a reviewer, status 0 (waiting).
        s.route("volunteer_uploadIdPhoto", p -> {
            if (p.getOrDefault("picpath", "").isEmpty() || p.getOrDefault("name", "").isEmpty()) {
                return errCode("0001", "请上传证件照");
            }
            JsonObject u = userByToken(st, p.get("token"));
            JsonObject r = new JsonObject();
            r.addProperty("_id", st.newId());
            r.addProperty("zyzid", u == null ? "" : str(u, "zyzid"));
            for (String k : new String[]{"idcard", "name", "mphone", "picpath", "type"}) {
                r.addProperty(k, p.getOrDefault(k, ""));
            }
            r.addProperty("status", 0);
            r.addProperty("createtime", System.currentTimeMillis());
            st.list("idPhotos").add(r);
            return errCode("0000", "提交成功");
        });
        // The test-environment switch is for staff accounts only (none here).
        s.route("pro_test_access", p -> errCode("0001", "无权限"));
    }

    /** The common signed fields ZyhHttp adds to every request (not profile fields). */
    private static final java.util.Set<String> SIGNED = new java.util.HashSet<>(Arrays.asList("app_zyzid", "app_city",
            "app_id", "sourceid", "token", "oldpassword", "genToken"));

    /** Register2Activity (mphone, name, idcard, idcardtype, regprovince...) or RegisterRequest (mobile, real_name, credentials_no...). */
    private static JsonObject register(Store st, Map<String, String> p) {
        String mobile = p.getOrDefault("mphone", p.getOrDefault("mobile", ""));
        String name = p.getOrDefault("name", p.getOrDefault("real_name", ""));
        String idcard = p.getOrDefault("idcard", p.getOrDefault("credentials_no", ""));
        String password = p.getOrDefault("password", "");
        String why = !mobile.matches("1\\d{10}") ? "请输入正确的手机号"
                : name.isEmpty() || idcard.isEmpty() ? "请填写姓名和证件号"
                : st.find("users", "mobile", mobile) != null ? "该手机号已注册"
                : st.find("users", "idcard", idcard) != null ? "该证件号已注册"
                : passwordRule(password);
        if (why != null) {
            JsonObject a = errCode("0001", why);
            a.addProperty("status", false);
            return a;
        }
        JsonObject u = new JsonObject();
        u.addProperty("zyzid", "u" + st.newId());
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("volunteername", name);
        u.addProperty("nickname", name);
        u.addProperty("avatar", "");
        u.addProperty("idcard", idcard);
        u.addProperty("idcardtype", p.getOrDefault("idcardtype", p.getOrDefault("credentials_type", "1")));
        for (String k : new String[]{"regprovince", "regcity", "regcounty", "iscertification", "sex", "nation", "city"}) {
            if (p.containsKey(k)) {
                u.addProperty(k, p.get(k));
            }
        }
        st.list("users").add(u);
        JsonObject a = errCode("0000", "注册成功");
        a.addProperty("status", true);
        a.addProperty("zyzid", str(u, "zyzid"));
        a.add("zyz", profile(u));
        return a;
    }

    /**
     * Login by user name, ID number, or mobile (when the mobile login is on); a new token in tokens.
     * One answer for both callers: {status, message, zyz, token, shareToken} (LoginRequest) and the
     * flat {errCode, zyzid, token, ..., signature} (LoginBean2), signed over its other top-level fields.
     */
    private static Object login(Server s, Store st, Map<String, String> p) throws Exception {
        String account = p.getOrDefault("username", "");
        JsonObject u = account.isEmpty() ? null : st.find("users", "username", account);
        if (u == null && !account.isEmpty()) {
            u = st.find("users", "idcard", account);
        }
        if (u == null && !account.isEmpty()) {
            JsonObject m = st.find("users", "mobile", account);
            u = m != null && m.has("mobileLogin") && m.get("mobileLogin").getAsInt() == 1 ? m : null;
        }
        if (u == null || !str(u, "password").equals(p.getOrDefault("password", ""))) {
            JsonObject a = errCode("0001", "账号或密码错误");
            a.addProperty("status", false);
            return a;
        }
        String token = "tok-" + st.newId();
        st.object("tokens").addProperty(token, str(u, "zyzid"));
        JsonObject a = errCode("0000", "登录成功");
        a.addProperty("status", true);
        a.addProperty("zyzid", str(u, "zyzid"));
        a.addProperty("token", token);
        a.addProperty("shareToken", "share-" + token);
        a.addProperty("is_read", "1");
        a.addProperty("mobile", str(u, "mobile"));
        a.addProperty("imid", str(u, "zyzid"));
        a.addProperty("impwd", "im-" + str(u, "zyzid"));
        a.addProperty("nickname", str(u, "nickname"));
        a.addProperty("username", str(u, "username"));
        a.addProperty("headimgurl", str(u, "avatar"));
        a.add("zyz", profile(u));
        // The account's security, as volunteer_security_status tells it, and whether the device the
        // login names is new to an account that checks its devices: the app's security road.
        JsonObject sec = new JsonObject();
        sec.addProperty("isSimplePassword", passwordRule(str(u, "password")) == null ? 0 : 1);
        sec.addProperty("isMobileBind", str(u, "mobile").isEmpty() ? 0 : 1);
        sec.addProperty("mobileLogin", u.has("mobileLogin") ? u.get("mobileLogin").getAsInt() : 0);
        String device = str(JsonParser.parseString(p.getOrDefault("deviceInfo", "{}")).getAsJsonObject(), "deviceId");
        boolean known = !u.has("isDeviceCheck") || u.get("isDeviceCheck").getAsInt() == 0;
        for (JsonElement e : u.has("devices") ? u.getAsJsonArray("devices") : new JsonArray()) {
            known |= str(e.getAsJsonObject(), "deviceId").equals(device);
        }
        sec.addProperty("isNewDevice", known ? 0 : 1);
        JsonObject security = errCode("0000", "");
        security.add("data", sec);
        a.add("accountSecurity", security);
        // The app checks the signature on the body it receives, where {base} is the base URL.
        a = JsonParser.parseString(Server.GSON.toJson(a).replace("{base}", s.baseUrl())).getAsJsonObject();
        a.addProperty("signature", sign(Server.GSON.toJson(a)));
        return a;
    }

    /** Signs a JSON object's text as the app checks it: every top-level field but signature, values as text. */
    static String sign(String json) throws Exception {
        Map<?, ?> parsed = (Map<?, ?>) com.alibaba.fastjson.JSON.parse(json);
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<?, ?> e : parsed.entrySet()) {
            if (!"signature".equals(e.getKey()) && e.getValue() != null) {
                fields.put(e.getKey().toString(), e.getValue().toString());
            }
        }
        String[] keys = fields.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder q = new StringBuilder();
        for (String k : keys) {
            q.append('&').append(encode(k)).append('=').append(encode(fields.get(k)));
        }
        String toSign = "POST&" + encode("/") + "&" + encode(q.substring(1));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((SIGNATURE_SECRET + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String v) throws Exception {
        return URLEncoder.encode(v, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject z = new JsonObject();
        z.addProperty("zyzid", str(u, "zyzid"));
        z.addProperty("username", str(u, "username"));
        z.addProperty("real_name", str(u, "volunteername"));
        z.addProperty("nickname", str(u, "nickname"));
        z.addProperty("avatar", str(u, "avatar"));
        z.addProperty("mobile", str(u, "mobile"));
        z.addProperty("credentials_no", str(u, "idcard"));
        return z;
    }

    /** The account of an SmsRequest: username (forget_password) or mobile (register). */
    private static String account(Map<String, String> p) {
        String u = p.getOrDefault("username", "");
        return u.isEmpty() ? p.getOrDefault("mobile", "") : u;
    }

    private static JsonObject userByAccount(Store st, String account) {
        if (account.isEmpty()) {
            return null;
        }
        JsonObject u = st.find("users", "username", account);
        return u != null ? u : st.find("users", "mobile", account);
    }

    static JsonObject userByToken(Store st, String token) {
        JsonObject tokens = st.object("tokens");
        return token == null || !tokens.has(token) ? null : st.find("users", "zyzid", str(tokens, token));
    }

    /** null when the password is 8-16 characters and not all digits, else why not. */
    private static String passwordRule(String pw) {
        if (pw.length() < 8 || pw.length() > 16) {
            return "密码长度为8-16位";
        }
        return pw.matches("\\d+") ? "密码不能为纯数字" : null;
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    /** A picture code as a PNG: its characters in dark grey on a light background. */
    private static byte[] codePng(String code) throws IOException {
        BufferedImage img = new BufferedImage(240, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xEEF2F5));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 56));
        g.drawString(code, (img.getWidth() - g.getFontMetrics().stringWidth(code)) / 2, 68);
        g.dispose();
        return Server.png(img);
    }

    private static void sendSms(Store st, String mobile, String type) {
        // The code is only stored in smsCodes and printed to standard output, so no message
        // reaches the phone and the code has to be read from the server's console.
        String code = digits(6);
        st.object("smsCodes").addProperty(mobile, code);
        System.out.println("[server] SMS to " + mobile + " (" + type + "): " + code);
    }

    private static boolean smsOk(Store st, String key, String code) {
        JsonObject codes = st.object("smsCodes");
        return code != null && !key.isEmpty() && codes.has(key) && str(codes, key).equals(code);
    }

    private static boolean pictureOk(Store st, String id, String code) {
        JsonObject codes = st.object("pictureCodes");
        return id != null && code != null && codes.has(id) && str(codes, id).equalsIgnoreCase(code);
    }

    private static String questionText(Store st, String q) {
        JsonObject o = st.find("securityQuestions", "_id", q);
        return o == null ? q : str(o, "name");
    }

    private static JsonObject question(String q, String answer) {
        JsonObject o = new JsonObject();
        o.addProperty("question", q);
        o.addProperty("answer", answer);
        return o;
    }

    private static JsonArray devices(JsonObject u) {
        if (!u.has("devices")) {
            u.add("devices", new JsonArray());
        }
        return u.getAsJsonArray("devices");
    }

    /** Adds (or refreshes the login time of) a device {deviceId, deviceName}. */
    private static void addDevice(JsonObject u, JsonObject info) {
        String id = str(info, "deviceId");
        JsonArray list = devices(u);
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "deviceId").equals(id)) {
                e.getAsJsonObject().addProperty("lastestLoginTime", String.valueOf(System.currentTimeMillis()));
                return;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", id);
        d.addProperty("deviceName", str(info, "deviceName"));
        d.addProperty("lastestLoginTime", String.valueOf(System.currentTimeMillis()));
        list.add(d);
    }
}
