/*
 * Loads a file as a subsampled Bitmap, saves a Bitmap as a JPEG file by lowering the quality until
 * the file fits a size limit in KB, and fetches a Bitmap over HTTP. The three static methods share
 * no state. Both loaders return null after a caught exception, so callers must check for null.
 */
package com.ixletra.yihuiqianbao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixletra.yihuiqianbao.utils.common.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageUtils {

    public static Bitmap loadScaledBitmap(String filename , int destHeight, int destWidth) {
        Bitmap bitmap = null;
        System.out.println("filename :" + filename);

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);

            double scale = 1;
            int photoWidth = options.outWidth;
            int photoHeight = options.outHeight;
            if (photoWidth > photoHeight) {
                // Integer division: a 4000x3000 photo with destWidth 1000 gives scale 4 and
                // destHeight 750. A zero destWidth throws ArithmeticException, which is caught
                // below, so the method returns null.
                scale = photoWidth / destWidth;
                destHeight = (int) (photoHeight / scale);
            } else {
                scale = photoHeight / destHeight;
                destWidth = (int) (photoWidth / scale);
            }

            options = new BitmapFactory.Options();
            // Adding 0.9 rounds a fractional scale up. A photo smaller than the target gives scale
            // 0, and an inSampleSize below 1 is treated as 1.
            options.inSampleSize = (int) (scale + 0.9);
            options.inJustDecodeBounds = false;
            options.outWidth = destWidth;
            options.outHeight = destHeight;

            FileInputStream fIn = new FileInputStream(filename);
            BufferedInputStream buf = new BufferedInputStream(fIn);
            bitmap = BitmapFactory.decodeStream(buf, null, options);
            buf.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String sdDir , String name) {

        // Uses a 150 KB limit.
        saveBitmap( bitmap,  sdDir ,  name ,150 ) ;

    }
    /**
     * Starts at JPEG quality 100 and lowers it by 3 on each pass while the encoded size is over
     * MaxKb. The size is counted in whole KB (bytes / 1024). Only the final encoding is written to
     * sdDir/name.jpg.
     */
    public static void saveBitmap(Bitmap bitmap, String sdDir , String name , int MaxKb) {
        FileOutputStream fos = null;
        File file = new File(sdDir, name + ".jpg");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // 把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        LogUtils.log("baos.toByteArray()" + baos.toByteArray().length / 1024);
        while (baos.toByteArray().length / 1024 > MaxKb) { // 循环判断如果压缩后图片是否大于MaxKb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options = options - 3;// 每次都减少
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }

        Log.e("savePhotoToSDCard Uri ",
                "地址:" + file.getName() + "size=  " + baos.toByteArray().length / 1024 + " kb");

        try {
            // Write failures are only printed, and the method returns normally either way.
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects with a 6-second timeout and decodes the response body straight into a Bitmap. Any
     * failure is logged with the URL and returns null.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection httpurlconnection = null;
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            httpurlconnection = (HttpURLConnection) new URL(url).openConnection();
            httpurlconnection.setConnectTimeout(6000);
            httpurlconnection.setDoInput(true);
            httpurlconnection.setUseCaches(true);
            httpurlconnection.connect(); // 连接
                in = httpurlconnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close(); // 关闭输入流

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("链接失败", url);
        } finally {
            // Disconnecting also closes the input stream left open by a failed read.
            if (httpurlconnection != null) {
                httpurlconnection.disconnect();
            }
        }

        return bitmap;
    }

}
