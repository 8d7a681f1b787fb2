/*
 * Covers sign-in at a card activity by its six-digit code. The sign screen looks up the activity
 * from the typed code, waits for a location inside the activity's range and then posts the
 * sign-in. The @Before step empties cardSigns, grants fine location and turns GPS on in the shadow
 * location manager, so each test starts with location available and no sign-in on record.
 * openCodeDialog ticks the pledge, opens the code popup and returns its field; typing into that
 * field is what starts the lookup. Other tests cover refused codes, positions out of range,
 * scanned codes, empty server answers, the countdown to the start and scrolling before any
 * activity loads.
 */
package com.zentevex.october.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.service.LocationService;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in at a card activity by its code, from the main tab's sign button, inside the activity's range. */
public class SignInTest extends AppTestBase {

    @Before
    public void locationOnAndNoSignIns() {
        // With an empty cardSigns, the sign check finds no sign-in for u1.
        server.store.data.add("cardSigns", new JsonArray());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Enables GPS on the shadowed location manager so the sign screen can get a position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void signInByCodeInsideTheRange() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The middle menu button is the sign button, and its screen starts only after a server
        // check.
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the sign screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        EditText code = openCodeDialog(sign);
        // Typing the code is enough to start the lookup; no confirm button is pressed.
        code.setText("246810");
        TextView title = sign.findViewById(R.id.sign_activity_title);
        waitFor("the activity", () -> "西湖环湖文明劝导".equals(title.getText().toString()));
        // lin_fastsign is enabled only once a position inside the range is known.
        waitFor("the fix", () -> sign.findViewById(R.id.lin_fastsign).isEnabled());
        assertEquals("西湖区志愿者协会", ((TextView) sign.findViewById(R.id.sign_org_name)).getText().toString());

        sign.findViewById(R.id.lin_fastsign).performClick();
        waitFor("the sign result", () -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(SignResultActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        // A successful sign-in also starts LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(sign).getNextStartedService().getComponent().getClassName());
        JsonObject r = server.store.find("cardSigns", "zyzid", "u1");
        assertEquals("ca1", r.get("card_activityid").getAsString());
        // The stored record is for ca1 with status 1.
        assertEquals(1, r.get("status").getAsInt());
        assertTrue(sign.isFinishing());
    }

    @Test
    public void signInRefusedForWrongOrClosedCodesAndOutsideTheRangeAndQrCodeOfAnotherUser() {
        logIn();
        System.setProperty("october.location.lat", "30.2700"); // about 1.1 km north of the activity's position (range 500 m)
        // The property is cleared in finally, so the moved position does not carry into later
        // tests even when an assertion fails.
        try {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                    .putExtra(SignActivity.BUNDLE_KEY_ACTIVITY_ID, "").putExtra(SignActivity.BUNDLE_SIGNOUT, "0");
            SignActivity sign = Robolectric.buildActivity(SignActivity.class, in).setup().get();
            EditText code = openCodeDialog(sign);
            code.setText("000000");
            waitFor("the unknown code's answer", () -> ShadowToast.getLatestToast() != null);
            // The unknown-code toast uses a custom view, so its text is read from tvTip rather
            // than from getTextOfLatestToast.
            assertEquals("活动编码不存在", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTip)).getText().toString());
            code.setText("135790");
            // A code for an activity that has ended or not yet started gets a plain-text toast.
            waitFor("the closed activity's answer", () -> "活动已结束或暂未开始".equals(ShadowToast.getTextOfLatestToast()));

            code.setText("246810");
            TextView tips = sign.findViewById(R.id.tv_distance_tips);
            waitFor("the distance", () -> tips.getText().toString().endsWith("米后进入签到范围"));
            // The tip is the metres left to the range, followed by a fixed suffix; stripping the
            // suffix leaves the number. About 1.1 km away with a 500 m range gives roughly 600, so
            // 550 to 650 allows for rounding.
            int metres = Integer.parseInt(tips.getText().toString().replace("米后进入签到范围", ""));
            assertTrue(metres > 550 && metres < 650);
            assertFalse(sign.findViewById(R.id.lin_fastsign).isEnabled());
            sign.findViewById(R.id.lin_fastsign).performClick(); // the server checks the range too
            waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvTip) != null
                    && "不在活动签到范围内".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString()));
            // After the refusal, no sign-in is stored for u1.
            assertNull(server.store.find("cardSigns", "zyzid", "u1"));
        } finally {
            System.clearProperty("october.location.lat");
        }

        // A scanned sign-in code opens the sign screen only when it is the logged-in volunteer's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counts the sign checks made so far, so the final assertion measures only the two scans.
        int asked = Collections.frequency(server.calls, "card_activity_is_sign");
        // The scanned content is a Base64 user id. A scan for u2, who is not logged in, must start
        // no check and no screen; a scan for u1 must start one check and then the sign screen.
        new UIHelper(main).callSign(Base64.encodeToString("u2".getBytes(), Base64.DEFAULT));
        new UIHelper(main).callSign(Base64.encodeToString("u1".getBytes(), Base64.DEFAULT));
        waitFor("the sign screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Exactly one added check shows that the u2 scan sent none.
        assertEquals(asked + 1, Collections.frequency(server.calls, "card_activity_is_sign"));
    }

    /** Ticks the pledge, taps sign up and answers the code field of the code dialog. */
    static EditText openCodeDialog(SignActivity sign) {
        sign.findViewById(R.id.check).performClick();
        sign.findViewById(R.id.tvSignup).performClick();
        // The code entry appears as a popup window, read as the application's latest one.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(dialog);
        // The code field is the second child of the gpv_passwordType group.
        return (EditText) ((ViewGroup) dialog.getContentView().findViewById(R.id.gpv_passwordType)).getChildAt(1);
    }

    /** An empty answer to either step of the sign button shows that step's failure. */
    @Test
    public void anEmptyAnswerToTheSignButtonsStepsShowsAFailure() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty body from the sign check must end in the fetch-failure toast.
        answer("card_activity_is_sign", p -> "");
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the check's failure", () -> "获取活动信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The check now answers with a record for ca1, so the flow reaches the detail request,
        // which answers empty.
        answer("card_activity_is_sign", p -> "{\"status\":true,\"code\":1,\"data\":{\"card_activityid\":\"ca1\",\"sign_time\":1700000000}}");
        answer("card_activity_detail", p -> "");
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the detail's failure", () -> "获取签到活动信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Opened before the start, the sign screen counts down, then opens its sign-in buttons. */
    @Test
    public void theSignInButtonsOpenWhenTheCountdownToTheStartEnds() {
        logIn();
        // ca1's start time is moved three seconds ahead here and put back at the end, so later
        // tests see the original value.
        JsonObject ca1 = server.store.find("cardActivities", "card_activityid", "ca1");
        long start = ca1.get("start_time").getAsLong();
        ca1.addProperty("start_time", System.currentTimeMillis() / 1000 + 3);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra(SignActivity.BUNDLE_KEY_ACTIVITY_ID, "").putExtra(SignActivity.BUNDLE_SIGNOUT, "0");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, in).setup().get();
        openCodeDialog(sign).setText("246810");
        TextView title = sign.findViewById(R.id.sign_activity_title);
        waitFor("the activity", () -> "西湖环湖文明劝导".equals(title.getText().toString()));
        // Before the start, the sign-in buttons stay disabled even though the activity has loaded.
        assertFalse(sign.findViewById(R.id.lin_fastsign).isEnabled());
        // The wait has to outlast the three-second countdown.
        waitFor("the start", () -> sign.findViewById(R.id.lin_fastsign).isEnabled());
        ca1.addProperty("start_time", start);
    }

    /** The sheet scrolled before any activity has loaded keeps the sign-in title. */
    @Test
    public void theSheetScrollsBeforeAnyActivityHasLoaded() {
        logIn();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra(SignActivity.BUNDLE_KEY_ACTIVITY_ID, "").putExtra(SignActivity.BUNDLE_SIGNOUT, "0");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, in).setup().get();
        ScrollView sheet = sign.findViewById(R.id.myScrollView);
        // Scrolls well past the header while no activity is loaded, and the next line confirms the
        // scroll took effect.
        sheet.scrollTo(0, 2000);
        assertTrue(sheet.getScrollY() > 100);
        long t = SystemClock.uptimeMillis();
        // A down event runs the sheet's touch handling with no activity data present. The header
        // title must still be the sign-in title.
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals("签到", text(sign.findViewById(R.id.public_header), R.id.title_textView));
    }
}
