/*
 * Assembles the key/value maps that request calls send, one static factory per request kind, each
 * returning a new HashMap with no shared or cached state. Passwords are never put in as given:
 * each is run through DigestUtils.sha1 and then toHex. The "sign" entry is the MD5 of a name plus
 * the fixed suffix "handbrush". Signup, login and recovery builders take that name from their
 * phone or account argument, while most others read it from User.getInstance().getUserName().
 * Those builders therefore depend on the User singleton holding the current user's name before
 * they are called.
 */
package com.ixletra.yihuiqianbao;

import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.DigestUtils;
import com.ixletra.yihuiqianbao.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameter maps. Most requests carry a "sign" value:
 * the MD5 of an account name (or phone number) followed by a fixed suffix.
 */
public class RequestParams {

    /**
     * Builds login parameters from a phone number and a plain password; the phone number serves
     * both as the "tel" value and as the signed name.
     */
    public static Map<String, String> buildLoginParams(String userTel,
                                                       String userPass) {
        Map<String, String> params = new HashMap<String, String>();
        // The password is turned into a SHA-1 digest and hex-encoded, so the map never holds the
        // plain password.
        String passwordHash = DigestUtils.toHex(DigestUtils.sha1(userPass));
        // A char plus a String is string concatenation in Java, so the key here is "tel", not a
        // numeric sum; the same pattern produces "username" and "account" keys elsewhere.
        params.put('t' + "el", userTel);
        params.put("password", passwordHash);
        // For userTel "13800000000" the sign is the MD5 of "13800000000handbrush"; a null userTel
        // would hash "nullhandbrush", because Java concatenation writes null as that text.
        params.put("sign",
                Md5Utils.md5(userTel + "handbrush"));
        return params;
    }

    /**
     * Change-password parameters: both passwords go through the same SHA-1/hex path, so equal
     * inputs yield equal strings, and the sign is taken from the userName argument rather than
     * from the User singleton.
     */
    public static Map<String, String> buildChangePasswordParams(String userName,
                                                                String	oldPassword,
                                                                String	newPassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('u' + "sername", userName);
        params.put("old_password", DigestUtils.toHex(DigestUtils
                .sha1(oldPassword)));
        params.put("password", DigestUtils.toHex(DigestUtils
                .sha1(newPassword)));
        params.put("sign",
                Md5Utils.md5(userName + "handbrush"));
        return params;

    }

    /**
     * Registration parameters: the phone number is sent under "account", the password hash under
     * "pass" rather than "password", and "from" is passed through unchanged as "rp_l1".
     */
    public static Map<String, String> buildRegisterParams(String userTel,
                                                          String messageCode, String userPass, String from) {
        String passwordHash = DigestUtils.toHex(DigestUtils.sha1(userPass));
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", userTel);
        params.put("check_code", messageCode);
        params.put("pass", passwordHash);
        params.put("rp_l1", from);
        params.put("sign",
                Md5Utils.md5(userTel + "handbrush"));

        return params;
    }

    /**
     * Reset-password parameters; the sign comes from the tel argument, so this works before any
     * user is stored in the User singleton.
     */
    public static Map<String, String> buildResetPasswordParams(String code,
                                                               String password, String tel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("check_code", code);
        params.put("password", DigestUtils.toHex(DigestUtils
                .sha1(password)));

        params.put('t' + "el", tel);
        params.put("sign",
                Md5Utils.md5(tel + "handbrush"));
        return params;
    }

    /**
     * Minimal phone-only request: "tel" and its matching sign, computed from the same argument.
     */
    public static Map<String, String> buildTelParams(String tel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('t' + "el", tel);
        params.put("sign",
                Md5Utils.md5(tel + "handbrush"));
        return params;
    }

    /**
     * The photo string is put in as given; only the sign depends on the stored user name.
     */
    public static Map<String, String> buildPhotoParams(String photo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("photo", photo);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Payment parameters carry account, amount, settlement type and pay type.
     */
    public static Map<String, String> buildPayParams(String account,
                                                     String amount, String settlementType, String signKey, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", account);
        params.put("amount", amount);
        params.put("settlement_type", settlementType);
        params.put("pay_type", type);
        // The sign is computed from the account argument and the fixed suffix, the same rule the
        // login builders apply to the phone number.
        signKey = Md5Utils.md5(account + "handbrush");
        params.put("sign", signKey);
        return params;
    }

    /**
     * Produces only an "account" entry; this builder adds no "sign".
     */
    public static Map<String, String> buildAccountParams(String account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", account);

        return params;
    }

    /**
     * Real-name verification parameters: the sign is the MD5 of the suffix alone, so it is the
     * same for every account and every call.
     */
    public static Map<String, String> buildRealNameAuthParams(String account,
                                                              String realName, String cmer, String cardNo, String certNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", account);
        params.put("real_name", realName);
        params.put("cmer", cmer);
        params.put("card_no", cardNo);
        params.put("cert_no", certNo);
        params.put("sign", Md5Utils.md5("handbrush"));
        return params;
    }

    /**
     * Paging parameters without a sign; page and pageSize are strings and are not checked for
     * range or format.
     */
    public static Map<String, String> buildPageParams(String account,
                                                             String page, String pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", account);
        params.put("pageSize", pageSize);
        params.put("page", page);
        return params;
    }

    /**
     * Card-binding parameters: the "account" value comes from User.getAccount() while the sign
     * comes from User.getUserName(), so both getters must be populated for a consistent request.
     */
    public static Map<String, String> buildBindCardParams(String cardNo, String cardName,
                                                          String idCardNo, String tel, String cardType, String unionCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bank_crad_no", cardNo);
        params.put("user_crad_name", cardName);
        params.put('t' + "el", tel);
        params.put("id_card_no", idCardNo);
        params.put("card_type", cardType);
        params.put("union_code", unionCode);
        params.put('a' + "ccount", User.getInstance().getAccount());
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Signed request for the current user's info; here "account" is the stored user name, not
     * getAccount() as in buildBindCardParams.
     */
    public static Map<String, String> buildUserInfoParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put("account", User.getInstance().getUserName());
        return params;
    }

    /**
     * Bank-branch lookup by bank type, province and city, signed with the stored user name.
     */
    public static Map<String, String> buildBankCityParams(
            String bankType, String bankProvince, String bankCity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bank_city", bankCity);
        params.put("bank_province", bankProvince);
        params.put("bank_type", bankType);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Returns a new, mutable, empty HashMap for requests that need no fields; callers may add
     * entries to it.
     */
    public static Map<String, String> createEmptyParams() {
        return new HashMap<>();
    }


    /**
     * Bank lookup by name, signed with the stored user name.
     */
    public static Map<String, String> buildBankNameParams(String bankName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bank_name", bankName);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }


    // The card holder name is sent both as bank_card_name and man_name.
    public static Map<String, String> buildBankCardParams(String account, String cardNo, String
            cardName, String bankSubName, String bankName, String bankProvince, String bankCity, String bankUnionCode,
                                                          String checkCode, String idCard) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", account);
        params.put("bank_sub_name", bankSubName);
        params.put("bank_unionpay_code", bankUnionCode);

        params.put("card_no", cardNo);
        params.put("check_code", checkCode);
        params.put("bank_name", bankName);
        params.put("bank_card_province", bankProvince);
        params.put("bank_card_city", bankCity);
        params.put("man_name", cardName);
        params.put("id_card", idCard);
        // The sign is inserted before "bank_card_name", but a HashMap keeps no order, so the
        // sequence of put calls does not affect the result.
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put("bank_card_name", cardName);
        return params;
    }

    /**
     * The account argument is used as given, while the sign is derived from the stored user name,
     * so the two may refer to different names.
     */
    public static Map<String, String> buildAccountSignParams(String accountName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", accountName);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }


    /**
     * The sign is computed once into a local and reused; "account" is filled from the stored user
     * name, and the start and end dates are passed through unformatted.
     */
    public static Map<String, String> buildTransactionListParams(String account,
                                                                 String pageSize, String page, String start, String end) {
        Map<String, String> params = new HashMap<String, String>();
        String sign = Md5Utils.md5(User.getInstance()
                .getUserName() + "handbrush");
        params.put("pageSize", pageSize);
        params.put("page", page);
        params.put("sign", sign);
        params.put("account", User.getInstance()
                .getUserName());
        params.put("startDate", start);
        params.put("endDate", end);
        return params;
    }

    /**
     * Signed request whose "account" and sign both come from the stored user name.
     */
    public static Map<String, String> buildUserSignParams(String account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        return params;
    }

    /**
     * Adds an amount to the standard signed account pair; both the account and the sign come from
     * the User singleton.
     */
    public static Map<String, String> buildAmountParams(String account, String amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put("amount", amount);
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        return params;
    }

    /**
     * Base signed pair: the sign and "account" both come from the stored user name, giving the
     * same map as buildAccountBaseParams.
     */
    public static Map<String, String> buildUserBaseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        return params;
    }

    /**
     * Paged, level-filtered listing; for level "2", page "1" and pageSize "20" the map holds those
     * three strings plus account and sign.
     */
    public static Map<String, String> buildLevelParams(String account,
                                                       String pageSize, String page, String level) {
        Map<String, String> params = new HashMap<String, String>();
        String sign = Md5Utils.md5(User.getInstance()
                .getUserName() + "handbrush");
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        params.put("pageSize", pageSize);
        params.put("page", page);
        params.put("sign", sign);
        params.put("level", level);
        return params;
    }

    /**
     * Produces the same two entries as buildUserBaseParams.
     */
    public static Map<String, String> buildAccountBaseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        return params;
    }

    /**
     * Identity-verification photos: four photo strings are put in as given under their own keys,
     * alongside the signed account pair.
     */
    public static Map<String, String> buildIdPhotoParams(String front, String back,
                                                         String bankCard, String idBankCard) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        params.put("id_card_photo", front);
        params.put("id_card_photo_reverse", back);
        params.put("bank_card_photo", bankCard);
        params.put("id_bank_card_photo", idBankCard);
        return params;
    }

    /**
     * Paging parameters combined with the stored user's account and sign.
     */
    public static Map<String, String> buildPagedUserParams(String pageSize, String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        params.put("pageSize", pageSize);
        params.put("page", page);
        return params;
    }

    /**
     * Password change confirmed by SMS code: the new password is hashed and sent under "pass",
     * together with tel, check_code and the signed account.
     */
    public static Map<String, String> buildPassChangeParams(String tel, String checkCode,
                                                            String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        params.put('t' + "el", tel);
        params.put("check_code", checkCode);
        params.put("pass", DigestUtils.toHex(DigestUtils
                .sha1(password)));
        return params;
    }

    /**
     * Message list request; messageFlag is passed through unchanged as "message_flag".
     */
    public static Map<String, String> buildMessageListParams(String pageSize,
                                                             String page, String messageFlag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put('a' + "ccount", User.getInstance()
                .getUserName());
        params.put("pageSize", pageSize);
        params.put("page", page);
        params.put("message_flag", messageFlag);
        return params;
    }

    /**
     * The userTel argument is sent as the account being queried, while the sign still belongs to
     * the logged-in user.
     */
    public static Map<String, String> buildAccountQueryParams(String userTel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", userTel);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Account lookup for the given account, signed with the stored user name.
     */
    public static Map<String, String> buildAccountDetailParams(String account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put('a' + "ccount", account);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush"));
        return params;
    }

    /**
     * Settlement request using the snake_case key "settle_type".
     */
    public static Map<String, String> buildSettleParams(String account,
                                                        String amount, String type) {
        Map<String, String> params = new HashMap<>();
        params.put('a' + "ccount", account);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        params.put("amount", amount);
        params.put("settle_type", type);
        return params;
    }

    /**
     * Settlement-type query, spelled with the camelCase key "settleType" like
     * buildChannelSettleParams, unlike buildSettleParams.
     */
    public static Map<String, String> buildSettleTypeParams(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("settleType", type);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Channel settlement: the channel code is sent as "chnlCode" next to amount and settleType.
     */
    public static Map<String, String> buildChannelSettleParams(String account,
                                                               String code, String amount, String type) {
        Map<String, String> params = new HashMap<>();
        params.put('a' + "ccount", account);
        params.put("chnlCode", code);
        params.put("amount", amount);
        params.put("settleType", type);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Produces only the sign entry for the stored user.
     */
    public static Map<String, String> buildSignOnlyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Card details, including CVV and expiry, are put in exactly as given; the sign still comes
     * from the stored user name.
     */
    public static Map<String, String> buildBankCardDetailParams(String account,
                                                                String cardNo, String cvv, String mobile, String expire) {
        Map<String, String> params = new HashMap<>();
        params.put('a' + "ccount", account);
        params.put("card_no", cardNo);
        params.put("card_cvv", cvv);
        params.put("mobile", mobile);
        params.put("expire_date", expire);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Card-number request for the given account, signed with the stored user name.
     */
    public static Map<String, String> buildCardNoParams(String account,
                                                        String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put('a' + "ccount", account);
        params.put("card_no", cardNo);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }

    /**
     * Signed account lookup; the map holds the same entries as buildAccountDetailParams.
     */
    public static Map<String, String> buildAccountInfoParams(String account) {
        Map<String, String> params = new HashMap<>();
        params.put('a' + "ccount", account);
        params.put("sign", Md5Utils.md5(User
                .getInstance().getUserName() + "handbrush")
        );
        return params;
    }
}
