package com.ixletra.yihuiqianbao.models;

/**
 * 支付卡(信用卡)信息, one item of the "cards" array that myPayCards.do returns. Filled by Gson.
 */
public class PayCardInfo {
	private String bank_name;// 银行名称
	private String card_type;// 卡类型
	private String card_no;// 卡号

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getCard_no() {
		return card_no;
	}
}
