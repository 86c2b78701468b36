/*
 * Drives the transaction-record, commission and order-detail screens against backend records and
 * checks paging, tab switching and the labels that the record adapters derive from codes.
 * WalletTest also uses the static helpers. pull scrolls a PullToRefreshListView to an edge and
 * drags it with touch events. rows counts data rows, and text renders one row through the list's
 * adapter. Each test seeds records for the signed-in phone before building the activity, then
 * waits for the asynchronous load before asserting.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.StorageConstants;
import com.ixletra.yihuiqianbao.adapter.SettlementRecordAdapter;
import com.ixletra.yihuiqianbao.adapter.TransactionRecordAdapter;
import com.ixletra.yihuiqianbao.models.Order;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecordsTest extends AppTestBase {

    /** Scrolls the list to its top or bottom and drags it from there as a finger would. */
    static void pull(Activity a, int id, boolean down) {
        PullToRefreshListView v = a.findViewById(id);
        ListView list = v.getRefreshableView();
        list.setSelection(down ? 1 : list.getCount() - 2); // first or last row: header and footer take no selection
        // Advances the main looper 50 ms so the selection's scroll has been applied before the
        // touch events arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The drag is 100 dp in pixels. It is positive (downward) to refresh and negative to load
        // more, so at density 2 it is 200 px.
        float dy = (down ? 100 : -100) * a.getResources().getDisplayMetrics().density;
        // The finger starts 5 px inside the top edge for a downward pull and 5 px above the bottom
        // edge for an upward one.
        float y = down ? 5 : v.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up, 20 ms apart, with the moves at half and full travel: a refresh
        // at density 1 gives y values 5, 55, 105, 105.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] at = {y, y + dy / 2, y + dy, y + dy};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, at[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Rows of the list (header and footer rows left out). */
    static int rows(Activity a, int id) {
        ListView l = list(a, id);
        // ListView counts header and footer views among its items, so they are subtracted: a count
        // of 12 with one header and one footer gives 10.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The text the row at position (from 1: the header row comes first) shows in the view. */
    static String text(Activity a, int list, int position, int view) {
        ListView l = list(a, list);
        // A null convertView makes the adapter build a fresh row, so the text depends only on this
        // position's data.
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(view)).getText().toString();
    }

    /**
     * Appends n orders with ids prefix1 to prefixN and amounts "1.00" to "n.00". Every other field
     * carries the same code, so only id, orderId and amount tell rows apart.
     */
    static void orders(JSONArray into, String prefix, int n) throws Exception {
        for (int i = 1; i <= n; i++)
            into.put(new JSONObject().put("id", prefix + i).put("orderId", prefix + i).put("amount", i + ".00")
                    .put("status", "6001").put("create_time", "1700000000000").put("account", "6222****1234")
                    .put("pay_type", "0").put("settlement_type", "131").put("trade_type", "1000"));
    }

    @Test
    public void transactionRecordTabsPageAndOpenAnOrder() throws Exception {
        String phone = signIn("secret1");
        // Twelve WeChat orders make a first page of 10 and a second page of 2. The quick-payment
        // list gets a single order.
        orders(backend.records(phone, "WeChat_Pay_OrderList"), "W", 12);
        backend.records(phone, "quickPayment_my_list").put(new JSONObject().put("order_id", "Q1").put("amount", 88.5)
                .put("order_status", 6000).put("pay_status", "7000").put("settle_type", 130).put("create_time", "1700000000000"));
        ActTransactionRecord a = Robolectric.setupActivity(ActTransactionRecord.class);
        // Both lists load on creation. The quick-payment list (pull_refresh_list1) is the visible
        // one until the second radio button is clicked.
        waitFor(() -> rows(a, R.id.pull_refresh_list) == 10 && rows(a, R.id.pull_refresh_list1) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pull_refresh_list).getVisibility());
        assertEquals("Q1", text(a, R.id.pull_refresh_list1, 1, R.id.tv_account));

        a.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pull_refresh_list1).getVisibility());
        // The first data row is W12, the last order added.
        assertEquals("W12", text(a, R.id.pull_refresh_list, 1, R.id.tv_order_form));

        // Pulling up from the bottom loads page 2, which appends the two remaining orders and puts
        // W1 at row 12.
        pull(a, R.id.pull_refresh_list, false);
        waitFor(() -> rows(a, R.id.pull_refresh_list) == 12);
        assertEquals("W1", text(a, R.id.pull_refresh_list, 12, R.id.tv_order_form));
        // A further pull asks for page 3, which is empty, so the screen toasts and the last form
        // sent carries page 3.
        pull(a, R.id.pull_refresh_list, false);
        waitForToast("没有更多的交易记录");
        assertEquals("3", backend.lastForm("WeChat_Pay_OrderList").get("page"));
        // Pulling down asks for page 1 and replaces the 12 rows with the first 10 again.
        pull(a, R.id.pull_refresh_list, true);
        waitFor(() -> "1".equals(backend.lastForm("WeChat_Pay_OrderList").get("page")) && rows(a, R.id.pull_refresh_list) == 10);

        ListView l = list(a, R.id.pull_refresh_list);
        // Position 2 counts the header row, so it is the second order, W11. The click starts
        // ActOrderDetail with that Order as a serializable extra.
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActOrderDetail.class.getName(), next.getComponent().getClassName());
        Order o = (Order) next.getSerializableExtra(StorageConstants.ORDER_ID_KEY);
        assertEquals("W11", o.getOrderId());
        // The detail screen is built from the very intent the list started, so it reads the same
        // Order and shows the label for status 6001.
        ActOrderDetail detail = Robolectric.buildActivity(ActOrderDetail.class, next).setup().get();
        assertEquals("支付成功", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());

        // The first radio button brings the quick-payment list back.
        a.findViewById(R.id.radioButton1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pull_refresh_list).getVisibility());
    }

    @Test
    public void runSubPagesTheCommissionList() throws Exception {
        String phone = signIn("secret1");
        JSONArray fy = backend.records(phone, "WeChat_Pay_fyList");
        // Eleven commission records with money i.5, so the first row shows 11.50 and a second page
        // holds one record.
        for (int i = 1; i <= 11; i++)
            fy.put(new JSONObject().put("id", "F" + i).put("account", phone).put("from_account", "13900000001")
                    .put("lev", "1").put("orderId", "W" + i).put("money", i + ".5").put("create_time", "1700000000000"));
        ActRunSub a = Robolectric.setupActivity(ActRunSub.class);
        waitFor(() -> rows(a, R.id.pull_refresh_list) == 10);
        assertEquals("易汇钱包 恭喜老板收益11.50元，继续加油哦！", text(a, R.id.pull_refresh_list, 1, R.id.tv_amount));
        pull(a, R.id.pull_refresh_list, false);
        waitFor(() -> rows(a, R.id.pull_refresh_list) == 11);
        pull(a, R.id.pull_refresh_list, false);
        waitForToast("您没有更的分润记录");
        pull(a, R.id.pull_refresh_list, true);
        waitFor(() -> "1".equals(backend.lastForm("WeChat_Pay_fyList").get("page")) && rows(a, R.id.pull_refresh_list) == 10);

        // A response code other than 00 makes the screen toast the server's message.
        backend.answers.put("WeChat_Pay_fyList", new JSONObject().put("response_code", "01").put("message", "系统繁忙"));
        pull(a, R.id.pull_refresh_list, true);
        waitForToast("系统繁忙");
        assertEquals(10, rows(a, R.id.pull_refresh_list)); // a failed refresh keeps the rows
        // Clears the shown toasts, so the next wait needs a new toast with the same text.
        ShadowToast.reset();
        pull(a, R.id.pull_refresh_list, false);
        waitForToast("系统繁忙");
        backend.answers.clear();
        pull(a, R.id.pull_refresh_list, false); // the page that failed is asked for again
        waitFor(() -> rows(a, R.id.pull_refresh_list) == 11);
        // A success code with a null fyList is handled like an empty page and brings the
        // no-more-records toast.
        backend.answers.put("WeChat_Pay_fyList", new JSONObject().put("response_code", "00").put("message", "").put("fyList", JSONObject.NULL));
        ShadowToast.reset();
        pull(a, R.id.pull_refresh_list, false);
        waitForToast("您没有更的分润记录");
    }

    /**
     * Builds an order with the given trade, settlement and status codes, a fixed amount of "5" and
     * a create time of "0", enough for an adapter to bind a row.
     */
    private static Order order(String trade, String settlement, String status) {
        Order o = new Order();
        o.setTrade_type(trade);
        o.setSettlement_type(settlement);
        o.setStatus(status);
        o.setAmount("5");
        o.setCreate_time("0");
        return o;
    }

    /**
     * Renders a row with no convertView and no parent and reads one text view from it.
     */
    private static String label(android.widget.BaseAdapter adapter, int position, int view) {
        return ((TextView) adapter.getView(position, null, null).findViewById(view)).getText().toString();
    }

    @Test
    public void orderLabelsFollowTheCodes() {
        TransactionRecordAdapter normal = new TransactionRecordAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                order("2000", "130", "6000"), order("1000", "130", "6001"), order("1000", "131", "6000")));
        // Trade code 2000 gets its own label. For trade 1000, settlement code 130 or 131 picks
        // between the two transaction labels.
        assertEquals("定单类型：会员升级", label(normal, 0, R.id.tv_settlement_type));
        assertEquals("定单类型：T+0交易", label(normal, 1, R.id.tv_settlement_type));
        assertEquals("定单类型：T+1交易", label(normal, 2, R.id.tv_settlement_type));
        assertEquals("未支付", label(normal, 0, R.id.tv_status));
        assertEquals("已支付", label(normal, 1, R.id.tv_status));
        // The amount string gets the currency suffix appended, so "5" becomes "5元".
        assertEquals("5元", label(normal, 1, R.id.tv_amount));
        // The row for status 6001 is rendered first, and its view is passed back as convertView
        // for the row with status 6000. The adapter must therefore set the red color itself rather
        // than rely on a fresh view.
        TextView recycled = normal.getView(0, normal.getView(1, null, null), null).findViewById(R.id.tv_status);
        assertEquals(Color.RED, recycled.getCurrentTextColor()); // a paid row reused for an unpaid one

        // SettlementRecordAdapter reads pay_status, settle_type and order_status instead, so
        // trade, settlement and status are left null.
        Order t0 = order(null, null, null), t1 = order(null, null, null);
        t0.setPay_status("7000");
        t0.setSettle_type(130);
        t0.setOrder_status(6000);
        t1.setPay_status("7001");
        t1.setSettle_type(131);
        t1.setOrder_status(6001);
        SettlementRecordAdapter quick = new SettlementRecordAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(t0, t1));
        assertEquals("未结算", label(quick, 0, R.id.pay_status));
        assertEquals("已结算", label(quick, 1, R.id.pay_status));
        assertEquals("订单类型：T0快速收款", label(quick, 0, R.id.tv_settlement_type));
        assertEquals("订单类型：T1普通收款", label(quick, 1, R.id.tv_settlement_type));
        assertEquals("未支付", label(quick, 0, R.id.tv_status));
        assertEquals("已支付", label(quick, 1, R.id.tv_status));
    }
}
