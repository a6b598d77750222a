package com.dranovel;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
