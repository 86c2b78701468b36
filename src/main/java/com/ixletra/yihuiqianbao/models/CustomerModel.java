package com.ixletra.yihuiqianbao.models;

/**
 * 推荐的客户（代理商）一条记录，由 Gson 从 mlm_getMyAgentListByLevel.do 的 list 填充。
 */
public class CustomerModel {
	private String customer_tel;// 手机号
	private String customer_name;// 姓名
	private String create_time;// 注册时间
	private String status;// 状态

	public String getCustomer_tel() {
		return customer_tel;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStatus() {
		return status;
	}
}
