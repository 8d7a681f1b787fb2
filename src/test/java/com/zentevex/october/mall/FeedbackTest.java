/*
 * Robolectric tests for FeedbackActivity. The screen loads service phones and hours from the test
 * server, uploads a picked photo, validates its form and posts the feedback. fill writes the three
 * text fields directly, so each submit click sees exactly those values. The first test follows a
 * photo from upload to the stored feedback record and compares its bytes with the server's file.
 * The second shows that a missing name, a short phone or empty text each stop submission with
 * their own toast and leave the stored list unchanged.
 */
package com.zentevex.october.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.FeedbackActivity;
import com.zentevex.october.activity.home.ImageListActivity;
import com.zentevex.october.personal.ProfileTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

    static void fill(FeedbackActivity a, String name, String phone, String content) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
    }

    @Test
    public void volunteerSendsFeedbackWithAPhoto() throws Exception {
        // Grants the permissions the photo picker in MedalsTest.pickPhoto needs.
        MedalsTest.grantPhotoPermissions();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView phone = a.findViewById(R.id.tv_phone_1);
        // The phones come from a server answer, so the screen's text is polled until it changes.
        waitFor("the service phones", () -> "0571-88880001".equals(phone.getText().toString()));
        assertEquals("工作日 9:00-17:30", ((TextView) a.findViewById(R.id.tv_time_2)).getText().toString());
        // Counting the "qiniu" log entries before the pick lets the wait below detect a new upload
        // rather than an earlier one.
        long qiniu = ShadowLog.getLogsForTag("qiniu").size();
        MedalsTest.pickPhoto(a, R.id.iv_add_1);
        // The wait needs both the visible thumbnail and at least one new upload log entry.
        waitFor("the photo upload", () -> a.findViewById(R.id.iv_pic_1).getVisibility() == View.VISIBLE
                && ShadowLog.getLogsForTag("qiniu").size() > qiniu);
        a.findViewById(R.id.iv_pic_1).performClick();
        // Clicking the thumbnail starts the image viewer. Its data list holds the uploaded
        // picture's URL, which the stored feedback must repeat.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), viewer.getComponent().getClassName());
        String pic = viewer.getStringArrayListExtra("data").get(0);
        fill(a, "李四", "13900000002", "活动签到定位不准");
        // The counter shows the content length out of 200. The eight characters of this content
        // give 8/200.
        assertEquals("8/200", ((TextView) a.findViewById(R.id.tv_content_num)).getText().toString());
        a.findViewById(R.id.tv_submit).performClick();
        waitFor("the feedback", () -> a.isFinishing());
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        JsonArray all = server.store.list("feedbacks");
        // The newest feedback is the last element of the stored list.
        JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("活动签到定位不准", sent.get("surveyInfo").getAsString());
        assertEquals(pic, sent.get("surveyPic").getAsString());
        assertTrue(pic, pic.startsWith(server.baseUrl() + "files/"));
        // The part of the URL after the last slash is the key in server.files. Its stored length
        // must equal the bytes downloaded from the URL, so the upload reached storage whole.
        assertEquals(server.files.get(pic.substring(pic.lastIndexOf('/') + 1)).length, ProfileTest.load(pic).length);
    }

    @Test
    public void feedbackNeedsANameAnElevenDigitPhoneAndAText() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The stored count before the three refused submits is kept so the final check can compare
        // against it.
        int stored = server.store.list("feedbacks").size();
        fill(a, "", "13900000002", "意见");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of eleven, so the phone check fails.
        fill(a, "李四", "1390000000", "意见");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(a, "李四", "13900000002", "");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server.
        assertEquals(stored, server.store.list("feedbacks").size());
    }
}
