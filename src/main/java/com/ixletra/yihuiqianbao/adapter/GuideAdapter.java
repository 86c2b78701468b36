/*
 * Binds each guide entry to a row. The icon is fetched by URL through the shared Volley image
 * loader, and the title is shown. Tapping the row opens PayQDWebView with the entry's title and
 * the site base URL joined to the entry's site path as extras.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.features.PayQDWebView;
import com.ixletra.yihuiqianbao.models.XinShouZhiNanGVList;
import com.ixletra.yihuiqianbao.net.VolleyHelper;

import java.util.ArrayList;

/**
 * 新手指南适配器
 */
public class GuideAdapter extends ListItemAdapter {
	com.android.volley.toolbox.ImageLoader imageLoader;

	/**
	 * Every adapter uses the app's shared image loader, so no request queue is started per screen.
	 */
	public GuideAdapter(ArrayList list, Context context, int layoutId) {
		super(list, context, layoutId);
		imageLoader = VolleyHelper.getImageLoader();
	}

	@Override
	public void bindView(ViewHolder viewHolder, Object item, final int position) {
		LinearLayout ll_xszn = (LinearLayout) viewHolder.findView(R.id.ll_xszn);
		ImageView imageView = (ImageView) viewHolder.findView(R.id.im_round_gv_xinshouzhinan);
		TextView tv_title = (TextView) viewHolder.findView(R.id.tv_title);
		String url = ((XinShouZhiNanGVList) items.get(position)).getIcon_url();
		// The loading image is shown until the bitmap arrives; an error resource of 0 means a
		// failed load sets no error image.
		imageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageView, R.drawable.image_imageloading, 0));
		// 标题
		tv_title.setText(((XinShouZhiNanGVList) items.get(position)).getTitle());

		ll_xszn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read from items when tapped, not when bound, so it is whatever sits
				// at this position at click time.
				context.startActivity(new Intent(context, PayQDWebView.class)
						.putExtra("url", ApiUrls.siteBaseUrl + ((XinShouZhiNanGVList) items.get(position)).getSite_url())
						.putExtra("title", ((XinShouZhiNanGVList) items.get(position)).getTitle()));
			}
		});
	}
}
