/*
 * Fills each bank card row from the PayCardInfo at that position in items and lets the user unbind
 * a card. bindView shows the bank name, card type and a masked number. It picks a background and
 * icon from the first keyword found in the bank name. It shows the cover overlay only on the row
 * equal to mSelectedPosition. Tapping delete opens showDeleteDialog, whose confirm button calls
 * deleteCard to send the unbind request; only a reply code of "000" removes the card from items
 * and refreshes the list.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.models.PayCardInfo;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 银行卡适配器
 */
public class BankCardAdapter extends ListItemAdapter {

	/**
	 * -1 means no row shows its cover; it is set from outside through setSelectedPosition and
	 * reset to -1 when the selected card is unbound.
	 */
	private int mSelectedPosition = -1;

	public BankCardAdapter(ArrayList list, Context context, int layoutId) {
		super(list, context, layoutId);
	}
	
	/**
	 * 设置选中的position
	 */
	public void setSelectedPosition(int position) {
		// Only stores the position; the cover changes when rows are bound again, for example after
		// notifyDataSetChanged.
		mSelectedPosition = position;
	}

	/**
	 * Reads the card from items by position rather than from item, and registers new click
	 * listeners on every bind so they capture this row's position and cover.
	 */
	@Override
	public void bindView(final ViewHolder viewHolder, Object item,
			final int position) {

		final RelativeLayout cover = (RelativeLayout) viewHolder.findView(R.id.rl_cover);
		final TextView delete = (TextView) viewHolder.findView(R.id.tv_delete);
		LinearLayout ll_bg = (LinearLayout) viewHolder.findView(R.id.ll_bg);
		ImageView bankimage = (ImageView) viewHolder.findView(R.id.bank_image);
		TextView tv_bankName = (TextView) viewHolder.findView(R.id.lv_tv_bankname);
		TextView tv_bankType = (TextView) viewHolder.findView(R.id.tv_cardtype);
		TextView tv_bankNo = (TextView) viewHolder.findView(R.id.tv_cardno);
		// A null bank name throws at the first indexOf below.
		String bankName = ((PayCardInfo) items.get(position)).getBank_name();
		tv_bankName.setText(bankName);
		tv_bankType.setText(((PayCardInfo) items.get(position)).getCard_type());
		// A null card number throws inside maskCardNo.
		tv_bankNo.setText(maskCardNo(((PayCardInfo) items.get(position))
				.getCard_no()));
		// The chain below tests these in order and the first hit wins, so a name such as
		// "交通银行上海分行" contains both 交通 and 上海 and gets the 交通 style because 交通 is tested first.
		int codeContains = bankName.indexOf("工商", 0);
		int codeContains2 = bankName.indexOf("招商", 0);
		int codeContains3 = bankName.indexOf("光大", 0);
		int codeContains4 = bankName.indexOf("广东发展", 0);
		int codeContains5 = bankName.indexOf("广发", 0);
		int codeContains6 = bankName.indexOf("恒丰", 0);
		int codeContains7 = bankName.indexOf("华夏", 0);
		int codeContains8 = bankName.indexOf("汇丰", 0);
		int codeContains9 = bankName.indexOf("建设", 0);
		int codeContains10 = bankName.indexOf("交通", 0);
		int codeContains11 = bankName.indexOf("民生", 0);
		int codeContains12 = bankName.indexOf("农村信用社", 0);
		int codeContains13 = bankName.indexOf("农业银行", 0);
		int codeContains14 = bankName.indexOf("农业发展", 0);
		int codeContains15 = bankName.indexOf("平安", 0);
		int codeContains16 = bankName.indexOf("浦发", 0);
		int codeContains17 = bankName.indexOf("上海", 0);
		int codeContains18 = bankName.indexOf("兴业", 0);
		int codeContains19 = bankName.indexOf("邮政", 0);
		int codeContains20 = bankName.indexOf("招商", 0);
		int codeContains21 = bankName.indexOf("浙商", 0);
		int codeContains22 = bankName.indexOf("中国银行", 0);
		int codeContains23 = bankName.indexOf("中信", 0);
		if (codeContains != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_gongshangsm);
			bankimage.setImageResource(R.drawable.image_tubiao_gssm);
		} else if (codeContains2 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_zssm);
			bankimage.setImageResource(R.drawable.image_tubiao_zssm);
		} else if (codeContains3 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_gdsm);
			bankimage.setImageResource(R.drawable.image_tubiao_gdsm);
		} else if (codeContains4 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_gdfzsm);
			bankimage.setImageResource(R.drawable.image_tubiao_gdfzsm);
		} else if (codeContains5 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_gfsm);
			bankimage.setImageResource(R.drawable.image_tubiao_gfsm);
		} else if (codeContains6 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_hfsm);
			bankimage.setImageResource(R.drawable.image_tubiao_hfsm);
		} else if (codeContains7 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_hxsm);
			bankimage.setImageResource(R.drawable.image_tubiao_hxsm);
		} else if (codeContains8 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_huifsm);
			bankimage.setImageResource(R.drawable.image_tubiao_huifsm);
		} else if (codeContains9 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_jssm);
			bankimage.setImageResource(R.drawable.image_tubiao_jssm);
		} else if (codeContains10 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_jtsm);
			bankimage.setImageResource(R.drawable.image_tubiao_jtsm);
		} else if (codeContains11 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_mssm);
			bankimage.setImageResource(R.drawable.image_tubiao_mssm);
		} else if (codeContains12 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_ncxyssm);
			bankimage.setImageResource(R.drawable.image_tubiao_ncxyssm);
		} else if (codeContains13 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_nysm);
			bankimage.setImageResource(R.drawable.image_tubiao_nysm);
		} else if (codeContains14 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_nyfzsm);
			bankimage.setImageResource(R.drawable.image_tubiao_nyfzsm);
		} else if (codeContains15 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_pasm);
			bankimage.setImageResource(R.drawable.image_tubiao_pasm);
		} else if (codeContains16 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_pfsm);
			bankimage.setImageResource(R.drawable.image_tubiao_pfsm);
		} else if (codeContains17 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_shsm);
			bankimage.setImageResource(R.drawable.image_tubiao_shsm);
		} else if (codeContains18 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_xysm);
			bankimage.setImageResource(R.drawable.image_tubiao_xysm);
		} else if (codeContains19 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_yzsm);
			bankimage.setImageResource(R.drawable.image_tubiao_yzsm);
		} else if (codeContains20 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_zssm);
			bankimage.setImageResource(R.drawable.image_tubiao_zssm);
		} else if (codeContains21 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_zjsysm);
			bankimage.setImageResource(R.drawable.image_tubiao_zjsysm);
		} else if (codeContains22 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_zgsm);
			bankimage.setImageResource(R.drawable.image_tubiao_zgsm);
		} else if (codeContains23 != -1) {
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_zxsm);
			bankimage.setImageResource(R.drawable.image_tubiao_zxsm);
		} else {
			// Names matching no keyword get the generic background and the small bank image.
			ll_bg.setBackgroundResource(R.drawable.bg_bankcard_ylsm);
			bankimage.setImageResource(R.drawable.image_bank_small);
		}
		// Both branches are needed because list rows are reused; without the GONE branch a
		// recycled row could keep another card's cover.
		if (mSelectedPosition == position) {
			cover.setVisibility(View.VISIBLE);
		}else{
			cover.setVisibility(View.GONE);
		}
		// The dialog receives this row's cover so that confirming or cancelling can hide it.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog(position, cover);
			}
		});
		// Tapping the cover hides it for this bind only; mSelectedPosition keeps its value, so the
		// next bind of this row shows it again.
		cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cover.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Masks all but the last 4 digits, with a tab after every 4th star. For example, 16 digits
	 * ending in 1234 give "****\t****\t****\t1234". A number of 4 or fewer characters is
	 * returned unchanged, and null throws.
	 */
	public static String maskCardNo(String cardNo) {
		StringBuffer sBuffer = new StringBuffer();
		if (cardNo.length() > 4) {
			String last4 = cardNo.substring(cardNo.length() - 4,
					cardNo.length());
			// One star per hidden character, so length minus 4 stars; a 19-digit number gives 15
			// stars with tabs after the 4th, 8th and 12th, that is "****\t****\t****\t***"
			// followed by the last four.
			for (int i = 0; i < cardNo.length() - 4; i++) {
				sBuffer.append("*");
				if (i % 4 == 3) {
					sBuffer.append("\t");
				}
			}
			return sBuffer.toString() + last4;
		}
		return cardNo;
	}

	/**
	 * 解绑银行卡
	 */
	public void deleteCard(final int position) {
		final Object card = items.get(position);
		// Sends the current user's account with this card's number; nothing is removed from items
		// before the reply, and the callbacks below decide the list change.
		VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.deletePayCardUrl(), RequestParams
				.buildCardNoParams(User.getInstance().getAccount(), ((PayCardInfo) card).getCard_no()), new ResultCallback() {

			@Override
			public void onSuccess(String code, String msg, JSONObject data) {
				// Only code "000" counts as success; any other code changes nothing and shows no
				// message.
				if ("000".equals(code)) {
					// The card is found again by itself, since an earlier delete may have moved it.
					int index = items.indexOf(card);
					items.remove(card);
					// index is read before removal, so it is the card's row at that moment; if
					// that row was the selected one, the selection is cleared.
					if (index == mSelectedPosition) {
						mSelectedPosition = -1;
					}
					notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError error, String errorMsg) {
				// Either way the list is refreshed and a toast is shown: the error text when one
				// is given, otherwise a fixed retry message; the card stays in items.
				if (errorMsg != null) {
					notifyDataSetChanged();
					ToastUtils.showText(context, errorMsg);
				} else {
					notifyDataSetChanged();
					ToastUtils.showText(context, "信用卡删除失败，请稍后再试！");
				}
			}
		}));
	}

	/**
	 * 删除提示
	 *
	 * @param position
	 */
	public void showDeleteDialog(final int position,final RelativeLayout cover) {
		// The card is kept, not its row: a delete reply may move or remove it while this is open.
		final Object card = items.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		// 删除
		builder.setMessage("是否删除该信用卡？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm hides the cover first, then looks the card up again; if a delete reply
				// removed it while the dialog was open, no request is sent.
				cover.setVisibility(View.GONE);
				if (items.contains(card)) {
					deleteCard(items.indexOf(card));
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only hides the cover; the card and the selection are untouched.
				cover.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
