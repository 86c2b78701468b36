/*
 * Collects the details of a verification flow in one shared instance, reached through getInance
 * and kept in a static field. Each step fills in its own fields through the setters, all of which
 * are plain Strings. clear() drops the static reference, so the next getInance call starts from an
 * empty object. A reference already held before clear() still points to the old object and keeps
 * its values.
 */
package com.ixletra.yihuiqianbao.models;

public class VerifiedInfo {
	private String name;// 姓名
	private String phone;// 电话
	private String bankcard;// 银行卡号
	private String idcard;// 身份证号
	private String bankcardpos;// 银行卡正面照
	private String bankcardnag;// 银行卡反面照
	private String bankcardall;// 银行卡拿照
	/**
	 * Held in the shared instance along with the other fields until clear() is called and the old
	 * object is no longer referenced.
	 */
	private String sign;// 提现密码
	private String lianhanghao;
	private String bank_card_code;//银行卡code
	private String loginphone;//登录手机号
	private String sex;
	private String bank_name;
	private String bank_sub_name;
	private String bank_card_province;
	private String bank_card_city;
	/**
	 * Null until getInance first runs, and set back to null by clear().
	 */
	private static VerifiedInfo verifiedInfo = null;
	private String bankUnionCode;
	/**
	 * Kept next to the other details, so an SMS code set in one step is still present when later
	 * steps read the instance.
	 */
	private String sms_code;

	/**
	 * Creates the instance on first use and afterwards returns the same object until clear() is
	 * called.
	 */
	public static VerifiedInfo getInance(){
		if (verifiedInfo == null) {
			verifiedInfo = new VerifiedInfo();
		}
		return verifiedInfo;
	}

	/**
	 * Although clear() is an instance method, it resets the static holder. It leaves this object's
	 * fields unchanged, so a caller that still holds the object can read the old data.
	 */
	public void clear(){
		verifiedInfo = null;
	}

	public String getSms_code() {
		return sms_code;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	public String getLoginphone() {
		return loginphone;
	}

	public void setLoginphone(String loginphone) {
		this.loginphone = loginphone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBankUnionCode() {
		return bankUnionCode;
	}

	public void setBankUnionCode(String bankUnionCode) {
		this.bankUnionCode = bankUnionCode;
	}

	public String getBank_card_code() {
		return bank_card_code;
	}

	public void setBank_card_code(String bank_card_code) {
		this.bank_card_code = bank_card_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_sub_name() {
		return bank_sub_name;
	}

	public void setBank_sub_name(String bank_sub_name) {
		this.bank_sub_name = bank_sub_name;
	}

	public String getBank_card_province() {
		return bank_card_province;
	}

	public void setBank_card_province(String bank_card_province) {
		this.bank_card_province = bank_card_province;
	}

	public String getBank_card_city() {
		return bank_card_city;
	}

	public void setBank_card_city(String bank_card_city) {
		this.bank_card_city = bank_card_city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getBankcardpos() {
		return bankcardpos;
	}

	public void setBankcardpos(String bankcardpos) {
		this.bankcardpos = bankcardpos;
	}

	public String getBankcardnag() {
		return bankcardnag;
	}

	public void setBankcardnag(String bankcardnag) {
		this.bankcardnag = bankcardnag;
	}

	public String getBankcardall() {
		return bankcardall;
	}

	public void setBankcardall(String bankcardall) {
		this.bankcardall = bankcardall;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getLianhanghao() {
		return lianhanghao;
	}

	public void setLianhanghao(String lianhanghao) {
		this.lianhanghao = lianhanghao;
	}

}
