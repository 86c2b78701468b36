/*
 * Holds one withdrawal record with amount, status code and time as strings. setStatus lets the
 * status be replaced after loading.
 */
package com.ixletra.yihuiqianbao.models;

//提现记录
public class MyWithdrawals {
    String amount;//提现金额
    String status;//7000 已提交请求 7001 成功 7002 提现失败
    String create_time;//提现时间(毫秒)

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
