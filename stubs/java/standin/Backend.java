/*
 * Stand-in for the app's server. The real backend (sign-in, payments, bank cards, records, agents) would
 * outgrow all its callers, so tests and the start command run this plain one instead: a small HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port, answering each path the app posts to
 * with the response_code its caller checks, a message, and the fields its caller reads.
 *
 * It keeps state in memory and answers from what it was sent: a registered account logs in with its
 * password (sha1 hex, as RequestParams sends it) and gets a jsessionid; the check code it issued is the one
 * it accepts; a bound card is listed, a deleted one is gone; orders and withdrawals the app made show in the
 * lists; lists a test hands in (putList) are served page by page. Payment orders stay unpaid.
 * Besides the API (matched on the last path segment, "<name>.do") it stores any object PUT to it (the OSS
 * path, e.g. /oss/<bucket>/<key>) and serves it back, and it serves the outside pages the code names: the
 * carrier lookup (cc/json/mobile_tel_segment.htm, GBK), the merchant test-order address
 * (app_posp/clientController/merchantOrderTest.action), images (any .png/.jpg/.gif: a tiny PNG) and any
 * other path as a small HTML page.
 * Plain Java 17 + org.json; no Android classes. The HTTP and text helpers are in Http.java.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One API path: answers the call with a JSON object holding response_code and message. */
    private interface Api {
        JSONObject answer(Call c) throws Exception;
    }

    /** What one request sent: its form (query + body), its account and session. */
    private static class Call {
        Map<String, String> p = new HashMap<>();
        Account acc;
        String session;

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** State of one registered account. */
    private static class Account {
        String name;
        String pass;                                    // sha1 hex
        JSONObject user = new JSONObject();             // what wechat_Pay_getUserInfo answers
        JSONObject wallet = new JSONObject();           // balance and profit figures
        JSONArray cards = new JSONArray();              // myPayCards
        Map<String, JSONArray> made = new HashMap<>();  // records the app created, in the order made
    }

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();   // API paths that need no session
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();      // jsessionid -> account
    private final Map<String, String> codes = new HashMap<>();         // tel -> check code issued
    private final Map<String, JSONArray> lists = new HashMap<>();      // lists a test handed in
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();    // quick orders by MerchOrderId
    private final Map<String, byte[]> stored = new HashMap<>();        // PUT objects and uploads by path
    private final Random random = new Random();
    private int seq;

    /** appInformation.do answers these (a test sets the version and isUpdate). */
    public volatile String androidVersion = "1.0.0";
    public volatile String isUpdate = "false";
    public volatile String upgrateInformation = "修复已知问题";
    public volatile String downloadAddress;
    public volatile String companyPhoneNumberOne = "400-000-0000";
    public volatile String companyPhoneNumberTwo = "010-00000000";
    /** Answers to mlm_getWxMyShareLink.do; the pages are the account's own share pages. */
    public volatile String shareTitle = "邀请您开通收款账户";
    public volatile String shareDescription = "注册即可在线收款，资金实时到账";
    /** When false, API paths answer without a live JSESSIONID cookie (the account param decides). */
    public volatile boolean checkSession = true;
    /** Answers a test hands in per API path (name without ".do"), served in its place: a failure code, a null list. */
    public final Map<String, JSONObject> answers = new ConcurrentHashMap<>();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        routes();
    }

    /** Starts a fresh stand-in on 127.0.0.1 and a free port. */
    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server.start();
            b.defaults();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:PORT/"; the app's ApiUrls.BASE_URL, with API_ROOT = baseUrl() + "app/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ------------------------------------------------------------------ what a test reads and sets

    /** Registers an account directly (plain password), as handbrush_Pay_trans_Regesitor.do would. */
    public synchronized JSONObject addAccount(String account, String password) {
        return register(account, Http.sha1Hex(password), "").user;
    }

    /** Logs the account in without the app and returns its jsessionid (for User.setJsessionid). */
    public synchronized String login(String account) {
        return newSession(find(account));
    }

    public synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /** True when the plain password is the account's current one. */
    public synchronized boolean passwordIs(String account, String password) {
        return Http.sha1Hex(password).equals(find(account).pass);
    }

    /** The live profile wechat_Pay_getUserInfo.do answers (bank_card "7001" = bound, valid_card ...). */
    public synchronized JSONObject user(String account) {
        return find(account).user;
    }

    /** The live figures of the wallet: self_amount, amount (withdrawable), profit, trade_all_amount. */
    public synchronized JSONObject wallet(String account) {
        return find(account).wallet;
    }

    /** The live list of the account's pay cards (myPayCards.do): {card_no, bank_name, card_type, ...}. */
    public synchronized JSONArray cards(String account) {
        return find(account).cards;
    }

    /**
     * The live list of records the app created for the account (oldest first; served newest first), under the list name of the
     * path that serves them: "WeChat_Pay_OrderList", "quickPayment_my_list", "mlm_getMyWithdrawalsList".
     */
    public synchronized JSONArray records(String account, String name) {
        return made(find(account), name);
    }

    /** The check code last issued to tel by handbrush_Pay_newCheckCode.do (null if none is open). */
    public synchronized String lastCheckCode(String tel) {
        return codes.get(tel);
    }

    /**
     * Hands in a list, served page by page (page/pageSize) after the records the app created. The name is
     * the path's name without ".do" (e.g. "handbrush_Pay_lookMessageList", "getUserGuide", "bill_details",
     * "WeChat_Pay_fyList", "mlm_getMyAgentListByLevel", "agent_list", "quickPayment_ports", "getMerchantQrcode");
     * a list kept apart per message_flag, level or account (agent_list, mlm_getMyAgentList) is named "<name>:<value>"
     * (e.g. "handbrush_Pay_lookMessageList:100330001"). Banners and rolls are profile fields (user()).
     */
    public synchronized void putList(String name, JSONArray items) {
        lists.put(name, items);
    }

    /** The form last posted to the path named (without ".do"), or null. */
    public synchronized Map<String, String> lastForm(String name) {
        return lastForms.get(name);
    }

    /** The bytes stored at the path (an OSS PUT or an upload), or null. */
    public synchronized byte[] stored(String path) {
        return stored.get(path.startsWith("/") ? path : "/" + path);
    }

    // ------------------------------------------------------------------ the API

    private void routes() {
        // sign-in, check codes, passwords
        free("handbrush_Pay_newCheckCode", c -> {
            if (!c.p("tel").matches("1\\d{10}")) return ans("01", "手机号码格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(c.p("tel"), code);
            return ans("00", "验证码已发送");
        });
        free("handbrush_Pay_trans_Regesitor", c -> {
            String tel = c.p("account");
            if (!tel.matches("1\\d{10}")) return ans("01", "手机号码格式不正确");
            if (accounts.containsKey(tel)) return ans("02", "该手机号已注册");
            if (!codeOk(tel, c.p("check_code"))) return ans("03", "验证码错误");
            String from = c.p("rp_l1");
            if (!from.isEmpty() && !accounts.containsKey(from)) return ans("04", "推荐人不存在");
            register(tel, c.p("pass"), from);
            codes.remove(tel);
            return ans("00", "注册成功");
        });
        free("handbrush_Pay_trans_login", c -> {
            Account a = accounts.get(c.p("tel"));
            if (a == null) return ans("02", "账号不存在");
            if (!a.pass.equalsIgnoreCase(c.p("password"))) return ans("01", "密码错误");
            return ans("00", "登录成功").put("jsessionid", newSession(a));
        });
        free("handbrush_Pay_editPassword", c -> {
            Account a = accounts.get(c.p("tel"));
            if (a == null) return ans("02", "账号不存在");
            if (!codeOk(a.name, c.p("check_code"))) return ans("03", "验证码错误");
            a.pass = c.p("password");
            codes.remove(a.name);
            return ans("00", "密码重置成功");
        });
        api("handbrush_Pay_modifyPassword", c -> {
            Account a = accounts.containsKey(c.p("username")) ? accounts.get(c.p("username")) : c.acc;
            if (!a.pass.equalsIgnoreCase(c.p("old_password"))) return ans("01", "原密码错误");
            a.pass = c.p("password");
            return ans("00", "密码修改成功");
        });
        free("appInformation", c -> ans("00", "").put("android", new JSONObject()
                .put("androidVersion", androidVersion).put("isUpdate", isUpdate)
                .put("downloadAddress", downloadAddress).put("upgrateInformation", upgrateInformation)
                .put("companyPhoneNumberOne", companyPhoneNumberOne)
                .put("companyPhoneNumberTwo", companyPhoneNumberTwo)));

        // profile, photo, verification, friends
        api("wechat_Pay_getUserInfo", c -> copy(c.acc.user).put("response_code", "00").put("message", ""));
        api("handbrush_Pay_editPhoto", c -> {
            if (c.p("photo").isEmpty()) return ans("01", "头像地址为空");
            c.acc.user.put("photo", c.p("photo"));
            return ans("00", "头像修改成功");
        });
        api("handbrush_Pay_trans_verifyInfo", c -> {
            if (c.p("real_name").isEmpty() || c.p("card_no").isEmpty() || c.p("cert_no").isEmpty())
                return ans("01", "请填写完整的认证信息");
            return ans("00", "信息验证通过");
        });
        api("cardAuthentication", c -> {
            if (c.p("bank_crad_no").isEmpty() || c.p("user_crad_name").isEmpty() || c.p("id_card_no").isEmpty())
                return ans("01", "请填写完整的银行卡信息");
            c.acc.user.put("bank_card", "7001").put("card_no", c.p("bank_crad_no"))
                    .put("man_name", c.p("user_crad_name")).put("id_card", c.p("id_card_no"))
                    .put("bank_unionpay_code", c.p("union_code"));
            return ans("00", "认证成功");
        });
        api("upload_cards_photo", c -> {
            for (String k : new String[]{"id_card_photo", "id_card_photo_reverse", "bank_card_photo", "id_bank_card_photo"}) {
                if (c.p(k).isEmpty()) return ans("01", "请上传完整的证件照片");
                c.acc.user.put(k, c.p(k));
            }
            c.acc.user.put("valid_card", "7001").put("invalid_msg", "");
            return ans("00", "提交成功，等待审核");
        });
        api("mlm_regesit_for_friend", c -> {
            String tel = c.p("tel");
            if (!tel.matches("1\\d{10}")) return ans("01", "手机号码格式不正确");
            if (accounts.containsKey(tel)) return ans("83", "该手机号已注册");
            if (!codeOk(tel, c.p("check_code"))) return ans("03", "验证码错误");
            register(tel, c.p("pass"), c.acc.name);
            codes.remove(tel);
            return ans("00", "开通成功");
        });
        api("WeChat_Pay_ValidCard", c -> ans("00", ""));

        // bank cards
        free("handbrush_Pay_listBanks", c -> ans("00", "").put("bank_type", given("handbrush_Pay_listBanks", "")));
        free("handbrush_Pay_bankBranches", c -> {
            JSONArray list = lists.get("handbrush_Pay_bankBranches");
            if (list == null) {
                list = new JSONArray();
                if (!c.p("bank_type").isEmpty() && !c.p("bank_city").isEmpty())
                    for (String s : new String[]{"分行营业部", "城中支行", "开发区支行"})
                        list.put(new JSONObject().put("bank_name", c.p("bank_type") + c.p("bank_city") + s));
            }
            return ans("00", "").put("bankBranches", list);
        });
        free("handbrush_Pay_bankUnionCode", c -> ans("00", "").put("union_code", new JSONObject()
                .put("bank_name", c.p("bank_name"))
                .put("bank_unionpay_code", String.format("1%011d", Math.abs((long) c.p("bank_name").hashCode()) % 100000000000L))));
        api("WeChat_Pay_bandBankCard", c -> {
            if (c.p("card_no").isEmpty() || c.p("man_name").isEmpty() || c.p("id_card").isEmpty())
                return ans("01", "请填写完整的银行卡信息");
            if (!codeOk(c.acc.name, c.p("check_code")))
                return ans("03", "验证码错误");
            for (String k : new String[]{"card_no", "man_name", "id_card", "bank_name", "bank_unionpay_code"})
                c.acc.user.put(k, c.p(k));
            c.acc.user.put("bank_card", "7001").put("bank_sub_name", c.p("bank_sub_name"))
                    .put("bank_card_province", c.p("bank_card_province")).put("bank_card_city", c.p("bank_card_city"));
            codes.remove(c.acc.name);
            return ans("00", "绑定成功");
        });
        api("myPayCards", c -> ans("000", "").put("cards", c.acc.cards));
        api("addNewPayCard", c -> {
            String no = c.p("card_no");
            if (!no.matches("\\d{12,19}")) return ans("001", "卡号有误");
            if (cardAt(c.acc, no) >= 0) return ans("001", "该卡已添加");
            c.acc.cards.put(new JSONObject().put("card_no", no).put("bank_name", bankOf(no))
                    .put("card_type", "信用卡").put("mobile", c.p("mobile")).put("expire_date", c.p("expire_date")));
            return ans("000", "添加成功");
        });
        api("deleteMyPayCard", c -> {
            int i = cardAt(c.acc, c.p("card_no"));
            if (i < 0) return ans("001", "该卡不存在");
            c.acc.cards.remove(i);
            return ans("000", "删除成功");
        });

        // payments (orders stay unpaid)
        api("handbrush_Pay_trans_weiXin_pay", c -> {
            if (!amountOk(c.p("amount"))) return ans("01", "金额有误");
            String id = nextId("W");
            made(c.acc, "WeChat_Pay_OrderList").put(new JSONObject().put("id", id).put("orderId", id)
                    .put("amount", c.p("amount")).put("status", "6000").put("create_time", now())
                    .put("account", c.acc.name).put("pay_type", c.p("pay_type"))
                    .put("settlement_type", c.p("settlement_type")).put("trade_type", "1000"));
            return ans("00", "").put("url", baseUrl() + "pay/wx/" + id);
        });
        free("quickPayment_ports", c -> ans("000", "").put("ports", given("quickPayment_ports", ""))
                .put("pay_remark", "单笔限额2万元，工作日实时到账").put("port_remark", "请选择收款通道"));
        api("recharge_pay_ports", c -> ans("000", "").put("ports", given("recharge_pay_ports", "")));
        api("quickPayment_view", c -> {
            if (!amountOk(c.p("amount"))) return ans("001", "金额有误");
            String id = quickOrder(c.acc, c.p("amount"), c.p("settleType"));
            return ans("000", "").put("url", baseUrl() + "pay/h5/" + id + "?chnlCode=" + c.p("chnlCode"));
        });
        api("quickPayment_order_add", c -> {
            if (!amountOk(c.p("amount"))) return ans("666", "金额有误");
            String id = quickOrder(c.acc, c.p("amount"), c.p("settle_type"));
            return ans("000", "").put("MerchOrderId", id).put("orderDesc", "快捷收款")
                    .put("amount", c.p("amount")).put("merchantId1", "M000000001")
                    .put("extData", c.acc.name).put("miscData", "M" + id);
        });
        free("quickPayment_order_pre", c -> {
            JSONObject o = orders.get(c.p("MerchOrderId"));
            if (o == null) return ans("01", "订单不存在");
            o.put("pre_order_id", c.p("OrderId"));
            return ans("00", "");
        });
        free("quickPayment_order_finish", c -> ans(orders.containsKey(c.p("MerchOrderId")) ? "00" : "01", ""));
        api("quickPayment_my_list", c -> ans("000", "").put("quickOrderList", page(c, "quickPayment_my_list", "")));
        api("WeChat_Pay_OrderList", c -> ans("00", "").put("orderList", page(c, "WeChat_Pay_OrderList", "")));

        // balance, profit, withdrawals
        api("mlm_getMyBalanceAndProfit", c -> copy(c.acc.wallet).put("response_code", "00").put("message", ""));
        api("mlm_postMyWithdrawals", c -> {
            if (!amountOk(c.p("amount"))) return ans("01", "请输入正确的提现金额");
            if (!"7001".equals(c.acc.user.optString("bank_card"))) return ans("02", "请先绑定银行卡");
            double amount = Double.parseDouble(c.p("amount")), left = c.acc.wallet.optDouble("amount", 0);
            if (amount > left + 1e-9) return ans("03", "可提现余额不足");
            c.acc.wallet.put("amount", String.format("%.2f", left - amount));
            made(c.acc, "mlm_getMyWithdrawalsList").put(new JSONObject().put("id", nextId("T"))
                    .put("amount", c.p("amount")).put("status", "7000").put("create_time", now()));
            return ans("00", "提现申请已提交");
        });
        api("mlm_getMyWithdrawalsList", c -> ans("000", "").put("list", page(c, "mlm_getMyWithdrawalsList", "")));
        api("WeChat_Pay_fyList", c -> ans("00", "").put("fyList", page(c, "WeChat_Pay_fyList", "")));
        api("bill_details", c -> {
            JSONArray all = served(c.acc, "bill_details", "");
            double base = 0, profit = 0;
            for (int i = 0; i < all.length(); i++) {
                base += all.getJSONObject(i).optDouble("amount_base", 0);
                profit += all.getJSONObject(i).optDouble("profit", 0);
            }
            return ans("000", "").put("list", page(c, "bill_details", ""))
                    .put("profitTotal", new JSONObject().put("total_amount_base", String.format("%.2f", base))
                            .put("total", String.valueOf(all.length())).put("total_profit", String.valueOf(profit)));
        });

        // agents, levels, sharing
        api("agent_list", c -> ans("000", "").put("levels", given("agent_list", c.acc.name)));
        api("mlm_getAccountLevels", c -> ans("000", "").put("list", given("agent_list", "")));
        api("mlm_getMyAgentListByLevel", c -> ans("000", "").put("list", page(c, "mlm_getMyAgentListByLevel", c.p("level"))));
        api("mlm_getMyAgentList", c -> ans("000", "").put("list", given("mlm_getMyAgentList", c.acc.name)));
        api("merchant_list", c -> ans("000", "").put("list", page(c, "merchant_list", "")));
        free("getMerchantQrcode", c -> ans("000", "").put("list", given("getMerchantQrcode", "")));
        free("getMerchantShare", c -> ans("000", "").put("list", given("getMerchantShare", "")));
        api("mlm_getWxMyShareLink", c -> ans("00", "").put("msg_title", shareTitle)
                .put("msg_description", shareDescription)
                .put("msg_page", baseUrl() + "static/app/register.html?rp=" + c.acc.name)
                .put("msg_page_qr", baseUrl() + "static/app/register.html?rp=" + c.acc.name + "&qr=1"));
        api("mlm_getMyStaticQRCode", c -> ans("00", "").put("qrcode", c.acc.user.optString("qrcode")));

        // messages, guide, uploads
        api("handbrush_Pay_lookMessageList", c -> ans("00", "")
                .put("lookMessageList", page(c, "handbrush_Pay_lookMessageList", c.p("message_flag"))));
        free("getUserGuide", c -> ans("000", "").put("list", given("getUserGuide", "")));
        free("json_upload_accept", c -> {
            byte[] file = c.p.containsKey("\0file") ? Base64.getDecoder().decode(c.p.get("\0file")) : null;
            if (file == null) return ans("01", "没有上传文件");
            String path = "/uploads/" + nextId("U") + "_" + (c.p.containsKey("\0name") ? c.p("\0name").replaceAll("[^\\w.]", "") : "file.png");
            stored.put(path, file);
            return ans("00", "上传成功").put("url", baseUrl() + path.substring(1));
        });
    }

    private void api(String name, Api a) {
        apis.put(name, a);
    }

    private void free(String name, Api a) {
        apis.put(name, a);
        open.add(name);
    }

    /** Content the stand-in starts with, so the screens have something to show. */
    private void defaults() {
        try {
            downloadAddress = baseUrl() + "download/app.html";
            lists.put("handbrush_Pay_listBanks", new JSONArray(
                    "['中国工商银行','中国建设银行','中国农业银行','中国银行','交通银行','招商银行','中国邮政储蓄银行']"));
            JSONArray ports = new JSONArray()
                    .put(port("WXPAY", "微信收款", "扫码支付，T1到账", "QRCODE"))
                    .put(port("KJ_H5", "快捷支付", "单笔限额2万元", "H5"))
                    .put(port("KJ_NATIVE", "银联快捷", "单笔限额5万元", "NATIVE"));
            lists.put("quickPayment_ports", ports);
            lists.put("recharge_pay_ports", ports);
            lists.put("agent_list", new JSONArray()
                    .put(level("1", "普通会员", "0.0060", "0", 0, "0人"))
                    .put(level("2", "黄金会员", "0.0050", "99", 99, "10人"))
                    .put(level("3", "钻石会员", "0.0038", "299", 299, "30人")));
            JSONArray agents = new JSONArray();
            for (String n : new String[]{"会员", "渠道", "总代", "合伙人"})
                agents.put(new JSONObject().put("count", 0).put("name", n));
            lists.put("mlm_getMyAgentList", agents);
            lists.put("getUserGuide", new JSONArray()
                    .put(new JSONObject().put("icon_url", baseUrl() + "images/guide1.png").put("title", "如何收款")
                            .put("site_url", "static/app/guide1.html"))
                    .put(new JSONObject().put("icon_url", baseUrl() + "images/guide2.png").put("title", "如何绑卡")
                            .put("site_url", "static/app/guide2.html")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject port(String code, String title, String sub, String type) throws JSONException {
        return new JSONObject().put("code", code).put("title", title).put("sub_title", sub).put("port_type", type);
    }

    private static JSONObject level(String code, String name, String rate, String fee, double agentFee, String number) throws JSONException {
        return new JSONObject().put("code", code).put("name", name).put("rate", rate).put("fee", "2")
                .put("amount_limit", "20000").put("amount_day", "50000").put("agent_fee", agentFee)
                .put("upgrade_fee", fee).put("upgrade_number", number).put("upgrade_amount", "0")
                .put("upgrade_remark", "支付升级费用即可升级").put("current_level_code", "1");
    }

    // ------------------------------------------------------------------ state helpers

    private Account register(String tel, String passHex, String from) {
        try {
            Account a = new Account();
            a.name = tel;
            a.pass = passHex;
            a.user.put("account", tel).put("nicename", "").put("user_level", "1").put("agent_level", 0)
                    .put("user_fl", "1").put("recommended_person", from).put("rp_number", "0")
                    .put("recpersons", new JSONArray()).put("create_time", now())
                    .put("bank_card", "7000").put("card_no", "").put("man_name", "").put("id_card", "")
                    .put("bank_name", "").put("bank_unionpay_code", "").put("valid_card", "7000")
                    .put("invalid_msg", "").put("locked_msg", "").put("photo", baseUrl() + "images/photo.png")
                    .put("t1_amount", "0.00").put("fee_split", "0.00").put("fee_split_today", "0.00")
                    .put("qrcode", baseUrl() + "pay/qr/" + tel)
                    .put("balance4Rolls", new JSONArray()
                            .put(new JSONObject().put("col1", "138****0001").put("col2", "收款").put("col3", "1000.00"))
                            .put(new JSONObject().put("col1", "139****0002").put("col2", "分润").put("col3", "12.50"))
                            .put(new JSONObject().put("col1", "186****0003").put("col2", "升级").put("col3", "99.00"))
                            .toString())
                    .put("banners", new JSONArray()
                            .put(new JSONObject().put("cover", baseUrl() + "images/banner1.png")
                                    .put("url", baseUrl() + "static/app/banner1.html"))
                            .put(new JSONObject().put("cover", baseUrl() + "images/banner2.png")
                                    .put("url", baseUrl() + "static/app/banner2.html")));
            a.wallet.put("self_amount", "0.00").put("amount", "0.00").put("profit", "0.00").put("trade_all_amount", "0.00");
            accounts.put(tel, a);
            Account referrer = accounts.get(from);
            if (referrer != null) {
                referrer.user.getJSONArray("recpersons").put(new JSONObject().put("account", tel).put("create_time", now()));
                referrer.user.put("rp_number", String.valueOf(referrer.user.getJSONArray("recpersons").length()));
            }
            return a;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account find(String account) {
        Account a = accounts.get(account);
        if (a == null) throw new IllegalArgumentException("no account " + account);
        return a;
    }

    private String newSession(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, a.name);
        return id;
    }

    private boolean codeOk(String tel, String code) {
        return !code.isEmpty() && code.equals(codes.get(tel));
    }

    private static JSONArray made(Account a, String name) {
        return a.made.computeIfAbsent(name, k -> new JSONArray());
    }

    /** The records the app made for the account, then the list a test handed in ("name:key" first). */
    private JSONArray served(Account a, String name, String key) throws JSONException {
        JSONArray all = new JSONArray(), mine = a == null ? null : a.made.get(name);
        for (int i = mine == null ? -1 : mine.length() - 1; i >= 0; i--) all.put(mine.get(i));
        JSONArray given = given(name, key);
        for (int i = 0; i < given.length(); i++) all.put(given.get(i));
        return all;
    }

    private JSONArray given(String name, String key) {
        JSONArray l = key.isEmpty() ? null : lists.get(name + ":" + key);
        if (l == null) l = lists.get(name);
        return l == null ? new JSONArray() : l;
    }

    /** One page of the served list: page (from 1) and pageSize (10) as the app sends them. */
    private JSONArray page(Call c, String name, String key) throws JSONException {
        JSONArray all = served(c.acc, name, key), out = new JSONArray();
        int size = num(c.p("pageSize"), 10), page = num(c.p("page"), 1);
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.length(), page * size); i++) out.put(all.get(i));
        return out;
    }

    private String quickOrder(Account a, String amount, String settleType) throws JSONException {
        String id = nextId("Q");
        JSONObject o = new JSONObject().put("order_id", id).put("amount", Double.parseDouble(amount))
                .put("order_status", 6000).put("pay_status", "7000").put("settle_type", num(settleType, 0))
                .put("create_time", now()).put("account", a.name);
        made(a, "quickPayment_my_list").put(o);
        orders.put(id, o);
        return id;
    }

    private static int cardAt(Account a, String no) {
        for (int i = 0; i < a.cards.length(); i++)
            if (no.equals(a.cards.optJSONObject(i).optString("card_no"))) return i;
        return -1;
    }

    private static String bankOf(String cardNo) {
        String[][] bins = {{"622588", "招商银行"}, {"622848", "中国农业银行"}, {"621700", "中国建设银行"},
                {"622202", "中国工商银行"}, {"621661", "中国银行"}, {"622262", "交通银行"}};
        for (String[] b : bins) if (cardNo.startsWith(b[0])) return b[1];
        return "银行卡";
    }

    private static boolean amountOk(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private String nextId(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%04d", ++seq);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static JSONObject ans(String code, String message) throws JSONException {
        return new JSONObject().put("response_code", code).put("message", message);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".do")) name = name.substring(0, name.length() - 3);
            synchronized (this) {
                if ("PUT".equals(method)) {
                    stored.put(path, body);
                    ex.getResponseHeaders().add("ETag", "\"" + Http.hex(Http.digest("MD5", body)).toUpperCase() + "\"");
                    ex.getResponseHeaders().add("x-oss-request-id", nextId("R"));
                    ex.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(Http.crc64(body)));
                    Http.send(ex, 200, "text/plain", new byte[0]);
                } else if (stored.containsKey(path)) {
                    Http.send(ex, 200, "application/octet-stream", stored.get(path));
                } else if (apis.containsKey(name)) {
                    Call c = call(ex, body);
                    lastForms.put(name, c.p);
                    Http.send(ex, 200, "application/json;charset=UTF-8", answer(name, c).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith(".do") && "POST".equals(method)) {
                    // a path the table lacks, posted like the API: its list, if a test handed one in
                    Call c = call(ex, body);
                    lastForms.put(name, c.p);
                    Http.send(ex, 200, "application/json;charset=UTF-8", ans("000", "").put("list", page(c, name, ""))
                            .toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("merchantOrderTest.action")) {
                    Http.send(ex, 200, "application/json;charset=UTF-8", testOrder(call(ex, body)).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("mobile_tel_segment.htm")) {
                    Http.send(ex, 200, "text/html;charset=GBK", Http.carrier(call(ex, body).p("tel")).getBytes(Charset.forName("GBK")));
                } else if (path.matches("(?i).*\\.(png|jpe?g|gif)")) {
                    Http.send(ex, 200, "image/png", Http.PNG);
                } else if (path.equals("/favicon.ico")) {
                    Http.send(ex, 404, "text/plain", new byte[0]);
                } else {
                    Http.send(ex, 200, "text/html;charset=UTF-8", Http.page(path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String name, Call c) throws Exception {
        if (answers.containsKey(name)) return copy(answers.get(name));
        if (!open.contains(name)) {
            String bySession = c.session == null ? null : sessions.get(c.session);
            if (checkSession && bySession == null) return ans("84", "登录超时，请重新登录");
            if (c.acc == null && bySession != null) c.acc = accounts.get(bySession);
            if (c.acc == null) return ans("02", "账号不存在");
        }
        return apis.get(name).answer(c);
    }

    /** Reads the form (query, url-encoded or multipart body), the account param and the session cookie. */
    private Call call(HttpExchange ex, byte[] body) {
        Call c = new Call();
        Http.form(ex.getRequestURI().getRawQuery(), c.p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) Http.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), c.p);
        else if (type.contains("urlencoded") || type.equals("null")) Http.form(new String(body, StandardCharsets.UTF_8), c.p);
        else if (body.length > 0) c.p.put("\0file", Base64.getEncoder().encodeToString(body)); // a raw file body
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
            for (String part : cookie.split(";"))
                if (part.trim().startsWith("JSESSIONID=")) c.session = part.trim().substring(11);
        c.acc = accounts.get(c.p("account"));
        return c;
    }

    /** The merchant test-order server: takes the order the backend gave out and answers its trade data. */
    private JSONObject testOrder(Call c) throws JSONException {
        lastForms.put("merchantOrderTest.action", c.p);
        JSONObject o = orders.get(c.p("MerchOrderId"));
        if (o == null) return new JSONObject().put("RetCode", "0001").put("RetMsg", "订单不存在");
        String orderId = o.has("trade_order_id") ? o.getString("trade_order_id") : nextId("P");
        o.put("trade_order_id", orderId);
        String time = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        return new JSONObject().put("RetCode", "0000").put("RetMsg", "下单成功").put("Version", "1.0.0")
                .put("MerchantId", c.p("merchantId1")).put("Amount", c.p("Amount")).put("TradeTime", time)
                .put("OrderId", orderId).put("Sign", Http.hex(Http.digest("MD5", (orderId + c.p("Amount") + time).getBytes(StandardCharsets.UTF_8))));
    }

}
