/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, evicting the least recently used once
 * their total byte size passes 50 MiB.
 */
package com.ixletra.yihuiqianbao.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapLruCache implements ImageCache {

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50*1024*1024){
        @Override
        protected int sizeOf(String key, Bitmap value) {

            return sizeOfBitmap(key, value);
        }

        protected int sizeOfBitmap(String url,Bitmap value) {
            // Size is counted in bytes: a 1080×1920 ARGB_8888 bitmap has 4320 row bytes × 1920
            // rows = 8,294,400, so about six fit.
            return value.getRowBytes() * value.getHeight();
        };
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

}
