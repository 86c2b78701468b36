/*
 * Turns text into a 500x500 QR bitmap: QrCodeEncoder encodes the text, and each set matrix cell is
 * painted black and each clear cell white.
 */
package com.ixletra.yihuiqianbao.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrBitmapUtils {
	public static Bitmap toBitmap(BitMatrix matrix) {  
		  int w = matrix.getWidth();  
		  int h = matrix.getHeight();  
		  int[] rawData = new int[w * h];  
		  for (int i = 0; i < w; i++) {  
		     for (int j = 0; j < h; j++) {  
		        int color = 0xFFFFFFFF;  
		        if (matrix.get(i, j)) {  
		           color = 0xFF000000;  
		        }  
		        // Pixels are stored row by row, so x=i, y=j lands at i + j*w, matching the stride
		        // w passed to setPixels.
		        rawData[i + (j * w)] = color;  
		     }  
		  }  
		  Bitmap bit = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);  
		  bit.setPixels(rawData, 0, w, 0, 0, w, h);  
		  return bit;  
		}  

	public static Bitmap createQrBitmap(String content) {
		Bitmap bit= null ;
		try {
			QrCodeEncoder encoder = new QrCodeEncoder() ;
			BitMatrix  matrix = encoder.encode(content, BarcodeFormat.QR_CODE, 500, 500) ;
			bit = QrBitmapUtils.toBitmap(matrix) ;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bit ;
	}

}
