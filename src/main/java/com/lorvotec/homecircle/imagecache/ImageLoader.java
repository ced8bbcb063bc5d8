/*
 * DisplayImage records the URL wanted for a view, answers from the shared LruCache, or shows a
 * grey placeholder and queues a PhotosLoader on a five-thread pool. PhotosLoader calls getBitmap,
 * which tries a file named after the URL's hash, then downloads, stores and decodes the image. The
 * bitmap is then posted to the main thread. imageViewReused is checked both before fetching and
 * before setting the bitmap, so a recycled view does not show an older image.
 */
package com.lorvotec.homecircle.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：先查内存缓存，再查文件缓存（FileManager.getSaveFilePath()），最后下载；
 * 在后台线程读取并缩小，回到主线程显示。列表里复用的 ImageView 只显示它最后要的那张图。
 */
public class ImageLoader {
	/** 解码后图片的最大边长（像素） */
	private static final int REQUIRED_SIZE = 480;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	/** 图片没到之前的底色 */
	private static final int PLACEHOLDER_COLOR = 0xFFE8E8E8;

	/** 内存缓存，所有 ImageLoader 共用，占可用内存的 1/8 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Measuring in bytes makes the limit a byte budget; a 64 MB heap gives an 8 MB cache.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * Daemon threads keep queued loads from holding the process open; at most five loads run at
	 * once.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	/** 每个 ImageView 最后要显示的地址 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		// If the directory cannot be created, later cache writes fail silently and downloaded
		// images are still shown.
		cacheDir = new File(FileManager.getSaveFilePath());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 显示 url 的图片
	 * @param isLoadOnlyFromCache true 时只从缓存取，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// Recorded before any early return, so a load still running for this view's earlier URL
		// sees that the view was reused.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
		executorService.submit(new PhotosLoader(url, imageView, isLoadOnlyFromCache));
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final boolean onlyFromCache;

		PhotosLoader(String url, ImageView imageView, boolean onlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.onlyFromCache = onlyFromCache;
		}

		@Override
		public void run() {
			// Skips the work when the view has been given another URL since this task was queued.
			if (imageViewReused(imageView, url)) {
				return;
			}
			final Bitmap bmp = getBitmap(url, onlyFromCache);
			if (bmp == null) {
				return;
			}
			// Cached even if the view was reused meanwhile, so the next request for this URL is
			// served from memory.
			memoryCache.put(url, bmp);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!imageViewReused(imageView, url)) {
						imageView.setImageBitmap(bmp);
					}
				}
			});
		}
	}

	/**
	 * 这个 ImageView 已经被列表拿去显示别的图了
	 */
	private boolean imageViewReused(ImageView imageView, String url) {
		String tag = imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	/**
	 * 从文件缓存读，没有就下载并存入文件缓存；出错时为 null
	 */
	private Bitmap getBitmap(String url, boolean onlyFromCache) {
		// The cache file is named by the decimal hash of the URL, so a negative hash gives a name
		// starting with a minus sign.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (f.exists()) {
				Bitmap b = decodeFile(f);
				// A cached file that fails to decode falls through to a download, unless only
				// cache reads are allowed.
				if (b != null) {
					return b;
				}
			}
			if (onlyFromCache) {
				return null;
			}
			byte[] data = download(url);
			try {
				FileOutputStream os = new FileOutputStream(f);
				os.write(data);
				os.close();
			} catch (Exception e) {
				// 存不进文件缓存时，照样显示下载的图
			}
			return decodeBytes(data);
		} catch (OutOfMemoryError e) {
			memoryCache.evictAll();
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setInstanceFollowRedirects(true);
		try {
			// readAll closes the stream, and disconnect then runs whether or not the read
			// succeeded.
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static Bitmap decodeFile(File f) throws Exception {
		return decodeBytes(readAll(new FileInputStream(f)));
	}

	/**
	 * 读完并关闭输入流
	 */
	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}

	/**
	 * 按 REQUIRED_SIZE 缩小后解码
	 */
	private static Bitmap decodeBytes(byte[] data) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		int width = o.outWidth, height = o.outHeight;
		int scale = 1;
		// Halves while both sides stay at least 480 after halving: 2000x1500 becomes 1000x750 with
		// scale 2, then stops because 375 < 480, so a 1000x750 bitmap is decoded.
		while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// Data that cannot be decoded gives null, which PhotosLoader treats as nothing to show.
		return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
	}
}
