/*
 * Lists payment channels for one fixed amount and starts a payment when a row is tapped, choosing
 * the path by the channel's port type. QRCODE opens the checkout screen. H5 asks the server for a
 * page URL and opens it in a web view. NATIVE asks the server for order data, posts it to an order
 * service on an AsyncTask and launches the payment plugin with the reply. The constructor
 * registers a broadcast receiver for the plugin's result. That receiver opens the result screen
 * with the order id kept in merchOrderId and stays registered on the given context until
 * unregisterPayReceiver is called.
 */
package com.ixletra.yihuiqianbao.adapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.features.ActCheckoutCounter;
import com.ixletra.yihuiqianbao.activity.features.PayQDWebView;
import com.ixletra.yihuiqianbao.activity.features.ResultActivity;
import com.ixletra.yihuiqianbao.models.T0_ZhiFuTongDao;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.Md5Utils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelAdapter extends BaseAdapter
{

    /**
     * Held raw from the constructor; getView and the click handlers read each channel by position.
     */
    private List<T0_ZhiFuTongDao> channels;
    private Context context;
    /**
     * Amount shared by every channel. It is turned into text by string concatenation, so a Double
     * of 100 is sent as "100.0".
     */
    private Double money;
    /**
     * Order id from the NATIVE flow's server reply. startNativePay's success callback sets it, and
     * both the second form post and the result broadcast read it, so a result that arrives before
     * any NATIVE order carries null.
     */
    String merchOrderId;


    public PayChannelAdapter(Context context, List channels, Double money)
    {
        this.context = context;
        this.channels = channels;
        this.money = money;
        // The receiver has to exist before registration, because registerPayReceiver passes the
        // payReceiver field; in the other order it would hand registerReceiver a null receiver.
        createPayReceiver();
        registerPayReceiver();
    }

    @Override
    public int getCount()
    {
        return channels.size();
    }

    @Override
    public Object getItem(int position)
    {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A row is inflated only when no recycled view is offered, but its views are looked up
        // again on every call.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_act_yhk_t0pop, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
        RelativeLayout bg = (RelativeLayout) convertView.findViewById(R.id.ll_t0poplv);

        T0_ZhiFuTongDao channel = channels.get(position);

        title.setText(channel.getTitle());
        subTitle.setText(channel.getSub_title());

        // A new listener is set on each bind and replaces the one left from the row's previous
        // position. The final position lets the callback read the channel from the list when the
        // tap happens.
        bg.setOnClickListener(new View.OnClickListener()
        {
            // Port types are compared exactly. A type other than QRCODE, H5 or NATIVE does
            // nothing, and a null type makes equals throw.
            @Override
            public void onClick(View v)
            {
                //二维码
                if (channels.get(position).getPort_type().equals("QRCODE")){
                    // Passes the amount as text, the fixed settlement type 133 and trade type
                    // 1000, and the channel code to the checkout screen.
                    context.startActivity(new Intent(context,
                            ActCheckoutCounter.class).putExtra("money",
                            money + "").putExtra("settlementtype","133").putExtra("tradetype","1000")

                            .putExtra("pay_type",channels.get(position).getCode())
                            ) ;
                }
                //H5
                else if (channels.get(position).getPort_type().equals("H5")){
                    // H5 needs a server round trip to get the page URL before anything opens.
                    startH5Pay(channels.get(position).getCode(),money,position);
                }
                //快捷多渠道
                else if (channels.get(position).getPort_type().equals("NATIVE")){
                    // NATIVE does not pass the channel code; this branch always requests
                    // settlement type 133.
                    startNativePay(money + "","133");
                }
            }
        });
        return convertView;
    }


    /**
     * 渠道H5地址
     */
    public void startH5Pay(String code,Double money,final int position)
    {
        // Shown after the request is built and before it is queued; both callbacks dismiss it.
        final Dialog dialog = new LoadingDialog(context);

        // Parameters are the account, the channel code, the amount as text and settlement type
        // 133.
        ApiRequest request = new ApiRequest(context, ApiUrls.quickPaymentViewUrl(),
                RequestParams.buildChannelSettleParams(User.getInstance()
                        .getAccount() ,code, "" + money,"133"), new ResultCallback()
        {
            @Override
            public void onSuccess(String status, String info, JSONObject data)
            {
                dialog.dismiss();
                // Only status "000" opens the web view. Any other status just closes the dialog,
                // and a reply without url ends in the empty catch with nothing shown.
                if ("000".equals(status)){
                    try
                    {
                        String url = data.getString("url");
                        // The title is read from channels when the callback runs, using the
                        // position captured at the tap.
                        context.startActivity(new Intent(context,
                                PayQDWebView.class).putExtra("url", url).putExtra("title",channels.get(position).getTitle()));
                    }
                    catch (JSONException e)
                    {
                    }

                }
            }

            @Override

            public void onError(VolleyError error, String info)
            {
                ToastUtils.showToast(context, info);
                dialog.dismiss();
            }
        });
        dialog.show();
        VolleyHelper.addRequest(request);
    }



    /**
     * 快捷多渠道
     */
    private void startNativePay(String money,final String code)
    {
        // Unlike startH5Pay, this dialog shows a connecting message, and the request is queued
        // before the dialog is shown.
        final Dialog dialog = new LoadingDialog(context).setLoadingMessage("正在连接...");

        // Sends the user name, not the account used by startH5Pay, along with the amount text and
        // the code argument.
        VolleyHelper.addRequest(new ApiRequest(context, ApiUrls.quickPaymentAddUrl(),
                RequestParams.buildSettleParams(User.getInstance().getUserName(),
                        money, code), new ResultCallback()
        {
            @Override
            public void onSuccess(String status, String info, JSONObject data)
            {
                // With null data only a failure toast is shown.
                if (data!=null&&!data.equals("")){
                // A response_code of "666" shows the reply's message and stops before any order is
                // posted.
                if (JsonUtils.getString(data, "response_code").equals("666"))
                {
                    Toast.makeText(context, JsonUtils.getString(data, "message"),
                            Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    return;
                }
                ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // Saved on the adapter so the second post in submitPayment and the result
                // broadcast can attach it later.
                merchOrderId = JsonUtils.getString(data, "MerchOrderId");
                nvps.add(new BasicNameValuePair("orderDesc", JsonUtils.getString(data,
                        "orderDesc")));
                // Names are changed where the order service expects it, for example the reply's
                // amount goes out as Amount.
                nvps.add(new BasicNameValuePair("Amount", JsonUtils.getString(data,
                        "amount")));
                nvps.add(new BasicNameValuePair("merchantId1", JsonUtils.getString(
                        data, "merchantId1")));
                nvps.add(new BasicNameValuePair("extData", JsonUtils.getString(data,
                        "extData")));
                nvps.add(new BasicNameValuePair("miscData", JsonUtils
                        .getString(data, "miscData")));
                nvps.add(new BasicNameValuePair("MerchOrderId", JsonUtils.getString(
                        data, "MerchOrderId")));

                // 启动支付插件
                submitPayment(nvps);

                Log.e("快捷支付数据", data.toString());
                // submitPayment returns at once and does its posts on an AsyncTask, so the dialog
                // closes before the order-service round trip.
                dialog.dismiss();
            }
                else
                {
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
                }}

            @Override
            public void onError(VolleyError error, String info)
            {
                ToastUtils.showToast(context, info);
                dialog.dismiss();
            }
        }));
        dialog.show();
    }



    /**
     * 易联接口调用
     */
    public void submitPayment(final ArrayList<NameValuePair> params)
    {
        // Two form posts run one after the other in the background. First the order fields go to
        // the order service. Then its JSON reply is repacked with merchOrderId and a sign and
        // posted to the pre-payment URL. Only the first reply is returned, and onPostExecute
        // passes it to handleResult on the main thread.
        new AsyncTask<Void, Void, String>()
        {
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                handleResult(result);
            }

            @Override
            protected String doInBackground(Void... voids)
            {
                return runInBackground(voids);
            }

            protected String runInBackground(Void... voids)
            {
                String ret = null;
                ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // A copy, so the caller's list is not touched from the background thread.
                nvps.addAll(params);
                // Reads the value of the last pair, which is only logged. This read sits outside
                // the try, so an empty params list throws out of doInBackground.
                String miscData = nvps.get(nvps.size() - 1).getValue();
                Log.e("789", "miscData=======" + miscData);
                Log.e("789", nvps.toString());
                try
                {
                    // 订单服务端地址
                    String url = ApiUrls.testOrderUrl();
                    Log.i("test", "正在请求：" + ApiUrls.quickPaymentAddUrl());
                    // 通过表单方式向订单服务提交数据
                    ret = postForm(url, nvps);
                    // If the first post got a non-200 status, ret is null and the JSONObject
                    // constructor throws. The catch then leaves ret null, so the second post is
                    // skipped and handleResult reports failure.
                    ArrayList<NameValuePair> payParam = new ArrayList<NameValuePair>();
                    JSONObject retParam = new JSONObject(ret);
                    payParam.add(new BasicNameValuePair("RetCode", JsonUtils.getString(retParam, "RetCode")));
                    payParam.add(new BasicNameValuePair("RetMsg", JsonUtils.getString(retParam, "RetMsg")));
                    payParam.add(new BasicNameValuePair("Version", JsonUtils.getString(retParam, "Version")));
                    payParam.add(new BasicNameValuePair("MerchOrderId",merchOrderId));
                    payParam.add(new BasicNameValuePair("MerchantId", JsonUtils.getString(retParam, "MerchantId")));
                    payParam.add(new BasicNameValuePair("Amount", JsonUtils.getString(retParam, "Amount")));
                    payParam.add(new BasicNameValuePair("TradeTime", JsonUtils.getString(retParam, "TradeTime")));
                    payParam.add(new BasicNameValuePair("OrderId", JsonUtils.getString(retParam, "OrderId")));
                    payParam.add(new BasicNameValuePair("Sign", JsonUtils.getString(retParam, "Sign")));
                    // The lowercase sign is an MD5 of the user name joined with a fixed suffix. It
                    // is separate from the service's Sign copied above.
                    String sign= Md5Utils.md5(User.getInstance().getUserName()+"handbrush");
                    payParam.add(new BasicNameValuePair("sign",sign));
                    // 通过表单方式提交下单结果，其响应不作为返回值
                    url = ApiUrls.quickPaymentPreUrl();

                    // The reply to this post is discarded. If this post fails, the catch only
                    // logs, and the first post's ret is still returned.
                    postForm(url, payParam);
                    Log.e("测试",ret);
                }
                catch (Exception e)
                {
                    Log.e("test", "下单失败，通讯发生异常", e);
                    e.printStackTrace();

                }
                return ret;
            }

            protected void handleResult(String result)
            {
                // Runs on the main thread. A null result means the order post failed and is only
                // logged, so the user sees no message.
                if (result == null)
                {
                    Log.e("test", "下单失败！");
                }
                else
                {
                    Log.i("test", "响应数据：" + result);
                    try
                    {
                        // 调起渠道插件支付
                        JSONObject retParam = new JSONObject(result);
                        // Only RetCode "0000" launches the plugin. RetCode and RetMsg are removed
                        // first, and the remaining fields go as one JSON string in the upPay.Req
                        // extra.
                        if (retParam.has("RetCode")
                                && "0000".equals(retParam.getString("RetCode")))
                        {
                            retParam.remove("RetCode");
                            retParam.remove("RetMsg");
                            String postData = retParam.toString();
                            Log.i("test", "请求易联支付插件，参数：" + postData);
                            Intent intent = new Intent(context,
                                    BrinetecPluginLoadingActivity.class);
                            intent.putExtra("upPay.Req", postData);
                            // Has to match the action in registerPayReceiver and
                            // createPayReceiver, or the plugin's result broadcast will not reach
                            // this adapter.
                            intent.putExtra("Broadcast", "com.merchant.demo.broadcast");
                            intent.putExtra("Environment", "01");
                            context.startActivity(intent);
                        }
                        else
                        {
                            // Other codes show RetMsg when the reply has it, and otherwise the
                            // whole raw reply.
                            if (retParam.has("RetMsg"))
                            {
                                Toast.makeText(context,
                                        retParam.getString("RetMsg"), Toast.LENGTH_LONG)
                                        .show();
                                Log.e("test", retParam.getString("RetMsg"));
                            }
                            else
                            {
                                Toast.makeText(context, "返回数据有误:" + result,
                                        Toast.LENGTH_LONG).show();
                                Log.e("test", "返回数据有误:" + result);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.e("test", "解析处理失败！", e);
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }


    /**
     * Registered with a broadcast permission, so only senders holding that permission reach the
     * receiver.
     */
    private void registerPayReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.merchant.demo.broadcast");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(payReceiver, filter, "com.ixletra.yihuiqianbao.permission.PAY_RESULT", null);
    }

    /**
     * Clears the field after unregistering, so a second call does nothing. Registration happens
     * only in the constructor, so the adapter cannot listen again after this.
     */
    public void unregisterPayReceiver()
    {
        if (payReceiver != null)
        {
            context.unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    /**
     * 下单结果通知
     */
    private BroadcastReceiver payReceiver;

    /**
     * The receiver checks the action again, reads the plugin's JSON string from upPay.Rsp, and
     * opens ResultActivity with it and merchOrderId. That screen opens right away and does not
     * wait for the AsyncTask started here.
     */
    private void createPayReceiver()
    {
        payReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (!"com.merchant.demo.broadcast".equals(action))
                {
                    Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
                    return;
                }

                // An intent with no extras makes getExtras return null, so getString then throws.
                Bundle b = intent.getExtras();
                final String payResult = b.getString("upPay.Rsp");
                Log.i("test", "接收到广播内容：" + payResult);

                new AsyncTask<Void, Void, String>()
                {
                    protected void onPostExecute(String result)
                    {
                        super.onPostExecute(result);
                        handleResult(result);
                    }

                    @Override
                    protected String doInBackground(Void... params)
                    {
                        return runInBackground(params);
                    }

                    // Turns each key of the result into a name-value pair but posts nothing, and
                    // every path returns null, so handleResult below takes its null branch and
                    // only logs.
                    protected String runInBackground(Void... params)
                    {
                        try
                        {
                            JSONObject retParam = new JSONObject(payResult);
                            ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
                            Iterator it = retParam.keys();
                            while (it.hasNext())
                            {
                                String key = (String) it.next();
                                String value = retParam.getString(key);
                                nvps.add(new BasicNameValuePair(key, value));
                            }
                            Log.i("test", "正在请求：" + ApiUrls.quickPaymentAddUrl());
                        }
                        catch (JSONException e)
                        {
                            Log.e("test", "解析处理失败！", e);
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            Log.e("test", "通知失败，通讯发生异常", e);
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void handleResult(String result)
                    {
                        if (result == null)
                        {
                            Log.e("test", "通知失败！");
                        }
                        else
                        {
                            Log.i("test", "响应数据：" + result);
                            try
                            {
                                JSONObject jsonObj = new JSONObject(result);
                                if (jsonObj.has("RetMsg"))
                                {
                                    Toast.makeText(PayChannelAdapter.this.context,
                                            jsonObj.getString("RetMsg"), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(PayChannelAdapter.this.context, "返回数据有误:" + result,
                                            Toast.LENGTH_LONG).show();
                                    Log.e("test", "返回数据有误:" + result);
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.e("test", "解析处理失败！", e);
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
                // Uses the adapter's context, because onReceive's own context parameter hides the
                // field inside this method.
                Intent intent1 = new Intent(PayChannelAdapter.this.context, ResultActivity.class);
                intent1.putExtra("result", payResult);
                intent1.putExtra("MerchOrderId",merchOrderId);
                PayChannelAdapter.this.context.startActivity(intent1);
            }
        };
    }

    /**
     * Posts the pairs as a UTF-8 form with a new DefaultHttpClient on each call. It returns the
     * body only for status 200; any other status is logged and gives null. Network errors
     * propagate to the caller, and the method has to run off the main thread.
     */
    private String postForm(String url, ArrayList<NameValuePair> nvps)
            throws UnsupportedEncodingException, IOException, ClientProtocolException
    {
        UrlEncodedFormEntity uefEntity;
        String ret = null;
        HttpPost httppost = new HttpPost(url);
        uefEntity = new UrlEncodedFormEntity(nvps,
                "UTF-8");
        httppost.setEntity(uefEntity);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(httppost);
        int resultCode = response.getStatusLine().getStatusCode();

        if (resultCode == HttpStatus.SC_OK)
        {
            ret = EntityUtils.toString(response.getEntity());
        }
        else
        {
            Log.e("test", "通讯发生异常，响应码[" + resultCode + "]");
        }

        return ret;
    }

}
