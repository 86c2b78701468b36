/*
 * Shows the signed-in user's profile screen. It reads the shared User singleton to choose status
 * icons, a level label and which rows are visible, and it routes taps on each row through onClick
 * to other screens. On creation it requests share content and loads the saved avatar. A photo
 * taken with the camera comes back through onActivityResult, is scaled, saved and uploaded by
 * uploadAvatar, and the returned URL is both sent to the profile endpoint and reloaded into the
 * avatar view. A background thread waits one second, measures the bank-card row and then places a
 * guide overlay over it on the UI thread; tapping that overlay clears a preference flag and opens
 * the bank-card flow.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.StorageConstants;
import com.ixletra.yihuiqianbao.activity.base.BaseFragment;
import com.ixletra.yihuiqianbao.activity.base.WebActivity;
import com.ixletra.yihuiqianbao.activity.features.ActAuthentication;
import com.ixletra.yihuiqianbao.activity.features.ActLevelsUp;
import com.ixletra.yihuiqianbao.activity.features.ActMyBankcard;
import com.ixletra.yihuiqianbao.activity.features.ActTransactionRecord;
import com.ixletra.yihuiqianbao.activity.features.ActVersionInfo;
import com.ixletra.yihuiqianbao.activity.features.MyBusiness;
import com.ixletra.yihuiqianbao.activity.features.MyWalletActivity;
import com.ixletra.yihuiqianbao.activity.features.MyWithdrawalsListActivity;
import com.ixletra.yihuiqianbao.activity.features.ShareProfitActivity;
import com.ixletra.yihuiqianbao.activity.features.XinShouZhiNan;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.activity.login.ActChangePassword;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.AppInformation;
import com.ixletra.yihuiqianbao.models.ShareModel;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.UploadRequest;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.ImageUtils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.Md5Utils;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.view.ActionSheetDialog;
import com.ixletra.yihuiqianbao.view.RoundImageView;

import java.io.File;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 *
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameText;
    private RelativeLayout guideMaskLayout;
    private ImageView bankCardImage;
    private LinearLayout bankCardMaskLayout;
    private ImageView maskImage;
    /**
     * Filled by getLocationOnScreen on the background thread in computeMaskPosition, then copied
     * into screenX and screenY.
     */
    private int[] locationOnScreen = new int[2];
    /**
     * Holds the bank-card icon's bounds relative to its parent, written on the background thread
     * and only logged.
     */
    private Rect bankCardRect = new Rect();
    private float screenX;
    /**
     * screenY minus statusBarHeight becomes the guide overlay's top margin in positionMask.
     */
    private float screenY;
    private Button exitButton;
    private RoundImageView avatarImage;
    /**
     * Stays 0 when readStatusBarHeight cannot find the system dimension, so the overlay margin is
     * then the raw screen Y.
     */
    private int statusBarHeight;
    private TextView levelText;                                     //等级

    private ImageView idCardImage;                                  //身份证状态
    private ImageView bankCardStatusImage;                          //银行卡状态

    /**
     * Reset to empty each time the service dialog opens, then set to whichever number was tapped.
     */
    private String selectedPhone;                                   //选中的电话

    /**
     * Kept as a field so the item listeners built inside the same builder chain can dismiss the
     * dialog.
     */
    private ActionSheetDialog phoneDialog;

    private LinearLayout bankCardLayout;
    private LinearLayout agentLayout;                               // 代理人条目

    private String defaultCode = "130";
    /**
     * Shared between loadShareInfo and its callbacks, which dismiss it on every outcome.
     */
    private Dialog progressDialog;
    /**
     * Reset in initView and set true only on a "00" response, before the fields are parsed, so it
     * can stay true even when parsing fails.
     */
    private boolean shareLoaded;

    /**
     * Null until a "00" share response parses, and set back to null if any expected key is
     * missing.
     */
    private ShareModel shareModel;                                  // 分享内容

    @Override
    protected View createContentView() {
        return getInflater().inflate(R.layout.fragment_mine, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        exitButton = (Button) findViewById(R.id.buexain);
        nameText = (TextView) findViewById(R.id.mTv_name);
        avatarImage = (RoundImageView) findViewById(R.id.img_ModifyAvatar);
        avatarImage.setOnClickListener(this);
        // 获取分享创建的模型
        shareLoaded = false;
        // Shows a non-cancelable loading dialog that stays up until the share request returns.
        loadShareInfo();

        // 加载头像
        loadAvatar(User.getInstance().getPhoto());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bankCardImage = (ImageView) findViewById(R.id.im_mine_bandcard);
        guideMaskLayout = (RelativeLayout) findViewById(R.id.rl_mine_mengban);
        bankCardMaskLayout = (LinearLayout) findViewById(R.id.mine_bandcard_mengban);
        maskImage = (ImageView) findViewById(R.id.im_mine_mengban);
        idCardImage = (ImageView) findViewById(R.id.im_shenfenzheng);
        bankCardStatusImage = (ImageView) findViewById(R.id.im_yinghangka);
        idCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIdCardClick();
            }
        });
        // The value "7002" selects the second id-card icon and any other value the first;
        // refreshUserInfo and onResume repeat this rule.
        if (User.getInstance().getValid_card().equals("7002")) {
            idCardImage.setImageResource(R.mipmap.icon_04_shenfenzheng_02);
        } else {
            idCardImage.setImageResource(R.mipmap.icon_04_shenfenzheng_01);
        }
        bankCardStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the change flow when the bank-card value is not "7001" or the id card is
                // empty; otherwise it only shows a toast that a card is bound.
                if (!User.getInstance().getBank_card().equals("7001")
                        || "".equals(getLoggedInUser().getId_card())) {
                    startActivity(new Intent(activity, ActAuthenticateChange.class));
                } else {
                    ToastUtils.show(activity, "已绑定银行卡！");
                }
            }
        });
        // The icon follows isBinding, which is a different test from the bank-card value used by
        // the click handler above.
        if (User.getInstance().isBinding()) {
            bankCardStatusImage.setImageResource(R.mipmap.icon_04_yinhangka_02);
        } else {
            bankCardStatusImage.setImageResource(R.mipmap.icon_04_yinhangka_01);
        }

        levelText = (TextView) findViewById(R.id.tv_mine_level);
        // Levels 0, 3, 1 and 2 each get their own colour and label; any other level leaves the
        // layout's default text and colour.
        if (User.getInstance().getAgent_level() == 0) {
            levelText.setTextColor(Color.parseColor("#8bc34a"));
            levelText.setText("用户");
        } else if (User.getInstance().getAgent_level() == 3) {
            levelText.setTextColor(Color.parseColor("#41a4f3"));
            levelText.setText("渠道商");
        } else if (User.getInstance().getAgent_level() == 1) {
            levelText.setTextColor(Color.parseColor("#ff6f42"));
            levelText.setText("总代");
        } else if (User.getInstance().getAgent_level() == 2) {
            levelText.setTextColor(Color.parseColor("#ff4e70"));
            levelText.setText("合伙人");
        }

        bankCardLayout = (LinearLayout) findViewById(R.id.mine_bandcard);
        bankCardLayout.setOnClickListener(this);
        findViewById(R.id.mine_bandcard).setOnClickListener(this);
        findViewById(R.id.xiugaimima).setOnClickListener(this);
        findViewById(R.id.mine_feilv).setOnClickListener(this);
        findViewById(R.id.mine_tuijian).setOnClickListener(this);
        findViewById(R.id.mine_qianbao).setOnClickListener(this);
        findViewById(R.id.jiaoyimingxi).setOnClickListener(this);
        findViewById(R.id.tixianjilu).setOnClickListener(this);
        findViewById(R.id.fenrunmingxi).setOnClickListener(this);
        findViewById(R.id.bangzhuzhongxin).setOnClickListener(this);
        findViewById(R.id.lianxikefu).setOnClickListener(this);
        findViewById(R.id.guanyuwomen).setOnClickListener(this);
        findViewById(R.id.banbenxinxi).setOnClickListener(this);
        agentLayout = (LinearLayout) findViewById(R.id.mine_daili);
        agentLayout.setOnClickListener(this);
        // For levels 0 and below the agent row and its divider are hidden, so the mine_daili
        // branch in onClick can only be reached for levels above 0.
        if (User.getInstance().getAgent_level() <= 0) {
            agentLayout.setVisibility(View.GONE);
            findViewById(R.id.daili_jiange).setVisibility(View.GONE);
        }
        exitButton.setOnClickListener(this);

        // Runs synchronously before the measuring thread starts, so statusBarHeight is already set
        // when positionMask reads it.
        readStatusBarHeight();
        startMaskCheck();
        // 显示引导页二的蒙版
        if ("xianshi2".equals(PreferenceUtils.getString(activity,"mengban2", ""))
                || "true".equals(PreferenceUtils.getString(activity,"isFirstOpen1", "true"))) {
            // The overlay shows when "mengban2" equals "xianshi2" or when "isFirstOpen1" is absent
            // or "true".
            guideMaskLayout.setVisibility(View.VISIBLE);
            // Clearing "mengban2" makes that trigger fire once; "isFirstOpen1" is cleared only
            // when the overlay itself is tapped.
            PreferenceUtils.putString(activity,"mengban2","");
        }
    }

    /**
     * Without a binding it always opens the change flow first. With a binding, "7000" opens
     * authentication, and "7001" shows a review toast when there is no invalid message, or shows
     * the message and reopens authentication. "7002" shows an already-verified toast, and any
     * other value does nothing.
     */
    private void onIdCardClick(){
        if (!User.getInstance().isBinding()) {
            startActivity(new Intent(activity, ActAuthenticateChange.class));
        } else {
            if (!User.getInstance().getValid_card().equals("7002")) {
                if (User.getInstance().getValid_card().equals("7000")) {
                    startActivity(new Intent(activity, ActAuthentication.class));
                } else if (User.getInstance().getValid_card().equals("7001")) {
                    if (User.getInstance().getInvalid_msg() == null || "".equals(User.getInstance().getInvalid_msg())) {
                        ToastUtils.show(activity, "身份认证正在审核中！");
                    } else {
                        ToastUtils.show(activity, User.getInstance().getInvalid_msg());
                        startActivity(new Intent(activity, ActAuthentication.class));
                    }
                }
            } else {
                ToastUtils.show(activity, "身份已认证！");
            }
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Re-applies the same icon rules as initData so the icons match User after a change.
        if (User.getInstance().getValid_card().equals("7002")) {
            idCardImage.setImageResource(R.mipmap.icon_04_shenfenzheng_02);
        } else {
            idCardImage.setImageResource(R.mipmap.icon_04_shenfenzheng_01);
        }
        if (User.getInstance().isBinding()) {
            bankCardStatusImage.setImageResource(R.mipmap.icon_04_yinhangka_02);
        } else {
            bankCardStatusImage.setImageResource(R.mipmap.icon_04_yinhangka_01);
        }
        if (User.getInstance() == null) {
            startActivity(new Intent(activity, LoginActivity.class));
            AppManager.getInstance().finishAllActivity();
        }
        // Builds two lines: the bound name, or the unverified label when not bound, then a newline
        // and the account. For example, a bound user shows "name\naccount".
        StringBuffer sBuffer = new StringBuffer("");
        if (User.getInstance().isBinding())
            sBuffer.append(User.getInstance().getMan_name());
        else
            sBuffer.append("未认证");
        sBuffer.append("\n").append(getLoggedInUser().getAccount());
        nameText.setText(sBuffer.toString());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.img_ModifyAvatar:         // 修改头像
                // The camera writes the full-size photo to StorageConstants.imagePath; request
                // code 10007 must match the check in onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageConstants.imagePath)));
                startActivityForResult(intent, 10007);
                break;
            case R.id.lianxikefu:               // 联系客服
                showServiceDialog();
                break;
            case R.id.mine_feilv:               // 费率提升
                startActivity(new Intent(activity, ActLevelsUp.class));
                break;
            case R.id.mine_tuijian:             // 我的业务
                startActivity(new Intent(activity, MyBusiness.class));
                break;
            case R.id.mine_qianbao:             // 我的钱包
                startActivity(new Intent(activity, MyWalletActivity.class));
                break;
            case R.id.mine_bandcard:            // 添加银行卡
                if (User.getInstance().isBinding()) {
                    startActivity(new Intent(activity, ActMyBankcard.class));
                } else {
                    startActivity(new Intent(activity, ActAuthenticateChange.class));
                }
                break;
            case R.id.xiugaimima:               // 修改密码
                startActivity(new Intent(activity, ActChangePassword.class));
                break;
            case R.id.buexain:                  // 退出登录
                showLogoutDialog();
                break;
            case R.id.banbenxinxi:              // 版本信息
                startActivity(new Intent(activity, ActVersionInfo.class));
                break;
            case R.id.guanyuwomen:              // 关于我们
                startActivity(new Intent(activity, WebActivity.class).putExtra("web_url", ApiUrls.aboutUsUrl())
                        .putExtra("web_title", "关于我们"));
                break;
            case R.id.bangzhuzhongxin:          // 帮助中心
                startActivity(new Intent(activity, XinShouZhiNan.class));
                break;
            case R.id.mine_daili:               //代理入口
                // The URL carries the account, a sign that is the MD5 of the user name plus a
                // fixed suffix string, and a time value. Timestamp(...).getTime() returns the same
                // milliseconds as System.currentTimeMillis().
                startActivity(new Intent(activity, WebActivity.class)
                        .putExtra("web_url", ApiUrls.API_ROOT + "mlm_agent.do?account=" + getLoggedInUser().getAccount()
                                + "&sign=" + Md5Utils.md5(User.getInstance().getUserName() + "<sign-salt>") + "&time="
                                + new Timestamp(System.currentTimeMillis()).getTime())
                        .putExtra("web_title", "代理入口"));
                break;
            case R.id.jiaoyimingxi:             // 交易明细
                startActivity(new Intent(activity, ActTransactionRecord.class));
                break;
            case R.id.fenrunmingxi:
                startActivity(new Intent(activity, ShareProfitActivity.class));
                break;
            case R.id.tixianjilu:               // 提现记录
                startActivity(new Intent(activity, MyWithdrawalsListActivity.class));
                break;
            case R.id.mine_bandcard_mengban:   // 引导蒙版
                // Clearing "isFirstOpen1" stops that flag from reopening the overlay in initData.
                PreferenceUtils.putString(activity,"isFirstOpen1","");
                applyTranslucentStatusBar();
                guideMaskLayout.setVisibility(View.GONE);
                // Also hides the activity-level view rl_guide3, then opens the bank-card flow by
                // the same isBinding rule as the mine_bandcard case.
                activity.findViewById(R.id.rl_guide3).setVisibility(View.GONE);
                if (User.getInstance().isBinding())
                    activity.startActivity(new Intent(activity, ActMyBankcard.class));
                else
                    activity.startActivity(new Intent(activity, ActAuthenticateChange.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("         onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10007 is handled; any other request just logs the "result" extra when data
        // is present.
        if (requestCode == 10007) {
            if (resultCode == Activity.RESULT_OK) {
                // Decodes the captured file with 720 by 720 passed as the target size, then saves
                // it under storageRootPath with the name "images".
                Bitmap bitmap = ImageUtils.loadScaledBitmap(StorageConstants.imagePath, 720, 720);
                ImageUtils.saveBitmap(bitmap, StorageConstants.storageRootPath, "images");
                switch (requestCode) {
                    case 10007:
                        avatarImage.setImageBitmap(bitmap);
                        // Uploads from storageRootPath + "/images.jpg", so the name passed to
                        // saveBitmap above and this path must stay in step.
                        uploadAvatar(new File(StorageConstants.storageRootPath + "/images.jpg"));
                        break;
                }
            }
        } else {
            if (null != data)
                LogUtils.debug("扫描数据 : " + data.getStringExtra("result"));
        }
    }
    /**
     * 修改头像上传
     */
    public void uploadAvatar(File file) {
        // Sends the file as the multipart field "filedata". The error listener is empty, so a
        // failed upload produces no message. On success the response's "url" is sent to
        // updateAvatar and loaded into the avatar view.
        UploadRequest uploadRequest = new UploadRequest(ApiUrls.uploadAcceptUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.debug(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String pathName = JsonUtils.getString(jsonObject, "url");
                    updateAvatar(pathName);
                    loadAvatar(pathName);
                } catch (JSONException e) {
                    // A response that is not JSON is only printed, so neither updateAvatar nor
                    // loadAvatar runs.
                    e.printStackTrace();
                }
            }
        }, "filedata", file, null);
        // Builds a new request queue for this upload, while the other requests here go through
        // VolleyHelper.
        Volley.newRequestQueue(activity).add(uploadRequest);
    }
    /**
     * 从服务器获取图片
     */
    public void loadAvatar(String url) {
        // A null or empty URL is skipped and the current avatar is left as it is.
        if (!TextUtils.isEmpty(url)) {
            VolleyHelper.getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    // Volley's ImageLoader can call this first with an immediate, possibly null
                    // bitmap before the network result arrives, so the view may briefly be
                    // cleared.
                    Bitmap bitmap = imageContainer.getBitmap();
                    avatarImage.setImageBitmap(bitmap);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }

    /**
     * 更新头像
     */
    public void updateAvatar(String photoUrl) {
        // The dialog is shown before the request is queued and is dismissed in both callbacks; the
        // code "00" means success, and any other code shows the server's message.
        final Dialog loadingDialog = new LoadingDialog(activity);
        ApiRequest apiRequest = new ApiRequest(activity, ApiUrls.editPhotoUrl(), RequestParams.buildPhotoParams(photoUrl), new ResultCallback() {
            @Override
            public void onSuccess(String error_code, String error_msg, JSONObject data) {
                loadingDialog.dismiss();
                if ("00".equals(error_code))
                    ToastUtils.show(activity, "头像修改成功");
                else
                    ToastUtils.show(activity, error_msg);
            }

            @Override
            public void onError(VolleyError volleyError, String local_msg) {
                ToastUtils.show(activity, local_msg);
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
        VolleyHelper.addRequest(apiRequest);
    }

    /**
     * 退出登录
     */
    public void showLogoutDialog() {
        // Builds a confirm dialog; only the positive button changes state.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("是否退出");
        builder.setTitle(null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the remember flag and the stored password before AppManager exits the
                // app, then starts LoginActivity.
                PreferenceUtils.putBoolean(activity, "remember", false);
                PreferenceUtils.putString(activity, "onePassWord", "");
                AppManager.getInstance().exitApp(activity);
                startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 自定义电话Dialog
     */
    public void showServiceDialog() {
        // Both items take their numbers from AppInformation; tapping one dismisses the sheet and
        // opens the dialer with a tel: URI. ACTION_DIAL only fills in the number and does not
        // place the call.
        selectedPhone = "";
        phoneDialog = new ActionSheetDialog.ActionSheetBuilder(activity)
                .setTitle("请电话号码")
                .addItem(AppInformation.getInstance().getCompanyPhoneNumberOne(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                        selectedPhone = AppInformation.getInstance().getCompanyPhoneNumberOne();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedPhone));
                        activity.startActivity(intent);
                    }
                }).addItem(AppInformation.getInstance().getCompanyPhoneNumberTwo(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                        selectedPhone = AppInformation.getInstance().getCompanyPhoneNumberTwo();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedPhone));
                        activity.startActivity(intent);
                    }
                }).build();
        phoneDialog.show();
    }

    public void loadShareInfo() {
        progressDialog = new LoadingDialog(activity);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Uses the account base parameters and fills shareModel from the four msg_ keys of the
        // response data.
        VolleyHelper.addRequest(new ApiRequest(activity, ApiUrls.shareLinkUrl(), RequestParams.buildAccountBaseParams(), new ResultCallback() {
            @Override
            public void onSuccess(String error_code, String error_msg, JSONObject data) {
                Log.e("分享推荐", data.toString());
                if ("00".equals(error_code)) {
                    shareModel = new ShareModel();
                    try {
                        shareLoaded = true;
                        shareModel.setMsg_description(data.getString("msg_description"));
                        shareModel.setMsg_page(data.getString("msg_page"));
                        shareModel.setMsg_page_qr(data.getString("msg_page_qr"));
                        shareModel.setMsg_title(data.getString("msg_title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shareModel = null;
                    }
                } else {
                    // A code other than "00" is routed to this callback's own onError with a fixed
                    // message, which shows an error toast and dismisses the dialog; the dismiss
                    // below then runs a second time.
                    onError(null, "网络异常");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(VolleyError volleyError, String local_msg) {
                ToastUtils.showError(activity, local_msg);
                progressDialog.dismiss();
            }
        }));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs both status icons each time the fragment resumes, so changes made on other
        // screens show on return.
        if (User.getInstance().getValid_card().equals("7002")) {
            idCardImage.setImageResource(R.mipmap.icon_04_shenfenzheng_02);
        } else {
            idCardImage.setImageResource(R.mipmap.icon_04_shenfenzheng_01);
        }
        if (User.getInstance().isBinding()) {
            bankCardStatusImage.setImageResource(R.mipmap.icon_04_yinhangka_02);
        } else {
            bankCardStatusImage.setImageResource(R.mipmap.icon_04_yinhangka_01);
        }
    }

    private void startMaskCheck() {
        // Kept as a separate entry point that only delegates to computeMaskPosition.
        computeMaskPosition();
    }

    /**
     * 计算蒙版的位置
     */
    private void computeMaskPosition() {

        // Reads view positions on a new thread after a fixed one-second sleep. The measurement
        // relies on layout having finished within that delay; before layout, the positions read as
        // zero.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 休息一秒钟
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 获取点击项于屏幕的位置
                bankCardLayout.getLocationOnScreen(locationOnScreen);
                // 记录银行卡图标的边框坐标
                bankCardRect.left = bankCardImage.getLeft();
                bankCardRect.top = bankCardImage.getTop();
                bankCardRect.right = bankCardImage.getRight();
                bankCardRect.bottom = bankCardImage.getBottom();
                screenX = locationOnScreen[0];
                screenY = locationOnScreen[1];
                Log.e("xLocation:+yLocation:", "" + screenY + screenX);
                Log.e("hxy:", "rect.left" + bankCardRect.left + "rect.top" + bankCardRect.top + "right" + bankCardRect.right + "bottom" + bankCardRect.bottom);
                // 定位蒙版的位置
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionMask();
                    }
                });
            }
        }).start();

    }


    /**
     * 定位引导蒙版
     */
    private void positionMask() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bankCardMaskLayout.getLayoutParams();
        // Top margin equals screenY minus the status bar height. For example, a row at 600 px with
        // a 72 px status bar gives a 528 px margin.
        params.setMargins(0, (int) screenY - statusBarHeight,0, 0);//this sets the margin
        bankCardMaskLayout.setLayoutParams(params);
        // Making the overlay clickable here routes its taps to the mine_bandcard_mengban case in
        // onClick.
        bankCardMaskLayout.setOnClickListener(this);
        bankCardMaskLayout.setVisibility(View.VISIBLE);
        maskImage.setVisibility(View.VISIBLE);
    }
    public void readStatusBarHeight() {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.e("hxy:", "statusBarHeight" + statusBarHeight);
        }
    }
    /**
     *
     * 进入沉浸式
     */
    public void applyTranslucentStatusBar(){
        // Build.VERSION.SDK is the string form of the API level; it is parsed and compared with
        // KITKAT before the translucent status flag is set.
        if ( Integer.parseInt(Build.VERSION.SDK)>= Build.VERSION_CODES.KITKAT ) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The tint manager draws a coloured view behind the now-translucent status bar using
            // the appBG colour.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.appBG);
        }
    }
}
