/*
 * Receives an ApiRequest's outcome: the parsed reply with its code and message, or a failure.
 */
package com.ixletra.yihuiqianbao.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ResultCallback {
    void onSuccess(String responseCode, String message, JSONObject response);
    /**
     * error is null when a reply arrived but was not JSON.
     */
    void onError(VolleyError error, String message);
}
