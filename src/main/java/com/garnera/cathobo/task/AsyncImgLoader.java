/*
 * Loads bitmaps off the main thread, either by downloading a URL into a given folder or by reading
 * a local path, then decoding a 96x96 thumbnail or a bitmap bounded by the display size. Each
 * decoded bitmap is cached in memory under its URL or path as a soft reference. A cache hit
 * returns the bitmap at once and fires no callback. Otherwise the method returns null, starts a
 * worker thread, and later delivers the bitmap to the callback through a Handler, but only if
 * loading succeeded. Callers share one instance obtained from getInstance.
 */
package com.garnera.cathobo.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BaseDisplayManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncImgLoader {

	protected final Logger	log	= LoggerFactory.getLogger(getClass());

	/**
	 * Volatile is required for the double-checked locking in getInstance, so a thread that skips
	 * the lock still sees a fully constructed object.
	 */
	private static volatile AsyncImgLoader	instance	= null;
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
	 * entry stays in the map and counts as a miss. The map is synchronized because worker threads
	 * write to it while callers read it.
	 */
	private Map<String, SoftReference<Bitmap>>	imageCache	= Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	private AsyncImgLoader() {
		
	}
	
	public static AsyncImgLoader getInstance() {
		if (instance == null) {
			synchronized (AsyncImgLoader.class) {
				if (instance == null) {
					instance = new AsyncImgLoader();
				}
			}
		}
		return instance;
	}
	
	@SuppressLint("HandlerLeak")
	public Bitmap loadDrawableByUrl(final Context context, final String imageUrl, final ImageView imageView, final UrlImageCallback imageCallback, final File folder, final boolean isNeedThumbnail) {
		// An entry whose reference has been cleared falls through to a fresh load, which
		// overwrites the stale entry.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap cached = softReference.get();
			if (cached != null) {
				return cached;
			}
		}
		
		// The Handler binds to the calling thread's Looper, so this method must be called from a
		// thread that has one; the callback then runs on that thread and can update the view.
		final Handler urlHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView, imageUrl);
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap;
				try {
					String fileName = BaseBitmapManager.getInstance().getFileNameByUrl(imageUrl);
					// If no file name can be derived from the URL, the thread ends silently and
					// the callback is never invoked.
					if (fileName == null) return;
					
					File file = new File(folder + File.separator + fileName);
					// An existing file is reused as a disk cache, and the download runs only when
					// it is absent; a failed download ends the load with no callback.
					if (file == null || !file.exists()) {
						boolean succ = BaseBitmapManager.getInstance().downBitmapByUrl(context, imageUrl, file);
						if (!succ) return;
					}
					
					if (isNeedThumbnail) {
						bitmap = BaseBitmapManager.getInstance().getThumbnailByPath(context, file.getAbsolutePath(), 96, 96);
					} else {
						// A full-size load is limited to the display width and height, using the
						// options read from the file.
						bitmap = BaseBitmapManager.getInstance().getBitmapByFile(context, file, BaseBitmapManager.getInstance().getOptions(file), BaseDisplayManager.getInstance().getDisplayWidth(context), BaseDisplayManager.getInstance().getDisplayHeight(context), true);
					}
					
					if (bitmap == null) return;
				} catch (Exception e) {
					log.error("", e);
					return;
				}
				// The cache entry is written on the worker thread before the message is posted, so
				// a repeated request can hit the cache even before the callback runs.
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				
				Message message = urlHandler.obtainMessage(0, bitmap);
				urlHandler.sendMessage(message);
			}
		}.start();
		// Null means the load is pending, or that it will end without a callback if any step
		// fails.
		return null;
	}

	@SuppressLint("HandlerLeak")
	public Bitmap loadDrawableByPath(final Context context, final String imagePath, final ImageView imageView, final FileImageCallback imageCallback, final boolean isNeedThumbnail) {
		// Path loads use the same cache map as URL loads, keyed by the path string.
		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			Bitmap cached = softReference.get();
			if (cached != null) {
				log.info("load bitmap from cache");
				return cached;
			}
		}
		final Handler pathHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView, imagePath);
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap;
				try {
					File file = new File(imagePath);
					// No download is attempted here, so a missing file ends the load after a
					// warning.
					if (file == null || !file.exists()) {
						log.warn("no such file");
						return;
					}
					
					if (isNeedThumbnail) {
						bitmap = BaseBitmapManager.getInstance().getThumbnailByPath(context, file.getAbsolutePath(), 96, 96);
					} else {
						bitmap = BaseBitmapManager.getInstance().getBitmapByFile(context, file, BaseBitmapManager.getInstance().getOptions(file), BaseDisplayManager.getInstance().getDisplayWidth(context), BaseDisplayManager.getInstance().getDisplayHeight(context), true);
					}
				} catch (Exception e) {
					log.error("", e);
					return;
				}
				// A null decode result is logged but not cached, and the callback is skipped.
				if (bitmap == null) {
					log.warn("load null from file");
				} else {
					imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
					Message message = pathHandler.obtainMessage(0, bitmap);
					pathHandler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/**
	 * The callback receives the view and the key that were passed to the load, so it can tell
	 * which request the bitmap answers.
	 */
	public interface UrlImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl);
	}

	public interface FileImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView, String imagePath);
	}
}
