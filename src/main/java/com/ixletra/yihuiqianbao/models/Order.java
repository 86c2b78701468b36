/*
 * Describes one transaction record as private fields with plain accessors that do no conversion or
 * checks. Most values are Strings that default to null. amount_kjzf is a primitive double that
 * defaults to 0.0, and settle_type and order_status are ints that default to 0. The class is
 * Serializable, and every field is written when an order is serialized.
 */
package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

public class Order implements Serializable {
	private String create_time;// 交易时间
	private String account;// 交易卡号
	private String id;// 交易编号
	/**
	 * A primitive double, unlike amount. Combining the two needs amount parsed first, and a fee
	 * that was never set reads as 0.0.
	 */
	private double amount_kjzf;// 手续费
	private String amount;// 交易金额
	/**
	 * settlement_type (a String) and settle_type (an int) are independent fields, and setting one
	 * leaves the other unchanged.
	 */
	private String settlement_type;// 0 普通 1 加急
	/**
	 * Per the field comments, status and pay_status give 0 opposite meanings (done versus failed),
	 * so the two must not be swapped.
	 */
	private String status;// 0 已交易 1 交易失败
	private String pay_type;// 0 信用卡 1 借记卡
	private String trade_type;// T0代表D0提现 其他代表刷卡
	private String orderId;
	private String rate;
	private String settle_amount;
    /**
     * An unset order reads as 0 here, which cannot be told apart from an explicit 0.
     */
    private int settle_type;//0 秒到 1 d0
	private String pay_status;//0 交易失败 1 交易成功
	/**
	 * The codes listed start at 1, so a value of 0 means the field was never set.
	 */
	private int order_status;//1 交易成功 2 下发中 3 下发成功 4 退回待人工 5 已退回 6 下发失败
	private String rate_fee_amount;

    public String getRate_fee_amount() {
        return rate_fee_amount;
    }

    public void setRate_fee_amount(String rate_fee_amount) {
        this.rate_fee_amount = rate_fee_amount;
    }

    public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getSettle_amount() {
		return settle_amount;
	}

	public void setSettle_amount(String settle_amount) {
		this.settle_amount = settle_amount;
	}

	public int getSettle_type() {
		return settle_type;
	}

	public void setSettle_type(int settle_type) {
		this.settle_type = settle_type;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public double getAmount_kjzf() {
		return amount_kjzf;
	}

	public void setAmount_kjzf(double amount_kjzf) {
		this.amount_kjzf = amount_kjzf;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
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

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSettlement_type() {
		return settlement_type;
	}

	public void setSettlement_type(String settlement_type) {
		this.settlement_type = settlement_type;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
