/*
 * Share screen that loads share text and links from the server once in initView. It then offers
 * three actions: link sharing through a bottom dialog, a QR screen, and DirectOpeningActivity.
 * Every clickable view, including those inside the dialog, uses this activity as its listener, so
 * all clicks go to onClick and are told apart by view id. The infoLoaded flag becomes true only
 * after shareModel is fully parsed, and it gates the link and QR actions. Share platform callbacks
 * are turned into messages for messageHandler, which shows the matching toast.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.activity.yikunbaomain.WechatShare;
import com.ixletra.yihuiqianbao.models.ShareModel;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseTopActivity implements
		PlatformActionListener {

	ShareModel shareModel;
	Dialog loadingDialog;
	Gson gson;

	@Override
	public String getTitleText() {

		return "分享";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		
		loadingDialog = new LoadingDialog(context);
		gson = new Gson();
		findViewById(R.id.qrshare).setOnClickListener(this);
		findViewById(R.id.linkshare).setOnClickListener(this);
		findViewById(R.id.direct).setOnClickListener(this);

		// Reset before the request so the link and QR buttons refuse to act until loadShareInfo
		// succeeds.
		infoLoaded = false;
		loadShareInfo();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.linkshare:
			// Both this case and the QR case read shareModel, so both are blocked until it has
			// been filled.
			if (!infoLoaded) {
				ToastUtils.show(context, "获取分享信息失败，请重新登录");
				break;
			}
			showShareDialog();
			break;
		case R.id.qrshare:
			if(!infoLoaded){
				ToastUtils.show(context, "获取分享信息失败，请重新登录");
				break;
			}
			Intent intent = new Intent(context, ShareQRActivity.class);
			intent.putExtra("link",shareModel.getMsg_page_qr());
			intent.putExtra("sharelink",shareModel.getMsg_page());
			this.startActivity(intent);
			break;
		case R.id.direct:
			this.startActivity(new Intent(context, DirectOpeningActivity.class));
			break;
		// These three ids belong to the dialog view inflated in showShareDialog, so shareDialog is
		// already set whenever they are clicked.
		case R.id.txt_cancel:
			shareDialog.dismiss();
			break;
		case R.id.share_wechat_layout:
			shareDialog.dismiss();
			WechatShare.shareToWechat(shareModel.getMsg_title(),shareModel.getMsg_description(),
					shareModel.getMsg_page(),BitmapFactory.decodeResource(getResources(),
							R.mipmap.appicon),context);
			break;
		case R.id.share_wxfriend_layout:
			shareDialog.dismiss();
			WechatShare.shareToWechatMoments(shareModel.getMsg_title(),shareModel.getMsg_description(),
					shareModel.getMsg_page(),BitmapFactory.decodeResource(getResources(),
							R.mipmap.appicon),context);
			break;
		}
	}

	// 加载分享信息
	private boolean infoLoaded;
	/**
	 * Shows a non-cancelable loading dialog and posts the account base parameters to the share
	 * link endpoint. Code "00" fills a new ShareModel from four result fields; if any field is
	 * missing, the JSONException clears shareModel and infoLoaded stays false. Any other code is
	 * routed through onError to show a toast. The dialog is dismissed on every path, and twice in
	 * that case.
	 */
	public void loadShareInfo() {
		loadingDialog.show();
		loadingDialog.setCancelable(false);

		VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.shareLinkUrl(),
				RequestParams.buildAccountBaseParams(), new ResultCallback() {
			@Override
			public void onSuccess(String code, String message,
					JSONObject result) {
				if ("00".equals(code)) {
					shareModel = new ShareModel();
					try {
						shareModel.setMsg_description(result.getString("msg_description"));
						shareModel.setMsg_page(result.getString("msg_page"));
						shareModel.setMsg_page_qr(result.getString("msg_page_qr"));
						shareModel.setMsg_title(result.getString("msg_title"));
						infoLoaded = true;
					} catch (JSONException e) {
						e.printStackTrace();
						shareModel = null;
					}
				} else {
					onError(null, "网络异常");
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onError(VolleyError error, String message) {
				ToastUtils.show(context, message);
				loadingDialog.dismiss();
			}
		}));
	}
	
	private View shareView;
	private View wechatLayout;
	private View wxFriendLayout;
	private TextView cancelText;
	private Dialog shareDialog;
	
	/**
	 * Inflates a fresh share layout on each call and replaces shareDialog. The window is pinned to
	 * the bottom-left at full width with zero offsets, so it sits along the bottom edge.
	 */
	private void showShareDialog() {

		shareView = LayoutInflater.from(context).inflate(
				R.layout.share, null);
		wechatLayout = (RelativeLayout) shareView.findViewById(R.id.share_wechat_layout);
		wxFriendLayout = (RelativeLayout) shareView.findViewById(R.id.share_wxfriend_layout);
		cancelText = (TextView) shareView.findViewById(R.id.txt_cancel);

		wechatLayout.setOnClickListener(this);
		wxFriendLayout.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		// 创建dialog
		shareDialog = new Dialog(context,R.style.ActionSheetDialogStyle);
		shareDialog.setContentView(shareView);

		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		shareDialog.show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		messageHandler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		messageHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		messageHandler.sendEmptyMessage(2);
	}

	/**
	 * The Handler is built while the activity is constructed, so it posts to the main looper
	 * whatever thread the platform calls back on. what 0 means cancel, 1 complete and 2 error;
	 * other values are ignored.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.show(context, "取消分享");
			} else if (msg.what == 1) {
				ToastUtils.show(context, "分享成功");
			} else if (msg.what == 2) {
				ToastUtils.show(context, "您的手机未安装微信，请安装……");
			}
		}
	};
}
