/*
 * Registers a home-screen launcher shortcut for the app once per installed version, on its own
 * thread. run waits SHORTCUT_SETUP_SECOND seconds (1 × 1000 = 1000 ms). It then compares the
 * SETUP_SHORTCUT preference with the version code given to the constructor. If they differ, it
 * broadcasts an uninstall request followed by an install request for a shortcut that starts the
 * activity class of the supplied context. The stored version code is the only state carried from
 * one run to the next.
 */
package com.garnera.cathobo.task;

import static com.garnera.cathobo.util.BaseCONST.KEY.SETUP_SHORTCUT;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.garnera.cathobo.R;
import com.garnera.cathobo.util.BaseCONST.SHORTCUT;
import com.garnera.cathobo.util.BaseCONST.TASK;
import com.garnera.cathobo.util.BasePrefManager;
import com.garnera.cathobo.util.BaseThread;

public class BaseShortcutSetupTask extends BaseThread {
    Context ctx;
    int versionCode;

    public BaseShortcutSetupTask(Context ctx, int versionCode) {
        this.ctx = ctx;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(TASK.SHORTCUT_SETUP_SECOND * 1000);
        } catch (InterruptedException e) {
            log.error("", e);
            return;
        }
        log.info("start");
        // The preference holds the version code of the last setup; when it differs from this
        // version code, the delete and add broadcasts are sent.
        if (BasePrefManager.getInstance().getIntFromPrefs(ctx, SETUP_SHORTCUT, 0) == this.versionCode) {// skip if already done for this version
            log.info("nothing");
            return;
        }
        // cancel old shortcut
        Intent oldMainIntent = new Intent(Intent.ACTION_MAIN);
        oldMainIntent.setClassName(ctx, ctx.getClass().getName());

        // The same name and a target intent for the same class are used as in the add request, so
        // an earlier shortcut is cleared before the new one is added.
        Intent delOldMainIntent = new Intent(SHORTCUT.ACTION_DEL_SHORTCUT);
        delOldMainIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(R.string.app_name));
        delOldMainIntent.putExtra(SHORTCUT.SHORTCUT_DUPLICATE, false);
        delOldMainIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, oldMainIntent);
        ctx.sendBroadcast(delOldMainIntent);
        log.info("old shortcut deleting");

        // add new shortcut
        Intent newMainIntent = new Intent(Intent.ACTION_MAIN);
        newMainIntent.setClassName(ctx, ctx.getClass().getName());
        newMainIntent.setClass(ctx, ctx.getClass());
        newMainIntent.setAction(Intent.ACTION_MAIN);
        newMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Parcelable icon = Intent.ShortcutIconResource
                .fromContext(ctx, R.drawable.icon);
        Intent addNewMainIntent = new Intent(SHORTCUT.ACTION_ADD_SHORTCUT);
        addNewMainIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addNewMainIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name));
        addNewMainIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newMainIntent);
        addNewMainIntent.putExtra(SHORTCUT.SHORTCUT_DUPLICATE, false);
        ctx.sendBroadcast(addNewMainIntent);
        // Written as soon as the add broadcast is sent, without any reply from the launcher, so a
        // later run with the same version code returns early.
        BasePrefManager.getInstance().setIntToPrefs(ctx, SETUP_SHORTCUT, this.versionCode);
        log.info("new shortcut creating");
    }
}
