package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves here. It collects
 * nothing.
 */
public class Crashlytics {
}
