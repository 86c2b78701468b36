/*
 * Central list of backend endpoints and a few shared keys. Every URL method joins a fixed path
 * onto API_ROOT, except contactUrl, which uses BASE_URL, and testOrderUrl, which returns a
 * separate absolute address. A new string is built on each call.
 */
package com.ixletra.yihuiqianbao;

public class ApiUrls {
	/**
	 * Three distinct integer codes, 4097 to 4099. The fields are static but not final, so any
	 * caller can reassign them.
	 */
	public static int REQUEST_CODE_THIRD = 0x1003;
	public static int REQUEST_CODE_SECOND = 0x1002;
	public static int REQUEST_CODE_FIRST = 0x1001;
	public static String TYPE_KEY = "type";
	/**
	 * Ends in a slash, so the paths below are appended without a leading one.
	 */
	public static String BASE_URL = "https://backend.example/";
	/**
	 * Evaluated once when the class is initialized. Reassigning BASE_URL later leaves API_ROOT and
	 * siteBaseUrl on the old value, while contactUrl reads BASE_URL at call time and picks up the
	 * change.
	 */
	public static String API_ROOT = BASE_URL + "app/";
	public static String siteBaseUrl = BASE_URL;
	/**
	 * An absolute address on its own host and port, not derived from BASE_URL.
	 */
	public static String TEST_ORDER_URL = "https://203.0.113.10:8101/app_posp/clientController/merchantOrderTest.action";

	public static String uploadAcceptUrl() {
		return API_ROOT + "json_upload_accept.do";
	}

	public static String checkCodeUrl() {
		return API_ROOT + "handbrush_Pay_newCheckCode.do";
	}

	public static String merchantListUrl() {
		return API_ROOT + "merchant_list.do";
	}

	/**
	 * Points to a static page under BASE_URL rather than under the API_ROOT path.
	 */
	public static String contactUrl() {
		return BASE_URL + "static/app/contact.html";
	}

	public static String registerUrl() {
		return API_ROOT + "handbrush_Pay_trans_Regesitor.do";
	}

	public static String loginUrl() {
		return API_ROOT + "handbrush_Pay_trans_login.do";
	}

	public static String modifyPasswordUrl() {
		return API_ROOT + "handbrush_Pay_modifyPassword.do";
	}

	public static String editPasswordUrl() {
		return API_ROOT + "handbrush_Pay_editPassword.do";
	}

	public static String quickPaymentAddUrl() {
		return API_ROOT + "quickPayment_order_add.do";
	}

	/**
	 * Reads TEST_ORDER_URL at call time, so a reassignment of that field is seen here.
	 */
	public static String testOrderUrl() {
		return TEST_ORDER_URL;
	}

	public static String quickPaymentPreUrl() {
		return API_ROOT + "quickPayment_order_pre.do";
	}

	public static String quickPaymentFinishUrl() {
		return API_ROOT + "quickPayment_order_finish.do";
	}

	public static String editPhotoUrl() {
		return API_ROOT + "handbrush_Pay_editPhoto.do";
	}

	public static String wechatUserInfoUrl() {
		return API_ROOT + "wechat_Pay_getUserInfo.do";
	}

	public static String weixinPayUrl() {
		return API_ROOT + "handbrush_Pay_trans_weiXin_pay.do";
	}

	public static String weixinOrderListUrl() {
		return API_ROOT + "WeChat_Pay_OrderList.do";
	}

	public static String weixinFyListUrl() {
		return API_ROOT + "WeChat_Pay_fyList.do";
	}

	public static String cardAuthUrl() {
		return API_ROOT + "cardAuthentication.do";
	}

	public static String bankBranchesUrl() {
		return API_ROOT + "handbrush_Pay_bankBranches.do";
	}

	public static String bankListUrl() {
		return API_ROOT + "handbrush_Pay_listBanks.do";
	}

	public static String bankUnionCodeUrl() {
		return API_ROOT + "handbrush_Pay_bankUnionCode.do";
	}

	public static String bindBankCardUrl() {
		return API_ROOT + "WeChat_Pay_bandBankCard.do";
	}

	public static String myStaticQrUrl() {
		return API_ROOT + "mlm_getMyStaticQRCode.do";
	}

	public static String billDetailsUrl() {
		return API_ROOT + "bill_details.do";
	}

	public static String balanceProfitUrl() {
		return API_ROOT + "mlm_getMyBalanceAndProfit.do";
	}

	public static String quickPaymentListUrl() {
		return API_ROOT + "quickPayment_my_list.do";
	}

	public static String quickPaymentIntroUrl() {
		return API_ROOT + "quickment_intro.do";
	}

	public static String verifyInfoUrl() {
		return API_ROOT + "handbrush_Pay_trans_verifyInfo.do";
	}

	public static String withdrawalsUrl() {
		return API_ROOT + "mlm_postMyWithdrawals.do";
	}

	public static String agentListUrl() {
		return API_ROOT + "mlm_getMyAgentList.do";
	}

	public static String withdrawalsListUrl() {
		return API_ROOT + "mlm_getMyWithdrawalsList.do";
	}

	public static String agentListByLevelUrl() {
		return API_ROOT + "mlm_getMyAgentListByLevel.do";
	}

	public static String shareLinkUrl() {
		return API_ROOT + "mlm_getWxMyShareLink.do";
	}

	public static String uploadCardsPhotoUrl() {
		return API_ROOT + "upload_cards_photo.do";
	}

	public static String friendRegisterUrl() {
		return API_ROOT + "mlm_regesit_for_friend.do";
	}

	public static String accountLevelsUrl() {
		return API_ROOT + "mlm_getAccountLevels.do";
	}

	public static String messageListUrl() {
		return API_ROOT + "handbrush_Pay_lookMessageList.do";
	}

	/**
	 * A different path from merchantListUrl and agentListUrl, despite the similar names.
	 */
	public static String agentsUrl() {
		return API_ROOT + "agent_list.do";
	}

	public static String quickPaymentViewUrl() {
		return API_ROOT + "quickPayment_view.do";
	}

	public static String quickPaymentPortsUrl() {
		return API_ROOT + "quickPayment_ports.do";
	}

	public static String rechargePortsUrl() {
		return API_ROOT + "recharge_pay_ports.do";
	}

	public static String upgradeViewUrl() {
		return API_ROOT + "upgrade_view.do";
	}

	public static String appInfoUrl() {
		return API_ROOT + "appInformation.do";
	}

	public static String merchantQrcodeUrl() {
		return API_ROOT + "getMerchantQrcode.do";
	}

	/**
	 * The only URL ending in "?", so callers append the query directly, for example "id=1&page=2".
	 */
	public static String merchantShareUrl() {
		return API_ROOT + "getMerchantShare.do?";
	}

	public static String addPayCardUrl() {
		return API_ROOT + "addNewPayCard.do";
	}

	public static String deletePayCardUrl() {
		return API_ROOT + "deleteMyPayCard.do";
	}

	public static String payCardsUrl() {
		return API_ROOT + "myPayCards.do";
	}

	public static String userGuideUrl() {
		return API_ROOT + "getUserGuide.do";
	}

	/**
	 * Like most methods here, this depends on API_ROOT as it was fixed at class initialization.
	 */
	public static String aboutUsUrl() {
		return API_ROOT + "aboutUs.do";
	}

}
