// Stand-in for the Crashlytics kit, which no package registry here serves. It holds nothing.
package com.crashlytics.android;

public class Crashlytics {
}
