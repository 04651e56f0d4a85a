/*
 * Loads bitmaps into ImageViews off the main thread: a hit in the static soft-reference memory
 * cache is shown at once; otherwise the placeholder is shown and GetBitmap is queued on a shared
 * three-thread pool. GetBitmap tries this loader's file cache, then the network, and only a
 * decoded image is stored in memory and posted to the main looper. The view's tag holds the URL
 * last requested for it, and the post applies the bitmap only while the tag still matches, so a
 * reused row keeps its newest image.
 */
package com.brivoria.utility.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.brivoria.utility.LeDuUtil;
import com.ishugui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：内存缓存、imagecache目录文件缓存、网络
 */
public class ImageLoader {

	/**
	 * A bitmap reclaimed by the runtime leaves an entry whose get returns null, which loadImage
	 * treats as a miss.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> memcache = new HashMap<String, SoftReference<Bitmap>>();
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler uihandler = new Handler(Looper.getMainLooper());

	private Context ctx;
	private boolean filecache;//是否使用文件缓存

	public ImageLoader(Context ctx, boolean filecache) {
		this.ctx = ctx;
		this.filecache = filecache;
	}

	public void loadImage(final String url, final ImageView iv) {
		iv.setTag(url);
		Bitmap bm = null;
		synchronized (memcache) {
			if (memcache.containsKey(url)) {
				bm = memcache.get(url).get();
			}
		}
		if (bm != null) {
			iv.setImageBitmap(bm);
			return;
		}
		iv.setImageResource(R.drawable.listitem_bookcover);
		// A null or empty URL keeps the placeholder and is never fetched.
		if (url == null || url.equals("")) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = GetBitmap(url);
				if (bitmap == null) {
					return;
				}
				synchronized (memcache) {
					memcache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				uihandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap GetBitmap(String url) {
		try {
			// The cache file is named by the URL's hashCode in hex, e.g. a hash of 255 gives the
			// file imagecache/ff.
			File file = new File(LeDuUtil.GetAppFold(ctx) + "imagecache/" + Integer.toHexString(url.hashCode()));
			if (filecache && file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(file.getPath());
				if (bm != null) {
					return bm;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] data = out.toByteArray();
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decoded to a bitmap are written, so a reply that is not an image is
			// not cached.
			if (bm != null && filecache) {
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bm;
		} catch (Exception e) {
			return null;
		}
	}
}
