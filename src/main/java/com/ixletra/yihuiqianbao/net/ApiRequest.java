/*
 * Turns one backend call into a Volley POST whose reply is parsed as JSON and handed to a
 * ResultCallback. The constructors only store the context, URL, optional tag, parameters and
 * callback; buildRequest, called later when the request is queued, builds the Volley request.
 * Parameters travel in the form body and the session id in a Cookie header. The reply is decoded
 * as UTF-8 and checked for the session-expired code before the callback runs.
 */
package com.ixletra.yihuiqianbao.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    private String url;
    private String tag;
    private Map<String ,String> params;
    private ResultCallback callback;
    private Context context;

    /**
     * Delegates with a null tag, so the request stays untagged.
     */
    public ApiRequest(Context context, String url, Map<String, String> params, ResultCallback callback) {
        this(context, url, null, params, callback);
    }

    public ApiRequest(Context context, String url, String tag, Map<String, String> params, ResultCallback callback) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Appends key=value& after "?" for each entry, in the map's iteration order and with values as
     * given. For example, url "u" with {a=1} gives "u?a=1&", and no parameters give "u?". Here it
     * only feeds a log line.
     */
    public String buildUrl(){
        StringBuilder urlStringBuilder = new StringBuilder(url +"?");
        if(null != params){
            Set<String> keys = params.keySet();
            for(String key : keys){
                urlStringBuilder.append(key).append("=").append(params.get(key)).append("&");
                LogUtils.log("key : " + key + "    value : " +  params.get(key));
            }
        }
        return urlStringBuilder.toString();
    }

    protected Request buildRequest() throws UnsupportedEncodingException, AuthFailureError {
        // This query string is only logged; the request below posts to the bare url and sends the
        // parameters through getParams.
        StringBuilder urlStringBuilder = new StringBuilder(url +"?");
        if(null != params){
            Set<String> keys = params.keySet();
            for(String key : keys){
                urlStringBuilder.append(key).append("=").append(params.get(key)).append("&");
                LogUtils.log("key : " + key + "    value : " +  params.get(key));
            }
        }

        LogUtils.log("--URL----api  " + urlStringBuilder.toString());

        Request<String> stringRequest = null;
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                        try{
                            // Reply bodies carry personal and card data: only a debuggable build logs them.
                            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                LogUtils.log(url + "    result : " + result);
                                Log.i("sDFsadfsaf",result);
                            }
                            JSONObject json = new JSONObject(result);
                            // getString yields null for a missing top-level key and "" for JSON
                            // null, so responseCode can be null while message is always normalised
                            // to a string.
                            String responseCode = JsonUtils.getString(json, "response_code");
                            String message = JsonUtils.getString(json, "message");
                            if(TextUtils.isEmpty(message)){
                                message = "";
                            }
                            // "84": session expired, send the user back to login
                            if("84".equals(responseCode)){
                                LogUtils.log("接口未登录 :" + buildUrl());
                                ToastUtils.showToast(context,"登录超时...请重新登录");
                                AppManager.getInstance().finishAllActivity();
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                            // Runs even after the login redirect above, so callers also receive
                            // code "84" with the parsed reply.
                            callback.onSuccess(responseCode, message, json);
                        } catch (JSONException e) {
                            // A body that is not JSON is an error: only onError is called.
                            e.printStackTrace();
                            callback.onError(null,"后台升级维护中，请稍后登录，谢谢配合");

                        }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts, HTTP error statuses and ParseErrors from
                    // parseNetworkResponse all arrive here with one fixed message.
                    callback.onError(error, "请求失败");
                }
            }){
                // Volley form-encodes this map as the POST body.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    Response<String> result = null;
                    try{
                        // The body is decoded as UTF-8 whatever charset the headers declare. Any
                        // failure becomes a ParseError, which reaches onErrorResponse instead of
                        // onResponse.
                        String parsed = new String(response.data, "UTF-8");

                        result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }catch(UnsupportedEncodingException e){
                        result = Response.error(new ParseError(e));
                    }catch(Exception e){
                        result = Response.error(new ParseError(e));
                    }

                    return result;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Built each time Volley asks for headers, so the session id current at send
                    // time is used.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Cookie", "JSESSIONID="+User.getInstance().getJsessionid());
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tag lets callers cancel matching requests through the queue; a null or empty tag
        // leaves the request untagged.
        if(!TextUtils.isEmpty(tag)){
            stringRequest.setTag(tag);
        }
        // A max of -1 retries fails the retry check at the first error, so each request is sent
        // once. Volley's default timeout is passed to the HTTP stack as its socket timeout, so a
        // stalled server ends in onError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, -1, 1.0f));
        return stringRequest;
    }
}
