/*
 * Holds shared constants: a preferences file name, the external-storage folder for cached
 * thumbnails (ending in a separator so file names can be appended), and the wallpaper download
 * folder.
 */
package com.zenrivik.craftdownload.model;

import android.os.Environment;

import java.io.File;

public class MyViewHolder {
	public final static String spPreferences = "minecraftwllpaper";
	
	public final static String cachePath = Environment.getExternalStorageDirectory() + File.separator + "com.ywh.imgcache" + File.separator + "allicon" + File.separator + "com.ywh.imgcache" + File.separator + "allicon"
		+ File.separator;
		public final static String downloadPath = Environment.getExternalStorageDirectory() + File.separator + "com.ywh.imgcache" + File.separator + "wallpaper";

}
