/*
 * Walks the manual-review path that starts from the registration screen. Name, ID number and phone
 * are typed, an SMS code is obtained through the picture-code dialog, and a hand-held ID photo is
 * picked and uploaded. Submitting stores one review request on the server. The test then checks
 * the request's ID number, phone and photo path against what was typed and uploaded, and checks
 * that the confirmation screen receives the name.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.mall.MedalsTest;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.PassportBackActivity;
import com.zentevex.october.activity.login.PassportSuccessActivity;
import com.zentevex.october.activity.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Manual review: from registration, name, ID, phone with its SMS code and a hand-held ID photo sent for review. */
public class ManualReviewTest extends AppTestBase {

    @Test
    public void aHandHeldIdPhotoIsSentForReview() {
        // The photo step needs camera and storage access, so the permissions are granted on the
        // application shadow before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The artificial button starts PassportBackActivity, which is built from the intent that
        // button started.
        register.findViewById(R.id.artificial).performClick();
        PassportBackActivity review = Robolectric.buildActivity(PassportBackActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        type(review, R.id.register_name, "周八");
        type(review, R.id.register_idcard, "330106199505051235");
        type(review, R.id.phone_code, "13900000008");

        review.findViewById(R.id.tvGetYzm).performClick();
        waitFor("the picture code", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pic_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsonObject codes = server.store.object("pictureCodes");
        ((EditText) dialog.findViewById(R.id.pic_code)).setText(codes.get(codes.keySet().iterator().next()).getAsString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor("the SMS", () -> server.store.object("smsCodes").has("13900000008"));
        // edtYzm is this screen's field for the SMS code.
        type(review, R.id.edtYzm, server.store.object("smsCodes").get("13900000008").getAsString());

        review.findViewById(R.id.id_card_iv).performClick();
        // The album choice in the photo dialog starts a pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
        shadowOf(review).getNextStartedActivity(); // the same pick, off the list of started screens
        // The reply puts a small 40 by 30 ARGB_8888 bitmap in the data extra.
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Counts uploads before replying so that exactly one new upload can be awaited.
        long before = MedalsTest.uploads();
        shadowOf(review).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor("the photo upload", () -> MedalsTest.uploads() == before + 1); // the screen holds the photo's address

        review.findViewById(R.id.submit).performClick();
        waitFor("the review request", () -> server.store.list("idPhotos").size() == 1);
        JsonObject r = server.store.list("idPhotos").get(0).getAsJsonObject();
        assertEquals("330106199505051235", r.get("idcard").getAsString());
        assertEquals("13900000008", r.get("mphone").getAsString());
        // The photo path ends with the name the server stored the file under, which is the first
        // key of server.files.
        assertTrue(r.get("picpath").getAsString().endsWith(server.files.keySet().iterator().next()));
        waitFor("the confirmation", () -> shadowOf(review).peekNextStartedActivity() != null);
        Intent done = shadowOf(review).getNextStartedActivity();
        assertEquals(PassportSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The name typed on the form is passed on to the confirmation screen.
        assertEquals("周八", done.getStringExtra("name"));
    }
}
