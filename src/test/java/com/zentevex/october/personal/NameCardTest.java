/*
 * Exercises the name-card screens against the test server. Another volunteer's card is liked,
 * followed and unliked, and each change is checked in the store. One's own card, the QR card and
 * the volunteer card with its two faces and notes are then checked. The second test picks and
 * crops a head image, then checks that it is uploaded, stored and drawn into the card's front
 * image. The marked helper looks for u1's entry about u2 in a named store list, and the second
 * test borrows the permission grant from MedalsTest and load from ProfileTest.
 */
package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.yalantis.ucrop.UCropActivity;
import com.zentevex.october.activity.vcard.AddVCardHeadIMGActivity;
import com.zentevex.october.activity.vcard.VCardActivity;
import com.zentevex.october.pages.main.personal.MyErweiCodeActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Another volunteer's name card (like, follow), one's own name card and QR card, the volunteer card's faces and notes. */
public class NameCardTest extends AppTestBase {

    @Test
    public void nameCardIsLikedAndFollowedQrCardAndVolunteerCardShown() {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNameCardActivity.go(host, "u2");
        MyNameCardActivity card = Robolectric.buildActivity(MyNameCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView nick = card.findViewById(R.id.nick);
        waitFor("the name card", () -> "四".equals(nick.getText().toString()));
        card.findViewById(R.id.llZan).performClick();
        // Each change is awaited in the store, because the click only starts the request.
        waitFor("the like", () -> marked("clicks"));
        card.findViewById(R.id.llComment).performClick();
        waitFor("the follow", () -> marked("follows"));
        // A second like tap takes the like back, so u1's entry must disappear from clicks.
        card.findViewById(R.id.llZan).performClick();
        waitFor("the like taken back", () -> !marked("clicks"));

        // one's own card: the medals held and the articles written
        MyNameCardActivity.go(host, "u1");
        MyNameCardActivity own = Robolectric.buildActivity(MyNameCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView mine = own.findViewById(R.id.nick);
        waitFor("one's own card", () -> "三".equals(mine.getText().toString()));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_xunzhang).getVisibility());
        GridView medals = own.findViewById(R.id.xunzhang);
        // Exactly one medal is expected, and row 0 of the articles must carry the expected title.
        assertEquals(1, medals.getAdapter().getCount());
        assertEquals("优秀志愿者", text(medals.getAdapter().getView(0, null, medals), R.id.medal_name));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_article).getVisibility());
        ListView articles = own.findViewById(R.id.article);
        assertEquals("西湖边的垃圾分类课", text(articles.getAdapter().getView(0, null, articles), R.id.title));

        MyErweiCodeActivity.go(host, "330106199001011234");
        MyErweiCodeActivity qr = Robolectric.buildActivity(MyErweiCodeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = qr.findViewById(R.id.tvName);
        waitFor("the QR card", () -> "三".equals(name.getText().toString()));
        assertEquals("服务他人，快乐自己", ((TextView) qr.findViewById(R.id.tvContent)).getText().toString());
        // Opening the QR card must leave an image named for u1 among the server's files.
        assertTrue(server.files.containsKey("qr-u1.png"));

        VCardActivity vcard = Robolectric.buildActivity(VCardActivity.class).setup().get();
        TextView notes = vcard.findViewById(R.id.user_knows_text);
        waitFor("the card's notes", () -> notes.getText().toString().contains("请妥善保管"));
        ImageView front = vcard.findViewById(R.id.v_card_font_side), back = vcard.findViewById(R.id.v_card_back_side);
        waitFor("the card's two faces", () -> front.getDrawable() != null && back.getDrawable() != null);
        // Exactly two requests to volunteer-card are expected for the two faces.
        assertEquals(2, server.calls.stream().filter("zyz/volunteer-card"::equals).count());
        vcard.findViewById(R.id.add_header_icon).performClick(); // open once the front has loaded
        assertEquals(AddVCardHeadIMGActivity.class.getName(), shadowOf(vcard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void volunteerCardHeadImageIsCroppedUploadedAndSent() throws Exception {
        logIn();
        com.zentevex.october.mall.MedalsTest.grantPhotoPermissions();
        AddVCardHeadIMGActivity head = Robolectric.buildActivity(AddVCardHeadIMGActivity.class).setup().get();
        head.findViewById(R.id.choose_from_photo_book).performClick();
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        // The picked bitmap comes back as an album result, which must lead to a crop started for
        // result.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(140, 172, Bitmap.Config.ARGB_8888)));
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The cropper's own result code and intent are handed back to the head screen, as the
        // system would on return.
        shadowOf(head).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor("the head image sent", head::isFinishing);
        // The new head image URL is kept in the store's vcards object under u1.
        String url = server.store.object("vcards").getAsJsonObject("u1").get("volcardHeadImageUrl").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
        assertTrue(ProfileTest.load(url).length > 0);
        // the card's front shows the new head image in its photo place
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(ProfileTest.load(url))), front = ImageIO.read(new ByteArrayInputStream(ProfileTest.load(
                server.baseUrl() + "zyz/volunteer-card?token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""))));
        // The centre pixel of the uploaded photo must equal the front image's pixel at (450, 151),
        // a point inside the photo place.
        assertEquals(photo.getRGB(photo.getWidth() / 2, photo.getHeight() / 2), front.getRGB(450, 151));
    }

    /**
     * Returns true when the named store list holds an entry from u1 of type zyz aimed at u2; it
     * serves both the clicks (likes) list and the follows list.
     */
    private static boolean marked(String list) {
        for (JsonElement e : server.store.list(list)) {
            JsonObject c = e.getAsJsonObject();
            if ("u1".equals(c.get("zyzid").getAsString()) && "zyz".equals(c.get("type").getAsString()) && "u2".equals(c.get("type_id").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
