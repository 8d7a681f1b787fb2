/*
 * Tests signing out of a card activity that the @Before setup signed into two hours earlier, and
 * checks that the 2.0 hours the sign-in and sign-out times imply show up everywhere. The flows go
 * main screen → sign-in result → SignActivity → hours-pledge dialog → sign-out result, and the
 * tests check the test server's store and call log afterwards. Others check a refusal when the
 * phone's cid differs from the sign-in's, a forced sign-out with 0 hours, a location upload while
 * signed in, the code screen's notice, and a failed hours answer. The two helpers at the end share
 * the open-and-confirm steps.
 */
package com.zentevex.october.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Sign out of the card activity signed in two hours ago; the hours come from the times. */
public class SignOutTest extends AppTestBase {

    /**
     * This runs before each test. Fine location is granted and the shadow GPS provider enabled so
     * the sign and location screens can get a fix. The seed is one open sign-in (status 1) with
     * device cid "cid-1" and an empty cardLocations list.
     */
    @Before
    public void signedInTwoHoursAgo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JsonObject r = new JsonObject();
        r.addProperty("signid", "sg1");
        r.addProperty("zyzid", "u1");
        r.addProperty("card_activityid", "ca1");
        r.addProperty("card_activityname", "西湖环湖文明劝导");
        // 7200 s is two hours, which is the source of the "+2.0" pledge, the "2.0" hours and the 2
        // points asserted below.
        r.addProperty("sign_time", System.currentTimeMillis() / 1000 - 7200);
        r.addProperty("mobile_unique", "cid-1");
        r.addProperty("status", 1);
        JsonArray signs = new JsonArray();
        signs.add(r);
        server.store.data.add("cardSigns", signs);
        // Starting cardLocations empty lets the location test treat its first row as proof of an
        // upload.
        server.store.data.add("cardLocations", new JsonArray());
        logIn();
        // The phone's own cid is set to match the record's mobile_unique. A test that changes it
        // to "cid-2" makes this phone differ from the signing one.
        App.me.mSharedPreferences.edit().putString("phone_cid", "cid-1").commit();
    }

    @Test
    public void signOutFromTheSignInResultWithTheHoursPledge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the sign-in result", () -> shadowOf(main).peekNextStartedActivity() != null);
        SignResultActivity signedIn = Robolectric.buildActivity(SignResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("西湖环湖文明劝导", ((TextView) signedIn.findViewById(R.id.tvTitle)).getText().toString());
        signedIn.findViewById(R.id.sign_out).performClick();
        Intent next = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        // The sign-out screen loads its state without blocking. The button must be both enabled
        // and shown inside its row before a click means anything.
        waitFor("the sign-out button", () -> sign.findViewById(R.id.signout).isEnabled() && sign.findViewById(R.id.rl_signout).isShown());
        assertEquals("在西湖沿线劝导游客文明出行", ((TextView) sign.findViewById(R.id.sign_activity_content)).getText().toString());
        sign.findViewById(R.id.signout).performClick();
        // The pledge dialog is told apart from other dialogs by its neirong view. The refusal
        // dialog lacks that view, which is how the other-phone test waits for it.
        waitFor("the hours pledge", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.neirong) != null);
        assertEquals("+2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the sign-out result", () -> shadowOf(sign).peekNextStartedActivity() != null);

        SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        assertEquals("2.0", ((TextView) result.findViewById(R.id.got_hours)).getText().toString());
        // Two hours give "2.0" in the hours fields but "2" in the points field.
        assertEquals("2", ((TextView) result.findViewById(R.id.got_points)).getText().toString());
        assertEquals("2.0", ((TextView) result.findViewById(R.id.hours)).getText().toString()); // the 服务时长 column
        android.widget.ImageView picture = result.findViewById(R.id.result_img);
        android.widget.LinearLayout ads = result.findViewById(R.id.ad_signout);
        // The result picture and the banner load without blocking; after the wait, exactly one
        // banner view must be present.
        waitFor("the result picture and the banner", () -> picture.getDrawable() != null && ads.getChildCount() > 0);
        assertEquals(1, ads.getChildCount());
        assertTrue(server.calls.contains("sign_out_result"));
        JsonObject r = server.store.find("cardSigns", "signid", "sg1");
        // After a normal sign-out the record has status 2 and hours stored as the string "2.0".
        // The cached CARD_ACTIVITY_DETAIL preference must also be gone.
        assertEquals(2, r.get("status").getAsInt());
        assertEquals("2.0", r.get("hours").getAsString());
        assertTrue(App.me.mSharedPreferences.getString("CARD_ACTIVITY_DETAIL", null) == null);
    }

    @Test
    public void locationUploadedWhileSignedInOtherPhoneRefusedForcedSignOutWithoutHours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the sign-in result", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The location service reports the fix to the address the activity's detail names, while the sign-in is open.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // The service posts the fix without blocking, so the test polls until the first
        // cardLocations row appears.
        waitFor("the location upload", () -> server.store.list("cardLocations").size() > 0);
        JsonObject at = server.store.list("cardLocations").get(0).getAsJsonObject();
        assertEquals("ca1", at.get("card_activityid").getAsString());
        // 30.259 is the default latitude of the BDLocation stub, whose october.location.lat
        // property is unset here.
        assertEquals(30.259, Double.parseDouble(at.get("lat").getAsString()), 1e-6);
        // The service is destroyed so it stops uploading before the sign-out steps.
        service.destroy();

        // Now the phone reports "cid-2" while the sign-in holds "cid-1", so the sign-out must be
        // refused and leave status at 1.
        App.me.mSharedPreferences.edit().putString("phone_cid", "cid-2").commit();
        SignActivity sign = signOutWithThePledge();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.neirong) == null);
        assertEquals("请在签到的手机上签退该活动", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString());
        assertEquals(1, server.store.find("cardSigns", "signid", "sg1").get("status").getAsInt());

        // A reminder is set 10 minutes ahead so that the forced sign-out's clearing of NAOZHONG
        // can be seen; the −1 default below tells a written 0 from a missing key.
        App.me.mSharedPreferences.edit().putLong("NAOZHONG", System.currentTimeMillis() + 600000).commit();
        // The qiangzhi button opens a confirm dialog; confirming it must finish the screen. The
        // record then has status 3 and hours "0", not the two hours of a normal sign-out.
        sign.findViewById(R.id.qiangzhi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the forced sign-out", () -> sign.isFinishing());
        JsonObject r = server.store.find("cardSigns", "signid", "sg1");
        assertEquals(3, r.get("status").getAsInt());
        assertEquals("0", r.get("hours").getAsString());
        assertEquals(0, App.me.mSharedPreferences.getLong("NAOZHONG", -1));
    }

    @Test
    public void theHoursOfASignOutShowInTheHoursListTheMeTabAndTheRankings() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the sign-in result", () -> shadowOf(start).peekNextStartedActivity() != null);
        SignActivity sign = signOutWithThePledge();
        waitFor("the sign-out result", () -> shadowOf(sign).peekNextStartedActivity() != null);
        // The sign-out writes an hour record keyed by the sign-in's id. Its signintime is in
        // milliseconds, the record's sign_time in seconds times 1000.
        JsonObject kept = server.store.find("hourRecords", "_id", "sg1");
        assertEquals(server.store.find("cardSigns", "signid", "sg1").get("sign_time").getAsLong() * 1000, kept.get("signintime").getAsLong());

        // this year's credit hours: the sign-out's record alone (the seeded ones are of 2023)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // go() starts the list from a bare host activity, so the list is built from the intent
        // recorded on that host.
        GongyiListAcitvity.go(host, "信用时数", "", "");
        GongyiListAcitvity list = Robolectric.buildActivity(GongyiListAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView yearHours = list.findViewById(R.id.tx_year_hour);
        waitFor("the year's hours", () -> "2.0".equals(yearHours.getText().toString()));
        assertEquals("1", ((TextView) list.findViewById(R.id.tvTitle2)).getText().toString());

        // the me tab's credit hours
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        waitFor("the me tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PersonalViewControler);
        TextView credit = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.tvNum3);
        // 7.5 is 5.5 already seeded plus the 2.0 of this sign-out.
        waitFor("the credit hours", () -> "7.5".equals(credit.getText().toString())); // 5.5 seeded and 2.0

        // the service hours of the activity's organisation: 1260.5 seeded, 5.0 of its seeded records and 2.0
        Intent org = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID, "d1");
        GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class, org).setup().get();
        // 1267.5 = 1260.5 + 5.0 + 2.0, as the comment above splits it.
        waitFor("the organisation's hours", () -> "1267.5".equals(text(group, R.id.tvNum1)));

        // this month's ranking of volunteers: the only hours of this month are the sign-out's
        LoveRankAcitivity rank = Robolectric.buildActivity(LoveRankAcitivity.class).setup().get();
        // The ranking's fragment and its first page appear late, so rankName returns "" until the
        // page has a view. The final value is the first place's name and hours, "张三 2时".
        waitFor("the volunteers' podium", () -> rank.getSupportFragmentManager().getFragments().size() > 0 && rankName(rank).length() > 0);
        assertEquals("张三 2时", rankName(rank));
    }

    /**
     * This reads the first fragment's month pager and takes page 0 from its adapter. It gives ""
     * while that page has no view, which keeps waitFor polling instead of throwing. Otherwise it
     * joins the first place's name and hours with one space.
     */
    private static String rankName(LoveRankAcitivity rank) {
        androidx.viewpager.widget.ViewPager months = rank.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.view_pager);
        android.view.View page = ((androidx.fragment.app.FragmentPagerAdapter) months.getAdapter()).getItem(0).getView();
        return page == null ? "" : ((TextView) page.findViewById(R.id.name_no1)).getText().toString() + " " + ((TextView) page.findViewById(R.id.hours_no1)).getText();
    }

    @Test
    public void aSignInKeptOnAnotherPhoneIsToldByTheCodeScreen() {
        // The screen opens with an empty activity id and BUNDLE_SIGNOUT "0". Only the code entered
        // below then leads it to the sign-in held on the other phone, and the title stays empty.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra(SignActivity.BUNDLE_KEY_ACTIVITY_ID, "").putExtra(SignActivity.BUNDLE_SIGNOUT, "0");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, in).setup().get();
        SignInTest.openCodeDialog(sign).setText("246810"); // no sign-in kept on this phone
        // The wait is over once any dialog carrying a tvTip view exists; its text must be the
        // other-phone notice.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvTip) != null);
        assertEquals("你的账号已经在另一台手机上签到活动，请在相同的手机上签退该活动。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString());
        assertEquals("", ((TextView) sign.findViewById(R.id.sign_activity_title)).getText().toString());
    }

    /** An hours answer other than a success gives the sign-out buttons back. */
    @Test
    public void aRefusedHoursAnswerGivesTheSignOutButtonsBack() {
        // From here on the server answers the expected-hours call with errCode "0001" instead of a
        // success.
        answer("activity_getExpectedHours", p -> "{\"errCode\":\"0001\",\"message\":\"暂无时数\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_middle_menu_text).performClick();
        waitFor("the sign-in result", () -> shadowOf(main).peekNextStartedActivity() != null);
        SignActivity sign = openSignOut();
        // The call log is cleared so the wait below sees only the call made by this tap.
        server.calls.clear();
        sign.findViewById(R.id.signout).performClick();
        waitFor("the hours answer", () -> server.calls.contains("activity_getExpectedHours"));
        waitFor("the buttons back", () -> sign.findViewById(R.id.signout).isEnabled());
        // The button comes back enabled and the record stays at status 1, so no sign-out reached
        // the server.
        assertEquals(1, server.store.find("cardSigns", "signid", "sg1").get("status").getAsInt());
    }

    /** Opens ca1's sign-out screen, once its 签退 button is open. */
    private static SignActivity openSignOut() {
        // Unlike the code-screen test, this passes activity "ca1" and BUNDLE_SIGNOUT "1".
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra(SignActivity.BUNDLE_KEY_ACTIVITY_ID, "ca1").putExtra(SignActivity.BUNDLE_SIGNOUT, "1");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, in).setup().get();
        waitFor("the sign-out button", () -> sign.findViewById(R.id.signout).isEnabled() && sign.findViewById(R.id.rl_signout).isShown());
        return sign;
    }

    /** Opens ca1's sign-out screen, taps 签退 and confirms the hours pledge. */
    private static SignActivity signOutWithThePledge() {
        SignActivity sign = openSignOut();
        sign.findViewById(R.id.signout).performClick();
        // The helper returns right after confirming and does not wait for the outcome, so each
        // caller waits for its own result: the refusal dialog or the sign-out result screen.
        waitFor("the hours pledge", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.neirong) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        return sign;
    }
}
