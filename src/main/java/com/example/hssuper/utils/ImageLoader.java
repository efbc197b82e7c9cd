/*
 * Loads images from addresses into ImageViews on a pool of three daemon threads and keeps decoded
 * bitmaps in a static in-memory cache shared by all instances. Each instance fixes a shape, and
 * the cache key joins shape and address, so one picture can be cached once per shape. DisplayImage
 * records the key each view last asked for and serves a cached bitmap at once; otherwise it
 * downloads, shapes and caches in the background, then posts to the main thread, which sets the
 * bitmap only if the view still wants that key.
 */
package com.example.hssuper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.hssuper.contant.HttpUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片，内存缓存；shape 为 "ROUND"（圆角）或 "CIRCLE"（圆形）
 */
public class ImageLoader {

	/**
	 * Nothing removes entries except clearCache, which empties it for every instance at once.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// 每个 ImageView 当前要显示的地址
	private static final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Three downloads run at a time; daemon threads don't keep the process alive.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final String shape;

	public ImageLoader() {
		this(null);
	}

	public ImageLoader(String shape) {
		this.shape = shape;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0 || imageView == null) {
			return;
		}
		// 缓存按形状和地址区分
		final String key = shape + "|" + url;
		// Recorded before the cache check, so a slower earlier download for the same view, such as
		// a reused list row, can't replace the newer picture.
		wanted.put(imageView, key);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				// A failed download gives null, which shape passes through, so nothing is cached
				// and the view keeps what it shows.
				final Bitmap bmp = shape(download(url));
				if (bmp == null) {
					return;
				}
				cache.put(key, bmp);
				handler.post(new Runnable() {
					public void run() {
						// Runs on the main thread, where views may be changed.
						if (key.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		cache.clear();
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			// 相对地址按后台地址补全
			conn = (HttpURLConnection) new URL(new URL(HttpUrl.BASE), url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the data is not a decodable image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Any shape other than CIRCLE or ROUND returns the source unchanged, including the null shape
	 * from the no-argument constructor.
	 */
	private Bitmap shape(Bitmap src) {
		boolean circle = "CIRCLE".equals(shape);
		if (src == null || !(circle || "ROUND".equals(shape))) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight(), size = Math.min(w, h);
		// 圆形取中间的正方形
		Bitmap out = circle ? Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
				: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(out);
		paint.setColor(0xFF000000);
		if (circle) {
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		} else {
			// The corner radius is an eighth of the shorter side, e.g. 60 px for a 640x480
			// picture.
			canvas.drawRoundRect(new RectF(0, 0, w, h), size / 8f, size / 8f, paint);
		}
		// SRC_IN keeps the picture only where the black mask was drawn, so the mask's outline
		// becomes the picture's outline.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A circle is cut from the middle square: a 640x480 picture gives size 480 and is drawn at
		// x=-80, y=0.
		canvas.drawBitmap(src, circle ? -(w - size) / 2f : 0, circle ? -(h - size) / 2f : 0, paint);
		return out;
	}

}
