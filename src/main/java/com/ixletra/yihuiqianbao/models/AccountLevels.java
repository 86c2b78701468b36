/*
 * Holds the settings of one account level as plain mutable properties. These cover a base fee,
 * rate and limit set, a q0_ set, a q1_ set and upgrade thresholds. Every getter and setter reads
 * or writes its field directly, with no check, parsing or default. All values except agent_fee are
 * kept as Strings, so callers parse any number themselves. The class is Serializable and all
 * fields are non-transient Strings or a Double, so Java serialization writes the whole object.
 * Fields are package-private, so classes in the same package can read or change them without the
 * accessors.
 */
package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

public class AccountLevels implements Serializable {
	String code;
	String name;
	String rate;
	String fee;
	/**
	 * The limit and rate values below are text, not numbers. Comparing two limits needs parsing
	 * first, because string order puts "100" before "20".
	 */
	String amount_limit;// 单笔限额
	String amount_day;// 日限额
	String split_rate_1;// 分润1
	String split_rate_2;// 分润2
	String split_rate_3;// 分润3
	/**
	 * The q0_ fields are a separate set from the unprefixed rate, fee and split fields. Setting
	 * one set never changes the other.
	 */
	String q0_fee;
	String q0_rate;
	String q0_title;
	String q0_split_rate_1;
	String q0_split_rate_2;
	String q0_split_rate_3;
	String q0_remark;
    /**
     * Kept apart from code. Nothing here ties a level's own code to the current level code, so
     * callers compare the two themselves.
     */
    String current_level_code;
    /**
     * agent_fee is the only boxed numeric field, and it stays null until its setter is called.
     */
    Double agent_fee;
    String upgrade_number;//升级所需会员数量
    String upgrade_amount;//升级所需交易金额（元）
    String upgrade_remark;//账户级别升级提示语
    String upgrade_fee;//升级所需费用（元）
    /**
     * The q_ limit pair is separate from amount_day and amount_limit, and no accessor copies
     * values between them.
     */
    String q_amount_day;
    String q_amount_limit;
    String q1_rate;
    String q1_fee;
    String q1_title;

    /**
     * Assigning the result to a primitive double unboxes it, which throws NullPointerException
     * when agent_fee was never set.
     */
    public Double getAgent_fee() {
        return agent_fee;
    }

    public void setAgent_fee(Double agent_fee) {
        this.agent_fee = agent_fee;
    }


    public String getQ0_remark() {
        return q0_remark;
    }

    public void setQ0_remark(String q0_remark) {
        this.q0_remark = q0_remark;
    }

    public String getQ_amount_day() {
        return q_amount_day;
    }

    public void setQ_amount_day(String q_amount_day) {
        this.q_amount_day = q_amount_day;
    }

    public String getQ_amount_limit() {
        return q_amount_limit;
    }

    public void setQ_amount_limit(String q_amount_limit) {
        this.q_amount_limit = q_amount_limit;
    }

    public String getQ1_rate() {
        return q1_rate;
    }

    public void setQ1_rate(String q1_rate) {
        this.q1_rate = q1_rate;
    }

    public String getQ1_fee() {
        return q1_fee;
    }

    public void setQ1_fee(String q1_fee) {
        this.q1_fee = q1_fee;
    }

    public String getQ1_title() {
        return q1_title;
    }

    public void setQ1_title(String q1_title) {
        this.q1_title = q1_title;
    }

    public String getQ0_rate() {
        return q0_rate;
    }

    public void setQ0_rate(String q0_rate) {
        this.q0_rate = q0_rate;
    }

    public String getQ0_split_rate_3() {
        return q0_split_rate_3;
    }

    public void setQ0_split_rate_3(String q0_split_rate_3) {
        this.q0_split_rate_3 = q0_split_rate_3;
    }

    public String getQ0_split_rate_2() {
        return q0_split_rate_2;
    }

    public void setQ0_split_rate_2(String q0_split_rate_2) {
        this.q0_split_rate_2 = q0_split_rate_2;
    }

    public String getQ0_split_rate_1() {
        return q0_split_rate_1;
    }

    public void setQ0_split_rate_1(String q0_split_rate_1) {
        this.q0_split_rate_1 = q0_split_rate_1;
    }

    public String getQ0_fee() {
        return q0_fee;
    }

    public void setQ0_fee(String q0_fee) {
        this.q0_fee = q0_fee;
    }

    public String getQ0_title() {
        return q0_title;
    }

    public void setQ0_title(String q0_title) {
        this.q0_title = q0_title;
    }

    /**
     * Like the other upgrade fields, the fee comes back exactly as stored, so a missing value is
     * null rather than zero.
     */
    public String getUpgrade_fee() {
        return upgrade_fee;
    }

    public void setUpgrade_fee(String upgrade_fee) {
        this.upgrade_fee = upgrade_fee;
    }

    public String getUpgrade_remark() {
        return upgrade_remark;
    }
    public void setUpgrade_remark(String upgrade_remark) {
        this.upgrade_remark = upgrade_remark;
    }

    public String getUpgrade_amount() {
        return upgrade_amount;
    }

    public void setUpgrade_amount(String upgrade_amount) {
        this.upgrade_amount = upgrade_amount;
    }

    public String getUpgrade_number() {
        return upgrade_number;
    }

    public void setUpgrade_number(String upgrade_number) {
        this.upgrade_number = upgrade_number;
    }

    public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getAmount_limit() {
		return amount_limit;
	}
	public void setAmount_limit(String amount_limit) {
		this.amount_limit = amount_limit;
	}
	public String getAmount_day() {
		return amount_day;
	}
	public void setAmount_day(String amount_day) {
		this.amount_day = amount_day;
	}
	public String getSplit_rate_1() {
		return split_rate_1;
	}
	public void setSplit_rate_1(String split_rate_1) {
		this.split_rate_1 = split_rate_1;
	}
	public String getSplit_rate_2() {
		return split_rate_2;
	}
	public void setSplit_rate_2(String split_rate_2) {
		this.split_rate_2 = split_rate_2;
	}
	public String getSplit_rate_3() {
		return split_rate_3;
	}
	public void setSplit_rate_3(String split_rate_3) {
		this.split_rate_3 = split_rate_3;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

    public String getCurrent_level_code() {
        return current_level_code;
    }

    public void setCurrent_level_code(String current_level_code) {
        this.current_level_code = current_level_code;
    }
}
