/*
 * Tests IndexTabActivity as a whole, started through AppTestBase.startMain. They cover the first
 * screen with its Latest tab, the radio buttons that switch tabs, the side menu that locks the
 * grids, the clean-cache, feedback and rate buttons, and the update check. The update-check tests
 * write the ping answer as ping.json into the served folder before starting and wait for the check
 * in real time. They then find this activity's own alert dialog among all shown dialogs, press its
 * positive button and compare the address of the activity it starts.
 */
package com.zenrivik.craftdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.google.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenrivik.craftdownload.activity.HotGridActivity;
import com.zenrivik.craftdownload.activity.IndexTabActivity;
import com.zenrivik.craftdownload.activity.LatestGridActivity;
import com.zenrivik.craftdownload.dialog.MyCustomDialog;
import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.zenrivik.craftdownload.view.SliderLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	private static int backgroundOf(TabWidget tabs, int i) {
		// Tab selection shows in each tab view's background drawable, identified by the resource
		// id Robolectric records it was created from.
		return shadowOf(tabs.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsLatestTab() throws Exception {
		IndexTabActivity main = startMain();
		assertTrue(new File(MyViewHolder.cachePath).isDirectory());
		assertTrue(main.findViewById(R.id.btnMenu).isShown());
		assertTrue(((LinearLayout) main.findViewById(R.id.mainLayout)).getChildAt(0) instanceof AdView);
		// The pressed Latest background marks tab 0 as selected at start.
		assertEquals(R.drawable.latest_button_pressed, backgroundOf(main.getTabWidget(), 0));
		assertTrue(main.getCurrentActivity() instanceof LatestGridActivity);
		GridView grid = grid(main.getCurrentActivity());
		assertEquals(12, grid.getAdapter().getCount());
		// Serial 14, the newest picture, comes first in the Latest page of twelve.
		assertEquals(14, ((PictureUrlModel) grid.getAdapter().getItem(0)).getSerial());
		assertFalse(grid.getEmptyView().isShown());
	}

	@Test
	public void radioButtonsSwitchTabs() throws Exception {
		IndexTabActivity main = startMain();
		main.findViewById(R.id.radio_button1).performClick();
		idleUntil(() -> main.getCurrentActivity() instanceof HotGridActivity);
		// Only the selected Hot tab gets its pressed background; the other two keep their plain
		// ones.
		assertEquals(R.drawable.latest_button, backgroundOf(main.getTabWidget(), 0));
		assertEquals(R.drawable.hot_button_pressed, backgroundOf(main.getTabWidget(), 1));
		assertEquals(R.drawable.ran_button, backgroundOf(main.getTabWidget(), 2));
		assertEquals(12, grid(main.getCurrentActivity()).getAdapter().getCount());
	}

	@Test
	public void menuLocksGridsWhileOpen() throws Exception {
		IndexTabActivity main = startMain();
		SliderLayout slider = (SliderLayout) main.findViewById(R.id.main_slider_layout);
		PullToRefreshGridView pull = (PullToRefreshGridView) main.getCurrentActivity().findViewById(R.id.pull_refresh_grid);
		GridView grid = grid(main.getCurrentActivity());
		main.findViewById(R.id.btnMenu).performClick();
		// The lock can lag behind the click, so the test waits for the pull view's flag before
		// checking the slider and the grid.
		idleUntil(() -> pull.mLocked);
		assertTrue(slider.isOpen());
		assertTrue(main.findViewById(R.id.btnClean).isShown());
		assertFalse(grid.isEnabled());
		// A tap at x 300 lands on the shifted content; with the grid locked, it must start no
		// activity.
		drag(slider, 300, 100, 300, 100);
		assertNull(shadowOf(main.getCurrentActivity()).getNextStartedActivity());
		main.findViewById(R.id.btnMenu).performClick();
		idleUntil(() -> !pull.mLocked);
		assertFalse(slider.isOpen());
		assertTrue(grid.isEnabled());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		IndexTabActivity main = startMain();
		grid(main.getCurrentActivity());
		File cached = new File(MyViewHolder.cachePath, "cached");
		// A one-byte marker file shows that the cleaning removes whatever is in the folder.
		Files.write(cached.toPath(), new byte[] { 1 });
		main.findViewById(R.id.btnClean).performClick();
		// The progress dialog shows at once on click; the Done! toast marks the end of the
		// cleaning, after which the file is gone and the dialog dismissed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleUntil(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		// With the folder already empty, a second clean toasts Done! without any idling.
		main.findViewById(R.id.btnClean).performClick();
		assertEquals("Done!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOpensAMailChooser() {
		Activity main = startMain();
		main.findViewById(R.id.btnFeedBack).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SENDTO intent whose data is a mailto address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@wallpapers.example", mail.getDataString());
	}

	@Test
	public void rateOpensTheMarketLink() {
		Activity main = startMain();
		main.findViewById(R.id.btnRating).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rating opens a market search for the app's own package name.
		assertEquals("market://search?q=pname:com.zenrivik.craftdownload", market.getDataString());
	}

	/**
	 * A ping answer with an empty update address and one promoted app, whose url_scheme carries
	 * the package name that updateCheckSkipsAnInstalledApp installs.
	 */
	private static final String PROMOTION = "{\"status\":1,\"update_url\":\"\",\"neitui_list\":[{\"headline\":\"Puzzles\","
			+ "\"description\":\"Try it\",\"url\":\"http://promo.example/puzzles\",\"url_scheme\":\"com.example.puzzles\"}]}";

	/** Starts the main screen with this ping answer and waits for its update check. */
	private IndexTabActivity startWithPing(String ping) throws Exception {
		// The answer has to be in place before the activity starts; 11 s of real sleep then give
		// the check time to run, and one idle delivers whatever it posted.
		Files.write(new File(pictures, "ping.json").toPath(), ping.getBytes());
		IndexTabActivity main = startMain();
		Thread.sleep(11000);
		idleUntil(() -> true);
		return main;
	}

	/** The alert dialog that this activity shows, if any (an earlier test's update check may show others). */
	private static AlertDialog dialogOf(Activity main) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			// A dialog's context can be a wrapper around the activity, so the chain is unwrapped
			// until it reaches main or stops being a wrapper.
			while (context != main && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			// Only an AlertDialog tied to this activity counts, which skips dialogs left over from
			// earlier tests' activities.
			if (dialog instanceof AlertDialog && context == main) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private static void pressYes(Activity main, String title, String message, String opens) throws Exception {
		idleUntil(() -> dialogOf(main) != null);
		AlertDialog dialog = dialogOf(main);
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		assertEquals(message, shadowOf(dialog).getMessage());
		// The positive button must start a view of the offered address, whose data string is
		// compared with opens.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertEquals(opens, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateCheckOffersTheUpdate() throws Exception {
		// no cleartext route: the update check's answer has to come over TLS
		System.setProperty("http.proxyPort", "1");
		// An update address is offered in a dialog with an empty title and the question as its
		// message; yes opens the address.
		IndexTabActivity main = startWithPing("{\"status\":1,\"update_url\":\"http://app.example/new.apk\",\"neitui_list\":[]}");
		pressYes(main, "", "Update now?", "http://app.example/new.apk");
	}

	@Test
	public void updateCheckPromotesAnAppThatIsNotInstalled() throws Exception {
		// With no update address and the promoted package not installed, the dialog shows the
		// headline and description, and yes opens the promotion's url.
		pressYes(startWithPing(PROMOTION), "Puzzles", "Try it", "http://promo.example/puzzles");
	}

	@Test
	public void updateCheckSkipsAnInstalledApp() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.puzzles";
		// Installing the package named by url_scheme makes the check treat the app as present and
		// show no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Activity main = startWithPing(PROMOTION);
		// The extra second and idle leave room for a late dialog before asserting that there is
		// none.
		Thread.sleep(1000);
		idleUntil(() -> true);
		assertNull(dialogOf(main));
	}
}
