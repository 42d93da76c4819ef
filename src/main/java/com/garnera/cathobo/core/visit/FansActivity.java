/*
 * Activity without a title bar whose fl_fans container holds a FansFragment.
 */
package com.garnera.cathobo.core.visit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.garnera.cathobo.R;

/**
 * 我的粉丝界面, FansFragment 的宿主
 */
public class FansActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fans_activity);
		// Adding the fragment only on a fresh start avoids stacking a second one after recreation,
		// when the fragment manager restores the first.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_fans, new FansFragment()).commit();
		}
	}
}
