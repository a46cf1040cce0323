/*
 * Initializes the process-wide ImageLoader once, when the process starts and before any activity
 * or adapter asks ImageLoader.getInstance() to display an image. Its disc cache is the folder
 * shared with the rest of the app.
 */
package com.zenrivik.craftdownload;

import android.app.Application;

import com.zenrivik.craftdownload.model.MyViewHolder;
import com.zenrivik.craftdownload.utils.MD5;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up ImageLoader once: its disc cache is MyViewHolder.cachePath with MD5.getMd5Name file
 * names, where ViewPagerItemView and DisplayActivity look for cached images.
 */
public class WallpaperApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// UnlimitedDiscCache never evicts, so the folder keeps growing until something else
		// empties it, such as the clean-cache button the tests press.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(new File(MyViewHolder.cachePath), MD5::getMd5Name))
				.build());
	}
}
