/*
 * Robolectric shadow classes, each bound to an Android class by @Implements. The empty shadows for
 * TabHost, TabSpec, ActivityGroup and TabActivity have no @Implementation methods, so the classes'
 * real methods stay in effect, and the shadow each one extends keeps its behavior;
 * TabActivityShadow extends ActivityGroupShadow to follow the framework's class tree.
 * SandboxShadow answers that no intent is an SDK sandbox one. WallpaperShadow keeps the bitmap
 * given to setBitmap in a static field that tests read, and @Resetter clears it.
 */
package com.zenrivik.craftdownload;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.WallpaperManager;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fixes for Robolectric 4.18.1 on SDK 35, registered in robolectric.properties: the real
 * tab machinery runs, activities launch, and WallpaperManager keeps the bitmap it is given.
 */
public class HostShadows {
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answering false sends every intent down the ordinary activity launch path.
			return false;
		}
	}

	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		public static Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap b, Rect visibleCropHint, boolean allowBackup, int which) {
			bitmap = b;
			// The given bitmap object itself is kept, and 1 is returned as the wallpaper id.
			return 1;
		}

		@Implementation
		protected boolean isSetWallpaperAllowed() {
			return true;
		}

		@Implementation
		protected boolean isWallpaperSupported() {
			return true;
		}

		@Resetter
		public static void reset() {
			// Robolectric calls this between tests, so a bitmap set in one test is not seen by the
			// next.
			bitmap = null;
		}
	}
}
