/*
 * Immutable value passed between the grids and the viewer. The constructor sets every field once,
 * and afterwards they are only read.
 */
package com.zenrivik.craftdownload.model;

import java.io.Serializable;

/**
 * One picture of a browse_pics.php page: its serial on the server and the addresses of its
 * thumbnail and its full image.
 */
public class PictureUrlModel implements Serializable {
	/**
	 * Fixing serialVersionUID keeps the serialized form readable for as long as the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
	private int serial;
	private String thumbPath;
	private String fullPath;

	public PictureUrlModel(int serial, String thumbPath, String fullPath) {
		this.serial = serial;
		this.thumbPath = thumbPath;
		this.fullPath = fullPath;
	}

	public int getSerial() {
		return serial;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public String getFullPath() {
		return fullPath;
	}
}
