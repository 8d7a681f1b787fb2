/*
 * Covers the two manual real-name routes and the face-capture route against the test server. The
 * ID-photo tests hand a small temp file to the screen's Success callback, wait for the upload and
 * submit with a typed name. They then read the newest entry of the store's idPhotos list and check
 * its fields and that its picture address serves back the same bytes. The passport test then edits
 * that entry into a rejection and reopens the screen to see it shown. The face test follows the
 * profile's face row to the web page and posts the page's form itself through submitCapture. It
 * then checks the review state on a rebuilt profile and on the result screen.
 */
package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.activity.personal.FaceCheckSubmitSuccessActivity;
import com.zentevex.october.activity.personal.IdentificationCardAcitvity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.CertificationIdAcitvity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Real name by manual review: ID photo upload, submission, then the reviewer's rejection shown. */
public class RealNameTest extends AppTestBase {

    @Test
    public void idPhotoIsUploadedSubmittedAndItsRejectionShown() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is "0" here and "2" when the screen is reopened below for the
        // rejected entry. The passport number must appear in the idcard field.
        CertificationIdAcitvity.go(host, "E12345678", "0", "护照");
        CertificationIdAcitvity screen = Robolectric.buildActivity(CertificationIdAcitvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("E12345678", ((TextView) screen.findViewById(R.id.idcard)).getText().toString());
        File photo = File.createTempFile("idphoto", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 9, (byte) 0xff, (byte) 0xd9});
        // Success is called directly with the file's path, so no picker runs, and it starts the
        // upload.
        screen.Success(photo.getPath());
        // The upload prompt becoming gone is taken as the sign that the photo was accepted.
        waitFor("the photo uploaded", () -> screen.findViewById(R.id.upload_photo_income).getVisibility() == View.GONE);
        ((EditText) screen.findViewById(R.id.my_name)).setText("张三");
        screen.findViewById(R.id.next_activity).performClick();
        // The next button is hidden once the submission has gone through, which is what the wait
        // keys on.
        waitFor("the submission", () -> screen.findViewById(R.id.next_activity).getVisibility() == View.GONE);
        JsonArray photos = server.store.list("idPhotos");
        // The last entry is read because the list may hold earlier ones. It must name u1, type "4"
        // and the typed name, and point to a picture under files/.
        JsonObject sent = photos.get(photos.size() - 1).getAsJsonObject();
        assertEquals("u1", sent.get("zyzid").getAsString());
        assertEquals("4", sent.get("type").getAsString());
        assertEquals("张三", sent.get("name").getAsString());
        String picpath = sent.get("picpath").getAsString();
        assertTrue(picpath, picpath.startsWith(server.baseUrl() + "files/"));
        // Five bytes were written, so five must come back from the stored picture address.
        assertEquals(5, ProfileTest.load(picpath).length);

        // The stored entry is edited in place into a rejected review: status 2, a remark, a
        // reviewer name and a time in milliseconds as a string.
        sent.addProperty("status", 2);
        sent.addProperty("remark", "照片模糊");
        sent.addProperty("authusername", "审核员");
        sent.addProperty("authtime", "1700000000000");
        // Reopened with "2", the screen must fetch the review and show its remark in tips. It must
        // also show the submitted name in i_name and make upload_again visible.
        CertificationIdAcitvity.go(host, "E12345678", "2", "护照");
        CertificationIdAcitvity again = Robolectric.buildActivity(CertificationIdAcitvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView tips = again.findViewById(R.id.tips);
        waitFor("the review", () -> tips.getText().toString().contains("照片模糊"));
        assertEquals("张三", ((TextView) again.findViewById(R.id.i_name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.upload_again).getVisibility());
    }

    /** Face path: never collected (face status -1), the profile's face row loads the collect page with the token; its capture then awaits review. */
    @Test
    public void faceRowOpensTheCollectPageOfTheHomeSettingWithTheToken() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ensures FaceCollectUrl is in the shared preferences before the face row is
        // used, since the collect page's address is expected to come from that setting.
        waitFor("the face collect address", () -> App.me.mSharedPreferences.getString("FaceCollectUrl", null) != null);
        main.findViewById(R.id.rb_me).performClick();
        waitFor("the person centre", () -> App.me.mPersonInfoCenter.getInfo() != null);
        main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.llInfo).performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clicks that start nothing are retried until one starts an activity, so the face status
        // has been read before the intent is checked.
        waitFor("the face status", () -> {
            info.findViewById(R.id.lin_face).performClick();
            return shadowOf(info).peekNextStartedActivity() != null;
        });
        android.content.Intent toFace = shadowOf(info).getNextStartedActivity();
        assertEquals(FaceWebActivity.class.getName(), toFace.getComponent().getClassName());
        // For a user never collected, the status extra is "first". The WebView must load the
        // collect page with the user's token and that status as query parameters.
        assertEquals("first", toFace.getStringExtra("status"));
        FaceWebActivity face = Robolectric.buildActivity(FaceWebActivity.class, toFace).setup().get();
        android.webkit.WebView web = face.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "web/face-collect?token=tok-u1&status=first", shadowOf(web).getLastLoadedUrl());

        // the capture sent by the page's form (a device's page: the test posts it as the browser would)
        submitCapture(shadowOf(web).getLastLoadedUrl());
        // After the post, u1's face record has authStatus 0, which the rebuilt profile must show
        // as awaiting review in face_tips.
        assertEquals(0, server.store.find("users", "zyzid", "u1").getAsJsonObject("face").get("authStatus").getAsInt());
        // A fresh PersonalInfoActivity is built from the old intent so the face status is loaded
        // anew.
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class, info.getIntent()).setup().get();
        TextView tips = again.findViewById(R.id.face_tips);
        waitFor("the face row's state", () -> "待审核".equals(tips.getText().toString()));
        // In the awaiting-review state the face row opens FaceCheckSubmitSuccessActivity instead
        // of the web page. That screen must show the captured photo and the submitted message,
        // with no re-collect button.
        again.findViewById(R.id.lin_face).performClick();
        android.content.Intent toResult = shadowOf(again).getNextStartedActivity();
        assertEquals(FaceCheckSubmitSuccessActivity.class.getName(), toResult.getComponent().getClassName());
        FaceCheckSubmitSuccessActivity result = Robolectric.buildActivity(FaceCheckSubmitSuccessActivity.class, toResult).setup().get();
        android.widget.ImageView photo = result.findViewById(R.id.passport_ph);
        waitFor("the captured photo", () -> photo.getDrawable() != null);
        assertTrue(((TextView) result.findViewById(R.id.text_face_verify_status)).getText().toString().startsWith("您好，您的信息已经提交"));
        assertEquals(View.GONE, result.findViewById(R.id.re_collect).getVisibility());
    }

    /** Reads the capture page's form and posts it with a photo, as the device's browser does. */
    private static void submitCapture(String pageUrl) throws Exception {
        String html = MeTabTest.page(pageUrl);
        // The action address is taken from the first form tag with an action attribute, and the
        // test fails if none is found.
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        // Each hidden input whose attributes appear in the order type, name, value becomes one
        // form-data part; inputs written in another order are not matched.
        java.util.regex.Matcher hidden = java.util.regex.Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        String b = "----capture";
        while (hidden.find()) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + hidden.group(1) + "\"\r\n\r\n" + hidden.group(2) + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"face\"; filename=\"face.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        // The picture served at img/face.png becomes the file content of the face part.
        try (java.io.InputStream photo = new java.net.URL(server.baseUrl() + "img/face.png").openStream()) {
            body.write(photo.readAllBytes()); // a picture stands for the photo taken
        }
        body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        // action.group(1) is opened as it stands, so the page's form action must be an absolute
        // address.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(action.group(1)).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        post.getOutputStream().write(body.toByteArray());
        // Reading the response completes the request, and the reply page must contain the success
        // text.
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("采集成功"));
    }

    /** On the ID-card screen, an uploaded ID photo goes with the typed name to manual review. */
    @Test
    public void idCardPhotoIsSubmittedForReview() throws Exception {
        logIn();
        // This is the same starting state as the real-name check in PersonalRulesTest, but here a
        // photo is uploaded and submitted instead.
        PersonCenterBean.InfoBean info = new Gson().fromJson("{\"mobile\":\"13800000001\"}", PersonCenterBean.InfoBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IdentificationCardAcitvity.go(host, info, "330106199001011234", "0", "居民身份证");
        IdentificationCardAcitvity screen = Robolectric.buildActivity(IdentificationCardAcitvity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        File photo = File.createTempFile("idcard", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 7, (byte) 0xff, (byte) 0xd9});
        screen.Success(photo.getPath());
        // On this screen a finished upload shows rl_img_uploaded, and a finished submission shows
        // uploaded_tips.
        waitFor("the photo uploaded", () -> screen.findViewById(R.id.rl_img_uploaded).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.my_name)).setText("张三");
        screen.findViewById(R.id.next_activity).performClick();
        waitFor("the submission", () -> screen.findViewById(R.id.uploaded_tips).getVisibility() == View.VISIBLE);
        JsonArray photos = server.store.list("idPhotos");
        JsonObject sent = photos.get(photos.size() - 1).getAsJsonObject();
        assertEquals("张三", sent.get("name").getAsString());
        // Five bytes were written, so five must be served back from the entry's picpath.
        assertEquals(5, ProfileTest.load(sent.get("picpath").getAsString()).length);
    }
}
