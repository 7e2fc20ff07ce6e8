/*
 * Receiver that toggles playback on the service: pauses and shows the play-state notification when
 * playing, otherwise resumes and shows the pause-state one.
 */
package telvator.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class notifplay extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(MainActivity.musicSrv.player!=null && MainActivity.musicSrv.isPlaying()){
            MainActivity.musicSrv.pausePlayer();
            MainActivity.musicSrv.updatePlayNotification();
        }
        else if(MainActivity.musicSrv.player!=null){
            MainActivity.musicSrv.go();
            MainActivity.musicSrv.updatePauseNotification();
        }
    }
}
