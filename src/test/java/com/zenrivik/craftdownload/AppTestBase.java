/*
 * Shared fixture for the Robolectric tests. Before each test it writes fourteen small PNGs to a
 * temporary folder and starts WallpaperServer on them. It also routes the app there, marks storage
 * mounted, and wipes the app's cache and download folders and ImageLoader's memory cache, so no
 * test sees another's images. After each test it stops the server. The static helpers drive the
 * main looper: idleUntil polls a condition, startMain builds the tab screen, grid waits for a
 * tab's thumbnails, and drag sends a finger gesture.
 */
package com.zenrivik.craftdownload;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivik.craftdownload.activity.IndexTabActivity;
import com.zenrivik.craftdownload.model.MyViewHolder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import wallpaperserver.WallpaperServer;

/** Pictures p01..p14 (p14 newest) served by the wallpaper server stand-in; helpers to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected WallpaperServer server;
	protected File pictures;

	@Before
	public void startServer() throws Exception {
		pictures = tmp.newFolder("pictures");
		for (int i = 1; i <= 14; i++) {
			// Each picture's top-left pixel has its own red value, 15 for p01 up to 210 for p14,
			// so no two files share content.
			BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, new Color(i * 15, 0, 0).getRGB());
			File file = new File(pictures, String.format("p%02d.png", i));
			ImageIO.write(image, "png", file);
			// Modification times rise by one second from p01 to p14; the tests expect serial 14
			// first on the Latest tab.
			file.setLastModified(1000000000000L + i * 1000L);
		}
		server = new WallpaperServer(pictures, 0);
		server.routeHere();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These folders are not inside the temporary folder and outlive each test, so they are
		// emptied here. Only top-level files are removed, and a folder that does not exist yet
		// gives null and is skipped.
		for (String folder : new String[] { MyViewHolder.cachePath, MyViewHolder.downloadPath }) {
			File[] files = new File(folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		// ImageLoader is a single shared instance, so its memory cache could otherwise hand an
		// earlier test's bitmaps to this one.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs only what is queued now; the sleep below lets worker threads finish and
			// post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The condition is tested before the deadline check, so one that already holds
				// returns after a single idle, and a test that never gets there fails instead of
				// hanging.
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	protected static IndexTabActivity startMain() {
		ActivityController<IndexTabActivity> controller = Robolectric.buildActivity(IndexTabActivity.class).setup();
		// setup runs the activity through create, start and resume; this idle runs the messages
		// those steps posted.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	protected static GridView grid(android.app.Activity tab) throws InterruptedException {
		GridView grid = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Requiring at least one laid-out child means it waits for a non-empty page, unlike
		// AppStart.loaded alone, which also accepts an empty adapter.
		idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0 && AppStart.loaded(grid));
		return grid;
	}

	/** A drag with the finger from (x, fromY) to (toX, toY), as touch events. */
	protected static void drag(View view, float x, float fromY, float toX, float toY) {
		// All events share the down time t. The five moves come at 10 ms steps, each a fifth of
		// the way: from y 300 to 100 they land at 260, 220, 180, 140 and 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
		// Advancing the looper's clock by a second lets delayed posts run, such as the
		// pull-to-refresh release animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
