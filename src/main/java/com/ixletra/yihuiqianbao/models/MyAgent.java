package com.ixletra.yihuiqianbao.models;

/**
 * 我的推荐：一个代理等级的名称和直推人数，由 Gson 从 mlm_getMyAgentList.do 的 list 填充。
 */
public class MyAgent {
	private String name;// 等级名称
	private String count;// 直推人数（数字或字符串都可）

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}
}
