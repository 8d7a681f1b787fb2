/*
 * Drives the account-security screens from start to finish against the test server held by
 * AppTestBase, reading and changing its store to set up users and to check results. Helpers log u2
 * in by planting a token, look users up by zyzid, and run the shared picture-code-then-SMS step,
 * which reads the codes the server stored rather than any real image or message. The tests cover
 * the device list and its check switch, the security road after a login (device check, new
 * password, phone verification), turning on phone login, setting security questions, and binding a
 * mobile before deleting the account.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.SwitchView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.DeviceCheckActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.AddMobileActivity;
import com.zentevex.october.activity.personal.DeleteAccountConfirmActivity;
import com.zentevex.october.activity.personal.DeviceManagerActivty;
import com.zentevex.october.activity.personal.LoginAccountManagerActivity;
import com.zentevex.october.activity.personal.SafeCheckMobileActivity;
import com.zentevex.october.activity.personal.SecurityActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Account security: devices, device check, phone login, bind mobile, security questions, delete account. */
public class AccountSecurityTest extends AppTestBase {

    /**
     * Returns the store's record for user u2, matched on the zyzid field; callers re-read it
     * inside wait conditions so each poll sees the current devices and flags.
     */
    private static JsonObject u2() {
        return server.store.find("users", "zyzid", "u2");
    }

    /**
     * Registers tok-u2 in the server's tokens object, mapped to u2, before logging the app in with
     * that token.
     */
    private static void logInU2() {
        server.store.object("tokens").addProperty("tok-u2", "u2");
        App.me.loginCenter2.logIn("u2", "tok-u2", "share-u2");
    }

    /** Asks for an SMS code to mobile on screen a (button tvGetYzm), answering the picture code, and types it. */
    private static void smsCode(Activity a, String mobile) {
        // Clearing any earlier code for this number makes the SMS wait below pass only once a new
        // code has been stored for it.
        server.store.object("smsCodes").remove(mobile);
        a.findViewById(R.id.tvGetYzm).performClick();
        // The SMS button first opens a dialog with a pic_code field; checking for that field keeps
        // an older dialog without it from satisfying the wait.
        waitFor("the picture code", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pic_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsonObject codes = server.store.object("pictureCodes");
        // Takes the last key of pictureCodes, which is the newest entry because Gson's JsonObject
        // keeps keys in insertion order; with a single entry, size() - 1 is 0.
        String id = codes.keySet().toArray(new String[0])[codes.size() - 1];
        ((EditText) dialog.findViewById(R.id.pic_code)).setText(codes.get(id).getAsString());
        // Confirming the picture code is what sends the SMS request, so the store entry for mobile
        // appears only after this click.
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor("the SMS", () -> server.store.object("smsCodes").has(mobile));
        // Types the stored code into code_edit; each caller then presses its own submit button.
        type(a, R.id.code_edit, server.store.object("smsCodes").get(mobile).getAsString());
    }

    /**
     * Lists u2's devices, deletes the first one through its confirm dialog and turns device
     * checking off, checking each change both in the store and on screen.
     */
    @Test
    public void devicesAreListedDeletedAndTheCheckSwitchedOff() {
        logInU2();
        DeviceManagerActivty devices = Robolectric.buildActivity(DeviceManagerActivty.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.rv_devices);
        SwitchView check = devices.findViewById(R.id.switch_view);
        int stored = u2().getAsJsonArray("devices").size();
        // Waits for an adapter whose item count equals the stored devices, so the list matches the
        // server before anything is clicked.
        waitFor("the devices", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == stored);
        // stored > 0 guarantees a row to delete, and the switch must start on so that the click
        // below has something to turn off.
        assertTrue(stored > 0 && check.isOpened());
        // Measuring and laying out gives the RecyclerView a size so that it binds child rows;
        // without this, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        // Delete asks for confirmation first; the tvConfirm button of the latest dialog sends the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The store shrinks first and the list is re-read afterward; for example, 3 stored devices
        // must become 2 in both places.
        waitFor("the deletion", () -> u2().getAsJsonArray("devices").size() == stored - 1);
        waitFor("the list again", () -> list.getAdapter().getItemCount() == stored - 1);

        // Clicking the switch turns the check off, and the server then holds isDeviceCheck as 0.
        check.performClick();
        waitFor("the switch", () -> !check.isOpened());
        assertEquals(0, u2().get("isDeviceCheck").getAsInt());
    }

    /** Logs in on the login screen; returns the first screen of the security road that the login started. */
    private static DeviceCheckActivity logInToTheSecurityRoad(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        // A successful login closes the login screen; the screen it started is the first step of
        // the road.
        waitFor("the login", login::isFinishing);
        Intent road = shadowOf(login).getNextStartedActivity();
        // Both accounts used with this helper are sent to DeviceCheckActivity rather than to
        // another screen.
        assertEquals(DeviceCheckActivity.class.getName(), road.getComponent().getClassName());
        // Building the activity from the captured intent carries over whatever extras the login
        // put in.
        return Robolectric.buildActivity(DeviceCheckActivity.class, road).setup().get();
    }

    /**
     * u1 logs in with secret1, gets the security-setup tip, changes its password, then verifies
     * its own mobile by SMS, and ends with exactly one device recorded.
     */
    @Test
    public void aSimplePasswordLoginRunsTheSecurityRoadThroughANewPasswordToTheUsersMobile() {
        DeviceCheckActivity check = logInToTheSecurityRoad("13800000001", "secret1");
        assertEquals("为了给您更好的使用体验，需要您对账号进行必要的安全设置。", text(check, R.id.text_tip));
        check.findViewById(R.id.do_react).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        // Nothing else was started, so do_react opened only the password change.
        assertNull(shadowOf(check).getNextStartedActivity());
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        type(change, R.id.oldpassword, "secret1");
        type(change, R.id.newpassword, "changed2024");
        change.findViewById(R.id.submit).performClick();
        waitFor("the new password", change::isFinishing);
        // Puts u1's stored password back to secret1, which the other tests in these files still
        // type for u1, while the road continues.
        server.store.find("users", "zyzid", "u1").addProperty("password", "secret1");
        next = shadowOf(change).getNextStartedActivity();
        assertEquals(SafeCheckMobileActivity.class.getName(), next.getComponent().getClassName());
        SafeCheckMobileActivity verify = Robolectric.buildActivity(SafeCheckMobileActivity.class, next).setup().get();
        // The mobile is shown masked, with the first three and last four digits kept: 13800000001
        // becomes 138****0001.
        assertEquals("138****0001", text(verify, R.id.mobile_edit));
        smsCode(verify, "13800000001");
        verify.findViewById(R.id.submit).performClick();
        waitFor("the road's end", verify::isFinishing);
        // Finishing the road records this device, leaving u1 with exactly one.
        assertEquals(1, server.store.find("users", "zyzid", "u1").getAsJsonArray("devices").size());
    }

    /**
     * lisi02 logs in by username and gets the new-device tip; the SMS sent to u2's number
     * 13800000002 adds one device to u2's list.
     */
    @Test
    public void aNewDeviceIsVerifiedBySmsToTheBoundPhone() {
        DeviceCheckActivity check = logInToTheSecurityRoad("lisi02", "secret22");
        assertEquals("您正在一台新设备上登录We志愿，为了您的账号安全，请进行安全验证。", text(check, R.id.text_tip));
        check.findViewById(R.id.do_react).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(SafeCheckMobileActivity.class.getName(), next.getComponent().getClassName());
        SafeCheckMobileActivity verify = Robolectric.buildActivity(SafeCheckMobileActivity.class, next).setup().get();
        // Counts u2's devices before the SMS check so that the addition of exactly one can be
        // awaited.
        int before = u2().getAsJsonArray("devices").size();
        smsCode(verify, "13800000002");
        verify.findViewById(R.id.submit).performClick();
        waitFor("the device added", () -> u2().getAsJsonArray("devices").size() == before + 1);
        waitFor("the road's end", verify::isFinishing);
    }

    /**
     * Phone login starts out refused, is enabled by SMS on LoginAccountManagerActivity, and then
     * the same typed phone and password log in as u2.
     */
    @Test
    public void phoneLoginIsRefusedUntilTurnedOnBySms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "secret22");
        login.findViewById(R.id.tv_login).performClick();
        // While phone login is off, the phone number is refused just like a wrong password.
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        logInU2();
        // Sets the app's person record to u2's mobile before the enable screen opens; the SMS step
        // below is awaited for that same number.
        App.me.mPersonInfoCenter = new Gson().fromJson("{\"info\":{\"mobile\":\"13800000002\"}}", PersonCenterBean.class);
        LoginAccountManagerActivity enable = Robolectric.buildActivity(LoginAccountManagerActivity.class).setup().get();
        smsCode(enable, "13800000002");
        enable.findViewById(R.id.submit).performClick();
        waitFor("the phone login on", () -> enable.isFinishing());
        // The enabled switch is also kept on the device as mobile_login = 1 in shared preferences.
        assertEquals(1, SharedPreferencesUtils.getIntShareData("mobile_login", 0));

        // Logs out so the retry starts without a session; the old login screen still holds the
        // typed phone and password.
        App.me.loginCenter2.logOut();
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the login by phone", () -> "u2".equals(App.me.loginCenter2.getUserId()));
    }

    /**
     * Choosing two different questions with answers saves them on u1; choosing the same question
     * twice is refused and nothing is saved.
     */
    @Test
    public void securityQuestionsAreSetFromTheSettings() {
        logIn();
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        settings.findViewById(R.id.password_question_manager).performClick();
        // The settings screen starts the questions screen only after a check, so the test waits
        // for a started intent before taking it.
        waitFor("the questions check", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), next.getComponent().getClassName());
        SecurityActivity questions = Robolectric.buildActivity(SecurityActivity.class, next).setup().get();
        // Reads the screen's private list field; more than one question must be loaded so that
        // indexes 0 and 1 name different questions.
        waitFor("the question list", () -> ((List<?>) ReflectionHelpers.getField(questions, "list")).size() > 1);
        // Setting both rows to index 0 picks the same question twice.
        pick(questions, R.id.lin_question_1, 0);
        pick(questions, R.id.lin_question_2, 0);
        type(questions, R.id.answer1, "杭州");
        type(questions, R.id.answer2, "张");
        questions.findViewById(R.id.shangchuan).performClick();
        waitFor("the refusal", () -> "两个密保问题不能相同".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before any save, so u1 still has no questions field.
        assertFalse(server.store.find("users", "zyzid", "u1").has("questions"));

        // Moving the second row to index 1 makes the questions differ, and the typed answers stay
        // in place.
        pick(questions, R.id.lin_question_2, 1);
        questions.findViewById(R.id.shangchuan).performClick();
        waitFor("the questions saved", () -> server.store.find("users", "zyzid", "u1").has("questions"));
        // The second saved entry holds the answer typed for row 2.
        assertEquals("张", server.store.find("users", "zyzid", "u1").getAsJsonArray("questions")
                .get(1).getAsJsonObject().get("answer").getAsString());
        waitFor("the screen closed", questions::isFinishing);
    }

    /** Opens the question picker of a row and picks the item at index. */
    private static void pick(Activity a, int row, int index) {
        // The row click opens the picker as a PopupWindow, read back as the latest one the
        // application shadow recorded.
        a.findViewById(row).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Walks fixed child positions: the content's first child is the panel, the panel's child 1
        // wraps the NumberPicker, and child 2 of the panel's child 0 is clicked after the value is
        // set.
        ViewGroup panel = (ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0);
        ((NumberPicker) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).setValue(index);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
    }

    /**
     * Creates u3 with an empty mobile, binds 13900000033 by SMS, then deletes the account: a wrong
     * password is refused, and the right one removes the user, its token and the login.
     */
    @Test
    public void bindAMobileThenDeleteTheAccountWithItsPassword() {
        // a volunteer with no mobile yet
        server.store.list("users").add(new Gson().fromJson("{\"zyzid\":\"u3\",\"username\":\"wangwu03\","
                + "\"mobile\":\"\",\"password\":\"secret33\",\"idcard\":\"330106199505051235\"}", JsonObject.class));
        // As in logInU2, the token is planted in the store first so that the server maps tok-u3 to
        // u3.
        server.store.object("tokens").addProperty("tok-u3", "u3");
        App.me.loginCenter2.logIn("u3", "tok-u3", "share-u3");
        AddMobileActivity bind = Robolectric.buildActivity(AddMobileActivity.class).setup().get();
        type(bind, R.id.mobile_edit, "13900000033");
        smsCode(bind, "13900000033");
        bind.findViewById(R.id.submit).performClick();
        // Binding is complete once the store's mobile for u3 equals the new number.
        waitFor("the binding", () -> "13900000033".equals(u3().get("mobile").getAsString()));

        DeleteAccountConfirmActivity delete = Robolectric.buildActivity(DeleteAccountConfirmActivity.class).setup().get();
        delete.findViewById(R.id.do_delete).performClick();
        // The first dialog confirms the wish to delete; the latest dialog after that click asks
        // for the password.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("wrongpass");
        password.findViewById(R.id.tvConfirm).performClick();
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password leaves u3 in the store.
        assertTrue(u3() != null);

        ((EditText) password.findViewById(R.id.et_password)).setText("secret33");
        // The same password dialog stays open and is reused for the second try.
        password.findViewById(R.id.tvConfirm).performClick();
        waitFor("the deletion", () -> u3() == null);
        waitFor("the logout", () -> !App.me.loginCenter2.isLoggedin());
        // Deleting the account also drops u3's token from the server.
        assertFalse(server.store.object("tokens").has("tok-u3"));
        assertTrue(delete.isFinishing());
    }

    /**
     * Same lookup as u2(), for the user the last test creates; it returns null once the account is
     * deleted.
     */
    private static JsonObject u3() {
        return server.store.find("users", "zyzid", "u3");
    }
}
