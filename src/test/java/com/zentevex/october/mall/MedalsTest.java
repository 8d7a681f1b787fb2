/*
 * Drives the medal screens end to end against the test server. One test opens the medal grid and
 * applies for an unlit medal with a certificate name and two photos. It then checks the stored
 * application, follows it through the application list to its detail, and confirms the grid now
 * shows it under review. The other test checks that an incomplete form is refused with a toast and
 * stores nothing. Three static helpers handle the photo steps: pickPhoto feeds a bitmap back as
 * the album's result, uploads counts upload log lines so each pick can be awaited, and
 * grantPhotoPermissions is called before any pick.
 */
package com.zentevex.october.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.ApplyMedalsListAcitivity;
import com.zentevex.october.activity.personal.DianLiangAcitivity;
import com.zentevex.october.activity.personal.MedalsDetailsActivity;
import com.zentevex.october.activity.personal.MyMedalsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MedalsTest extends AppTestBase {

    /** Picks a photo for a slot as the album would hand it back. */
    static void pickPhoto(Activity a, int slot) {
        // Clicking the slot opens a chooser dialog whose album entry starts a pick for result, so
        // the latest dialog and then the next for-result intent must be read in this order.
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picture travels in the "data" extra of the result; an 8 by 8 bitmap is enough to
        // give the upload something to send.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Passing back the very intent that was started lets the activity match the result to its
        // request.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
    }

    /**
     * Counts log entries under the upload tag whose message is exactly "Upload Success"; callers
     * read it before a pick and wait for it to grow by one per photo.
     */
    public static long uploads() {
        return ShadowLog.getLogsForTag("qiniu").stream().filter(l -> l.msg.equals("Upload Success")).count();
    }

    /**
     * Grants camera and both storage permissions on the application shadow, so the permission
     * checks that come before picking a photo pass.
     */
    public static void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void volunteerAppliesToLightAMedalAndFollowsTheApplication() {
        logIn();
        grantPhotoPermissions();
        // A bare host activity exists only so MyMedalsActivity.go has something to start from; the
        // intent it starts is then used to build the real screen.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        MyMedalsActivity.go(me, "张三", "330106199001011234");
        MyMedalsActivity medals = Robolectric.buildActivity(MyMedalsActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        GridView grid = medals.findViewById(R.id.medals_list);
        // The grid fills after a server answer, so the count of 3 is awaited rather than asserted;
        // index 1 is the medal m2 that is still unlit.
        waitFor("the medals", () -> grid.getAdapter().getCount() == 3);
        assertEquals("1", ((TextView) medals.findViewById(R.id.tvTitle2)).getText().toString());
        assertEquals("未点亮", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.medals_state)).getText().toString());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent apply = shadowOf(medals).getNextStartedActivity();
        assertEquals("m2", apply.getStringExtra("badgeid"));

        DianLiangAcitivity form = Robolectric.buildActivity(DianLiangAcitivity.class, apply).setup().get();
        assertEquals("上传资料，点亮\"抗疫先锋勋章\"", ((TextView) form.findViewById(R.id.badgename)).getText().toString());
        assertEquals("张三", ((TextView) form.findViewById(R.id.name_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.certificate_name)).setText("抗疫志愿服务证书");
        // A baseline keeps the counts right even if log lines are already present: the ID photo
        // makes it before + 1 and the certificate photo before + 2.
        long before = uploads();
        pickPhoto(form, R.id.id_card_iv);
        waitFor("the ID photo upload", () -> uploads() == before + 1);
        pickPhoto(form, R.id.updata_photo_01);
        waitFor("the certificate upload", () -> uploads() == before + 2);
        // Counting the stored applications before the submit proves that exactly one is added,
        // whatever the store held.
        int stored = server.store.list("medalApplications").size();
        form.findViewById(R.id.shangchuan).performClick();
        // The form finishes itself after the submit succeeds, so isFinishing marks that the server
        // has answered.
        waitFor("the application", () -> form.isFinishing());
        JsonArray apps = server.store.list("medalApplications");
        assertEquals(stored + 1, apps.size());
        JsonObject sent = apps.get(apps.size() - 1).getAsJsonObject();
        assertEquals("m2", sent.get("badgeid").getAsString());
        assertEquals("抗疫志愿服务证书", sent.get("certificatename").getAsString());
        // Both photo fields hold full URLs under the server's files path; the second check strips
        // that prefix and looks the rest up among the stored files, proving the bytes arrived.
        assertTrue(sent.get("idcardphoto").getAsString().startsWith(server.baseUrl() + "files/october-"));
        assertTrue(server.files.containsKey(sent.get("certificatephoto").getAsString().substring((server.baseUrl() + "files/").length())));

        // The same view id on the medal screen opens the list of this user's applications.
        medals.findViewById(R.id.shangchuan).performClick();
        ApplyMedalsListAcitivity list = Robolectric.buildActivity(ApplyMedalsListAcitivity.class, shadowOf(medals).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.refreshable_view);
        // Two rows are expected, and row 0 must be the new application, since its id is checked
        // against the detail intent below.
        waitFor("the applications", () -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(sent.get("_id").getAsString(), detail.getStringExtra("id"));
        MedalsDetailsActivity shown = Robolectric.buildActivity(MedalsDetailsActivity.class, detail).setup().get();
        TextView state = shown.findViewById(R.id.state);
        // Waiting on the status text shows the detail has loaded before its other fields are read.
        waitFor("the application's detail", () -> "正在审核中".equals(state.getText().toString()));
        assertEquals("抗疫志愿服务证书", ((TextView) shown.findViewById(R.id.medals_name)).getText().toString());
        assertEquals("330106199001011234", ((TextView) shown.findViewById(R.id.idcard)).getText().toString());
        assertEquals(2, ((ListView) shown.findViewById(R.id.medals_list)).getAdapter().getCount());

        // The medal is now under review: the grid says so and a tap leads nowhere.
        MyMedalsActivity again = Robolectric.buildActivity(MyMedalsActivity.class).setup().get();
        GridView grid2 = again.findViewById(R.id.medals_list);
        waitFor("the medals again", () -> grid2.getAdapter().getCount() == 3);
        assertEquals("审核中", ((TextView) grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.medals_state)).getText().toString());
        // Drains every queued started intent, so the null check below sees only what the tap
        // itself starts.
        while (shadowOf(again).getNextStartedActivity() != null) {
            // the photo picks above are still queued
        }
        grid2.getAdapter().getView(1, null, grid2).performClick();
        // Null means that tapping a medal under review started nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anApplicationNeedsACertificateNameAndPhotos() {
        logIn();
        // The form is built directly with the badge extras the grid would pass, so the medal grid
        // is skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianLiangAcitivity.class).putExtra("badgename", "抗疫先锋").putExtra("badgeid", "m2");
        DianLiangAcitivity form = Robolectric.buildActivity(DianLiangAcitivity.class, intent).setup().get();
        int stored = server.store.list("medalApplications").size();
        // An empty name stops at the first check. The name is then filled so that the second tap
        // reaches the photo check, and neither tap stores anything.
        form.findViewById(R.id.shangchuan).performClick();
        assertEquals("请输入证书名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.certificate_name)).setText("证书");
        form.findViewById(R.id.shangchuan).performClick();
        assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store.list("medalApplications").size());
    }
}
