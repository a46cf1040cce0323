package com.zenrivik.craftdownload;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
