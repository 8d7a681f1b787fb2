/*
 * Robolectric tests for redeeming goods with points. They cover a category's goods list, the goods
 * page, its order popup, the order and points records, the yearly points page and the exchange
 * record page. openGoods hosts a GoodsFragment for category c1 in a bare FragmentActivity, clicks
 * a row and builds the detail screen from the started intent. orderDialog opens the popup and
 * waits until the volunteer's points replace its placeholder. After each order the tests read the
 * server store through user and find to check whether points and stock changed. tip reads the text
 * of the custom toast view used for order results.
 */
package com.zentevex.october.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragments.GoodsFragment;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.PointsListActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.RankCategoryRequest;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import october.server.Server;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MallTest extends AppTestBase {

    static String tip() {
        // Reads tvTip inside the latest toast's custom view. Plain text toasts are checked with
        // getTextOfLatestToast instead.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTip)).getText().toString();
    }

    static JsonObject user() {
        // The stored record of volunteer u1, whose points the orders change.
        return server.store.find("users", "zyzid", "u1");
    }

    /** Opens a goods page from the goods list of category c1, the row at position. */
    static GoodsDetailActivity openGoods(int position) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoodsFragment goods = new GoodsFragment();
        // The fragment reads its category as a serialized RankCategoryRequest.Data under the key
        // data, and only id is set on it.
        RankCategoryRequest.Data category = new RankCategoryRequest.Data();
        category.id = "c1";
        Bundle args = new Bundle();
        args.putSerializable("data", category);
        goods.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        ListView list = ((RefreshableListView) goods.getView().findViewById(R.id.refreshable_list1)).getListView();
        // At least two rows are needed, since the tests open positions 0 and 1.
        waitFor("the goods list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // List positions include headers, so the row index is shifted by their count.
        shadowOf(list).performItemClick(position + list.getHeaderViewsCount());
        Intent detail = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
    }

    static PopupWindow orderDialog(GoodsDetailActivity detail) {
        detail.findViewById(R.id.buy_btn).performClick();
        // The popup is taken as the application's latest popup window, because the activity does
        // not expose it.
        PopupWindow order = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView myPoints = order.getContentView().findViewById(R.id.my_points);
        // The field shows "*" until the points answer arrives.
        waitFor("the volunteer's points", () -> !"*".equals(myPoints.getText().toString()));
        return order;
    }

    @Test
    public void volunteerRedeemsGoodsWithPointsAndSeesTheRecords() throws Exception {
        logIn();
        GoodsDetailActivity detail = openGoods(0);
        TextView title = detail.findViewById(R.id.title);
        waitFor("the goods page", () -> "志愿者保温杯".equals(title.getText().toString()));
        assertEquals("30", ((TextView) detail.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("还剩5件", ((TextView) detail.findViewById(R.id.tvCount)).getText().toString());
        PopupWindow order = orderDialog(detail);
        // One add click takes the quantity from 1 to 2, so at a price of 30 the total reads 60.0
        // as a float string.
        order.getContentView().findViewById(R.id.add).performClick();
        assertEquals("60.0", ((TextView) order.getContentView().findViewById(R.id.total)).getText().toString());
        // The balance is 100 before the order. Paying 60 leaves the stored 40 checked below.
        assertEquals("100", ((TextView) order.getContentView().findViewById(R.id.my_points)).getText().toString());
        assertEquals("13800000001", ((EditText) order.getContentView().findViewById(R.id.mobile)).getText().toString());
        ((EditText) order.getContentView().findViewById(R.id.remark)).setText("工作日送达");
        order.getContentView().findViewById(R.id.order_btn).performClick();
        waitFor("the order", () -> !order.isShowing());
        assertEquals("兑换成功！", tip());
        assertEquals(40, user().get("points").getAsInt());
        // The page showed 5 left, and ordering 2 leaves 3 in the store.
        assertEquals(3, server.store.find("goods", "goodsid", "g1").get("amount").getAsInt());

        ShoppingRecordActivity records = Robolectric.buildActivity(ShoppingRecordActivity.class).setup().get();
        ListView orders = ((RefreshableListView) records.findViewById(R.id.refreshable_view)).getListView();
        // After this order the records list must have exactly one data row.
        waitFor("the order records", () -> orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount() == 1);
        PointsListActivity points = Robolectric.buildActivity(PointsListActivity.class).setup().get();
        ListView pointRows = ((RefreshableListView) points.findViewById(R.id.refreshable_view)).getListView();
        // Three points records are expected. The newest, the first data row, is this order's spend
        // of 60.
        waitFor("the points records", () -> pointRows.getAdapter().getCount() - pointRows.getHeaderViewsCount() - pointRows.getFooterViewsCount() == 3);
        android.view.View newest = pointRows.getAdapter().getView(pointRows.getHeaderViewsCount(), null, pointRows);
        assertEquals("-60.0", ((TextView) newest.findViewById(R.id.sup_title)).getText().toString());

        // this year's points are those earned this year, not the balance
        JsonObject earned = new JsonObject();
        earned.addProperty("zyzid", "u1");
        earned.addProperty("type", "card_activity");
        earned.addProperty("title", "签退");
        earned.addProperty("points", 5);
        earned.addProperty("mode", 1);
        // create_time is now, in seconds, so the record counts for the current year.
        earned.addProperty("create_time", System.currentTimeMillis() / 1000);
        server.store.list("pointRecords").add(earned);
        GongyiListAcitvity yearly = Robolectric.buildActivity(GongyiListAcitvity.class, new Intent().putExtra("title", "公益益币")).setup().get();
        TextView year = yearly.findViewById(R.id.tx_year_hour);
        // The yearly figure must read 5, the one record earned this year, not the balance of 40.
        waitFor("this year's points", () -> "5".equals(year.getText().toString()));

        // the me tab's exchange record page
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The me tab loads the person info first, and the record row is clicked only after that.
        waitFor("the person centre", () -> App.me.mPersonInfoCenter.getInfo() != null);
        String[] link = new String[1];
        // The click is repeated on each poll until it starts a screen. The one-element array
        // carries the URL out, because the lambda can only capture effectively final variables.
        waitFor("the exchange record link", () -> {
            main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.llRecord).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            link[0] = web == null ? null : web.getStringExtra(WebActivity.BUNDLE_KEY_URL);
            return link[0] != null;
        });
        assertEquals(server.baseUrl() + "web/exchange-record?zyzid=u1", link[0]);
        // Fetching the page directly checks that the server's exchange record lists this order:
        // two items for 60.
        try (java.io.InputStream in = new java.net.URL(link[0]).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("志愿者保温杯 ×2，60益币"));
        }
    }

    @Test
    public void anOrderBeyondThePointsOrTheStockIsRefused() {
        logIn();
        // Row 1 opens the second goods, g2, whose stock is 2.
        GoodsDetailActivity detail = openGoods(1);
        TextView title = detail.findViewById(R.id.title);
        waitFor("the goods page", () -> "帆布袋".equals(title.getText().toString()));
        PopupWindow order = orderDialog(detail);
        ((EditText) order.getContentView().findViewById(R.id.mobile)).setText("13800000001");
        // After minus the quantity is 0, and the order is refused with a toast.
        order.getContentView().findViewById(R.id.minus).performClick();
        order.getContentView().findViewById(R.id.order_btn).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        order.getContentView().findViewById(R.id.add).performClick();
        // The balance is captured before the refused order so it can be shown unchanged.
        int points = user().get("points").getAsInt();
        order.getContentView().findViewById(R.id.order_btn).performClick();
        // Waits for a toast that has a view, since tip reads from that view.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertEquals("益币不足", tip());
        assertEquals(points, user().get("points").getAsInt());
        // g2's stock stays at 2 after the refusal.
        assertEquals(2, server.store.find("goods", "goodsid", "g2").get("amount").getAsInt());

        // g3 is opened directly by its id, and its page must label the buy button and disable it.
        Intent soldOut = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra(GoodsDetailActivity.BUNDLE_KEY_GOOD_ID, "g3");
        GoodsDetailActivity gone = Robolectric.buildActivity(GoodsDetailActivity.class, soldOut).setup().get();
        Button buy = gone.findViewById(R.id.buy_btn);
        waitFor("the sold-out page", () -> "商品已下架".equals(buy.getText().toString()));
        assertFalse(buy.isEnabled());
    }

    /** A points answer with a QR code link shows the QR button, which opens that link. */
    @Test
    public void thePointsQrCodeButtonOpensTheLinkOfTheAnswer() {
        logIn();
        String qr = server.baseUrl() + "web/help?constant=qrcode";
        // The array lets the lambda reach the endpoint that answer returns, which is only assigned
        // after the lambda exists.
        Server.Endpoint[] own = new Server.Endpoint[1];
        own[0] = answer("zyz_points", p -> {
            // The reply is deep-copied before qrcode_url is added, so the object it came from is
            // not changed.
            JsonObject a = ((JsonObject) own[0].answer(p)).deepCopy();
            a.addProperty("qrcode_url", qr);
            return a;
        });
        GongyiListAcitvity points = Robolectric.buildActivity(GongyiListAcitvity.class, new Intent().putExtra("title", "公益益币")).setup().get();
        View button = points.findViewById(R.id.qrCode);
        // The button stays hidden until an answer carrying qrcode_url arrives.
        waitFor("the QR button", () -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(qr, shadowOf(points).getNextStartedActivity().getStringExtra(WebActivity.BUNDLE_KEY_URL));
    }
}
