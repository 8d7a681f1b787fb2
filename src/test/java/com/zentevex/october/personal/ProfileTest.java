/*
 * Walks the profile screen from the me tab and checks that each edit reaches u1's record in the
 * test server's store and shows on screen. The edits covered are the nickname editor, the
 * political-status picker popup, the service-tag page, the cropped avatar upload, the free-time
 * day grid and the sex dialog. The tests keep the store's JsonObject for u1 and reread fields on
 * it after each save, so the assertions see what the server wrote. Two static helpers are shared.
 * find searches a view tree depth first for a view by class and optional text. load reads the
 * bytes served at a URL, and RealNameTest also uses it for uploaded photos.
 */
package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.personal.ServiceTagActivity;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The profile screen, its editors (nickname, political status, service tags) and the avatar upload. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheRecordAndSavesNicknamePoliticalStatusTagsAndAvatar() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The wait makes sure App.me's person centre holds data before the profile is opened from
        // the me fragment.
        waitFor("the person centre", () -> App.me.mPersonInfoCenter.getInfo() != null);
        main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.llInfo).performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView nickname = info.findViewById(R.id.tvNickname);
        // The nickname text appearing marks the profile as loaded, and political status and sex
        // are read only after it.
        waitFor("the profile", () -> "三".equals(nickname.getText().toString()));
        assertEquals("共青团员", ((TextView) info.findViewById(R.id.tv_political_status)).getText().toString());
        assertEquals("男", ((TextView) info.findViewById(R.id.tvSex)).getText().toString());
        // u1 is kept and its fields reread after each save below, so later asserts see the values
        // the server stored.
        JsonObject u1 = server.store.find("users", "zyzid", "u1");

        info.findViewById(R.id.llNickname).performClick();
        // Clicking the nickname row must start ChangeInfoAcitvity, prefilled with the current
        // nickname.
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(ChangeInfoAcitvity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ChangeInfoAcitvity.class, edit).setup().get();
        EditText content = editor.findViewById(R.id.edtContent);
        assertEquals("三", content.getText().toString());
        content.setText("小三");
        editor.findViewById(R.id.next_activity).performClick();
        waitFor("the nickname saved", editor::isFinishing);
        assertEquals("小三", u1.get("nickname").getAsString());
        // The me tab in the still-open main screen must also pick up the new nickname, not only
        // the store.
        TextView meNick = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.nick);
        waitFor("the me tab shows the new nickname", () -> "小三".equals(meNick.getText().toString()));

        PopupWindow[] shown = new PopupWindow[1];
        // The row is clicked until the popup's NumberPicker offers at least five values (max index
        // 4). A popup that opened with fewer values is dismissed and the click retried.
        waitFor("the political statuses", () -> {
            info.findViewById(R.id.ll_political_status).performClick();
            shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (find(shown[0].getContentView(), NumberPicker.class, null).getMaxValue() >= 4) {
                return true;
            }
            shown[0].dismiss();
            return false;
        });
        PopupWindow picker = shown[0];
        // Index 0 is chosen and confirmed with the button found by its text. In this case the
        // store then holds political code "1" and the row shows that status's label.
        find(picker.getContentView(), NumberPicker.class, null).setValue(0);
        find(picker.getContentView(), TextView.class, "确定").performClick();
        waitFor("the political status saved", () -> u1.has("political"));
        assertEquals("1", u1.get("political").getAsString());
        assertEquals("中共党员", ((TextView) info.findViewById(R.id.tv_political_status)).getText().toString());

        info.findViewById(R.id.service_tag).performClick();
        Activity tags = Robolectric.buildActivity(ServiceTagActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        TagFlowLayout flow = tags.findViewById(R.id.id_flowlayout);
        // The flow layout must show six labels before a choice is made. After clicking child 1,
        // the saved labels are "1,2", so one label was already chosen and child 1 stands for label
        // 2.
        waitFor("the labels", () -> flow.getChildCount() == 6);
        flow.getChildAt(1).performClick();
        tags.findViewById(R.id.shangchuan).performClick();
        waitFor("the labels saved", tags::isFinishing);
        assertEquals("1,2", u1.get("label").getAsString());
        TextView labels = info.findViewById(R.id.tips_nor);
        // The profile shows the chosen labels by name, joined with a comma, once it has reloaded.
        waitFor("the profile reloaded", () -> "爱心,责任".equals(labels.getText().toString()));

        File picture = File.createTempFile("avatar", ".jpg");
        // These seven bytes are what the stored avatar address must serve back, which the length
        // check on load confirms.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        // The crop result is delivered straight to onActivityResult with uCrop's output-URI extra,
        // so no crop screen is run.
        Intent cropped = new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(picture));
        shadowOf(info).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, cropped);
        // The avatar must point into the server's files/ path before its content is loaded and
        // measured.
        waitFor("the avatar saved", () -> u1.get("avatar").getAsString().startsWith(server.baseUrl() + "files/"));
        assertEquals(7, load(u1.get("avatar").getAsString()).length);
    }

    @Test
    public void freeTimeShowsTheStoredDaysAndKeepsThemAfterSaving() {
        logIn();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The free-time row having a click listener is awaited as the sign that the profile has
        // loaded.
        waitFor("the profile", () -> info.findViewById(R.id.ll_freetime).hasOnClickListeners());
        for (int open = 0; open < 2; open++) { // stored days 1 and 6 only; the second opening follows a save
            info.findViewById(R.id.ll_freetime).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            android.widget.Adapter cells = ((GridView) dialog.findViewById(R.id.free_day)).getAdapter();
            // The 21 cells fit seven days of three slots, stored as one group per day. With days 1
            // and 6 set, item 0 (day 1) is 1, item 1 (day 2) is 0, and items 5 and 12 are 1, which
            // are the first two slots of day 6 (1_1_0).
            assertEquals(21, cells.getCount());
            assertEquals("1 0 1 1", cells.getItem(0) + " " + cells.getItem(1) + " " + cells.getItem(5) + " " + cells.getItem(12));
            // Submitting unchanged cells must save them, and the second pass checks that the
            // reopened grid still matches after that save.
            dialog.findViewById(R.id.submit).performClick();
            waitFor("the free time saved", () -> !dialog.isShowing());
        }
        // One day_slot_slot_slot group per day 1 to 7, which two unchanged saves must leave
        // exactly as shown.
        assertEquals("1_1_0_0,2_0_0_0,3_0_0_0,4_0_0_0,5_0_0_0,6_1_1_0,7_0_0_0",
                server.store.find("users", "zyzid", "u1").get("freetime").getAsString());
    }

    /** The bytes served at an address of the server replacement. */
    public static byte[] load(String url) throws Exception {
        // openStream fetches the URL over the network, so load reads whatever the test server
        // serves there; try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The first view of the class under root (with the text, when given). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, the match casts root to TextView, so type must be a TextView kind in
        // that case.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Children are searched in order and depth first, so the first match in layout order wins;
        // null means nothing matched.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A changed sex (open to edit with a passport) stays on the profile after it reloads on coming back to it. */
    @Test
    public void aChangedSexStaysAfterTheProfileReloads() throws Exception {
        logIn();
        // Per the test's description, sex can be edited only with a passport, and idcardtype "2"
        // is set so the sex row opens its dialog.
        server.store.find("users", "zyzid", "u1").addProperty("idcardtype", "2");
        try {
            ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
            TextView sex = screen.get().findViewById(R.id.tvSex);
            waitFor("the profile", () -> screen.get().findViewById(R.id.ll_sex).hasOnClickListeners());
            assertEquals("男", sex.getText().toString());
            screen.get().findViewById(R.id.ll_sex).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.women_sex).performClick();
            waitFor("the sex saved", () -> "女".equals(sex.getText().toString()));
            // Clearing the calls lets the wait below see only the request made on returning to the
            // screen.
            server.calls.clear();
            // Pausing through to resuming again imitates leaving the profile and coming back,
            // which must make it request zyz_all_info again.
            screen.pause().stop().restart().start().resume();
            int[] turns = {0};
            // Once the reload request is seen, the condition still needs more than 20 further
            // polls, giving the reply time to be applied before the sex text is checked.
            waitFor("the profile reloaded", () -> server.calls.contains("zyz_all_info") && ++turns[0] > 20);
            assertEquals("女", sex.getText().toString());
        } finally {
            // This runs even when an assertion fails, so idcardtype and sex changed here do not
            // carry over into other tests.
            server.reset(); // the seeded profile again
        }
    }
}
