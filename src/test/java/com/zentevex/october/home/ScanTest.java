/*
 * Makes real QR images with ZXing and feeds them to the scan screen's ZXingView, which tests the
 * decoding and the routing after it without a camera. scan opens QrcActivity with an intent, feeds
 * it a code, waits for the screen to finish and returns the intent it started. The home test
 * checks how name card links, in-app links and other text are routed. The web test has a page's
 * JavaScript bridge open the scan for a result and checks that the decoded text is passed back
 * into the page.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.qrc.ScanningResultActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.qrcode.ZXingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home scan (top menu "扫一扫") and the web pages' scan: QrcActivity decodes the camera frame. */
public class ScanTest extends AppTestBase {

    static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR code in UTF-8, so non-ASCII text such as 任意文字 comes
        // through intact.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8"));
        int[] px = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Pixels are stored row by row at index y times 240 plus x, each module becoming
                // opaque black or white, while the matrix is read as get(x, y).
                px[y * 240 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888);
    }

    /** Scans the code on a scan screen opened with the intent; returns the screen it started. */
    static Intent scan(Intent in, String code) throws Exception {
        QrcActivity q = Robolectric.buildActivity(QrcActivity.class, in).setup().get();
        // feed returns the decoded text, which must equal the code that was encoded.
        assertEquals(code, ((ZXingView) q.findViewById(R.id.zxingview)).feed(qr(code)));
        // The screen finishes after routing, so the started intent is read once it is finishing.
        waitFor("the screen after the scan", () -> q.isFinishing());
        return shadowOf(q).getNextStartedActivity();
    }

    @Test
    public void homeScanOpensNameCardsSafeLinksInTheAppAndShowsOtherCodes() throws Exception {
        MainActivity main = HomeTabTest.openHome(HomeTabTest.NINGBO, "宁波市");
        main.findViewById(R.id.search_top).performClick();
        // The top menu opens as a PopupWindow whose first child is the scan entry.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView first = (TextView) ((LinearLayout) menu.getContentView()).getChildAt(0);
        assertEquals("扫一扫", first.getText().toString());
        first.performClick();
        Intent toScan = shadowOf(main).getNextStartedActivity();
        assertEquals(QrcActivity.class.getName(), toScan.getComponent().getClassName());

        // The same toScan intent is reused for each scan, each time on a new QrcActivity; a card
        // link with card_zyzid opens the name card screen with that id as uid.
        Intent card = scan(toScan, "https://www.volunteer.example/card?card_zyzid=u2");
        assertEquals(MyNameCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u2", card.getStringExtra("uid"));
        // A link treated as safe opens in WebActivity with its URL unchanged.
        Intent web = scan(toScan, "https://www.volunteer.example/activity/a1");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.volunteer.example/activity/a1", web.getStringExtra(WebActivity.BUNDLE_KEY_URL));
        // Any other code is shown as text on ScanningResultActivity under the url extra.
        Intent shown = scan(toScan, "http://unknown.example/x");
        assertEquals(ScanningResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://unknown.example/x", shown.getStringExtra("url"));
        // The routing consulted the server, as its call log shows.
        assertTrue(server.calls.contains("qrcode_scan_jump"));
    }

    @Test
    public void aWebPageScanGetsTheTextBackIntoThePage() throws Exception {
        // The camera permission is granted before the page asks for a scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        String page = server.baseUrl() + "web/scan-page";
        Intent toWeb = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.BUNDLE_KEY_URL, page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null); // as the view reports the page it loads
        Object js = shadowOf(view).getJavascriptInterface("android");
        // doTurnActivity is called by reflection with the scan link name, the way the page's
        // script would call it.
        java.lang.reflect.Method turn = js.getClass().getMethod("doTurnActivity", String.class, String.class);
        turn.setAccessible(true);
        turn.invoke(js, "applink_activity_scan", "");
        org.robolectric.shadows.ShadowActivity.IntentForResult toScan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QrcActivity.class.getName(), toScan.intent.getComponent().getClassName());
        // The from extra set to web has QrcActivity return the text as a result instead of routing
        // it.
        assertEquals("web", toScan.intent.getStringExtra("from"));

        QrcActivity q = Robolectric.buildActivity(QrcActivity.class, toScan.intent).setup().get();
        ((ZXingView) q.findViewById(R.id.zxingview)).feed(qr("任意文字 123"));
        assertTrue(q.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        // The scan screen's result is handed to the browser by hand, with the request intent it
        // was started with.
        shadowOf(web).receiveResult(toScan.intent, Activity.RESULT_OK, shadowOf(q).getResultIntent());
        // The browser passes the decoded text to the page's scanCallback through a javascript URL.
        assertEquals("javascript:scanCallback('任意文字 123')", shadowOf(view).getLastLoadedUrl());
        // A scan started from a page makes no routing call to the server.
        assertTrue(!server.calls.contains("qrcode_scan_jump"));
    }
}
