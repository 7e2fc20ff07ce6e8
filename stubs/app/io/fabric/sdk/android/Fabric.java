// Stand-in for Fabric's SDK (crash reporting set-up), which no package registry here serves.
// It only takes the kits it is started with; no report is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
