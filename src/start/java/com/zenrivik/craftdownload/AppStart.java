/*
 * A Robolectric run used as a launcher, with no assertions. It starts WallpaperServer on a
 * pictures folder, routes the app's traffic there and marks external storage mounted. It then
 * builds IndexTabActivity and pumps the main looper until the Latest grid counts as loaded or 60 s
 * pass. It prints the visible texts, the current tab, the item count, the last toast and any
 * showing dialog, then renders the decor view to a PNG. loaded is shared with AppTestBase.
 */
package com.zenrivik.craftdownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenrivik.craftdownload.activity.IndexTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

/**
 * Starts the app as its users do, here under Robolectric: the wallpaper server stand-in serves
 * the folder given as -Dpictures=DIR, the app's server hosts reach it through the JVM's proxies, and
 * IndexTabActivity runs until the Latest tab's first page and its thumbnails have loaded. Then
 * it prints what the screen shows and saves a picture of it (-Dscreen=FILE, target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port.
		WallpaperServer server = new WallpaperServer(new File(System.getProperty("pictures", "pictures")), 0);
		server.routeHere();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IndexTabActivity main = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
		GridView grid = null;
		// The 10 ms sleep between rounds gives network and decoding threads time to post their
		// results, since idle runs only what is already queued. If 60 s pass without loading, the
		// loop falls through and reports whatever is on screen.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			// getCurrentActivity gives the activity of the selected tab; getRefreshableView
			// unwraps the GridView from its pull-to-refresh wrapper.
			grid = ((PullToRefreshGridView) main.getCurrentActivity().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			if (grid.getAdapter() != null && loaded(grid)) {
				break;
			}
		}
		View screen = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("Screen texts:" + texts);
		System.out.println("Tab: " + main.getTabHost().getCurrentTabTag() + ", grid items: "
				+ (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()));
		System.out.println("Toast: " + (ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : "none"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was created and then dismissed is reported as none.
		System.out.println("Dialog: " + (dialog != null && dialog.isShowing()
				? shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() : "none"));
		// NATIVE graphics mode makes Canvas drawing produce real pixels, so the PNG shows the
		// rendered screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen picture: " + png);
		server.stop();
	}

	/** Whether every thumbnail on the screen has its picture. */
	static boolean loaded(GridView grid) {
		// Only the children laid out now are checked, so cells scrolled off-screen do not hold it
		// back.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.imgWall)).getDrawable() == null) {
				return false;
			}
		}
		// With no children, the grid counts as loaded only when its adapter is empty; a non-empty
		// adapter whose cells are not laid out yet does not. Callers must check getAdapter for
		// null first, as both callers do.
		return grid.getChildCount() > 0 || grid.getAdapter().isEmpty();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view is skipped together with its whole subtree, so a closed menu adds no
		// texts.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; each found text is added as " [text]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
