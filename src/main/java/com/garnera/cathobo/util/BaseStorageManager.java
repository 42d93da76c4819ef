/*
 * Keeps one shared instance that lays out the app's folders on external storage. Its first
 * construction creates a fixed list of directories and a log file under the storage root. Each
 * getter rebuilds its path from getSdRoot and returns null when no card is mounted or the path
 * fails its checks. clear moves everything in the root except the backup and data folders into the
 * backup folder with a "_bak" suffix, then empties the cache folder. Free-space queries go through
 * StatFs.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseStorageManager {

	/**
	 * Volatile so a thread that sees a non-null value in getInstance also sees the constructor's
	 * writes, which the double-checked lock relies on.
	 */
	private static volatile BaseStorageManager instance = null;

	protected final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Failures are logged, not thrown, so the instance is still created even when some folders
	 * could not be made.
	 */
	private BaseStorageManager() {
		try {
			List<String> dirs = new ArrayList<String>();
			String sdRoot = getSdRoot();
			if (sdRoot != null) {
				// mkdir creates only the last path segment and needs the parent to exist already,
				// so the list is created in the order it is added.
				dirs.add(sdRoot + BaseCONST.DIR.ROOT);
				dirs.add(sdRoot + BaseCONST.DIR.BACKUP);
				dirs.add(sdRoot + BaseCONST.DIR.DATA);
				dirs.add(sdRoot + BaseCONST.DIR.SAVE);
				dirs.add(sdRoot + BaseCONST.DIR.SPLASH);
				dirs.add(sdRoot + BaseCONST.DIR.TEMP);
				dirs.add(sdRoot + BaseCONST.DIR.ICON);
				dirs.add(sdRoot + BaseCONST.DIR.IMG);
				dirs.add(sdRoot + BaseCONST.DIR.TOPIC);
				for (String dir : dirs) {
					File tmp = new File(dir);
					if (!tmp.exists()) {
						tmp.mkdir();
					}
				}
			}

			// createNewFile runs only when the file is absent, so an existing log keeps its
			// content.
			List<String> paths = new ArrayList<String>();
			if (sdRoot != null) {
				paths.add(sdRoot + BaseCONST.FILE.LOG);
			}
			for (String path : paths) {
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
			}

		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static BaseStorageManager getInstance() {
		if (instance == null) {
			synchronized (BaseStorageManager.class) {
				if (instance == null) {
					instance = new BaseStorageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Needs the root, backup and data folders to all exist. Example: a root entry "img" is renamed
	 * to backup/"img_bak". The cache folder is emptied and removed afterwards.
	 */
	public void clear(Context context) {
		File rootDirectory = getRootDir();
		File backupDir = getBackupDir();
		File dataDir = getDataDir();
		if (rootDirectory != null && backupDir != null && dataDir != null) {
			File[] files = rootDirectory.listFiles();

			for (File f : files) {
				String fname = f.getName();
				// Matches by name only, so the backup and data folders are never moved into
				// themselves.
				if (backupDir.getName().equals(fname) || dataDir.getName().equals(fname)) {
					continue;
				}

				File backup = new File(backupDir.getAbsolutePath() + File.separator + fname + "_bak");
				if (f.isDirectory()) {
					if (!backup.exists()) {
						backup.mkdir();
					}
				} else {
					if (!backup.exists()) {
						try {
							backup.createNewFile();
						} catch (IOException e) {
							log.error("", e);
							// Without a placeholder file the rename is skipped and the entry stays
							// in place.
							continue;
						}
					}
				}

				// The outcome is only logged. A failed rename leaves the original untouched.
				if (f.renameTo(backup)) {
					log.info("backuped: " + fname);
				} else {
					log.warn("backuped err: " + fname);
				}
			}

			File fileCache = getCacheDir();
			if (fileCache != null) {
				try {
					delAllChild(fileCache);
				} catch (Exception e) {
					log.error("", e);
				}
				fileCache.delete();
			}

			log.info("done");
		} else {
			log.warn("no sdcard");
		}
	}

	/**
	 * Works depth first, because File.delete does not remove a non-empty directory. The directory
	 * passed in is kept, and non-directories are ignored.
	 */
	public void delAllChild(File file) {// 删除目录下的文件及子目录
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File one : files) {
				if (one.isFile())
					one.delete();
				else if (one.isDirectory()) {
					delAllChild(one);// 递规的方式删除文件夹
					one.delete();
				}
			}
		}

	}

	/**
	 * 检查SD卡是否存在
	 */
	public boolean hasSD() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 得到内部存储可用空间
	 */
	public long getInternalAvailableStore() {
		return getAvailableStore(Environment.getDataDirectory().getAbsolutePath());
	}

	/**
	 * 得SD卡可用空间
	 */
	public long getSDAvailableStore() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite()) {
			return getAvailableStore(Environment.getExternalStorageDirectory().getPath());
		} else {
			// -1 means the card is not mounted or not writable, so callers must test for it before
			// comparing sizes.
			return -1;
		}
	}

	/**
	 * 获取任何可用空间
	 */
	public long getAvailableStore(String filePath) {
		// Both values are widened to long before multiplying, so large volumes do not overflow
		// int. Example: 1000 free blocks of 4096 bytes gives 4,096,000.
		StatFs statFs = new StatFs(filePath);
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// 剩余空间
		long availableSpare = availaBlock * blocSize;
		return availableSpare;
	}

	/**
	 * Null means no mounted card. Every path getter depends on this check.
	 */
	public String getSdRoot() {
		return hasSD() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	/**
	 * Returns null unless the path exists and is a directory. Later getters follow the same rule
	 * unless noted.
	 */
	public File getRootDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.ROOT);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getDataDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.DATA);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getSaveDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.SAVE);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getTopicDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.TOPIC);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getTempDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.TEMP);
			// Also needs the directory to be both readable and writable.
			if (file.exists() && file.isDirectory() && file.canWrite() && file.canRead()) {
				return file;
			}
		}
		return null;
	}

	public File getSplashDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.SPLASH);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getBackupDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.BACKUP);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getIconDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.ICON);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public File getImgDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.IMG);
			if (file.exists() && file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * CACHE is not in the constructor's list, so this returns null until that directory exists.
	 */
	public File getCacheDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.CACHE);
			if (file.exists() && file.isDirectory() && file.canWrite()) {
				return file;
			}
		}
		return null;
	}

	public File getLogFile() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.FILE.LOG);
			// Must be an existing regular file that is both readable and writable.
			if (file.exists() && file.isFile() && file.canRead() && file.canWrite()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Does no existence check, so the File it returns may not exist yet.
	 */
	public File getLogErrFile() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.FILE.LOG_ERR);
		}
		return file;
	}

	/**
	 * Like getLogErrFile, it is null only when no card is mounted.
	 */
	public File getShareFile() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.FILE.SHARE);
		}
		return file;
	}
}
