package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.CertificationIdAcitvity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J33: real name by manual review: ID photo upload, submission, then the reviewer's rejection shown. */
public class RealNameTest extends AppTestBase {

    @Test
    public void idPhotoIsUploadedSubmittedAndItsRejectionShown() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CertificationIdAcitvity.go(host, "E12345678", "0", "护照");
        CertificationIdAcitvity screen = Robolectric.buildActivity(CertificationIdAcitvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("E12345678", ((TextView) screen.findViewById(R.id.idcard)).getText().toString());
        File photo = File.createTempFile("idphoto", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 9, (byte) 0xff, (byte) 0xd9});
        screen.Success(photo.getPath());
        waitFor("the photo uploaded", () -> screen.findViewById(R.id.upload_photo_income).getVisibility() == View.GONE);
        ((EditText) screen.findViewById(R.id.my_name)).setText("张三");
        screen.findViewById(R.id.next_activity).performClick();
        waitFor("the submission", () -> screen.findViewById(R.id.next_activity).getVisibility() == View.GONE);
        JsonArray photos = server.store.list("idPhotos");
        JsonObject sent = photos.get(photos.size() - 1).getAsJsonObject();
        assertEquals("u1", sent.get("zyzid").getAsString());
        assertEquals("4", sent.get("type").getAsString());
        assertEquals("张三", sent.get("name").getAsString());
        String picpath = sent.get("picpath").getAsString();
        assertTrue(picpath, picpath.startsWith(server.baseUrl() + "files/"));
        assertEquals(5, ProfileTest.load(picpath).length);

        sent.addProperty("status", 2);
        sent.addProperty("remark", "照片模糊");
        sent.addProperty("authusername", "审核员");
        sent.addProperty("authtime", "1700000000000");
        CertificationIdAcitvity.go(host, "E12345678", "2", "护照");
        CertificationIdAcitvity again = Robolectric.buildActivity(CertificationIdAcitvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView tips = again.findViewById(R.id.tips);
        waitFor("the review", () -> tips.getText().toString().contains("照片模糊"));
        assertEquals("张三", ((TextView) again.findViewById(R.id.i_name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.upload_again).getVisibility());
    }

    /** J33 face path: never collected (face status -1), the profile's face row loads the collect page with the token. */
    @Test
    public void faceRowOpensTheCollectPageOfTheHomeSettingWithTheToken() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the face collect address", () -> App.me.mSharedPreferences.getString("FaceCollectUrl", null) != null);
        main.findViewById(R.id.rb_me).performClick();
        waitFor("the person centre", () -> App.me.mPersonInfoCenter.getInfo() != null);
        main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.llInfo).performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the face status", () -> {
            info.findViewById(R.id.lin_face).performClick();
            return shadowOf(info).peekNextStartedActivity() != null;
        });
        android.content.Intent toFace = shadowOf(info).getNextStartedActivity();
        assertEquals(FaceWebActivity.class.getName(), toFace.getComponent().getClassName());
        assertEquals("first", toFace.getStringExtra("status"));
        FaceWebActivity face = Robolectric.buildActivity(FaceWebActivity.class, toFace).setup().get();
        android.webkit.WebView web = face.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "web/face-collect?token=tok-u1&status=first", shadowOf(web).getLastLoadedUrl());
    }
}
