/*
 * Receiver that tells the playback service in MainActivity.musicSrv its notification was removed.
 */
package telvator.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class notifEnd extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.musicSrv.notificationDeleted();
    }
}
