/*
 * Checks that the app starts with MainApplication and that its launcher activity is the game
 * AppActivity. It then follows the sign-in entry on that menu to the login screen and checks how
 * the screen is laid out when it opens.
 */
package com.garnera.cathobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.garnera.cathobo.core.cathouse.LoginActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherMenuOpensSignInWithItsTwoTabs() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		Activity menu = AppDriver.launch();
		assertTrue(menu instanceof AppActivity);

		AppDriver.tap(menu, "登录");
		LoginActivity login = AppDriver.next();
		ViewPager pager = (ViewPager) login.findViewById(R.id.vp_login);
		// The login screen's pager holds two pages, sign-in and sign-up, and opens on the first,
		// the sign-in form.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertNotNull(login.findViewById(R.id.tv_login_confirm));
		assertNotNull(AppDriver.find(login.getWindow().getDecorView(), "找回密码"));
	}
}
