/*
 * Holds the update check's answer: one update address and the four fields that together describe a
 * promoted app. It has no logic; it is filled through its setters and read back through its
 * getters, and every field stays null until its setter runs.
 */
package com.zenrivik.craftdownload.model;

/**
 * The ping.php answer: the update address and the promoted app's title, message, address and
 * package id.
 */
public class GameInfosVersionModel {
	private String updatePath;
	private String ntTitle;
	private String ntMsg;
	private String ntPath;
	private String ntId;

	public String getUpdatePath() {
		return updatePath;
	}

	public void setUpdatePath(String updatePath) {
		this.updatePath = updatePath;
	}

	public String getNtTitle() {
		return ntTitle;
	}

	public void setNtTitle(String ntTitle) {
		this.ntTitle = ntTitle;
	}

	public String getNtMsg() {
		return ntMsg;
	}

	public void setNtMsg(String ntMsg) {
		this.ntMsg = ntMsg;
	}

	public String getNtPath() {
		return ntPath;
	}

	public void setNtPath(String ntPath) {
		this.ntPath = ntPath;
	}

	public String getNtId() {
		return ntId;
	}

	public void setNtId(String ntId) {
		this.ntId = ntId;
	}
}
