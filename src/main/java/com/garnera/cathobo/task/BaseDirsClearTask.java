/*
 * Runs as a background thread that waits a fixed delay and then clears app storage at most once
 * per version code, remembering the last cleared version in the FOLDER_CLEARED preference.
 */
package com.garnera.cathobo.task;

import android.content.Context;

import com.garnera.cathobo.util.BaseCONST;
import com.garnera.cathobo.util.BasePrefManager;
import com.garnera.cathobo.util.BaseStorageManager;
import com.garnera.cathobo.util.BaseThread;

public class BaseDirsClearTask extends BaseThread {

	private Context ctx;

	private int versionCode;

	public BaseDirsClearTask(final Context ctx, final int versionCode) {
		this.ctx = ctx;
		this.versionCode = versionCode;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(BaseCONST.TASK.CLEAR_DIRS_SECOND * 1000L);
		} catch (InterruptedException e) {
			log.error("", e);
			return;
		}
		if (BasePrefManager.getInstance().getIntFromPrefs(ctx, "FOLDER_CLEARED", 0) == versionCode) {
			log.info("nothing");
			return;
		}
		log.info("start clearing");
		// With the default 0 and versionCode 12, storage is cleared and 12 is stored, so later
		// runs log "nothing". The preference is written before clearing, so a failed clear is not
		// retried for that version.
		BasePrefManager.getInstance().setIntToPrefs(ctx, "FOLDER_CLEARED", versionCode);
		BaseStorageManager.getInstance().clear(ctx);
	}

}
