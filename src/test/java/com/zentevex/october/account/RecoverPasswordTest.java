/*
 * Exercises each password-recovery route against the test server, reading picture codes, SMS codes
 * and stored passwords from its store rather than from images or messages. The forgotten-password
 * dialog on the login screen must open the phone, security-question and ID-photo screens, and must
 * start nothing on cancel. The recoveries by ID number and bound phone (over three screens or on
 * one), by security questions, and by account and SMS each end with the new password in u2's or
 * u1's record. A last test checks the refusals: wrong answers, a reset without verification, a
 * failing picture-code request that is asked for only once, and an unregistered ID.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.ForgetPwdActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.login.PassportBackActivity;
import com.zentevex.october.activity.login.RetrievePasswordActivity;
import com.zentevex.october.activity.login.RetrievePasswordActivityStep1;
import com.zentevex.october.activity.login.RetrievePasswordActivityStep2;
import com.zentevex.october.activity.login.RetrievePasswordActivityStep3;
import com.zentevex.october.activity.login.SecurityCode1Activity;
import com.zentevex.october.activity.login.SecurityCode2Activity;
import com.zentevex.october.pages.login.ForgetPwdActivity2;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recover the password by SMS (ID number, then the bound phone), by security questions, by account and SMS. */
public class RecoverPasswordTest extends AppTestBase {

    /**
     * u2's ID number, used by the recoveries that start from an ID.
     */
    private static final String U2_ID = "330106199202023456";

    /**
     * Reads the current stored password, which shows whether a reset reached the server.
     */
    private static String password(String zyzid) {
        return server.store.find("users", "zyzid", zyzid).get("password").getAsString();
    }

    /**
     * Waits until the screen has started another one, then pops that intent so the next call sees
     * the one after it.
     */
    private static Intent next(Activity a, String what) {
        waitFor(what, () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theLoginScreensForgottenPasswordDialogOpensEachRecoveryScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row pairs a dialog label with the screen its button must start, in the same order
        // as ids.
        String[][] ways = {{"通过手机号找回", RetrievePasswordActivity.class.getName()},
                {"通过密保找回密码", SecurityCode1Activity.class.getName()},
                {"通过上传证件照找回密码", PassportBackActivity.class.getName()}};
        int[] ids = {R.id.phoneRetrieve, R.id.securityRetrieve, R.id.idcardRetrieve};
        for (int i = 0; i < ids.length; i++) {
            // The dialog is opened again on each pass, because each choice closes it.
            login.findViewById(R.id.tv_forget).performClick();
            Dialog choices = ShadowDialog.getLatestDialog();
            assertEquals(ways[i][0], ((TextView) choices.findViewById(ids[i])).getText().toString());
            choices.findViewById(ids[i]).performClick();
            assertFalse(choices.isShowing());
            assertEquals(ways[i][1], shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
        login.findViewById(R.id.tv_forget).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) choices.findViewById(R.id.tvCancl)).getText().toString());
        choices.findViewById(R.id.tvCancl).performClick();
        assertFalse(choices.isShowing());
        // Cancel only closes the dialog, and no screen is started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /**
     * Step 1 looks up u2 by ID, step 2 shows the masked bound phone and checks its SMS code, and
     * step 3 sets the new password using the token that step 2 passed on.
     */
    @Test
    public void recoverByIdNumberAndTheBoundPhonesSmsCode() {
        RetrievePasswordActivityStep1 one = Robolectric.buildActivity(RetrievePasswordActivityStep1.class).setup().get();
        type(one, R.id.et_idcard, U2_ID);
        one.findViewById(R.id.submit).performClick();
        RetrievePasswordActivityStep2 two = Robolectric.buildActivity(RetrievePasswordActivityStep2.class,
                next(one, "the ID lookup")).setup().get();
        // Only the first three and last four digits of 13800000002 are shown.
        assertEquals("138****0002", ((TextView) two.findViewById(R.id.idcard_phone)).getText().toString());
        two.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the picture code", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pic_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsonObject pictures = server.store.object("pictureCodes");
        // Takes the first picture-code key; its value is what the dialog expects to be typed.
        String id = pictures.keySet().iterator().next();
        ((EditText) dialog.findViewById(R.id.pic_code)).setText(pictures.get(id).getAsString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor("the SMS", () -> server.store.object("smsCodes").has("13800000002"));
        type(two, R.id.edtYzm, server.store.object("smsCodes").get("13800000002").getAsString());
        two.findViewById(R.id.submit).performClick();
        Intent toThree = next(two, "the SMS check");
        // Step 2 passes a reset token, starting with reset-, on to step 3.
        assertTrue(toThree.getStringExtra("token").startsWith("reset-"));
        RetrievePasswordActivityStep3 three = Robolectric.buildActivity(RetrievePasswordActivityStep3.class, toThree).setup().get();
        type(three, R.id.password, "bysms2024");
        three.findViewById(R.id.submit).performClick();
        waitFor("the new password", () -> "bysms2024".equals(password("u2")));
        waitFor("the screen closed", three::isFinishing);
    }

    @Test
    public void recoverOnOneScreenWithAPictureCodeImage() {
        // Removing u2's SMS code lets the check after the wrong picture code show that no SMS was
        // sent.
        server.store.object("smsCodes").remove("13800000002");
        RetrievePasswordActivity a = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        EditText id = a.findViewById(R.id.et_idcard);
        id.setText(U2_ID);
        // Calls the focus listener as if focus had left the ID field, which starts the lookup of
        // the bound phone.
        id.getOnFocusChangeListener().onFocusChange(id, false);
        waitFor("the bound phone", () -> ((TextView) a.findViewById(R.id.idcard_phone)).getText().toString().contains("0002"));
        a.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the picture code", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pic_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pic_code)).setText("0000".equals(server.store.object("pictureCodes")
                .get("forget:" + U2_ID).getAsString()) ? "1111" : "0000");
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor("the refusal", () -> "图形验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!server.store.object("smsCodes").has("13800000002"));
        ((EditText) dialog.findViewById(R.id.pic_code)).setText(server.store.object("pictureCodes")
                .get("forget:" + U2_ID).getAsString());
        // Retyping the stored code in the same dialog sends the SMS.
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor("the SMS", () -> server.store.object("smsCodes").has("13800000002"));
        type(a, R.id.edtYzm, server.store.object("smsCodes").get("13800000002").getAsString());
        type(a, R.id.password, "onescreen24");
        type(a, R.id.password_confirm, "onescreen24");
        a.findViewById(R.id.submit).performClick();
        waitFor("the new password", () -> "onescreen24".equals(password("u2")));
    }

    /**
     * Step 1 finds u2 by ID, step 2 shows u2's two questions and checks the answers, and step 3
     * sets the new password.
     */
    @Test
    public void recoverBySecurityQuestions() {
        SecurityCode1Activity one = Robolectric.buildActivity(SecurityCode1Activity.class).setup().get();
        type(one, R.id.et_idcard, U2_ID);
        one.findViewById(R.id.submit).performClick();
        SecurityCode2Activity two = Robolectric.buildActivity(SecurityCode2Activity.class, next(one, "the ID lookup")).setup().get();
        TextView q1 = two.findViewById(R.id.tv_question_1);
        // The questions load after the screen opens, so an empty first question means they have
        // not arrived yet.
        waitFor("the questions", () -> q1.getText().length() > 0);
        assertEquals("我的出生地是？", q1.getText().toString());
        assertEquals("我的小学老师是谁？", ((TextView) two.findViewById(R.id.tv_question_2)).getText().toString());
        type(two, R.id.answer1, "杭州");
        type(two, R.id.answer2, "王老师");
        two.findViewById(R.id.submit).performClick();
        RetrievePasswordActivityStep3 three = Robolectric.buildActivity(RetrievePasswordActivityStep3.class,
                next(two, "the answers check")).setup().get();
        type(three, R.id.password, "byanswer1");
        three.findViewById(R.id.submit).performClick();
        waitFor("the new password", () -> "byanswer1".equals(password("u2")));
    }

    /**
     * Account 13800000001 gets an SMS code; the navigation bar's right item submits each of the
     * two screens, and the new password must be typed the same way twice.
     */
    @Test
    public void recoverByAccountAndSmsCode() {
        ForgetPwdActivity one = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(one, R.id.register_name, "13800000001");
        one.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the SMS", () -> server.store.object("smsCodes").has("13800000001"));
        type(one, R.id.edtYzm, server.store.object("smsCodes").get("13800000001").getAsString());
        ((ViewGroup) one.findViewById(R.id.navigation_bar)).findViewById(R.id.right_item).performClick();
        Intent toTwo = next(one, "the SMS check");
        assertEquals(ForgetPwdActivity2.class.getName(), toTwo.getComponent().getClassName());
        ForgetPwdActivity2 two = Robolectric.buildActivity(ForgetPwdActivity2.class, toTwo).setup().get();
        type(two, R.id.tvPwd, "secret1x1");
        // passwords are case-sensitive, so a confirmation in other case doesn't match
        type(two, R.id.tvRePwd, "SECRET1X1");
        ((ViewGroup) two.findViewById(R.id.navigation_bar)).findViewById(R.id.right_item).performClick();
        assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
        type(two, R.id.tvRePwd, "secret1x1");
        ((ViewGroup) two.findViewById(R.id.navigation_bar)).findViewById(R.id.right_item).performClick();
        waitFor("the new password", () -> "secret1x1".equals(password("u1")));
        // Restores secret1, since the other tests in these files type that password for u1.
        server.store.find("users", "zyzid", "u1").addProperty("password", "secret1");
    }

    @Test
    public void wrongAnswersUnknownIdAndUnverifiedResetAreRefused() {
        // Starts the answers screen directly with u2's zyzid and ID, skipping the lookup.
        SecurityCode2Activity two = Robolectric.buildActivity(SecurityCode2Activity.class,
                new Intent().putExtra("zyzid", "u2").putExtra("idcard", U2_ID)).setup().get();
        type(two, R.id.answer1, "杭州");
        // The second answer differs from u2's stored one, so the answers are refused and no next
        // screen starts.
        type(two, R.id.answer2, "李老师");
        two.findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> "密保答案错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(two).peekNextStartedActivity() == null);

        String before = password("u2");
        // Step 3 is opened with only the ID and no reset token, and the reset is refused.
        RetrievePasswordActivityStep3 three = Robolectric.buildActivity(RetrievePasswordActivityStep3.class,
                new Intent().putExtra("idcard", U2_ID)).setup().get();
        type(three, R.id.password, "noverify1");
        three.findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> "验证已失效，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, password("u2"));
        // Makes sure the attempted password really differs from the stored one, so the
        // unchanged-password check above is meaningful.
        assertNotEquals("noverify1", before);

        // a refused picture code is asked for once, not again and again
        RetrievePasswordActivityStep1 first = Robolectric.buildActivity(RetrievePasswordActivityStep1.class).setup().get();
        type(first, R.id.et_idcard, U2_ID);
        first.findViewById(R.id.submit).performClick();
        RetrievePasswordActivityStep2 codes = Robolectric.buildActivity(RetrievePasswordActivityStep2.class,
                next(first, "the ID lookup")).setup().get();
        // From here on, the picture_code call answers with status false, and the screen shows a
        // network-request error.
        answer("picture_code", p -> "{\"status\":false}");
        // Clearing the call log lets the count below see only the requests made by this click.
        server.calls.clear();
        codes.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the refusal", () -> "网络请求错误".equals(ShadowToast.getTextOfLatestToast()));
        // Waits half a second by the clock so that any repeated requests would have time to appear
        // before counting.
        long settled = System.currentTimeMillis() + 500;
        waitFor("a while", () -> System.currentTimeMillis() > settled);
        assertEquals(1, Collections.frequency(server.calls, "picture_code"));

        RetrievePasswordActivityStep1 one = Robolectric.buildActivity(RetrievePasswordActivityStep1.class).setup().get();
        // An ID that no user in the store has is refused on step 1.
        type(one, R.id.et_idcard, "110101199001011237");
        one.findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> "该证件号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
