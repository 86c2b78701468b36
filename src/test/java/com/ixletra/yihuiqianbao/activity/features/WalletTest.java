/*
 * Checks the wallet screens against backend data for the signed-in phone. This covers the wallet
 * figures and the screens its buttons open, the withdrawal form's amount checks and the paged
 * withdrawal list, the profit bill list with its totals and date range, and the messages shown
 * when lists come back empty. List paging reuses RecordsTest's pull and rows, and row reads a
 * rendered row of pull_refresh_list. User.getInstance() is set before screens are built, because
 * its binding and card details decide what they show.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static com.ixletra.yihuiqianbao.activity.features.RecordsTest.pull;
import static com.ixletra.yihuiqianbao.activity.features.RecordsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.AppTestBase;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.adapter.WithdrawalAdapter;
import com.ixletra.yihuiqianbao.models.MyWithdrawals;
import com.ixletra.yihuiqianbao.models.User;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Position 1 is the first data row, because the header takes position 0.
     */
    private static String row(Activity a, int position, int view) {
        return RecordsTest.text(a, R.id.pull_refresh_list, position, view);
    }

    @Test
    public void walletShowsItsFiguresAndOpensItsScreens() throws Exception {
        String phone = signIn("secret1");
        // The wallet figures are seeded on the backend. Binding is set so the withdrawal button
        // opens the withdrawal form.
        backend.wallet(phone).put("self_amount", "150.00").put("amount", "120.50").put("profit", "30.00")
                .put("trade_all_amount", "8888.00");
        User.getInstance().setBinding(true);
        MyWalletActivity a = Robolectric.setupActivity(MyWalletActivity.class);
        // Waits for the profit figure as the sign that the wallet answer has been applied.
        waitFor(() -> "30.00".equals(text(a, R.id.fymoney)));
        assertEquals("150.00", text(a, R.id.yemoney));
        assertEquals("8888.00", text(a, R.id.tv_allmoney));
        // The withdrawable amount is shown only after 1.2 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("120.50", text(a, R.id.cantxfy));

        click(a, R.id.profitlinear);
        assertEquals(ShareProfitActivity.class.getName(), started(a));
        click(a, R.id.withdrawals);
        Intent withdraw = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawalsActivity.class.getName(), withdraw.getComponent().getClassName());
        // The form receives the withdrawable amount as the blace extra.
        assertEquals("120.50", withdraw.getStringExtra("blace"));
        click(a, R.id.ll_txjl);
        assertEquals(MyWithdrawalsListActivity.class.getName(), started(a));
        // Without a bound card, the same button opens the card authentication screen.
        User.getInstance().setBinding(false);
        click(a, R.id.withdrawals);
        assertEquals(ActAuthenticateChange.class.getName(), started(a));
    }

    @Test
    public void withdrawalChecksTheAmountAndShowsInThePagedList() throws Exception {
        String phone = signIn("secret1");
        backend.user(phone).put("bank_card", "7001");
        backend.wallet(phone).put("amount", "100.00");
        // Ten earlier withdrawals of 5, all with status 7001 except the tenth with 7002, all at
        // the same time.
        JSONArray earlier = backend.records(phone, "mlm_getMyWithdrawalsList");
        for (int i = 1; i <= 10; i++) // 2023-11-15 12:00 UTC
            earlier.put(new JSONObject().put("amount", "5").put("status", i == 10 ? "7002" : "7001").put("create_time", "1700049600000"));
        User user = User.getInstance();
        user.setBinding(true);
        // Only the last four digits of the card number appear on the form.
        user.setCard_no("6222020000001234");
        user.setBank_name("中国工商银行");
        WithdrawalsActivity w = Robolectric.buildActivity(WithdrawalsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawalsActivity.class).putExtra("blace", "100.00")).setup().get();
        assertEquals("尾号：1234  储蓄卡", text(w, R.id.bank));
        assertEquals("中国工商银行", text(w, R.id.bankname));
        assertEquals("100.00", text(w, R.id.blace));
        click(w, R.id.btn_next);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // An empty amount and an amount of 0 are each refused with their own toast.
        type(w, R.id.money, "0");
        click(w, R.id.btn_next);
        assertEquals("请输入大于0的金额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.money, "30");
        click(w, R.id.btn_next);
        // A valid 30 is submitted, and the backend wallet drops from 100.00 to 70.00.
        waitForToast("提现申请已提交");
        assertEquals("70.00", backend.wallet(phone).getString("amount"));

        MyWithdrawalsListActivity list = Robolectric.setupActivity(MyWithdrawalsListActivity.class);
        // The first page holds 10 of the 11 withdrawals. The new one comes first, then the tenth
        // earlier record (status 7002), then the ones with 7001.
        waitFor(() -> rows(list, R.id.pull_refresh_list) == 10);
        assertEquals("已提交请求", row(list, 1, R.id.status));
        assertEquals("¥ 30", row(list, 1, R.id.amount));
        assertEquals("提现失败", row(list, 2, R.id.status));
        assertEquals("成功", row(list, 3, R.id.status));
        // The date column shows the date part followed by a space. Noon UTC keeps the 15th in
        // every time zone within twelve hours of UTC.
        assertEquals("2023-11-15 ", row(list, 3, R.id.date));
        MyWithdrawals done = new MyWithdrawals(), unknown = new MyWithdrawals();
        done.setStatus("7001");
        WithdrawalAdapter adapter = new WithdrawalAdapter(new ArrayList<>(Arrays.asList(done, unknown)), list);
        // Row 0's success view is passed back as convertView for a record with no status, so the
        // adapter must clear the label instead of leaving the old text.
        TextView reused = adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.status);
        assertEquals("", reused.getText().toString()); // a success row reused for one with no status
        // Page 2 adds the eleventh record. The next pull only toasts and leaves the 11 rows.
        pull(list, R.id.pull_refresh_list, false);
        waitFor(() -> rows(list, R.id.pull_refresh_list) == 11);
        pull(list, R.id.pull_refresh_list, false);
        waitForToast("没有更多提现记录");
        assertEquals(11, rows(list, R.id.pull_refresh_list));

        ListView l = RecordsTest.list(list, R.id.pull_refresh_list);
        // Position 1 is the first data row. Tapping it starts the withdrawal detail screen, which
        // is built here from that intent.
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TiXianXiangQing.class.getName(), detail.getComponent().getClassName());
        assertEquals("提现详情", text(Robolectric.buildActivity(TiXianXiangQing.class, detail).setup().get(), R.id.text_top));
    }

    /**
     * Opens the date dialog by clicking the layout, then sets the date (month counted from 0) and
     * confirms. The main looper is run so the screen handles the pick.
     */
    private static void pickDate(Activity a, int layout, int year, int month, int day) {
        click(a, layout);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareProfitShowsTodaysBillsTotalsAndPickedDates() throws Exception {
        String phone = signIn("secret1");
        JSONArray bills = backend.records(phone, "bill_details");
        // Two bills: one of type 1 with profit 12.5 and base 1000 traded by another phone, and one
        // of type 2 on the next day.
        bills.put(new JSONObject().put("man_name", "张三").put("profit", "12.5").put("balance", "112.5").put("amount_base", 1000)
                .put("create_time", "2023-11-15 12:00:00").put("remark", "分润收益").put("bill_type", 1).put("trans_owner", "13900000001"));
        bills.put(new JSONObject().put("man_name", "张三").put("profit", "3").put("balance", "109.5").put("amount_base", 0)
                .put("create_time", "2023-11-16 12:00:00").put("remark", "提现").put("bill_type", 2).put("trans_owner", phone));
        ShareProfitActivity a = Robolectric.setupActivity(ShareProfitActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Both ends of the range start at today, and the first request sends today as startDate.
        assertEquals(today, text(a, R.id.time_start));
        assertEquals(today, text(a, R.id.time_end));
        waitFor(() -> rows(a, R.id.pull_refresh_list) == 2);
        assertEquals(today, backend.lastForm("bill_details").get("startDate"));
        // The totals show base, profit and count for the two bills. The newer type-2 bill comes
        // first as -3, and the type-1 bill comes second as +12.5 with its trading phone and
        // balance.
        assertEquals("1000.00", text(a, R.id.jyzl));
        assertEquals("15.50", text(a, R.id.ljfr));
        assertEquals("2", text(a, R.id.jybs));
        assertEquals("-3", row(a, 1, R.id.tv_getmoney));
        assertEquals("+12.5", row(a, 2, R.id.tv_getmoney));
        assertEquals("交易人：13900000001", row(a, 2, R.id.tv_name));
        assertEquals("账户余额：112.5元", row(a, 2, R.id.tv_allmoney));

        pickDate(a, R.id.start_time_linearlayout, 2024, 0, 5);
        // Month 0 appears as 1 with no zero padding, so 2024, 0, 5 becomes 2024-1-5.
        assertEquals("2024-1-5", text(a, R.id.time_start));
        waitFor(() -> "2024-1-5".equals(backend.lastForm("bill_details").get("startDate")));
        pickDate(a, R.id.end_time_linearlayout, 2024, 1, 9);
        assertEquals("2024-2-9", text(a, R.id.time_end));
        waitFor(() -> "2024-2-9".equals(backend.lastForm("bill_details").get("endDate")));
        drainVolley(); // both picks answered before the pull, so neither lands on page 2
        assertEquals(2, rows(a, R.id.pull_refresh_list));

        // Pulling up after the picks asks for page 2, which adds nothing, so two rows remain.
        pull(a, R.id.pull_refresh_list, false);
        waitFor(() -> "2".equals(backend.lastForm("bill_details").get("page")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(a, R.id.pull_refresh_list));
        pickDate(a, R.id.start_time_linearlayout, 2024, 0, 6); // a new range starts at page 1
        waitFor(() -> "1".equals(backend.lastForm("bill_details").get("page")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(a, R.id.pull_refresh_list));
        pull(a, R.id.pull_refresh_list, false);
        waitFor(() -> "2".equals(backend.lastForm("bill_details").get("page")) && !ShadowDialog.getLatestDialog().isShowing());
        // Pulling down asks for page 1 again and keeps the same two rows.
        pull(a, R.id.pull_refresh_list, true);
        waitFor(() -> "1".equals(backend.lastForm("bill_details").get("page")) && rows(a, R.id.pull_refresh_list) == 2);
    }

    @Test
    public void emptyListsSayNothingIsThere() throws Exception {
        signIn("secret1");
        ShareProfitActivity profit = Robolectric.setupActivity(ShareProfitActivity.class);
        // With no bills, the empty view is shown in place of the list.
        waitFor(() -> profit.findViewById(R.id.zwfr).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profit.findViewById(R.id.pull_refresh_list).getVisibility());
        // The profit total then shows five decimals, and the count shows 0.
        assertEquals("0.00000", text(profit, R.id.ljfr));
        assertEquals("0", text(profit, R.id.jybs));

        // Each empty paged list shows its own no-more toast on its first load.
        Robolectric.setupActivity(MyWithdrawalsListActivity.class);
        waitForToast("没有更多提现记录");
        Robolectric.setupActivity(ActRunSub.class);
        waitForToast("您没有更的分润记录");
        // Response code 000 with a null list and zero totals brings a different no-more-data
        // toast.
        backend.answers.put("bill_details", new JSONObject().put("response_code", "000").put("message", "").put("list", JSONObject.NULL)
                .put("profitTotal", new JSONObject().put("total_amount_base", "0.00").put("total", "0").put("total_profit", "0")));
        Robolectric.setupActivity(ShareProfitActivity.class);
        waitForToast("没有更多数据了。。。");
    }
}
