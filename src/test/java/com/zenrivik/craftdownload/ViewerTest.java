/*
 * Drives the full-screen viewer, DisplayActivity, under Robolectric, opening it the way the Latest
 * grid does: tap a grid cell, then build the activity from the intent the tap started, which
 * carries the picture list under "list". The helpers find the current page through the viewer's
 * private mHashMap, keyed by pager position, and treat that page's bar turning GONE as the sign
 * that its full image has loaded. They also work out where a saved picture lands, from the MD5
 * name of its full path. Pausing ImageLoader before the viewer is set up lets a test see the
 * thumbnail-only state and then release the loads with resume().
 */
package com.zenrivik.craftdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivik.craftdownload.activity.DisplayActivity;
import com.zenrivik.craftdownload.activity.LatestGridActivity;
import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.model.PictureUrlModel;
import com.zenrivik.craftdownload.pager.JazzyViewPager;
import com.zenrivik.craftdownload.utils.MD5;
import com.zenrivik.craftdownload.view.DragImageView;
import com.zenrivik.craftdownload.view.ViewPagerItemView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ViewerTest extends AppTestBase {

	/** Taps the picture at this position of the Latest grid and opens the viewer it asks for. */
	private static DisplayActivity open(int position) throws Exception {
		return open(position, false);
	}

	/** The same, with the viewer's image loads held back while holdLoads. */
	private static DisplayActivity open(int position, boolean holdLoads) throws Exception {
		// setup() takes the grid activity through create, start and resume, so the grid has
		// laid-out children to click.
		Activity latest = Robolectric.buildActivity(LatestGridActivity.class).setup().get();
		GridView grid = grid(latest);
		// The item listener's startActivity is only recorded by Robolectric;
		// getNextStartedActivity below hands that intent to the viewer.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Pausing after the tap but before the viewer's setup keeps the viewer's own image
		// requests waiting until the test calls resume().
		if (holdLoads) {
			ImageLoader.getInstance().pause();
		}
		return Robolectric.buildActivity(DisplayActivity.class, shadowOf(latest).getNextStartedActivity()).setup().get();
	}

	private static ViewPagerItemView page(DisplayActivity viewer) {
		// Read by reflection because the viewer exposes no getter; the current pager item is the
		// key.
		Map<Integer, ViewPagerItemView> pages = ReflectionHelpers.getField(viewer, "mHashMap");
		return pages.get(((JazzyViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
	}

	private static ViewPagerItemView loaded(DisplayActivity viewer) throws Exception {
		// idleUntil polls this condition; a hidden bar stands for a finished full-image load.
		idleUntil(() -> page(viewer).getBarVisible() == View.GONE);
		return page(viewer);
	}

	private static int shownWidth(ViewPagerItemView page) {
		// The thumbnail and the full image are told apart by bitmap width: the full picture is 80
		// pixels wide, and the server's thumbnail is a quarter of each side, so 20.
		return ((BitmapDrawable) ((DragImageView) page.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap().getWidth();
	}

	private static File saved(DisplayActivity viewer, int position) {
		// The expected file is the MD5 of the picture's full path plus .jpg, in
		// MyViewHolder.downloadPath; both save and share must write there.
		ArrayList<PictureUrlModel> list = (ArrayList<PictureUrlModel>) viewer.getIntent().getSerializableExtra("list");
		return new File(MyViewHolder.downloadPath, MD5.getMd5Name(list.get(position).getFullPath()) + ".jpg");
	}

	@Test
	public void opensAtTappedPictureThumbnailFirstThenDraggableFullImage() throws Exception {
		DisplayActivity viewer = open(2, true);
		assertEquals(2, ((JazzyViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(View.VISIBLE, page(viewer).getBarVisible());
		// A page built outside the pager also starts with its bar VISIBLE, so the state checked
		// above is a new page's default.
		assertEquals(View.VISIBLE, new ViewPagerItemView(viewer).getBarVisible());
		assertTrue(shownWidth(page(viewer)) < 80);
		ImageLoader.getInstance().resume();
		DragImageView image = (DragImageView) loaded(viewer).findViewById(R.id.imgDisplay);
		assertEquals(80, shownWidth(page(viewer)));
		// Waits until the image view is wider than 320 pixels, so the drags below pan the image
		// instead of only paging.
		idleUntil(() -> image.getWidth() > 320);
		View pager = viewer.findViewById(R.id.viewpager);
		// A 100-pixel drag to the left must pan the wide image to -100 while the pager stays put.
		drag(pager, 200, 200, 100, 200);
		assertEquals(-100, image.getTranslationX(), 0.5);
		// A 300-pixel drag right from -100: the image stops at 0, its left edge, and the remaining
		// movement pages back from 2 to 1.
		drag(pager, 10, 200, 310, 200);
		assertEquals(0, image.getTranslationX(), 0.5);
		assertEquals(1, ((JazzyViewPager) pager).getCurrentItem());
	}

	@Test
	public void pagesBySwipeAndButtonsWithinBounds() throws Exception {
		DisplayActivity viewer = open(1);
		JazzyViewPager pager = (JazzyViewPager) viewer.findViewById(R.id.viewpager);
		// From position 1, a 250-pixel drag to the right pages back to 0, and Previous at 0 must
		// not go below it.
		drag(pager, 50, 200, 300, 200);
		assertEquals(0, pager.getCurrentItem());
		viewer.findViewById(R.id.btnPrevious).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Two back-to-back Next clicks advance only once, from 0 to 1.
		viewer.findViewById(R.id.btnNextView).performClick();
		viewer.findViewById(R.id.btnNextView).performClick();
		assertEquals(1, pager.getCurrentItem());
		// After a 510 ms pause Next counts again, so clicks that come too close together are taken
		// as one.
		Thread.sleep(510);
		viewer.findViewById(R.id.btnNextView).performClick();
		assertEquals(2, pager.getCurrentItem());
		ArrayList<PictureUrlModel> list = (ArrayList<PictureUrlModel>) viewer.getIntent().getSerializableExtra("list");
		// With the server's 12-picture page, index 11 is the last, so Next started there must
		// leave the pager at 11.
		Intent last = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class).putExtra("id", 11).putExtra("list", list);
		DisplayActivity end = Robolectric.buildActivity(DisplayActivity.class, last).setup().get();
		end.findViewById(R.id.btnNextView).performClick();
		assertEquals(11, ((JazzyViewPager) end.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void setsTheWallpaperOnceTheFullImageIsIn() throws Exception {
		DisplayActivity viewer = open(0, true);
		// With loads held the full image is not in yet, so this click may only toast and must set
		// no wallpaper.
		viewer.findViewById(R.id.setWallPaper).performClick();
		assertEquals("Loading~Please wait", ShadowToast.getTextOfLatestToast());
		assertNull(HostShadows.WallpaperShadow.bitmap);
		ImageLoader.getInstance().resume();
		loaded(viewer);
		// Once the bar is gone, the click must set the 80-pixel full picture, not the thumbnail,
		// and then hide the button.
		viewer.findViewById(R.id.setWallPaper).performClick();
		assertEquals(80, HostShadows.WallpaperShadow.bitmap.getWidth());
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.setWallPaper).getVisibility());
	}

	@Test
	public void savesOnceAndReportsTheDownload() throws Exception {
		DisplayActivity viewer = open(1);
		loaded(viewer);
		viewer.findViewById(R.id.downloadImg).performClick();
		// The test expects item 1 of the Latest list to be the server's serial 13, whose file is
		// p13.png.
		assertEquals("Saving …", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
		File saved = saved(viewer, 1);
		// The bytes must match exactly: the download is stored as received, not re-encoded, even
		// though the source is a PNG and the name ends in .jpg.
		assertArrayEquals(Files.readAllBytes(new File(pictures, "p13.png").toPath()), Files.readAllBytes(saved.toPath()));
		// The stat request that counts the download may arrive after the save, so the test waits
		// for the server's counter to reach 1.
		idleUntil(() -> server.getDownloads(13) == 1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved).equals(i.getData())));
		// Overwriting the file with one byte checks that a second save keeps an existing file: it
		// still says Done!, and neither the byte nor the count changes.
		Files.write(saved.toPath(), new byte[] { 7 });
		// Clears the earlier Done! so that the wait below sees only the new toast.
		ShadowToast.reset();
		viewer.findViewById(R.id.downloadImg).performClick();
		idleUntil(() -> "Done!".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(saved.toPath()));
		// The pause gives any stray stat request time to reach the server before the count is
		// checked again.
		Thread.sleep(300);
		assertEquals(1, server.getDownloads(13));
	}

	@Test
	public void sharesTheSavedFile() throws Exception {
		DisplayActivity viewer = open(0);
		loaded(viewer);
		// Sharing first writes the MD5-named file, then starts a chooser that wraps an ACTION_SEND
		// whose EXTRA_STREAM is that file's Uri.
		viewer.findViewById(R.id.btnShare).performClick();
		assertTrue(saved(viewer, 0).exists());
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved(viewer, 0)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void previewButtonsToggleOneOverlayAtATime() throws Exception {
		DisplayActivity viewer = open(0);
		View home = viewer.findViewById(R.id.transImgPre);
		View lock = viewer.findViewById(R.id.transImgLoc);
		// Each preview button shows its own overlay and hides the other, and a second press hides
		// its own again.
		viewer.findViewById(R.id.btnPreView).performClick();
		assertTrue(home.getVisibility() == View.VISIBLE && lock.getVisibility() == View.GONE);
		viewer.findViewById(R.id.btnLockScreen).performClick();
		assertTrue(home.getVisibility() == View.GONE && lock.getVisibility() == View.VISIBLE);
		viewer.findViewById(R.id.btnLockScreen).performClick();
		assertTrue(home.getVisibility() == View.GONE && lock.getVisibility() == View.GONE);
	}

	@Test
	public void backClosesTheViewerAndFreesItsPages() throws Exception {
		DisplayActivity viewer = open(0);
		DragImageView image = (DragImageView) loaded(viewer).findViewById(R.id.imgDisplay);
		// Back goes through dispatchKeyEvent, so the viewer's key handling runs: it must finish,
		// leave the page's drawable without a bitmap and empty mHashMap.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(viewer.isFinishing());
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertFalse(((Map<?, ?>) ReflectionHelpers.getField(viewer, "mHashMap")).size() > 0);
	}
}
