/*
 * Shows the signed-in user's bound bank card (holder name, masked ID number, masked card number
 * and bank artwork) above a list of pay cards, and lets the user change the bound card or add a
 * card. loadUserInfo and loadBankCards each show the shared progressDialog, queue a Volley
 * request, and dismiss the dialog in their callbacks. The card callback refills payCards in place,
 * and cardAdapter was built on that same list, so cardAdapter must already exist when a reply
 * arrives. onResume reloads the cards each time the screen comes back, for example after the
 * add-card screen.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.adapter.BankCardAdapter;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.activity.features.changebankcard.ActAuthenticateChange;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.PayCardInfo;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActMyBankcard extends BaseTopActivity {
	private RelativeLayout rl_title, rl_root;
	private TextView tv_title;
	/**
	 * Shared by loadUserInfo and loadBankCards: each shows it before queuing its request, and each
	 * callback, on success or error, dismisses it.
	 */
	Dialog progressDialog = null;

	private ImageView img_back;
	private TextView tv_xinyongka, tv_idcard, tv_name;
	private ListView lv_xinyongka;
	private LinearLayout ll_bank_bg, ll_addxinyongcards;
	private TextView tv_bankname;
	private ImageView im_tubiao;

	Gson gson ;
	/**
	 * This is the list object handed to cardAdapter. loadBankCards clears and refills it in place,
	 * so assigning a new list here would leave the adapter showing the old one.
	 */
	List<PayCardInfo> payCards = new ArrayList<PayCardInfo>();
	private BankCardAdapter cardAdapter;

	@Override
	public String getTitleText() {
		return "我的银行卡";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_bankcard_info;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Built first because loadBankCards, called at the end of this method, shows it straight
		// away.
		progressDialog = new LoadingDialog(context);
		rl_title = (RelativeLayout) findViewById(R.id.rl_top_biaotilan);
		rl_root = (RelativeLayout) findViewById(R.id.rl_top_root);
		tv_title = (TextView) findViewById(R.id.text_top);
		lv_xinyongka = (ListView) findViewById(R.id.lv_xinyongka);

		gson = new Gson();
		tv_xinyongka =  (TextView)findViewById(R.id.tv_bankcard);
		tv_idcard = 	(TextView)findViewById(R.id.tv_idcard);
		tv_name =	(TextView)findViewById(R.id.tv_name);
		img_back	=	(ImageView)findViewById(R.id.img_top_left);
		tv_bankname	=	(TextView)findViewById(R.id.tv_bank_name);
		ll_bank_bg  =  	(LinearLayout)findViewById(R.id.ll_bank_bg) ;
		im_tubiao  = 	(ImageView) findViewById(R.id.im_tubiao_big);
		ll_addxinyongcards = (LinearLayout)findViewById(R.id.ll_addxinyongcards);
		loadBankCards();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		rl_root.setBackgroundColor(Color.parseColor("#18181b"));
		rl_title.setBackgroundColor(Color.parseColor("#18181b"));
		tv_title.setTextColor(Color.WHITE);
		img_back.setImageResource(R.mipmap.back_return_white);
		// The bank name comes from the cached User, not from a request. updateBankBackground picks
		// the card artwork by substring match on that name, so the name must not be null.
		tv_bankname.setText(User.getInstance().getBank_name());
		updateBankBackground(User.getInstance().getBank_name());
		loadUserInfo();

		findViewById(R.id.tv_changebank).setOnClickListener(this);
		ll_addxinyongcards.setOnClickListener(this);
		
		

		// Build.VERSION.SDK is a string, so it is parsed first. Only API levels above KITKAT, that
		// is 20 and up, get a translucent status bar tinted with the my_bank_card color.
		if (Integer.parseInt(Build.VERSION.SDK)>Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.my_bank_card);
		}

		// payCards is created as an ArrayList, so the raw cast holds, and the adapter and
		// loadBankCards share that one instance.
		cardAdapter = new BankCardAdapter((ArrayList) payCards, context, R.layout.adapterlayout_xinyongka);
		lv_xinyongka.setAdapter(cardAdapter);
		lv_xinyongka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The adapter records the tapped row. notifyDataSetInvalidated then makes the list
				// rebuild every row against the new selected position.
				cardAdapter.setSelectedPosition(position);
				cardAdapter.notifyDataSetInvalidated();
			}
		});
		lv_xinyongka.setFocusable(false);
		
		
		}
	
	
	
	   //点击事件接口
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.tv_changebank:
				//更换银行卡
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		        builder.setMessage("是否修改绑定银行卡");
		        builder.setTitle(null);
		        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		            public void onClick(final DialogInterface dialog, int which) {
		                //更换银行卡
						startActivity(new Intent(context, ActAuthenticateChange.class));
			            finish();
		            }
		        });
		        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		               dialog.dismiss();
		            }
		        });
		        builder.create().show();
			
				break;
			case R.id.ll_addxinyongcards:
				//添加新的信用卡
				Intent intent = new Intent(context, Act_AddCards.class);
	            startActivity(intent);
	            break;
				
			}
			
		}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo() {
		// Fetches holder details for the cached user name. Only result "00" counts as success
		// here, unlike the "000" that loadBankCards expects.
		ApiRequest request = new ApiRequest(
				context,
				ApiUrls.wechatUserInfoUrl(),
				RequestParams.buildAccountParams(User.getInstance().getUserName()), new ResultCallback() {
			@Override
			public void onSuccess(String result, String msg,
								  JSONObject jsonObject) {
				progressDialog.dismiss();
				// Any other code shows the server message and leaves the user fields and text
				// views as they were.
				if (!"00".equals(result)) {
					ToastUtils.show(context, msg);
					return;
				}
				// The three values are stored on getLoggedInUser() and then read back through
				// User.getInstance() for display, so the new values appear only when both return
				// the same object.
				getLoggedInUser().setMan_name(
						JsonUtils.getString(jsonObject, "man_name"));
				getLoggedInUser().setId_card(
						JsonUtils.getString(jsonObject, "id_card"));
				getLoggedInUser().setCard_no(
						JsonUtils.getString(jsonObject, "card_no"));

				tv_name.setText(User.getInstance().getMan_name());
				// maskCardNumber returns a missing or shorter-than-4 value as it is.
				tv_idcard.setText(maskCardNumber(User.getInstance().getId_card()));
				tv_xinyongka.setText(maskCardNumber(User.getInstance().getCard_no()));
			}

			@Override
			public void onError(VolleyError volleyError,
								String errMsg) {
				progressDialog.dismiss();
				// A network error sends the user back to login and closes this screen, rather than
				// leaving the card page without holder details.
				startActivity(new Intent(context, LoginActivity.class));
				finish();
				ToastUtils.showError(context, "获取用户信息失败，请重新登录   ");
			}

		});
		progressDialog.show();
		VolleyHelper.addRequest(request);
	}
	/**
	 * 加载支付卡信息
	 */
	public void loadBankCards() {
		// Requests the pay cards for the cached account. The reply's "cards" field is parsed with
		// Gson into PayCardInfo objects.
		ApiRequest request = new ApiRequest(
				context,
				ApiUrls.payCardsUrl(),
				RequestParams.buildAccountInfoParams(User.getInstance()
						.getAccount()), new ResultCallback() {
			@Override
			public void onSuccess(String result, String msg,
					JSONObject jsonObject) {
				Log.e("getCards", jsonObject.toString());
				progressDialog.dismiss();
				// Only "000" counts as success. Any other result code leaves the list untouched and
				// shows the server's message.
				if ("000".equals(result)) {
					try {
						// A missing "cards" key throws JSONException, which shows a toast and
						// leaves payCards as it was. An array value comes back as its JSON text
						// for Gson.
						String cards = jsonObject.getString("cards");

						ArrayList<PayCardInfo> payCardsArray = gson.fromJson(
								cards, new TypeToken<List<PayCardInfo>>() {
								}.getType());
						// Cleared and refilled in place so the adapter, which holds this same
						// list, sees the new cards.
						payCards.clear();
						payCards.addAll(payCardsArray);
						cardAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showError(context, "支付卡信息获取失败！");
					}
					// Runs whether or not parsing failed, so the list is redrawn in both cases.
					cardAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showError(context, msg);
				}
			}

			@Override
			public void onError(VolleyError volleyError, String errMsg) {
				progressDialog.dismiss();
				// Both branches refresh the list the same way. Only the toast differs: it falls
				// back to a fixed message when the failure carries no error text.
				if (errMsg != null) {
					cardAdapter.notifyDataSetChanged();
					ToastUtils.showError(context, errMsg);
				}else{
					cardAdapter.notifyDataSetChanged();
					ToastUtils.showError(context, "支付卡信息获取失败！");
				}
			}
		});
		progressDialog.show();
		VolleyHelper.addRequest(request);
	}
	
	
	/**
	 * Replaces all but the last four characters with '*', adding a tab after every 4th star. For
	 * 16 digits ending 1234 this gives "****\t****\t****\t1234". For 8 characters ending 5678 it
	 * gives "****\t5678". A 4-character input comes back unchanged, and so do null and
	 * shorter inputs (a reply that lacks the number).
	 */
	public static String maskCardNumber(String cardNumber) {
		if (cardNumber == null || cardNumber.length() < 4) {
			return cardNumber;
		}

		StringBuffer stringBuffer = new StringBuffer();
		//保留后四位
		String last4 = cardNumber.substring(cardNumber.length() - 4,
				cardNumber.length());

		// Each hidden character becomes one star, and a tab follows whenever i % 4 is 3, so tabs
		// come after stars 4, 8, 12 and so on. For example, a 19-digit number gives 15 stars,
		// "****\t****\t****\t***", followed by its last four digits.
		for (int i = 0; i < cardNumber.length() - 4; i++) {
			stringBuffer.append("*");
			if (i % 4 == 3) {
				stringBuffer.append("\t");
			}
		}
		return stringBuffer.toString() + last4;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again each time the screen returns, for example from Act_AddCards, so new cards
		// appear without a restart. The list is also set unfocusable again here.
		lv_xinyongka.setFocusable(false);
		loadBankCards();
	}
	
	
	
	private void updateBankBackground(String str) {

		// The tests run in order and the first substring match wins. For example, "中国工商银行" takes
		// the first branch, and "中国农业银行" contains "农业银行" and gets the ny artwork. A name that
		// matches none gets the yl background and the small generic icon.
		if (str.indexOf("工商", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_gongshang);
			im_tubiao.setImageResource(R.drawable.image_tubiao_gs);
		
		} else if (str.indexOf("招商", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_zs);
			im_tubiao.setImageResource(R.drawable.image_tubiao_zs);
		} else if (str.indexOf("光大", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_gd);
			im_tubiao.setImageResource(R.drawable.image_tubiao_gd);
		} else if (str.indexOf("广东发展", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_gdfz);
			im_tubiao.setImageResource(R.drawable.image_tubiao_gdfz);
		} else if (str.indexOf("广发", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_gf);
			im_tubiao.setImageResource(R.drawable.image_tubiao_gf);
		} else if (str.indexOf("恒丰", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_hf);
			im_tubiao.setImageResource(R.drawable.image_tubiao_hf);
		} else if (str.indexOf("华夏", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_hx);
			im_tubiao.setImageResource(R.drawable.image_tubiao_hx);
		} else if (str.indexOf("汇丰", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_huif);
			im_tubiao.setImageResource(R.drawable.image_tubiao_huif);
		} else if (str.indexOf("建设", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_js);
			im_tubiao.setImageResource(R.drawable.image_tubiao_js);
		} else if (str.indexOf("交通", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_jt);
			im_tubiao.setImageResource(R.drawable.image_tubiao_jt);
		} else if (str.indexOf("民生", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_ms);
			im_tubiao.setImageResource(R.drawable.image_tubiao_ms);
		} else if (str.indexOf("农村信用社", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_ncxys);
			im_tubiao.setImageResource(R.drawable.image_tubiao_ncxys);
		} else if (str.indexOf("农业银行", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_ny);
			im_tubiao.setImageResource(R.drawable.image_tubiao_ny);
		} else if (str.indexOf("农业发展", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_nyfz);
			im_tubiao.setImageResource(R.drawable.image_tubiao_nyfz);
		} else if (str.indexOf("平安", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_pa);
			im_tubiao.setImageResource(R.drawable.image_tubiao_pa);
		} else if (str.indexOf("浦发", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_pf);
			im_tubiao.setImageResource(R.drawable.image_tubiao_pf);
		} else if (str.indexOf("上海", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_shsm);
			im_tubiao.setImageResource(R.drawable.image_tubiao_shsm);
		} else if (str.indexOf("兴业", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_xy);
			im_tubiao.setImageResource(R.drawable.image_tubiao_xy);
		} else if (str.indexOf("邮政", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_yz);
			im_tubiao.setImageResource(R.drawable.image_tubiao_yz);
		} else if (str.indexOf("招商", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_zs);
			im_tubiao.setImageResource(R.drawable.image_tubiao_zs);
		} else if (str.indexOf("浙商", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_zjsy);
			im_tubiao.setImageResource(R.drawable.image_tubiao_zjsy);
		} else if (str.indexOf("中国银行", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_zg);
			im_tubiao.setImageResource(R.drawable.image_tubiao_zg);
		} else if (str.indexOf("中信", 0) != -1) {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_zx);
			im_tubiao.setImageResource(R.drawable.image_tubiao_zx);
		} else {
			ll_bank_bg.setBackgroundResource(R.drawable.bg_bankcard_yl);
			im_tubiao.setImageResource(R.drawable.image_bank_small);
			
		}
	}
	
}
