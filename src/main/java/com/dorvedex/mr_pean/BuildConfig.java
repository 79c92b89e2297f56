package com.dorvedex.mr_pean;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
