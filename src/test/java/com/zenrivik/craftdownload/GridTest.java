/*
 * Tests each grid tab against the server that AppTestBase starts. They cover the Hot tab's order
 * after a download is counted, the Random tab compared with the same page fetched directly, and
 * paging by pulling up and reloading by pulling down. They also cover pulls made while page one is
 * still pending, the lock and unlock broadcasts, the offline warning, and getPicUrl's empty result
 * on bad answers. With fourteen pictures and twelve per page, page one holds twelve and page two
 * the last two.
 */
package com.zenrivik.craftdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.zenrivik.craftdownload.activity.DisplayActivity;
import com.zenrivik.craftdownload.activity.HotGridActivity;
import com.zenrivik.craftdownload.activity.LatestGridActivity;
import com.zenrivik.craftdownload.activity.RandomGridActivity;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.zenrivik.craftdownload.utils.MyGetDataUtils;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class GridTest extends AppTestBase {

	/**
	 * Tests tell pictures apart by their serial.
	 */
	private static int serial(GridView grid, int position) {
		return ((PictureUrlModel) grid.getAdapter().getItem(position)).getSerial();
	}

	@Test
	public void hotTabShowsMostDownloadedFirst() throws Exception {
		// Requesting stat.php for id 5 counts one download of picture 5, which puts it first on
		// the Hot tab.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://wallpapers.example/wallpaper_cats/proc/stat.php?id=5").openConnection();
		assertEquals(200, conn.getResponseCode());
		GridView grid = grid(Robolectric.buildActivity(HotGridActivity.class).setup().get());
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals(5, serial(grid, 0));
	}

	@Test
	public void randomTabShowsRandomPageOne() throws Exception {
		GridView grid = grid(Robolectric.buildActivity(RandomGridActivity.class).setup().get());
		// Comparing with a direct fetch checks that the tab shows the server's order, whatever it
		// is; this relies on the server giving both requests the same order.
		List<PictureUrlModel> random = MyGetDataUtils.getPicUrl("http://any.example/wallpaper_cats/browse_pics.php?tab=random&page=1");
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			assertEquals(random.get(i).getSerial(), serial(grid, i));
		}
	}

	@Test
	public void pullUpAppendsNextPageAndPullDownReloadsPageOne() throws Exception {
		Activity latest = Robolectric.buildActivity(LatestGridActivity.class).setup().get();
		GridView grid = grid(latest);
		// Selecting the last item brings the grid to its bottom, where an upward drag pulls for
		// more instead of scrolling.
		grid.setSelection(11);
		idleUntil(() -> grid.getLastVisiblePosition() == 11);
		// Dragging from y 300 to 100 pulls up and loads page two, whose two pictures are appended,
		// so serial 1, the oldest, lands at position 13.
		drag(latest.findViewById(R.id.pull_refresh_grid), 100, 300, 100, 100);
		idleUntil(() -> grid.getAdapter().getCount() == 14);
		assertEquals(1, serial(grid, 13));
		grid.setSelection(0);
		// A pull down starts only from the very top, so the first cell must also sit at top 0, not
		// merely be the first visible one.
		idleUntil(() -> grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() == 0);
		ListAdapter before = grid.getAdapter();
		drag(latest.findViewById(R.id.pull_refresh_grid), 100, 100, 100, 300);
		// The reload installs a new adapter instead of changing the old one, so a new adapter
		// identity marks it done; it holds page one again, with serial 14 first.
		idleUntil(() -> grid.getAdapter() != before);
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals(14, serial(grid, 0));
	}

	@Test
	public void pullUpBeforePageOneIsInLeavesTheGridWorking() throws Exception {
		// With Runnable::run as the executor, AsyncTask background work runs at once on the
		// calling thread, and its results wait on the main looper until it is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Pointing the HTTP proxy at a socket that accepts connections but never answers leaves
		// the page-one requests made during setup without a reply.
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		List<Activity> tabs = List.of(Robolectric.buildActivity(LatestGridActivity.class).setup().get(),
				Robolectric.buildActivity(HotGridActivity.class).setup().get(),
				Robolectric.buildActivity(RandomGridActivity.class).setup().get());
		// routeHere sends traffic to the server again, so the pulls below can be answered.
		server.routeHere();
		for (Activity tab : tabs) {
			drag(tab.findViewById(R.id.pull_refresh_grid), 100, 300, 100, 100);
		}
		// Closing the socket ends any request still waiting on it.
		silent.close();
		for (Activity tab : tabs) {
			GridView grid = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			idleUntil(() -> grid.getAdapter() != null);
			// Each tab must still get an adapter and, after a pull down, a full page of twelve,
			// which shows the early pull up left it working.
			drag(tab.findViewById(R.id.pull_refresh_grid), 100, 100, 100, 300);
			idleUntil(() -> grid.getAdapter().getCount() == 12);
		}
	}

	@Test
	public void lockedGridTakesNoTapsOrPulls() throws Exception {
		Activity hot = Robolectric.buildActivity(HotGridActivity.class).setup().get();
		GridView grid = grid(hot);
		ListAdapter before = grid.getAdapter();
		// The lock broadcast disables the grid; a tap and a pull down are tried next, and neither
		// may have any effect.
		hot.sendBroadcast(new Intent("lock"));
		idleUntil(() -> !grid.isEnabled());
		// A drag that starts and ends at (50, 50) acts as a tap.
		drag(hot.findViewById(R.id.pull_refresh_grid), 50, 50, 50, 50);
		drag(hot.findViewById(R.id.pull_refresh_grid), 100, 100, 100, 300);
		// The wall-clock pause gives any request a pull may have started time to return before the
		// checks.
		Thread.sleep(500);
		idleUntil(() -> true);
		assertNull(shadowOf(hot).getNextStartedActivity());
		assertSame(before, grid.getAdapter());
		hot.sendBroadcast(new Intent("unlock"));
		idleUntil(() -> true);
		assertTrue(grid.isEnabled());
		// After unlock, tapping position 3 must open DisplayActivity with 3 as its id extra.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent intent = shadowOf(hot).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("id", -1));
	}

	@Test
	public void offlineWarnsAndEmptyGridKeepsLoading() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the server stopped, setup toasts the offline warning. The
		// grid gets an adapter with no items, so its empty view, reading Loading, stays shown.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		Activity random = Robolectric.buildActivity(RandomGridActivity.class).setup().get();
		assertEquals("Oops! Looks like you're not connencted to the interent!", ShadowToast.getTextOfLatestToast());
		GridView grid = ((PullToRefreshGridView) random.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		idleUntil(() -> grid.getAdapter() != null);
		assertEquals("Loading", ((TextView) grid.getEmptyView()).getText());
		assertTrue(grid.getEmptyView().isShown());
	}

	@Test
	public void failedRequestGivesEmptyList() {
		// Neither address answers with a JSON array of pictures, so both give an empty list,
		// through either the status check or the parse failure; page 2 of the new tab holds the
		// last two pictures.
		assertTrue(MyGetDataUtils.getPicUrl("http://any.example/wallpaper_cats/nothing.php").isEmpty());
		assertTrue(MyGetDataUtils.getPicUrl("http://any.example/wallpaper_cats/ping.php").isEmpty());
		assertFalse(MyGetDataUtils.getPicUrl("http://any.example/wallpaper_cats/browse_pics.php?tab=new&page=2").isEmpty());
	}
}
