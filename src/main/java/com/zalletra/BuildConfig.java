package com.zalletra;

/**
 * The build's constants (what the Android build would generate for this variant).
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.zalletra";
  /** Guest-phone (GP) build: the app runs on a phone lent by the hotel. */
  public static final boolean GP = false;
  /** The guest may switch the app to another customer (PIN row in settings, demo device). */
  public static final boolean allowCustomerSet = true;
}
