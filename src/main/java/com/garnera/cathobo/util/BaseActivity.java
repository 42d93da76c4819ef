/*
 * Base activity that hides the title bar and, on each resume, locks the screen to sensor portrait
 * unless the activity asked for landscape.
 */
package com.garnera.cathobo.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so subclasses have to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {

        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value is left alone; sensor or reverse
        // landscape requests are switched to portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// leave landscape activities as they are
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onResume();
    }

}
