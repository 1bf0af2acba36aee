/*
 * Both methods first recycle the bitmap the caller passes in, then return null for a null, empty
 * or non-file path. initImage reads only the bounds, picks a power-of-two sample size and decodes
 * again with it; initOriginalImage decodes at full size.
 */
package com.caltevik.utils;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件读取图片：initImage 缩小后的图片，initOriginalImage 原图；文件不是图片时为 null
 */
public class BitMapUtil {
	/** 缩略图最长边（像素） */
	private static final int MAX_SIZE = 400;

	public Bitmap initImage(String path, Bitmap bitmap) {
		recycle(bitmap);
		if (!isFile(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles until the longer side fits 400: for 1600x1200 the side is 1600, then 800, then
		// 400, so the sample is 4 and the result about 400x300 pixels.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap initOriginalImage(String path, Bitmap bitmap) {
		recycle(bitmap);
		if (!isFile(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	private static boolean isFile(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/** 先释放调用者原来持有的图片 */
	private static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
