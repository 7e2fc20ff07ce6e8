/*
 * Plays songs from a list through one MediaPlayer and keeps a foreground notification with prev,
 * play, next and close buttons in step with it. A caller binds through MusicBinder, passes the
 * list to setList, picks an index with setSong and calls playSong. playSong loads the track by its
 * MediaStore ID and prepares it asynchronously; onPrepared then starts it, posts the notification
 * and broadcasts the song details locally. playNext and playPrev choose the next index from
 * MainActivity.songList or SongAdapter.resultPositions, depending on MainActivity.referList.
 * onCompletion chains into playNext. An equalizer and a bass boost sit on the player's audio
 * session, with levels restored from shared preferences.
 */
package telvator.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Random;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    // Notification stuff
    private static final int NOTIFY_ID = 115;
    /**
     * builder is rebuilt on every notification change. contentIntent is first assigned in
     * onPrepared and then reused by both update methods, which post under the same NOTIFY_ID.
     */
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    PendingIntent prevPi, playPi, contentIntent, nextPi, endPi;
    Intent playInt, prevInt, nextInt, endInt;
    RemoteViews contentView;
    SharedPreferences prefs;
    Bitmap bitmap;

    // Playback state
    static boolean songPicked = false;
    /**
     * songPicked is set by setSong and cleared by playPrev and playNext, so onPrepared opens
     * Playing only for a song the user chose. sendSongInfo is cleared once Playing is launched, so
     * that song's SECRET115 broadcast is skipped once; onPrepared then sets it back to true.
     */
    static boolean sendSongInfo = true;
    /**
     * This is null between stopPlayer and the next initMusicPlayer. During that gap the public
     * getters return 0 or false instead of calling it.
     */
    MediaPlayer player = null;

    // Current active song list
    private ArrayList<Song> songs;

    // Service
    private final IBinder musicBind = new MusicBinder();

    // Song info sent to Playing
    public String songTitle = "";
    /**
     * playSong fills these from the current Song. songdat is used both for the album art decode
     * and as the songd broadcast extra.
     */
    String artist_song = "";
    String songdat = "";

    // Shuffle/Looping
    private Random rand;
    /**
     * shuffle only changes how playNext and playPrev choose an index. Looping is pushed onto the
     * player by setLooping and again by initMusicPlayer whenever a new player is made.
     */
    boolean shuffle = false;
    Boolean Looping = false;

    // Intents sent to Playing
    Intent updatePauseIntent = new Intent("PAUSE116");
    /**
     * Both are sent through LocalBroadcastManager. PAUSE116 goes out when playback starts or
     * resumes, and PLAY116 when a permanent focus loss pauses it.
     */
    Intent updatePlayIntent = new Intent("PLAY116");

    // Audio Focus
    AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Focus is requested in go and playSong and abandoned in pausePlayer and onDestroy, always
     * with the same focusListener.
     */
    AudioManager mAudioManager;

    // Current song position
    private int songPosn;

    //EQ
    Equalizer tEqualizer = null;
    /**
     * Both effects are bound to the audio session id of the player that exists when they are
     * built. notificationDeleted releases them and sets them to null so that initMusicPlayer can
     * build them again.
     */
    BassBoost tbassBoost = null;

    @Override
    public void onCreate() {
        Log.v("MS","I'M CREATED");
        //create the service
        super.onCreate();
        //initialize position
        songPosn = 0;

        //Set up the notification
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //create player
        player = new MediaPlayer();

        //In charge of audio focus
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // A transient loss (ducking included) pauses without touching the notification. A
                // gain restarts playback and shows the pause icon. A permanent loss pauses and
                // shows the play icon. Any other focus code is ignored.
                switch (focusChange) {
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) :
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) :
                    {
                        if (player != null) {
                            player.pause();
                        }
                        break;
                    }
                    case (AudioManager.AUDIOFOCUS_GAIN) : {
                        if (player != null) {
                            player.start();
                            updatePauseNotification();
                        }
                        break;
                    }
                    case (AudioManager.AUDIOFOCUS_LOSS) : {
                        if (player != null) {

                            player.pause();
                            updatePlayNotification();
                        }
                        break;
                    }
                }
            }
        };

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //Prefs
        prefs = this.getSharedPreferences("oneonefive", MODE_PRIVATE);

        // prefs must be assigned before this call, because initMusicPlayer reads the saved band
        // levels and bass strength from it.
        initMusicPlayer();

        //Set up intents for buttons/notification
        prevInt = new Intent("nprev");
        // Each button gets its own broadcast action and request code, which keeps the four
        // PendingIntents separate from one another.
        prevPi = PendingIntent.getBroadcast(this, 132, prevInt, 0);
        playInt = new Intent("nplay");
        playPi = PendingIntent.getBroadcast(this, 1312, playInt, 0);
        nextInt = new Intent("nnext");
        nextPi = PendingIntent.getBroadcast(this, 1342, nextInt, 0);
        endInt = new Intent("nEnd");
        endPi = PendingIntent.getBroadcast(this, 1392, endInt, 0);
        //this is xml around notification
        contentView = new RemoteViews(getPackageName(), R.layout.notif_layout);
        // imageView3, imageView4, imageView5 and imageView2 act as prev, play/pause, next and
        // close. Only imageView4 later has its icon swapped.
        contentView.setOnClickPendingIntent(R.id.imageView3, prevPi);
        contentView.setOnClickPendingIntent(R.id.imageView4, playPi);
        contentView.setOnClickPendingIntent(R.id.imageView5, nextPi);
        contentView.setOnClickPendingIntent(R.id.imageView2, endPi);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("MS","onStartCommand has been called");
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Safe to call again after stopPlayer: it recreates the player only when it is null, keeping
     * the repeat setting, and rebuilds the effects only when they are null.
     */
    public void initMusicPlayer() {

        if(player == null){
            player = new MediaPlayer();
        }

        // A partial wake lock keeps the CPU running during playback while the screen is off.
        player.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // This reapplies the stored repeat setting, so a player recreated after stopPlayer keeps
        // it.
        player.setLooping(Looping);

        rand = new Random();

        //EQ
        if(tEqualizer == null) {
            // The equalizer attaches at priority 0 to this player's session. Its band count and
            // level range are copied into static fields on Playing.
            tEqualizer = new Equalizer(0, player.getAudioSessionId());
            tEqualizer.setEnabled(true);
            Playing.numberFrequencyBands = tEqualizer.getNumberOfBands();
            Playing.lowerEqualizerBandLevel = tEqualizer.getBandLevelRange()[0];
            Playing.upperEqualizerBandLevel = tEqualizer.getBandLevelRange()[1];
            for (int z = 0; z < Playing.numberFrequencyBands; z++) {
                // Keys are band indices as strings, and 99999 marks a band that has no saved
                // level. For example, key "2" holding -300 calls setBandLevel(2, -300).
                int restore = prefs.getInt("" + z, 99999);
                if(restore != 99999){
                    tEqualizer.setBandLevel((short) z, (short) restore);
                }
            }
        }

        if(tbassBoost == null) {
            tbassBoost = new BassBoost(0, player.getAudioSessionId());
            tbassBoost.setEnabled(true);
            // -9 marks a bass strength that was never saved. Any other stored value is cast to
            // short and applied.
            int bassnum = prefs.getInt("bassttk", -9);
            if(bassnum != -9){
                tbassBoost.setStrength((short) bassnum);
            }
        }
    }

    /**
     * The new value takes effect on the next call to playNext or playPrev.
     */
    public void setShuffle(){
        if(shuffle){
            shuffle=false;
        }
        else {
            shuffle=true;
        }
    }

    /**
     * The change applies to the current player immediately, so player must not be null when this
     * is called.
     */
    public void setLooping(){
        if(Looping){
            Looping=false;
            player.setLooping(false);
        }
        else {
            Looping=true;
            player.setLooping(true);
        }
    }

    public void setList(ArrayList<Song> theSongs){
        // The reference is stored as given. playSong indexes into it with songPosn, including
        // positions that playNext and playPrev worked out from other lists.
        songs=theSongs;
    }

    /**
     * The order is stop, reset, release, then null. Afterwards the getters return defaults and
     * playSong builds a new player. If stop or reset throws, the catch still releases the player.
     */
    public void stopPlayer(){
        try{
            if(player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        }
        catch (Exception e){
            player.release();
            player = null;
            e.printStackTrace();
        }
    }

    //Public methods to controller
    public int getPosn(){
        // Both values are in milliseconds. 0 stands in when there is no player.
        return player != null ? player.getCurrentPosition() : 0;

    }

    public int getDur(){
        return player != null ? player.getDuration() : 0;
    }

    public boolean isPlaying(){
        return player != null ? player.isPlaying() : false;
    }

    public void pausePlayer(){
        if(player != null) {
            // Focus is abandoned before pausing, so the listener gets no later callbacks and
            // cannot restart playback on a regained focus.
            mAudioManager.abandonAudioFocus(focusListener);
            player.pause();
        }
    }

    public void seek(int posn){
        if(player != null) {
            player.seekTo(posn);
        }
    }

    public void go() {
        if(player != null) {
            // Playback resumes only when focus is granted; otherwise the player stays paused. The
            // notification icon is not changed here.
            int result = mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_GAIN) {
                player.start();
            }
        }
    }

    public void playPrev(){

        // Clearing songPicked keeps onPrepared from opening Playing for button or automatic skips.
        songPicked = false;

        // With MAINSONG the position is an index into MainActivity.songList. Otherwise the
        // position is walked through the values held in SongAdapter.resultPositions.
        if(MainActivity.referList.equals("MAINSONG")) {

            if (shuffle) {
                // Draws until the index differs from the current one; a one-song list replays it.
                int newSong = songPosn;
                while (newSong == songPosn && MainActivity.songList.size() > 1) {
                    newSong = rand.nextInt(MainActivity.songList.size());
                }
                songPosn = newSong;
            } else {
                // This wraps backwards. For example, with size 5, position 0 becomes 4 and
                // position 3 becomes 2.
                songPosn = songPosn == 0 ? MainActivity.songList.size() - 1 : songPosn - 1;
            }

        } else {

            if (shuffle) {
                int newSong = songPosn;
                while (newSong == songPosn && SongAdapter.resultPositions.size() > 1) {
                    // The draw picks a stored position value, not an index, and compares it with
                    // songPosn. With one entry the loop never runs and the same song plays again.
                    newSong = SongAdapter.resultPositions.get(rand.nextInt(SongAdapter.resultPositions.size()));
                }
                songPosn = newSong;
            }
            else {
                try {
                    // resultPositions holds positions in songs. When the current position is
                    // first in resultPositions, index -1 throws and playback wraps to the last
                    // entry. A missing position gives -2, which also wraps.
                    songPosn = SongAdapter.resultPositions.get(SongAdapter.resultPositions.indexOf(songPosn) - 1);
                } catch (Exception e) {
                    songPosn = SongAdapter.resultPositions.get(SongAdapter.resultPositions.size() - 1);
                }
            }

        }
        // playSong uses the songPosn chosen above.
        playSong();
    }

    public void playNext(){

        songPicked = false;

        if(MainActivity.referList.equals("MAINSONG")) {

            if (shuffle) {
                int newSong = songPosn;
                while (newSong == songPosn && MainActivity.songList.size() > 1) {
                    newSong = rand.nextInt(MainActivity.songList.size());
                }
                songPosn = newSong;
            } else {
                // This wraps forwards. For example, with size 5, position 4 becomes 0.
                songPosn = songPosn == MainActivity.songList.size() - 1 ? 0 : songPosn + 1;
            }

        } else {

            if (shuffle) {
                int newSong = songPosn;
                while (newSong == songPosn && SongAdapter.resultPositions.size() > 1) {
                    newSong = SongAdapter.resultPositions.get(rand.nextInt(SongAdapter.resultPositions.size()));
                }
                songPosn = newSong;
            }
            else {
                try {
                    // At the last entry, indexOf+1 is out of range, and the catch wraps to the
                    // first entry. A position that is missing gives indexOf -1, so index 0 is read
                    // directly.
                    songPosn = SongAdapter.resultPositions.get(SongAdapter.resultPositions.indexOf(songPosn) + 1);
                } catch (Exception e) {
                    songPosn = SongAdapter.resultPositions.get(0);
                }
            }

        }
        playSong();
    }

    //Binder
    public class MusicBinder extends Binder {
        /**
         * The binder hands back this instance, so clients bound in the same process call the
         * service's methods directly.
         */
        MusicService getService() {
            return MusicService.this;
        }
    }

    //Binding
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.v("MS","GOT BINDED");
        // The same binder object is returned for every bind.
        return musicBind;
    }

    //Unbinding
    @Override
    public boolean onUnbind(Intent intent) {
        Log.v("MS","GOT UNBINDED");

        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    public void playSong(){

        //Send to receiver for the skip on notification
        MainActivity.currentSongPosn = songPosn;

        // A player released by stopPlayer is rebuilt here before use.
        if(player == null){
            initMusicPlayer();
        }

        // setDataSource is only valid in the idle state, so the player is reset first even when it
        // is already playing.
        player.reset();

        // songs must have been set with setList, and songPosn must be within its range.
        Song playSong = songs.get(songPosn);

        songTitle = playSong.getTitle();
        artist_song = playSong.getArtist();

        long currSong = playSong.getID();
        songdat = playSong.getData();

        try{
            // The album art is decoded from the song's data path at 100 by 100. A failure is
            // logged and playback carries on.
            bitmap = SongAdapter.decodeSampledBitmapFromResource(songdat, 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, ID 42 yields the external audio media URI ending in /42.
        Uri trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                currSong);

        try{
            player.setDataSource(getApplicationContext(), trackUri);
        }
        catch(Exception e){
            Log.e("MUSIC SERVICE", "Error setting data source", e);
            // An unreadable track is not prepared, so nothing plays.
            return;
        }

        // If focus is refused the track is never prepared, so onPrepared does not run and nothing
        // starts.
        int result = mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_GAIN) {
            player.prepareAsync();
        }

    }

    //Got the set song from adapters
    public void setSong(int songIndex, String refList){
        // Only the choice is recorded; the caller must still call playSong. refList also decides
        // which list the later playNext and playPrev calls walk.
        songPosn=songIndex;
        songPicked = true;
        MainActivity.referList = refList;
    }

    /**
     * MainActivity.referList is left unchanged here.
     */
    public void setSong(int songIndex){
        songPosn=songIndex;
        songPicked = true;
    }

    /**
     * This clears the shared MainActivity.musicSrv reference, then releases the player, audio
     * focus and both effects, and removes the foreground notification.
     */
    @Override
    public void onDestroy() {
        //Destroy and dereference the service
        Log.v("Music_service","I'M DESTROYED");
        MainActivity.musicSrv = null;

        stopPlayer();
        mAudioManager.abandonAudioFocus(focusListener);
        if (tEqualizer != null) tEqualizer.release();
        if (tbassBoost != null) tbassBoost.release();

        stopForeground(true);
    }

    /**
     * This runs after prepareAsync finishes. Playback starts first; then Playing may be opened,
     * the notification is built and the song details are broadcast. startForeground comes last.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

        //Launch Playing intent
        Intent notIntent = new Intent(this, Playing.class);
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        notIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(songPicked) {
            Intent newIntent = new Intent(this, Playing.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(newIntent);
            sendSongInfo = false;
        }

        builder = new NotificationCompat.Builder(this);
        // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent under NOTIFY_ID rather than
        // creating a new one.
        contentIntent = PendingIntent.getActivity(this,
                NOTIFY_ID, notIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //Set icons and text for notification
        contentView.setImageViewResource(R.id.imageView4, R.drawable.ic_pause_white);

        // Without decoded art, a fixed drawable is shown instead.
        if(bitmap!=null){
            contentView.setImageViewBitmap(R.id.imageView, bitmap);
        }
        else{
            contentView.setImageViewResource(R.id.imageView, R.drawable.notifcationpic);
        }
        contentView.setTextViewText(R.id.textView, songTitle);
        contentView.setTextViewText(R.id.textView2, artist_song);

        //Build and deploy notification
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_action_play_wh)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomBigContentView(contentView);
        // The custom view is used only as the expanded layout.
        Notification not = builder.build();

        //add values intent needs to know about new song
        Intent upIntent = new Intent("SECRET115");
        upIntent.putExtra("songd", songdat);
        upIntent.putExtra("songt", songTitle);
        upIntent.putExtra("songa", artist_song);
        // The duration can be read at this point because the player is prepared.
        upIntent.putExtra("sdur", getDur());

        Playing.deleted = false;

        //if the Playing activity hasnt yet been called dont bother
        if(sendSongInfo) {
            // Both values are reset for the next song.
            LocalBroadcastManager.getInstance(this).sendBroadcast(upIntent);
        }
        sendSongInfo = true;
        // PAUSE116 tells listeners to show the pause control, because playback has just started.
        LocalBroadcastManager.getInstance(this).sendBroadcast(updatePauseIntent);

        // Reposting under the same ID replaces the previous song's notification and keeps the
        // service in the foreground.
        startForeground(NOTIFY_ID, not);

    }

    public void notificationDeleted(){
        //dereference media player and stop the service

        stopPlayer();

        //Stop notification
        stopForeground(true);

        // The shutdown broadcast sends sdur 0 and sets ShutDown to true.
        Playing.deleted = true;

        Intent upIntent = new Intent("SECRET115");
        upIntent.putExtra("songd", songdat);
        upIntent.putExtra("songt", songTitle);
        upIntent.putExtra("songa", artist_song);
        upIntent.putExtra("sdur", 0);
        upIntent.putExtra("ShutDown", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(upIntent);

        // The effects are released and set to null so that initMusicPlayer builds new ones on the
        // next player's session.
        tEqualizer.setEnabled(false);
        tEqualizer.release();
        tEqualizer = null;
        tbassBoost.setEnabled(false);
        tbassBoost.release();
        tbassBoost = null;

        // System.gc only requests a collection.
        System.gc();

        //Now stop the service
        try {
            // MainActivity.musicSrv is cleared after stopSelf so clients stop using this instance.
            stopSelf();
            MainActivity.musicSrv = null;
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * This reuses contentView, so the title, artist and art from the last onPrepared stay in
     * place; only the imageView4 icon flips to play. Reposting under NOTIFY_ID replaces the
     * current notification.
     */
    public void updatePlayNotification(){
        builder = new NotificationCompat.Builder(this);
        contentView.setImageViewResource(R.id.imageView4, R.drawable.ic_action_play_wh);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_action_play_wh)
                .setOngoing(true)
                .setCustomBigContentView(contentView);

        startForeground(NOTIFY_ID, builder.build());
        LocalBroadcastManager.getInstance(this).sendBroadcast(updatePlayIntent);

    }

    /**
     * This mirrors updatePlayNotification: the icon becomes pause and PAUSE116 is broadcast.
     */
    public void updatePauseNotification(){
        builder = new NotificationCompat.Builder(this);
        contentView.setImageViewResource(R.id.imageView4, R.drawable.ic_pause_white);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_action_play_wh)
                .setOngoing(true)
                .setCustomBigContentView(contentView);

        startForeground(NOTIFY_ID, builder.build());
        LocalBroadcastManager.getInstance(this).sendBroadcast(updatePauseIntent);

    }

    /**
     * With looping on, MediaPlayer repeats the track itself. Otherwise the player is reset and
     * playNext advances, wrapping at the end of the list.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(!Looping){
            mp.reset();
            playNext();
        }
    }

    /**
     * The reset returns the player to idle so the next playSong can set a new data source.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        return false;
    }
}
