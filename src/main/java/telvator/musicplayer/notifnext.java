/*
 * Receiver that moves the service to the next track, then refreshes its notification through
 * updatePauseNotification.
 */
package telvator.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class notifnext extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.musicSrv.playNext();
        MainActivity.musicSrv.updatePauseNotification();
    }
}
