/*
 * Holds the current user's session and profile as one lazily created, process-wide instance
 * reached through getInstance. The constructor is private, so every caller shares the same object,
 * and any setter call is seen everywhere. No method here resets the instance. Clearing a session
 * means setting each field back through its setter. Most values are Strings. agent_level is an
 * int, binding is a boolean, the recommended-person list is an org.json JSONArray, and
 * recommended_person is an untyped Object.
 */
package com.ixletra.yihuiqianbao.models;

import org.json.JSONArray;

public class User {
    /**
     * Defaults to 0 until set, so an unset level cannot be told apart from level 0.
     */
    private int agent_level;//代理等级
    /**
     * The session id is kept on the shared instance, so every caller reads the value most recently
     * set.
     */
    private String jsessionid;
    /**
     * The status codes are digits stored as text, so checks compare with strings such as "0", not
     * ints.
     */
    private String response_code;//0 已实名 1 待审核 2 需要设置交易密码 3 已排除 4 未登录需要重新登录系统不能继续操作
    private String message;
    private String rp_number;//已开通盟主的个数
    private String bank_card;//银行卡尾号
    private String create_time;//开通时间
    private String invalid_msg;
    private String valid_card;
    private String locked_msg;
    private String account;//账号
    private String user_leve;//开通等级
    private String fee_split_today;//今日分润
    private String photo;
    private String nicename;//昵称
    /**
     * The setter stores the given array reference. Later changes made through the caller's array
     * show up here too.
     */
    private JSONArray recpersonsJsonarray;
    private String user_fl;//1黄金 3从天 4青铜
    private String card_no;//身份证
    private String id_card;//持卡人身份证
    /**
     * A primitive that defaults to false, so an instance that was never filled in reports no bound
     * card.
     */
    private boolean binding;//是否有绑卡为true 或者 false
    private String man_name;//持卡人姓名
    private String t1_amount;
    /**
     * Declared as Object, so readers cast it to whatever type was stored. A wrong cast fails at
     * runtime with ClassCastException.
     */
    private Object recommended_person;
    private String userName;
    private String bank_name;
    private String bank_unionpay_code;
    private String fee_split;

    public int getAgent_level() {
        return agent_level;
    }

    public void setAgent_level(int agent_level) {
        this.agent_level = agent_level;
    }

    public String getFee_split() {
        return fee_split;
    }

    public void setFee_split(String fee_split) {
        this.fee_split = fee_split;
    }

    public String getInvalid_msg() {
        return invalid_msg;
    }

    public void setInvalid_msg(String invalid_msg) {
        this.invalid_msg = invalid_msg;
    }

    public String getValid_card() {
        return valid_card;
    }

    public void setValid_card(String valid_card) {
        this.valid_card = valid_card;
    }

    public String getLocked_msg() {
        return locked_msg;
    }

    public void setLocked_msg(String locked_msg) {
        this.locked_msg = locked_msg;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getUser_fl() {
        return user_fl;
    }

    public void setUser_fl(String user_fl) {
        this.user_fl = user_fl;
    }
    public JSONArray getRecpersonsJsonarray() {
        return recpersonsJsonarray;
    }
    public void setRecpersonsJsonarray(JSONArray recpersonsJsonarray) {
        this.recpersonsJsonarray = recpersonsJsonarray;
    }
    public boolean isBinding() {
        return binding;
    }
    public void setBinding(boolean binding) {
        this.binding = binding;
    }
    /**
     * Holds the shared instance. It stays null until getInstance first runs.
     */
    private static User user = null;
    /**
     * Private, so no code outside this class can build a second User.
     */
    private User() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }
    public Object getRecommended_person() {
        return recommended_person;
    }
    public void setRecommended_person(Object recommended_person) {
        this.recommended_person = recommended_person;
    }
    public String getResponse_code() {
        return response_code;
    }
    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }
    public String getBank_unionpay_code() {
        return bank_unionpay_code;
    }
    public void setBank_unionpay_code(String bank_unionpay_code) {
        this.bank_unionpay_code = bank_unionpay_code;
    }
    /**
     * The synchronization makes concurrent first calls agree on a single instance. Later calls
     * return the same object without creating another.
     */
    public synchronized static User getInstance() {
        if (user == null) {
            user = new User();
        }
        return user;
    }
    public String getMan_name() {
        return man_name;
    }

    public void setMan_name(String man_name) {
        this.man_name = man_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getT1_amount() {
        return t1_amount;
    }
    public void setT1_amount(String t1_amount) {
        this.t1_amount = t1_amount;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getBank_card() {
        return bank_card;
    }
    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }
    public String getRp_number() {
        return rp_number;
    }
    public void setRp_number(String rp_number) {
        this.rp_number = rp_number;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getUser_leve() {
        return user_leve;
    }
    public void setUser_leve(String user_leve) {
        this.user_leve = user_leve;
    }
    public String getFee_split_today() {
        return fee_split_today;
    }
    public void setFee_split_today(String fee_split_today) {
        this.fee_split_today = fee_split_today;
    }
    public String getNicename() {
        return nicename;
    }
    public void setNicename(String nicename) {
        this.nicename = nicename;
    }
}
