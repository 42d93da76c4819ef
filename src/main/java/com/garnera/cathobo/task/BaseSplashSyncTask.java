/*
 * Triggers a splash sync in the background. run sleeps SPLASH_SYNC_SECOND (5 × 1000 = 5000 ms),
 * then hands the context and URL to BaseSplashManager.splashSync, but only when Wi-Fi is
 * connected.
 */
package com.garnera.cathobo.task;

import android.content.Context;

import com.garnera.cathobo.util.BaseCONST;
import com.garnera.cathobo.util.BaseNetworkManager;
import com.garnera.cathobo.util.BaseSplashManager;
import com.garnera.cathobo.util.BaseThread;

public class BaseSplashSyncTask extends BaseThread {

    private Context ctx;
    private String url;

    public BaseSplashSyncTask(Context ctx, String url) {
        this.ctx = ctx;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(BaseCONST.TASK.SPLASH_SYNC_SECOND * 1000);
        } catch (InterruptedException e) {
            log.error("", e);
            return;
        }
        // On mobile data or with no network the sync is skipped, and nothing here schedules
        // another attempt.
        if (!BaseNetworkManager.getInstance().isWifiConnected(ctx)) {
            log.info("not wifi, do nothing");
            return;
        }
        log.info("start splash syncing");
        BaseSplashManager.getInstance().splashSync(ctx, url);
        log.info("done");
    }
}
