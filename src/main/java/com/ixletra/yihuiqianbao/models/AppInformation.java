/*
 * Keeps one lazily created, process-wide record of app update details and two company phone
 * numbers, all held as Strings. The private constructor forces callers through getInstance, and
 * its synchronization means that concurrent first calls create only one object. Each setter
 * changes that shared object, so every holder of the instance sees the new values.
 */
package com.ixletra.yihuiqianbao.models;

public class AppInformation {
	String androidVersion;// 安卓版本号
	String downloadAddress;// 下载地址
	String upgrateInformation;// 更新说明
	/**
	 * Stored as a String, so callers test the flag by comparing text, not as a boolean.
	 */
	String isUpdate;// 是否强制更新
	String companyPhoneNumberOne;
	String companyPhoneNumberTwo;
	/**
	 * Null until the first getInstance call. No method here resets it, so the instance lasts as
	 * long as the class.
	 */
	private static AppInformation apppInformation = null;

	private AppInformation() {
	};

	public synchronized static AppInformation getInstance() {
		if (apppInformation == null) {
			apppInformation = new AppInformation();
		}
		return apppInformation;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getDownloadAddress() {
		return downloadAddress;
	}

	public void setDownloadAddress(String downloadAddress) {
		this.downloadAddress = downloadAddress;
	}

	public String getUpgrateInformation() {
		return upgrateInformation;
	}

	public void setUpgrateInformation(String upgrateInformation) {
		this.upgrateInformation = upgrateInformation;
	}

	public String getCompanyPhoneNumberOne() {
		return companyPhoneNumberOne;
	}

	public void setCompanyPhoneNumberOne(String companyPhoneNumberOne) {
		this.companyPhoneNumberOne = companyPhoneNumberOne;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getCompanyPhoneNumberTwo() {
		return companyPhoneNumberTwo;
	}

	public void setCompanyPhoneNumberTwo(String companyPhoneNumberTwo) {
		this.companyPhoneNumberTwo = companyPhoneNumberTwo;
	}
}
