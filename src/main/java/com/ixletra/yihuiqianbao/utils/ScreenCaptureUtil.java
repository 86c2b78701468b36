/*
 * Draws a view onto a white bitmap and writes it out as a PNG file. saveViewToFile checks its
 * inputs, captures the view, creates the parent folder, then compresses. A view that has no size
 * yet is first laid out at screen width.
 */
package com.ixletra.yihuiqianbao.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取控件（或整个界面的根控件）保存为 PNG 图片
 */
public class ScreenCaptureUtil {

	/**
	 * 把 view 画到位图上并写入 file，父目录不存在时先创建。成功返回 true。
	 */
	public static boolean saveViewToFile(View view, File file) {
		if (view == null || file == null) {
			return false;
		}
		Bitmap bitmap = captureView(view);
		if (bitmap == null) {
			return false;
		}
		File dir = file.getParentFile();
		// The result of mkdirs is not checked; if the folder is missing, opening the stream fails
		// and the method returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 同 saveViewToFile
	 */
	public static boolean saveView(View view, File file) {
		return saveViewToFile(view, file);
	}

	/**
	 * 控件尚未布局（宽高为 0）时按屏幕宽度测量一次再画
	 */
	private static Bitmap captureView(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			// Width is fixed to the screen width and height is left free, so a tall view is
			// measured at its full content height.
			view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
		}
		// A view that still measures zero in either direction gives null, which saveViewToFile
		// reports as false.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Filling with white first makes transparent parts of the view come out white in the PNG.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}
}
