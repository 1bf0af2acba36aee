/*
 * Loads images off the main thread and shows them in ImageViews. DisplayImage records the URL each
 * view last asked for and serves a memory-cache hit at once. Otherwise it shows a stub and queues
 * getBitmap on a shared pool. getBitmap reads local paths directly, and for http(s) URLs uses a
 * file in the cache directory, downloading it first if needed. The scaled bitmap is soft-cached,
 * then posted to the main thread and set only if the view still wants that URL.
 */
package com.caltevik.activity.adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ixretor.xiaoercar.R;

/**
 * 异步加载图片：网络图片先下载到缓存目录，本地路径直接读取；加载完成后在主线程显示
 */
public class ImageLoader {
	/** 解码后图片的最长边（像素） */
	private static final int REQUIRED_SIZE = 480;
	/**
	 * Static, so every loader shares decoded bitmaps. Soft references let the VM reclaim them
	 * under memory pressure; get() then returns null and the image is loaded again.
	 */
	private static final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * At most three images load at once across all loaders.
	 */
	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	/**
	 * Weak keys let discarded views be collected. The value is the URL each view last requested,
	 * or "" for a null URL.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		// mkdirs does nothing if the directory already exists.
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return, so a load still running for an older URL cannot
		// overwrite this view.
		imageViews.put(imageView, url == null ? "" : url);
		SoftReference<Bitmap> cached = url == null ? null : memoryCache.get(url);
		Bitmap bitmap = cached == null ? null : cached.get();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		// A null or empty URL keeps the stub and starts no load.
		if (url == null || url.length() == 0) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, new SoftReference<Bitmap>(loaded));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表项复用时只显示该控件最后请求的图片
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return decodeFile(new File(url));
		}
		// The cache file is named by the URL's hashCode in decimal, so URLs with equal hash codes
		// map to the same file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (f.isFile()) {
			Bitmap b = decodeFile(f);
			// A cached file that fails to decode falls through to a fresh download that overwrites
			// it.
			if (b != null) {
				return b;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			conn.disconnect();
			return decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partial download so a later call does not decode a truncated file.
			f.delete();
			return null;
		}
	}

	/** 按比例缩小解码图片，文件不是图片时为 null */
	public Bitmap decodeFile(File f) {
		if (f == null || !f.isFile()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only pass reads the image size without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		// Doubles scale until the longest side divided by it is at most 480. For 2000x1500: 2000,
		// then 1000, then 500 (still above 480), then 250 at scale 8, giving about 250x187.
		while (Math.max(o.outWidth, o.outHeight) / scale > REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}
}
