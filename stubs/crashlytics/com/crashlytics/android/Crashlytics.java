// Stand-in for the Crashlytics crash-reporting kit, which no registry serves here: it collects
// nothing.
package com.crashlytics.android;

public class Crashlytics {
}
