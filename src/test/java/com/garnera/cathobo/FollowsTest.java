package com.garnera.cathobo;

import static com.garnera.cathobo.AppDriver.idleUntil;
import static com.garnera.cathobo.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My follows and my fans, each user with its avatar and the icon of its relation type. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

	private Activity menu;

	@Before
	public void launch() {
		menu = AppDriver.launch();
	}

	private Activity open(String entry, String phone) {
		if (phone != null) {
			// The wait ends when the sign-in screen finishes. A null phone skips sign-in, so the
			// server refuses the list.
			idleUntil("sign-in", AppDriver.signIn(menu, phone, "meow123")::isFinishing);
		}
		tap(menu, entry);
		Activity screen = AppDriver.next();
		// The progress bar goes once the request answers, with rows or with a refusal.
		idleUntil("the list's answer", () -> screen.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		return screen;
	}

	/** The row showing name, once the list shows it. */
	private static View row(Activity screen, String name) {
		idleUntil(name, () -> AppDriver.find(screen.getWindow().getDecorView(), name) != null);
		// The name's parent is the whole row.
		return (View) AppDriver.find(screen.getWindow().getDecorView(), name).getParent();
	}

	private static int icon(View row) {
		// The resource the type icon was created from tells which relation it shows.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_action)).getDrawable()).getCreatedFromResId();
	}

	private static int rows(Activity screen) {
		ListView list = list(screen);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pullDown(View list) {
		AppDriver.drag(list, 10, 100, 110, 1000);
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.plv_follow)).getRefreshableView();
	}

	@Test
	public void myFollowsListsEachUserWithAvatarAndTypeIcon() {
		Activity follows = open("我的关注", "13800000001");
		assertEquals(R.drawable.mutual_powder, icon(row(follows, "小黑")));
		View snowball = row(follows, "雪球");
		assertEquals(R.drawable.been_concerned, icon(snowball));
		assertEquals(2, rows(follows));
		PullToRefreshListView pull = (PullToRefreshListView) follows.findViewById(R.id.plv_follow);
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		idleUntil("the refreshed list", () -> !pull.isRefreshing());
		// The count is unchanged after a refresh, so the refreshed rows replace the old ones.
		assertEquals(2, rows(follows));
		ImageView avatar = (ImageView) snowball.findViewById(R.id.iv_head);
		// The avatar starts as the default drawable until the server's bitmap replaces it.
		idleUntil("the avatar from the server", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);

		tap(follows.findViewById(R.id.iv_back_green));
		assertTrue(follows.isFinishing());
	}

	@Test
	public void myFansListsEachUserOrTheEmptyImage() {
		Activity fans = open("我的粉丝", "13800000001");
		assertEquals(R.drawable.mutual_powder, icon(row(fans, "小黑")));
		assertEquals(R.drawable.followed, icon(row(fans, "花花")));
		assertEquals(3, rows(fans));
		PullToRefreshListView pull = (PullToRefreshListView) fans.findViewById(R.id.plv_follow);
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		idleUntil("the refreshed list", () -> !pull.isRefreshing());
		assertEquals(3, rows(fans));

		// This user has no fans, so the empty image shows.
		Activity none = open("我的粉丝", "13800000006");
		idleUntil("the empty image", () -> none.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
		tap(none.findViewById(R.id.iv_back_green));
		assertTrue(none.isFinishing());
	}

	@Test
	public void withoutASessionTheServerRefusesAndNoListShows() {
		Activity follows = open("我的关注", null);
		AppDriver.settle();
		// A refusal sets no adapter and keeps the empty image hidden. This tells a refusal apart
		// from an empty list.
		assertNull(list(follows).getAdapter());
		assertEquals(View.GONE, follows.findViewById(R.id.iv_empty).getVisibility());
	}
}
