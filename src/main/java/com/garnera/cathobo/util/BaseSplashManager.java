/*
 * Shows a splash image for a fixed number of seconds and keeps a local folder of dated splash
 * images in step with a server list. show builds the view, starts a countdown and loads the image
 * named for today's date. When the countdown ends or the user taps, splashDone fades the image out
 * and posts SPLASH_GONE to the handler passed to show. The singleton keeps the image view, timer
 * and handler between these calls, so show must run before splashDone. splashSync fetches a JSON
 * list, keys each valid name by its date and merges it with the local files, deleting stale ones
 * and downloading missing or newer ones.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseSplashManager {
	// singleton class
	private static volatile BaseSplashManager instance = null;

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private BaseSplashManager() {

	}

	public static BaseSplashManager getInstance() {
		if (instance == null) {
			synchronized (BaseSplashManager.class) {
				if (instance == null) {
					instance = new BaseSplashManager();
				}
			}
		}
		return instance;
	}

	// instance object
	private CountDownTimer splashCDT = null;
	private FrameLayout splashContainer = null;
	private ImageView splashIV = null;
	private Handler handler = null;

	private interface CallBack {
		void execute();
	}

	/**
	 * Captures show's arguments so the timer path and the tap path both end in the same splashDone
	 * call.
	 */
	private class SplashCallBack implements CallBack {
		private Context ctx;
		private boolean versionFirst;

		public SplashCallBack(Context context, boolean versionFirst) {
			ctx = context;
			this.versionFirst = versionFirst;
		}

		@Override
		public void execute() {
			getInstance().splashDone(ctx, versionFirst);
		}
	}

	// interface
	public View show(Context context, boolean versionFirst, Handler handler) {
		try {
			final SplashCallBack scb = new SplashCallBack(context, versionFirst);
			this.handler = handler;

			splashIV = new ImageView(context);
			splashIV.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			splashIV.setVisibility(View.VISIBLE);
			splashIV.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Ticks are ignored; only onFinish matters, after SPLASH_SECOND seconds.
			splashCDT = new CountDownTimer(BaseCONST.TASK.SPLASH_SECOND * 1000L,
					1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					scb.execute();
				}
			};
			splashIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling first stops the timer from calling splashDone a second time after
					// a tap.
					splashCDT.cancel();
					scb.execute();
				}
			});
			splashCDT.start();

			String splashToday = getInstance().getSplashTodayName();
			Bitmap bitMap = getInstance()
					.getSplashImg(context, splashToday);
			// Falls back to the default image; when that is also null the view stays without a
			// bitmap, but the timer still runs.
			if (bitMap == null) {
				log.info("splashToday: " + splashToday + " not found. use default");
				bitMap = getInstance().getSplashDefault(context);
			} else {
				log.info("splashToday: " + splashToday);
			}
			if (bitMap != null) {
				splashIV.setImageBitmap(bitMap);
			}

			splashContainer = new FrameLayout(context);
			splashContainer
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			splashContainer.addView(splashIV);
			log.info("start");
			return splashContainer;

		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	public void splashDone(final Context context, final boolean versionFirst) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(500L);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				log.info("scaleout");
				splashIV.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = BaseCONST.OP.SPLASH_GONE;
				msg.setTarget(handler);
				msg.sendToTarget();
			}
		});
		splashIV.startAnimation(alphaAnimation);
		// Removing the tap listener keeps a tap during the fade from starting another animation.
		splashIV.setOnClickListener(null);
	}

	// lists valid splash files, deleting invalid ones
	public List<String> getSplashNameList(File splashDir) {
		// Returns null, not an empty list, when the folder is missing or is not a directory;
		// mergeSplash uses that null to skip syncing.
		if (splashDir == null || !splashDir.exists() || !splashDir.isDirectory()) {
			return null;
		}

		List<String> fileName = new ArrayList<String>();
		for (File one : splashDir.listFiles()) {
			String name = one.getName();
			if (splashValid(name)) {
				fileName.add(name);
			} else {
				// Names that fail splashValid are deleted from disk as a side effect of listing.
				try {
					one.delete();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
		return fileName;
	}

	public boolean splashValid(String name) {
		// Accepts "splash", a yyyy-MM-dd style date, "-v", a version number and then the jpg
		// suffix.
		if (Pattern.matches("^splash\\d{4}-\\d{2}-\\d{2}-v\\d+.jpg$", name)) {
			return true;
		} else {
			return false;
		}
	}

	public String splashDate(String name) {
		// Strips the version part before the extension, so "splashYYYY-MM-DD-v3.jpg" becomes
		// "splashYYYY-MM-DD.jpg"; this result is the key that pairs local and server files.
		return name.replaceAll("-v\\d+(?=.jpg)", "");
	}

	public Integer splashVersion(String name) {
		Matcher matcher = BaseCONST.SPLASH.SPLASH_PATTERN_V.matcher(name);
		// Parses the first match of SPLASH_PATTERN_V as the version and returns 0 when nothing
		// matches.
		return matcher.find() ? Integer.valueOf(matcher.group()) : 0;
	}

	public String getSplashTodayName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Gives the prefix that getSplashImg looks for; it carries no version or extension, so any
		// version of today's image matches, and the date uses the device's default time zone.
		return "splash" + sdf.format(new Date());
	}

	public Bitmap getSplashImg(Context context, String splashToday) {
		Bitmap bitMap = null;
		File splashDir = BaseStorageManager.getInstance().getSplashDir();
		if (splashDir != null) {
			List<String> splashImageList = getInstance().getSplashNameList(
					BaseStorageManager.getInstance().getSplashDir());
			// Takes the first listed file that starts with today's prefix; listFiles gives no
			// fixed order, so with several versions present any one of them may be chosen.
			for (String one : splashImageList) {
				if (one.startsWith(splashToday)) {
					try {
						bitMap = BaseBitmapManager.getInstance()
								.getBitmapByFile(
										context,
										new File(splashDir.getAbsolutePath()
												+ File.separator + one));
					} catch (Exception e) {
						log.error("", e);
					}
					break;
				}
			}
		}
		return bitMap;
	}

	public Bitmap getSplashDefault(Context context) {
		return null;
	}
	
	// sync
	public void splashSync(Context context, String syncSplashUrl) {
		try {
			String result = BaseNetworkManager.getInstance().httpGET(context,
					syncSplashUrl);
			if (result != null) {
				// The reply must hold a "resp" field whose string value is itself JSON, containing
				// a "url" prefix and a "pics" array of names.
				JSONObject json = new JSONObject(result);
				JSONObject resp = new JSONObject(
						json.getString("resp"));
				String downloadUrlPfx = resp
						.getString("url");
				JSONArray array = resp
						.getJSONArray("pics");

				Map<String, Pair<String, Integer>> serverSplashNameMap = new HashMap<String, Pair<String, Integer>>();
				for (int i = 0; i < array.length(); i++) {
					String name = array.getString(i);
					if (!getInstance().splashValid(name)) {
						log.warn("why server return: " + name);
						continue;
					}
					String date = getInstance().splashDate(name);
					Integer version = getInstance().splashVersion(name);
					// A later name with the same date replaces the earlier one in the map.
					serverSplashNameMap.put(date, new Pair<String, Integer>(name, version));
				}

				mergeSplash(downloadUrlPfx, serverSplashNameMap);
			} else {
				log.warn("http return null");
			}
		} catch (JSONException e) {
			log.error("", e);
		}
	}

	private void mergeSplash(String downloadUrlPfx, Map<String, Pair<String, Integer>> serverSplashNameMap) {
		File splashDir = BaseStorageManager.getInstance().getSplashDir();
		// Listing also deletes invalid local names, so every name here has already passed
		// splashValid.
		List<String> localSplashNameList = getSplashNameList(splashDir);
		if (localSplashNameList != null) {
			Map<String, Pair<String, Integer>> localSplashNameMap = new HashMap<String, Pair<String, Integer>>();
			for (String name : localSplashNameList) {
				if (!getInstance().splashValid(name)) {
					log.warn("why server return: " + name);
					continue;
				}
				String date = getInstance().splashDate(name);
				Integer version = getInstance().splashVersion(name);
				localSplashNameMap.put(date, new Pair< String , Integer>(name, version));
			}
			Map<String, String> splashToAdd = new HashMap<String, String>();
			List<String> splashToDel = new ArrayList<String>();
			Iterator it = localSplashNameMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Pair<String, Integer>> local = (Map.Entry<String, Pair<String, Integer>>) it
						.next();
				Pair<String, Integer> server = serverSplashNameMap.get(local
						.getKey());
				// For each date: a local file the server lacks is deleted; a lower local version
				// is deleted and the server's name is queued; an equal or higher local version is
				// kept. For example, local v1 against server v2 deletes the v1 file and queues v2.
				if (server == null) {
					// server not have
					splashToDel.add(local.getValue().first);
					continue;
				} else if (server.second > local.getValue().second) {
					// version not match
					splashToDel.add(local.getValue().first);
					splashToAdd.put(local.getKey(), server.first);
					// Removing handled dates leaves in the server map only dates with no local
					// file, which the next loop queues for download.
					serverSplashNameMap.remove(local.getKey());
				} else {
					// mean all matched
					serverSplashNameMap.remove(local.getKey());
				}
			}

			it = serverSplashNameMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Pair<String, Integer>> server = (Map.Entry<String, Pair<String, Integer>>) it
						.next();
				splashToAdd.put(server.getKey(), server.getValue().first);
			}

			// Deletions run before downloads.
			delete(splashDir, splashToDel);
			update(downloadUrlPfx, splashDir, splashToAdd);
		} else {
			log.warn("no sdcard");
		}
	}

	private void delete(File splashDir, List<String> splashToDel) {
		if (splashDir == null) {
			return;
		}
		for (String one : splashToDel) {
			log.info("deleting: " + one);
			File file = new File(splashDir.getAbsolutePath() + File.separator
					+ one);
			if (file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}

	private void update(String downloadUrlPfx, File splashDir,
			Map<String, String> splashToAdd) {
		if (splashDir == null) {
			return;
		}
		Iterator<Map.Entry<String, String>> it = splashToAdd.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> one = it.next();
			String filePath = splashDir.getAbsolutePath() + File.separator
					+ one.getValue();
			String downloadUrl = downloadUrlPfx + one.getKey();
			try {
				File localFile = new File(filePath);
				// An existing file with the same name is deleted and recreated empty before
				// writing.
				if (localFile.exists()) {
					localFile.delete();
					localFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(filePath);
				try (InputStream is = new URL(downloadUrl).openStream()) {
					byte[] buffer = new byte[BaseCONST.FILE.BUFFER_SIZE];
					int byteread = 0;
					while ((byteread = is.read(buffer)) != -1) {
						fos.write(buffer, 0, byteread);
					}
				} catch (Exception e) {
					log.error("", e);
					localFile.delete();
					// skip
				}
				log.info("dowloading: " + downloadUrl + " to " + filePath);
				fos.close();
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

}
