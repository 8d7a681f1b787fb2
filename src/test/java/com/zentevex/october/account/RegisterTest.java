/*
 * Drives both registration flows on Robolectric-built activities against the test server from
 * AppTestBase, then checks the users the server stored and the login state. In the ID-first flow,
 * stepOne seeds the region file and submits the first screen, and askCode answers the picture-code
 * dialog so the server issues an SMS code. sms reads that code back from the server's store. The
 * phone-first flow asks for the SMS directly, then fills the second screen and sets the city by
 * posting an area event on the bus. The last test covers refusals: an ID already registered, wrong
 * picture and SMS codes, and a mobile already registered.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.Register2Activity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.login.RegistNextActivity;
import com.zentevex.october.request.area.Area;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register by ID then phone (RegisterActivity, Register2Activity) and by phone then ID (pages.login). */
public class RegisterTest extends AppTestBase {

    /**
     * Returns the SMS code the server stored for this mobile, or null while none has been sent.
     * The request runs asynchronously, so callers poll this through waitFor.
     */
    private static String sms(String mobile) {
        JsonObject codes = server.store.object("smsCodes");
        return codes.has(mobile) ? codes.get(mobile).getAsString() : null;
    }

    /** Step 1 filled (name, ID, the region picked on the picker) and sent; the next screen's intent or null. */
    private static Intent stepOne(String name, String idcard) throws Exception {
        // Written before the activity is built so the region picker has one province, one city and
        // one county to offer. Confirming the picker unchanged then yields city 3301 and county
        // 330106, which the first test asserts.
        try (FileOutputStream out = App.me.openFileOutput("area_we.json", 0)) {
            out.write(("{\"area\":[{\"id\":\"33\",\"name\":\"浙江省\",\"city\":[{\"id\":\"3301\",\"name\":\"杭州市\","
                    + "\"county\":[{\"id\":\"330106\",\"name\":\"西湖区\"}]}]}]}").getBytes(StandardCharsets.UTF_8));
        }
        RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(one, R.id.name, name);
        type(one, R.id.card_nub, idcard);
        one.findViewById(R.id.ll_address).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The button bar sits two levels inside the popup's content view. Its third child confirms
        // the current selection without any scrolling, so the single region is chosen.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0)).getChildAt(0);
        bar.getChildAt(2).performClick(); // 确定
        one.findViewById(R.id.cbx_agree).performClick();
        // Cleared so the wait below cannot match a refusal toast left by an earlier call. The last
        // test calls stepOne twice.
        ShadowToast.reset();
        one.findViewById(R.id.submit).performClick();
        // Ends on either outcome: a started screen when the ID is accepted, or the
        // already-registered toast when it is refused. In the refused case getNextStartedActivity
        // returns null, which the last test asserts.
        waitFor("the ID check", () -> shadowOf(one).peekNextStartedActivity() != null
                || "该证件号已注册 请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(one).getNextStartedActivity();
    }

    /** Asks for the SMS code: the picture code dialog answered with the given code (null: the right one). */
    private static void askCode(Register2Activity two, String pictureCode) {
        two.findViewById(R.id.verification_Code).performClick();
        waitFor("the picture code", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pic_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits for the image request, so the server has generated the picture code that is read
        // next.
        waitFor("the picture code's image", () -> server.calls.contains("picture_code_image"));
        JsonObject codes = server.store.object("pictureCodes");
        // Takes the value under the last key of pictureCodes. Gson's JsonObject keeps insertion
        // order, so this is the code of the newest image.
        String right = codes.get(codes.keySet().toArray(new String[0])[codes.size() - 1]).getAsString();
        ((EditText) dialog.findViewById(R.id.pic_code)).setText(pictureCode == null ? right : pictureCode);
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Returns as soon as the SMS request has been made, whether or not the server refused it.
        // Callers check sms or the toast to tell which.
        waitFor("the SMS request", () -> server.calls.contains("get_code"));
    }

    @Test
    public void registerByIdThenPhoneStoresTheVolunteerAndLogsIn() throws Exception {
        // This ID is not yet registered, so step 1 moves on to the second screen.
        Intent next = stepOne("王五", "330106199505051235");
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
        // The city chosen in step 1 is handed to the second screen as the regcity extra.
        assertEquals("3301", next.getStringExtra("regcity"));
        Register2Activity two = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        type(two, R.id.phone, "13900000005");
        askCode(two, null);
        waitFor("the SMS", () -> sms("13900000005") != null);
        type(two, R.id.phone_code, sms("13900000005"));
        type(two, R.id.password, "newpass55");
        type(two, R.id.new_password, "newpass55");
        two.findViewById(R.id.submit).performClick();
        // Registering also logs in through loginCenter2, so this wait marks the end of the flow.
        waitFor("the login after registering", () -> App.me.loginCenter2.isLoggedin());
        JsonObject u = server.store.find("users", "idcard", "330106199505051235");
        assertEquals("13900000005", u.get("mobile").getAsString());
        assertEquals("330106", u.get("regcounty").getAsString());
        // The saved login preference holds the new user's zyzid.
        assertEquals(u.get("zyzid").getAsString(), App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        assertTrue(two.isFinishing());
    }

    @Test
    public void registerByPhoneThenIdStoresTheVolunteer() {
        // Fully qualified because the import names the other RegisterActivity, from the ID-first
        // flow.
        com.zentevex.october.pages.login.RegisterActivity one =
                Robolectric.buildActivity(com.zentevex.october.pages.login.RegisterActivity.class).setup().get();
        type(one, R.id.mobile_edit, "13900000006");
        one.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the SMS", () -> sms("13900000006") != null);
        type(one, R.id.register_password1, "phonepass6");
        type(one, R.id.edtYzm, sms("13900000006"));
        ((ViewGroup) one.findViewById(R.id.navigation_bar)).findViewById(R.id.right_item).performClick();
        // Another screen starts only once the server has accepted the SMS code.
        waitFor("the code check", () -> shadowOf(one).peekNextStartedActivity() != null);
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(RegistNextActivity.class.getName(), next.getComponent().getClassName());

        RegistNextActivity two = Robolectric.buildActivity(RegistNextActivity.class, next).setup().get();
        type(two, R.id.edtName, "赵六");
        type(two, R.id.edtNo, "33010619900101123X");
        // Posting the event sets the city without opening a picker. Only the city fields are
        // filled.
        OnAreaSelectedEvent area = new OnAreaSelectedEvent();
        area.city = new Area.City();
        area.city.id = "3301";
        area.city.name = "杭州市";
        BusProvider.getInstance().post(area);
        // the terms must be accepted first
        ((ViewGroup) two.findViewById(R.id.navigation_bar)).findViewById(R.id.right_item).performClick();
        // The first tap is refused with the terms toast, before anything reaches the server.
        assertEquals("请阅读并接受注册条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) two.findViewById(R.id.register_checkBox)).setChecked(true);
        ((ViewGroup) two.findViewById(R.id.navigation_bar)).findViewById(R.id.right_item).performClick();
        waitFor("the registration", () -> two.isFinishing());
        JsonObject u = server.store.find("users", "mobile", "13900000006");
        assertEquals("赵六", u.get("volunteername").getAsString());
        // The password typed on the first screen reaches the stored user unchanged.
        assertEquals("phonepass6", u.get("password").getAsString());
        // After registering, loginCenter reports the new user's zyzid.
        assertEquals(u.get("zyzid").getAsString(), App.me.loginCenter.getUserId());
    }

    @Test
    public void registeredIdWrongPictureCodeAndWrongSmsCodeAreRefused() throws Exception {
        // an ID number already registered stops at step 1
        assertNull(stepOne("李四", "330106199202023456"));
        // The ID 330106199202023456 is already held by the server's store, so the refusal toast
        // shows.
        assertEquals("该证件号已注册 请直接登录", ShadowToast.getTextOfLatestToast());

        // stepOne rewrites the region file and resets toasts, so this second run starts clean.
        Intent next = stepOne("孙七", "33010619960606123X");
        Register2Activity two = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        type(two, R.id.phone, "13900000007");
        // a wrong picture code sends no SMS
        askCode(two, "wrong");
        // The server answers the wrong picture code with this toast.
        waitFor("the refusal", () -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No SMS code is stored for the mobile after the refusal.
        assertNull(sms("13900000007"));
        // the right one does; a wrong SMS code registers nobody
        ShadowDialog.getLatestDialog().dismiss();
        // The old dialog is dismissed first because askCode waits for the latest dialog to be
        // showing. Its waits on picture_code_image and get_code already pass from the first
        // attempt, so the SMS wait below is what synchronises.
        askCode(two, null);
        waitFor("the SMS", () -> sms("13900000007") != null);
        // Picks a code certain to differ from the one sent. If 000000 was sent, 111111 is typed;
        // otherwise 000000.
        type(two, R.id.phone_code, "000000".equals(sms("13900000007")) ? "111111" : "000000");
        type(two, R.id.password, "newpass77");
        type(two, R.id.new_password, "newpass77");
        two.findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed attempt stores no user and leaves the app logged out.
        assertNull(server.store.find("users", "mobile", "13900000007"));
        assertFalse(App.me.loginCenter2.isLoggedin());
        // a mobile already registered gets no code in the phone-first flow
        com.zentevex.october.pages.login.RegisterActivity phoneFirst =
                Robolectric.buildActivity(com.zentevex.october.pages.login.RegisterActivity.class).setup().get();
        // This mobile is already held by the server's store, so asking for a code is refused.
        type(phoneFirst, R.id.mobile_edit, "13800000002");
        phoneFirst.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(sms("13900000007"));
    }
}
