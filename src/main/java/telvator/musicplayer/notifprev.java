/*
 * Receiver that moves the service to the previous track, then refreshes its notification through
 * updatePauseNotification.
 */
package telvator.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class notifprev extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.musicSrv.playPrev();
        MainActivity.musicSrv.updatePauseNotification();
    }
}
