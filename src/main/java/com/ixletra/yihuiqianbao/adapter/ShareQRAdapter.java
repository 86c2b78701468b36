/*
 * Binds share templates (thumbnail and name) into item views and opens a sharing screen when one
 * is tapped. The constructor immediately requests the account's share info, behind a
 * non-cancelable loading dialog, and stores the reply in shareModel. Each tap reads shareModel: a
 * null value shows a tip, otherwise shareType picks the QR poster screen (1) or the other share
 * screen (2), filled from the tapped item and the share info.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.features.ActLocalTyrant;
import com.ixletra.yihuiqianbao.activity.features.ShareQRActivity;
import com.ixletra.yihuiqianbao.models.ShareModel;
import com.ixletra.yihuiqianbao.models.ShareQRcode;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareQRAdapter extends ListItemAdapter {

	/**
	 * Only 1 and 2 lead anywhere; any other value makes taps do nothing once shareModel is loaded.
	 */
	int shareType;
	ImageLoader imageLoader;
	private Dialog loadingDialog;
	/**
	 * Stays null until a successful reply is fully parsed, and is reset to null on a parse error.
	 */
	private ShareModel shareModel;
	public ShareQRAdapter(ArrayList items, Context context,
			int layoutResourceId,int shareType) {
		super(items, context, layoutResourceId);

		imageLoader = VolleyHelper.getImageLoader();
		this.shareType=shareType;
		
		// The request starts during construction, so the context set by the superclass must
		// already be usable here.
		loadShareInfo();
	}

	@Override
	public void bindView(ViewHolder holder, Object item, final int position) {

		RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_gv);
		ImageView imageView = (ImageView) holder.getView(R.id.im_round_gv);
		TextView textView = (TextView) holder.getView(R.id.tv_name_gv);

		String nailPicUrl = ((ShareQRcode) items.get(position)).getNailPic();
		// The loading image shows while the thumbnail downloads; 0 means no image is set on error.
		imageLoader.get(nailPicUrl, ImageLoader.getImageListener(imageView,
				R.drawable.image_imageloading, 0));
		textView.setText(((ShareQRcode) items.get(position)).getName());
		
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps made before the share request finishes, or after it fails, only show this
				// tip.
				if (shareModel == null) {
					ToastUtils.showTip(context, "获取分享信息失败，请重新登录");
				} else if (shareType==1) {
					//二维码推广
					context.startActivity(new Intent(context, ShareQRActivity.class)
							.putExtra("GridView", "GridView")
							.putExtra("width", ((ShareQRcode)items.get(position)).getAndroid_width())
							.putExtra("height", ((ShareQRcode)items.get(position)).getAndroid_height())
							.putExtra("position_x",((ShareQRcode)items.get(position)).getAndroid_position_x())
							.putExtra("position_y", ((ShareQRcode)items.get(position)).getAndroid_position_y())
							.putExtra("url", ((ShareQRcode)items.get(position)).getUrl())
							.putExtra("document", ((ShareQRcode)items.get(position)).getDocument())
							.putExtra("sharelink",shareModel.getMsg_page()));
				}else if (shareType==2) {
					// The template URL comes from the tapped item, while the title and text come
					// from the shared share info.
					context.startActivity(new Intent(context, ActLocalTyrant.class)
							.putExtra("mUrl", ((ShareQRcode)items.get(position)).getUrl())
							.putExtra("mTitle", shareModel.getMsg_title())
							.putExtra("mText", shareModel.getMsg_description()));
				}

				
			}
		});
		
		
	}

	public void loadShareInfo() {

		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		// Made non-cancelable so the user cannot close the dialog before one of the callbacks
		// dismisses it.
		loadingDialog.setCancelable(false);

		VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.shareLinkUrl(),
				RequestParams.buildAccountBaseParams(), new ResultCallback() {

					@Override
					public void onSuccess(String code, String msg,
										  JSONObject response) {
						Log.e("分享推荐", response.toString());
						// Only code "00" counts as success. Any other code goes through onError
						// with a fixed message, which shows the tip and closes the dialog.
						if ("00".equals(code)) {
							shareModel = new ShareModel();
							try {
								shareModel.setMsg_description(response.getString("msg_description"));
								shareModel.setMsg_page(response.getString("msg_page"));
								shareModel.setMsg_page_qr(response.getString("msg_page_qr"));
								shareModel.setMsg_title(response.getString("msg_title"));

							} catch (JSONException e) {
								e.printStackTrace();
								// A single missing key throws partway through, so the half-filled
								// model is dropped and taps keep showing the failure tip.
								shareModel = null;
								ToastUtils.showTip(context, "获取分享信息失败");
							}	
						} else {
							onError(null, "网络异常");
						}
						loadingDialog.dismiss();

					}

					@Override
					public void onError(VolleyError error, String msg) {
						ToastUtils.showTip(context, msg);
						loadingDialog.dismiss();
					}
				}));

	}

	
	
	
}
