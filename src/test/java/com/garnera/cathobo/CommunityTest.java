/*
 * Drives the community screens of the running app under Robolectric through AppDriver, and also
 * calls the community classes and HomeDbManager directly. Before each test the menu activity is
 * launched and a recorder is registered on the shared data subject. Every event code the community
 * code broadcasts is then added to events in order, and tests wait on that list or on view states
 * with idleUntil before they assert. The helpers reach RongoView's pages, rows and reply mask by
 * child position, so they hold only while that view tree keeps its shape. Tests also cover the
 * manager's one-call-at-a-time rule, the click and link reports, and the item cache.
 */
package com.garnera.cathobo;

import static com.garnera.cathobo.AppDriver.drag;
import static com.garnera.cathobo.AppDriver.first;
import static com.garnera.cathobo.AppDriver.idleUntil;
import static com.garnera.cathobo.AppDriver.tap;
import static com.garnera.cathobo.AppDriver.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnera.cathobo.core.community.RongoClickTask;
import com.garnera.cathobo.core.community.RongoItem;
import com.garnera.cathobo.core.community.RongoItemImg;
import com.garnera.cathobo.core.community.RongoLinkTask;
import com.garnera.cathobo.core.community.RongoListCell;
import com.garnera.cathobo.core.community.RongoManager;
import com.garnera.cathobo.core.community.RongoReplyView;
import com.garnera.cathobo.util.BroadcastManager;
import com.garnera.cathobo.util.BroadcastManager.DataSubject;
import com.garnera.cathobo.util.HomeDbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The community feed, search, detail, replies and likes, reports and the local item cache. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Notifications write to this list and the waits read it. The synchronized wrapper keeps the
	 * two from racing if a notification arrives off the test thread.
	 */
	private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Keeps only the event code. It expects every data-subject notification to be a Pair whose
	 * first value is an Integer, and it throws ClassCastException on anything else.
	 */
	private final Observer recorder = (subject, data) -> events.add((Integer) ((Pair<?, ?>) data).first);
	private Context app;
	private Activity menu;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		// Registered before the launch so that events raised while the app starts are recorded
		// too. The subject belongs to a singleton, so without the removal in stopListening the
		// observer would outlive the test.
		BroadcastManager.getInstance().getDataSubject().addObserver(recorder);
		menu = AppDriver.launch();
	}

	@After
	public void stopListening() {
		// Without this, recorders from earlier test instances stay on the singleton subject and
		// keep collecting events from later tests.
		BroadcastManager.getInstance().getDataSubject().deleteObserver(recorder);
	}

	/** RongoView's pages: 0 list, 1 search, 2 detail. */
	private static View page(Activity community, int index) {
		// If the activity's root is laid out differently, this throws ClassCastException or
		// returns null.
		return ((ViewGroup) ((ViewGroup) community.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	private static int rows(ListView list) {
		// The adapter's count includes header and footer views. With one header and one footer, a
		// count of 5 gives 3 item rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private Activity feed() {
		// Taps the menu entry labelled 社区 and takes the activity it started, then waits for the
		// list to hold the three items of the first appkey.
		tap(menu, "社区");
		Activity community = AppDriver.next();
		ListView list = first(page(community, 0), ListView.class);
		idleUntil("the first appkey's items", () -> rows(list) == 3);
		return community;
	}

	/** Taps row (1 is the first item) and waits for its detail. */
	private static View openDetail(Activity community, int pageIndex, int row) {
		ListView list = first(page(community, pageIndex), ListView.class);
		// Positions count the header, so row 1 is the first item. The row is passed as the id too,
		// and no view is needed.
		list.performItemClick(null, row, row);
		// The same page view comes back on every call, so this wait also works after the detail
		// was closed and opened again.
		View detail = page(community, 2);
		idleUntil("the detail", () -> detail.getVisibility() == View.VISIBLE);
		AppDriver.settle(); // its animations end
		return detail;
	}

	private static ListView replies(View detail) {
		return first(detail, ListView.class);
	}

	/** The mask over the replies: a tap on it shows them, it hides while they show. */
	private static View replyMask(View detail) {
		// The reply list sits two levels below the panel, and the mask is that panel's second
		// child.
		return ((ViewGroup) replies(detail).getParent().getParent()).getChildAt(1);
	}

	private static void showReplies(View detail) {
		touch(replyMask(detail));
		// The mask turning GONE is the sign that the replies are shown.
		idleUntil("the replies", () -> replyMask(detail).getVisibility() == View.GONE);
		AppDriver.settle();
	}

	@Test
	public void feedShowsTheFirstAppkeyThenLoadsMoreAlongTheChain() {
		Activity community = feed();
		ListView list = first(page(community, 0), ListView.class);
		// Expected image counts for the first three items, in row order.
		int[] images = { 1, 2, 3 };
		for (int i = 0; i < 3; i++) {
			// Position i + 1 skips the header. Passing a null convertView makes getView build a
			// fresh cell to inspect.
			RongoListCell cell = (RongoListCell) list.getAdapter().getView(i + 1, null, list);
			// The cell's second child wraps the image box. The box's child count is the number of
			// images the item's si picks.
			ViewGroup box = (ViewGroup) ((ViewGroup) cell.getChildAt(1)).getChildAt(0);
			assertEquals("the image box si picks", images[i], box.getChildCount());
		}
		RongoListCell first = (RongoListCell) list.getAdapter().getView(1, null, list);
		ViewGroup infoBar = (ViewGroup) first.getChildAt(2);
		assertEquals("剑麻猫抓板", ((TextView) first.getChildAt(0)).getText().toString());
		// Children 1 and 3 of the info bar hold text counts, expected to be 1 and 2 for the first
		// item.
		assertEquals("1", ((TextView) infoBar.getChildAt(1)).getText().toString());
		assertEquals("2", ((TextView) infoBar.getChildAt(3)).getText().toString());

		AppDriver.settle(); // the next appkey is fetched meanwhile
		// Scrolls to the footer, which holds the load-more button, so that the tap by label finds
		// it shown.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppDriver.idle();
		tap(community, "加载更多");
		// Clicking the footer's position while the load runs must not open a detail page.
		list.performItemClick(null, rows(list) + 1, 0); // the footer's row, its button hidden while loading
		assertFalse("no detail opens", page(community, 2).isShown());
		// The next appkey brings two more items, making five.
		idleUntil("the next appkey's items", () -> rows(list) == 5);
		AppDriver.settle();
		list.setSelection(list.getAdapter().getCount() - 1);
		AppDriver.idle();
		tap(community, "加载更多");
		// The row count is already five before the second load ends, so only a second GET_SUCC
		// event shows that it finished.
		idleUntil("a second load", () -> Collections.frequency(events, DataSubject.RONGO_HOME_MAIN_GET_SUCC) == 2);
		AppDriver.settle();
		// Still five rows after the second load: it brought nothing more.
		assertEquals("the chain ended at null", 5, rows(list));
	}

	@Test
	public void searchShowsTheMatchesAndOpensTheirDetail() {
		// The search term goes into the menu's first EditText before the search tap reads it.
		first(menu.getWindow().getDecorView(), EditText.class).setText("猫砂");
		tap(menu, "社区搜索");
		Activity search = AppDriver.next();
		// Search results are on page 1 of the new activity.
		ListView list = first(page(search, 1), ListView.class);
		idleUntil("the match", () -> rows(list) == 1);
		assertEquals("猫砂盆", ((TextView) ((RongoListCell) list.getAdapter().getView(1, null, list)).getChildAt(0)).getText().toString());

		// Opens the match from the search page. The detail is still page 2.
		View detail = openDetail(search, 1, 1);
		assertEquals("全封闭猫砂盆", ((TextView) first(detail, TextView.class)).getText().toString());
	}

	@Test
	public void detailShowsImagesAndRepliesAndBackStepsOut() {
		Activity community = feed();
		View detail = openDetail(community, 0, 2);
		assertEquals("两根装逗猫棒", first(detail, TextView.class).getText().toString());
		// The second item has two gallery images.
		assertEquals(2, first(detail, ViewPager.class).getAdapter().getCount());
		assertTrue(AppDriver.find(detail, "(暂无标签，快抢先贴一个)").isShown());

		// While the replies are hidden, a touch on the gallery leaves the detail and returns to
		// the list.
		touch(first(detail, ViewPager.class));
		idleUntil("back to the list", () -> detail.getVisibility() == View.GONE);

		// Reopening reuses the same page view, so detail still refers to it.
		openDetail(community, 0, 1);
		assertEquals(1, first(detail, ViewPager.class).getAdapter().getCount());
		// The first item's two replies are already in the list adapter before the replies are
		// shown.
		assertEquals(2, replies(detail).getAdapter().getCount());
		showReplies(detail);
		// Back steps out one level at a time. The first back closes the replies behind the mask,
		// the second closes the detail, and only the third finishes the activity.
		community.onBackPressed();
		idleUntil("the detail again", () -> replyMask(detail).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.getVisibility());
		community.onBackPressed();
		idleUntil("the list again", () -> detail.getVisibility() == View.GONE);
		assertFalse(community.isFinishing());
		community.onBackPressed();
		assertTrue(community.isFinishing());
	}

	/** Where view's running animation leaves it: its top margin moved by the animation's last step. */
	private static float animatedTop(View view) {
		// Starts from the resting top margin and adds the final translation of the view's running
		// animation.
		float top = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
		// A view with no running animation makes this null, and the next calls throw
		// NullPointerException.
		Animation animation = view.getAnimation();
		Transformation last = new Transformation();
		// Zero sizes make relative translations resolve to 0, so only absolute offsets count. This
		// also reinitialises the view's own animation object.
		animation.initialize(0, 0, 0, 0);
		// With the start time at 0, asking for the transformation at the duration lands exactly on
		// the end.
		animation.setStartTime(0);
		animation.getTransformation(animation.getDuration(), last);
		float[] matrix = new float[9];
		last.getMatrix().getValues(matrix);
		// Example: a top margin of 200 and a final translate of -30 give 170.
		return top + matrix[Matrix.MTRANS_Y];
	}

	@Test
	@Config(qualifiers = "w360dp-h740dp") // room for the drag between detail and replies
	public void galleryDraggedDownLessThanHalfOrTouchedSnapsBackToTheReplies() {
		Activity community = feed();
		View detail = openDetail(community, 0, 1);
		showReplies(detail);
		// The list's great-grandparent is the panel whose top margin moves between the gallery and
		// the replies.
		ViewGroup container = (ViewGroup) replies(detail).getParent().getParent().getParent();
		// The gallery's mask is the second child of the panel's first child, and the drags land on
		// it.
		View galleryMask = ((ViewGroup) container.getChildAt(0)).getChildAt(1);
		// Where the panel rests while the replies are shown.
		int rest = ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin;
		// A 30-pixel drag downward, from 400 to 430, is short of half the distance, so the panel
		// must animate back to rest.
		drag(galleryMask, 400, 430);
		assertEquals(rest, animatedTop(container), 0.5);
		AppDriver.settle();
		drag(galleryMask, 100, 100); // a touch above where that drag ended
		assertEquals(rest, animatedTop(container), 0.5);
	}

	@Test
	public void replyViewShowsTheFirstReplyOfAnItemWithNone() {
		RongoManager manager = new RongoManager(app);
		// Loads the feed of a second appkey with a separate manager, outside any screen.
		manager.getStart("cathobo-more", "android");
		idleUntil("the feed", () -> events.contains(DataSubject.RONGO_HOME_MAIN_GET_START));
		RongoReplyView replies = new RongoReplyView(menu);
		replies.start(manager, manager.getListShow().get(1)); // 猫砂盆, no replies yet
		ListView list = first(replies, ListView.class);
		// The reply list is hidden while the item has no replies.
		assertEquals(View.GONE, list.getVisibility());
		// true means the post was accepted. The reply view must show the reply once the post's
		// answer arrives.
		assertTrue(manager.replyPost("cathobo-more", 5, "第一个标签"));
		idleUntil("the first reply", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		replies.getOff();
	}

	@Test
	public void replyCellsPraiseOnceAndDeleteOnlyOnesOwn() {
		RongoManager mine = new RongoManager(app); // the same install's uuid as the screen's
		// Posted under this install's uuid before the screen opens. The third item's detail then
		// shows a reply the screen counts as its own.
		assertTrue(mine.replyPost("cathobo-home", 3, "我的标签"));
		idleUntil("the post", () -> events.contains(DataSubject.RONGO_HOME_REPLY_POST_SUCC));

		Activity community = feed();
		View detail = openDetail(community, 0, 3);
		showReplies(detail);
		// The reply text's parent is its cell, which holds that reply's buttons.
		View own = (View) AppDriver.find(detail, "我的标签").getParent();
		tap(AppDriver.find(own, "删除"));
		// The deletion removes the cell's text from the detail.
		idleUntil("the deletion", () -> AppDriver.find(detail, "我的标签") == null);

		// Opens the community a second time from the menu. This gives a new activity with its own
		// detail page.
		Activity other = feed();
		View itemDetail = openDetail(other, 0, 1);
		showReplies(itemDetail);
		View praised = (View) AppDriver.find(itemDetail, "猫很喜欢").getParent();
		// Praising another user's reply turns the label to 已顶过 and shows the count as x 2. The
		// leading spaces are matched exactly as the cell writes them.
		tap(AppDriver.find(praised, "顶"));
		idleUntil("the praise", () -> AppDriver.find(praised, "已顶过") != null);
		assertTrue(AppDriver.find(praised, "  x 2") != null);
	}

	@Test
	public void managerKeepsOnePraiseOrLikePerUserAndRefusesBusyCalls() {
		RongoManager manager = new RongoManager(app);
		manager.getStart("cathobo-home", "android");
		idleUntil("the feed", () -> events.contains(DataSubject.RONGO_HOME_MAIN_GET_START));
		// This is the same RongoItem the manager updates in place, so likes show on it without a
		// reload.
		RongoItem item = manager.getListShow().get(1);
		String key = "cathobo-home";

		List<Integer> expected = new ArrayList<Integer>();
		// Each call is paired with the answer at the same index. A repeated like or unlike by one
		// user fails, a second praise on one reply fails, and the delete of reply 1 is expected to
		// fail.
		Runnable[] calls = { () -> manager.likePost(key, 2), () -> manager.likePost(key, 2), () -> manager.likeDel(key, 2),
				() -> manager.likeDel(key, 2), () -> manager.replyPraise(key, 4, 3), () -> manager.replyPraise(key, 4, 3),
				() -> manager.replyDel(key, 1, 1) };
		Integer[] answers = { DataSubject.RONGO_HOME_LIKE_POST_SUCC, DataSubject.RONGO_HOME_LIKE_POST_FAIL,
				DataSubject.RONGO_HOME_LIKE_DEL_SUCC, DataSubject.RONGO_HOME_LIKE_DEL_FAIL, DataSubject.RONGO_HOME_REPLY_PRAISE_SUCC,
				DataSubject.RONGO_HOME_REPLY_PRAISE_FAIL, DataSubject.RONGO_HOME_REPLY_DEL_FAIL };
		for (int i = 0; i < calls.length; i++) {
			int before = events.size();
			calls[i].run();
			// Waits for a new event and for responsing to clear, because the manager refuses a
			// call while another is in flight.
			idleUntil("answer " + answers[i], () -> events.size() > before && !manager.responsing);
			expected.add(answers[i]);
			if (i == 0) {
				assertTrue(item.getResponse().getLikes().contains(manager.getUuid()));
			}
		}
		// Index 0 is the start event from getStart. Every event after it must be exactly the
		// expected answers, in order.
		assertEquals(expected, events.subList(1, events.size()));
		// A like followed by an unlike leaves no likes.
		assertEquals(0, item.getResponse().getLikes().size());

		// The like is accepted and is still in flight, so the next two calls are refused at once
		// and each raises a TIMEOUT event.
		assertTrue(manager.likePost(key, 2));
		assertFalse(manager.replyPost(key, 2, "太快了"));
		assertFalse(manager.likeDel(key, 2));
		assertTrue(events.containsAll(Arrays.asList(DataSubject.RONGO_HOME_REPLY_POST_TIMEOUT, DataSubject.RONGO_HOME_LIKE_DEL_TIMEOUT)));
	}

	@Test
	public void clickAndLinkReportsAnswerForKnownItemsOnly() throws Exception {
		// Each report answers 0 for a known item and 1 for the unknown id 999. get waits at most
		// ten seconds per task.
		assertEquals(Integer.valueOf(0), new RongoClickTask(app, "cathobo-home", "android", 1).execute().get(10, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(1), new RongoClickTask(app, "cathobo-home", "android", 999).execute().get(10, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(0), new RongoLinkTask(app, "cathobo-home", "android", 4).execute().get(10, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(1), new RongoLinkTask(app, "cathobo-home", "android", 999).execute().get(10, TimeUnit.SECONDS));
	}

	@Test
	public void itemCacheRoundTripsItemsAndDeletes() {
		HomeDbManager db = HomeDbManager.getInstance();
		// The store must be created before any save.
		assertTrue(db.createDb(app));
		for (long id = 41; id <= 43; id++) {
			RongoItem item = new RongoItem();
			item.setUrlID(id);
			item.setTitle("item " + id);
			item.setDesc("desc " + id);
			item.setPrice("9.90");
			item.setDetailUrl("http://www.community.example/item/" + id);
			item.setNumIID(id * 10);
			item.setSn(1);
			item.addSi(0);
			item.addSi(1);
			RongoItemImg img = new RongoItemImg();
			img.setUrl("http://www.community.example/img/" + id + ".png");
			item.addItemImage(img);
			// Items 41 and 42 go under k1 and item 43 under k2, so the appkey queries have groups
			// to split.
			item.setAppkey(id == 43 ? "k2" : "k1");
			assertTrue(db.saveOneNode(app, item));
		}
		// Ids are looked up as strings.
		RongoItem back = db.getOneNode(app, "42");
		assertEquals("item 42", back.getTitle());
		assertEquals("desc 42", back.getDesc());
		assertEquals("9.90", back.getPrice());
		assertEquals("http://www.community.example/item/42", back.getDetailUrl());
		// numIID was stored as 42 * 10, so 420 comes back.
		assertEquals(420, back.getNumIID());
		assertEquals(1, back.getSn());
		// si comes back as a list in the order its values were added.
		assertEquals(Arrays.asList(0, 1), back.getSi());
		assertEquals("http://www.community.example/img/42.png", back.getItemImages().get(0).getUrl());
		assertEquals("k1", back.getAppkey());
		assertEquals(3, db.getAllNode(app).size());
		List<RongoItem> k1 = db.getNodesByAppkey(app, "k1");
		// Rows for k1 come back in id order: 41, then 42.
		assertEquals(Arrays.asList("item 41", "item 42"), Arrays.asList(k1.get(0).getTitle(), k1.get(1).getTitle()));

		assertTrue(db.deleteNodesById(app, Arrays.asList(41L)));
		assertEquals(1, db.getNodesByAppkey(app, "k1").size());
		// A missing id yields null rather than an exception.
		assertNull(db.getOneNode(app, "41"));
		assertTrue(db.deleteNodesByAppkey(app, "k2"));
		// Deleting k2 leaves only item 42.
		assertEquals(1, db.getAllNode(app).size());
	}
}
