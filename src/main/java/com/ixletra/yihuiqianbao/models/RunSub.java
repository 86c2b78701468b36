/*
 * Holds one rebate detail record with every field as a string. Only money and create_time can be
 * read back; account, from_account, id, lev and orderId have setters only.
 */
package com.ixletra.yihuiqianbao.models;

//返佣明细
public class RunSub {
    private String account;
    private String from_account;
    private String id;
    private String lev;
    private String orderId;
    private String money;
    private String create_time;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setFrom_account(String from_account) {
        this.from_account = from_account;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * The time text is returned exactly as stored, with no parsing or formatting here.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
