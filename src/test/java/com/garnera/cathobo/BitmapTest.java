/*
 * Tests BaseBitmapManager's sample-size rounding, decoding at a requested size, file-type checks
 * and byte reads, and downloads served by a LocalServer. It also tests AsyncImgLoader's caching by
 * URL and by path, and how MySwitchButton responds to taps and drags. Images are real PNGs built
 * by FrameworkTest.png and written to the app's cache directory. The switch is checked by reading
 * its private fields through reflection.
 */
package com.garnera.cathobo;

import static com.garnera.cathobo.AppDriver.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnera.cathobo.task.AsyncImgLoader;
import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BaseStorageManager;
import com.garnera.cathobo.util.MySwitchButton;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Bitmap sampling, decoding, files and downloads, image loading, and MySwitchButton. */
@RunWith(RobolectricTestRunner.class)
public class BitmapTest {

	/**
	 * The app's context, whose cache directory holds the test images.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shared manager instance under test, used by every test in this class.
	 */
	private final BaseBitmapManager bitmaps = BaseBitmapManager.getInstance();

	/**
	 * Writes a real PNG of the given size, so decoding reports that size.
	 */
	private File image(String name, int width, int height) throws Exception {
		File file = new File(app.getCacheDir(), name);
		Files.write(file.toPath(), FrameworkTest.png(width, height));
		return file;
	}

	/**
	 * A file of zero bytes with the given name, used to check name and size rules without valid
	 * image content.
	 */
	private static File bytes(File file, int size) throws Exception {
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	@Test
	public void sampleSizesRoundUpToPowersOfTwoThenToEights() {
		// Each pair is the input and the expected sample size. Values up to 8 round up to the next
		// power of two (3 becomes 4, 5 becomes 8), and values above 8 round up to a multiple of 8
		// (9 becomes 16, 17 becomes 24).
		int[][] cases = { { 1, 1 }, { 3, 4 }, { 5, 8 }, { 8, 8 }, { 9, 16 }, { 17, 24 } };
		for (int[] one : cases) {
			assertEquals(one[1], bitmaps.computeSampleSize(one[0]));
		}
	}

	@Test
	public void decodingSamplesToTheDesiredSizeAndCropsSquares() throws Exception {
		File cat = image("cat.png", 400, 300);
		assertEquals(400, bitmaps.getOptions(cat).outWidth);
		// A 400 by 300 image asked for at 160 by 160 comes out 200 wide when the flag is true, and
		// 100 wide when it is false.
		assertEquals(200, bitmaps.getBitmapByFile(app, cat, bitmaps.getOptions(cat), 160, 160, true).getWidth());
		assertEquals(100, bitmaps.getBitmapByPath(app, cat.getPath(), bitmaps.getOptions(cat), 160, 160, false).getWidth());
		File big = image("big.png", 2100, 2100);
		// 2100 × 2100 = 4,410,000 pixels is over four million, so the width is halved to 1050 even
		// though 4000 was asked for.
		assertEquals("over 4M pixels halves again", 1050, bitmaps.getBitmapByFile(app, big, bitmaps.getOptions(big), 4000, 4000, true).getWidth());
		// A missing file with null options gives null instead of throwing.
		assertNull(bitmaps.getBitmapByFile(app, new File(app.getCacheDir(), "none.png"), null, 10, 10, true));

		Bitmap whole = bitmaps.getBitmapByFile(app, cat);
		assertEquals(400, whole.getWidth());
		assertEquals(300, whole.getHeight());
		assertEquals("a quarter of the screen's long edge or less", 100, bitmaps.getThumbnailByPath(app, cat.getPath(), 96, 96).getWidth());
		// A 40 by 40 request gives a square crop a little smaller than 40 on each side.
		Bitmap square = bitmaps.getBitmapByFile(app, cat, 40, 40);
		assertEquals(square.getWidth(), square.getHeight());
		assertTrue(square.getWidth() < 40);
	}

	@Test
	public void fileChecksAndReads() throws Exception {
		File cat = image("cat.png", 40, 30);
		assertTrue(bitmaps.fileIsGIF("http://www.community.example/img/1.gif"));
		assertFalse(bitmaps.fileIsGIF("http://www.community.example/img/1.png"));
		assertTrue(bitmaps.fileIsImageByName(new File("a.JPG")));
		assertFalse(bitmaps.fileIsImageByName(new File("a.txt")));
		assertTrue(bitmaps.fileIsImageByNameAndSize(bytes(new File(app.getCacheDir(), "big.jpg"), 40000)));
		// A valid but small 40 by 30 PNG fails the size rule, while a 40000-byte .jpg passes it
		// without being decoded.
		assertFalse("too small", bitmaps.fileIsImageByNameAndSize(cat));
		assertFalse(bitmaps.fileIsImageByNameAndSize(bytes(new File(app.getCacheDir(), "big.txt"), 40000)));
		assertTrue(bitmaps.fileIsImageByHeader(cat));
		// Ten zero bytes fail the header check, even though the name ends in .png.
		assertFalse(bitmaps.fileIsImageByHeader(bytes(new File(app.getCacheDir(), "zero.png"), 10)));

		assertEquals("b.png", bitmaps.getFileNameByUrl("http://h.example/a/b.png"));
		assertNull(bitmaps.getFileNameByUrl("b.png"));
		// Bytes from offset 1, three long, are the letters of the PNG signature. A length of -1
		// reads the whole file.
		assertArrayEquals("PNG".getBytes("UTF-8"), bitmaps.getBytesByFileName(cat.getPath(), 1, 3));
		assertEquals(cat.length(), bitmaps.getBytesByFileName(cat.getPath(), 0, -1).length);
		// A negative offset, or an offset plus length that goes past the end of the file, gives
		// null.
		assertNull(bitmaps.getBytesByFileName(cat.getPath(), -1, 3));
		assertNull(bitmaps.getBytesByFileName(cat.getPath(), 10, (int) cat.length()));
	}

	@Test
	public void downloadsKeepWholeFilesAndTheLoaderCachesThem() throws Exception {
		FrameworkTest.freshStart();
		// Gives the shadowed file system free blocks at the storage root, so downloads are not
		// refused for lack of space.
		ShadowStatFs.registerStats(BaseStorageManager.getInstance().getSdRoot(), 1000, 1000, 1000);
		byte[] png = FrameworkTest.png(64, 48);
		LocalServer server = new LocalServer().serve("/img/whole.png", png).serveShort("/img/cut.png", png)
				.serveUnsized("/img/unsized.png", png);
		File folder = BaseStorageManager.getInstance().getImgDir();
		try {
			File whole = new File(folder, "copy.png");
			// A complete response, and one without a declared size, are both saved byte for byte.
			// The cut response is refused and leaves no file.
			assertTrue(bitmaps.downBitmapByUrl(app, server.url("/img/whole.png"), whole));
			assertArrayEquals(png, Files.readAllBytes(whole.toPath()));
			File unsized = new File(folder, "unsized.png");
			assertTrue(bitmaps.downBitmapByUrl(app, server.url("/img/unsized.png"), unsized));
			assertArrayEquals(png, Files.readAllBytes(unsized.toPath()));
			File cut = new File(folder, "cut.png");
			assertFalse(bitmaps.downBitmapByUrl(app, server.url("/img/cut.png"), cut));
			assertFalse(cut.exists());

			AsyncImgLoader loader = AsyncImgLoader.getInstance();
			ImageView view = new ImageView(app);
			AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
			String url = server.url("/img/whole.png");
			// With nothing cached, the loader returns null and hands the bitmap to the callback
			// later from its own thread.
			assertNull(loader.loadDrawableByUrl(app, url, view, (bitmap, iv, u) -> loaded.set(bitmap), folder, false));
			idleUntil("the download", () -> loaded.get() != null);
			assertEquals(64, loaded.get().getWidth());
			// The loader saves the download in the folder under the last segment of the URL's
			// path.
			assertTrue(new File(folder, "whole.png").exists());
			// The second call returns the same Bitmap object at once from the cache, and its
			// callback, which would clear loaded, is not used.
			assertSame(loaded.get(), loader.loadDrawableByUrl(app, url, view, (bitmap, iv, u) -> loaded.set(null), folder, false));

			AtomicReference<Bitmap> fromPath = new AtomicReference<Bitmap>();
			assertNull(loader.loadDrawableByPath(app, whole.getPath(), view, (bitmap, iv, p) -> fromPath.set(bitmap), false));
			idleUntil("the file", () -> fromPath.get() != null);
			assertSame(fromPath.get(), loader.loadDrawableByPath(app, whole.getPath(), view, (bitmap, iv, p) -> fromPath.set(null), false));
			// Only two requests for this path reach the server: the copy made by downBitmapByUrl
			// and the loader's first load. The cached call sends none.
			assertEquals("the copy, then one download by the loader", 2, server.requests.stream().filter(r -> r[1].equals("/img/whole.png")).count());
		} finally {
			server.stop();
		}
	}

	/**
	 * Reads a private field by name, since the switch exposes no state of its own.
	 */
	private static Object field(MySwitchButton button, String name) throws Exception {
		Field field = MySwitchButton.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(button);
	}

	/** A finger on the button: down at from, moving to each x, up at the last. */
	private static void finger(MySwitchButton button, int from, int... to) {
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 10, 0));
		int x = from;
		for (int one : to) {
			x = one;
			// Every move is stamped at the same time. Only the positions matter to the switch.
			button.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, 10, 0));
		// Lets the switch's posted work and animation run before its fields are read.
		AppDriver.idle();
	}

	@Test
	public void switchTogglesOnATapAndSettlesWhereADragEnds() throws Exception {
		Activity screen = Robolectric.setupActivity(Activity.class);
		MySwitchButton button = new MySwitchButton(screen, null);
		screen.setContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		AppDriver.idle();
		// With wrap_content, the switch sizes itself 60 pixels wide.
		assertEquals(60, button.getWidth());
		assertEquals(false, field(button, "isOpen"));

		// A tap without movement toggles the switch: it opens with the slider at 30, and a second
		// tap closes it with the slider back at 0.
		finger(button, 5);
		assertEquals(true, field(button, "isOpen"));
		assertEquals(30, field(button, "slideLeft"));
		finger(button, 5);
		assertEquals(false, field(button, "isOpen"));
		assertEquals(0, field(button, "slideLeft"));

		// A drag decides by where it ends, not by a toggle: from 0 to 20 it settles open, and from
		// 30 back to 10 it settles closed.
		finger(button, 0, 20);
		assertEquals("past the middle", true, field(button, "isOpen"));
		assertEquals(30, field(button, "slideLeft"));
		finger(button, 30, 10);
		assertEquals(false, field(button, "isOpen"));
		assertEquals(0, field(button, "slideLeft"));
	}
}
