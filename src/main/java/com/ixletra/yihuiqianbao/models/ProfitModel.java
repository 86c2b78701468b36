/*
 * Holds one profit or balance entry. It is made of package-private String fields plus an int
 * bill_type, each with a direct getter and setter. Unlike the Serializable models, it is not
 * marked Serializable.
 */
package com.ixletra.yihuiqianbao.models;

//分润
public class ProfitModel {

    String man_name;
    /**
     * profit and balance are kept as text, so adding entries together requires parsing each value.
     */
    String profit;
    String balance;
    String create_time;
    String remark;
    /**
     * An int that defaults to 0. Going by its comment, an entry whose type was never set reads as
     * an increase.
     */
    int bill_type;//0金额变大 1金额变小
    String trans_owner;

    public String getMan_name() {
        return man_name;
    }

    public void setMan_name(String man_name) {
        this.man_name = man_name;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getBill_type() {
        return bill_type;
    }

    public void setBill_type(int bill_type) {
        this.bill_type = bill_type;
    }

    public String getTrans_owner() {
        return trans_owner;
    }

    public void setTrans_owner(String trans_owner) {
        this.trans_owner = trans_owner;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
