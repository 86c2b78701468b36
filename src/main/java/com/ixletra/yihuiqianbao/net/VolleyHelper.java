/*
 * Holds the app-wide Volley queues: one for API requests and one for images, the latter shared by
 * a lazily built ImageLoader. init must run before addRequest or getImageLoader, since both use
 * the queues it creates.
 */
package com.ixletra.yihuiqianbao.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

public class VolleyHelper {
    private static RequestQueue requestQueue;
    private static RequestQueue imageRequestQueue;
    private static ImageLoader imageLoader;

    /**
     * Each queue is created at most once; every call then starts both.
     */
    public static void init(Context context){
        if(null == requestQueue || null == imageRequestQueue){
            synchronized (VolleyHelper.class){
                if(null == requestQueue){
                    requestQueue = Volley.newRequestQueue(context);
                }
                if(null == imageRequestQueue){
                    imageRequestQueue = Volley.newRequestQueue(context);
                }
            }
        }
        requestQueue.start();
        imageRequestQueue.start();
    }

    public static ImageLoader getImageLoader(){
        if(null == imageLoader){
            imageLoader = new ImageLoader(imageRequestQueue, new BitmapLruCache());
        }
        return imageLoader;
    }

    /**
     * If building the request throws, the error is printed and nothing is queued, so the callback
     * never runs.
     */
    public static void addRequest(ApiRequest request){
        try {
            requestQueue.add(request.buildRequest());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }
}
